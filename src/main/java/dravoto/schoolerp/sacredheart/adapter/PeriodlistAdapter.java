/*
 * Lists period titles as one text row each. Each row is read by position from a static list that
 * every new adapter replaces.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class PeriodlistAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so the latest constructor call decides what every instance shows.
	 */
	static private ArrayList title;
	private static LayoutInflater inflater = null;
	public static CheckBox chk;
	/**
	 * period is static, so it holds the text of whichever row was bound last.
	 */
	static String period;
	int i = 0;

	public PeriodlistAdapter(Activity activity, ArrayList titles) {
		this.activity = activity;
		title = titles;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		// The row count follows the shared title list.
		return title.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.custom_list_subjects, null);

		TextView text = (TextView) vi.findViewById(R.id.subjectname);

		// Each bind overwrites the shared period field before the row's text is set.
		period = title.get(position).toString();

		text.setText(period);

		return vi;
	}


}
