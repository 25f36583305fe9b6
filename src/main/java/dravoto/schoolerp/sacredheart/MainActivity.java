/*
 * Splash screen that checks connectivity, then after three seconds sends the stored api key to the
 * server to check it and routes the user. onCreate loads the splash image. If a network is active,
 * it schedules AttemptLogin with the key and role id read at that moment; otherwise it shows an
 * alert that cannot be cancelled. A code of 1 opens the home screen for the stored role, code 0
 * with a response opens SplashScreen2, and a null response shows a toast. Routing uses the role
 * from preferences, not one from the response.
 */
package dravoto.schoolerp.sacredheart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    String app_api_key;
    int role_id;
    JSONparser jsonParser = new JSONparser();
    ImageView splash_bg;

    private static final String TAG_SUCCESS = "code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialized before any other Firebase use in this screen.
        FirebaseApp.initializeApp(this);

        splash_bg = (ImageView)findViewById(R.id.splash_bg);
        Glide.with(getApplicationContext()).load(R.drawable.splash_screen).into(splash_bg);
        if (isConnected()) {

            /*****************
             * Showing splashscreen while moving to the next activity
             ***********************/

            final Handler handler = new Handler();
            // Preferences are read inside the runnable, so the key and role are the values stored
            // when the 3000 ms delay ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    app_api_key = Pref.getStringValue(MainActivity.this, getResources().getString(R.string.api_key), "");
                    role_id = Pref.getIntValue(MainActivity.this, getResources().getString(R.string.role_id), 0);
                    new AttemptLogin().execute();
                }
            }, 3000);


        } else {
            // Without a connection no request is made, and the activity stays on the splash behind
            // the alert.
            showAlertDialog(this, "No Internet Connection", "Your device doesn't have internet Access...!!!!", false);

        }
    }


    /**
     * Function to display simple Alert Dialog
     *
     * @param context             - application context
     * @param title               - alert dialog title
     * @param message             - alert message
     */

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.oops);
        // Not cancellable, so only OK closes it; closing it leaves the splash showing and nothing
        // is retried.
        alertDialog.setCancelable(false);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                alertDialog.cancel();


            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    // Function to check for internet Connection using ConnectivityManager class.

    public boolean isConnected() {

        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager ConnMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports it is connected; every other
        // case returns false.
        if (ConnMgr != null) {
            // Get details on the currently active default data network
            NetworkInfo networkInfo = ConnMgr.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.isConnected())
                    return true;
                else
                    return false;
            } else if (networkInfo == null)
                return false;
        }

        return false;
    }

    class AttemptLogin extends AsyncTask {
        JSONObject json;
        /**
         * Stays 0 when the response is null or has no "code".
         */
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected Object doInBackground(Object... arg0) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            // Sends an empty key when none is stored.
            params.add(new BasicNameValuePair("api_key", app_api_key));

            json = jsonParser.makeHttpRequest(API.url_login_check, "POST", params);

            try {
                if (json != null) {
                    code = json.optInt(TAG_SUCCESS);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The returned object is not read; onPostExecute uses the json and code fields.
            return json;


        }

        protected void onPostExecute(Object object) {
            super.onPostExecute(object);


            if (code == 1) {
                // Stores 0 when "appversion" is absent.
                Pref.setIntValue(MainActivity.this, "appversion", json.optInt("appversion"));
                // The role comes from preferences; a role outside 2 to 6, such as the default 0,
                // opens nothing and the splash stays.
                if (role_id == 2) {
                    Intent go = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                    startActivity(go);
                    finish();
                } else if (role_id == 3) {
                    Intent go = new Intent(getApplicationContext(), HomeActivity_teacher.class);
                    startActivity(go);
                    finish();
                }
                else if (role_id == 4) {
                    Intent go = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(go);
                    finish();
                }
                else if (role_id == 5) {
                    Intent go = new Intent(getApplicationContext(), HomeActivityParent.class);
                    startActivity(go);
                    finish();
                }
                else if (role_id == 6) {
                    Intent go = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
                    startActivity(go);
                    finish();
                }
            } else if (code == 0 && json != null) {
                Intent go = new Intent(getApplicationContext(), SplashScreen2.class);
                startActivity(go);
                finish();
            }
             else if (json == null) {
                Toast.makeText(MainActivity.this, "Network Problem", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
