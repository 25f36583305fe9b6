/*
 * Lets the user choose circular filters (medium, standard, division, recipient roles and a date)
 * and returns them to the calling activity as intent extras. onCreate starts GetMEDIUM. Its
 * completion fills the medium spinner and calls settingSpinner, whose medium listener runs
 * GetSTANDARD, which in turn starts GetDIVISION, so the three requests run one after another and
 * share the json field and the pDialog field. Spinner listeners keep the chosen ids in i_mid,
 * i_std and i_div, and the submit button turns them and the checkboxes into the result. Back
 * returns RESULT_CANCELED with no data.
 */
package dravoto.schoolerp.sacredheart;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the submit button, registered in onCreate, is handled by
 * onClick below.
 */
public class CircularFilterActivity extends ABaseActivity implements View.OnClickListener {


    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    /**
     * D_STD, D_DIV and D_MID are static copies of the last submitted ids, written in onClick just
     * before the activity finishes, so they remain readable after it closes.
     */
    public static String D_STD, D_DIV, D_MID, SubMit_ID, MESSAGE;

    Spin_Sem_Adapter dadpMedium;
    String api_home_key;

    ProgressDialog pDialog;
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    static JSONArray jArray;
    JSONArray jArray_std, jArray_sem, jArray_div, jArray_mid;
    /**
     * Each request treats the response as successful only when this key holds 1.
     */
    private static final String TAG_SUCCESS = "code";


    /**
     * Display names of the currently selected standard and division, taken from the same spinner
     * position as the ids.
     */
    String s_std, s_sem, s_div;

    Button  list;
    EditText select_date;
    Spinner spinner_std,  spinner_div,  spinnerMedium;
    CheckBox chStudent, chTeacher, chParent;
    /**
     * These are parallel lists: the same index gives a name and its id. Index 0 is always the
     * placeholder ("Select Standard" or "Select Division") with id "0".
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();

    ArrayList<String> USER_LIST_ARY = new ArrayList<String>();
    ArrayList<String> idUSER_LIST_ARY = new ArrayList<String>();
    /**
     * These hold the selected ids. "0" means the placeholder is selected, and onClick turns it
     * into an empty string before returning.
     */
    static String i_std, i_div, i_mid;

    DatePickerDialog ddatePickerDialog;



    /**
     * These parallel medium lists have no placeholder entry, so a spinner position indexes both of
     * them directly.
     */
    ArrayList<String> Medium_Id = new ArrayList<String>();
    ArrayList<String> Medium_Name = new ArrayList<String>();
    String s_mid = "1";
    boolean keyDel = false;

