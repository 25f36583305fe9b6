/*
 * Lets a teacher narrow homework by medium, standard, semester, division and subject through five
 * spinners. Each spinner is filled by a POST request to the backend that carries the stored API
 * key. Each spinner is backed by a pair of parallel lists, one of labels and one of ids, and index
 * 0 of each pair holds a placeholder. Loading starts with the mediums. Choosing a medium runs
 * standards, then semesters, then divisions, one after another. Changing the standard, semester or
 * division reloads the subjects once the standard and division ids are both real. The chosen ids
 * are kept in static fields, and the list button then opens HomeworkTeacher with Tea_HomeWork set.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.MediumAdapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The nested AsyncTask classes share this activity's fields. Each task rewrites its own list pair
 * before and during its request, then builds a fresh adapter over that pair in onPostExecute on
 * the UI thread.
 */
public class HomeWorkTeaActivity extends ABaseActivity implements View.OnClickListener {
     /**
      * Label and id lists are kept in step, so the label at an index belongs to the id at the same
      * index. Both lists of a pair are cleared and given a placeholder together before each
      * reload.
      */
     ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
     ArrayList<String> Sem_array  = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
     ArrayList<String>  Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> Sub_array = new ArrayList<String>();
    ArrayList<String> idsub_array = new ArrayList<String>();
    ArrayList<String> medium_array = new ArrayList<String>();
    ArrayList<String> mediumid_array = new ArrayList<String>();

    Spinner sp_medium,spinner_std,spinner_sem,spinner_div,spinner_sub;
    //  adapter
    MediumAdapter adapter;teacherattend_std_Adapter adapter1;teacherattend_sem_Adapter adapter2;teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    ProgressDialog pDialog;
    ImageView back;
    Button list;

    /**
     * The i_ ids are static, so they are shared by every instance of the class and stay set after
     * this activity finishes. onBackPressed resets none of them, only Tea_HomeWork.
     */
    String s_mid;
    static String i_mid;
    String s_std;
    static String i_std;
    String s_sem;
    static String i_sem;
    String s_div;
    static String i_div;
    static String i_sub;
    String s_sub = "Select Student";
    /**
     * Set to true just before HomeworkTeacher is started, and set back to false when leaving
     * through back.
     */
    static boolean Tea_HomeWork = false;
    static String Subject_Name;

    /**
     * Spinner positions last chosen for standard, semester, division and subject. They are
     * assigned in the selection listeners.
     */
    int dsta,dsem,ddiv,dsub;

    String api_home_key;
    int role_id;

    /**
     * Result arrays of the latest responses. jArray holds the subject result and is static, so the
     * last subject list stays reachable class-wide.
     */
    JSONArray jArray_mid,jArray_std,jArray_sem,jArray_div;
   static JSONArray jArray;

