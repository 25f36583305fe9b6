/*
 * Shows a list of leave requests fetched from a server and lets the user file a new one through a
 * dialog. onCreate reads the stored API key and role id, then starts one of two background
 * loaders: GetTeacherLeaveReport for role 3 and GetLeaveReport for the rest. Each loader clears
 * the four parallel lists, fills them from the JSON result and hands them to Set_leave_adapter.
 * The add button opens a form whose two date pickers write day-month-year strings into text views;
 * on submit the values are copied into fields and sent by teacherleaveRequest (role 3) or
 * RequestLeave, which reload the list when the server returns code 1. All tasks share one progress
 * dialog field, and any response containing "Unauthorized Access" sends the user to the login
 * screen.
 */
package dravoto.schoolerp.sacredheart;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.LeaveReportAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveReportActivity extends ABaseActivity implements
		View.OnClickListener {

	/**
	 * Progress dialog shared by every task: whoever starts work assigns it, and onPostExecute
	 * dismisses whichever instance is current, so a request task dismisses its own dialog before
	 * starting the reload that creates the next one.
	 */
	ProgressDialog dDialog;
	JSONparser jsonParser = new JSONparser();
	int role_id;
	/**
	 * Four parallel lists, one entry per leave row at the same index in each; only the loaders add
	 * to them, and they add to all four per item so the indexes stay aligned.
	 */
	ArrayList<String> leave_title = new ArrayList<String>();
	ArrayList<String> leave_description = new ArrayList<String>();
	ArrayList<String> leave_date = new ArrayList<String>();
	ArrayList<Integer> leave_status = new ArrayList<Integer>();
	ListView lstvwGetLeave;
	/**
	 * Values copied out of the add-leave dialog just before it is dismissed, so the request tasks
	 * read fields rather than views that are gone; leaveType starts as "Leave" and only the
	 * teacher request sends it.
	 */
	String in_title,in_description, in_startdate, in_tilldate,leave,leaveType = "Leave";
	/**
	 * SubMitDaTeSenD holds the last date chosen in either picker; api_home_key is sent as
	 * "api_key" with every request.
	 */
	String SubMitDaTeSenD,api_home_key;
	/**
	 * Set by Set_leave_adapter from the screen size.
	 */
	int ManualHeight;
	LeaveReportAdapter leavereportAdapter;
	Button addleaves;

	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	TextView tv_startdate,tv_tilldate;
    private DatePickerDialog dDatePickerDialogAgain;
    /**
     * Day-first pattern; besides parsing, it is used to strip the time of day from the current
     * moment for the pickers' minimum date.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavereports);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar),
				true, "Leave Report",
				(TextView) findViewById(R.id.toolbar_title));

		// Missing preferences fall back to an empty key and role 0; role 0 takes the non-teacher
		// path below and, on back, closes without opening a home screen.
		api_home_key = Pref.getStringValue(LeaveReportActivity.this, getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(LeaveReportActivity.this, getResources().getString(R.string.role_id), 0);

		addleaves = (Button) findViewById(R.id.addleaves);
		addleaves.setVisibility(View.VISIBLE);
		lstvwGetLeave = (ListView) findViewById(R.id.lstvwGetLeave);
		// Column header widths are fixed once here, before any data arrives.
		dynamicWidth();
		addleaves.setOnClickListener(this);

		// Only role 3 uses the teacher endpoints; every other role, parents included, goes through
		// GetLeaveReport.
		if (role_id == 3){
			new GetTeacherLeaveReport().execute();
		}
		else {
			new GetLeaveReport().execute();
		}
	}

	public void Set_leave_adapter() {

		// The adapter gets the same list objects the loaders clear and refill, so it is rebuilt
		// after each load rather than notified.
		leavereportAdapter = new LeaveReportAdapter(this, leave_title,leave_description, leave_date, leave_status);
		lstvwGetLeave.setAdapter(leavereportAdapter);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Takes half the width in landscape and a third of the height in portrait; e.g. a
		// 1080×1920 portrait screen gives 1920 / 3 = 640.
		if (width > height) {
			ManualHeight = width / 2;
		} else {
			ManualHeight = height / 3;
		}

	}

	public void dynamicWidth() {

		TextView txtSrNo = (TextView) findViewById(R.id.txtSrNo);
		TextView txttitle = (TextView) findViewById(R.id.txttitle);
		TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
		TextView txtstartdate = (TextView) findViewById(R.id.txtstartdate);
		// here we get the width of device
		Display display = this.getWindowManager().getDefaultDisplay();

		int width = display.getWidth();
		// 25dp converted to pixels for the serial-number column; at density 2.0 that is 50 px.
		int rightPart = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics());

		LinearLayout.LayoutParams LPsrNo = new LinearLayout.LayoutParams(
				rightPart,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		txtSrNo.setLayoutParams(LPsrNo);

		// The other three columns share the width left after subtracting three times the 25dp
		// part; e.g. 1080 px wide at density 2.0 gives (1080 − 150) / 3 = 310 px each.
		int othwerwidth = (width - (rightPart*3))/3;
		LinearLayout.LayoutParams sevenParts = new LinearLayout.LayoutParams(
				othwerwidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// One params object is shared by all three columns, so they stay equal in width.
		txttitle.setLayoutParams(sevenParts);
		txtDescription.setLayoutParams(sevenParts);
		txtstartdate.setLayoutParams(sevenParts);
	}


	/**
	 * Opens a picker for the start date. The field dDatePickerDialogAgain is reused by the
	 * till-date picker, and each OK callback reads the picker from that field, so only the dialog
	 * opened last is reachable through it.
	 */
	public void DialogSetupAgain() throws ParseException {
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        try {
            // A null date-set listener is passed because the chosen date is read in the custom OK
            // button below instead.
            this.dDatePickerDialogAgain = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            this.dDatePickerDialogAgain.setCancelable(true);
            this.dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
			// Formatting today and parsing it back drops the time of day, so the minimum is
			// today's midnight and today itself stays selectable.
			Date todaysDate = formatter.parse(formatter.format(calendar.getTime()));
            long startTime = todaysDate.getTime();
            dDatePickerDialogAgain.getDatePicker().setMinDate(startTime);
			this.dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int year = dDatePickerDialogAgain.getDatePicker().getYear();
					// DatePicker months are zero-based, hence the +1; e.g. March comes back as 2
					// and becomes "03".
					int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
					int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();
					String str = "";

					// Pads single digits with a leading zero, so 7 becomes "07" and the text
					// matches the dd-MM-yyyy formatter.
					if (day > 9) {
						str = str + day;
					} else {
						str = str + "0" + day;
					}
					String _Month = "";
					if (month > 9) {
						_Month = _Month + month;
					} else {
						_Month = _Month + "0" + month;
					}
					SubMitDaTeSenD = str + "-" + _Month + "-" + year;

                    // Writes into the text view of the currently open add-leave dialog; the submit
                    // check reads it from there.
                    tv_startdate.setText(SubMitDaTeSenD);
				}
			});
			this.dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dDatePickerDialogAgain.dismiss();
				}
			});
			// Any exception while building or showing the picker is caught and ignored, so a
			// failure here just leaves no picker on screen.
			this.dDatePickerDialogAgain.show();
		} catch (Exception exception) {
		}

	}
	
	
	/**
	 * Same as the start-date picker except the result goes to tv_tilldate; its minimum is today,
	 * not the chosen start date, so nothing here keeps the end after the start.
	 */
	public void DialogSetupTilldate() throws ParseException {
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        try {
            this.dDatePickerDialogAgain = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            this.dDatePickerDialogAgain.setCancelable(true);
            this.dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
			Date todaysDate = formatter.parse(formatter.format(calendar.getTime()));
            long startTime = todaysDate.getTime();
            dDatePickerDialogAgain.getDatePicker().setMinDate(startTime);
			this.dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int year = dDatePickerDialogAgain.getDatePicker().getYear();
					int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
					int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();
					String str = "";

					if (day > 9) {
						str = str + day;
					} else {
						str = str + "0" + day;
					}
					String _Month = "";
					if (month > 9) {
						_Month = _Month + month;
					} else {
						_Month = _Month + "0" + month;
					}
					// The till date is written day first like the start date, e.g. 7 March 2025
					// becomes "07-03-2025"; both strings are sent to the server exactly as shown
					// in the text views.
					SubMitDaTeSenD = str + "-" + _Month + "-" + year;

                    tv_tilldate.setText(SubMitDaTeSenD);
				}
			});
			this.dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("Picker", "Cancel!");
					dDatePickerDialogAgain.dismiss();
				}
			});
			this.dDatePickerDialogAgain.show();
		} catch (Exception exception) {
		}

	}

	@Override
	public void onBackPressed() {
		// Roles 3, 4, 5, 6 and 7 each return to their own home screen. For any other role i stays
		// null and the screen just closes.
		Intent i = null;
		if (role_id == 3) {
			i = new Intent(getApplicationContext(),HomeActivity_teacher.class);
		}else if (role_id == 4){
			i = new Intent(getApplicationContext(),HomeActivity.class);
		}else if (role_id == 5){
			i = new Intent(getApplicationContext(),HomeActivityParent.class);
		}
		else if (role_id == 6 || role_id == 7){
			i = new Intent(this, HomeActivityNonTeachingStaff.class);
		}
		if (i != null) {
			startActivity(i);
		}
		// close this activity
		finish();
	}

	@Override
	public void onClick(View v) {

		// The only click registered with this listener comes from the add button.
		if (v.getId() == R.id.addleaves) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
			LayoutInflater inflater = this.getLayoutInflater();
			builder.setView(inflater.inflate(R.layout.dialog_addleave, null));
			final AlertDialog dialogHOME = builder.create();
			dialogHOME.show();

			// Views are looked up after show(), once the dialog has created its content from the
			// inflated layout.
			final EditText et_title = (EditText) dialogHOME.findViewById(R.id.et_title);
			final EditText et_description = (EditText) dialogHOME.findViewById(R.id.et_description);
			final LinearLayout iv_startdate = (LinearLayout) dialogHOME.findViewById(R.id.iv_startdate);
			final LinearLayout iv_tilldate = (LinearLayout) dialogHOME.findViewById(R.id.iv_tilldate);

			LinearLayout ll_leavetype = (LinearLayout) dialogHOME.findViewById(R.id.ll_leavetype);
			// The leave-type row is shown only for role 3, matching the teacher request, the only
			// one that sends a leave type.
			if(role_id == 3){
				ll_leavetype.setVisibility(View.VISIBLE);
				Spinner sp_leavetype = (Spinner) dialogHOME.findViewById(R.id.sp_leavetype);

				final ArrayList<String> leavetype = new ArrayList<>();
				leavetype.add("Leave");
				leavetype.add("Half Leave");
				leavetype.add("Short Leave");

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, leavetype);
				dataAdapter.setDropDownViewResource(R.layout.custom_spinner);
				sp_leavetype.setAdapter(dataAdapter);

				sp_leavetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Stores the label text itself, e.g. "Half Leave", which is what
						// teacherleaveRequest sends as "leave".
						leaveType = leavetype.get(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

			// Kept in fields so the date-picker callbacks can write into them; reassigned each
			// time the dialog opens.
			tv_startdate = (TextView) dialogHOME.findViewById(R.id.tv_startdate);
			tv_tilldate = (TextView) dialogHOME.findViewById(R.id.tv_tilldate);

			Button btn_req_leave = (Button) dialogHOME.findViewById(R.id.btn_req_leave);
			btn_req_leave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// matches("") is true only for a completely empty string, so a title of spaces
					// passes; checks run in order and only the first failing field shows a toast.
					if (et_title.getText().toString()
							.matches(""))
						Toast.makeText(getApplicationContext(),
								"Enter Title",
								Toast.LENGTH_SHORT).show();
					else if (et_description.getText().toString()
							.matches(""))
						Toast.makeText(getApplicationContext(),
								"Enter Description",
								Toast.LENGTH_SHORT).show();
					else if (tv_startdate.getText().toString()
							.matches(""))
						Toast.makeText(getApplicationContext(),
								"Select Date",
								Toast.LENGTH_SHORT).show();
					else if (tv_tilldate.getText().toString()
							.matches(""))
						Toast.makeText(getApplicationContext(),
								"Till Date",
								Toast.LENGTH_SHORT).show();
					else {
						// This dialog is dismissed by the request task's onPostExecute, not here.
						dDialog = new ProgressDialog(
								LeaveReportActivity.this);
						dDialog.setMessage("Request Leave...");
						dDialog.setIndeterminate(true);
                        dDialog.show();

						in_title = et_title.getText().toString();
						in_description = et_description.getText().toString();
						in_startdate = tv_startdate.getText()
								.toString();
						in_tilldate = tv_tilldate.getText()
								.toString();

						// The form closes before the network call, so the entered text is not kept
						// if the request fails.
						dialogHOME.dismiss();
						// Role 3 posts with a leave type and the keys sdate/edate; other roles
						// post start_date/end_date, plus child_id for parents.
						if (role_id == 3){
							new teacherleaveRequest().execute();
						}else {
							new RequestLeave().execute();
						}
					}
				}
			});

            iv_startdate
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                DialogSetupAgain();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
			iv_tilldate
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								DialogSetupTilldate();
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
					});
	}
	}

	/**
	 * Posts a new leave for non-teacher roles and, on success, triggers a reload of the list.
	 */
	class RequestLeave extends AsyncTask<String, String, String> {

		JSONObject json;
		int code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		/**
		 * Sends the leave request in background thread
		 * */
		protected String doInBackground(String... args) {

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					// Parents (role 5) request on behalf of the child selected on the parent home
					// screen, read from HomeActivityParent.
					params.add(new BasicNameValuePair("child_id",HomeActivityParent.CHILD_SELECT_ID));
				}
				params.add(new BasicNameValuePair("title", in_title));
				params.add(new BasicNameValuePair("description", in_description));
				params.add(new BasicNameValuePair("start_date", in_startdate));
				params.add(new BasicNameValuePair("end_date", in_tilldate));

				json = jsonParser.makeHttpRequest(API.URL_INSERT_LEAVE, "POST",
						params);

				try {
					if (json != null) {
						// optInt yields 0 when "code" is missing or not numeric, which counts as
						// failure below.
						code = json.optInt("code");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// dismiss the dialog once done
			dDialog.dismiss();
			if (json != null) {

				// The whole response text is searched for the phrase, so it matches whether it
				// appears in the message or any other field.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(i);
					// close this activity
					finish();

				} else {
					// Code 1 reloads from the server, choosing the endpoint by role_id; otherwise
					// the adapter is rebuilt from the lists as they already are, so the rows shown
					// stay the same.
					if (code == 1) {
						if (role_id == 3) {
							new GetTeacherLeaveReport().execute();
						}else {
							new GetLeaveReport().execute();
						}
					} else {
						Set_leave_adapter();
					}
				}
			}
		}

	}

	/**
	 * Teacher (role 3) version of the leave request; sends the spinner's leave type and uses the
	 * keys "sdate" and "edate".
	 */
	class teacherleaveRequest extends AsyncTask<String, String, String> {

		JSONObject json;
		int code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Sends the teacher leave request in background thread
		 * */
		protected String doInBackground(String... args) {

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("api_key", api_home_key));
				params.add(new BasicNameValuePair("title", in_title));
				params.add(new BasicNameValuePair("description", in_description));
				params.add(new BasicNameValuePair("leave", leaveType));
				params.add(new BasicNameValuePair("sdate", in_startdate));
				params.add(new BasicNameValuePair("edate", in_tilldate));

				json = jsonParser.makeHttpRequest(API.URL_INSERTTEACHER_LEAVE, "POST",params);

				try {
					if (json != null) {
						code = json.optInt("code");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// dismiss the dialog once done
			dDialog.dismiss();
			// With a null response nothing follows the dismiss: no reload and no message.
			if (json != null) {

				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(i);
					// close this activity
					finish();

				} else {
					if (code == 1) {

						if (role_id == 3) {
							new GetTeacherLeaveReport().execute();
						}else {
							new GetLeaveReport().execute();
						}

					} else {
						Set_leave_adapter();
					}
				}
			}
		}

	}

	/**
	 * Loads the leave list for non-teacher roles, filtered by child for parents.
	 */
	class GetLeaveReport extends AsyncTask<String, String, String> {

		JSONObject json;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(LeaveReportActivity.this);
			dDialog.setMessage("Loading Leave Report...");
			dDialog.setIndeterminate(true);
            dDialog.show();

			// The lists are emptied on the UI thread before the fetch, so a reload replaces the
			// earlier rows rather than appending to them; the list first lets go of the adapter
			// that reads them, and onPostExecute attaches a fresh one.
			lstvwGetLeave.setAdapter(null);
			leave_title.clear();
			leave_description.clear();
			leave_date.clear();
			leave_status.clear();
		}

		/**
		 * Retrieving leave report in background thread
		 * */
		protected String doInBackground(String... args) {

			try {

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					params.add(new BasicNameValuePair("child_id",
							HomeActivityParent.CHILD_SELECT_ID));
				}

				json = jsonParser.makeHttpRequest(API.URL_GETALL_LEAVE, "POST",
						params);

				try {
					if (json != null) {
						// Rows are added only when code is 1; any other code leaves the lists
						// empty, since onPreExecute cleared them.
						if (json.optInt("code") == 1) {
							JSONArray jsonarray = json.optJSONArray("result");
							// If an exception stops the loop, it is printed by the catch below and
							// the rows added so far are kept.
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonObj = jsonarray.optJSONObject(i);
								leave_title.add(jsonObj.optString("title"));
								leave_description.add(jsonObj
										.optString("desc"));
								// Start and end dates are joined over three lines, e.g.
								// "07-03-2025\n To \n09-03-2025", to fit the narrow date column.
								leave_date.add(jsonObj
										.optString("sdate")
										+ "\n To \n"
										+ jsonObj
										.optString("edate"));
								// A missing status becomes 0.
								leave_status.add(jsonObj.optInt("status"));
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

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// dismiss the dialog once done
			dDialog.dismiss();
			// If the request returned null, no adapter is attached and the list stays empty,
			// because onPreExecute detached it.
			if (json != null) {

				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(i);
					// close this activity
					finish();

				} else {
					// The toast is only informative; the adapter is still attached, with empty
					// lists in that case.
					if (json.toString().contains("Sorry No Data Found")) {
						Toast.makeText(getApplicationContext(),"Sorry No Data Found", Toast.LENGTH_SHORT).show();
					}
					Set_leave_adapter();
				}
			}
		}

	}

	/**
	 * Teacher version of the loader: sends only the API key to the teacher endpoint and parses the
	 * result the same way.
	 */
	class GetTeacherLeaveReport extends AsyncTask<String, String, String> {

		JSONObject json;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(LeaveReportActivity.this);
			dDialog.setMessage("Loading Leave Report...");
			dDialog.setIndeterminate(true);
			dDialog.show();

			// Cleared and detached here for the same reason as in GetLeaveReport.
			lstvwGetLeave.setAdapter(null);
			leave_title.clear();
			leave_description.clear();
			leave_date.clear();
			leave_status.clear();
		}

		/**
		 * Retrieving teacher leave report in background thread
		 * */
		protected String doInBackground(String... args) {

			try {

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("api_key", api_home_key));

				json = jsonParser.makeHttpRequest(API.URL_TEACHER_LEAVE, "POST",
						params);

				try {
					if (json != null) {
						// Same field names as the general report, so both loaders fill the lists
						// identically and share one adapter.
						if (json.optInt("code") == 1) {
							JSONArray jsonarray = json.optJSONArray("result");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonObj = jsonarray.optJSONObject(i);
								leave_title.add(jsonObj.optString("title"));
								leave_description.add(jsonObj
										.optString("desc"));
								leave_date.add(jsonObj
										.optString("sdate")
										+ "\n To \n"
										+ jsonObj
										.optString("edate"));
								leave_status.add(jsonObj.optInt("status"));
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

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// dismiss the dialog once done
			dDialog.dismiss();
			if (json != null) {

				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(i);
					// close this activity
					finish();

				} else {
					if (json.toString().contains("Sorry No Data Found")) {
						Toast.makeText(getApplicationContext(),"Sorry No Data Found", Toast.LENGTH_SHORT).show();
					}
					// Attached even when empty, so the list shows the cleared state after a
					// reload.
					Set_leave_adapter();
				}
			}
		}

	}

}
