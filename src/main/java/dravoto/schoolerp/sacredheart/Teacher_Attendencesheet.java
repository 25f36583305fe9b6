/*
 * Shows a class's attendance list, lets a teacher mark each student present or absent by tapping,
 * and posts the marks to the server. onCreate starts from lists already filled by
 * HomeActivity_teacher and holds those same list objects, so edits here change them there too.
 * initCalender then sets today's date strings and builds the date picker. Choosing a date runs
 * SendDateTOGetATD, which refills the five parallel lists from the server for that day. Submit
 * compares the picked date with today to choose between SendAttend for today and
 * SendAttUpdateDateWise for an earlier day. Both return to the teacher home screen only when the
 * server answers with code 1.
 */
package dravoto.schoolerp.sacredheart;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.Studentsheet_DateWiseAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Attendencesheet extends ABaseActivity implements
		View.OnClickListener {
	Button submit, btnCalender;
	ProgressDialog pDialog;
	JSONparser jsonParser = new JSONparser();
	Studentsheet_DateWiseAdapter apd_datewise;

	/**
	 * JSON key holding the server's result code; all three tasks treat 1 as success.
	 */
	private static final String TAG_SUCCESS = "code";
	/**
	 * Response of the last send, written by SendAttend or SendAttUpdateDateWise on the worker
	 * thread and read in their onPostExecute; SendDateTOGetATD keeps its own field.
	 */
	JSONObject json;

	/**
	 * Parallel lists read by the same index: entry i of each holds one student's name, id, roll
	 * number, image and present flag, so they must keep the same length and order.
	 */
	ArrayList<String> NAME_ARY = new ArrayList<String>();
	ArrayList<String> ID_ARY = new ArrayList<String>();
	ArrayList<String> ROLL_NO = new ArrayList<String>();
	ArrayList<String> IMG_ARY = new ArrayList<String>();
	ArrayList<String> IS_PRESENT = new ArrayList<String>();

	String standard_id, division_id, medium_id,
			semester_id = "";

	ListView lv;
	private SimpleDateFormat dateFormatter;
	DatePickerDialog dDatePickerDialog;
	private Calendar calendar;
	private int year, month, day;

	boolean DateSelect;
	/**
	 * Date the sheet refers to, as dd-MM-yyyy with zero padding; it starts as today and changes
	 * when a date is picked in the dialog.
	 */
	StringBuilder NewDate;

	/**
	 * Today's date in the same dd-MM-yyyy form, set once in initCalender; onClick compares it with
	 * NewDate to tell today's sheet from an earlier one.
	 */
	String dateInString;

	int role;

	String api_home_key;

	TextView present_count, absent_count, total_student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attandence_sheet);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true,
				"Attendance Sheet", (TextView) findViewById(R.id.toolbar_title));

		medium_id = getIntent().getStringExtra("medium_id");
		standard_id = getIntent().getStringExtra("standard_id");
		division_id = getIntent().getStringExtra("division_id");
		semester_id = getIntent().getStringExtra("semester_id");

		submit = (Button) findViewById(R.id.btn_submit);
		submit.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.listView1_student);
		btnCalender = (Button) findViewById(R.id.btnCalender);
		total_student = (TextView) findViewById(R.id.total_student);
		present_count = (TextView) findViewById(R.id.present_count);
		absent_count = (TextView) findViewById(R.id.absent_count);
		submit.setOnClickListener(this);
		btnCalender.setOnClickListener(this);

		api_home_key = Pref.getStringValue(this,
				getResources().getString(R.string.api_key), "");
		role = Pref.getIntValue(this,
				getResources().getString(R.string.role_id), 0);
		NAME_ARY.clear();
		ID_ARY.clear();
		ROLL_NO.clear();
		IMG_ARY.clear();
		IS_PRESENT.clear();

		// These take the lists from HomeActivity_teacher by reference, so taps and later refills
		// here change that activity's data as well.
		NAME_ARY = HomeActivity_teacher.NAME_ARY;
		ID_ARY = HomeActivity_teacher.ID_ARY;
		ROLL_NO = HomeActivity_teacher.roll_no;
		IMG_ARY = HomeActivity_teacher.IMG_ARY;
		IS_PRESENT = HomeActivity_teacher.IS_PRESENT;
		apd_datewise = new Studentsheet_DateWiseAdapter(this, NAME_ARY, ID_ARY,
				IMG_ARY, ROLL_NO, IS_PRESENT);
		lv.setAdapter(apd_datewise);
		// Must run after the views are bound, since it writes to btnCalender, and before any
		// click, since onClick reads NewDate and dateInString.
		initCalender();

		// Counts entries equal to exactly "1"; every other value is counted as absent.
		int present = Collections.frequency(IS_PRESENT, "1");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped student: a value containing "1" becomes "0", anything else
				// becomes "1", and the adapter gets the same new value for that row. For flags
				// 1,0,1, tapping row 1 gives 1,1,1, so Present 3 and Absent 0.
				if (IS_PRESENT.get(position).contains("1")) {
					IS_PRESENT.set(position, "0");

					apd_datewise.addAll(position, "0");
				} else {
					IS_PRESENT.set(position, "1");
					apd_datewise.addAll(position, "1");
				}

				int present = Collections.frequency(IS_PRESENT, "1");

				present_count.setText("Present : "
						+ Collections.frequency(IS_PRESENT, "1"));
				// Absent is the list size minus the present count; for example, 30 students with
				// 27 present shows Absent : 3.
				absent_count.setText("Absent : " + (ID_ARY.size() - present));
			}
		});

		total_student.setText("Total : " + ID_ARY.size());

		present_count.setText("Present : "
				+ Collections.frequency(IS_PRESENT, "1"));
		absent_count.setText("Absent : " + (ID_ARY.size() - present));
	}

	@Override
	public void onBackPressed() {
		// Back opens a new HomeActivity_teacher and finishes this screen instead of just returning
		// to the previous one.
		Intent i = new Intent(getApplicationContext(),
				HomeActivity_teacher.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// The two strings are equal until a different day is picked, since initCalender builds
			// them in the same format. Picking today again makes them equal once more, so today's
			// marks go through SendAttend.
			if (dateInString.equals(NewDate.toString())) {
				new SendAttend().execute();
			} else {
				new SendAttUpdateDateWise().execute();
			}
		} else if (v.getId() == R.id.btnCalender) {
			DateSelect = true;
			dDatePickerDialog.show();

		}
	}

	public void initCalender() {
		// The fields keep Calendar's zero-based month for the picker, while the locals below
		// shadow them and add one for the text date.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // January is 0
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String s_date = "", s_month = "", s_year = "";

		// Pads to two digits: day 7 gives "07" and day 12 gives "12". The month below works the
		// same way, so Calendar month 2 becomes "03".
		if (day > 9) {
			s_date = s_date + day;
		} else {
			s_date = "0" + day;
		}

		if (month > 9) {
			s_month = s_month + month;
		} else {
			s_month = "0" + month;
		}
		s_year = String.valueOf(year);

		NewDate = new StringBuilder().append(s_date).append("-").append(s_month)
				.append("-").append(s_year);

		btnCalender.setText(dateFormatter.format(calendar.getTime()));
		// Uses the same format as NewDate, so right after this the two strings match.
		dateInString = (dateFormatter.format(calendar.getTime()));

		// Passes the field values, whose month is still zero-based as DatePickerDialog expects.
		showDate(this.year, this.month, this.day);
	}

	private void showDate(int year, int month, int day) {
		try {
			// The date listener is null because the OK button below reads the picker itself.
			dDatePickerDialog = new DatePickerDialog(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
					null, year, month, day);

			// Future days cannot be picked; the limit is the moment the dialog is built.
			dDatePickerDialog.getDatePicker().setMaxDate(
					new Date().getTime());
			dDatePickerDialog.setCancelable(true);
			dDatePickerDialog.setCanceledOnTouchOutside(true);

			// OK reads the picker, adds one to its zero-based month, and pads day and month as
			// initCalender does. It then updates the button text and NewDate and loads that day's
			// attendance.
			dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final int year = dDatePickerDialog.getDatePicker()
									.getYear();
							final int month = dDatePickerDialog.getDatePicker()
									.getMonth() + 1;
							final int day = dDatePickerDialog.getDatePicker()
									.getDayOfMonth();

							String sDate = "", sMonth = "", sYear = "";
							if (day > 9)
								sDate = "" + day;
							else
								sDate = "0" + day;

							if (month > 9)
								sMonth = "" + month;
							else
								sMonth = "0" + month;

							sYear = String.valueOf(year);

							btnCalender.setText(sDate + "-" + sMonth + "-"
									+ year);

							NewDate = new StringBuilder().append(sDate)
									.append("-").append(sMonth).append("-")
									.append(sYear);
							// The fetch starts only after NewDate is reassigned, so doInBackground
							// reads the picked date.
							new SendDateTOGetATD().execute();
						}
					});

			dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					"Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d("Picker", "Cancel!");
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Loads one day's attendance for the class and the picked date, replaces the five lists with
	 * it, and redraws the list and the counts.
	 */
	@SuppressWarnings("deprecation")
	class SendDateTOGetATD extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			dDialog.setMessage("Getting Attandence...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			// Clears the shared lists on the UI thread before the fetch, so the background step
			// appends into empty lists; a failed fetch leaves them empty.
			NAME_ARY.clear();
			IMG_ARY.clear();
			IS_PRESENT.clear();
			ID_ARY.clear();
			ROLL_NO.clear();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", semester_id));
				params.add(new BasicNameValuePair("division_id", division_id));
				params.add(new BasicNameValuePair("date", NewDate.toString()));
				params.add(new BasicNameValuePair("offset", "9999"));

				json = jsonParser.makeHttpRequest(API.URL_GETDAYATTENDANCE,
						"POST", params);

				try {
					if (json != null) {

						int success = json.optInt(TAG_SUCCESS);
						// Only code 1 fills the lists. Each result entry adds one value to every
						// list at the same index, which keeps them parallel.
						if (success == 1) {
							JSONArray arrL = json.optJSONArray("result");
							for (int k = 0; k < arrL.length(); k++) {
								JSONObject objLecture = arrL.optJSONObject(k);
								ID_ARY.add(objLecture.optString("id"));
								ROLL_NO.add(objLecture.optString("roll_no"));
								NAME_ARY.add(objLecture.optString("name"));
								IMG_ARY.add(objLecture.optString("user_image"));
								IS_PRESENT.add(objLecture
										.optString("is_present"));

							}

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
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			// A new adapter is built over the refilled lists, and the total, present and absent
			// counts are recomputed the same way as in onCreate.
			apd_datewise = new Studentsheet_DateWiseAdapter(
					Teacher_Attendencesheet.this, NAME_ARY, ID_ARY, IMG_ARY,
					ROLL_NO, IS_PRESENT);
			lv.setAdapter(apd_datewise);
			int present = Collections.frequency(IS_PRESENT, "1");

			total_student.setText("Total : " + ID_ARY.size());
			present_count.setText("Present : " + present);
			absent_count.setText("Absent : " + (ID_ARY.size() - present));
			dDialog.dismiss();

			if (json != null) {
				// Checks the raw response text. An unauthorized answer sends the user to
				// LoginActivity, a no-data answer disables submit, and any other response enables
				// it. With no response, the button keeps its current state.
				if (json.toString().contains("Unauthorized Access")) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"This Day not Taken Attendance",
									Toast.LENGTH_SHORT);
					toast.show();
					submit.setEnabled(false);
				} else {
					submit.setEnabled(true);
				}

			}

		}
	}

	/**
	 * Sends the current marks for the picked date in NewDate, then returns to the teacher home
	 * screen once they are saved; otherwise it says so and the sheet stays to be sent again.
	 */
	class SendAttUpdateDateWise extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			pDialog.setMessage("Updatting Attandence...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		protected String doInBackground(String... args) {
			try {

				// Sends the class ids and the picked date, then one pair of fields per student.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", semester_id));
				params.add(new BasicNameValuePair("division_id", division_id));
				params.add(new BasicNameValuePair("date", NewDate.toString()));

				// Index i pairs ID_ARY with IS_PRESENT, so row 0 becomes
				// students_attendance[0][student_id] and students_attendance[0][is_present]. The
				// loop runs over IS_PRESENT's size, so both lists must be equally long.
				for (int i = 0; i < IS_PRESENT.size(); i++) {
					String std_id = ID_ARY.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][student_id]",
							std_id));
					String IS_PRESENT_var = IS_PRESENT.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][is_present]",
							IS_PRESENT_var));

				}

				// The result goes into the activity's json field, which onPostExecute checks.
				json = jsonParser.makeHttpRequest(API.urL_sendattend, "POST",
						params);
				try {
					if (json != null) {
						json.optInt(TAG_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// No response shows Network Problem; any code other than 1 shows the server's message
			// field.
			if (json == null || json.optInt(TAG_SUCCESS) != 1) {
				Toast.makeText(getApplicationContext(), json == null ? "Network Problem"
						: json.optString("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(getApplicationContext(),
					HomeActivity_teacher.class);
			startActivity(i);
			finish();

		}
	}

	/**
	 * Sends today's attendance, using dateInString, then returns to the teacher home screen once
	 * it is saved; otherwise it says so and the sheet stays to be sent again.
	 */
	class SendAttend extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Teacher_Attendencesheet.this);
			pDialog.setMessage("Take Attandence...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		protected String doInBackground(String... args) {
			try {
				String std_id, IS_PRESENT_var;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("standard_id", standard_id));
				params.add(new BasicNameValuePair("semester_id", semester_id));
				params.add(new BasicNameValuePair("division_id", division_id));
				// Uses dateInString, today's date, rather than NewDate; onClick only reaches here
				// when the two match.
				params.add(new BasicNameValuePair("date", dateInString));

				// Builds the same indexed student_id and is_present pairs as SendAttUpdateDateWise
				// and logs each student id pair.
				for (int i = 0; i < IS_PRESENT.size(); i++) {
					std_id = ID_ARY.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][student_id]",
							std_id));
					Log.e("insert attendance",
							""
									+ new BasicNameValuePair(
											"students_attendance[" + i
													+ "][student_id]", std_id));

					IS_PRESENT_var = IS_PRESENT.get(i);
					params.add(new BasicNameValuePair(
							"students_attendance[" + i + "][is_present]",
							IS_PRESENT_var));

				}

				json = jsonParser.makeHttpRequest(API.urL_sendattend, "POST",
						params);
				try {
					if (json != null) {
						int success = json.optInt(TAG_SUCCESS);
						if (success == 1) {

							Log.e("json", "" + json);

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

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// Same outcome check as SendAttUpdateDateWise: success needs a response whose code is
			// 1.
			if (json == null || json.optInt(TAG_SUCCESS) != 1) {
				Toast.makeText(getApplicationContext(), json == null ? "Network Problem"
						: json.optString("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(getApplicationContext(),
					HomeActivity_teacher.class);
			startActivity(i);
			finish();

		}
	}

}
