/*
 * Loads the school's subjects into a spinner when the screen opens. On Next it checks the three
 * number fields, then fetches the chosen subject's chapters. Names and ids arrive as two parallel
 * lists, so the spinner position inde picks the matching id. A successful chapter fetch stores the
 * chapters and the entered numbers in statics and replaces this screen with chapter_practiceexam.
 * An Unauthorized Access reply sends the user to LoginActivity instead. Both tasks reuse one
 * progress dialog field.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts a practice test: the student picks a subject, the number of questions, the marks per
 * question and the time; the subject's chapters then go to chapter_practiceexam, and the choices
 * to the statics that Test and Test_Result read.
 */
public class practicetest extends ABaseActivity implements View.OnClickListener {
	/** The chosen subject's chapters, as get_all_chapter sends them. */
	public static JSONArray jArray_practicetest;
	/** Marks for each question. */
	public static String marks;
	private static final String TAG_SUCCESS = "code";
	Spinner spinner_sub;
	EditText edt_question, edt_marks, edt_time;
	Button btn_next;
	getsubject_customAdapter adapter;
	/**
	 * Filled in the same loop as id_array, so index i of each list describes the same subject.
	 */
	ArrayList<String> name_array = new ArrayList<String>();
	ArrayList<String> id_array = new ArrayList<String>();
	JSONparser jsonParser = new JSONparser();
	ProgressDialog pDialog;
	/**
	 * Read from preferences once in onCreate; both requests send it as api_key.
	 */
	String api_home_key;
	/**
	 * The spinner's selected position, used as an index into both name_array and id_array; it
	 * stays 0 until a selection arrives.
	 */
	int inde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practicetest);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Practice Exam",
				(TextView) findViewById(R.id.toolbar_title));
		api_home_key = Pref.getStringValue(practicetest.this, getResources().getString(R.string.api_key), "");

		spinner_sub = (Spinner) findViewById(R.id.spinner1);
		edt_question = (EditText) findViewById(R.id.edt_question);
		edt_marks = (EditText) findViewById(R.id.edt_marks);
		edt_time = (EditText) findViewById(R.id.edt_time);
		btn_next = (Button) findViewById(R.id.button1_next);
		btn_next.setOnClickListener(this);
		spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				inde = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Subjects load only once, when the screen is created; Next cannot get past the first
		// check until id_array holds them.
		new GetSubjects().execute();
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and only the first failure is shown. Because number returns 0
		// for blank or non-numeric text, a blank field and a typed 0 get the same prompt.
		if (id_array.isEmpty()) {
			Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
		} else if (number(edt_question) == 0) {
			Toast.makeText(getApplicationContext(), "Enter No. of Questions", Toast.LENGTH_SHORT).show();
		} else if (number(edt_marks) == 0) {
			Toast.makeText(getApplicationContext(), "Enter Marks per Question", Toast.LENGTH_SHORT).show();
		} else if (number(edt_time) == 0) {
			Toast.makeText(getApplicationContext(), "Enter Time in Minutes", Toast.LENGTH_SHORT).show();
		} else {
			new GetChapters().execute();
		}
	}

	/** The field's whole number, or 0 when it holds none. */
	private int number(EditText field) {
		// The text is trimmed first, so " 12 " gives 12. Text such as "abc", or a value too large
		// for an int such as 99999999999, throws and gives 0.
		try {
			return Integer.parseInt(field.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes to HomeActivity, and finish drops this screen so it is not left under
		// the home.
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}

	class GetSubjects extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(practicetest.this);
			pDialog.setMessage("Loading Subjects...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// Cleared on the UI thread before the background fill, so the lists hold only this
			// load's subjects.
			name_array.clear();
			id_array.clear();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("api_key", api_home_key));
			params.add(new BasicNameValuePair("offset", "9999"));
			json = jsonParser.makeHttpRequest(API.urL_subject, "POST", params);
			// Only a code of 1 fills the lists. A reply with another code and neither message
			// leaves them empty, and onPostExecute then binds an empty spinner.
			if (json != null && json.optInt(TAG_SUCCESS) == 1) {
				JSONArray jArray = json.optJSONArray("result");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = jArray.optJSONObject(i);
					name_array.add(jobj.optString("subject_name"));
					id_array.add(jobj.optString("id"));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// A null reply only dismisses the dialog and leaves the spinner without an adapter.
			if (json != null) {
				// The messages are matched anywhere in the reply's JSON text, not in one
				// particular field.
				if (json.toString().contains("Unauthorized Access")) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					adapter = new getsubject_customAdapter(practicetest.this, name_array);
					spinner_sub.setAdapter(adapter);
				}
			}
		}
	}

	/** Loads the chosen subject's chapters, then opens chapter_practiceexam with the choices. */
	class GetChapters extends AsyncTask<String, String, String> {
		JSONObject json;
		String subject_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(practicetest.this);
			pDialog.setMessage("Loading Chapters...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// Read on the UI thread before the request, using the position chosen when Next was
			// tapped.
			subject_id = id_array.get(inde);
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("api_key", api_home_key));
			params.add(new BasicNameValuePair("subject_id", subject_id));
			json = jsonParser.makeHttpRequest(API.urL_chapter, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					finish();
				} else if (json.toString().contains("Sorry No Data Found") || json.optInt(TAG_SUCCESS) != 1) {
					Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					jArray_practicetest = json.optJSONArray("result");
					// The fields are read again after the request and stored as plain numbers. For
					// 10 questions at 2 marks each over 30 minutes, total_marks becomes "20" and
					// time_require becomes "30".
					marks = String.valueOf(number(edt_marks));
					Const.questation_no = String.valueOf(number(edt_question));
					Const.total_marks = String.valueOf(number(edt_question) * number(edt_marks));
					Const.time_require = String.valueOf(number(edt_time));
					getsubject_customAdapter.subjectName = name_array.get(inde);
					startActivity(new Intent(getApplicationContext(), chapter_practiceexam.class));
					// finish removes this screen, so back from chapter_practiceexam does not
					// return here.
					finish();
				}
			}
		}
	}
}
