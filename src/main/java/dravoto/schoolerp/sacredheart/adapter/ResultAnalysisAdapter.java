/*
 * Lists exam results, one row per exam. Each row shows the exam name, the result date, the marks
 * as "obtained / total" and the teacher's name, and the serial column is hidden. The available
 * width (screen width minus 25 dp) is measured once in the constructor. It is split into four
 * equal columns on every bind, and a ViewHolder in each view's tag caches the text views.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class ResultAnalysisAdapter extends BaseAdapter {
	static int dNumber;
	int setting;
	ViewHolder viewHolder = null;
	private Activity dactivity;
	private static LayoutInflater inflater = null;
	/**
	 * Static like the lists below, so each new adapter replaces the data all instances read.
	 */
	private static ArrayList ExamName, resultdate;
	private static ArrayList dSerial, Obtainmarks, TotalMarks, Teachername;

	/**
	 * 25 dp in pixels, taken off the screen width to get the width left for the columns.
	 */
	int pxl25;

	public ResultAnalysisAdapter(Activity activity, ArrayList ExamName,
			ArrayList resultdate, ArrayList Obtainmarks,
			ArrayList Teachername, ArrayList TotalMarks) {
		this.dactivity = activity;
		this.ExamName = ExamName;
		this.resultdate = resultdate;
		this.Obtainmarks = Obtainmarks;
		this.TotalMarks = TotalMarks;
		this.Teachername = Teachername;

		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Measured once here, not on each bind.
		int width = dactivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		pxl25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				25, dactivity.getResources().getDisplayMetrics());

		// For example, 1080 - 50 = 1030 px, giving each of the four columns 1030 / 4 = 257 px
		// after integer division.
		setting = width - pxl25;

	}

	public int getCount() {
		// The row count follows the exam names, and the other lists are read at the same
		// positions, so they must be at least as long.
		return ExamName.size();
	}

	public Object getItem(int position) {
		return position;
    }

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			// A new row stores its holder in the tag, and recycled rows fetch it back.
			viewHolder = new ViewHolder();

			vi = inflater.inflate(R.layout.listview_resultanalysis, null);

			viewHolder.txtSrNo = (TextView) vi.findViewById(R.id.txtSrNo);
			viewHolder.examName = (TextView) vi.findViewById(R.id.txtChpName);
			viewHolder.txtTopic = (TextView) vi.findViewById(R.id.txtTopic);
			viewHolder.txtDate = (TextView) vi.findViewById(R.id.txtDate);
			viewHolder.txtteachername = (TextView) vi
					.findViewById(R.id.txtteachername);

			vi.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// The serial column is hidden on every bind, including for recycled rows.
		viewHolder.txtSrNo.setVisibility(View.GONE);

		LinearLayout.LayoutParams CHP_NAME_RL = new LinearLayout.LayoutParams(
				setting / 4, LinearLayout.LayoutParams.WRAP_CONTENT);

		viewHolder.examName.setLayoutParams(CHP_NAME_RL);
		viewHolder.txtTopic.setLayoutParams(CHP_NAME_RL);
		viewHolder.txtteachername.setLayoutParams(CHP_NAME_RL);
		viewHolder.txtDate.setLayoutParams(CHP_NAME_RL);

		viewHolder.examName.setText(ExamName.get(position).toString());

		// The result date is shown in the txtTopic view.
		viewHolder.txtTopic.setText(resultdate.get(position).toString());

		// Shows the marks as a fraction, for example "42 / 50".
		viewHolder.txtDate.setText(Obtainmarks.get(position).toString() + " / "
				+ TotalMarks.get(position).toString());

		viewHolder.txtteachername.setText(Teachername.get(position).toString());

		return vi;
	}

	private static class ViewHolder {
		TextView txtSrNo, examName, txtTopic, txtteachername, txtDate;
		LinearLayout ll_leave;
	}

}
