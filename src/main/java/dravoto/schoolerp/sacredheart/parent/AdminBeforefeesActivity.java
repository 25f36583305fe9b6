/*
 * Lets an admin pick a medium, standard, semester, division and student, then asks the server for
 * either a student's fee-collection totals or a daily fee report and opens the matching details
 * screen. Start-up loads the mediums, and choosing a medium starts a chained load of standards,
 * then semesters, then divisions, each task starting the next from its onPostExecute. Choosing a
 * standard, semester or division reloads the student list once both a standard and a division are
 * picked. The selected ids live in static fields that every request reads, and the fee results go
 * into public static lists before the next screen is opened.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.FeesDetailsTeaActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.Spin_Sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_year_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The intent extra "feesstatus" picks between two modes, "feecollection" and "feereport", which
 * change both the visible inputs and the request sent by the get_fees button.
 */
public class AdminBeforefeesActivity extends ABaseActivity implements View.OnClickListener  {


    /**
     * Key read from preferences in onCreate and sent as "api_key" with every request; it defaults
     * to an empty string when nothing is stored.
     */
    String api_home_key;
    /**
     * Holds the last student list returned by GetStudentListFees; it is static, so it is shared by
     * every instance of this activity.
     */
    static JSONArray jArray;
    /**
     * Only GetMEDIUM passes this field to its request; the other tasks set it but call their API
     * constants directly.
     */
    private static String URL;
    Spinner spinner_std, spinner_sem, spinner_div, spinner_studentlist, spinnerMedium, spinnnerY;
    Button get_fees;
    /**
     * Every task treats a response as usable only when this key holds 1; a missing key reads as 0
     * through optInt.
     */
    private static final String TAG_SUCCESS = "code";//for check code from database as 1 or 0.
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    teacherattend_year_Adapter adapter5;
    /**
     * Read from preferences; the daily report adds "medium_id" to its request only when this is 2.
     */
    int role_id;
    /**
     * Each name list below is paired with an id list of the same index, so a spinner position
     * picks both the label and the id sent to the server.
     */
    ArrayList<String> year_array = new ArrayList<>();
    ArrayList<String> Stnd_array = new ArrayList<>();
    ArrayList<String> idstd_array = new ArrayList<>();
    ArrayList<String> Sem_array = new ArrayList<>();
    ArrayList<String> idsem_array = new ArrayList<>();
    ArrayList<String> Div_array = new ArrayList<>();
    ArrayList<String> iddiv_array = new ArrayList<>();
    ArrayList<String> STUDENT_LIST_ARY = new ArrayList<>();
    ArrayList<String> idSTUDENT_LIST_ARY = new ArrayList<>();
    ArrayList<String> Medium_Id = new ArrayList<>();
    ArrayList<String> Medium_Name = new ArrayList<>();
    /**
     * Selected ids, static and shared by all the tasks; the value "0" marks the placeholder entry
     * at position 0 of each spinner.
     */
    public static String i_std, i_div;
    public static String i_sem;
    public static String i_year, i_mid;
    /**
     * s_mid starts as "1" until a medium is picked; s_sub is overwritten by the student spinner.
     */
    String s_sub = "Select Student", s_std, s_sem, s_div, s_mid = "1";
    public static String i_sub;
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    JSONArray jArray_std;
    JSONArray jArray_sem;
    JSONArray jArray_mid;
    ProgressDialog pDialog;
    JSONArray jArray_div;
    Spin_Sem_Adapter dadpMedium;
    LinearLayout Show_in_ADMIN, ll_daterange, ll_selecteddate, ll_year;
    EditText startdate, enddate, select_date;
    DatePickerDialog ddatePickerDialog;
    String feestatus;
    /**
     * Fee results are kept in public static lists, so they outlive this activity instance, which
     * finishes right after filling them; both fee tasks clear them before each request.
     */
    public  static  ArrayList<String> Paid_fee_Title = new ArrayList<>();
    public  static  ArrayList<String> Paid_Amount = new ArrayList<>();
    public  static  ArrayList<String> Paid_Date = new ArrayList<>();
    public  static  ArrayList<String> Paid_payment_by = new ArrayList<>();
    public  static  ArrayList<String> UnPaid_fee_Title = new ArrayList<>();
    public  static  ArrayList<String> UnPaid_Amount = new ArrayList<>();
    public  static  ArrayList<String> total_amount = new ArrayList<>();
    public  static  ArrayList<String> UnPaid_DueDate = new ArrayList<>();
    public  static  ArrayList<String> id_array = new ArrayList<>();
    /**
     * Shared static map of strings keyed by string.
     */
    public  static HashMap<String,String> image = new HashMap<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before the listeners below are attached, since each listener
        // reads or writes these fields.
        setContentView(R.layout.activity_fees_admin_before);
        spinnnerY = findViewById(R.id.spinnnerY);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_sem = (Spinner) findViewById(R.id.spinner2);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        spinner_studentlist = (Spinner) findViewById(R.id.spinner4);
        startdate = (EditText) findViewById(R.id.start_date);
        enddate = (EditText) findViewById(R.id.end_date);
        select_date = (EditText) findViewById(R.id.select_date);
        get_fees = findViewById(R.id.get_fees);
        get_fees.setOnClickListener(this);

