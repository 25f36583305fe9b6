/*
 * Backs an ExpandableListView: each group row is a chapter name from chapters, and its children
 * are the topic strings found under that name in topics. Group and child views are single
 * TextViews inflated from syllabus_chapter and syllabus_topic, reused when the list passes them
 * back.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of a subject's chapters, each opening onto its topics; the topics map is keyed
 * by chapter name.
 */
public class syllabus_customAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> chapters;
	/**
	 * Looked up by chapter text, so two chapters with the same name share one topic list.
	 */
	private HashMap<String, List<String>> topics;
	private LayoutInflater inflater;

	public syllabus_customAdapter(Activity activity, ArrayList<String> chapters,
			HashMap<String, List<String>> topics) {
		this.chapters = chapters;
		this.topics = topics;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A chapter with no entry in the map has no topics.
		List<String> list = topics.get(chapters.get(groupPosition));
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return topics.get(chapters.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds returns false to match, since they change whenever
	 * the lists do.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id repeats across chapters; it identifies the topic only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the row is cast to one below.
			convertView = inflater.inflate(R.layout.syllabus_chapter, parent, false);
		}
		((TextView) convertView).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.syllabus_topic, parent, false);
		}
		((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so that taps on a topic reach the list's child click listener.
		return true;
	}
}
