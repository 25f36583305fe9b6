/*
 * Shows a weekly timetable as one tab per weekday. On creation the activity reads the stored API
 * key and role id, sets up a FragmentTabHost with itself as the tab-change listener, and starts
 * GetTimetable, which posts to the timetable endpoint and keeps the reply's result object in
 * json_tt. When that reply arrives, a tab is added for each weekday named in json_tt. Each tab
 * change copies that day's array from json_tt into jArray_day and runs Getdaytimetable, which
 * refills the four public static lists from its rows and gives the current tab's list view a new
 * TimetableAdapter.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.TimetableAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable extends ABaseActivity implements TabHost.OnTabChangeListener {
	FragmentTabHost tb1;
	ProgressDialog pDialog;
	/**
	 * Set only by GetTimetable, and only when the reply's code is 1; otherwise it stays null, and
	 * tab changes read it.
	 */
	JSONObject json_tt;
	String app_api_key;
	/**
	 * Rows of the day whose tab was last selected; null when that day has no array or json_tt is
	 * null.
	 */
	JSONArray jArray_day;
	private static final String TAG_SUCCESS = "code";
	/**
	 * Four parallel lists with one entry per row of the selected day, appended together so that
	 * index i in each describes the same period; being static, they are shared across instances.
	 */
	public static ArrayList<String> sttime = new ArrayList<String>();
	public static ArrayList<String> etime = new ArrayList<String>();
	public static ArrayList<String> teachername = new ArrayList<String>();
	public static ArrayList<String> subj = new ArrayList<String>();
	/**
	 * Read from preferences with default 0; the values 3, 4 and 5 choose the row layout, the back
	 * target, and whether child_id is sent.
	 */
	int role_id;
	JSONparser jsonParser = new JSONparser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_layout);

		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Time Table",
				(TextView) findViewById(R.id.toolbar_title));


		app_api_key = Pref.getStringValue(TimeTable.this, getResources()
				.getString(R.string.api_key), "");
		role_id = Pref.getIntValue(TimeTable.this, getResources().getString(
				R.string.role_id), 0);

		tb1 = (FragmentTabHost) findViewById(android.R.id.tabhost);

		tb1.setup(TimeTable.this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		tb1.setOnTabChangedListener(this);

		new GetTimetable().execute();
	}

	@Override
	public void onBackPressed() {
		// Each of roles 3, 5 and 4 opens its own home screen and finishes; for any other role,
		// including the default 0, back does nothing because super.onBackPressed is never called.
		if (role_id == 3) {
			startActivity(new Intent(getApplicationContext(),
					HomeActivity_teacher.class));
			finish();
		} else if (role_id == 5) {
			startActivity(new Intent(getApplicationContext(),
					HomeActivityParent.class));
			finish();
		} else if (role_id == 4) {
			startActivity(new Intent(getApplicationContext(),
					HomeActivity.class));
			finish();
		}
	}

	@Override
	public void onTabChanged(String tabId) {

		// Tab tags are the day names, so the tag is used directly as the key into json_tt.
		// jArray_day is reset first, so a failed lookup such as a null json_tt leaves null rather
		// than the previous day's rows; an unknown tag leaves jArray_day unchanged.
		switch (tabId) {
		case ("Sunday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Sunday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case ("Monday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Monday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case ("Tuesday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Tuesday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case ("Wednesday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Wednesday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case ("Thursday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Thursday");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case ("Friday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Friday");

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case ("Saturday"):

			try {
				jArray_day = null;
				jArray_day = json_tt.optJSONArray("Saturday");

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

		// Runs even when the lookup failed; Getdaytimetable then clears the lists and, with
		// jArray_day null, leaves them empty.
		new Getdaytimetable().execute();
	}

	class Getdaytimetable extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(TimeTable.this);
			pDialog.setMessage("Loading Time Table...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

			// Cleared on the UI thread before doInBackground appends, so each run shows only the
			// newly selected day.
			sttime.clear();
			etime.clear();
			subj.clear();
			teachername.clear();

		}

		protected String doInBackground(String... args) {

			try {
				// Each row is a JSON array read by position. For role 3, the row
				// ["09:00","09:45","T1","T2","x","Maths"] gives start 09:00, end 09:45, subject
				// Maths and teacher "T1/T2". Roles 4 and 5 take the subject from position 3 and
				// the teacher from position 2 alone, and any other role adds nothing. A null
				// jArray_day throws, and the catch keeps whatever rows were already added.
				for (int i = 0; i < jArray_day.length(); i++) {

					JSONArray json_array = jArray_day.optJSONArray(i);

					if (role_id == 3) {
						sttime.add(json_array.optString(0));
						etime.add(json_array.optString(1));
						subj.add(json_array.optString(5));
						teachername.add(json_array.optString(2) + "/"
								+ json_array.optString(3));
					} else if (role_id == 5) {

						sttime.add(json_array.optString(0));
						etime.add(json_array.optString(1));
						subj.add(json_array.optString(3));
						teachername.add(json_array.optString(2));

					} else if (role_id == 4) {
						sttime.add(json_array.optString(0));
						etime.add(json_array.optString(1));
						subj.add(json_array.optString(3));
						teachername.add(json_array.optString(2));
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// The tab's list may have been made before the day's rows were all read: make it again.
			FragmentTab tab = (FragmentTab) getSupportFragmentManager().findFragmentByTag(tb1.getCurrentTabTag());
			if (tab != null && tab.lv_timetable != null) tab.lv_timetable.setAdapter(new TimetableAdapter(TimeTable.this));
		}
	}

	class GetTimetable extends AsyncTask<String, String, String> {
		JSONObject json;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(TimeTable.this);
			pDialog.setMessage("Loading Timetable...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// The request always carries api_key, and role 5 also sends the selected child's id
			// from HomeActivityParent.CHILD_SELECT_ID; offset is sent as a fixed value.
			List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
			nameValuePairs1.add(new BasicNameValuePair("api_key", app_api_key));
			if (role_id == 5) {
				nameValuePairs1.add(new BasicNameValuePair("child_id",
						HomeActivityParent.CHILD_SELECT_ID));
			}

			nameValuePairs1.add(new BasicNameValuePair("offset", "9999"));

			json = jsonParser.makeHttpRequest(API.urL_timetable, "POST",
					nameValuePairs1);

			try {
				if (json != null) {
					// Any other code leaves json_tt null, which keeps onPostExecute from adding
					// tabs.
					if (json.optInt(TAG_SUCCESS) == 1) {
						json_tt = json.optJSONObject("result");
		
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		@Override
		protected void onPostExecute(String file_url) {

			pDialog.dismiss();

			if (json != null) {
				// These checks match substrings of the whole response text, so their order
				// matters. An unauthorized response goes to login before any other check is tried.
				// Tabs need json_tt, which only a successful reply sets.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();

				} else if (json.toString().contains("Sorry NO data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else if (json.toString().contains("result") && json_tt != null) {
					tb1.setVisibility(View.VISIBLE);

					// Tabs are added Monday through Saturday, then Sunday. Each test searches the
					// whole text of json_tt, so a day gets a tab if its name occurs anywhere in
					// it, as a key or inside a value.
					if (json_tt.toString().contains("Monday"))
						tb1.addTab(
								tb1.newTabSpec("Monday").setIndicator("Monday",
										null), FragmentTab.class, null);

					if (json_tt.toString().contains("Tuesday"))
						tb1.addTab(tb1.newTabSpec("Tuesday").setIndicator(
								"Tuesday", null), FragmentTab.class, null);

					if (json_tt.toString().contains("Wednesday"))
						tb1.addTab(tb1.newTabSpec("Wednesday").setIndicator(
								"Wednesday", null), FragmentTab.class, null);

					if (json_tt.toString().contains("Thursday"))
						tb1.addTab(tb1.newTabSpec("Thursday").setIndicator(
								"Thursday", null), FragmentTab.class, null);

					if (json_tt.toString().contains("Friday"))
						tb1.addTab(tb1.newTabSpec("Friday").setIndicator(
								"Friday", null), FragmentTab.class, null);

					if (json_tt.toString().contains("Saturday"))
						tb1.addTab(tb1.newTabSpec("Saturday").setIndicator(
								"Saturday", null), FragmentTab.class, null);

					if (json_tt.toString().contains("Sunday"))
						tb1.addTab(tb1.newTabSpec("Sunday").setIndicator(
								"Sunday", null), FragmentTab.class, null);
				}

			}

		}

	}
}
