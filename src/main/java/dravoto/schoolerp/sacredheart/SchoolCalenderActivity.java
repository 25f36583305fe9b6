/*
 * Downloads calendar entries for the signed-in user and marks them on a CustomCalendar. onCreate
 * only reads the API key and role id and starts getCalenderData; no layout is set until that
 * task's onPostExecute. The background step splits the "result" array into a date list on the
 * activity and three name lists on the task. onPostExecute copies those names into the public
 * static lists. It then adds one event per date, preferring a holiday name, then a meeting, then
 * an event. The back button picks a home screen by role id.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.riontech.calendar.CustomCalendar;
import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolCalenderActivity extends ABaseActivity {
	String api_home_key;
	JSONparser jsonParser = new JSONparser();
	ProgressDialog pDialog;
	CustomCalendar customCalendar;
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	int currentyear;
	int currentmonth;
	/**
	 * Public static and index-aligned with calenderdate. Each load replaces their whole contents
	 * in onPostExecute.
	 */
	public static ArrayList<String> calenderdatename = new ArrayList<String>();
	public static ArrayList<String> meetingdatename = new ArrayList<String>();
	public static ArrayList<String> eventdatename = new ArrayList<String>();
	/**
	 * Per-instance dates, cleared in onPreExecute and filled in the background. Entry i belongs
	 * with entry i of the three name lists.
	 */
	ArrayList<String> calenderdate = new ArrayList<String>();
	MaterialBetterSpinner year, month;
	public Handler handler;
	/**
	 * Read with default 0. It decides whether child_id is sent and which screen the back button
	 * opens.
	 */
	int role_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);
		// No layout is set here, so the screen has no content view until the task finishes.
		new getCalenderData().execute();
	}

	// sets event data
	public ArrayList<EventData> getEventDataList(int no, String title, String subject) {
		// Builds no entries, each with one section named title holding a single dataAboutDate with
		// that title and subject. A no of 0 or less returns an empty list, and the caller here
		// always passes 1.
		ArrayList<EventData> arrayList = new ArrayList<>();
		for (int i = 0; i < no; i++) {
			EventData eventData = new EventData();
			ArrayList<dataAboutDate> data = new ArrayList<>();
			eventData.setSection(title);
			dataAboutDate dateData = new dataAboutDate();
			dateData.setTitle(title);
			dateData.setSubject(subject);
			data.add(dateData);
			eventData.setData(data);
			arrayList.add(eventData);
		}

		return arrayList;
	}

	@Override
	public void onBackPressed() {
		// Role ids other than 3, 4, 5, 6 and 7, including the default 0, match no branch, so back
		// does nothing and the screen stays open.
		if (role_id == 5) {
			Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
			startActivity(intent);
			finish();
		} else if (role_id == 4) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			finish();
		} else if (role_id == 3) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
			startActivity(intent);
			finish();
		} else if (role_id == 6 || role_id == 7) {
			Intent intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
			startActivity(intent);
			finish();
		}
	}

	class getCalenderData extends AsyncTask {
		JSONObject json;
		int code;
		/**
		 * This load's names, filled in the background and copied into the shared lists on the UI
		 * thread in onPostExecute, so a second screen's load never changes them under this one.
		 */
		ArrayList<String> holidays = new ArrayList<String>(), meetings = new ArrayList<String>(), events = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			calenderdate.clear();
			pDialog = new ProgressDialog(SchoolCalenderActivity.this);
			pDialog.setMessage("Loading ...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				JSONArray res;
				List<NameValuePair> nam = new ArrayList<NameValuePair>();
				nam.add(new BasicNameValuePair("api_key", api_home_key));
				// Only role 5 sends child_id, taken from the static
				// HomeActivityParent.CHILD_SELECT_ID.
				if (role_id == 5)
					nam.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
				json = jsonParser.makeHttpRequest(API.calendar, "POST", nam);
				if (json != null) {
					// Kept in a field so onPostExecute can test the same value.
					code = json.optInt(TAG_SUCCESS);
					if (code == 1) {
						res = json.optJSONArray("result");
						if (res != null) {
							// Each row adds to all four lists, empty names included, which keeps
							// them the same length and aligned by index.
							for (int i = 0; i < res.length(); i++) {
								JSONObject item = res.optJSONObject(i);
								calenderdate.add(Utils.parseDateTimeToyyyyMMdd(item.optString("date")));
								holidays.add(item.optString("holiday_name"));
								meetings.add(item.optString("meeting_name"));
								events.add(item.optString("event_name"));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			pDialog.dismiss();
			// Copying happens here on the UI thread, after the background step has finished with
			// the task's lists.
			calenderdatename.clear();
			calenderdatename.addAll(holidays);
			meetingdatename.clear();
			meetingdatename.addAll(meetings);
			eventdatename.clear();
			eventdatename.addAll(events);
			if (json != null && code == 1) {
				Object[] ob = calenderdate.toArray();
				String[] dates = Arrays.copyOf(ob, ob.length, String[].class);
				// The layout is set here and, for a failed or refused load, in the else branch
				// below, which shows the calendar empty.
				setContentView(R.layout.activity_school_calender);
				setupStausBarAndTItle();
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
				setupToolBar(toolbar, true, "Calender", tvTitle);
				customCalendar = (CustomCalendar) findViewById(R.id.customCalendar);
				// Only the first non-empty name counts. Example: holiday "", meeting "Staff
				// meeting", event "Sports day" gives type Meeting with id 2. A row whose three
				// names are all empty adds no event.
				for (int i = 0; i < dates.length; i++) {
					String type = "", data = "";
					int contentTypeId = 1;
					if (!calenderdatename.get(i).equals("")) {
						type = "Holiday";
						data = calenderdatename.get(i);
						contentTypeId = 1;
					} else if (!meetingdatename.get(i).equals("")) {
						data = meetingdatename.get(i);
						type = "Meeting";
						contentTypeId = 2;
					} else if (!eventdatename.get(i).equals("")) {
						data = eventdatename.get(i);
						type = "Event";
						contentTypeId = 3;
					}
					if (!type.equals("")) {
						customCalendar.addAnEvent(dates[i], contentTypeId, getEventDataList(1, type, data));
					}
				}
				// Redraws the calendar so the markers just added appear.
				customCalendar.invalidate();
			} else {
				setContentView(R.layout.activity_school_calender);
				setupStausBarAndTItle();
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
				setupToolBar(toolbar, true, "Calender", tvTitle);

			}
		}
	}

}
