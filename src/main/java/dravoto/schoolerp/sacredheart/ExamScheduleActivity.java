/*
 * Shows an exam schedule screen whose flow depends on the stored role id. Role 3 first loads
 * standards and semesters into two spinners, and picking a standard (then optionally a semester)
 * fetches the exam list. Roles 4 and 5 fetch the exam list directly. Picking an exam in the exam
 * spinner fetches that exam's schedule rows and shows them in a ListView whose header column
 * widths are computed from the screen width. Each background task fills shared parallel ArrayLists
 * on the worker thread, and adapters are bound over those same lists in onPostExecute; any
 * response containing "Unauthorized Access" sends the user to LoginActivity.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.ExaminationPlanAdapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_MonLes_Adapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_Sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_SubLes_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity owns every list and index field below, and its inner AsyncTask classes read and
 * write them directly, so the order of task runs decides what the spinners and list show.
 */
public class ExamScheduleActivity extends ABaseActivity {

	/**
	 * Spinner adapter built over EXAM_NAME; a new one replaces it each time an exam list finishes
	 * loading.
	 */
	Spin_SubLes_Adapter dExamAdp;
	/**
	 * List adapter built over the five schedule lists, rebuilt after each schedule fetch.
	 */
	ExaminationPlanAdapter dExamPlanAdp;
	ListView dListViewExam;

	// create jsonparser object
	JSONparser jsonParser =new JSONparser(); 

	Spinner spinExamSelect;
	// shared pref
	int prefMode = Context.MODE_PRIVATE;
	/**
	 * api_home_key comes from preferences and is sent as api_key in every request; ENAME takes the
	 * title of the exam picked in the spinner.
	 */
	String api_home_key,ENAME;

	// JSON response node names
	private static final String TAG_SUCCESS = "code";
	/**
	 * role_id picks the flow and the back target, and role 5 adds child_id to requests. std_id,
	 * sem_id and data_id are spinner positions, used as indexes into STANDARD_ID, SEMESTER_ID and
	 * EXAM_ID.
	 */
	int role_id,sem_id,std_id,data_id;