        api_home_key = Pref.getStringValue(AdminBeforefeesActivity.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(AdminBeforefeesActivity.this, getResources().getString(R.string.role_id), 0);

        ll_daterange = findViewById(R.id.ll_daterange);
        ll_selecteddate = findViewById(R.id.ll_selecteddate);
        ll_year = findViewById(R.id.ll_year);

        // The extra decides the layout: collection shows the date range and the year picker,
        // report shows one date field; any other value leaves the layout as inflated.
        feestatus = getIntent().getStringExtra("feesstatus");
        if (feestatus.equals("feecollection")) {
            ll_daterange.setVisibility(View.VISIBLE);
            ll_year.setVisibility(View.VISIBLE);
            ll_selecteddate.setVisibility(View.GONE);
            select_date.setVisibility(View.GONE);
        } else if (feestatus.equals("feereport")) {
            ll_daterange.setVisibility(View.GONE);
            ll_year.setVisibility(View.GONE);
            ll_selecteddate.setVisibility(View.VISIBLE);
            select_date.setVisibility(View.VISIBLE);
        }

        Show_in_ADMIN = findViewById(R.id.Show_in_ADMIN);
        spinnerMedium = findViewById(R.id.spinnerMedium);
        Show_in_ADMIN.setVisibility(View.VISIBLE);

        // Academic years are a fixed list; the chosen label, such as "2019-2020", is sent as the
        // "year" field of the fee-collection request.
        year_array.clear();
        year_array.add("2017-2018");
        year_array.add("2018-2019");
        year_array.add("2019-2020");
        year_array.add("2020-2021");
        adapter5 = new teacherattend_year_Adapter(AdminBeforefeesActivity.this, year_array);
        spinnnerY.setAdapter(adapter5);

        // Starts the load chain; the medium spinner gets its adapter only when this task finishes.
        new GetMEDIUM().execute();
        spinnnerY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                i_year = year_array.get(position);
            }

