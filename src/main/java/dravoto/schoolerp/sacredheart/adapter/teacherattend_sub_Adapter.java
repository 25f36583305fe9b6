package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of subjects, students or users by name.
 */
public class teacherattend_sub_Adapter extends SpinnerNamesAdapter {

	/**
	 * All behaviour comes from SpinnerNamesAdapter; this class only supplies the name.
	 */
	public teacherattend_sub_Adapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
