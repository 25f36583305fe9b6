/*
 * Shows homework fetched by POST, filtered by subject and date, with a detail dialog for each
 * entry. On create it reads the API key and role from preferences, sizes the header columns, sets
 * the date button to today and starts the subject fetch. That fetch fills the subject spinner, and
 * selecting a subject sets subject_ID and starts a homework fetch. Picking a date or pressing the
 * all-dates button also refetches, with DateSend as the date filter shared by all three triggers.
 * Each homework fetch refills index-aligned lists that back both the list adapter and the item
 * dialog.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
 * Acts as the click listener for btnallDate, which findViewsById registers, and routes the back
 * image id to onBackPressed.
 */
public class HomeworkStuActivity extends ABaseActivity implements View.OnClickListener {
	JSONparser jsonParser = new JSONparser();
	@SuppressWarnings("unused")
	private static final String TAG_SUCCESS = "code";
	@SuppressWarnings("unused")
	private static final String TAG_MESSAGE = "message";
	TextView txtSubname;
	ListView lstvwGetHomeWork;
	/**
	 * These lists are filled in the same order by GetSingleHomework, so one index names one
	 * homework entry across all of them. Images are stored in homework_image.
	 */
	ArrayList<String> data_id = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_name = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_title = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_image = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_description = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_issue_date = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_submit_date = new ArrayList<String>();
	ArrayList<String> HOME_SUBJECT_submitted_by = new ArrayList<String>();
	ArrayList<String> homework_image = new ArrayList<String>();

	/**
	 * Names and ids stay index-aligned. Index 0 is "All Subject" with an empty id, which makes the
	 * homework request leave out subject_id.
	 */
	ArrayList<String> SUBJECT_name = new ArrayList<String>();
	ArrayList<String> SUBJECT_id = new ArrayList<String>();

	HomeWorkAdapter dHomeAdp;

	/**
	 * DateSend holds the dd-MM-yyyy date filter, or an empty string for all dates. subject_ID
	 * holds the selected spinner id, which is empty for all subjects.
	 */
	String api_home_key, subject_ID, DateSend;

