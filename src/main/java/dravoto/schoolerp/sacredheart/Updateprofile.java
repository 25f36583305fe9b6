/*
 * Lets the user edit and submit their profile details. onCreate reads the stored API key, binds
 * eight text fields and makes the update control start the update task when clicked. The task
 * posts the API key and the current text of every field to the update endpoint, keeps the reply in
 * json and returns the server message. On completion, an unauthorized reply goes to login, a code
 * of 1 goes to the profile screen, and any other reply shows the message; back always returns to
 * the profile screen.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Updateprofile extends ABaseActivity implements View.OnClickListener {
	EditText fname, mname, lname, dob, gender, contact, address, email;
	TextView upadte;
	ProgressDialog pDialog;
	JSONparser jsonParser = new JSONparser();
	/**
	 * Holds the reply of the most recent update request, or null if the request returned null.
	 */
	JSONObject json;
	String api_home_key;
	int code;
	private static final String Update_URL = API.urL_updateprofile;
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";

	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
		startActivity(i);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateprofile);
		setupStausBarAndTItle();

		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Update Profile",
				(TextView) findViewById(R.id.toolbar_title));

		api_home_key = Pref.getStringValue(Updateprofile.this, getResources()
				.getString(R.string.api_key), "");

		fname = (EditText) findViewById(R.id.editText1);
		mname = (EditText) findViewById(R.id.editText2);
		lname = (EditText) findViewById(R.id.editText3);
		dob = (EditText) findViewById(R.id.editText4);
		gender = (EditText) findViewById(R.id.editText5);
		contact = (EditText) findViewById(R.id.editText6);
		address = (EditText) findViewById(R.id.editText7);
		email = (EditText) findViewById(R.id.editText8);

		upadte = (TextView) findViewById(R.id.imgbtn_update);
		// Forced visible here, whatever the layout sets.
		upadte.setOnClickListener(this);
		upadte.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Only the update control is handled, and each click starts a new update task.
		switch (v.getId()) {

		case R.id.imgbtn_update:
			new update().execute();

			break;
		}

	}

	class update extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Updateprofile.this);
			pDialog.setMessage("Updating profile...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			Log.e("login url", Update_URL + "login url");
			// Every field is sent exactly as typed, empty strings included; nothing is checked
			// before posting.
			String firstname = fname.getText().toString();
			String midname = mname.getText().toString();
			String lastname = lname.getText().toString();
			String d_o_b = dob.getText().toString();
			String gend = gender.getText().toString();
			String contacta = contact.getText().toString();
			String address1 = address.getText().toString();
			String email1 = email.getText().toString();

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("api_key",
						api_home_key));
				nameValuePairs.add(new BasicNameValuePair("first_name",
						firstname));
				nameValuePairs
						.add(new BasicNameValuePair("middle_name", midname));
				nameValuePairs
						.add(new BasicNameValuePair("last_name", lastname));
				nameValuePairs.add(new BasicNameValuePair("dob", d_o_b));
				nameValuePairs.add(new BasicNameValuePair("gender", gend));
				nameValuePairs.add(new BasicNameValuePair("contact1",
						contacta));
				nameValuePairs
						.add(new BasicNameValuePair("address", address1));
				nameValuePairs.add(new BasicNameValuePair("email", email1));

				Log.d("request!", "starting");
				// Posting user data to script
				json = jsonParser.makeHttpRequest(Update_URL, "POST",
						nameValuePairs);
				// Both branches return the server message. onPostExecute decides from the json
				// field and shows the message when the update is refused.
				if (json != null) {
					// json success element
					if (json.optInt(TAG_SUCCESS) == 1) {
						// If the reply has no message, getString throws, the catch logs it and the
						// task returns null; the screen change still follows the code field.
						return json.getString(TAG_MESSAGE);
					} else {
						Log.d("Login Failure!", json.getString(TAG_MESSAGE));
						return json.getString(TAG_MESSAGE);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void onPostExecute(String file_url) {

			pDialog.dismiss();

			// If there is no response at all, the dialog closes and the user stays on this screen.
			// A refused update shows the server's message and keeps what was entered.
			if (json != null) {
				// Checked first against the whole reply text, so an unauthorized reply goes to
				// login even when its code field is 1.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();

				} else if (json.optInt(TAG_SUCCESS) == 1) {
					Intent i = new Intent(getApplicationContext(),
							ProfileActivity.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), file_url, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
