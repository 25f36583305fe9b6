/*
 * Lets an admin choose a medium, standard, semester, division and one or more roles, fetch the
 * matching users from the server and send them a message. Loading is a chain of AsyncTasks:
 * GetMEDIUM fills the medium spinner, each medium selection runs GetSTANDARD, its onPostExecute
 * starts GetSEMESTER, and that one starts GetDIVISION. The list button copies the chosen ids into
 * the D_ statics and runs GetUserList, which opens a dialog for picking one user (or "All User",
 * id "0") and typing the text; SendMessage then posts everything. The tasks share pDialog, json
 * and the id fields, so they depend on running one after another. When
 * HomeActivityAdmin.AdminPushNoti is set, the screen sends pickup notifications instead of
 * messages.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.Spin_Sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener; only the list button is routed to onClick.
 */
public class UserlistMessageBeforeActivity extends ABaseActivity implements
		OnClickListener {
	// Progress Dialog
	ProgressDialog pDialog;

	/**
	 * Container of the medium spinner; onCreate always makes it visible.
	 */
	LinearLayout Show_in_ADMIN;
	Spin_Sem_Adapter dadpMedium;
	/**
	 * Shared by every task; each task calls makeHttpRequest on it from doInBackground.
	 */
	JSONparser jsonParser = new JSONparser();
	/**
	 * Last server reply, overwritten by whichever task ran last; each onPostExecute reads it back,
	 * so tasks must not overlap or one would see another's reply.
	 */
	JSONObject json;
	static JSONArray jArray;
	/**
	 * Static request address; GetMEDIUM sets it in onPreExecute and sends its request to it in
	 * doInBackground.
	 */
	private static String URL;
	// //////STANDARD///////////////////////
	ArrayList<String> Stnd_array = new ArrayList<String>();
	/**
	 * Index-aligned with Stnd_array: spinner position i maps to idstd_array.get(i), and position 0
	 * is the placeholder with id "0".
	 */
	ArrayList<String> idstd_array = new ArrayList<String>();
	JSONArray jArray_std;
	Spinner spinner_std;
	String s_std;

	// //////SEMESTER///////////////////////
	ArrayList<String> Sem_array = new ArrayList<String>();
	/**
	 * Index-aligned with Sem_array, with "0" for the placeholder row.
	 */
	ArrayList<String> idsem_array = new ArrayList<String>();
	JSONArray jArray_sem;
	Spinner spinner_sem;
	String s_sem;
	String s_sub = "Select Student";
	// ////DIVISION///////////////////////////////////
	ArrayList<String> Div_array = new ArrayList<String>();
	/**
	 * Index-aligned with Div_array, with "0" for the placeholder row.
	 */
	ArrayList<String> iddiv_array = new ArrayList<String>();
	JSONArray jArray_div;
	Spinner spinner_div;
	String s_div;

	/**
	 * Selected ids kept in static fields; "0" means the placeholder is chosen, and onClick
	 * rewrites "0" to "" in place before any request.
	 */
	static String i_std;
	static String i_div;
	static String i_sem;
	static String i_sub;
	// ///////////MESSAGE////////////////////
	public static String MESSAGE;

	CheckBox chStudent, chTeacher, chParent;
	Button list;
	/**
	 * Names shown in the dialog spinner, index-aligned with idUSER_LIST_ARY; GetUserList always
	 * puts "All User" with id "0" at index 0.
	 */
	ArrayList<String> USER_LIST_ARY = new ArrayList<String>();
	ArrayList<String> idUSER_LIST_ARY = new ArrayList<String>();

	teacherattend_std_Adapter adapter1;
	teacherattend_sem_Adapter adapter2;
	teacherattend_div_Adapter adapter3;
	teacherattend_sub_Adapter adapter4;

	//////////////////////// MEDIUM ///////////////////////

	JSONArray jArray_mid;
	Spinner spinnerMedium;
    String s_mid = "1";
	static String i_mid;

	/**
	 * Index-aligned with Medium_Name, which is the list the medium spinner adapter is built from.
	 */
	ArrayList<String> Medium_Id = new ArrayList<String>();
	ArrayList<String> Medium_Name = new ArrayList<String>();
	/**
	 * Role codes picked in onClick: "5" parent, "4" student, "3" teacher; sent as the ArrayList's
	 * toString text.
	 */
	ArrayList<String> Role_Id = new ArrayList<String>();

	// JSON Node names
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	/**
	 * Read from Pref in onCreate and sent as "api_key" in every request.
	 */
	String api_home_key;

	/////////////////////////////
	public static String SubMit_ID;

	public static ArrayList<String> Paid_fee_Title = new ArrayList<String>();
	public static ArrayList<String> Paid_Amont = new ArrayList<String>();
	public static ArrayList<String> Paid_Date = new ArrayList<String>();
	public static ArrayList<String> Paid_DueDate = new ArrayList<String>();
	public static ArrayList<String> UnPaid_fee_Title = new ArrayList<String>();
	public static ArrayList<String> UnPaid_Amont = new ArrayList<String>();
	public static ArrayList<String> UnPaid_Date = new ArrayList<String>();
	public static ArrayList<String> UnPaid_DueDate = new ArrayList<String>();
	public static ArrayList<String> name_array = new ArrayList<String>();
	public static ArrayList<String> id_array = new ArrayList<String>();
	public static java.util.HashMap<String, String> image = new HashMap<String, String>();
	public static java.util.HashMap<String, Integer> atnd = new HashMap<String, Integer>();
	//////////////////////////////////////

	public static String D_STD;
	/**
	 * Snapshot of the filter ids taken in onClick after the "0" to "" rewrite; SendMessage posts
	 * these.
	 */
	public static String D_MID;
	public static String D_SEM;

	public static String D_DIV;
	public static String D_STU;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message_before);
		spinner_std = (Spinner) findViewById(R.id.spinner1);
		spinner_sem = (Spinner) findViewById(R.id.spinner2);
		spinner_div = (Spinner) findViewById(R.id.spinner3);
		chStudent = (CheckBox) findViewById(R.id.chStudent);
		chTeacher = (CheckBox) findViewById(R.id.chTeacher);
		chParent = (CheckBox) findViewById(R.id.chParent);
		list = (Button) findViewById(R.id.Student_list);
		list.setOnClickListener(this);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true,
				"Send Message", (TextView) findViewById(R.id.toolbar_title));

		// An empty default means no key was stored; the requests still go out with an empty
		// api_key.
		api_home_key = Pref.getStringValue(UserlistMessageBeforeActivity.this,
				getResources().getString(R.string.api_key), "");
		Pref.getIntValue(UserlistMessageBeforeActivity.this,
				getResources().getString(R.string.role_id), 0);
		// In pickup-notification mode the title changes and the teacher box is hidden, so it
		// cannot be ticked.
		if (HomeActivityAdmin.AdminPushNoti) {
			TextView textview = (TextView) findViewById(R.id.toolbar_title);
			textview.setText("Pick Notification");
			chTeacher.setVisibility(View.GONE);
		}

		Show_in_ADMIN = (LinearLayout) findViewById(R.id.Show_in_ADMIN);
		spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);
		Show_in_ADMIN.setVisibility(View.VISIBLE);

		// Starts the load chain; standards, semesters and divisions follow only once a medium is
		// selected.
		new GetMEDIUM().execute();
		/////// MEDIUM==================================================
		spinnerMedium.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Position indexes both medium lists because they were filled in the same loop.
				i_mid = Medium_Id.get(position);
				s_mid = Medium_Name.get(position);
				// Each medium selection reloads standards, semesters and divisions through the
				// chained tasks.
				new GetSTANDARD().execute();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner_std.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.e("position111111111111111",position+"positon");
				Log.e("id111111111111111",id+"id");
				// Name and id are taken from the same position, which holds because both lists are
				// filled together.
				s_std = Stnd_array.get(position);
				i_std = idstd_array.get(position);
				if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
				} else {

					URL = API.urL_subject;

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner_sem.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Semester name and id come from the same index of the two aligned lists.
				s_sem = Sem_array.get(position);
				i_sem = idsem_array.get(position);
				if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
				} else {

					URL = API.urL_subject;

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner_div.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Division name and id come from the same index of the two aligned lists.
				s_div = Div_array.get(position);
				i_div = iddiv_array.get(position);
				if (i_std.equals(String.valueOf(0)) || i_div.equals(String.valueOf(0))) {
				} else {

					URL = API.urL_subject;

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


	}


	@Override
	public void onBackPressed() {
		// Both HomeActivityAdmin mode flags are reset before the admin home is opened again.
		HomeActivityAdmin.AdminComplain = false;
		HomeActivityAdmin.AdminPushNoti = false;
		Intent i = new Intent(getApplicationContext(),
				HomeActivityAdmin.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Student_list) {


			// At least one role is required; otherwise a toast is shown and nothing is requested.
			if (chParent.isChecked() || chStudent.isChecked() || chTeacher.isChecked()) {
				Role_Id.clear();
				// Order is parent, student, teacher: ticking parent and teacher gives ["5", "3"],
				// sent as role_id "[5, 3]".
				if (chParent.isChecked()) {
					Role_Id.add("5");
				}
				if (chStudent.isChecked()) {
					Role_Id.add("4");
				}
				if (chTeacher.isChecked()) {
					Role_Id.add("3");
				}

				// A placeholder id "0", or no medium at all, is sent as "", so the server gets no
				// filter for that level.
				if (i_mid == null || i_mid.equals("0")) {
					i_mid = "";
				}
				// The rewrite is stored back into the static field, so it stays "" until the
				// spinner reports a new selection.
				if (i_std.equals("0")) {
					i_std = "";
				}

				if (i_sem.equals("0")) {
					i_sem = "";
				}

				if (i_div.equals("0")) {
					i_div = "";
				}
				// GetUserList reads the i_ fields and SendMessage reads these copies; both hold
				// the same values at this point.
				D_STD = i_std;
				D_DIV = i_div;
                D_MID = i_mid;

				D_SEM = i_sem;
				D_STU = i_sub;
				new GetUserList().execute();
			} else {
				Toast.makeText(getApplicationContext(), "Select Role id !!",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	 			///////////  BACKGROUND FOR MEDIUM ====================================
	class GetMEDIUM extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// doInBackground sends its request to this address, so it must be set before execute
			// runs the background step.
			URL = API.URL_GET_ALL_MEDIUM;
			// Cleared so that rerunning the task does not append a second copy of the mediums.
			Medium_Name.clear();
			Medium_Id.clear();

			pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
			pDialog.setMessage("Loading Data...");
			pDialog.setIndeterminate(false);
			// Not cancelable: the screen stays blocked until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();


		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",
					api_home_key));


			Log.d("request", "starting");
			json = jsonParser.makeHttpRequest(URL, "POST",
					nameValuePairs);
			Log.e("json", json + "json");
			try {
				if (json != null) {
					// optInt yields 0 when "code" is missing or not numeric, so such a reply
					// counts as failure and adds no mediums.
					int code = json.optInt(TAG_SUCCESS);
					if (code == 1) {
						Log.e("in try", "in try");

						// If "result" is missing, optJSONArray gives null and the log line below
						// throws; the catch swallows it and the medium lists stay empty.
						jArray_mid = json.optJSONArray("result");
						Log.e("jArray_mid-->", jArray_mid.toString() + "jArray");
						Log.e("jArray", jArray_mid.toString() + "jArray");
						String[] strJsonContacts = new String[jArray_mid
								.length()];
						String[] strResult = new String[jArray_mid.length()];
						// Each object's "id" and "medium" are appended together, keeping the two
						// lists aligned.
						for (int i = 0; i < jArray_mid.length(); i++) {
							JSONObject c = jArray_mid.optJSONObject(i);

							strJsonContacts[i] = c.optString("id");
							strResult[i] = c.optString("medium");

							Medium_Name.add(strResult[i]);
							Medium_Id.add(strJsonContacts[i]);
							Log.e("id-->", strJsonContacts[i] + "DDD");
							Log.e("medium-->", strResult[i] + "DDD");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String image) {

			// Runs on the UI thread, so the spinner adapter can be set here; it is set even when
			// the lists are empty.
			pDialog.dismiss();
			URL = API.urL_standard;

			dadpMedium = new Spin_Sem_Adapter(
					UserlistMessageBeforeActivity.this, Medium_Name);
			spinnerMedium.setAdapter(dadpMedium);

			// Gives the standard, semester and division spinners their placeholder rows before any
			// medium loads them.
			settingSpinner();

		}

	}
	///////////  BACKGROUND FOR STANDARD ====================================

	class GetSTANDARD extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared first so the placeholder added below lands at index 0.
			Stnd_array.clear();
			idstd_array.clear();
			// This dialog stays up through GetSEMESTER and GetDIVISION and is dismissed only in
			// GetDIVISION.onPostExecute.
			pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
			pDialog.setMessage("Loading Details...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

			Stnd_array.add("Select Standard");
			idstd_array.add(String.valueOf(0));
		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",
					api_home_key));

			Log.d("request@@@@", "starting");
			// Only the api key is sent, so the standard list does not depend on the selected
			// medium.
			json = jsonParser.makeHttpRequest(
					API.urL_standard, "POST",
					nameValuePairs);
			Log.e("json", json + "json");
			try {
				if (json != null) {
					int code = json.optInt(TAG_SUCCESS);
					if (code == 1) {

						jArray_std = json.optJSONArray("result");
						String[] strJsonContacts = new String[jArray_std
								.length()];
						String[] strResult = new String[jArray_std.length()];
						// Rows follow the placeholder, so the first standard from the server sits
						// at index 1.
						for (int i = 0; i < jArray_std.length(); i++) {
							JSONObject c = jArray_std.optJSONObject(i);

							System.out.println("STANDARD--------->>" + c);

							strJsonContacts[i] = c.optString("id");
							strResult[i] = c.optString("standard");

							Stnd_array.add(strResult[i]);
							idstd_array.add(strJsonContacts[i]);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String image) {

			URL = API.urL_semester;

			adapter1 = new teacherattend_std_Adapter(
					UserlistMessageBeforeActivity.this, Stnd_array);
			spinner_std.setAdapter(adapter1);

			// Starting here, after the adapter is set, keeps the requests strictly one after
			// another.
			new GetSEMESTER().execute();

		}

	}
	///////////  BACKGROUND FOR SEMESTER ====================================

	class GetSEMESTER extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog of its own; it runs under the one GetSTANDARD showed.
			Sem_array.clear();
			idsem_array.clear();

			Sem_array.add("Select Semester");
			idsem_array.add(String.valueOf(0));
		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",
					api_home_key));

			json = jsonParser.makeHttpRequest(
					API.urL_semester, "POST",
					nameValuePairs);
			try {
				if (json != null) {
					int code = json.optInt(TAG_SUCCESS);
					// Any code other than 1 leaves only the placeholder row in the semester list.
					if (code == 1) {
						Log.e("in try", "in try");

						jArray_sem = json.optJSONArray("result");
						String[] strJsonContacts = new String[jArray_sem
								.length()];
						String[] strResult = new String[jArray_sem.length()];
						for (int i = 0; i < jArray_sem.length(); i++) {
							JSONObject c = jArray_sem.optJSONObject(i);

							strJsonContacts[i] = c.optString("id");
							strResult[i] = c.optString("semester");

							Sem_array.add(strResult[i]);
							idsem_array.add(strJsonContacts[i]);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String image) {

			URL = API.urL_division;

			adapter2 = new teacherattend_sem_Adapter(
					UserlistMessageBeforeActivity.this, Sem_array);
			spinner_sem.setAdapter(adapter2);

			// Continues the chain; division is the last step.
			new GetDIVISION().execute();

		}
	}
	///////////  BACKGROUND FOR DIVISION ====================================

	class GetDIVISION extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Div_array.clear();
			iddiv_array.clear();

			Div_array.add("Select Division");
			iddiv_array.add(String.valueOf(0));
		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",
					api_home_key));

			Log.d("request@@@@", "starting");
			json = jsonParser.makeHttpRequest(
					API.urL_division, "POST",
					nameValuePairs);
			Log.e("json", json + "json");
			try {
				if (json != null) {
					int code = json.optInt(TAG_SUCCESS);
					if (code == 1) {
						Log.e("in try", "in try");

						jArray_div = json.optJSONArray("result");
						String[] strJsonContacts = new String[jArray_div
								.length()];
						String[] strResult = new String[jArray_div.length()];
						for (int i = 0; i < jArray_div.length(); i++) {
							JSONObject c = jArray_div.optJSONObject(i);

							strJsonContacts[i] = c.optString("id");
							strResult[i] = c.optString("division");

							Div_array.add(strResult[i]);
							iddiv_array.add(strJsonContacts[i]);
						}
					}
				}

			} catch (Exception e) {
				Log.e("in catcnh", "in catch");
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String image) {

			// Closes the dialog opened by GetSTANDARD, ending the load chain.
			pDialog.dismiss();

			// On a null reply nothing else happens and the division spinner keeps its earlier
			// adapter.
			if (json != null) {
				// Matched against the whole reply text; an unauthorized key sends the user back to
				// login and closes this screen.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(i);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(), "Sorry N0 Data Found",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only reached when neither error text is found in the reply.
					adapter3 = new teacherattend_div_Adapter(
							UserlistMessageBeforeActivity.this, Div_array);
					spinner_div.setAdapter(adapter3);
				}
			}
		}

	}
///////////////////////////////////////////////////////////////
public void OpenDialog() {
	Display display = getWindowManager().getDefaultDisplay();
	display.getWidth(); // deprecated
	display.getHeight(); // deprecated

	AlertDialog.Builder builder = new AlertDialog.Builder(
			UserlistMessageBeforeActivity.this, R.style.CustomDialog);
	LayoutInflater inflater = getLayoutInflater();
	// Inflated with no parent; the builder supplies the dialog frame.
	View v = inflater.inflate(R.layout.dialog_sendmessage, null);
	builder.setView(v);
	// Not cancelable, so back does not close it by default; the key listener below handles back
	// instead.
	builder.setCancelable(false);
	final AlertDialog alertDialog = builder.create();
	alertDialog.show();

	final EditText description = (EditText) v
			.findViewById(R.id.edtMeaages);

		// Spinner over the list GetUserList just built, with "All User" first.
		Spinner spinner = (Spinner) v.findViewById(R.id.spinnerUser);
		adapter4 = new teacherattend_sub_Adapter(
				UserlistMessageBeforeActivity.this, USER_LIST_ARY);
		spinner.setAdapter(adapter4);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the aligned id list; choosing "All User" gives "0", which is
				// posted as user_id.
				SubMit_ID = idUSER_LIST_ARY.get(position);

				System.out.println("Select User = "+SubMit_ID);


			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});



	Button update = (Button) v.findViewById(R.id.button1);
	update.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {


			// matches("") is true only for an empty field; a message of just spaces passes and is
			// sent.
			if ( description.getText().toString().matches("")) {
				Toast.makeText(getApplicationContext(),
						"Enter Message", Toast.LENGTH_SHORT).show();
			} else {
				alertDialog.dismiss();
				// Stored in a static field because SendMessage reads it from its background
				// thread.
				MESSAGE = description.getText().toString();
				new SendMessage().execute();
			}
		}

	});

	alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back closes the dialog by hand, since the dialog is set not cancelable.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				alertDialog.dismiss();

			}

			// Returning true reports every key as handled, not only back.
			return true;
		}
	});

}

