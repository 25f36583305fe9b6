/*
 * Lists exam subjects in rows showing a serial number, subject name, start time and total marks,
 * each drawn from parallel lists by position. The constructor converts 25 dp and 125 dp to pixels
 * for the current display and divides the remaining screen width into two equal columns. getView
 * applies those widths to every row, whether newly inflated or recycled. The end-time and
 * passing-marks lists are stored but never read by getView.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class ExaminationPlanAdapter extends BaseAdapter {
	
	private Activity dactivity;
	private ArrayList dSubjectName, dStartTime, dEndTime, dTotalMarks, dPassingMarks;
	private static LayoutInflater inflater=null;
	ViewHolder viewHolder = null;
	int setting,pxl125,pxl25;
	
	public ExaminationPlanAdapter(Activity dactivity, ArrayList dSubjectName, ArrayList dStartTime, ArrayList dEndTime, 
									ArrayList dTotalMarks, ArrayList dPassingMarks){
		this.dactivity = dactivity;
		this.dSubjectName = dSubjectName;
		this.dStartTime = dStartTime;
		this.dEndTime = dEndTime;
		this.dTotalMarks = dTotalMarks;
		this.dPassingMarks = dPassingMarks;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The default display width in pixels is the base for every column width.
	    int width = dactivity.getWindowManager().getDefaultDisplay().getWidth();
	    pxl25 = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, dactivity.getResources().getDisplayMetrics()));
	    pxl125 = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 125, dactivity.getResources().getDisplayMetrics()));
	    	// For example, a 1080 px wide screen at density 3 gives pxl25 = 75 and pxl125 = 375,
	    	// so setting is 630 and each half-width column is 315 px.
	    	setting = width-(pxl25+pxl125);
	}
	
	@Override
	public int getCount() {
		// The subject list sets the row count; the start-time and total-marks lists must be at
		// least as long.
		return dSubjectName.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_lessionplan, null);
			viewHolder.txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
			viewHolder.txtChpName = (TextView) convertView.findViewById(R.id.txtChpName);
			// The view with id txtTopic shows the start time, and the one with id txtDate shows
			// total marks.
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtTopic);
			viewHolder.txtmarks = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Widths are set on every bind, not only when a row is first inflated.
		LayoutParams srno = new LayoutParams(pxl25, LayoutParams.WRAP_CONTENT);
		viewHolder.txtSrNo.setLayoutParams(srno);
		
		// One params object serves both views because they share the same half-width value.
		LayoutParams half = new LayoutParams(setting/2, LayoutParams.WRAP_CONTENT);
		viewHolder.txtChpName.setLayoutParams(half);
		viewHolder.txtmarks.setLayoutParams(half);
		
		LayoutParams dt = new LayoutParams(pxl125, LayoutParams.WRAP_CONTENT);
		viewHolder.txtDate.setLayoutParams(dt);
		
		viewHolder.txtmarks.setGravity(Gravity.CENTER);
		// Position 0 is shown as "1 . ".
		viewHolder.txtSrNo.setText((position+1)+" . ");
		viewHolder.txtChpName.setText(dSubjectName.get(position).toString());
		viewHolder.txtDate.setText(dStartTime.get(position).toString());
		viewHolder.txtmarks.setText(dTotalMarks.get(position).toString());
		return convertView;
	}
	private static class ViewHolder{
		TextView txtSrNo,txtChpName,txtDate,txtmarks;
	}
}