	/**
	 * Parallel lists: index i of the name list matches index i of the id list, and index 0 is a
	 * placeholder with an empty id, so spinner position equals list index.
	 */
	ArrayList<String> STANDARD_NAME = new ArrayList<String>();
	ArrayList<String> STANDARD_ID = new ArrayList<String>();
	/**
	 * Same layout as the standard lists: placeholder "Semester" with an empty id at index 0, then
	 * one entry per semester returned.
	 */
	ArrayList<String> SEMESTER_NAME = new ArrayList<String>();
	ArrayList<String> SEMESTER_ID = new ArrayList<String>();
	/**
	 * Holds the last result array read by GetExamination.
	 */
	JSONArray JSONARRAYEXAM;
	/**
	 * Four parallel lists, one entry per exam, indexed by the exam spinner position; both
	 * exam-loading tasks clear and refill them.
	 */
	ArrayList<String> EXAM_NAME = new ArrayList<String>();
	ArrayList<String> EXAM_ID = new ArrayList<String>();
	/**
	 * Five parallel lists, one entry per schedule row of the selected exam, read by
	 * ExaminationPlanAdapter.
	 */
	ArrayList<String> ESubject_NAME = new ArrayList<String>();
	ArrayList<String> EStart_TIME = new ArrayList<String>();
	ArrayList<String> EEnd_TIME = new ArrayList<String>();
	ArrayList<String> ETotal_MARKS = new ArrayList<String>();
	ArrayList<String> EPassing_MARKS = new ArrayList<String>();
	ArrayList<String> START_NAME = new ArrayList<String>();
	ArrayList<String> END_NAME = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_schedule);

		// Missing preferences yield an empty key and role 0; role 0 matches no branch in
		// initContent or onBackPressed, so nothing loads and the back key does nothing.
		api_home_key = Pref.getStringValue(this, getResources().getString(
				R.string.api_key), "");
		role_id = Pref.getIntValue(this, getResources()
				.getString(R.string.role_id), 0);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Examination",
				(TextView) findViewById(R.id.toolbar_title));
		// Runs after setContentView because it looks up views from that layout.
		initContent();
	}

	public void initContent() {
		spinExamSelect = (Spinner) findViewById(R.id.spinSelectSubject);
		dListViewExam = (ListView) findViewById(R.id.lstvwGetLession);
		// Only role 3 goes through the standard/semester step; roles 4 and 5 skip straight to the
		// exam list.
		if (role_id == 3) {
			new GetStandardSemester().execute();
		} else if (role_id == 4 || role_id == 5) {
			new GetExamination().execute();
		}
		// Header widths are set at once and do not wait for any data load.
		dynamicWidth();
	}

	public void dynamicWidth() {
		TextView txtSrNo = (TextView) findViewById(R.id.txtSrNo);
		TextView txtChpName = (TextView) findViewById(R.id.txtChpName);
		TextView txtTopic = (TextView) findViewById(R.id.txtTopic);
		TextView txtdate = (TextView) findViewById(R.id.txtDate);

		// Screen width in pixels, from which the two flexible columns take their share.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		int srwidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics());
		int namewidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 125, getResources()
						.getDisplayMetrics());
		txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(srwidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Example: a 1080 px wide screen at density 3 gives srwidth 75 and namewidth 375, so w =
		// (1080 - 450) / 2 = 315, and the columns total 75 + 315 + 375 + 315 = 1080; integer
		// division drops an odd pixel.
		int w = ((width - (srwidth + namewidth)) / 2);
		txtChpName.setLayoutParams(new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txtTopic.setLayoutParams(new LinearLayout.LayoutParams(namewidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txtdate.setLayoutParams(new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void Set_Exam_adapter() {

		// Called only from onPostExecute, after the background fill has finished, so the adapter
		// sees complete lists.
		dExamPlanAdp = new ExaminationPlanAdapter(this, ESubject_NAME,
				EStart_TIME, EEnd_TIME, ETotal_MARKS, EPassing_MARKS);
		dListViewExam.setAdapter(dExamPlanAdp);
	}

	/**
	 * Reveals the hidden row holding the standard and semester spinners and binds them to the
	 * lists filled by GetStandardSemester, so it must run after that task.
	 */
	public void TeacherSideSet() {
		((LinearLayout) findViewById(R.id.llTeacherHidden))
				.setVisibility(View.VISIBLE);
		//STANDARD
		Spinner spinStanName = (Spinner) findViewById(R.id.spinStandard);
		Spinner spinSemName = (Spinner) findViewById(R.id.spinSemester);
		spinStanName.setAdapter(new Spin_MonLes_Adapter(
				ExamScheduleActivity.this, STANDARD_NAME));
		spinStanName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "Standard" placeholder with an empty id, so no exam request is
				// sent until a real standard is chosen.
				std_id = position;
				if(std_id!=0)
				{
					new GetTeacherExam().execute();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		//SEMESTER
		spinSemName.setAdapter(new Spin_Sem_Adapter(ExamScheduleActivity.this,
				SEMESTER_NAME));
		spinSemName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A semester change refetches only once a standard is chosen; while sem_id is
				// still 0, the request sends the placeholder's empty id as semester_id.
				sem_id = position;
				if(std_id!=0)
				{
					new GetTeacherExam().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	// get teacher exam
	class GetTeacherExam extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		JSONArray jArrayExam;
		JSONObject jsonExam;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Exam lists are emptied on the main thread before doInBackground appends, so a new
			// fetch never mixes with the previous exams.
			EXAM_NAME.clear();
			EXAM_ID.clear();
			START_NAME.clear();
			END_NAME.clear();
			dDialog = new ProgressDialog(ExamScheduleActivity.this);
			dDialog.setMessage("Loading Exams...");
			dDialog.setCancelable(false);
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("api_key", api_home_key));
			// child_id is added only for role 5.
			if (role_id == 5) {
				params1.add(new BasicNameValuePair("child_id",
						HomeActivityParent.CHILD_SELECT_ID));
			}
			// The stored spinner positions index the id lists, which line up with the spinners
			// because of the shared index-0 placeholder.
			params1.add(new BasicNameValuePair("standard_id", STANDARD_ID.get(std_id)));
			params1.add(new BasicNameValuePair("semester_id", SEMESTER_ID.get(sem_id)));
			// getting JSON string from URL
			jsonExam = jsonParser.makeHttpRequest(
					API.URL_ALL_EXAM_SCHEDULE, "POST", params1);

			try {
				// getInt throws when "code" is absent; the catch below swallows it and the exam
				// lists stay empty.
				if (jsonExam != null && jsonExam.getInt(TAG_SUCCESS) == 1) {

					// Getting Array of exams
					jArrayExam = jsonExam.optJSONArray("result");
					for (int i = 0; i < jArrayExam.length(); i++) {
						JSONObject c = jArrayExam.optJSONObject(i);
						// c and c1 are the same array element, so the four values come from one
						// exam object.
						JSONObject c1 = jArrayExam.optJSONObject(i);
						// Storing JSON item in a Variable

						EXAM_NAME.add(c.optString("title"));
						EXAM_ID.add(c1.optString("id"));
						START_NAME.add(c.optString("start_date"));
						END_NAME.add(c1.optString("end_date"));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is unused; onPostExecute reads the jsonExam field set here.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dDialog.dismiss();

			if (jsonExam != null) {
				// The test is a substring match on the whole JSON text, so the phrase appearing in
				// any field triggers the redirect.
				if (jsonExam.toString().contains("Unauthorized Access")) {
					// If unauthorized ,Redirect to LoginActivity
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					// After the toast the spinner is still rebound, which replaces any earlier
					// exam entries with the current, possibly empty, list.
					if (jsonExam.toString().contains("Sorry")) {
						Toast.makeText(getApplicationContext(),
								"No Data Found..", Toast.LENGTH_SHORT).show();
					}
					spin_adp_exam();
				}
			}
		}
	}

	public void spin_adp_exam() {
		// Each call installs a fresh adapter and listener; selecting an item starts a schedule
		// fetch for that position.
		dExamAdp = new Spin_SubLes_Adapter(this, EXAM_NAME);
		spinExamSelect.setAdapter(dExamAdp);
		spinExamSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes all four exam lists, which were filled in the same order.
				ENAME = EXAM_NAME.get(position);
				data_id = position;

				// load the schedule of the selected exam
				new GetMonthSubjectExamPlan().execute();
				TextView txtFromtoTo = (TextView) findViewById(R.id.txtFromtoTo);
				txtFromtoTo.setVisibility(View.VISIBLE);
				// The date line is built from the start and end values stored at the same index as
				// the chosen exam.
				txtFromtoTo.setText("Date : " + START_NAME.get(position) + " to "
						+ END_NAME.get(position));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	// for get month-subject-exam-plan

	class GetMonthSubjectExamPlan extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		JSONObject ExamPlan;
		JSONArray jArrayExam;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ExamScheduleActivity.this);
			dDialog.setMessage("Loading Exam Schedules...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();
			// The list lets go of its adapter and the lists are cleared on the main thread before the
			// background fill; the adapter is rebuilt only in onPostExecute, so the view is never fed
			// half-filled lists.
			dListViewExam.setAdapter(null);
			ESubject_NAME.clear();
			EStart_TIME.clear();
			EEnd_TIME.clear();
			ETotal_MARKS.clear();
			EPassing_MARKS.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Building Parameters
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					params2.add(new BasicNameValuePair("child_id",
							HomeActivityParent.CHILD_SELECT_ID));
				}
				// The selected exam's id is sent as data_id to fetch its schedule rows.
				params2.add(new BasicNameValuePair("data_id", EXAM_ID.get(data_id)));
				// getting JSON string from URL
				ExamPlan = jsonParser.makeHttpRequest(
						API.URL_ALL_EXAM_SCHEDULE_DETAILS, "POST", params2);

				try {
					// Same rule as the exam fetch: a missing "code" throws and leaves the schedule
					// lists empty.
					if (ExamPlan != null && ExamPlan.getInt(TAG_SUCCESS) == 1) {

						// Getting Array of exam schedule rows
						jArrayExam = ExamPlan.optJSONArray("result");
						for (int i = 0; i < jArrayExam.length(); i++) {
							JSONObject c = jArrayExam.optJSONObject(i);

							// Storing JSON item in a Variable
							ESubject_NAME.add(c.optString("subject_name"));
							EStart_TIME.add(c.optString("start_time"));
							EEnd_TIME.add(c.optString("end_time"));
							ETotal_MARKS.add(c.optString("total_marks"));
							EPassing_MARKS.add(c.optString("passing_marks"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dDialog.dismiss();

			if (ExamPlan != null) {
				if (ExamPlan.toString().contains("Unauthorized Access")) {
					// If unauthorized ,Redirect to LoginActivity
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (ExamPlan.toString().contains("Sorry")) {
						Toast.makeText(getApplicationContext(),
								"No Data Found..", Toast.LENGTH_SHORT).show();
					}
					// Runs even after the no-data toast, so the list is rebound to whatever rows
					// were parsed, possibly none.
					Set_Exam_adapter();
				}
			}
		}
	}

	class GetStandardSemester extends AsyncTask<String, String, String> {
		JSONObject jsonStandard;
		JSONObject jsonSemester;
		JSONArray jArraySTD;
		JSONArray jArraySEM;
		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			STANDARD_NAME.clear();
			STANDARD_ID.clear();
			SEMESTER_NAME.clear();
			SEMESTER_ID.clear();
			// The placeholders go in before any fetched entries so that spinner position 0 never
			// maps to a real standard or semester.
			STANDARD_NAME.add("Standard");
			STANDARD_ID.add("");
			SEMESTER_NAME.add("Semester");
			SEMESTER_ID.add("");
			dDialog = new ProgressDialog(ExamScheduleActivity.this);
			dDialog.setMessage("Loading Subjects...");
			dDialog.setIndeterminate(true);
			// Unlike the other tasks, this dialog is left cancelable.
			dDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// Standards are requested first; the semester request below runs after it on the same
			// worker thread.
			params1.add(new BasicNameValuePair("api_key", api_home_key));
			if (role_id == 5) {
				params1.add(new BasicNameValuePair("child_id",
						HomeActivityParent.CHILD_SELECT_ID));
			}
			// getting JSON string from URL
			jsonStandard = jsonParser.makeHttpRequest(API.urL_standard, "POST",
					params1);

			try {
				if (jsonStandard != null && jsonStandard.getInt(TAG_SUCCESS) == 1) {

					// Getting Array of sTANDARD
					jArraySTD = jsonStandard.optJSONArray("result");
					for (int i = 0; i < jArraySTD.length(); i++) {
						JSONObject c = jArraySTD.optJSONObject(i);

						// Storing JSON item in a Variable

						STANDARD_NAME.add(c.optString("standard"));
						STANDARD_ID.add(c.optString("id"));

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The semester request carries only the api key.
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("api_key", api_home_key));
			jsonSemester = jsonParser.makeHttpRequest(API.urL_semester, "POST",
					params2);
			try {
				// optInt gives 0 when "code" is missing, so such a response simply adds no
				// semesters.
				if (jsonSemester.optInt(TAG_SUCCESS) == 1) {

					// Getting Array of sEMESTER
					jArraySEM = jsonSemester.optJSONArray("result");
					for (int i = 0; i < jArraySEM.length(); i++) {
						JSONObject c = jArraySEM.optJSONObject(i);

						// Storing JSON item in a Variable

						SEMESTER_NAME.add(c.optString("semester"));
						SEMESTER_ID.add(c.optString("id"));
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dDialog.dismiss();
			// Both responses must be present; an unauthorized marker in either one redirects to
			// login.
			if (jsonStandard != null && jsonSemester != null) {
				if (jsonStandard.toString().contains("Unauthorized Access")
						|| jsonSemester.toString().contains(
								"Unauthorized Access")) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					// The toast shows only when both responses report no data; otherwise the
					// spinners are bound, and one of them may hold just its placeholder.
					if (jsonStandard.toString().contains("Sorry No Data Found")
							&& jsonSemester.toString().contains(
									"Sorry No Data Found")) {
						Toast.makeText(getApplicationContext(),
								"Sorry N0 Data Found", Toast.LENGTH_SHORT)
								.show();
					} else {
						TeacherSideSet();

					}
				}
			}

		}
	}

	// for get examination
	class GetExamination extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		JSONObject ExamNamejson;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ExamScheduleActivity.this);
			dDialog.setMessage("Loading Examination...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			EXAM_NAME.clear();
			EXAM_ID.clear();
			START_NAME.clear();
			END_NAME.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Building Parameters
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					params1.add(new BasicNameValuePair("child_id",
							HomeActivityParent.CHILD_SELECT_ID));
				}
				// A fixed offset value is sent with this exam request, unlike the role 3 request,
				// which sends standard and semester ids instead.
				params1.add(new BasicNameValuePair("offset", "9999"));
				// getting JSON string from URL
				ExamNamejson = jsonParser.makeHttpRequest(
						API.URL_ALL_EXAM_SCHEDULE, "POST", params1);

				try {
					// optInt yields 0 for a missing "code", so that case skips parsing without
					// reaching the catch.
					if (ExamNamejson != null
							&& ExamNamejson.optInt("code") == 1) {
						// Getting Array of exams
						JSONARRAYEXAM = ExamNamejson.optJSONArray("result");
						for (int i = 0; i < JSONARRAYEXAM.length(); i++) {
							JSONObject c = JSONARRAYEXAM.optJSONObject(i);
							JSONObject c1 = JSONARRAYEXAM.optJSONObject(i);
							// Storing JSON item in a Variable

							EXAM_NAME.add(c.optString("title"));
							EXAM_ID.add(c1.optString("id"));
							START_NAME.add(c.optString("start_date"));
							END_NAME.add(c1.optString("end_date"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dDialog.dismiss();
			if (ExamNamejson != null) {
				if (ExamNamejson.toString().contains("Unauthorized Access")) {
					// If unauthorized ,Redirect to LoginActivity
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (ExamNamejson.toString().contains("Sorry No Data Found")) {
						Toast.makeText(getApplicationContext(),
								"Sorry No Data Found", Toast.LENGTH_SHORT)
								.show();
					}
					// The spinner is bound whether or not the no-data toast was shown.
					spin_adp_exam();
				}

			}
		}

	}

	/**
	 * The back key opens the home screen for roles 5, 3 and 4 and finishes this activity; for any
	 * other role it does nothing, and the activity stays open.
	 */
	@Override
	public void onBackPressed() {
		// for parent side
		if (role_id == 5) {
			Intent iHomePage = new Intent(getApplicationContext(),
					HomeActivityParent.class);
			startActivity(iHomePage);
			finish();
		} else if (role_id == 3) {
			Intent iHomePage = new Intent(getApplicationContext(),
					HomeActivity_teacher.class);
			startActivity(iHomePage);
			finish();
		} else if (role_id == 4) {
			Intent iHomePage = new Intent(getApplicationContext(),
					HomeActivity.class);
			startActivity(iHomePage);
			finish();
		}
	}
}