///////////  BACKGROUND FOR SEND MESSAGE ====================================

	class SendMessage extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the user waits for the send to finish.
			pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
			pDialog.setMessage("Sending Message...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api_key",
					api_home_key));
			nameValuePairs.add(new BasicNameValuePair("medium_id", D_MID));
			nameValuePairs.add(new BasicNameValuePair("standard_id", D_STD));
			nameValuePairs.add(new BasicNameValuePair("semester_id", D_SEM));
			nameValuePairs.add(new BasicNameValuePair("division_id", D_DIV));
			// Roles travel as a bracketed list, such as "[5, 4]" when parent and student are
			// ticked.
			nameValuePairs
					.add(new BasicNameValuePair("role_id", Role_Id.toString()));
			nameValuePairs.add(new BasicNameValuePair("user_id", SubMit_ID));
			nameValuePairs.add(new BasicNameValuePair("description", MESSAGE));

			Log.d("request", "starting");
			// The same parameters go to the pickup endpoint in notification mode and to the
			// message endpoint otherwise.
			if (HomeActivityAdmin.AdminPushNoti) {
				json = jsonParser.makeHttpRequest(API.URL_PICKUP_MESSAGE, "POST",
						nameValuePairs);
			} else {
				json = jsonParser.makeHttpRequest(API.URL_SEND_MESSAGE, "POST",
						nameValuePairs);
			}
			if (json != null) {
				try {
					json.optInt(TAG_SUCCESS);
				} catch (Exception e) {
					Log.e("in catcnh", "in catch");
					e.printStackTrace();
				}
			}

			return null;
		}

		protected void onPostExecute(String s) {

			pDialog.dismiss();

			if (json == null) {
				// a Toast can only be shown from the UI thread
				Toast.makeText(getApplicationContext(), "Check internet Connection",
						Toast.LENGTH_SHORT).show();
			} else {

				// An unauthorized key sends the user to login and closes this screen.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(i);
					finish();
				} else {
					// Only this exact text shows the success toast; any other non-null reply ends
					// with no feedback.
					if (json.toString().contains("Schedule Exam Added Successfully")) {
						Toast.makeText(getApplicationContext(), "Successfully send",
								Toast.LENGTH_SHORT).show();

					}
				}
			}

		}

	}

	class GetUserList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reset on each run so the list holds only this query's users, with "All User" always
			// at index 0.
			USER_LIST_ARY.clear();
			idUSER_LIST_ARY.clear();

			USER_LIST_ARY.add("All User");
			idUSER_LIST_ARY.add(String.valueOf(0));
			pDialog = new ProgressDialog(UserlistMessageBeforeActivity.this);
			pDialog.setMessage("Loading Users...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				// Building Parameters
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("api_key",
						api_home_key));
				// The i_ ids have already been rewritten by onClick, so a placeholder goes out as
				// "" and the server gets no filter for that level.
				nameValuePairs.add(new BasicNameValuePair("medium_id", i_mid));
				nameValuePairs.add(new BasicNameValuePair("standard_id", i_std));
				nameValuePairs.add(new BasicNameValuePair("semester_id", i_sem));
				nameValuePairs.add(new BasicNameValuePair("division_id", i_div));
				nameValuePairs.add(new BasicNameValuePair("role_id", Role_Id
						.toString()));

				// getting JSON string from URL
				json = jsonParser.makeHttpRequest(API.URL_GET_ALL_USER, "POST",
						nameValuePairs);

				try {
					if (json != null) {
						int code = json.optInt(TAG_SUCCESS);
						if (code == 1) {
							jArray = json.optJSONArray("result");
							String[] strJsonContacts = new String[jArray
									.length()];
							String[] strResult = new String[jArray.length()];

							for (int i = 0; i < jArray.length(); i++) {
								JSONObject c = jArray.optJSONObject(i);

								strJsonContacts[i] = c.optString("id");
								// Id and name are appended in the same pass so the two lists stay
								// index-aligned.
								idUSER_LIST_ARY.add(strJsonContacts[i]);
								strResult[i] = c.optString("name");
								USER_LIST_ARY.add(strResult[i]);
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

		protected void onPostExecute(String file_url) {

			pDialog.dismiss();

			// Opens the dialog whatever the reply; on failure it offers only "All User".
			OpenDialog();

		}

	}
	/**
	 * Appends a placeholder row to each list without clearing it and binds the adapters; called
	 * from GetMEDIUM.onPostExecute, before any medium has been selected.
	 */
	public void settingSpinner( ) {

		Stnd_array.add("Select Standard");
		idstd_array.add(String.valueOf(0));

		// The adapters bound here are replaced when the chained Get tasks finish.
		adapter1 = new teacherattend_std_Adapter(
				UserlistMessageBeforeActivity.this, Stnd_array);
		spinner_std.setAdapter(adapter1);

		Sem_array.add("Select Semester");
		idsem_array.add(String.valueOf(0));

		adapter2 = new teacherattend_sem_Adapter(
				UserlistMessageBeforeActivity.this, Sem_array);
		spinner_sem.setAdapter(adapter2);



		Div_array.add("Select Division");
		iddiv_array.add(String.valueOf(0));

		adapter3 = new teacherattend_div_Adapter(
				UserlistMessageBeforeActivity.this, Div_array);
		spinner_div.setAdapter(adapter3);

	}

}
