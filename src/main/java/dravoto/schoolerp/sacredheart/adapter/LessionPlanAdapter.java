/*
 * Fills a lesson plan list with a serial number, chapter name, topic and date per row, read at the
 * row's position from three parallel lists. Each getView call reloads the font and recomputes
 * widths from the display width in raw pixels. It then rebinds every field, so recycled rows carry
 * nothing over. The chapter list sets the count.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class LessionPlanAdapter extends BaseAdapter {

	// Declare Variables

	private static LayoutInflater inflater;
	private Activity dactivity;

	/**
	 * Static: a newly constructed adapter replaces the lists every instance reads.
	 */
	private static ArrayList dChapterName;
	private static ArrayList dTopicName;
	private static ArrayList dDate;

	public LessionPlanAdapter(Activity recentsActivity,
                              ArrayList dChapterName, ArrayList dTopicName,
                              ArrayList dDate) {
		this.dactivity = recentsActivity;
		this.dChapterName = dChapterName;
		this.dTopicName = dTopicName;
		this.dDate = dDate;
		inflater = (LayoutInflater) this.dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dChapterName.size();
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
			convertView = inflater
					.inflate(R.layout.listview_lessionplan, null);
		}
		// Loaded from assets on every call.
		Typeface blockFonts = Typeface.createFromAsset(dactivity.getAssets(),
				"fonts/shruti_0.ttf");

		TextView txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
		TextView txtChpName = (TextView) convertView
				.findViewById(R.id.txtChpName);
		TextView txtTopic = (TextView) convertView.findViewById(R.id.txtTopic);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);

		// Listview param finalization
		LinearLayout.LayoutParams layoutParams;

		int displayWidth = dactivity.getWindowManager().getDefaultDisplay()
				.getWidth();

		// A fixed 50 px, not converted from dp, so its physical size varies with screen density.
		int pxl25 = 50;
		layoutParams = new LinearLayout.LayoutParams(pxl25,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(layoutParams);

		// 150 px is reserved and the rest split three ways; on a 1080 px screen, setting = 930 and
		// each column gets 310 px.
		int setting = displayWidth - 150;
		int widthval = setting / 3;
		layoutParams = new LinearLayout.LayoutParams(widthval,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		txtChpName.setLayoutParams(layoutParams);
		txtTopic.setLayoutParams(layoutParams);
		txtDate.setLayoutParams(layoutParams);

		txtSrNo.setText(String.valueOf(position + 1));
		txtChpName.setText(dChapterName.get(position).toString());
		txtChpName.setTypeface(blockFonts);
		txtTopic.setText(dTopicName.get(position).toString());
		txtTopic.setTypeface(blockFonts);
		// The date keeps the layout's default font.
		txtDate.setText((dDate.get(position).toString()));

		return convertView;
	}
}
