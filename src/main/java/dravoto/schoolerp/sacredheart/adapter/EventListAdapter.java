/*
 * Spinner of event names; its rows, ids and views all come from SpinnerNamesAdapter.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Spinner of event names.
 */
public class EventListAdapter extends SpinnerNamesAdapter {

	public EventListAdapter(Activity activity, ArrayList<String> names) {
		super(activity, names);
	}
}
