/*
 * Shows event rows from four parallel lists: start date, end date, title and an HTML detail
 * string. The start-date list sets the row count. Each row is inflated once with its five text
 * views cached in a tag holder, and each bind writes the 1-based row number and the list values at
 * that position.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class EventDetailAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList event_date, eventend_date, event_title, event_detail;
	private LayoutInflater inflater = null;
	ViewHolder viewHolder = null;

	public EventDetailAdapter(Activity a, ArrayList event_date, ArrayList eventend_date, ArrayList event_title,
			ArrayList event_detail) {

		activity = a;
		this.event_date = event_date;
		this.eventend_date = eventend_date;
		this.event_title = event_title;
		this.event_detail = event_detail;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The end-date, title and detail lists must be at least as long as this list, or binding a
		// row throws IndexOutOfBoundsException.
		return event_date.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_table, null);
			viewHolder.eventn = (TextView) convertView.findViewById(R.id.textView_evenno);
			viewHolder.eventdate = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.eventenddate = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.eventtitle = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.eventdetail = (TextView) convertView.findViewById(R.id.textView3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is shown as "1.".
		viewHolder.eventn.setText(String.valueOf(position + 1) + ".");
		// The lists are raw, so each element is turned into text with toString.
		viewHolder.eventdate.setText(event_date.get(position).toString());
		viewHolder.eventenddate.setText(eventend_date.get(position).toString());
		viewHolder.eventtitle.setText(event_title.get(position).toString());
		// The detail is parsed as HTML twice. The first pass turns entity-escaped markup such as
		// "&lt;b&gt;" into literal "<b>" text, and the second pass then renders that text as
		// styled output.
		String result = android.text.Html.fromHtml(event_detail.get(position).toString()).toString();
		viewHolder.eventdetail.setText(Html.fromHtml(result));

		return convertView;
	}

	private static class ViewHolder {
		TextView eventn, eventdate, eventenddate, eventtitle, eventdetail;

	}

}
