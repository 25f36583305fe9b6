/*
 * Lets a staff user choose a standard, semester, division and then a student, and fetches that
 * student's fee status before opening the fee details screen. The standard, semester and division
 * choices come from JSON arrays that are loaded by a chain of AsyncTasks, where each task starts
 * the next one from its onPostExecute. Each spinner is backed by two parallel lists, one of labels
 * and one of ids, with a placeholder at index 0 whose id is "0". Once the standard and division
 * ids are both real, a POST loads that class's students. The button then POSTs the chosen ids and
 * fills the public static paid and unpaid lists from the reply. Role 2 also gets a medium spinner,
 * and its chosen id is added to the fee request.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.Spin_Sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the student list button and the back view, which both pass
 * through onClick.
 */
public class FeesTeaBeforeActivity extends ABaseActivity implements View.OnClickListener {
    Spinner spinner_std, spinner_sem, spinner_div,spinner_studentlist;

    String s_sem,s_std,s_div;
    /**
     * The Paid_* lists are index-aligned with one entry per payment. The UnPaid_* lists and
     * total_amount are aligned with one entry per term. GETfeeSTATUSstu clears all eight before
     * each request and refills them from its response.
     */
    public static ArrayList<String> Paid_fee_Title = new ArrayList<String>();
    public static ArrayList<String> Paid_Amount = new ArrayList<String>();
    public static ArrayList<String> Paid_Date = new ArrayList<String>();
    public static ArrayList<String> Paid_payment_by = new ArrayList<String>();
    public static ArrayList<String> UnPaid_fee_Title = new ArrayList<String>();
    public static ArrayList<String> UnPaid_Amount = new ArrayList<String>();
    public static ArrayList<String> total_amount = new ArrayList<String>();
    public static ArrayList<String> UnPaid_DueDate= new ArrayList<String>();

    /**
     * Holds the result array of the most recent successful student-list request.
     */
    static JSONArray jArray;

    // Progress Dialog
    ProgressDialog pDialog;

    static ArrayList<String> name_array = new ArrayList<String>();
    static ArrayList<String> id_array = new ArrayList<String>();
    static HashMap<String, String> image = new HashMap<String, String>();
    static HashMap<String, Integer> atnd = new HashMap<String, Integer>();
    JSONparser jsonParser = new JSONparser();

    /**
     * Read from preferences in onCreate and sent as api_key with every POST.
     */
    String api_home_key;
    /**
     * Role 2 shows the medium spinner, adds medium_id to the fee request and returns to
     * HomeActivityAdmin on back. Role 3 returns to HomeActivity_teacher on back.
     */
    int role_id;

    /**
     * Sources for the spinners. On the non-role-2 path, onCreate copies these from
     * HomeActivity_teacher's static arrays. GetSpinnerMedium reads jArray_mid.
     */
    JSONArray jArray_div;
    JSONArray jArray_mid;
    JSONArray jArray_sem;
    JSONArray jArray_std;

    /**
     * Ids of the current selections. They are static, so they are shared by all instances of this
     * activity. i_sub is the chosen student's id and is sent as data_id.
     */
    static String  i_std,i_sem,i_div,i_sub;

    JSONObject json;
    //spinner for Admin
    Spinner spinnerMedium;
    /**
     * Student labels and ids share one index, so a spinner position maps to both. Index 0 is
     * always the "Select Student" placeholder with id "0".
     */
    ArrayList<String> STUDENT_LIST_ARY = new ArrayList<String>();
    ArrayList<String> idSTUDENT_LIST_ARY = new ArrayList<String>();