    public static HashMap<String, String> image = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circularfilter);

        setupStausBarAndTItle();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolBar(toolbar, true, "Circular Filter", (TextView) findViewById(R.id.toolbar_title));

        spinnerMedium = (Spinner) findViewById(R.id.spinnerMedium);
        spinner_std = (Spinner) findViewById(R.id.spinner1);
        spinner_div = (Spinner) findViewById(R.id.spinner3);
        chStudent = findViewById(R.id.chStudent);
        chTeacher = findViewById(R.id.chTeacher);
        chParent = findViewById(R.id.chParent);
        select_date = findViewById(R.id.select_date);
        list = (Button) findViewById(R.id.btn_get_list);
        list.setOnClickListener(this);

        // The stored api key is sent as "api_key" with every request. It falls back to an empty
        // string when nothing is stored.
        api_home_key = Pref.getStringValue(CircularFilterActivity.this,getResources().getString(R.string.api_key), "");

        Pref.getIntValue(CircularFilterActivity.this,getResources().getString(R.string.role_id), 0);

        // In admin push-notification mode the title changes and the teacher checkbox is hidden, so
        // the user can tick only the parent and student roles.
        if(HomeActivityAdmin.AdminPushNoti){
            TextView t = (TextView)findViewById(R.id.txtTitle);
            t.setText("Pick Notification");
            chTeacher.setVisibility(View.GONE);
        }

        // Starts the load chain medium → standard → division. The spinners stay unfilled until it
        // completes.
        new GetMEDIUM().execute();

        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(select_date);
            }
        });



    }

    /**
     * Opens a date picker preset to today. Its date-set listener is null, so the field changes
     * only through the OK button handler below.
     */
    private void setDateTimeField(final EditText editText) {
        Calendar newCalendar = Calendar.getInstance();

        int iYear = newCalendar.get(Calendar.YEAR);
        int iMonth = newCalendar.get(Calendar.MONTH);
        int iDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        ddatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, iYear, iMonth, iDay);
        ddatePickerDialog.setCancelable(false);
        ddatePickerDialog.setCanceledOnTouchOutside(true);
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int year = ddatePickerDialog.getDatePicker().getYear();
                int month = ddatePickerDialog.getDatePicker().getMonth();
                // The picker's month is zero-based, hence the +1. For example, month 8 becomes 9
                // and is padded to "09", and day 12 stays "12", giving year-09-12.
                month = month + 1;
                int day = ddatePickerDialog.getDatePicker().getDayOfMonth();
                String DAY = "", MONTH = "";
                if (day <= 9) {
                    DAY = "0" + day;
                } else {
                    DAY = "" + day;
                }
                if (month <= 9) {
                    MONTH = "0" + month;
                } else {
                    MONTH = "" + month;
                }
                editText.setText(year + "-" + MONTH + "-" + DAY);
            }
        });
        // Cancel only logs, so the field keeps whatever date it already had.
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Cancel!");
                    }
                });
        ddatePickerDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Returns no intent, so the caller gets no filter values on back.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageView1_back:
                onBackPressed();
                break;


            case R.id.btn_get_list:

                // Cleared first so that repeated submits do not pile up ids. Roles are added in a
                // fixed order: parent 5, student 4, teacher 3. With parent and teacher ticked the
                // joined value is "5,3", and with none ticked it is "".
                Role_Id.clear();
                if (chParent.isChecked()) {
                    Role_Id.add("5");
                }
                if (chStudent.isChecked()) {
                    Role_Id.add("4");
                }
                if (chTeacher.isChecked()) {
                    Role_Id.add("3");
                }

                // "0" is the placeholder entry; send it as no filter
                if (i_mid.equals("0")) {
                    i_mid = "";
                }
                if (i_std.equals("0")) {
                    i_std = "";
                }
                if (i_div.equals("0")) {
                    i_div = "";
                }

                // The static copies are set before finishing so other code can read the same
                // filter the intent carries.
                D_STD = i_std;
                D_DIV = i_div;
                D_MID = i_mid;

                // The date is the field's raw text, which is empty if no date was picked. The
                // medium, standard and division extras are empty when the placeholder was
                // selected.
                Intent circularCall = new Intent()
                        .putExtra("medium_id", D_MID)
                        .putExtra("standard_id", D_STD)
                        .putExtra("division_id", D_DIV)
                        .putExtra("role_id", TextUtils.join(",", Role_Id))
                        .putExtra("date", select_date.getText().toString())
                        ;
                setResult(RESULT_OK, circularCall);
                finish();
                break;
        }
    }

    /**
     * Resets the standard and division spinners to a placeholder-only list and then attaches the
     * listeners. It is called from GetMEDIUM.onPostExecute after the medium adapter is set.
     */
    public void settingSpinner() {

        idstd_array.clear();
        Stnd_array.clear();
        Stnd_array.add("Select Standard");
        idstd_array.add("0");

        adapter1 = new teacherattend_std_Adapter(CircularFilterActivity.this, Stnd_array);
        spinner_std.setAdapter(adapter1);


        Div_array.clear();
        iddiv_array.clear();
        Div_array.add("Select Division");
        iddiv_array.add("0");

        adapter3 = new teacherattend_div_Adapter(CircularFilterActivity.this, Div_array);
        spinner_div.setAdapter(adapter3);


        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each medium selection reloads standards and then divisions. The standard request
                // sends only the api key, so the list it returns does not vary with the chosen
                // medium.
                i_mid = Medium_Id.get(i);
                s_mid = Medium_Name.get(i);
                new GetSTANDARD().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {

                // The position indexes both parallel lists, so position 0 yields the placeholder
                // name and id "0".
                s_std = Stnd_array.get(position);
                i_std = idstd_array.get(position);

                if (!i_std.equals(String.valueOf(0))) {
                    i_div.equals(String.valueOf(0));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {

                // As with standards, position 0 gives id "0", which onClick later sends as an
                // empty division.
                s_div = Div_array.get(position);
                i_div = iddiv_array.get(position);

                if (!i_std.equals(String.valueOf(0))) {
                    i_div.equals(String.valueOf(0));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Fetches the medium list. Its onPostExecute is what wires up all the spinners, so nothing is
     * selectable until this task ends.
     */
    class GetMEDIUM extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so that a rerun does not append a second copy of the mediums.
            Medium_Name.clear();
            Medium_Id.clear();
            // No medium is chosen until the spinner reports one, so none is filtered.
            i_mid = "0";
            pDialog = new ProgressDialog(CircularFilterActivity.this);
            pDialog.setMessage("Loading Data...");
            pDialog.setIndeterminate(false);
            // This first dialog cannot be cancelled, so the screen stays blocked until the medium
            // list arrives.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            Log.d("request", "starting");

            json = jsonParser.makeHttpRequest(API.URL_GET_ALL_MEDIUM, "POST", params);

            try {

                if (json != null) {
                    // Only a code of 1 fills the lists. Otherwise the medium spinner gets an empty
                    // adapter and i_mid stays "0".
                    if (json.optInt(TAG_SUCCESS) == 1) {

                        jArray_mid = json.optJSONArray("result");
                        for (int i = 0; i < jArray_mid.length(); i++) {
                            JSONObject json_data = jArray_mid.optJSONObject(i);
                            Medium_Name.add(json_data.optString("medium"));
                            Medium_Id.add(json_data.optString("id"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // The adapter is set before settingSpinner attaches the medium listener, which then
            // reacts to the spinner's selection.
            dadpMedium = new Spin_Sem_Adapter(CircularFilterActivity.this, Medium_Name);
            spinnerMedium.setAdapter(dadpMedium);
            settingSpinner();

        }

    }


    /**
     * Fetches standards, rebuilds the standard spinner, then chains GetDIVISION. The progress
     * dialog it opens is closed by GetDIVISION.
     */
    class GetSTANDARD extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            pDialog = new ProgressDialog(CircularFilterActivity.this);
            pDialog.setMessage("Loading Details...");
            pDialog.setIndeterminate(false);
            // Unlike the medium dialog this one can be cancelled. It stays open through the
            // division request, because GetDIVISION dismisses whatever dialog pDialog holds.
            pDialog.setCancelable(true);
            pDialog.show();

            // The placeholder is re-added after clearing so that index 0 keeps name "Select
            // Standard" and id "0".
            Stnd_array.add("Select Standard");
            idstd_array.add(String.valueOf(0));
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            // Overwrites the shared json field; GetDIVISION replaces it again before its own
            // onPostExecute inspects it.
            json = jsonParser.makeHttpRequest(API.urL_standard, "POST", params);
            try {

                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {

                        jArray_std = json.optJSONArray("result");
                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject json_data = jArray_std.optJSONObject(i);
                            Stnd_array.add(json_data.optString("standard"));
                            idstd_array.add(json_data.optString("id"));

                        }
                    }
                }
            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            adapter1 = new teacherattend_std_Adapter(CircularFilterActivity.this, Stnd_array);
            spinner_std.setAdapter(adapter1);

            // the progress dialog is dismissed once the divisions are loaded
            new GetDIVISION().execute();

        }

    }

    /**
     * Fetches divisions, closes the progress dialog and handles the login-expired and empty-result
     * responses.
     */
    class GetDIVISION extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same reset as for standards: clear, then put the placeholder back at index 0 with id
            // "0".
            Div_array.clear();
            iddiv_array.clear();
            Div_array.add("Select Division");
            iddiv_array.add(String.valueOf(0));
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            json = jsonParser.makeHttpRequest(API.urL_division, "POST", params);
            try {

                if (json != null) {
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        Log.e("in try", "in try");
                        jArray_div = json.optJSONArray("result");
                        // Temporary arrays sized to this response. Each entry is also appended to
                        // the parallel division lists at matching indexes.
                        String[] id = new String[jArray_div.length()];
                        String[] div = new String[jArray_div.length()];
                        for (int i = 0; i < jArray_div.length(); i++) {
                            JSONObject json_data = jArray_div.optJSONObject(i);
                            id[i] = json_data.optString("id");
                            div[i] = json_data.optString("division");

                            Div_array.add(div[i]);
                            iddiv_array.add(id[i]);

                        }
                    }
                }
            } catch (Exception e) {
                Log.e("in catcnh", "in catch");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // Dismisses the dialog that GetSTANDARD opened, through the shared field.
            pDialog.dismiss();

            // Matches substrings of the whole response text. "Unauthorized Access" opens
            // LoginActivity and closes this screen, and "Sorry No Data Found" shows a toast
            // without replacing the division adapter. When json is null, only the dismiss happens.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {

                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);

                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    adapter3 = new teacherattend_div_Adapter(CircularFilterActivity.this, Div_array);
                    spinner_div.setAdapter(adapter3);
                }
            }

        }

    }

    /**
     * Role ids gathered from the checkboxes on submit, then joined with commas into the "role_id"
     * extra.
     */
    ArrayList<String> Role_Id = new ArrayList<String>();

}
