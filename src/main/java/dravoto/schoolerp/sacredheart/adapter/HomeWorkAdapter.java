/*
 * Fills a four-column homework list: each row shows a serial number plus a subject name, title and
 * description read at the same position from three parallel lists. Column widths are computed once
 * in the constructor from the screen width and applied to each row. Each row's views are cached in
 * a ViewHolder stored as the row's tag. The item count comes from the subject list alone, so the
 * other two lists must be at least as long.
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

public class HomeWorkAdapter extends BaseAdapter {

	// Declare Variables
	ViewHolder viewHolder = null;
	private static LayoutInflater inflater;
	private Activity dactivity;

	/**
	 * Static, so every HomeWorkAdapter instance reads the lists handed to the most recently
	 * constructed one.
	 */
	private static ArrayList dSubjectName;
	private static ArrayList dTitle;
	private static ArrayList dDescription;
	Typeface blockFonts;
	int pxl125, pxl25, setting;

	public HomeWorkAdapter(Activity recentsActivity,
                           ArrayList dSubjectName, ArrayList dTitle,
                           ArrayList dDescription) {

		this.dactivity = recentsActivity;
		this.dSubjectName = dSubjectName;
		this.dTitle = dTitle;
		this.dDescription = dDescription;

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
		// Width left after reserving three 25dp slots; getView gives a third of it to each text
		// column. E.g. at density 3 on a 1080 px screen, pxl25 = 75, setting = 1080 - 225 = 855,
		// and each column gets 285 px.
		setting = displayWidth - (pxl25 * 3);
		blockFonts = Typeface.createFromAsset(dactivity.getAssets(),
				"fonts/shruti_0.ttf");
	}

	@Override
	public int getCount() {
		return dSubjectName.size();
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
		TextView txtSrNo, txtChpName, txtTopic, txtDate;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout.LayoutParams layoutParams;
		// Views are looked up only when a row is inflated; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_homework, null);
			viewHolder.txtSrNo = (TextView) convertView
					.findViewById(R.id.txtSrNo);
			viewHolder.txtChpName = (TextView) convertView
					.findViewById(R.id.txtChpName);
			viewHolder.txtTopic = (TextView) convertView
					.findViewById(R.id.txtTopic);
			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		layoutParams = new LinearLayout.LayoutParams(pxl25,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.txtSrNo.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(setting / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.txtChpName.setLayoutParams(layoutParams);
		viewHolder.txtTopic.setLayoutParams(layoutParams);
		viewHolder.txtDate.setLayoutParams(layoutParams);

		viewHolder.txtSrNo.setText("" + (position + 1));
		viewHolder.txtChpName.setText((dSubjectName.get(position).toString()));
		viewHolder.txtChpName.setTypeface(blockFonts);

		viewHolder.txtTopic.setText(dTitle.get(position).toString());
		viewHolder.txtTopic.setTypeface(blockFonts);
		// The description column keeps the layout's default font.
		viewHolder.txtDate.setText(dDescription.get(position).toString());

		return convertView;
	}

}
