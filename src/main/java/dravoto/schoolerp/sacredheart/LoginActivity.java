/*
 * Collects a username, password and school key, posts them with a push-notification token to the
 * login endpoint, and opens the home screen for the returned role. onClick checks the trimmed
 * fields, stores them in Const and starts AttemptLogin. When code is 1, the task saves the api
 * key, credentials, role id, profile picture and display name to preferences. onPostExecute then
 * picks the destination from role_id. The login button is disabled from the click until the
 * outcome is known, and each path that stays on this screen re-enables it.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText pwd, Email, schoolkey;
    Button login;
    int code, user_id, profile_pic;
    String dName, dPass, fcmtoken, dKey, user_name;
    /**
     * Static, so it is shared by every instance of this activity; it is cleared at the start of
     * each attempt.
     */
    static final HashMap<String, String> start = new HashMap<>();

    // JSON parser class
    JSONparser jsonParser = new JSONparser();

    private static final String LOGIN_URL = API.url_login;

    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        toolbar_title.setText("Login");
        // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Email = (EditText) findViewById(R.id.loginEmail);
        pwd = (EditText) findViewById(R.id.loginPassword);
        schoolkey = (EditText) findViewById(R.id.school_key);
        login = (Button) findViewById(R.id.btnLogin);
        login.setOnClickListener(this);
        // Prefilled from values saved by the last successful login; a field is empty when nothing
        // was saved.
        Email.setText(Pref.getStringValue(LoginActivity.this, "username", ""));
        pwd.setText(Pref.getStringValue(LoginActivity.this, "password", ""));
        schoolkey.setText(Pref.getStringValue(LoginActivity.this, "school_key", ""));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Treats the toolbar up arrow like back, which leads to SplashScreen2.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnLogin) {
            login.setText("Loading...");
            // Disabling the button stops a second AttemptLogin from starting while one is still
            // running.
            login.setEnabled(false);
            fcmtoken = Pref.getStringValue(LoginActivity.this, getString(R.string.FCM_TOKEN), "");
            // The stored token is used first; the Firebase instance token is the fallback only
            // when the stored one is empty.
            if (fcmtoken.isEmpty())
                fcmtoken = FirebaseInstanceId.getInstance().getToken();


            Const.username = Email.getText().toString().trim();
            Const.pass = pwd.getText().toString().trim();
            Const.schoolkey = schoolkey.getText().toString().trim();

            // All three fields must be non-empty after trimming; for example, a password made only
            // of spaces is rejected.
            if (Const.username.length() > 0 && Const.pass.length() > 0 && Const.schoolkey.length() > 0) {
                new AttemptLogin().execute();
            } else {
                login.setText("Login");
                login.setEnabled(true);
                Toast.makeText(getApplicationContext(),"Please fillup field...",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to SplashScreen2, with a reverse slide animation.
        startActivity(new Intent(getApplicationContext(), SplashScreen2.class));
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    class AttemptLogin extends AsyncTask {
        JSONObject json;
        /**
         * Stays 0 unless the response has code 1, and any value outside 2 to 6 keeps the user on
         * this screen.
         */
        int role_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            start.clear();

        }

        /**
         * Runs on the UI thread and decides by the json field and role_id, not by the message
         * returned from doInBackground.
         */
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            if (json != null) {
                // Matched against the whole serialized response text, not a specific field.
                if (json.toString().contains("Invalid UserName And Password")) {
                    Toast.makeText(getApplicationContext(), "Invalid username or passowrd", Toast.LENGTH_SHORT).show();
                    login.setText("Login");
                    login.setEnabled(true);

                } else {
                    // Role 2 opens HomeActivityAdmin, 3 opens HomeActivity_teacher, 4 opens
                    // HomeActivity, 5 opens HomeActivityParent and 6 opens
                    // HomeActivityNonTeachingStaff; each one closes this screen.
                    if (role_id == 2) {
                        Intent go = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                        startActivity(go);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else if (role_id == 3) {
                        Intent go = new Intent(getApplicationContext(), HomeActivity_teacher.class);
                        startActivity(go);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else if (role_id == 4) {
                        Intent go = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(go);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else if (role_id == 5) {
                        Intent go = new Intent(getApplicationContext(), HomeActivityParent.class);
                        startActivity(go);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else if (role_id == 6) {
                        Intent go = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
                        startActivity(go);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    else {
                        // Reached for any other role, including 0 when code was not 1; the button
                        // is re-enabled and no message is shown.
                        login.setEnabled(true);
                        login.setText("Login");
                    }
                }
            } else {
                // A null response shows a network toast and re-enables the button.
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
                login.setText("Login");
                login.setEnabled(true);
            }

        }


        protected Object doInBackground(Object... arg0) {

            // Building Parameters
            dName = Email.getText().toString().trim();
            // The values are read again from the fields rather than taken from the Const values
            // set in onClick.
            dPass = pwd.getText().toString().trim();
            dKey = schoolkey.getText().toString().trim();
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", dName));
                params.add(new BasicNameValuePair("password", dPass));
                params.add(new BasicNameValuePair("school_key", dKey));
                // Sends the push-notification token chosen in onClick.
                params.add(new BasicNameValuePair("gcm_id", fcmtoken));

                json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);

                if (json != null) {
                    // optInt gives 0 when "code" is absent, so no values are saved.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        role_id = json.optInt("role_id");
                        // getString throws when "api_key" is absent; by then role_id is already
                        // set, and the catch below logs the exception.
                        Pref.setStringValue(LoginActivity.this, getString(R.string.api_key), json.getString("api_key"));
                        Pref.setStringValue(LoginActivity.this, "username", dName);
                        Pref.setStringValue(LoginActivity.this, "password", dPass);
                        Pref.setStringValue(LoginActivity.this, "school_key", dKey);
                        // Saved under the same key that LibraryActivity and MainActivity read
                        // back.
                        Pref.setIntValue(LoginActivity.this, getResources().getString(R.string.role_id), role_id);
                        Pref.setStringValue(LoginActivity.this, Const.PREF_USERPROFILEPIC, json.optString("profile"));
                        Pref.setStringValue(LoginActivity.this, Const.PREF_USERNAME, json.optString("name"));

                        // The returned message is not read by onPostExecute.
                        return json.getString(TAG_MESSAGE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

    }

}
