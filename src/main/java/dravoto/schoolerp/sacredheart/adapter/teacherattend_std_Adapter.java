/*
 * Adds nothing to SpinnerNamesAdapter: the constructor passes the activity and the name list
 * straight through.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of standards by name.
 */
public class teacherattend_std_Adapter extends SpinnerNamesAdapter {

	public teacherattend_std_Adapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