	Spinner spinner_homesub;
	Spin_SubLes_Adapter dSubAdp;
	ProgressDialog dDialog;
	int selectedItem;
	Button addhomework ,btnallDate;
	Button dateSelect;
	Calendar cal;
	DatePickerDialog dDatePickerDialog;
	private SimpleDateFormat dateFormatter2;
	/**
	 * A role_id of 5 adds child_id to both requests and sends back-navigation to
	 * HomeActivityParent. A role_id of 4 sends back-navigation to HomeActivity.
	 */
	int ManualHeight,role_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_stu);
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Home work", (TextView) findViewById(R.id.toolbar_title));
		// initContent must run before the subject fetch because both requests read api_home_key
		// and role_id. findViewsById sets DateSend before any homework fetch can start.
		initContent();
		findViewsById();
		new GetSubjectLession().execute();


	}


	private void findViewsById(){
		cal = Calendar.getInstance();
		// Locale.US keeps the digits ASCII, so this string matches the picker's zero-padded output
		// and the format sent to the server.
		dateFormatter2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		dateSelect = findViewById(R.id.btnDate);
		btnallDate = findViewById(R.id.btnallDate);
		addhomework = findViewById(R.id.addhomework);
		txtSubname = (TextView) findViewById(R.id.txtSubname);
		txtSubname.setVisibility(View.GONE);
		addhomework.setVisibility(View.GONE);
		dateSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setDateTimeField();
			}
		});
		btnallDate.setOnClickListener(this);
		// Today's date is the starting filter. onPostExecute formats the same cal with this
		// formatter to tell today apart from another day.
		DateSend =  dateFormatter2.format(cal.getTime());

		dateSelect.setText(DateSend);
	}

	/**
	 * Opens a date picker that starts at today. The constructor gets a null callback because the
	 * OK button is replaced by one that reads the picker directly, builds the dd-MM-yyyy string
	 * and refetches homework.
	 */
	private void setDateTimeField() {
		Calendar newCalendar = Calendar.getInstance();
		int year 	= newCalendar.get(Calendar.YEAR);
		int month 	= newCalendar.get(Calendar.MONTH);
		int day		= newCalendar.get(Calendar.DAY_OF_MONTH);
		dateSelect.setText("All Date");
		try {
				dDatePickerDialog = new DatePickerDialog(this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null,year, month, day);
				dDatePickerDialog.setCancelable(true);
				dDatePickerDialog.setCanceledOnTouchOutside(true);
				dDatePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String d1,m1;
								int y1 = dDatePickerDialog.getDatePicker().getYear();
								// DatePicker months are zero-based, so one is added. A day or
								// month below 10 gets a leading zero, so day 7 of month 3 becomes
								// "07-03-" followed by the year.
								int m = dDatePickerDialog.getDatePicker().getMonth() + 1;
								int d = dDatePickerDialog.getDatePicker().getDayOfMonth();
								if(d > 9)	d1 = ""+d;
								else		d1 = "0"+d;
								if(m > 9)	m1 = ""+m;
								else		m1 = "0"+m;

								dateSelect.setText(d1+"-"+m1+"-"+y1); 
								// This is the same string that is shown on the button, so the
								// today check in GetSingleHomework.onPostExecute compares like
								// formats.
								DateSend = d1+"-"+m1+"-"+y1;
								new GetSingleHomework().execute();

							}
						});
				dDatePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { }
				});
				dDatePickerDialog.show();
		} catch (Exception e) { }
	}



	/**
	 * The API key defaults to an empty string and the role defaults to 0, which matches neither
	 * role branch in this class.
	 */
	public void initContent() {
		api_home_key = Pref.getStringValue(HomeworkStuActivity.this,
				getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(HomeworkStuActivity.this,
				getResources().getString(R.string.role_id), 0);

		spinner_homesub = (Spinner) findViewById(R.id.spinner1);
		lstvwGetHomeWork = (ListView) findViewById(R.id.lstvwGetLession);
		dynamicWidth();

	}

	/**
	 * Rebuilds the adapter over the current lists and installs the item-click dialog. It runs
	 * after every homework fetch except one whose response reads "Unauthorized Access".
	 */
	public void Set_homework_adapter() {
		dHomeAdp = new HomeWorkAdapter(HomeworkStuActivity.this,
				HOME_SUBJECT_name, HOME_SUBJECT_title, HOME_SUBJECT_description);
		lstvwGetHomeWork.setAdapter(dHomeAdp);

		Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Landscape gives half the width and portrait gives a third of the height.
        if(width>height)	ManualHeight = width/2;
        else ManualHeight = height/3;

		lstvwGetHomeWork
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The index is kept on the activity, so the image listener below reads the
						// same entry from homework_image.
						HomeworkStuActivity.this.selectedItem = position;

						AlertDialog.Builder  dBuilder = new AlertDialog.Builder(HomeworkStuActivity.this,R.style.CustomDialog);
						final LayoutInflater factory = getLayoutInflater();
                        final View textEntryView = factory.inflate(R.layout.dialog_photo, null);
						dBuilder.setView(textEntryView);

						final AlertDialog alertDialog = dBuilder.create();
						alertDialog.show();

						TextView txtTitle = (TextView) textEntryView.findViewById(R.id.txtTitle);
						TextView txtSubDate = (TextView) textEntryView.findViewById(R.id.txtSubDate);
						TextView txtIssuedtae = (TextView) textEntryView.findViewById(R.id.txtIssuedtae);
						TextView txtSubby = (TextView) textEntryView.findViewById(R.id.txtSubby);
						TextView txtDescription = (TextView) textEntryView.findViewById(R.id.txtDescription);
						TextView txtSubjectName = (TextView) textEntryView.findViewById(R.id.txtSubjectName);
						TextView txtImage = (TextView) textEntryView.findViewById(R.id.txtImage);

						LinearLayout ll6 = (LinearLayout) textEntryView.findViewById(R.id.ll6);
						LinearLayout ll7 = (LinearLayout) textEntryView.findViewById(R.id.ll7);

						// ll6 is always hidden in this dialog. ll7 is made visible only when the
						// entry has an image.
						ll6.setVisibility(View.GONE);
						txtSubjectName.setText(HOME_SUBJECT_name.get(selectedItem));
						txtTitle.setText(HOME_SUBJECT_title.get(selectedItem));
						txtSubDate.setText(HOME_SUBJECT_issue_date.get(selectedItem));
						txtIssuedtae.setText(HOME_SUBJECT_submit_date.get(selectedItem));
						txtSubby.setText(HOME_SUBJECT_submitted_by.get(selectedItem));
						txtDescription.setText(HOME_SUBJECT_description.get(selectedItem));

						// An image string longer than three characters counts as present. An empty
						// optString result leaves ll7 as the layout defines it.
						if (homework_image.get(selectedItem).length() > 3) {
							ll7.setVisibility(View.VISIBLE);
							txtImage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The detail dialog closes before the viewer opens, and the
									// URL is passed as the "image" extra that ImageViewerActivity
									// reads.
									alertDialog.dismiss();
									String url_image = homework_image.get(selectedItem);
									Intent in3 = new Intent(HomeworkStuActivity.this, ImageViewerActivity.class);
									in3.putExtra("image", url_image);
									startActivity(in3);

								}
							});
						}
					}

				});

	}//Set_homework_adapter

	/**
	 * Sizes the list header so that the serial column is fixed at 25dp and the other three columns
	 * share what remains of the width after three times that. For example, width 1080px at density
	 * 3 gives mHeight 75, so each other column is (1080-225)/3 = 285px.
	 */
	public void dynamicWidth() {
		TextView txtSrNo, txtChpNo, txtTopic, txtDate;
		txtSrNo = (TextView) findViewById(R.id.txtSrNo);
		txtChpNo = (TextView) findViewById(R.id.txtChpName);
		txtTopic = (TextView) findViewById(R.id.txtTopic);
		txtDate = (TextView) findViewById(R.id.txtDate);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		float val = 25;
		int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());
		val = 125;
		int mwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());

		LinearLayout.LayoutParams txtSrNoParams = new LinearLayout.LayoutParams(mHeight, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(txtSrNoParams);

		LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams((width - 3 * mHeight) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtChpNo.setLayoutParams(otherParams);
		txtTopic.setLayoutParams(otherParams);
		txtDate.setLayoutParams(otherParams);
	}

	/**
	 * Binds the subject names to the spinner, and selecting position p takes SUBJECT_id at p and
	 * refetches. Spinner also reports its initial selection, so the first homework load comes from
	 * here with "All Subject".
	 */
	public void spin_adp_sub() {
		dSubAdp = new Spin_SubLes_Adapter(HomeworkStuActivity.this, SUBJECT_name);
		spinner_homesub.setAdapter(dSubAdp);
		spinner_homesub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							subject_ID = SUBJECT_id.get(position);
							System.out.println("Select Sub = "+subject_ID);
							new GetSingleHomework().execute();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});

	}

	/**
	 * Fetches homework for the current subject_ID and DateSend and fills the index-aligned lists
	 * in the background. It uses the activity's dDialog field, while GetSubjectLession keeps its
	 * own dialog.
	 */
	class GetSingleHomework extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dDialog = new ProgressDialog(HomeworkStuActivity.this);
			dDialog.setMessage("Loading Homework...");
			dDialog.setIndeterminate(true);
			dDialog.show();
			// The list lets go of its adapter and the lists are cleared on the UI thread before the
			// background fill. Each entry of the result array adds one item to every list, keeping
			// their indices aligned for the click dialog.
			lstvwGetHomeWork.setAdapter(null);
			data_id.clear();
			HOME_SUBJECT_name.clear();
			HOME_SUBJECT_title.clear();
			HOME_SUBJECT_image.clear();
			HOME_SUBJECT_submitted_by.clear();
			HOME_SUBJECT_description.clear();
			HOME_SUBJECT_issue_date.clear();
			HOME_SUBJECT_submit_date.clear();
			homework_image.clear();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> postparams = new ArrayList<NameValuePair>();
				postparams.add(new BasicNameValuePair("api_key", api_home_key));
				// An empty subject_ID means all subjects, so the parameter is left out.
				if(!subject_ID.isEmpty()){
					postparams.add(new BasicNameValuePair("subject_id", subject_ID));
				}

				if(role_id == 5){
					// In the parent role, the child picked on the parent home screen is sent.
					postparams.add(new BasicNameValuePair("child_id",HomeActivityParent.CHILD_SELECT_ID));
				}

				// DateSend is sent even when it is empty, which is the all-dates case.
				postparams.add(new BasicNameValuePair("date", DateSend));

				postparams.add(new BasicNameValuePair("offset", "9999"));

				json = jsonParser.makeHttpRequest(API.URL_GETALLHOMEWORK, "POST", postparams);

				try {

					// Only code 1 fills the lists. Any other code, or a null response, leaves them
					// empty as onPreExecute cleared them.
					if (json != null && json.optInt("code") == 1) {
						JSONArray jsonarray = json.optJSONArray("result");// create jsonarray
						for ( int i = 0; i < jsonarray.length(); i++) { // for loop
							JSONObject jsonObject1 = jsonarray.optJSONObject(i);
							data_id.add(jsonObject1.optString("id"));
							HOME_SUBJECT_description.add(jsonObject1.optString("description"));
							HOME_SUBJECT_issue_date.add(jsonObject1.optString("issue_date"));
							HOME_SUBJECT_name.add(jsonObject1.optString("subject_name"));
							HOME_SUBJECT_submit_date.add(jsonObject1.optString("submit_date"));
							HOME_SUBJECT_submitted_by.add(jsonObject1.optString("submitted_by"));
							HOME_SUBJECT_title.add(jsonObject1.optString("title"));
							homework_image.add(jsonObject1.optString("image"));
						} // for loop
					}
				} catch (Exception e) {e.printStackTrace();}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			dDialog.dismiss();

			// The response body is matched as text rather than by code. "Unauthorized Access"
			// returns to login and closes this screen; a null json leaves the list empty.
			if (json != null) {
					if (json.toString().contains("Unauthorized Access")) {
							Intent in3 = new Intent(getApplicationContext(),LoginActivity.class);
							startActivity(in3);
							finish();
					} else {
						// The no-data case still falls through to Set_homework_adapter, so the
						// list shows empty and the click listener is reinstalled.
						if (json.toString().contains("Sorry No Data Found")) {
							// cal was captured in findViewsById, so "today" means the day the
							// activity was created. An empty DateSend, meaning all dates, takes
							// the "That day" message.
							if(dateFormatter2.format(cal.getTime()).equals(DateSend)){
								Toast.makeText(getApplicationContext(), "Congratulations !! Today is no Homework", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "Congratulations !! That day is no Homework", Toast.LENGTH_SHORT).show();
							}

						}
						Set_homework_adapter();
					}
			}

		}
	}

	/**
	 * Fetches the subject list. onPreExecute seeds index 0 with "All Subject" and an empty id, so
	 * the spinner always has one entry even if the request returns nothing.
	 */
	class GetSubjectLession extends AsyncTask<String, String, String> {
		JSONObject json;
		ProgressDialog dDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SUBJECT_name.clear();
			SUBJECT_id.clear();
			SUBJECT_name.add("All Subject");
			SUBJECT_id.add("");
			dDialog = new ProgressDialog(HomeworkStuActivity.this);
			dDialog.setMessage("Loading Subjects...");
			dDialog.setIndeterminate(true);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<NameValuePair> postparams = new ArrayList<NameValuePair>();
				postparams.add(new BasicNameValuePair("api_key", api_home_key));

				if(role_id == 5){
					postparams.add(new BasicNameValuePair("child_id",HomeActivityParent.CHILD_SELECT_ID));
				}

				json = jsonParser.makeHttpRequest(API.urL_subject, "POST", postparams);

				try {
					 // A null response throws here and is caught by the inner handler, which
					 // leaves only the seeded entry.
					 if (json.optInt("code") == 1) {
						JSONArray jsonarray = json.optJSONArray("result");// create jsonarray

						for (int i = 0; i < jsonarray.length(); i++) { // for loop
							JSONObject jsonObject1 = jsonarray.optJSONObject(i);
							SUBJECT_name.add(jsonObject1.optString("subject_name"));
							SUBJECT_id.add(jsonObject1.optString("id"));
						} // for loop
					}
				} catch (Exception e) {e.printStackTrace();}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// The spinner is bound only after both lists are complete, and its initial selection
			// then starts the first homework fetch.
			spin_adp_sub();
			dDialog.dismiss();
		}

	}
	/**
	 * Goes to the home screen for the role and closes this one. Because super is not called, any
	 * role other than 4 or 5 stays on this screen.
	 */
	@Override
	public void onBackPressed() {
		if(role_id == 5) {
			startActivity(new Intent(getApplicationContext(),HomeActivityParent.class));
			finish();
		}
		else if(role_id == 4) {
			startActivity(new Intent(getApplicationContext(),HomeActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imageView1_back){
		    onBackPressed();
		}
		else if(v.getId() == R.id.btnallDate){
			// DateSend is cleared before the check, so the filter is empty even when the button
			// already reads "All Date" and no fetch runs.
			DateSend = "";
			if (dateSelect.getText().toString().equals("All Date"))
				Toast.makeText(getApplicationContext(), "Already setted",Toast.LENGTH_SHORT).show();
			  else{
					dateSelect.setText("All Date");
					// The button text is updated first, so a second press finds "All Date" and
					// only shows the toast.
					new GetSingleHomework().execute();
			 }
		}
	}
}//Full Class
