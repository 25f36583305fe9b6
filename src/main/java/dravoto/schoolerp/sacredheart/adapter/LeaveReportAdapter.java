/*
 * Fills a leave report list: each row shows a serial number, title, description and date from
 * parallel lists, and is coloured by a numeric status from a fourth list. Every getView call
 * reloads the font and recomputes column widths from the screen width. It then reapplies text and
 * colours, so a recycled row keeps nothing of its previous row except in the unknown-status case
 * noted below. The title list sets the count, so the other lists must be at least as long.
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

public class LeaveReportAdapter extends BaseAdapter {
	// Declare Variables
	private static LayoutInflater inflater;
	private Activity dactivity;

	/**
	 * Static: constructing another adapter replaces the lists every instance reads.
	 */
	private static ArrayList dTitle;
	private static ArrayList dDescription;
	private static ArrayList dDate;
	private static ArrayList<Integer> dStatus;

	public LeaveReportAdapter(Activity recentsActivity, ArrayList dTitle,
                              ArrayList dDescription, ArrayList dDate, ArrayList dStatus) {
		this.dactivity = recentsActivity;
		this.dTitle = dTitle;
		this.dDescription = dDescription;
		this.dDate = dDate;
		this.dStatus = dStatus;
		inflater = (LayoutInflater) this.dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dTitle.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_leavereport, null);
		}
		// Loaded from assets on each getView call, not cached.
		Typeface blockFonts = Typeface.createFromAsset(dactivity.getAssets(),
				"fonts/shruti_0.ttf");

		TextView txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
		TextView txttitle = (TextView) convertView.findViewById(R.id.txttitle);
		TextView txtDescription = (TextView) convertView
				.findViewById(R.id.txtDescription);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
		LinearLayout ll_leave = (LinearLayout) convertView
				.findViewById(R.id.ll_leave);
		LinearLayout.LayoutParams layoutParams;

		int displayWidth = dactivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		float mTextPixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources()
						.getDisplayMetrics());

		int pxl25 = (int) mTextPixels;
		layoutParams = new LinearLayout.LayoutParams(pxl25,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(layoutParams);

		// Three 25dp slots are reserved and the rest is split evenly over title, description and
		// date. At density 2 on a 720 px screen, pxl25 = 50, setting = 570, and each column gets
		// 190 px.
		int setting = displayWidth - (pxl25 * 3);
		int widthval = setting / 3;
		layoutParams = new LinearLayout.LayoutParams(widthval,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txttitle.setLayoutParams(layoutParams);
		txtDescription.setLayoutParams(layoutParams);
		txtDate.setLayoutParams(layoutParams);

		txtSrNo.setText(String.valueOf(position + 1));
		txttitle.setText(dTitle.get(position).toString());
		txttitle.setTypeface(blockFonts);
		txtDescription.setText(dDescription.get(position).toString());
		txtDescription.setTypeface(blockFonts);
		// The date keeps the layout's default font.
		txtDate.setText((dDate.get(position).toString()));

		// Status 2 turns the row red with white text, 1 gives black text on a green background,
		// and 0 gives black text on the firstAtd colour.
		if (dStatus.get(position) == 2) {
			// Comparing the boxed status with an int unboxes it, so a null status throws at this
			// comparison.
			txtSrNo.setTextColor(dactivity.getResources().getColor(R.color.white));
			txttitle.setTextColor(dactivity.getResources().getColor(R.color.white));
			txtDescription.setTextColor(dactivity.getResources().getColor(R.color.white));
			txtDate.setTextColor(dactivity.getResources().getColor(R.color.white));
			ll_leave.setBackgroundColor(dactivity.getResources().getColor(
					R.color.redtrans));
		} else if (dStatus.get(position) == 1) {
			txtSrNo.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txttitle.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtDescription.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));
			ll_leave.setBackgroundColor(dactivity.getResources().getColor(
					R.color.transgreen));
		} else if (dStatus.get(position) == 0) {
			txtSrNo.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txttitle.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtDescription.setTextColor(dactivity.getResources().getColor(R.color.Black));
			txtDate.setTextColor(dactivity.getResources().getColor(R.color.Black));

			// Prints to standard output for every status-0 row bound.
			System.out.println("In Color WHITE");
			ll_leave.setBackgroundColor(dactivity.getResources().getColor(
					R.color.firstAtd));
		}

		// A status other than 0, 1 or 2 matches no branch and leaves the colours unchanged, so a
		// recycled row keeps those of the row it last showed.
		return convertView;
	}
}