    /**
     * Label and id lists for the standard, semester and division spinners. Each pair is filled in
     * the same loop, so position n in one matches position n in the other.
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> Medium_Id=new ArrayList<String>();
    ArrayList<String> Medium_Name=new ArrayList<String>();
    /**
     * Starts out equal to the placeholder text, so pressing the button before a real student is
     * picked only shows a toast.
     */
    String s_sub = "Select Student";
    String s_mid = "1";
    Button list;
    /**
     * Set from the medium spinner and sent as medium_id, but only when role_id is 2.
     */
    static String i_mid;
    LinearLayout Show_in_ADMIN;

    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    Spin_Sem_Adapter dadpMedium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_tea_before);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_studentlist=(Spinner)findViewById(R.id.spinner4);
        list=(Button)findViewById(R.id.Student_list);
        list.setOnClickListener(this);

        setupStausBarAndTItle();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView t_title= findViewById(R.id.toolbar_title);
        setupToolBar(toolbar,true,"Event",t_title);

        // Falls back to an empty key and role 0 if nothing is stored. Role 0 matches neither
        // branch in onBackPressed, so back does nothing for it.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);


        if (role_id == 2) {
            Show_in_ADMIN= (LinearLayout) findViewById(R.id.Show_in_ADMIN);
            spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);
            Show_in_ADMIN.setVisibility(View.VISIBLE);
            new GetSpinnerMedium().execute();
            spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // GetSpinnerMedium fills Medium_Id and Medium_Name in the same loop, so the
                    // spinner position indexes both.
                    i_mid = Medium_Id.get(position);
                    s_mid = Medium_Name.get(position);
                    // Every medium selection reruns the whole standard, semester and division
                    // loading chain.
                    new Getstandard().execute();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            // Teachers reuse the arrays already held in HomeActivity_teacher's static fields
            // instead of fetching them here.
            jArray_std = HomeActivity_teacher.jArray_std;
            jArray_sem = HomeActivity_teacher.JArray_sem;
            jArray_div =HomeActivity_teacher.JArray_div;
        }
        // Runs for every role and starts the chain Getstandard, then Getsemester, then
        // Getdivision.
        new Getstandard().execute();

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);
                // The placeholder entries carry id "0", so the student request fires only when
                // both the standard and the division are real choices. The semester is not
                // checked.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))){
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_studentlist.setMinimumWidth(spinner_std.getWidth());

        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                // Uses the same guard as the standard spinner, so changing the semester reloads
                // students with the new semester_id.
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))){
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                s_div = Div_array.get(position);
                // Storing i_div here is what lets the standard and semester listeners pass their
                // guard later.
                i_div=iddiv_array.get(position);
                if (!i_std.equals(String.valueOf(0)) && !i_div.equals(String.valueOf(0))){
                    new GetStudentListFees().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Keeps the label and the id of the picked student. onClick tests the label and
                // GETfeeSTATUSstu sends the id.
                s_sub = STUDENT_LIST_ARY.get(position);
                i_sub=idSTUDENT_LIST_ARY.get(position);
                // Only ever enables the button. Going back to the placeholder is caught again in
                // onClick by the same text comparison.
                if (!s_sub.equals("Select Student")) {
                    list.setClickable(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    @Override
    public void onBackPressed() {
        // super is not called, so back neither finishes nor leaves for roles other than 2 and 3.
        if (role_id == 2) {
            Intent a = new Intent(getApplicationContext(), HomeActivityAdmin.class);
            startActivity(a);
            finish();
        } else if (role_id == 3) {
            Intent b = new Intent(getApplicationContext(), HomeActivity_teacher.class);
            startActivity(b);
            finish();
        }
    }


    /**
     * First step of the loading chain. It builds the standard spinner from jArray_std and then
     * starts Getsemester.
     */
    class Getstandard extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The placeholder is added before the background loop appends, so it stays at index 0
            // with id "0".
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));

            // This dialog stays up across Getsemester and is dismissed in that task's
            // onPostExecute.
            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            try {
                // Reads "id" and "standard" from each element. org.json optString gives an empty
                // string for a missing key. Any exception, such as the array being null, is
                // caught, leaving the lists with just the placeholder.
                String[] id = new String[jArray_std.length()];
                String[] std = new String[jArray_std.length()];
                for (int i = 0; i < jArray_std.length(); i++) {
                    JSONObject json_data = jArray_std.optJSONObject(i);
                    id[i] = json_data.optString("id");
                    std[i] = json_data.optString("standard");
                    Stnd_array.add(std[i]);
                    idstd_array.add(id[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            adapter1 = new teacherattend_std_Adapter(FeesTeaBeforeActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // The semester task is started only after the standard adapter is set, which keeps the
            // steps in a fixed order.
            new Getsemester().execute();
        }
    }

    class Getsemester extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Placeholder first, so spinner position 0 maps to id "0".
            Sem_array.add("Select Semester");
            idsem_array.add(String.valueOf(0));
        }

        protected String doInBackground(String... args) {

            try {
                String[] id = new String[jArray_sem.length()];
                String[] sem = new String[jArray_sem.length()];

                for (int i = 0; i < jArray_sem.length(); i++) {
                    JSONObject json_data = jArray_sem.optJSONObject(i);
                    id[i] = json_data.optString("id");
                    sem[i] = json_data.optString("semester");
                    Sem_array.add(sem[i]);
                    idsem_array.add(id[i]);
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            // Closes the dialog opened by Getstandard.
            pDialog.dismiss();
            adapter2 = new teacherattend_sem_Adapter(FeesTeaBeforeActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            // Last link of the chain. Divisions load only after semesters.
            new Getdivision().execute();

        }
    }

    class Getdivision extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Adds the division placeholder whose id "0" blocks the student request until a real
            // division is chosen.
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }

        protected String doInBackground(String... args) {

            try {
                Log.e("jArray!!!!!!!!!!!!!", jArray_div.toString() + "jArray");
                String[] id = new String[jArray_div.length()];
                String[] div = new String[jArray_div.length()];

                for (int i = 0; i < jArray_div.length(); i++) {
                    JSONObject json_data = jArray_div.optJSONObject(i);
                    id[i] = json_data.optString("id");
                    div[i] = json_data.optString("division");
                    Div_array.add(div[i]);
                    iddiv_array.add(id[i]);
                    Log.e(" 444444444444", div[i] + " 4444444444444[i]");
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            adapter3 = new teacherattend_div_Adapter(FeesTeaBeforeActivity.this, Div_array);
            spinner_div.setAdapter(adapter3);
            // Gives the student spinner a selectable placeholder before any student fetch has run.
            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));
            adapter4 = new teacherattend_sub_Adapter(FeesTeaBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);

        }
    }
    class GetStudentListFees extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing and then re-adding the placeholder makes each fetch replace the previous
            // class's students instead of appending to them.
            STUDENT_LIST_ARY.clear();
            idSTUDENT_LIST_ARY.clear();
            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));
            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            try {
                int success;

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The three ids come from the current spinner selections, as set by the listeners
                // in onCreate.
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                json = jsonParser.makeHttpRequest(API.urL_student, "POST", params);


                try {
                    if (json != null) {
                        // Only code 1 fills the list. Any other code, or a null reply, leaves just
                        // the placeholder.
                        success = json.optInt("code");

                        if (success == 1) {
                            jArray = json.optJSONArray("result");
                            String[] id = new String[jArray.length()];
                            String[] roll = new String[jArray.length()];
                            String[] name = new String[jArray.length()];
                            // Each id is appended alongside its name, keeping the two lists
                            // aligned with the spinner positions.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.optJSONObject(i);
                                id[i] = json_data.optString("id");
                                idSTUDENT_LIST_ARY.add(id[i]);
                                name[i] = json_data.optString("name");
                                STUDENT_LIST_ARY.add(name[i]);
                                roll[i] = json_data.optString("roll_no");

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
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // A new adapter over the refilled list makes the spinner show the new students.
            adapter4 = new teacherattend_sub_Adapter(FeesTeaBeforeActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.Student_list:
                // Uses the same placeholder test as the spinner listener, so a fee request is made
                // only for a real student.
                if (!s_sub.equals("Select Student")) {
                    new GETfeeSTATUSstu().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Student First !!", Toast.LENGTH_SHORT).show();

                }
                break;


        }
    }

    /**
     * Sends the chosen class and student and sorts each term's reply into the static paid and
     * unpaid lists. What happens next depends on the text of the reply.
     */
    class GETfeeSTATUSstu extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FeesTeaBeforeActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing on the UI thread before the request keeps earlier results from mixing with
            // the new ones.
            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();
            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_DueDate.clear();
        }

        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // medium_id goes first after the key, and only for role 2.
                if (role_id == 2) {
                    params.add(new BasicNameValuePair("medium_id", i_mid));
                }
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                params.add(new BasicNameValuePair("division_id", i_div));
                // data_id carries the student id taken from idSTUDENT_LIST_ARY.
                params.add(new BasicNameValuePair("data_id", i_sub));
                json = jsonParser.makeHttpRequest(API.URL_GETFEESTATUS, "POST", params);
                try {
                    if (json != null) {
                        int success = json.optInt("code");

                        if (success == 1) {
                            JSONArray arr = json.optJSONArray("result");
                            Log.e("FPU",arr+"");

                            for (int i = 0; i<arr.length(); i++) {
                                JSONObject arrayresult = arr.optJSONObject(i);
                                Log.e("arrayresult",arrayresult+"");
                                // getString throws if a key is missing. The inner catch then ends
                                // the loop, so the lists keep the terms read so far. For example,
                                // if the second of three terms has no "due_date", UnPaid_fee_Title
                                // and UnPaid_Amount hold 2 entries while UnPaid_DueDate holds 1.
                                UnPaid_fee_Title.add(arrayresult.getString("term"));
                                UnPaid_Amount.add(arrayresult.getString("unpaid"));
                                UnPaid_DueDate.add(arrayresult.getString("due_date"));
                                total_amount.add(arrayresult.getString("total"));
                                // A substring test over the whole entry's JSON text, not a key
                                // lookup.
                                if (arrayresult.toString().contains("payment")) {
                                    JSONArray jPayment_details = arrayresult.optJSONArray("payment");

                                    Log.e("arraypayment",jPayment_details+"");
                                    // Each payment adds its term title again, so the Paid lists
                                    // stay aligned. For example, term A with two payments and term
                                    // B with none give 3 UnPaid entries across both terms' rows
                                    // only for A and B (2), and 2 Paid entries both titled A.
                                    for (int j = 0; j< jPayment_details.length(); j++) {
                                        Paid_fee_Title.add(arrayresult.getString("term"));
                                        JSONObject jPayment_detailsobj = jPayment_details.optJSONObject(j);
                                        Log.e("objpayment",jPayment_detailsobj+"");
                                        Paid_Amount.add(jPayment_detailsobj.getString("receive_amount"));
                                        Paid_Date.add(jPayment_detailsobj.getString("date"));
                                        Paid_payment_by.add(jPayment_detailsobj.getString("payment_by"));
                                        }
                                }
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
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // When the reply is null, only the dialog is closed and the user stays on this screen.
            if (json != null) {
                // Matches text anywhere in the reply. It is checked before the no-data message, so
                // an unauthorized reply always goes to login and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent a = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(a);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else{
                    // Any other non-null reply, including one whose code is not 1, opens the
                    // details screen with the static lists as they were left.
                    Intent i = new Intent(getApplicationContext(),
                            FeesDetailsTeaActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }
    /**
     * Fills the role 2 medium spinner from jArray_mid. Selecting an entry triggers the standard
     * loading chain.
     */
    class GetSpinnerMedium extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();

           // Clearing first keeps Medium_Name and Medium_Id aligned from index 0, because this
           // list has no placeholder entry.
           Medium_Name.clear();
        Medium_Id.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
               String[] id = new String[jArray_mid.length()];
            String[] medium = new String[jArray_mid.length()];
            for (int i = 0; i < jArray_mid.length(); i++) {
                JSONObject json_data = jArray_mid.optJSONObject(i);
                id[i] = json_data.optString("id");
                medium[i] = json_data.optString("medium");
                Medium_Name.add(medium[i]);
                Medium_Id.add(id[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Setting the adapter lets the spinner report its first selection, which runs the
            // medium listener and starts Getstandard.
            dadpMedium = new Spin_Sem_Adapter(FeesTeaBeforeActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
        }
    }


}