     /**
      * Shared by every task. Each doInBackground overwrites it with its own response.
      */
     JSONObject json;
    JSONparser jsonParser = new JSONparser();
    /**
     * Response key holding the status. Only a value of 1 counts as success; anything else leaves
     * the list with just its placeholder.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_tea);

        // The key and role come from saved preferences, and the given defaults are used when
        // nothing was saved.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);

        setupStausBarAndTItle();
        setupToolBar((Toolbar)findViewById(R.id.toolbar),true,"Homework",(TextView)findViewById(R.id.toolbar_title));
        initContent();
    }

    public void initContent(){

        sp_medium = (Spinner) findViewById(R.id.sp_medium);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_sub = (Spinner) findViewById(R.id.spinner4);
        list = (Button) findViewById(R.id.Student_list);
        list.setOnClickListener(this);

        // Starts the load chain. When this task finishes, every other spinner gets an adapter
        // holding only its placeholder.
        new getMedium().execute();

    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving. The teacher home screen is then started explicitly and this
        // activity is finished, rather than simply popped off the stack.
        Tea_HomeWork = false;
        Intent intent = new Intent(getApplicationContext(),HomeActivity_teacher.class);
        startActivity(intent);
        finish();
    }
        /**
         * Loads the medium list, then resets the four dependent spinners and attaches all the
         * selection listeners that drive the later requests.
         */
        class getMedium extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            pDialog.setMessage("Loading data..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // The placeholder goes in before the request, so index 0 is always the prompt. For
            // example, two mediums returned give ["Select Medium", m1, m2] with ids ["0", id1,
            // id2].
            mediumid_array.clear();
            medium_array.clear();
            medium_array.add("Select Medium");
            mediumid_array.add("0");

        }
        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_medium, "POST", params);
            try {
                // A null response or a code other than 1 adds nothing. If "result" is missing,
                // optJSONArray returns null, and the catch absorbs the resulting exception along
                // with any other failure.
                if (json != null && json.optInt(TAG_SUCCESS) == 1)
                {
                    jArray_mid = json.optJSONArray("result");
                    for (int i = 0; i < jArray_mid.length(); i++)
                    {
                        JSONObject c = jArray_mid.optJSONObject(i);
                        medium_array.add(c.optString("medium"));
                        mediumid_array.add(c.optString("id"));

                    }
                }
            } catch (Exception e)  {e.printStackTrace();}
            return null;
        }
        protected void onPostExecute(String file_url) {
            // Dismisses this task's dialog, then resets all four dependent spinners so no lists
            // from an earlier selection remain.
            pDialog.dismiss();
            adapter = new MediumAdapter(HomeWorkTeaActivity.this, medium_array);
            sp_medium.setAdapter(adapter);

            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            adapter1 = new teacherattend_std_Adapter(HomeWorkTeaActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);

            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
            adapter2 = new teacherattend_sem_Adapter(HomeWorkTeaActivity.this,Sem_array);
            spinner_sem.setAdapter(adapter2);

            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
            adapter3 = new teacherattend_div_Adapter(HomeWorkTeaActivity.this,Div_array);
            spinner_div.setAdapter(adapter3);

            Sub_array.clear();
            idsub_array.clear();
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));
            adapter4 = new teacherattend_sub_Adapter(HomeWorkTeaActivity.this,Sub_array);
            spinner_sub.setAdapter(adapter4);


            // Listeners are attached only after every spinner has its adapter, so each list
            // already has at least its placeholder when a selection arrives.
            sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    s_mid = medium_array.get(position);
                    i_mid = mediumid_array.get(position);

                    // Position 0 is the placeholder. A spinner reports its first item when it is
                    // laid out, so this check keeps that initial callback from requesting
                    // standards with id "0".
                    if(position != 0) {
                        // Runs Getstandard, which in turn chains into Getsemester and then
                        // Getdivision.
                        new Getstandard().execute();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    s_std = Stnd_array.get(position);
                    i_std = idstd_array.get(position);
                    dsta = position;

                    // Subjects need both a real standard id and a real division id, since the
                    // placeholders carry "0". The semester is not checked, so its current i_sem
                    // value is sent as is.
                    if (!(i_std.equals(String.valueOf(0))) && !(i_div.equals(String.valueOf(0)))){
                        new Getsubject().execute();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    s_sem = Sem_array.get(position);
                    i_sem = idsem_array.get(position);
                    dsem = position;

                    // Same guard as in the standard listener, so changing the semester refetches
                    // subjects for the current standard and division.
                    if (!(i_std.equals(String.valueOf(0))) && !(i_div.equals(String.valueOf(0)))){
                        new Getsubject().execute();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    s_div = Div_array.get(position);
                    i_div = iddiv_array.get(position);
                    ddiv = position;

                    // Same guard again, so picking a division once a standard is chosen triggers
                    // the subject load.
                    if (!(i_std.equals(String.valueOf(0))) && !(i_div.equals(String.valueOf(0)))){
                        new Getsubject().execute();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    s_sub = Sub_array.get(position);
                    i_sub = idsub_array.get(position);
                    dsub = position;
                    if(!(s_sub.equals("Select Student"))) {
                        list.setClickable(true);
                        // Subject_Name is static and keeps the label of the last chosen subject
                        // class-wide.
                        Subject_Name = Sub_array.get(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

    /**
     * Fetches the standards for the selected medium. It opens a dialog but leaves it open;
     * Getsemester, started from onPostExecute, dismisses it. As a result, standards and semesters
     * load behind a single dialog.
     */
    class Getstandard extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            pDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // i_mid was set by the medium listener before this task was started.
            params.add(new BasicNameValuePair("medium_id", i_mid));
            json = jsonParser.makeHttpRequest(API.urL_standard, "POST", params);
            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                    jArray_std = json.optJSONArray("result");
                    for (int i = 0; i < jArray_std.length(); i++) {
                        JSONObject c = jArray_std.optJSONObject(i);
                        Stnd_array.add(c.optString("standard"));
                        idstd_array.add(c.optString("id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            adapter1= new teacherattend_std_Adapter(HomeWorkTeaActivity.this,Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Semesters are requested only after the standards arrive, so the chained requests
            // never overlap.
            new Getsemester().execute();
        }
    }

    /**
     * Fetches the semesters for the selected medium, using the same response shape as the other
     * loaders.
     */
    class Getsemester extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            idsem_array.add("");

        }
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("medium_id", i_mid));
            json = jsonParser.makeHttpRequest(API.urL_semester, "POST", params);
            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1)
                {
                    jArray_sem = json.optJSONArray("result");
                    // Unlike the other loaders, this one checks for a missing result array, which
                    // leaves only the placeholder.
                    if (jArray_sem != null) {
                        for (int j = 0; j < jArray_sem.length(); j++) {
                            JSONObject d = jArray_sem.optJSONObject(j);
                            Sem_array.add(d.optString("semester"));
                            idsem_array.add(d.optString("id"));
                        }
                    }
                }
            } catch (Exception e)  {e.printStackTrace();}
            return null;
        }
        protected void onPostExecute(String file_url) {
            // Closes the dialog that Getstandard opened.
            pDialog.dismiss();
            adapter2 = new teacherattend_sem_Adapter(HomeWorkTeaActivity.this,Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Divisions are fetched last in the chain.
            new Getdivision().execute();
        }
    }

    /**
     * Fetches the divisions for the selected medium and clears the subject spinner, since subjects
     * depend on the division chosen.
     */
    class Getdivision extends AsyncTask<String, String, String>
    {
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

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("medium_id", i_mid));

            json = jsonParser.makeHttpRequest(API.urL_division, "POST", params);
            try {
                if (json != null && json.optInt(TAG_SUCCESS) == 1) {

                    // Getting JSON Array
                    jArray_div = json.optJSONArray("result");
                    for (int i = 0; i < jArray_div.length(); i++) {
                        JSONObject c = jArray_div.optJSONObject(i);
                        // Storing  JSON item in a Variable
                        Div_array.add(c.optString("division"));
                        iddiv_array.add(c.optString("id"));
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
            return null;
        }
        protected void onPostExecute(String file_url) {
            // Calls dismiss on the shared pDialog, which refers to whichever dialog the most
            // recent task assigned.
            pDialog.dismiss();
            // The subject pair is reset to just its placeholder whenever divisions reload, so no
            // subjects from the previous medium stay selectable.
            Sub_array.clear();
            idsub_array.clear();
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));
            adapter3 = new teacherattend_div_Adapter(HomeWorkTeaActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);
            adapter4 = new teacherattend_sub_Adapter(HomeWorkTeaActivity.this, Sub_array);
            spinner_sub.setAdapter(adapter4);
        }
    }

    /**
     * Fetches subjects for the chosen medium, standard, semester and division. Each run puts up
     * its own dialog and rebuilds the subject list from scratch. It can be started by any of three
     * listeners.
     */
    class Getsubject extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sub_array.clear();
            idsub_array.clear();
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));

            pDialog = new ProgressDialog(HomeWorkTeaActivity.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("medium_id", i_mid));
                // All four ids come from the static fields the listeners set, and the request
                // sends whatever those fields hold at that moment.
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                json = jsonParser.makeHttpRequest(API.urL_subject, "POST", params);

                try {
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                        // Getting JSON Array
                        jArray = json.optJSONArray("result");
                        // looping through All subject
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject c = jArray.optJSONObject(i);
                            idsub_array.add(c.optString("id"));
                            Sub_array.add(c.optString("subject_name"));
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            } catch (Exception e) { e.printStackTrace(); }
            return null;
        }
        protected void onPostExecute(String file_url) {
            // Closes this run's dialog, then shows the freshly built subject list.
            pDialog.dismiss();
            adapter4 = new teacherattend_sub_Adapter(HomeWorkTeaActivity.this, Sub_array);
            spinner_sub.setAdapter(adapter4);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the list button is registered with this listener. HomeworkTeacher is started
        // without finishing this activity, so back returns here with the selections still set.
        if (v.getId() == R.id.Student_list) {
            Tea_HomeWork = true;
            startActivity(new Intent(getApplicationContext(), HomeworkTeacher.class));
        }
    }
}
