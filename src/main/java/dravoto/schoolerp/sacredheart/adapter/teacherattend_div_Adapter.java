/*
 * Adds nothing to SpinnerNamesAdapter: the constructor passes the activity and the name list
 * straight through.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of divisions by name.
 */
public class teacherattend_div_Adapter extends SpinnerNamesAdapter {

	public teacherattend_div_Adapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
