/*
 * Adds nothing to SpinnerNamesAdapter: the constructor passes the activity and the name list
 * straight through.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of years by name.
 */
public class teacherattend_year_Adapter extends SpinnerNamesAdapter {

	public teacherattend_year_Adapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
