package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Spinner of subject names. subjectName holds the subject the spinner shows, that is the one
 * chosen (rows bound for the drop-down list do not change it); the practice test screens read it.
 */
public class getsubject_customAdapter extends SpinnerNamesAdapter {

	/**
	 * Static, so all instances share one value; the last of these spinners to draw its shown row
	 * sets it. Null until one has been drawn.
	 */
	public static String subjectName;

	public getsubject_customAdapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set before drawing the closed spinner's row, which shows the chosen subject.
		subjectName = (String) getItem(position);
		return super.getView(position, convertView, parent);
	}
}
