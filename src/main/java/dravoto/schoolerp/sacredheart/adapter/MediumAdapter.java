/*
 * Lists titles from one list, one text view per row, reusing recycled rows and rebinding the text
 * on every call.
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

public class MediumAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;

	private Activity activity;
	/**
	 * Static and overwritten in each getView, so across all instances it holds the title of the
	 * row bound most recently.
	 */
	static String medium;

	/**
	 * Static: a new adapter replaces the list all instances read.
	 */
	private static ArrayList title;

	public MediumAdapter(Activity a, ArrayList title_list) {
		activity = a;
		title = title_list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int i = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_list_subjects, null);
		}

		TextView text = (TextView) convertView.findViewById(R.id.subjectname);

		medium = title.get(position).toString();
		text.setText(medium);
		return convertView;
	}

}
