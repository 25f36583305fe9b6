/*
 * Builds a screen where the user narrows period details by medium, standard, semester and
 * division, then opens PeriodDetailsActivity. Medium choices load first from API.urL_medium.
 * Picking a medium starts a chain of three background requests: Getstd, then GetSem, then GetDiv,
 * each started from the previous one's onPostExecute. Each request fills a pair of parallel lists,
 * display names and ids, that begin with a placeholder at index 0. The fields pDialog and json are
 * shared by every task in the chain, so the tasks must run one after another.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.MediumAdapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each spinner listener maps the selected position to the same index in its name list and id list.
 * The choices are stored in the static i_* and s_* fields.
 */
public class PeriodDetailsFilterActivity extends ABaseActivity implements View.OnClickListener {

    MediumAdapter adapter;
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    Spinner spinner_std, spinner_sem, spinner_div;
    Button periodlist;
    Spinner sp_medium;
    /**
     * Static, so the last chosen ids belong to the class rather than to one screen instance and
     * stay set after this activity finishes.
     */
    static String i_std, i_sub, i_div, i_sem, i_mid;
    String s_std, s_div, s_sem, s_mid;
    String api_key;
    static JSONArray jArray;
    /**
     * Static result lists that initContent empties each time the screen is built; nothing in this
     * class adds to them.
     */
    static ArrayList<String> PERIOD_SUBJECT_name = new ArrayList<>();
    static ArrayList<String> PERIOD_standard_name = new ArrayList<>();
    static ArrayList<String> PERIOD_description = new ArrayList<>();
    static ArrayList<String> PERIOD_IMAGE = new ArrayList<>();
    static ArrayList<String> PERIOD_date = new ArrayList<>();
    static ArrayList<String> PERIOD_medium_name = new ArrayList<>();
    static ArrayList<String> PERIOD_submitted_by = new ArrayList<>();
    static ArrayList<String> PERIOD_division_name = new ArrayList<>();
    /**
     * One dialog field shared by all tasks. A later task that creates a dialog replaces the
     * reference to the earlier one.
     */
    ProgressDialog pDialog;
    /**
     * Holds the response of whichever request ran last. GetDiv.onPostExecute therefore sees the
     * division response, not the standard or semester one.
     */
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Last selected spinner positions for division, standard and semester; dsub is never assigned
     * here.
     */
    int ddiv, dsta, dsem, dsub;
    /**
     * Parallel pairs: index n of a name list and index n of its id list describe the same row, and
     * index 0 is always the "Select …" placeholder.
     */
    ArrayList<String> Div_array = new ArrayList<>();
    ArrayList<String> iddiv_array = new ArrayList<>();
    ArrayList<String> Sub_array = new ArrayList<>();
    ArrayList<String> idsub_array = new ArrayList<>();
    ArrayList<String> Sem_array = new ArrayList<>();
    ArrayList<String> idsem_array = new ArrayList<>();
    ArrayList<String> Stnd_array = new ArrayList<>();
    ArrayList<String> idstd_array = new ArrayList<>();
    String s_sub = "Select Student";
    ArrayList<String> medium_array = new ArrayList<>();
    ArrayList<String> mediumid_array = new ArrayList<>();