            // Falls back to the first year so i_year is set even if the spinner reports no
            // selection.
            public void onNothingSelected(AdapterView<?> parentView) {
                i_year = year_array.get(0);
            }
        });
        // The medium list has no placeholder, so index i maps straight to Medium_Id; each
        // selection reloads standards, semesters and divisions in turn.
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                i_mid = Medium_Id.get(i);
                s_mid = Medium_Name.get(i);
                new GetSTANDARD().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A request is sent only when neither the standard nor the division id is the placeholder
        // "0"; for example, standard "5" with division "0" sends nothing. The semester id is not
        // checked.
        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);
                if (!i_std.equals(String.valueOf(0)) && !i_div .equals(String.valueOf(0)) ){
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        spinner_studentlist.setMinimumWidth(spinner_std.getWidth());
        // Same condition as the standard spinner, so changing the semester reloads students only
        // once a standard and a division are both chosen.
        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                s_sem = Sem_array.get(position);
                i_sem = idsem_array.get(position);
                if (!i_std.equals(String.valueOf(0)) && !i_div .equals(String.valueOf(0)) ){
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Picking a division is usually the last step that satisfies the condition, so this is
        // where the student list is most often first requested.
        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                s_div = Div_array.get(position);
                i_div = iddiv_array.get(position);
                if (!i_std.equals(String.valueOf(0)) && !i_div .equals(String.valueOf(0)) ){
                    URL = API.urL_subject;
                    new GetStudentListFees().execute();
                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Stores the student name and id; the id is sent as "user_id" by the fee-collection
        // request, and it is "0" while the placeholder is selected.
        spinner_studentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                s_sub = STUDENT_LIST_ARY.get(position);
                i_sub = idSTUDENT_LIST_ARY.get(position);
                s_sub.equals("Select Student");

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Each date field opens the same picker, which writes its result back into the field that
        // was tapped.
        startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(startdate);
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(enddate);
            }
        });

        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(select_date);
            }
        });

    }

    /**
     * Shows a date picker that opens on today and, when OK is pressed, writes the date as
     * yyyy-MM-dd into edt. The picker's month is zero-based, hence the +1; for example, 5 March
     * 2019 gives month 2 and day 5, which are padded to "2019-03-05".
     */
    private void setDateTimeField(EditText edt) {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        // No date-set listener is passed; the date is read from the picker inside the OK button
        // handler instead.
        ddatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
        ddatePickerDialog.setCancelable(false);
        ddatePickerDialog.setCanceledOnTouchOutside(true);
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = ddatePickerDialog.getDatePicker().getYear();
                int month = ddatePickerDialog.getDatePicker().getMonth() + 1;
                int day = ddatePickerDialog.getDatePicker().getDayOfMonth();
                String day1, month1;

                // Single-digit days and months get a leading zero so the text always has two
                // digits per part, as the server's date fields expect.
                if (day > 9) {
                    day1 = day + "";
                } else {
                    day1 = "0" + day;
                }
                if (month > 9) {
                    month1 = month + "";
                } else {
                    month1 = "0" + month;
                }

                edt.setText(year + "-" + month1 + "-" + day1);
            }

        });

        // Cancel only logs; the field keeps its previous text.
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Picker", "Cancel!");
            }
        });

        ddatePickerDialog.show();
    }

    /**
     * Resets HomeActivityAdmin.AdminComplain, then returns to the admin home screen and finishes
     * this one, instead of just popping it off the back stack.
     */
    @Override
    public void onBackPressed() {
        HomeActivityAdmin.AdminComplain = false;
        startActivity(new Intent(getApplicationContext(), HomeActivityAdmin.class));
        finish();
    }

    /**
     * The button's action follows the mode read from the intent in onCreate; each mode starts a
     * different request task.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_fees:
                if (feestatus.equals("feecollection")) {
                    new GETfeeSTATUSstu().execute();
                } else if (feestatus.equals("feereport")) {
                    new GETfeeDailyreport().execute();
                }
                break;
            // A tap on imageView1_back takes the same path as the system back key.
            case R.id.imageView1_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Adds the "0" placeholder entry to the standard, semester and division lists and attaches
     * adapters, so those spinners have one entry before the load chain fills them. GetSTANDARD,
     * GetSEMESTER and GetDIVISION clear these lists again before refilling.
     */
    public void settingSpinner() {

        Stnd_array.add("Select Standard");
        idstd_array.add(String.valueOf(0));
        adapter1 = new teacherattend_std_Adapter(AdminBeforefeesActivity.this, Stnd_array);
        spinner_std.setAdapter(adapter1);
        Sem_array.add("Select Semester");
        idsem_array.add(String.valueOf(0));
        adapter2 = new teacherattend_sem_Adapter(AdminBeforefeesActivity.this, Sem_array);
        spinner_sem.setAdapter(adapter2);
        Div_array.add("Select Division");
        iddiv_array.add(String.valueOf(0));
        adapter3 = new teacherattend_div_Adapter(AdminBeforefeesActivity.this, Div_array);
        spinner_div.setAdapter(adapter3);
    }

    /**
     * Sends the selected ids, student, date range and year, then stores the fee totals for the
     * collection screen.
     */
    class GETfeeSTATUSstu extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is assigned to the shared pDialog field; this task dismisses it in
            // onPostExecute.
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            pDialog.show();

            // Clears results from any earlier request so the next screen only sees this response.
            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();
            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_DueDate.clear();

        }

        /**
         * AsyncTask calls this Object overload because the class uses the raw type; it hands off
         * to the String overload below, which does the work, and discards its return value.
         */
        @Override
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));

                // The medium id is sent only when HomeActivityAdmin.AdminFees is already true.
                if (HomeActivityAdmin.AdminFees) {
                    nameValuePairs.add(new BasicNameValuePair("medium_id", i_mid));
                }
                nameValuePairs.add(new BasicNameValuePair("standard_id", i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", i_div));
                nameValuePairs.add(new BasicNameValuePair("user_id", i_sub));
                nameValuePairs.add(new BasicNameValuePair("start_date", startdate.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("end_date", enddate.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("year", i_year));
                // The response is stored in the shared json field, which onPostExecute reads after
                // the background work is done.
                json = jsonParser.makeHttpRequest(API.URL_ADMIN_GETFEESTATUS, "POST", nameValuePairs);
                Log.e("json", json + "");
                try {
                    if (json != null) {
                        if (json.optInt(TAG_SUCCESS) == 1) {
                            JSONObject result = json.optJSONObject("result");


                            // Each total is stored as the single element of its list; getString
                            // throws when a key is missing, which the inner catch only logs.
                            total_amount.add(result.getString("total_fee"));
                            Paid_Amount.add(result.getString("total_paid"));
                            UnPaid_Amount.add(result.getString("total_unpaid"));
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
        protected void onPostExecute(Object o) {
            pDialog.dismiss();

            // The choice is made by searching the raw response text: "Unauthorized Access" goes to
            // login, "Sorry No Data Found" shows a toast, and any other non-null response, even
            // one whose code is not 1, opens the details screen. A null response only closes the
            // dialog.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(AdminBeforefeesActivity.this.getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Sets HomeActivityAdmin.AdminFees before opening the details screen.
                    HomeActivityAdmin.AdminFees = true;
                    Intent i = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * Report mode: posts the selected standard, semester, division and one date, then stores only
     * the total paid amount for the report screen.
     */
    class GETfeeDailyreport extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Fee Report...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            pDialog.show();

            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();
            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_DueDate.clear();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));

                // This task decides on medium_id by role_id, whereas GETfeeSTATUSstu decides by
                // HomeActivityAdmin.AdminFees.
                if (role_id == 2) {
                    nameValuePairs.add(new BasicNameValuePair("medium_id", i_mid));
                }
                nameValuePairs.add(new BasicNameValuePair("standard_id", i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", i_div));
                nameValuePairs.add(new BasicNameValuePair("date", select_date.getText().toString().trim()));
                json = jsonParser.makeHttpRequest(API.URL_ADMIN_FEES_AMOUNT_REPORT, "POST", nameValuePairs);
                try {
                    if (json != null) {
                        if (json.optInt(TAG_SUCCESS) == 1) {
                            JSONObject result = json.optJSONObject("result");

                            // Only "total_paid" is kept, so Paid_Amount holds at most one element
                            // and the other result lists stay empty.
                            Paid_Amount.add(result.getString("total_paid"));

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
        protected void onPostExecute(Object o) {
            pDialog.dismiss();

            // Same text-based routing as the collection task, but a normal response opens
            // FeesDetailsReportActivity.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(AdminBeforefeesActivity.this.getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    HomeActivityAdmin.AdminFees = true;
                    Intent i = new Intent(getApplicationContext(), FeesDetailsReportActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * First step of the chain started by a medium selection: it loads standards and then starts
     * GetSEMESTER, which starts GetDIVISION.
     */
    class GetSTANDARD extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            // This dialog stays open through the semester and division loads and is dismissed only
            // in GetDIVISION.onPostExecute, which is why those two tasks do not create their own.
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
            // Placeholder with id "0" at position 0, which the spinner listeners treat as "nothing
            // chosen".
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
        }

        @Override
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        /**
         * A missing "result" array throws inside the try and is only logged, leaving just the
         * placeholder entry in the list.
         */
        protected String doInBackground(String... params) {
            //get json by the url from below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_standard, "POST", nameValuePairs);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_std = json.optJSONArray("result");
                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject oNames = jArray_std.optJSONObject(i);
                            Stnd_array.add(oNames.optString("standard"));
                            idstd_array.add(oNames.optString("id"));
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
            // The new adapter is attached before the next task starts, so the standard spinner is
            // filled while semesters load.
            URL = API.urL_semester;
            adapter1 = new teacherattend_std_Adapter(AdminBeforefeesActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            new GetSEMESTER().execute();
        }
    }

    /**
     * Second step of the chain: refills the semester lists behind a "0" placeholder and then
     * starts GetDIVISION.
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
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            //get json by the url from below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_semester, "POST", nameValuePairs);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_sem = json.optJSONArray("result");
                        // Per-index arrays hold each id and name before they are appended, keeping
                        // both lists aligned position by position.
                        String id[] = new String[jArray_sem.length()];
                        String sem[] = new String[jArray_sem.length()];
                        for (int i = 0; i < jArray_sem.length(); i++) {
                            JSONObject oNames = jArray_sem.optJSONObject(i);
                            id[i] = oNames.optString("id");
                            sem[i] = oNames.optString("semester");
                            Sem_array.add(sem[i]);
                            idsem_array.add(id[i]);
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
            adapter2 = new teacherattend_sem_Adapter(AdminBeforefeesActivity.this, Sem_array);
            spinner_sem.setAdapter(adapter2);
            new AdminBeforefeesActivity.GetDIVISION().execute();
        }
    }

    /**
     * Last step of the chain: loads divisions, closes the dialog opened by GetSTANDARD and resets
     * the student spinner.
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
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            //get json by the url from below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(API.urL_division, "POST", nameValuePairs);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_div = json.optJSONArray("result");
                        for (int i = 0; i < jArray_div.length(); i++) {
                            JSONObject oNames = jArray_div.optJSONObject(i);

                            Div_array.add(oNames.optString("division"));
                            iddiv_array.add(oNames.optString("id"));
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
            // This closes whichever dialog pDialog points to now, which is the one GetSTANDARD
            // created if no other task has started since.
            pDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(AdminBeforefeesActivity.this.getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    adapter3 = new teacherattend_div_Adapter(AdminBeforefeesActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);

                    // Adds a "Select Student" entry with id "0" to the student list without
                    // clearing it first; GetStudentListFees clears and rebuilds this list when it
                    // runs.
                    STUDENT_LIST_ARY.add("Select Student");
                    idSTUDENT_LIST_ARY.add(String.valueOf(0));
                    adapter4 = new teacherattend_sub_Adapter(AdminBeforefeesActivity.this, STUDENT_LIST_ARY);
                    spinner_studentlist.setAdapter(adapter4);
                }
            }
        }
    }

    /**
     * Runs once from onCreate to fill the medium spinner. Attaching the adapter normally makes the
     * spinner report position 0 as selected, which starts the standard, semester and division
     * chain.
     */
    class GetMEDIUM extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // URL is set here and read in doInBackground, so it must be set before the task runs;
            // onPostExecute then sets it to the standard endpoint.
            URL = API.URL_GET_ALL_MEDIUM;
            Medium_Name.clear();
            Medium_Id.clear();
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... strings) {
            //get json by the url from below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            json = jsonParser.makeHttpRequest(URL, "POST", nameValuePairs);
            try {
                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jArray_mid = json.optJSONArray("result");
                        for (int i = 0; i < jArray_mid.length(); i++) {
                            JSONObject oNames = jArray_mid.optJSONObject(i);

                            // Names and ids are appended as pairs so each spinner position maps to
                            // its id; unlike the other lists, this one has no placeholder.
                            Medium_Name.add(oNames.optString("medium"));
                            Medium_Id.add(oNames.optString("id"));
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
            pDialog.dismiss();
            URL = API.urL_standard;
            dadpMedium = new Spin_Sem_Adapter(AdminBeforefeesActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            // Placeholders are added after the medium adapter is set, so the other spinners show a
            // "Select" entry until their loads finish.
            settingSpinner();
        }
    }

    /**
     * Reloads the students for the current medium, standard, semester and division, keeping a
     * "Select Student" entry with id "0" at position 0.
     */
    class GetStudentListFees extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            STUDENT_LIST_ARY.clear();
            idSTUDENT_LIST_ARY.clear();
            STUDENT_LIST_ARY.add("Select Student");
            idSTUDENT_LIST_ARY.add(String.valueOf(0));
            pDialog = new ProgressDialog(AdminBeforefeesActivity.this);
            pDialog.setMessage("Loading Students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                // medium_id is always sent here, whatever the role or flag; i_mid is null if no
                // medium has been selected yet.
                nameValuePairs.add(new BasicNameValuePair("medium_id", i_mid));
                nameValuePairs.add(new BasicNameValuePair("standard_id", i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", i_div));
                json = jsonParser.makeHttpRequest(API.urL_student, "POST", nameValuePairs);
                try {
                    if (json != null) {
                        if (json.optInt(TAG_SUCCESS) == 1) {
                            jArray = json.optJSONArray("result");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject oNames = jArray.optJSONObject(i);
                                // Ids and names are appended together so a spinner position maps
                                // to the matching "user_id".
                                idSTUDENT_LIST_ARY.add(oNames.optString("id"));
                                STUDENT_LIST_ARY.add(oNames.optString("name"));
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
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            adapter4 = new teacherattend_sub_Adapter(AdminBeforefeesActivity.this, STUDENT_LIST_ARY);
            spinner_studentlist.setAdapter(adapter4);
        }
    }
}
