/*
 * Lets a teacher choose a standard, semester and division, then opens the attendance sheet for
 * today with the class roster loaded. Three chained AsyncTasks fill the spinners one after another
 * from JSON arrays taken from HomeActivity_teacher's static fields: Getstandard, then Getsemester,
 * then Getdivision. Pressing the list button starts GetCheckDayAttTaketnOrNot, which posts the
 * selection and today's date. Depending on the response text it returns to login, runs
 * Getstudentlist to fetch the roster with everyone marked present, or opens
 * Teacher_Attendencesheet directly with the fetched presence values. The results travel through
 * static lists shared with HomeActivity_teacher, and the ids are also passed as intent extras.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Attendence extends ABaseActivity implements View.OnClickListener {
    /**
     * The dd-MM-yyyy pattern zero-pads single-digit days and months. Locale.US keeps the digits
     * ASCII whatever the device language is, so the server always gets the same shape of "date"
     * value.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Set once in onCreate, so a screen left open past midnight still sends the earlier day.
     */
    String NewDate;
    JSONparser jsonParser;
    /**
     * Each label list is paired with an id list at the same index, and index 0 always holds the
     * placeholder entry. Position p in a spinner therefore maps to label list[p] and id list[p].
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> Sub_array = new ArrayList<String>();
    ArrayList<String> idsub_array = new ArrayList<String>();
    Spinner spinner_std, spinner_sem, spinner_div;
    Button list;
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    ProgressDialog pDialog;
    /**
     * These references are read from HomeActivity_teacher's static fields when the activity is
     * constructed. If one is null, the matching task either skips it or catches the resulting
     * exception, and the spinner then shows only its placeholder.
     */
    JSONArray jArray_std = HomeActivity_teacher.jArray_std;
    JSONArray jArray_sem = HomeActivity_teacher.JArray_sem;
    JSONArray jArray_div = HomeActivity_teacher.JArray_div;
    static JSONArray jArray;
    /**
     * The response key that holds the status. optInt returns 0 when the key is missing, and only 1
     * is treated as success.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    JSONObject json;
    static String user = HomeActivity_teacher.user;
    static String pass = HomeActivity_teacher.pass;
    static String school = HomeActivity_teacher.school;
    /**
     * The label fields start as the placeholder text. onClick compares them with these exact
     * strings to detect a standard or division that has not been chosen.
     */
    String s_std = "Select Standard";
    String s_sem = "Select Semester";
    /**
     * These are static so the tasks and the outgoing intents read the latest selection. i_sem
     * starts at "" from its placeholder, while i_std and i_div use "0" for theirs.
     */
    static String i_sem, i_div;
    static String i_std;
    String s_div = "Select Division";
    static String i_sub = "";
    String api_home_key;
    /**
     * Assigned "Nothing" only on the path where today's attendance already came back, just before
     * the sheet opens.
     */
    static String SpecialCase;
    /**
     * These lists are static and the activity finishes right after opening the sheet screen, so
     * they have to outlive this instance. Index i in each list refers to the same student. They
     * are the teacher home's lists, which the sheet reads.
     */
    static ArrayList<String> NAME_ARY = HomeActivity_teacher.NAME_ARY;
    static ArrayList<String> ID_ARY = HomeActivity_teacher.ID_ARY;
    static ArrayList<String> roll_no = HomeActivity_teacher.roll_no;
    static ArrayList<String> IMG_ARY = HomeActivity_teacher.IMG_ARY;
    static ArrayList<String> IS_PRESENT = HomeActivity_teacher.IS_PRESENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_attendence);

        this.jsonParser = new JSONparser();
        spinner_std = findViewById(R.id.spinner1);
        spinner_sem = findViewById(R.id.spinner2);
        spinner_div = findViewById(R.id.spinner3);
        list = findViewById(R.id.Student_list);
        list.setOnClickListener(this);

        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Attendence Sheet", (TextView) findViewById(R.id.toolbar_title));

        // The API key stored at login, or "" if none is stored. It is sent as api_key in both
        // requests.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar c = Calendar.getInstance();

        NewDate = dateFormatter.format(c.getTime());

        // Starts the spinner chain. The dialog created in Getstandard stays up until Getsemester
        // finishes.
        new Getstandard().execute();


        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the parallel lists, so the placeholder row yields label
                // "Select Standard" and id "0".
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);

                // Warns only when a real standard is chosen while the division id is still the
                // placeholder "0".
                if (!i_std.equals(String.valueOf(0))) {
                    if (i_div.equals(String.valueOf(0))) {
                        Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();

                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the semester placeholder sets i_sem to "", and that empty value is sent
                // as is.
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                Log.e("semester id", "" + i_sem);
                if (!i_std.equals(String.valueOf(0))) {
                    if (i_div.equals(String.valueOf(0))) {
                        Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();
                    }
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
                // The division placeholder gives id "0", which the checks in all three listeners
                // treat as no division chosen.
                i_div = iddiv_array.get(position);
                Log.e("division id", "" + i_div);
                if (!i_std.equals(String.valueOf(0))) {
                    if (i_div.equals(String.valueOf(0))) {
                        Toast.makeText(getApplicationContext(), "To get subject offer fill all details", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity_teacher explicitly and finishes this screen, rather than relying on
        // the back stack.
        startActivity(new Intent(getApplicationContext(), HomeActivity_teacher.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Student_list) {

            // Only standard and division are required. A missing semester still reaches the
            // request as "".
            if (s_std.equals("Select Standard") || s_div.equals("Select Division")) {
                Toast.makeText(getApplicationContext(), "Select Standard and Division Catagory!!", Toast.LENGTH_SHORT).show();
            } else {
                // The day check runs first. Its onPostExecute decides whether the plain roster
                // fetch is needed.
                new GetCheckDayAttTaketnOrNot().execute();


            }
        }

    }


    class Getstandard extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before adding the placeholder means a second run does not append
            // duplicates.
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
            // Stored in the shared pDialog field because Getsemester's onPostExecute dismisses it,
            // not this task.
            pDialog = new ProgressDialog(Teacher_Attendence.this);
            pDialog.setMessage("loading data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {

                String[] jArrStr = new String[jArray_std.length()];
                String[] jArrStr2 = new String[jArray_std.length()];
                // If an entry is not an object, optJSONObject returns null and optString throws.
                // The catch below then keeps only the rows added before that entry.
                for (int i = 0; i < jArray_std.length(); i++) {
                        JSONObject e = jArray_std.optJSONObject(i);
                        jArrStr[i] = e.optString("id");
                        jArrStr2[i] = e.optString("standard");
                        Stnd_array.add(jArrStr2[i]);
                        idstd_array.add(jArrStr[i]);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {

            // The adapter is built on the UI thread after doInBackground has finished filling the
            // lists.
            adapter1 = new teacherattend_std_Adapter(Teacher_Attendence.this,Stnd_array);
            spinner_std.setAdapter(adapter1);
            // The next step of the chain runs only once the standard spinner is ready.
            new Getsemester().execute();


        }

    }

    class Getsemester extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Select Semester");
            // Unlike standard and division, the semester placeholder id is "" rather than "0".
            idsem_array.add("");

        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {
                // Only the semester array is null-checked. For the others a null array throws
                // inside the try and is caught.
                if (jArray_sem != null) {
                    String[] jArrStr = new String[jArray_sem.length()];
                    String[] jArrStr2 = new String[jArray_sem.length()];
                    for (int i = 0; i < jArray_sem.length(); i++) {

                            JSONObject e = jArray_sem.optJSONObject(i);
                            jArrStr[i] = e.optString("id");
                            jArrStr2[i] = e.optString("semester");
                            Sem_array.add(jArrStr2[i]);
                            idsem_array.add(jArrStr[i]);


                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Closes the loading dialog that Getstandard opened.
            pDialog.dismiss();
            adapter2 = new teacherattend_sem_Adapter(Teacher_Attendence.this,Sem_array);
            spinner_sem.setAdapter(adapter2);
            // The division list loads last, and the chain ends with it.
            new Getdivision().execute();

        }

    }

    class Getdivision extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));

        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {

                String[] jArrStr = new String[jArray_div.length()];
                String[] jArrStr2 = new String[jArray_div.length()];
                for (int i = 0; i < jArray_div.length(); i++) {

                    JSONObject e = jArray_div.optJSONObject(i);
                    jArrStr[i] = e.optString("id");
                    jArrStr2[i] = e.optString("division");
                    Div_array.add(jArrStr2[i]);
                    iddiv_array.add(jArrStr[i]);

                }
            } catch (Exception e) {

            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // Adds the subject placeholder to its paired lists. Nothing else in this class fills
            // them.
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));

            adapter3 = new teacherattend_div_Adapter(Teacher_Attendence.this,Div_array);
            spinner_div.setAdapter(adapter3);

        }

    }


    /****
     * GET STUDENT LIST
     * API KEY
     * STANDARD_ID
     * SEMESTER_ID
     * DIVISION_ID
     ***********/

    class Getstudentlist extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This replaces the shared pDialog field with a new dialog for the roster load.
            pDialog = new ProgressDialog(Teacher_Attendence.this);
            pDialog.setMessage("Loading Student list...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            // The shared lists are cleared before filling so the sheet never sees stale rows.
            // GetCheckDayAttTaketnOrNot has usually cleared them already.
            NAME_ARY.clear();
            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
            pDialog.show();

        }

        @Override
        protected Object doInBackground(Object... arg0) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                params.add(new BasicNameValuePair("offset", "9999"));

                // The result is null when makeHttpRequest yields nothing. In that case nothing is
                // added and the sheet still opens below.
                json = jsonParser.makeHttpRequest(API.urL_student, "POST", params);

                Log.e("urL_student", "" + json);

                try {
                    if (json != null) {

                        int success = json.optInt(TAG_SUCCESS);
                        Log.e("student list", json.toString());
                        if (success == 1) {


                            // If "result" is missing, optJSONArray returns null and the loop's
                            // length() call throws. The inner catch handles it, leaving the lists
                            // empty.
                            jArray = json.optJSONArray("result");

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject e = jArray.optJSONObject(i);
                                ID_ARY.add(e.optString("id"));
                                // This roster is used when no attendance came back for today, so
                                // every student starts as present ("1"). The other lists receive
                                // the student's own fields at the same index.
                                IS_PRESENT.add("1");
                                roll_no.add(e.optString("roll_no"));

                                NAME_ARY.add(e.optString("name"));
                                IMG_ARY.add(e.optString("user_image"));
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

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object o) {


            // The sheet opens whether or not the fetch succeeded, so it can receive empty lists.
            // The ids go both in the static fields and as extras.
            pDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
            intent.putExtra("standard_id", i_std).putExtra("semester_id", i_sem).putExtra("division_id", i_div);
            startActivity(intent);
            // Finishing means back from the sheet does not return here.
            finish();

        }

    }

    /***CHECK DAY ATTENDANCE TAKEN OR NOT****/
    class GetCheckDayAttTaketnOrNot extends AsyncTask<String, String, String> {

        /**
         * These fields shadow the outer pDialog and json. This task's dialog and response
         * therefore never affect Getstudentlist's.
         */
        ProgressDialog pDialog;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(Teacher_Attendence.this);
            pDialog.setMessage("Checking Attandence...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Cleared up front so that each outcome in onPostExecute starts from empty shared
            // lists.
            NAME_ARY.clear();
            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                // The date ties the check to the day fixed in onCreate, in dd-MM-yyyy form.
                params.add(new BasicNameValuePair("date", NewDate));
                params.add(new BasicNameValuePair("offset", "9999"));

                json = jsonParser.makeHttpRequest(
                        API.URL_GETDAYATTENDANCE, "POST", params);

                Log.e("URL_GETDAYATTENDANCE", "" + json);


                try {
                    if (json != null) {


                        int success = json.optInt(TAG_SUCCESS);

                        Log.e("check in attendance ", json.toString());
                        if (success == 1) {

                            JSONArray ja = json.optJSONArray("result");

                            // Unlike Getstudentlist, presence comes from each row's is_present, so
                            // an existing day's marks are kept.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject e = ja.optJSONObject(i);
                                ID_ARY.add(e.optString("id"));
                                roll_no.add(e.optString("roll_no"));

                                NAME_ARY.add(e.optString("name"));
                                IMG_ARY.add(e.optString("user_image"));
                                IS_PRESENT.add(e.optString("is_present"));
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

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A null response does nothing beyond dismissing the dialog, and the user stays on
            // this screen.
            if (json != null) {
                // The phrase checks match anywhere in the serialized JSON, and they run in order.
                // A response containing both phrases goes to login.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry")) {

                    new Getstudentlist().execute();

                } else {
                    // This branch also covers a response with code other than 1 that contains
                    // neither phrase. The sheet then opens with whatever the lists hold, possibly
                    // nothing.
                    SpecialCase = "Nothing";
                    Intent intent = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);
                    intent.putExtra("standard_id", i_std).putExtra("semester_id", i_sem).putExtra("division_id", i_div);
                    startActivity(intent);
                    finish();
                }


            }
        }

    }

}
