/*
 * Provides spinner rows in the subject-select layout, each showing one list entry as text; getItem
 * and getItemId hand back the position unchanged.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class Spin_SubLes_Adapter extends BaseAdapter {

	/**
	 * Static and reassigned in each getView call, so it ends up with the text of whichever row was
	 * bound last.
	 */
	static String dSubjectName;
	private Activity subactivity;
	/**
	 * Static, so creating another adapter replaces the list that all instances read.
	 */
	private static ArrayList subtitle;
	private static LayoutInflater inflater = null;

	public Spin_SubLes_Adapter(Activity subactivity, ArrayList subtitle) {

		this.subactivity = subactivity;
		this.subtitle = subtitle;

		// get Layout Inflactore service for show model
		inflater = (LayoutInflater) subactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return subtitle.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vf = convertView;

		if (vf == null) {
			// Inflation happens only when no reused view is supplied.
			vf = inflater.inflate(R.layout.spin_subjectselect, null);
		}

		// get TextView from ListView
		TextView subName = (TextView) vf.findViewById(R.id.subjectname);

		dSubjectName = subtitle.get(position).toString();

		subName.setText(dSubjectName);
		return vf;
	}

}
