package dravoto.schoolerp.sacredheart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.TimeTable;

import java.util.ArrayList;

/**
 * One row per period of the day whose tab is shown: time, subject and teacher (or, for a
 * teacher, standard/division), from TimeTable's static lists. They are copied when the tab's list
 * is made, because TimeTable clears and refills them for the next tab chosen.
 */
public class TimetableAdapter extends BaseAdapter {

	/**
	 * Field initializers run on construction, so each adapter keeps the lists as they were when it
	 * was made.
	 */
	private ArrayList<String> sttime = new ArrayList<String>(TimeTable.sttime);
	private ArrayList<String> etime = new ArrayList<String>(TimeTable.etime);
	private ArrayList<String> subj = new ArrayList<String>(TimeTable.subj);
	private ArrayList<String> teachername = new ArrayList<String>(TimeTable.teachername);
	private LayoutInflater inflater;

	public TimetableAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The lists are filled in step, so a copy taken during a fill can be a row short in some.
		return Math.min(Math.min(sttime.size(), etime.size()),
				Math.min(subj.size(), teachername.size()));
	}

	public Object getItem(int position) {
		// A row's item is its subject.
		return subj.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// timetable_row must contain all three text views; a recycled row has all three set again.
		View vf = convertView;
		if (vf == null)
			vf = inflater.inflate(R.layout.timetable_row, parent, false);
		((TextView) vf.findViewById(R.id.txtTimetableTime))
				.setText(sttime.get(position) + " - " + etime.get(position));
		((TextView) vf.findViewById(R.id.txtTimetableSubject)).setText(subj.get(position));
		((TextView) vf.findViewById(R.id.txtTimetableTeacher)).setText(teachername.get(position));
		return vf;
	}
}