    /**
     * Raw "result" arrays from the last successful response of each lookup.
     */
    JSONArray jArray_mid, jArray_std, jArray_sem, jArray_div;
    String api_home_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_filter_tea);

        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Period Details",
                (TextView) findViewById(R.id.toolbar_title));
        // Reads the stored API key, with an empty string if none is saved; every request sends it
        // as "api_key".
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);
        initContent();
    }

    public void initContent() {

        // Reset here so that entries left from an earlier visit do not carry over into this one.
        PERIOD_description.clear();
        PERIOD_IMAGE.clear();
        PERIOD_date.clear();
        PERIOD_SUBJECT_name.clear();
        PERIOD_medium_name.clear();
        PERIOD_submitted_by.clear();
        PERIOD_standard_name.clear();
        PERIOD_division_name.clear();

        sp_medium = (Spinner) findViewById(R.id.sp_medium);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        periodlist = (Button) findViewById(R.id.periodlist);
        periodlist.setOnClickListener(this);


        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);
        // Starts the chain. Only the medium list is fetched now; the other spinners wait for a
        // medium to be picked.
        new getMedium().execute();
    }
    @Override
    public void onBackPressed() {
        // Goes back to the teacher home screen explicitly and ends this activity, instead of
        // returning to whatever was below it on the stack.
        startActivity(new Intent(getApplicationContext(), HomeActivity_teacher.class));
        finish();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.periodlist) {
            // The checks run in order and stop at the first empty choice, so only one toast shows.
            // An item id of 0 counts as "nothing chosen". Semester is not checked, so it is
            // optional here.
            if (sp_medium.getSelectedItemId() == 0) {
                Toast.makeText(getApplicationContext(), "Please select Medium", Toast.LENGTH_SHORT).show();
            } else if (spinner_std.getSelectedItemId() == 0) {
                Toast.makeText(getApplicationContext(), "Please select Standard", Toast.LENGTH_SHORT).show();
            } else if (spinner_div.getSelectedItemId() == 0) {
                Toast.makeText(getApplicationContext(), "Please select Division", Toast.LENGTH_SHORT).show();
            } else {
                // Passes no extras; the choices reach the next screen only through the static
                // fields.
                startActivity(new Intent(getApplicationContext(), PeriodDetailsActivity.class));
                finish();
            }
        }
    }

    /**
     * Fetches the medium list and then wires up all four spinners. Their listeners are attached
     * only after this finishes, so no other lookup can start before the medium ids exist.
     */
    class getMedium extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PeriodDetailsFilterActivity.this);
            pDialog.setMessage("Loading data..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Clears and re-seeds with the placeholder before the request, so a repeat run does
            // not duplicate rows.
            mediumid_array.clear();
            medium_array.clear();
            medium_array.add("Select Medium");
            mediumid_array.add("0");
        }
        @Override
        protected Object doInBackground(Object[] params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            // Runs on a background thread. makeHttpRequest blocks until the server replies.
            json = jsonParser.makeHttpRequest(
                    API.urL_medium, "POST", params1);

            try {
                // The "code" field must equal 1. A null or failed response leaves only the
                // placeholder, and the spinner shows just "Select Medium".
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_mid = json.optJSONArray("result");
                    // For example, a result of
                    // [{"id":"5","medium":"English"},{"id":"7","medium":"Hindi"}] gives
                    // medium_array ["Select Medium","English","Hindi"] and mediumid_array
                    // ["0","5","7"]. Picking position 2 then sets i_mid to "7".
                    for (int i = 0; i < jArray_mid.length(); i++) {
                        JSONObject json_data = jArray_mid.optJSONObject(i);
                        medium_array.add(json_data.optString("medium"));
                        mediumid_array.add(json_data.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // Runs on the UI thread, where changing the spinner adapters is allowed.
            adapter = new MediumAdapter(PeriodDetailsFilterActivity.this, medium_array);
            sp_medium.setAdapter(adapter);
            // The dependent spinners start with only their placeholder until a medium is picked.
            // This also clears rows left from an earlier medium.
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            adapter1 = new teacherattend_std_Adapter(PeriodDetailsFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
            adapter2 = new teacherattend_sem_Adapter(PeriodDetailsFilterActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
            adapter3 = new teacherattend_div_Adapter(PeriodDetailsFilterActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);

            // Android reports the spinner's initial selection once the listener is set, which
            // gives position 0. That call only stores the placeholder values.
            sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_mid = medium_array.get(position);
                    i_mid = mediumid_array.get(position);
                    // Position 0 is the placeholder, so selecting it stores id "0" but loads
                    // nothing.
                    if (position != 0) {
                        new Getstd().execute();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes both lists, which only works while names and ids are added
                    // in pairs.
                    s_std = Stnd_array.get(position);
                    i_std = idstd_array.get(position);
                    dsta = position;
                    if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_sem = Sem_array.get(position);
                    i_sem = idsem_array.get(position);
                    dsem = position;
                    if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_div = Div_array.get(position);
                    i_div = iddiv_array.get(position);
                    ddiv = position;
                    if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * First link of the chain after a medium is chosen. It opens the progress dialog that GetDiv
     * later dismisses.
     */
    class Getstd extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is rebuilt from the placeholder on each medium change, so standards from
            // the previously chosen medium disappear.
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            pDialog = new ProgressDialog(PeriodDetailsFilterActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            // i_mid comes from the medium listener and is the id at the selected position, never
            // the placeholder id, because position 0 does not start this task.
            params1.add(new BasicNameValuePair("medium_id", i_mid));
            json = jsonParser.makeHttpRequest(API.urL_standard, "POST", params1);
            try {
                // With a failed or null response the standard spinner keeps only the placeholder,
                // but the chain still continues to GetSem.
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_std = json.optJSONArray("result");
                    for (int i = 0; i < jArray_std.length(); i++) {
                        JSONObject json_data1 = jArray_std.optJSONObject(i);
                        Stnd_array.add(json_data1.optString("standard"));
                        idstd_array.add(json_data1.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A new adapter is created and set instead of notifying the old one, because the list
            // has been refilled.
            adapter1 = new teacherattend_std_Adapter(PeriodDetailsFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // the progress dialog stays up until GetDiv finishes
            new GetSem().execute();
        }
    }

    /**
     * Second link: loads semesters for the same medium id, then starts GetDiv.
     */
    class GetSem extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The placeholder id here is an empty string, unlike the "0" used in the other lists
            // and in getMedium.onPostExecute.
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add("");
        }
        @Override
        protected Object doInBackground(Object[] params) {

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            params1.add(new BasicNameValuePair("medium_id", i_mid));
            json = jsonParser.makeHttpRequest(API.urL_semester, "POST",
                    params1);
            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_sem = json.optJSONArray("result");
                    // A response with code 1 but no "result" array leaves only the placeholder
                    // row.
                    if (jArray_sem != null) {

                        for (int i = 0; i < jArray_sem.length(); i++) {
                            JSONObject json_data1 = jArray_sem.optJSONObject(i);
                            Sem_array.add(json_data1.optString("semester"));
                            idsem_array.add(json_data1.optString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            adapter2 = new teacherattend_sem_Adapter(PeriodDetailsFilterActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            new GetDiv().execute();

        }
    }

    /**
     * Last link: loads divisions, closes the dialog opened by Getstd, and decides from the
     * response text whether to stay on this screen.
     */
    class GetDiv extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }
        @Override
        protected Object doInBackground(Object[] params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            params1.add(new BasicNameValuePair("medium_id", i_mid));
            json = jsonParser.makeHttpRequest(API.urL_division, "POST",
                    params1);
            try {
                // Only a code of 1 fills the list. The reply is checked again as text in
                // onPostExecute.
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {

                    jArray_div = json.optJSONArray("result");
                    for (int i = 0; i < jArray_div.length(); i++) {
                        JSONObject json_data1 = jArray_div.optJSONObject(i);

                        Div_array.add(json_data1.optString("division"));
                        iddiv_array.add(json_data1.optString("id"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed whether or not the request succeeded, so the blocking dialog opened in
            // Getstd always closes here.
            pDialog.dismiss();
            // When json is null the division spinner is not given a new adapter, so it keeps
            // whatever adapter it had before.
            if (json != null) {
                // Looks for the phrase anywhere in the serialized response. A match sends the user
                // to LoginActivity and ends this screen without updating the divisions.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached for any other response, so the spinner shows at least the
                    // placeholder even when the code was not 1.
                    adapter3 = new teacherattend_div_Adapter(PeriodDetailsFilterActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);

                }
            }
        }
    }
}
