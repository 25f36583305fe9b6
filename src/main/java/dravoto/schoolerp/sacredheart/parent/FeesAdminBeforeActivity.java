/*
 * Lets an administrator pick a medium, standard, semester, division and student, then opens
 * ComplainStuActivity with the chosen ids left in public static fields. onCreate starts GetMEDIUM,
 * and its result fills the medium spinner. A medium selection runs GetSTANDARD, whose
 * onPostExecute starts GetSEMESTER, whose onPostExecute starts GetDIVISION, so the three lists
 * always load in that order. Each list task posts the stored api key to a server endpoint and,
 * when the response code is 1, appends the entries of its "result" array to a pair of parallel
 * name and id lists. Once standard and division both hold real ids, changing standard, semester or
 * division runs GetStudentListFees to refill the student spinner.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.ComplainStuActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.FeespaiddetailsAdapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_Sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeesAdminBeforeActivity extends ABaseActivity implements View.OnClickListener {

    /**
     * Back does not return to the previous screen. It opens ComplainStuActivity and finishes this
     * activity, so this screen does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ComplainStuActivity.class));
        finish();

    }

    /**
     * Only the Student_list button is handled, and only while HomeActivityAdmin.AdminComplain is
     * true; otherwise a click does nothing.
     */
    @Override
    public void onClick(View v) {



        switch (v.getId()) {

            case R.id.Student_list:

                if(HomeActivityAdmin.AdminComplain) {

                    // The standard is checked before the division, so with neither chosen only the
                    // standard toast appears. The id "0" is the placeholder entry at position 0 of
                    // each id list.
                    if (i_std.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Select Standard !!", Toast.LENGTH_SHORT).show();
                    } else if (i_div.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Select Division !!", Toast.LENGTH_SHORT).show();
                    }
                    // Both ids are tested again instead of using an else branch, so the screen
                    // changes only when neither toast was shown.
                    if (!i_std.equals("0") && !i_div.equals("0")) {
                        // semester is optional
                        if (i_sem.equals("0")) {
                            // Clearing the placeholder id means an unselected semester reaches the
                            // next screen as an empty string, not "0". GetStudentListFees sends
                            // i_sem unchanged, so in that request it still goes as "0".
                            i_sem = "";
                        }
                        // The ids stay in the static fields i_mid, i_std, i_sem, i_div and i_sub
                        // after finish(), because they belong to the class and not to this
                        // instance.
                        startActivity(new Intent(FeesAdminBeforeActivity.this, ComplainStuActivity.class));
                        finish();
                    }
                }
                break;
            default:
                break;
        }


    }


    Spinner spinner_std, spinner_sem, spinner_div, spinner_studentlist;
    String s_std;
    /**
     * Each display list is paired with an id list at the same index. Position 0 holds the
     * placeholder text with id "0", and server entry k sits at position k+1. For example, a
     * standards result of one object with id "5" and standard "VI" gives Stnd_array ["Select
     * Standard", "VI"] and idstd_array ["0", "5"], so picking position 1 sets i_std to "5".
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    String s_sem;
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    String s_div;
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> STUDENT_LIST_ARY = new ArrayList<String>();
    ArrayList<String> idSTUDENT_LIST_ARY = new ArrayList<String>();
    /**
     * Public static, so the current choices are shared by every instance and can be read from
     * other classes. The spinner listeners write them, and onClick and GetStudentListFees read
     * them.
     */
    public static String i_mid, i_std, i_sem, i_div, i_sub, end_date, start_date;
    ArrayList<String> Medium_Id = new ArrayList<>();
    ArrayList<String> Medium_Name = new ArrayList<>();
    /**
     * Shared by every task below. Each doInBackground overwrites it, and GetDIVISION's
     * onPostExecute reads whichever response was stored last.
     */
    JSONparser jsonParser = new JSONparser();
    JSONObject json;
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    JSONArray jArray_mid;
    JSONArray jArray_std;
    JSONArray jArray_sem;
    JSONArray jArray_div;
    static JSONArray jArray;
    public static ArrayList<String> name_array = new ArrayList<>();
    public static ArrayList<String> id_array = new ArrayList<>();
    public static HashMap<String, String> image = new HashMap<>();
    public static HashMap<String, Integer> atnd = new HashMap<>();

    /**
     * Starts as the student placeholder text. The student spinner listener compares the selection
     * against this text to decide when to make the button clickable.
     */
    String s_sub = "Select Student";
    FeespaiddetailsAdapter FD_Adapter;

    ListView lstView_PaidUnPaid;
    TextView dFeeName;
    Button dPaid, dUnpaid;

    String s_mid = "1";
    Button list;
    Spin_Sem_Adapter dadpMedium;
    LinearLayout Show_in_ADMIN;



    String api_home_key;
    Spinner spinnerMedium;
    /**
     * One dialog field serves every task, and each new dialog replaces the previous reference, so
     * dismiss() acts on the dialog shown most recently. GetSEMESTER and GetDIVISION open no dialog
     * of their own, so GetSTANDARD's dialog stays up until GetDIVISION dismisses it.
     */
    ProgressDialog pDialog;

    /**
     * GetMEDIUM sends its request to whatever this field holds, and its onPreExecute sets it just
     * before. The other tasks name their API endpoint directly.
     */
    private static String URL;
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";

    /**
     * Wires the views and listeners, reads the api key, then starts GetMEDIUM. Every later load is
     * triggered either by that task's result or by spinner selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fees_tea_before);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_studentlist = (Spinner) findViewById(R.id.spinner4);
        list = (Button) findViewById(R.id.Student_list);

        list.setOnClickListener(FeesAdminBeforeActivity.this);

        setupStausBarAndTItle();
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Fees", tv_title);

        // Falls back to an empty string when no key is stored in preferences. The value is sent as
        // the api_key parameter with every request.
        api_home_key = Pref.getStringValue(FeesAdminBeforeActivity.this, getResources().getString(R.string.api_key), "");

        //for complain only
        if (HomeActivityAdmin.AdminComplain) {

            // In complain mode the same screen is relabelled. onClick only navigates in this mode.
            TextView title = (TextView) findViewById(R.id.toolbar_title);
            title.setText("Complain");

            Button list = (Button) findViewById(R.id.Student_list);
            list.setText("Get Complain");

        }


        //for admin only
        Show_in_ADMIN = (LinearLayout) findViewById(R.id.Show_in_ADMIN);
        spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);

        // The medium row is made visible whether or not the complain flag is set.
        Show_in_ADMIN.setVisibility(View.VISIBLE);

        // The standard, semester and division spinners get their first adapters from GetMEDIUM's
        // onPostExecute through settingSpinner, not from onCreate.
        new GetMEDIUM().execute();

        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Medium_Id and Medium_Name have no placeholder, so position i maps directly to
                // the i-th server entry. Every selection reloads standards, semesters and
                // divisions, including the initial one the spinner reports once its adapter is
                // set.
                i_mid = Medium_Id.get(i);
                s_mid = Medium_Name.get(i);


                //for admin only
                new GetSTANDARD().execute();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);

                // Students are fetched only once both the standard and the division are past their
                // placeholders. A change in any of the three spinners runs the fetch again with
                // the latest ids.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        spinner_studentlist.setMinimumWidth(spinner_std.getWidth());

        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                // Same guard as the standard listener. The semester is optional, so a "0" semester
                // still lets the fetch run.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_div = Div_array.get(position);
                i_div = iddiv_array.get(position);

                // Same guard again, so picking a division also fetches students whenever a real
                // standard is already chosen.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))) {
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_sub = STUDENT_LIST_ARY.get(position);
                i_sub = idSTUDENT_LIST_ARY.get(position);

                // Choosing a real student makes the Student_list button clickable. Going back to
                // the placeholder does not change the button.
                if(!s_sub.equals("Select Student"))
                {
                    list.setClickable(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }


    /**
     * Appends one placeholder to each of the standard, semester and division list pairs and
     * attaches fresh adapters, so each spinner shows a prompt before any data arrives. It does not
     * clear the lists; the list tasks clear them and add their own placeholder before refilling.
     */
    public void settingSpinner() {
        Stnd_array.add("Select Standard");
        idstd_array.add("0");
        adapter1 = new teacherattend_std_Adapter(this, Stnd_array);
        spinner_std.setAdapter(adapter1);

        Sem_array.add("Select Semester");
        idsem_array.add("0");
        adapter2 = new teacherattend_sem_Adapter(this, Sem_array);
        spinner_sem.setAdapter(adapter2);

        Div_array.add("Select Division");
        iddiv_array.add("0");
        adapter3 = new teacherattend_div_Adapter(this, Div_array);
        spinner_div.setAdapter(adapter3);
    }

    // loads standards, then chains to semesters and divisions
    class GetSTANDARD extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread. It clears the standard lists, shows a cancelable dialog, and
            // then re-adds the placeholder so that it stays at position 0 ahead of the server
            // entries.
            Stnd_array.clear();
            idstd_array.clear();

            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
        }

        /**
         * Because the AsyncTask is raw, this Object[] override is the method the framework calls
         * on the background thread. It forwards to the String varargs overload below, which does
         * the actual work; the other tasks follow the same pattern.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        /**
         * Posts only the api key to the standards endpoint. With code 1, it appends each result
         * object's "standard" text and "id" to the parallel lists. With any other code or a null
         * response, only the placeholder remains. An exception partway through leaves the
         * placeholder plus the entries added before it.
         */
        protected String doInBackground(String... args) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_standard,
                    "POST", params);
            try {

                if (json != null) {
                    if (json.optInt("code") == 1) {
                        jArray_std = json.optJSONArray("result");

                        String[] std_id = new String[jArray_std.length()];
                        String[] Std_Name = new String[jArray_std.length()];


                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject jobj = jArray_std.optJSONObject(i);
                            std_id[i] = jobj.optString("id");
                            Std_Name[i] = jobj.optString("standard");


                            Stnd_array.add(Std_Name[i]);
                            idstd_array.add(std_id[i]);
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
            // Back on the UI thread, the standard spinner gets a new adapter over the refilled
            // lists. Then GetSEMESTER starts, so semesters load only after standards have
            // finished.
            URL = API.urL_semester;
            adapter1 = new teacherattend_std_Adapter(FeesAdminBeforeActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            new GetSEMESTER().execute();
        }
    }


    /**
     * Follows the same steps as GetSTANDARD but for semesters, read from each object's "semester"
     * and "id" keys. It has no dialog of its own, and its onPostExecute starts GetDIVISION.
     */
    class GetSEMESTER extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();

            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected String doInBackground(String... args) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_semester,
                    "POST", params);
            try {
                if (json != null) {
                    if (json.optInt("code") == 1) {

                        jArray_sem = json.optJSONArray("result");

                        String[] sem_id = new String[jArray_sem.length()];
                        String[] Sem_Name = new String[jArray_sem.length()];


                        for (int i = 0; i < jArray_sem.length(); i++) {
                            JSONObject jobj = jArray_sem.optJSONObject(i);
                            sem_id[i] = jobj.optString("id");
                            Sem_Name[i] = jobj.optString("semester");

                            Sem_array.add(Sem_Name[i]);
                            idsem_array.add(sem_id[i]);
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

            URL = API.urL_division;
            adapter2 = new teacherattend_sem_Adapter(FeesAdminBeforeActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            new GetDIVISION().execute();
        }
    }


    /**
     * Last step of the chain. It loads divisions from the "division" and "id" keys, then closes
     * the shared dialog and checks the response for login or empty-data messages.
     */
    class GetDIVISION extends AsyncTask {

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
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected String doInBackground(String... args) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_division,
                    "POST", params);
            try {
                if (json != null) {
                    if (json.optInt("code") == 1) {

                        jArray_div = json.optJSONArray("result");

                        String[] div_id = new String[jArray_div.length()];
                        String[] Div_Name = new String[jArray_div.length()];


                        for (int i = 0; i < jArray_div.length(); i++) {
                            JSONObject jobj = jArray_div.optJSONObject(i);
                            Div_Name[i] = jobj.optString("division");
                            div_id[i] = jobj.optString("id");


                            Div_array.add(Div_Name[i]);
                            iddiv_array.add(div_id[i]);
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

            // Dismisses the dialog GetSTANDARD opened, or whichever dialog pDialog holds by then.
            pDialog.dismiss();
            if (json != null) {
                // Matches against the whole response text, so the message can appear under any
                // key. An unauthorized response sends the user to LoginActivity and finishes this
                // screen. Only this step of the chain makes that check, so the standards and
                // semesters already shown stay as loaded.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    // When no data is found, the division adapter is not replaced and the student
                    // list is not reset.
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a response containing neither message refreshes the division spinner
                    // from the rebuilt lists.
                    adapter3 = new teacherattend_div_Adapter(FeesAdminBeforeActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);

                    // reset the student list


                    STUDENT_LIST_ARY.clear();
                    // Emptying the student lists here stops the student spinner from showing
                    // pupils of the previous medium's standard or division after the lists reload.
                    idSTUDENT_LIST_ARY.clear();

                    STUDENT_LIST_ARY.add("Select Student");
                    idSTUDENT_LIST_ARY.add(String.valueOf(0));

                    adapter4 = new teacherattend_sub_Adapter(FeesAdminBeforeActivity.this, STUDENT_LIST_ARY);
                    spinner_studentlist.setAdapter(adapter4);
                }
            }

        }
    }


    /**
     * Fetches the media behind a non-cancelable dialog. Unlike the other lists there is no
     * placeholder, so the first medium counts as selected as soon as the spinner gets its adapter.
     */
    class GetMEDIUM extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here because doInBackground posts to URL, so the endpoint must be in place
            // before the background step runs.
            URL = API.URL_GET_ALL_MEDIUM;
            Medium_Name.clear();
            Medium_Id.clear();

            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected String doInBackground(String... args) {
            List params = new ArrayList();


            params.add(new BasicNameValuePair("api_key", api_home_key));

            json = jsonParser.makeHttpRequest(URL,
                    "POST", params);

            try {

                if (json != null) {
                    if (json.optInt("code") == 1) {
                        jArray_mid = json.optJSONArray("result");



                        for (int i = 0; i < jArray_mid.length(); i++) {
                            JSONObject jobj = jArray_mid.optJSONObject(i);
                            // Name and id are added together so that the two lists stay aligned by
                            // index for the medium listener.
                            Medium_Name.add(jobj.optString("medium"));
                            Medium_Id.add(jobj.optString("id"));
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

            // Closes this task's own dialog before the medium selection starts GetSTANDARD, which
            // opens a new dialog.
            pDialog.dismiss();
            // for admin only

            URL = API.urL_standard;
            dadpMedium = new Spin_Sem_Adapter(FeesAdminBeforeActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            // Attaches the placeholder adapters now, so standard, semester and division show
            // prompts until the chained loads replace them.
            settingSpinner();

        }
    }



    /**
     * Loads the students for the current medium, standard, semester and division ids into the
     * student spinner.
     */
    class GetStudentListFees extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets to just the placeholder first, so a failed or empty request leaves only
            // "Select Student" in the spinner.
            STUDENT_LIST_ARY.clear();
            idSTUDENT_LIST_ARY.clear();

            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));

            pDialog = new ProgressDialog(FeesAdminBeforeActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        protected String doInBackground(String... args) {
            try {
                List params = new ArrayList();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The ids are read from the static selection fields when the background step runs,
                // so they reflect the latest spinner choices at that moment.
                params.add(new BasicNameValuePair("medium_id", i_mid));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));


                json = jsonParser.makeHttpRequest(API.urL_student,
                        "POST", params);
                try {

                    if (json != null) {
                        // With code 1, each result object's "id" and "name" are appended together.
                        // For example, a result of one object with id "12" and name "A" gives
                        // STUDENT_LIST_ARY ["Select Student", "A"] and idSTUDENT_LIST_ARY ["0",
                        // "12"].
                        if (json.optInt("code") == 1) {
                            jArray = json.optJSONArray("result");

                            String[] stu_id = new String[jArray.length()];
                            String[] rollnumber = new String[jArray.length()];
                            String[] s_name = new String[jArray.length()];

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jobj = jArray.optJSONObject(i);
                                stu_id[i] = jobj.optString("id");
                                idSTUDENT_LIST_ARY.add(stu_id[i]);
                                s_name[i] = jobj.optString("name");
                                STUDENT_LIST_ARY.add(s_name[i]);

                                rollnumber[i] = jobj.optString("roll_no");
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
         * Dismisses the dialog and shows the refilled list. Picking an entry then sets i_sub
         * through the student spinner listener.
         */
        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            adapter4 = new teacherattend_sub_Adapter(FeesAdminBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);

        }

    }

}
