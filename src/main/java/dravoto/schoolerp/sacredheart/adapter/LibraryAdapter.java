/*
 * Fills a library list from four parallel lists: each row shows a serial number, book name, issue
 * date and submit date, and the return date decides the row background. It reuses the leave report
 * row layout, and its ViewHolder fields keep that layout's names. Widths are computed once in the
 * constructor: fixed 25dp and 125dp columns, with the book name taking what remains. The book list
 * sets the count.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {

	// Declare Variables
	ViewHolder viewHolder = null;
	private static LayoutInflater inflater;
	private Activity dactivity;

	/**
	 * Static: constructing another adapter replaces the lists all instances read.
	 */
	private static ArrayList book_name;
	private static ArrayList issue_date;
	private static ArrayList submit_date;
	private static ArrayList return_date;
	int pxl125,pxl25,setting;
	Typeface blockFonts;

	public LibraryAdapter(Activity recentsActivity,
						ArrayList book_name, ArrayList issue_date, ArrayList submit_date,
						ArrayList return_date) {

		this.dactivity = recentsActivity;
		this.book_name = book_name;
		this.issue_date = issue_date;
		this.submit_date = submit_date;
		this.return_date = return_date;

		inflater = (LayoutInflater) this.dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int displayWidth = this.dactivity.getWindowManager()
				.getDefaultDisplay().getWidth();
		float mTextPixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources()
						.getDisplayMetrics());
		pxl125 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				125, dactivity.getResources().getDisplayMetrics());

		pxl25 = (int) mTextPixels;
		// The book name column gets the width left after two 25dp and two 125dp widths. At density
		// 3 on a 1080 px screen, pxl25 = 75, pxl125 = 375, and setting = 1080 - 900 = 180 px.
		setting = displayWidth - (pxl25 + pxl25 + pxl125 + pxl125);
		blockFonts = Typeface.createFromAsset(dactivity.getAssets(),
				"fonts/shruti_0.ttf");
	}

	@Override
	public int getCount() {
		return book_name.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private static class ViewHolder {
		TextView txtSrNo, txttitle, txtDescription, txtDate;
		LinearLayout ll_leave;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout.LayoutParams layoutParams;
		// Views are looked up once per inflated row and cached in the tag; recycled rows get their
		// holder back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_leavereport, null);
			viewHolder.txtSrNo = (TextView) convertView
					.findViewById(R.id.txtSrNo);
			viewHolder.txttitle = (TextView) convertView
					.findViewById(R.id.txttitle);
			viewHolder.txtDescription = (TextView) convertView
					.findViewById(R.id.txtDescription);
			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);

			viewHolder.ll_leave = (LinearLayout) convertView
					.findViewById(R.id.ll_leave);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		layoutParams = new LinearLayout.LayoutParams(pxl25,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.txtSrNo.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(setting,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.txttitle.setLayoutParams(layoutParams);

		// Both date columns share one 125dp params object.
		layoutParams = new LinearLayout.LayoutParams(pxl125,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.txtDescription.setLayoutParams(layoutParams);
		viewHolder.txtDate.setLayoutParams(layoutParams);

		viewHolder.txtSrNo.setText(String.valueOf(position + 1));
		viewHolder.txttitle.setText(book_name.get(position).toString());
		viewHolder.txttitle.setTypeface(blockFonts);
		// The issue date goes in the field named txtDescription and the submit date in txtDate;
		// the return date is only compared, never shown.
		viewHolder.txtDescription.setText(issue_date.get(position).toString());
		viewHolder.txtDescription.setTypeface(blockFonts);
		viewHolder.txtDate.setText(submit_date.get(position).toString());

		// Both branches set the same black text, so text colour does not depend on the return
		// date. The comparison is an exact string match, so any other text, including blank, takes
		// the else branch.
		if (return_date.get(position).toString().equals("00-00-0000")) {
			viewHolder.txtSrNo.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
			viewHolder.txttitle.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
			viewHolder.txtDescription.setTextColor(dactivity.getResources()
					.getColor(R.color.Black));
			viewHolder.txtDate.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
		} else {
			viewHolder.txtSrNo.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
			viewHolder.txttitle.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
			viewHolder.txtDescription.setTextColor(dactivity.getResources()
					.getColor(R.color.Black));
			viewHolder.txtDate.setTextColor(dactivity.getResources().getColor(
					R.color.Black));
		}

		// Only unreturned books get the firstAtd background; others have none, as the layout.
		if (return_date.get(position).toString().equals("00-00-0000")) {
			viewHolder.ll_leave.setBackgroundColor(dactivity.getResources()
					.getColor(R.color.firstAtd));
		} else {
			// Resource 0 clears the background, which a recycled row needs if it last showed an
			// unreturned book.
			viewHolder.ll_leave.setBackgroundResource(0);
		}

		return convertView;
	}

}
