/*
 * Loads a lesson-plan table filtered by a chosen subject and month. onCreate starts two background
 * requests that fill the subject and month lists, each with a placeholder at index 0, and binds a
 * spinner adapter unless the reply holds an unauthorized or no-data message. Once both spinners
 * show a real choice, either selection listener starts a third request with the chosen subject's
 * id and month text. That request refills three parallel lists (chapter, topic, date), where index
 * i of each describes one row, and then rebinds the list view. Back navigation replaces this
 * screen with the home screen.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.LessionPlanAdapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_MonLes_Adapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_SubLes_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllLessonActivity extends ABaseActivity {
    JSONparser jsonParser = new JSONparser();
    Spinner spinSelectSubject, spinSelectMonth;
    ListView lstvwGetLession;
    private static final String TAG_SUCCESS = "code";
    Spin_SubLes_Adapter dSubAdp;
    Spin_MonLes_Adapter dMonAdp;
    LessionPlanAdapter dLessPlanAdp;
    /**
     * Current spinner texts, compared against the placeholder strings to decide whether both a
     * subject and a month have been picked.
     */
    String sname, mname;

    /**
     * Kept in step with SUBJECT_ID, so a spinner position indexes both lists; index 0 holds the
     * placeholder with an empty id.
     */
    ArrayList<String> SUBJECT_NAME = new ArrayList<>();
    ArrayList<String> SUBJECT_ID = new ArrayList<>();
    ArrayList<String> MONTH_NAME = new ArrayList<>();
    /**
     * Parallel row lists for the table, cleared at the start of each lesson-plan request and read
     * by LessionPlanAdapter.
     */
    ArrayList<String> Chapter_NAME = new ArrayList<>();
    ArrayList<String> Topic_NAME = new ArrayList<>();
    ArrayList<String> Date_NAME = new ArrayList<>();

    JSONArray JSONARRAYSUBJECT, JSONARRAYMONTH;
    /**
     * Holds the subject spinner position, not the server id; the id is looked up in SUBJECT_ID
     * when the lesson plan is requested.
     */
    int subject_ID;
    /**
     * Read from preferences with "" as the fallback and sent as api_key with all three requests.
     */
    String api_home_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_lesson);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Lesson Plan", (TextView) findViewById(R.id.toolbar_title));
        // Read before the tasks start because their doInBackground methods post this key.
        api_home_key = Pref.getStringValue(GetAllLessonActivity.this, this.getResources().getString(R.string.api_key), "");
        spinSelectSubject = (Spinner) findViewById(R.id.spinSelectSubject);
        spinSelectMonth = (Spinner) findViewById(R.id.spinSelectMonth);
        lstvwGetLession = (ListView) findViewById(R.id.lstvwGetLession);

        // Both requests run at once, each showing its own non-cancelable progress dialog.
        new GetSubSpinner().execute();
        new GetMonSpinner().execute();
        dynamicWidth();

        // These assignments run before any selection callback, since the spinner adapters are only
        // bound later in onPostExecute on the main thread.
        sname = "Select Subject";
        mname = "Select Month";
    }


    /**
     * Gives the serial-number header 50 px and splits the screen width less 150 px evenly among
     * the other three headers. For example, a width of 1080 px leaves 930, so each column gets 310
     * px.
     */
    public void dynamicWidth() {
        TextView txtSrNo = (TextView) findViewById(R.id.txtSrNo);
        TextView txtChpName = (TextView) findViewById(R.id.txtChpName);
        TextView txtTopic = (TextView) findViewById(R.id.txtTopic);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        width = width - 150;
        int srnowidth = 50;

        LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(srnowidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtSrNo.setLayoutParams(param0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtChpName.setLayoutParams(param);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtTopic.setLayoutParams(param1);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtDate.setLayoutParams(param2);

    }

    /**
     * Rebuilds the adapter from the current row lists; called after every lesson-plan response
     * that is not null.
     */
    public void Set_lession_adapter() {
        dLessPlanAdp = new LessionPlanAdapter(GetAllLessonActivity.this, Chapter_NAME, Topic_NAME, Date_NAME);
        lstvwGetLession.setAdapter(dLessPlanAdp);
    }

    /**
     * The spinner reports its first selection, position 0, after the adapter is set; that is the
     * placeholder, so no request starts.
     */
    public void spin_adp_sub() {
        dSubAdp = new Spin_SubLes_Adapter(GetAllLessonActivity.this, SUBJECT_NAME);
        spinSelectSubject.setAdapter(dSubAdp);
        spinSelectSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                sname = SUBJECT_NAME.get(position);
                // Works as an index into SUBJECT_ID because both lists were filled together with
                // the placeholder at 0.
                subject_ID = position;
                if (!mname.equals("Select Month") && !sname.equals("Select Subject")) {
                    new GetMonthSubjectLessionPLan().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * The chosen month text is sent unchanged as the month parameter of the lesson-plan request.
     */
    public void spin_adp_mon() {
        dMonAdp = new Spin_MonLes_Adapter(GetAllLessonActivity.this, MONTH_NAME);
        spinSelectMonth.setAdapter(dMonAdp);
        spinSelectMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                mname = MONTH_NAME.get(position);
                if (!sname.equals("Select Subject") && !mname.equals("Select Month")) {
                    new GetMonthSubjectLessionPLan().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent next = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(next);
        finish();
    }


    /**
     * Fetches subjects by posting the key and an offset to the subject endpoint and appending each
     * result's name and id.
     */
    class GetSubSpinner extends AsyncTask<String, String, String> {
        JSONObject jsonObj;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(GetAllLessonActivity.this);
            dDialog.setMessage("Loading Subjects...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            // Adding the placeholder and its empty id before the network call makes both lists
            // start with matching entries at index 0.
            SUBJECT_NAME.add("Select Subject");
            SUBJECT_ID.add("");
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("offset", "9999"));
                jsonObj = jsonParser.makeHttpRequest(API.urL_subject, "POST", params);
                try {
                    // If the response is null or lacks "code", the exception is caught here and
                    // the lists keep only what was already in them.
                    int success = jsonObj.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONARRAYSUBJECT = jsonObj.optJSONArray("result");
                        // Name and id are appended together for each result; optString gives ""
                        // for a missing key, so the lists stay aligned.
                        for (int i = 0; i < JSONARRAYSUBJECT.length(); i++) {
                            JSONObject subObject = JSONARRAYSUBJECT.optJSONObject(i);
                            SUBJECT_NAME.add(subObject.optString("subject_name"));
                            SUBJECT_ID.add(subObject.optString("id"));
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
            dDialog.dismiss();
            // A null response only dismisses the dialog, leaving the subject spinner without an
            // adapter.
            if (jsonObj != null) {
                // Matches the phrase anywhere in the serialized JSON text; an unauthorized reply
                // sends the user to login and closes this screen.
                if (jsonObj.toString().contains("Unauthorized Access")) {
                    Intent next = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(next);
                    finish();
                } else if (jsonObj.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    spin_adp_sub();

                }
            }
        }
    }

    class GetMonSpinner extends AsyncTask<String, String, String> {
        JSONObject jsonObj;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before adding the placeholder keeps "Select Month" at index 0 on every run.
            MONTH_NAME.clear();
            MONTH_NAME.add("Select Month");
            dDialog = new ProgressDialog(GetAllLessonActivity.this);
            dDialog.setMessage("Loading Months...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                jsonObj = jsonParser.makeHttpRequest(API.URL_GETALLMONTHLESSION, "POST", params);
                try {
                    int success = jsonObj.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONARRAYMONTH = jsonObj.optJSONArray("result");
                        for (int i = 0; i < JSONARRAYMONTH.length(); i++) {
                            JSONObject mnObject = JSONARRAYMONTH.optJSONObject(i);
                            // The lesson_month text is both the spinner label and the value later
                            // posted as month.
                            MONTH_NAME.add(mnObject.optString("lesson_month"));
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
            dDialog.dismiss();
            if (jsonObj != null) {
                if (jsonObj.toString().contains("Unauthorized Access")) {
                    Intent next = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(next);
                    finish();
                } else if (jsonObj.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                spin_adp_mon();
                }
            }
        }
    }

    /**
     * Fetches lesson rows for the selected subject id and month and shows them in the list view.
     */
    class GetMonthSubjectLessionPLan extends AsyncTask<String, String, String> {
        JSONObject LessionPLan;
        ProgressDialog dDialog;
        JSONArray jArraySubject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(GetAllLessonActivity.this);
            dDialog.setMessage("Loading LessionPlans...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            // Clearing before the request means the table shows only the rows of the newest
            // response.
            Chapter_NAME.clear();
            Topic_NAME.clear();
            Date_NAME.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The placeholder at position 0 never reaches here, since the listeners only start
                // this task when both selections differ from their placeholders.
                params.add(new BasicNameValuePair("subject_id", SUBJECT_ID.get(subject_ID)));
                params.add(new BasicNameValuePair("month", mname));
                LessionPLan = jsonParser.makeHttpRequest(API.URL_GETALLLESSIONPLAN, "POST", params);
                try {
                    // Rows are added only when code is 1; otherwise the cleared lists stay empty.
                    if (LessionPLan != null && LessionPLan.getInt(TAG_SUCCESS) == 1) {
                        jArraySubject = LessionPLan.optJSONArray("result");
                        for (int i = 0; i < jArraySubject.length(); i++) {
                            JSONObject subObject = jArraySubject.optJSONObject(i);
                            Chapter_NAME.add(subObject.optString("chapter_name"));
                            Topic_NAME.add(subObject.optString("topic_name"));
                            // The raw date passes through Utils.parseDateonlyToddMMyyyy, and its
                            // result is what the date column shows.
                            String gstdatetime = Utils.parseDateonlyToddMMyyyy(subObject.optString("date"));
                            Date_NAME.add(gstdatetime);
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
            dDialog.dismiss();
            // The adapter is rebuilt whenever a response object exists, even when code is not 1,
            // so an empty table then replaces the earlier rows.
            if (LessionPLan != null) {
                Set_lession_adapter();
            }
        }
    }
}
