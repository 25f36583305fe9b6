/*
 * Supplies spinner rows that each show the text of one list entry; getItem and getItemId just
 * return the position.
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

public class Spin_MonLes_Adapter extends BaseAdapter {

	/**
	 * Static and overwritten on each getView call, so it holds the text of the most recently bound
	 * row, which need not be the selected one.
	 */
	static String dmonName;
	private Activity monactivity;
	/**
	 * Static, so a new instance replaces the list for all instances.
	 */
	private static ArrayList montitle;
	private static LayoutInflater inflater = null;

	public Spin_MonLes_Adapter(Activity monactivity, ArrayList montitle) {

		this.monactivity = monactivity;
		this.montitle = montitle;

		// get Layout Inflactore service for show model
		inflater = (LayoutInflater) monactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return montitle.size();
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
			// Inflated only when no reused view is passed in.
			vf = inflater.inflate(R.layout.spin_monthselect, null);
		}

		// get TextView from ListView
		TextView monName = (TextView) vf.findViewById(R.id.subjectname);

		dmonName = montitle.get(position).toString();

		monName.setText(dmonName);
		return vf;
	}

}
