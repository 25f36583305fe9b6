/*
 * Shows suggestions (complaints) loaded from the server, filtered by a type spinner and an
 * optional date, and lets the user add one, or, for role 2, reply to one that has no reply yet.
 * onCreate reads the API key and role, then GetComplainSpinner fills the type lists; spin_adp_sub
 * binds the spinner, whose selection sets COMPLAINTYPE_ID and runs GetAllComaplain, which refills
 * the parallel complaint lists for setcomplainAdapter to show. The add and reply dialogs copy
 * their input into activity fields before starting SubmitSingleComplain or
 * SubmitSingleComplainReply, because those tasks read the fields on their worker thread. Each task
 * sends the user to LoginActivity when the response text contains "Unauthorized Access".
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
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.HomeWorkAdapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_SubLes_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.FeesAdminBeforeActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen and the click listener for its three buttons; its fields carry state between the
 * dialogs, the spinner and the background tasks.
 */
public class ComplainStuActivity extends ABaseActivity implements View.OnClickListener {
	Spinner spinner_complaintype;
	/**
	 * One parser instance is shared by all four background tasks.
	 */
	JSONparser jsonParser = new JSONparser();
	private static final String TAG_SUCCESS = "code";
	HomeWorkAdapter dHomeAdp;
	Spin_SubLes_Adapter dSubAdp;
	/**
	 * COMPLAINTYPE_ID and DateSend are the filter values that GetAllComaplain sends. DateSend is
	 * "0" for all dates or a yyyy-MM-dd string, and an empty COMPLAINTYPE_ID stands for all types.
	 */
	String api_home_key, DateSend, COMPLAINTYPE_ID;
	/**
	 * Set by the reply dialog just before SubmitSingleComplainReply runs; that task reads them as
	 * its request values.
	 */
	String complainby_id, reply, complain_id;
	/**
	 * The eight COMPLAIN lists from here down to COMPLAIN_Seril are parallel: GetAllComaplain
	 * appends one entry to each per result row, so a list position picks the same complaint in
	 * every list. They must be cleared and refilled together.
	 */
	ArrayList<String> COMPLAINby_id = new ArrayList<String>();
	ArrayList<String> COMPLAIN_type = new ArrayList<String>();
	ArrayList<String> COMPLAIN_subject = new ArrayList<String>();
	ArrayList<String> COMPLAIN_message = new ArrayList<String>();
	ArrayList<String> COMPLAIN_reply = new ArrayList<String>();
	ArrayList<String> COMPLAIN_date = new ArrayList<String>();
	ArrayList<String> COMPLAIN_by = new ArrayList<String>();
	ArrayList<String> COMPLAIN_Seril = new ArrayList<String>();
	/**
	 * COMPLAIN_name and COMPLAINTYPE_id are parallel too. Index 0 is always a label paired with an
	 * empty id, and the server's types follow from index 1.
	 */
	ArrayList<String> COMPLAIN_name = new ArrayList<String>();
	ArrayList<String> COMPLAINTYPE_id = new ArrayList<String>();
	/**
	 * Topic and description captured from the add dialog for SubmitSingleComplain to send.
	 */
	String TOPic_naME, DESCripTION;
	TextView txtSubname;
	/**
	 * Role from preferences, 0 if none is stored. Roles 2, 4 and 5 change the back target, role 5
	 * adds a child_id to requests, and role 2 may reply.
	 */
	int role_id;
	DatePickerDialog dDatePickerDialog;
	Button dateSelect, btnallDate, addcomplain;
	ListView lstvwGetHomeWork;
	/**
	 * Holds whichever custom dialog is open at the moment (detail, reply or add). Opening a new
	 * one overwrites it, so later dismiss calls act on the newest dialog.
	 */
	AlertDialog alertDialog;
	/**
	 * Formats today's date as yyyy-MM-dd so it can be compared with DateSend when no data is
	 * found.
	 */
	private SimpleDateFormat dateFormatter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_stu);

		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Suggestion", (TextView) findViewById(R.id.toolbar_title));
		findViewsById();
		new GetComplainSpinner().execute();

	}

	private void findViewsById() {
		// The key goes with every request; if it is missing the empty default is sent and the
		// server's reply decides what happens.
		api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);
		spinner_complaintype = (Spinner) findViewById(R.id.spinner1);
		lstvwGetHomeWork = (ListView) findViewById(R.id.lstvwGetLession);
		dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateSelect = (Button) findViewById(R.id.btnDate);
		btnallDate = (Button) findViewById(R.id.btnallDate);
		addcomplain = (Button) findViewById(R.id.addcomplain);
		txtSubname = (TextView) findViewById(R.id.txtSubname);
		txtSubname.setVisibility(View.GONE);
		dateSelect.setOnClickListener(this);
		btnallDate.setOnClickListener(this);
		addcomplain.setOnClickListener(this);
		// For role 2 the add button ends up visible, because the second call wins.
		if (role_id == 2) {
			addcomplain.setVisibility(View.GONE);
			addcomplain.setVisibility(View.VISIBLE);
		}
		// Runs after the views are bound, because it looks up the header cells of the same layout.
		dynamicWidth();
	}

	/**
	 * Sizes the four header cells: the serial column gets a fixed 25 dp and the other three share
	 * the rest of the screen width equally.
	 */
	public void dynamicWidth() {
		TextView txtSrNo, txtChpName, txtTopic, txtDate;
		txtSrNo = (TextView) findViewById(R.id.txtSrNo);
		txtChpName = (TextView) findViewById(R.id.txtChpName);
		txtTopic = (TextView) findViewById(R.id.txtTopic);
		txtDate = (TextView) findViewById(R.id.txtDate);

		// Canvas width
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int cWidth = display.getWidth(); // in pixels

		// Convert dp to pixels
		int pxSRNo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());

		// Three times the serial width is subtracted, not once. For example, a 1080 px screen at
		// density 3 gives pxSRNo = 75 and pxRemain = (1080 - 225) / 3 = 285 px per column.
		int pxRemain = (cWidth - (pxSRNo * 3)) / 3;

		// Update the Layout Params
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxSRNo, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(params);

		// One params object is shared by all three cells, so all three get the same width.
		params = new LinearLayout.LayoutParams(pxRemain, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtChpName.setLayoutParams(params);
		txtTopic.setLayoutParams(params);
		txtDate.setLayoutParams(params);

	}

	/**
	 * Opens a date picker capped at today. Only its OK button sets a date and reloads the list.
	 * The button text is reset to "All Date" first, so Cancel leaves that label showing while
	 * DateSend keeps its old value.
	 */
	private void setDateTimeField() {
		Calendar newCalendar = Calendar.getInstance();
		int year = newCalendar.get(Calendar.YEAR);
		int month = newCalendar.get(Calendar.MONTH);
		int day = newCalendar.get(Calendar.DAY_OF_MONTH);
		dateSelect.setText("All Date");
		try {
			// A null listener is passed on purpose: the date is read inside the OK button handler
			// below instead.
			dDatePickerDialog = new DatePickerDialog(ComplainStuActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
			// Back cannot cancel the picker, but a touch outside it can.
			dDatePickerDialog.setCancelable(false);
			dDatePickerDialog.setCanceledOnTouchOutside(true);
			dDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

			dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int year = dDatePickerDialog.getDatePicker().getYear();
					int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
					// month start to count 01 as 00 , we so we have to
					// add 1
					int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
					String day_str, month_str;
					// Zero padding keeps the yyyy-MM-dd shape. For example, day 7 becomes "07" and
					// picker month index 8 becomes month 9, then "09".
					if (day > 9) {
						day_str = day + "";
					} else {
						day_str = "0" + day;
					}
					if (month > 9) {
						month_str = month + "";
					} else {
						month_str = "0" + month;
					}
					dateSelect.setText(year + "-" + month_str + "-" + day_str);
					// The same string goes to the button label and to the request, so it can also
					// match the "today" check in GetAllComaplain.
					DateSend = year + "-" + month_str + "-" + day_str;
					new GetAllComaplain().execute();
				}
			});

			dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dDatePickerDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebinds the list to the current complaint lists and, when there is at least one row, sets up
	 * a tap handler. The handler opens a detail dialog for the tapped position and, for role 2
	 * when the reply is empty, a reply path.
	 */
	public void setcomplainAdapter() {
		dHomeAdp = new HomeWorkAdapter(this, COMPLAIN_type, COMPLAIN_subject, COMPLAIN_date);
		lstvwGetHomeWork.setAdapter(dHomeAdp);
		// With no rows the listener is not set again.
		if (COMPLAIN_subject.size() > 0) {
			lstvwGetHomeWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int SetIdAsArray, long id) {

					AlertDialog.Builder builder = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
					LayoutInflater inflater = getLayoutInflater();
					View dialogView = inflater.inflate(R.layout.dialog_photo, null);
					builder.setView(dialogView);
					alertDialog = builder.create();
					alertDialog.show();
					TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
					TextView txtSubDate = (TextView) dialogView.findViewById(R.id.txtSubDate);
					TextView txtIssuedtae = (TextView) dialogView.findViewById(R.id.txtIssuedtae);
					TextView txtSubby = (TextView) dialogView.findViewById(R.id.txtSubby);
					TextView txtDescription = (TextView) dialogView.findViewById(R.id.txtDescription);
					TextView txtSubjectName = (TextView) dialogView.findViewById(R.id.txtSubjectName);
					TextView txtReply = (TextView) dialogView.findViewById(R.id.txtReply);

					LinearLayout ll6 = (LinearLayout) dialogView.findViewById(R.id.ll6);
					LinearLayout ll_subByFooter = (LinearLayout) dialogView.findViewById(R.id.ll2);

					// The detail layout is shared with other screens; its footer row and
					// submission date are hidden here.
					ll_subByFooter.setVisibility(View.GONE);

					txtSubDate.setVisibility(View.GONE);

					txtSubjectName.setText(COMPLAIN_type.get(SetIdAsArray));
					txtTitle.setText(COMPLAIN_subject.get(SetIdAsArray));
					txtIssuedtae.setText(COMPLAIN_date.get(SetIdAsArray));
					txtSubby.setText(COMPLAIN_by.get(SetIdAsArray));
					txtDescription.setText(COMPLAIN_message.get(SetIdAsArray));
					ll6.setVisibility(View.VISIBLE);
					// optString stores "" for a missing reply, so an empty string means the
					// complaint has no reply yet.
					if (!COMPLAIN_reply.get(SetIdAsArray).isEmpty()) {
						txtReply.setText(COMPLAIN_reply.get(SetIdAsArray));
					} else {
						// Only role 2 can reply. Tapping the empty reply text swaps the detail
						// dialog for the reply form.
						if (role_id == 2) {
							txtReply.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The detail dialog is dismissed before alertDialog is pointed
									// at the reply dialog, otherwise its reference would be lost.
									alertDialog.dismiss();
									AlertDialog.Builder builder = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
									LayoutInflater inflater = getLayoutInflater();
									View dialogView = inflater.inflate(R.layout.dialog_complain_addreply, null);
									builder.setView(dialogView);
									alertDialog = builder.create();
									alertDialog.setCancelable(true);
									alertDialog.show();
									EditText et_date, et_complain_by, et_complain_about, et_subject, et_description, et_reply;
									Button btn_add_reply;
									et_date = (EditText) dialogView.findViewById(R.id.et_date);
									et_complain_about = (EditText) dialogView.findViewById(R.id.et_complain_about);
									et_subject = (EditText) dialogView.findViewById(R.id.et_subject);
									et_complain_by = (EditText) dialogView.findViewById(R.id.et_complain_by);
									et_description = (EditText) dialogView.findViewById(R.id.et_description);
									et_reply = (EditText) dialogView.findViewById(R.id.et_reply);
									btn_add_reply = (Button) dialogView.findViewById(R.id.btn_add_reply);
									// The reply form repeats the complaint's details so the
									// replier sees what they answer.
									et_complain_about.setText(COMPLAIN_type.get(SetIdAsArray));
									et_subject.setText(COMPLAIN_subject.get(SetIdAsArray));
									et_date.setText(COMPLAIN_date.get(SetIdAsArray));
									et_complain_by.setText(COMPLAIN_by.get(SetIdAsArray));
									et_description.setText(COMPLAIN_message.get(SetIdAsArray));
									if (!COMPLAIN_reply.get(SetIdAsArray).isEmpty()) {
										et_reply.setText(COMPLAIN_reply.get(SetIdAsArray));
										InputFilter filter = new InputFilter() {
											@Override
											public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
												if (source.length() < 1) {
													return dest.subSequence(dstart, dend);
												}
												return "";
											}
										};

										et_reply.setFilters(new InputFilter[]{filter});
										btn_add_reply.setVisibility(View.GONE);
									}
									btn_add_reply.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// matches("") is true only for an empty string. The
											// text is trimmed before it is stored.
											if (et_reply.getText().toString().matches("")) {
												Toast.makeText(getApplicationContext(), "Please add reply first", Toast.LENGTH_SHORT).show();
											} else {
												alertDialog.dismiss();
												// The complainer's id and the complaint's own id are
												// saved into fields before the task starts, because
												// the task reads them on its worker thread.
												complainby_id = COMPLAINby_id.get(SetIdAsArray);
												complain_id = COMPLAIN_Seril.get(SetIdAsArray);
												reply = et_reply.getText().toString().trim();
												new SubmitSingleComplainReply().execute();
											}
										}
									});

								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Binds the type names to the filter spinner. Each selection, including the first one the
	 * spinner reports after an adapter is set, stores that position's type id and reloads the
	 * complaint list.
	 */
	public void spin_adp_sub() {
		dSubAdp = new Spin_SubLes_Adapter(this, COMPLAIN_name);
		spinner_complaintype.setAdapter(dSubAdp);
		spinner_complaintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Index 0 maps to the empty id, which sends an empty complain_type for "All
				// Suggestion".
				COMPLAINTYPE_ID = COMPLAINTYPE_id.get(position);
				new GetAllComaplain().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Background Async Task to load the complaint types into the spinner
	 */
	class GetComplainSpinner extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Both lists are reset and given their index-0 entry before any server type is added,
			// so the two stay aligned.
			COMPLAIN_name.clear();
			COMPLAINTYPE_id.clear();
			COMPLAIN_name.add("All Suggestion");
			COMPLAINTYPE_id.add("");
			dDialog = new ProgressDialog(ComplainStuActivity.this);
			dDialog.setMessage("Loading Complaint...");
			dDialog.setIndeterminate(true);
			dDialog.show();

		}

		/**
		 * Fetch the complaint types from the server
		 */
		@Override
		protected String doInBackground(String... args) {
			System.out.println("STARTING COLLECT DATA OF SUBJECT");
			try {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("api_key", api_home_key));
				// Role 5 requests are tied to the child currently selected on the parent home
				// screen.
				if (role_id == 5) {
					parm.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
				}

				json = jsonParser.makeHttpRequest(API.URL_GETCOMPLAINTYPE, "POST", parm);
				try {
					// A null response or a missing "result" array throws here; the exception is
					// caught and only the index-0 entry remains.
					int code = json.optInt("code");
					if (code == 1) {
						JSONArray dJsonArr = json.optJSONArray("result");
						for (int i = 0; i < dJsonArr.length(); i++) {
							JSONObject dJsonOb1 = dJsonArr.optJSONObject(i);
							COMPLAINTYPE_id.add(dJsonOb1.optString("id"));
							COMPLAIN_name.add(dJsonOb1.optString("complain_type"));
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
		 * Binds the spinner even when loading failed, so the list still loads through its first
		 * selection.
		 */
		protected void onPostExecute(final String file_url) {

			spin_adp_sub();
			dDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Each known role returns to its own home screen. For any other role, a back press does
		// nothing, since the superclass method is never called.
		if (role_id == 5) {
			startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
			finish();
		} else if (role_id == 2) {
			startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
			finish();
		} else if (role_id == 4) {
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnDate) {
			setDateTimeField();
		} else if (v.getId() == R.id.btnallDate) {
			// "0" is the all-dates value sent to the server; it is set even when the label already
			// reads "All Date".
			DateSend = String.valueOf(0);
			if (dateSelect.getText().toString().equals("All Date")) {
				Toast.makeText(getApplicationContext(), "Already set", Toast.LENGTH_SHORT).show();
			} else {
				dateSelect.setText("All Date");
				new GetAllComaplain().execute();
			}
		} else if (v.getId() == R.id.addcomplain) {
			// Opens the add form, which reuses the type list for its own spinner.
			AlertDialog.Builder builder = new AlertDialog.Builder(ComplainStuActivity.this, R.style.CustomDialog);
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.dialog_addcomplainstu, null);
			builder.setView(dialogView);
			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			alertDialog.show();
			final EditText topicname = (EditText) dialogView.findViewById(R.id.editText1);
			final EditText description = (EditText) dialogView.findViewById(R.id.editText4);
			Button add_complain_btn = (Button) dialogView.findViewById(R.id.button1);
			final Spinner spinnerType = (Spinner) dialogView.findViewById(R.id.spinnerType);
			// Relabels index 0, which pairs with the empty id, as "Select". Leaving it selected
			// keeps COMPLAINTYPE_ID empty, which the check below rejects.
			COMPLAIN_name.remove(0);
			COMPLAIN_name.add(0, "Select");
			spinnerType.setAdapter(new Spin_SubLes_Adapter(this, COMPLAIN_name));
			add_complain_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (topicname.getText().toString().matches("")) {
						Toast.makeText(getApplicationContext(), "Enter Topic Name", Toast.LENGTH_SHORT).show();
					} else if (description.getText().toString().matches("")) {
						Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
					} else if (COMPLAINTYPE_ID.matches("")) {
						Toast.makeText(getApplicationContext(), "Select Comaplain Type", Toast.LENGTH_SHORT).show();
					} else {
						// Values are copied into fields before the task starts;
						// SubmitSingleComplain reads them in doInBackground.
						TOPic_naME = topicname.getText().toString();
						DESCripTION = description.getText().toString();
						alertDialog.dismiss();
						new SubmitSingleComplain().execute();
					}

				}
			});

			spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Overwrites the shared filter id. The filter spinner's next selection will
					// replace it again.
					COMPLAINTYPE_ID = COMPLAINTYPE_id.get(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
		}
	}

	/**
	 * Background Async Task to load the complaints for the selected type and date
	 */
	class GetAllComaplain extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ComplainStuActivity.this);
			dDialog.setMessage("Loading Suggestion...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			// The lists are emptied before the request, so a failed or empty response leaves an
			// empty list rather than stale rows. The list view lets go of its adapter first, so
			// the refill on the worker thread changes no rows that it shows.
			lstvwGetHomeWork.setAdapter(null);
			COMPLAINby_id.clear();
			COMPLAIN_type.clear();
			COMPLAIN_by.clear();
			COMPLAIN_date.clear();
			COMPLAIN_message.clear();
			COMPLAIN_subject.clear();
			COMPLAIN_reply.clear();
			COMPLAIN_Seril.clear();
		}

		/**
		 * Fetch the complaints from the server
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("api_key", api_home_key));
				// The filters sent here are read at run time from fields set by the spinner, the
				// date picker or the all-dates button.
				if (role_id == 5) {
					parm.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
				}
				parm.add(new BasicNameValuePair("complain_type", COMPLAINTYPE_ID));
				parm.add(new BasicNameValuePair("date", DateSend));
				parm.add(new BasicNameValuePair("offset", "9999999"));

				// When the admin complaint flag is set, the class filter values held statically by
				// FeesAdminBeforeActivity are added to the request.
				if (HomeActivityAdmin.AdminComplain) {
					parm.add(new BasicNameValuePair("medium_id", FeesAdminBeforeActivity.i_mid));
					parm.add(new BasicNameValuePair("standard_id", FeesAdminBeforeActivity.i_std));
					parm.add(new BasicNameValuePair("semester_id", FeesAdminBeforeActivity.i_sem));
					parm.add(new BasicNameValuePair("division_id", FeesAdminBeforeActivity.i_div));
					parm.add(new BasicNameValuePair("complain_by", FeesAdminBeforeActivity.i_sub));
				}

				json = jsonParser.makeHttpRequest(API.URL_GETALLCOMPLAIN, "POST", parm);
				try {
					// Rows are added only on code 1 with a result array, one entry per list per
					// row, which keeps the lists the same length.
					if (json != null) {
						int code = json.optInt("code");
						if (code == 1) {
							JSONArray dJsonArr = json.optJSONArray("result");
							for (int i = 0; i < dJsonArr.length(); i++) {
								JSONObject dJsonOb1 = dJsonArr.optJSONObject(i);
								COMPLAIN_subject.add(dJsonOb1.optString("subject"));
								// The message is read under the server's key "massage" and the
								// same key is used when sending.
								COMPLAIN_message.add(dJsonOb1.optString("massage"));
								COMPLAIN_date.add(dJsonOb1.optString("date"));
								COMPLAIN_type.add(dJsonOb1.optString("complain_type"));
								COMPLAIN_by.add(dJsonOb1.optString("complain_by"));
								COMPLAINby_id.add(dJsonOb1.optString("c_id"));
								COMPLAIN_reply.add(dJsonOb1.optString("reply"));
								COMPLAIN_Seril.add(dJsonOb1.optString("id"));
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
		 * A null response leaves the list with no adapter and no message.
		 */
		protected void onPostExecute(final String file_url) {
			dDialog.dismiss();
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {
					Intent loggedin_status = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loggedin_status);
					finish();
				} else {
					// When no data is found, the message depends on whether the filter date equals
					// today in yyyy-MM-dd form. DateSend "0" (all dates) never matches, so it
					// shows the "That day" text.
					if (json.toString().contains("Sorry No Data Found")) {
						Calendar c = Calendar.getInstance();
						String cd = dateFormatter2.format(c.getTime());
						Log.e("Current-" + cd, "Select-" + DateSend);
						if (cd.equals(DateSend)) {
							Toast.makeText(getApplicationContext(), "Today is no Suggestion", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "That day is no Suggestion", Toast.LENGTH_SHORT).show();
						}

					}
					// Runs for an empty result too, which binds an empty list.
					setcomplainAdapter();
				}
			}
		}
	}

	class SubmitSingleComplain extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;
		/**
		 * Kept as a field so onPostExecute can tell success (1) from other codes after the worker
		 * thread finishes.
		 */
		int code;

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ComplainStuActivity.this);
			dDialog.setMessage("Submit Complaint...");
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		/**
		 * Send the new complaint to the server
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					parm.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
				}
				// Sends the type chosen in the add form, which has been checked as non-empty.
				parm.add(new BasicNameValuePair("complain_type", COMPLAINTYPE_ID));
				parm.add(new BasicNameValuePair("subject", TOPic_naME));
				parm.add(new BasicNameValuePair("massage", DESCripTION));

				json = jsonParser.makeHttpRequest(API.URL_INSERTCOMPLAIN, "POST", parm);
				try {
					if (json != null) {
						code = json.optInt("code");
						if (code == 1) {
							System.out.println("Adding Successfully Suggestion");
						} else {
							System.out.println("Something may be wrong !!");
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

		protected void onPostExecute(final String file_url) {
			dDialog.dismiss();
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {
					Intent loggedin_status = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loggedin_status);
					finish();
				} else if (code == 1) {
					alertDialog.dismiss();
					// Both filters are reset to "" before the spinner is rebound. Setting a new
					// adapter normally reports position 0 as selected, which reloads the list with
					// the empty type.
					COMPLAINTYPE_ID = "";
					DateSend = "";
					Toast.makeText(getApplicationContext(), "Suggestion Added...", Toast.LENGTH_SHORT).show();
					spin_adp_sub();
				}
			}
		}
	}

	class SubmitSingleComplainReply extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(ComplainStuActivity.this);
			dDialog.setMessage("Add Complaint Reply...");
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		/**
		 * Send the reply to the server
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("api_key", api_home_key));
				// The reply targets the complaint through its own id ("data_id") and the
				// complainer's id ("user_id"), both taken from the tapped row.
				parm.add(new BasicNameValuePair("reply", reply));
				parm.add(new BasicNameValuePair("user_id", complainby_id));
				parm.add(new BasicNameValuePair("data_id", complain_id));

				json = jsonParser.makeHttpRequest(API.URL_ADD_REPLY, "POST", parm);
				try {
					if (json != null) {
						int code = json.optInt("code");
						if (code == 1) {
							System.out.println("Adding Successfully reply");
						} else {
							System.out.println("Something may be wrong !!");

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

		protected void onPostExecute(final String file_url) {
			dDialog.dismiss();
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {
					Intent loggedin_status = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loggedin_status);
					finish();
				} else if (json.toString().contains("Reply Successfully")) {
					alertDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Reply Added...", Toast.LENGTH_SHORT).show();
					new GetAllComaplain().execute();
				}
			}
		}
	}
}
