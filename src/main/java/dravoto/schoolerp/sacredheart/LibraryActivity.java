/*
 * Fetches a library book issue report from the server and shows it in a list under a header row
 * sized to the screen. onCreate reads the stored api key and role id, sizes the header columns,
 * then starts GetLibraryBookIssueReport. That task clears four parallel lists on the UI thread and
 * fills them in the background from the response's "result" array. On completion it either sends
 * the user to login or binds the lists to the adapter. Entry i of each list describes the same
 * book, so the lists must be filled together and stay the same length.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.LibraryAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryActivity extends ABaseActivity {

    /**
     * Created in onPreExecute and dismissed in onPostExecute; AsyncTask runs these in that order,
     * so the field is set before it is dismissed.
     */
    ProgressDialog dDialog;
    ListView lstvwGetbooklist;
    LibraryAdapter libraryAdapter;
    /**
     * Computed in Set_leave_adapter as half the screen width in landscape or a third of the height
     * otherwise.
     */
    int ManualHeight;
    String api_home_key;
    /**
     * Defaults to 0 when nothing was stored, which leaves onBackPressed with no home screen to
     * open.
     */
    int role_id;

    ArrayList<String> book_title = new ArrayList<>();

    ArrayList<String> issue_date = new ArrayList<>();

    ArrayList<String> return_date = new ArrayList<>();

    ArrayList<String> submit_date = new ArrayList<>();

    JSONparser jsonParser = new JSONparser();

    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Library Book Reports", (TextView) findViewById(R.id.toolbar_title));

        // An empty string is used when no key is stored, and the request is still sent with it.
        api_home_key = Pref.getStringValue(LibraryActivity.this, getResources().getString(R.string.api_key),"");
        role_id = Pref.getIntValue(LibraryActivity.this, getResources().getString(R.string.role_id), 0);

        lstvwGetbooklist = (ListView) findViewById(R.id.lstvwGetbooklist);
        // Must come after setContentView because it looks up the header views by id.
        dynamicWidth();

        // Started once per onCreate, so re-creating the activity sends a new request.
        new GetLibraryBookIssueReport().execute();
    }



    public void Set_leave_adapter() {
        // The lists are passed in the order title, issue, submit, return.
        libraryAdapter = new LibraryAdapter(this, book_title,issue_date,submit_date,return_date);
        lstvwGetbooklist.setAdapter(libraryAdapter);


        Display display = getWindowManager().getDefaultDisplay();
        int ManualWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // For example, a 1920x1080 landscape display gives 1920/2 = 960, and a 1080x1920 portrait
        // one gives 1920/3 = 640.
        if (ManualWidth > displayHeight) {
            ManualHeight = ManualWidth / 2;

        } else {
            ManualHeight = displayHeight / 3;
        }


    }



    public void dynamicWidth() {
        TextView txtSrNo = (TextView) findViewById(R.id.txtSrNo);
        TextView tvTitle = (TextView) findViewById(R.id.txttitle);
        TextView tvDescription = (TextView) findViewById(R.id.txtDescription);
        TextView txtstartdate = (TextView) findViewById(R.id.txtstartdate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // These convert 25dp and 125dp to pixels by screen density; at density 2.0 that is 50 and
        // 250 px.
        int TxtsrNowidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int TxttDivsionwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        txtSrNo.setLayoutParams(new LinearLayout.LayoutParams(TxtsrNowidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title column gets the width left after subtracting the computed widths; at 1080 px
        // and density 2.0 that is 1080 - (50 + 50 + 250 + 250) = 480.
        tvTitle.setLayoutParams(new LinearLayout.LayoutParams(width - (TxtsrNowidth + TxtsrNowidth + TxttDivsionwidth + TxttDivsionwidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        tvDescription.setLayoutParams(new LinearLayout.LayoutParams(TxttDivsionwidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtstartdate.setLayoutParams(new LinearLayout.LayoutParams(TxttDivsionwidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBackPressed() {
        // Stays null for any role other than 3, 4 or 5, in which case only finish() runs.
        Intent go = null;

        if (role_id==3)
        {
            go=new Intent(getApplicationContext(), HomeActivity_teacher.class);
        }

        else if (role_id==4)
        {
            go = new Intent(getApplicationContext(), HomeActivity.class);
        }
        else if (role_id==5)
        {
            go=new Intent(getApplicationContext(), HomeActivityParent.class);
        }

        if (go != null) {
            startActivity(go);
        }
        // Runs on every path, so this screen is always closed on back.
        finish();
    }

    class GetLibraryBookIssueReport extends AsyncTask<String, String, String> {
        JSONObject json;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(LibraryActivity.this);
            dDialog.setMessage("Loading Library Book Issue Report...");
            dDialog.setIndeterminate(true);
            dDialog.show();

            // Cleared on the UI thread before the background fill, so running the task again does
            // not append duplicate rows.
            book_title.clear();
            issue_date.clear();
            submit_date.clear();
            return_date.clear();


        }

        @Override
        protected String doInBackground(String... args) {


            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("offset", "99999"));

                json = jsonParser.makeHttpRequest(
                        API.URL_GET_BORROW_BOOK, "POST", params);

                try {

                    // Only code 1 is parsed; optInt returns 0 when "code" is absent, which leaves
                    // the lists empty.
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {

                        JSONArray result = json.optJSONArray("result");

                        // A missing "result" array or a non-object element throws here. The catch
                        // below logs it, and any rows added before the failure remain.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.optJSONObject(i);

                            // optString yields an empty string for a missing key, so each row
                            // still gets four values and the lists stay aligned.
                            String book_title_val = c.optString("name");
                            String book_issue_val = c.optString("issue_date");
                            String book_submit_val = c.optString("submit_date");
                            String book_return_val = c.optString("return_date");

                            book_title.add(book_title_val);
                            issue_date.add(book_issue_val);
                            submit_date.add(book_submit_val);
                            return_date.add(book_return_val);

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is not used; onPostExecute reads the json field instead.
            return null;
        }

        /**
         * Updating parsed JSON data into ListView
         */
        @Override
        protected void onPostExecute(String file_url) {

            super.onPostExecute(file_url);
            // Dismissed before the result is checked, so the dialog closes on every outcome.
            dDialog.dismiss();

            // With a null response nothing further happens and no adapter is bound.
            if (json != null) {
                // The match runs on the whole serialized response, so the phrase anywhere in the
                // JSON sends the user to login.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(logout);
                    finish();
                } else {
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is bound even after the no-data toast, which shows an empty
                    // list.
                    Set_leave_adapter();
                }
            }
        }

    }
}
