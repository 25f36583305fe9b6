/*
 * Adds nothing to SpinnerNamesAdapter: the constructor passes the activity and the name list
 * straight through.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of semesters by name.
 */
public class teacherattend_sem_Adapter extends SpinnerNamesAdapter {

	public teacherattend_sem_Adapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
