/*
 * Shows one month's attendance as a calendar grid. onCreate reads the stored api key and role,
 * then GetAttendance posts that month, adding the selected child's id when role_id is 5. It sorts
 * the returned days into PRESENT_days and ABSENT_days, and set_calendar_adapter hands them to a
 * new CalendarAdapter. The shared month calendar is the only navigation state; the previous and
 * next buttons shift it and start a fresh load. An "Unauthorized Access" reply sends the user to
 * LoginActivity instead of drawing the grid.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.CalendarAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A student's attendance for one month, or the selected child's for a parent: the days the server
 * has marked present or absent, shown on a month grid with the two counts.
 */
public class AttendanceStudentActivity extends ABaseActivity implements View.OnClickListener {
	JSONparser jsonParser = new JSONparser();
	private static final String TAG_SUCCESS = "code";
	String api_home_key;
	int role_id;
	GridView gridview;
	TextView txtMonth, present_count, absent_count;
	Button btnPrevious, btnNext;
	GregorianCalendar month;
	CalendarAdapter adapter;
	// Days as "yyyy-MM-dd", the form of the grid's cells.
	ArrayList<String> ABSENT_days = new ArrayList<String>();
	ArrayList<String> PRESENT_days = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_student);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Attendance", (TextView) findViewById(R.id.toolbar_title));

		// Missing values fall back to an empty key and role 0, and role 0 sends no child_id.
		api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);

		gridview = (GridView) findViewById(R.id.gridview);
		txtMonth = (TextView) findViewById(R.id.txtMonth);
		present_count = (TextView) findViewById(R.id.present_count);
		absent_count = (TextView) findViewById(R.id.absent_count);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// Starts at the current month; each load reads this calendar when it begins.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		new GetAttendance().execute();
	}

	/**
	 * The adapter moves the calendar it gets to the month's first day, and counts the marked days
	 * as it draws them into its static totals, so these start from zero for every new grid.
	 */
	public void set_calendar_adapter() {
		txtMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
		adapter = new CalendarAdapter(this, month);
		adapter.setItems(ABSENT_days);
		adapter.setItemspresent(PRESENT_days);
		// These are reset before setAdapter, since drawing the cells is what raises the totals.
		CalendarAdapter.a_count = 0;
		CalendarAdapter.p_count = 0;
		present_count.setText("Present : 0");
		absent_count.setText("Absent : 0");
		gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPrevious) {
			// add on MONTH rolls the year too, so going back from January gives December of the
			// year before.
			month.add(GregorianCalendar.MONTH, -1);
			new GetAttendance().execute();
		} else if (v.getId() == R.id.btnNext) {
			month.add(GregorianCalendar.MONTH, 1);
			new GetAttendance().execute();
		}
	}

	@Override
	public void onBackPressed() {
		// Role 5 returns to the parent's home and role 4 to HomeActivity; each finishes this
		// screen.
		if (role_id == 5) {
			startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
			finish();
		} else if (role_id == 4) {
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			finish();
		}
	}

	/**
	 * Loads the month of the calendar field; each result row is one day with "date" (yyyy-MM-dd)
	 * and "is_present" ("1" or "0").
	 */
	class GetAttendance extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;
		String s_month, s_year;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(AttendanceStudentActivity.this);
			dDialog.setMessage("Loading Attendance...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();
			// Cleared here on the UI thread before doInBackground refills them, so a new month
			// never keeps the last month's days.
			ABSENT_days.clear();
			PRESENT_days.clear();
			// "MM" gives a two-digit month, such as "03". Both parts are taken now, so a button
			// press during the load does not change this request.
			s_month = new SimpleDateFormat("MM", Locale.US).format(month.getTime());
			s_year = new SimpleDateFormat("yyyy", Locale.US).format(month.getTime());
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				// Role 5 asks for the child chosen on the parent's home, so the same screen serves
				// both kinds of user.
				if (role_id == 5) {
					params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
				}
				params.add(new BasicNameValuePair("month", s_month));
				params.add(new BasicNameValuePair("year", s_year));
				json = jsonParser.makeHttpRequest(API.URL_GETSTUDENTATTENDANCE, "POST", params);
				// Any code other than 1, a null reply or a thrown exception leaves the lists empty
				// or part-filled, and the grid still shows the month with no marks or fewer of
				// them.
				if (json != null && json.optInt(TAG_SUCCESS) == 1) {
					JSONArray jsonarray = json.optJSONArray("result");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject day = jsonarray.optJSONObject(i);
						// Only "1" counts as present; any other value, including a missing field,
						// is absent.
						if (day.optString("is_present").equals("1")) {
							PRESENT_days.add(day.optString("date"));
						} else {
							ABSENT_days.add(day.optString("date"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			dDialog.dismiss();
			if (json != null) {
				// Checked on the whole reply text; returning skips the grid because the screen is
				// finishing.
				if (json.toString().contains("Unauthorized Access")) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
					return;
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every other outcome, including no data, so the grid always moves to the new
			// month.
			set_calendar_adapter();
		}
	}
}
