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

/**
 * Spinner rows over a list of names, the shared part of the teacherattend_*, getsubject and event
 * adapters. Each instance keeps its own list, since a screen shows several of these spinners at
 * once. The id of a row is its position, so position 0 (the caller's "Select ..." row) has id 0.
 */
public class SpinnerNamesAdapter extends BaseAdapter {

	private ArrayList<String> names;
	private LayoutInflater inflater;

	public SpinnerNamesAdapter(Activity activity, ArrayList<String> names) {
		// The caller's list is kept, not copied, so its later changes show after
		// notifyDataSetChanged.
		this.names = names;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner draws spinner_item and the open list custom_spinner. Both layouts
		// must have a TextView as root, because bind casts the inflated view.
		return bind(R.layout.spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(R.layout.custom_spinner, position, convertView, parent);
	}

	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		TextView name = (TextView) (convertView == null
				? inflater.inflate(layout, parent, false) : convertView);
		// Every bind sets the text again, so a recycled view never keeps another row's name.
		name.setText(names.get(position));
		return name;
	}
}
