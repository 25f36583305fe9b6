/*
 * Collects an admission inquiry: name parts, a date picked from a dialog, board and medium from
 * spinners, standard, address and phone. The submit button first runs validation(), which returns
 * true on error. Only when that is false does a background task POST the fields, and a reply code
 * of 1 sends the user back through onBackPressed to SplashScreen2.
 */
package dravoto.schoolerp.sacredheart;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdmissionInqActivity extends AppCompatActivity {
    EditText ed_firstname,ed_lastname,ed_middlename,ed_dob,ed_address,ed_standard,ed_phno;
    LinearLayout ll_submit;
    Spinner sp_board,sp_medium;
    DatePickerDialog ddatePickerDialog;
    String selecteddate;
    ImageView imageView1;
    ProgressDialog pDialog;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admissioninq_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        text.setText("Admission Inquiry");
        // The toolbar's up arrow goes to onOptionsItemSelected, which sends it through
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ed_firstname=findViewById(R.id.ed_firstname);
        ed_lastname=findViewById(R.id.ed_lastname);
        ed_middlename=findViewById(R.id.ed_middlename);
        ed_dob=findViewById(R.id.ed_dob);
        ed_address=findViewById(R.id.ed_address);
        sp_medium=findViewById(R.id.sp_medium);
        ed_standard=findViewById(R.id.ed_standard);
        ed_phno=findViewById(R.id.ed_phno);
        sp_board=findViewById(R.id.sp_board);
        ll_submit=findViewById(R.id.ll_submit);

        ed_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField();
            }
        });

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation() returns true when a required field is empty, so the inquiry is sent
                // only on a false result.
                if (!validation()){
                    new submitData().execute();
                }
            }
        });
        String[] board= getResources().getStringArray(R.array.board);
        ArrayAdapter boardadapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, board);
        boardadapter.setDropDownViewResource(R.layout.custom_spinner);
        sp_board.setAdapter(boardadapter);

        String[] medium= getResources().getStringArray(R.array.medium);
        ArrayAdapter mediumadapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, medium);
        mediumadapter.setDropDownViewResource(R.layout.custom_spinner);
        sp_medium.setAdapter(mediumadapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens a date dialog set to today with no date-set listener, so a date is taken only when OK
     * is pressed. setCancelable(false) keeps the back key from closing it, while a tap outside
     * still does.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        ddatePickerDialog = new DatePickerDialog(AdmissionInqActivity.this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year,month, day);
        ddatePickerDialog.setCancelable(false);
        ddatePickerDialog.setCanceledOnTouchOutside(true);

        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int year = ddatePickerDialog.getDatePicker().getYear();
                // DatePicker months count from 0, so March comes back as 2 and becomes 3 here.
                int month = ddatePickerDialog.getDatePicker().getMonth()+1;
                int dat = ddatePickerDialog.getDatePicker().getDayOfMonth();
                String date;
                String month_;
                // Day and month are padded to two digits, so 7 March 2010 is shown in the field as
                // "07-03-2010".
                if (dat > 9){
                    date = dat + "";
                }else {
                    date = "0"+dat;
                }

                if (month > 9){
                    month_ = month + "";
                }else {
                    month_ = "0"+month;
                }

                selecteddate = year+"-"+month+"-"+date;
                ed_dob.setText(date+"-"+month_+"-"+year);
            }
        });
        ddatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Picker", "Cancel!");
            }
        });

        ddatePickerDialog.show();

    }

    /**
     * code starts at 0 and is only set from the reply, so a failed request, a null reply or a
     * missing "code" key leaves the form open.
     */
    class submitData extends AsyncTask<String, Void, String> {

        JSONObject json;
        int code;
        boolean failure = false;

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AdmissionInqActivity.this);
            pDialog.setMessage("Loading ...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("first_name", ed_firstname.getText().toString().trim()));
                    params.add(new BasicNameValuePair("middle_name", ed_middlename.getText().toString().trim()));
                    params.add(new BasicNameValuePair("last_name", ed_lastname.getText().toString().trim()));
                    // The date is sent exactly as shown in the field, in day-month-year form.
                    params.add(new BasicNameValuePair("date", ed_dob.getText().toString().trim()));
                    // The visible spinner text is sent as it is, taken from the board and medium
                    // string arrays.
                    params.add(new BasicNameValuePair("board", sp_board.getSelectedItem().toString()));
                    params.add(new BasicNameValuePair("medium", sp_medium.getSelectedItem().toString()));
                    params.add(new BasicNameValuePair("standard",ed_standard.getText().toString().trim()));
                    params.add(new BasicNameValuePair("address", ed_address.getText().toString().trim()));
                    params.add(new BasicNameValuePair("mobile", ed_phno.getText().toString().trim()));



                    json = jsonParser.makeHttpRequest(API.insert_addmission_request, "POST", params);
                if (json != null) {
                    code = json.optInt(TAG_SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pDialog.dismiss();
            // Success reuses onBackPressed, so a sent inquiry lands on SplashScreen2 just like
            // pressing back.
            if (code == 1) {
                AdmissionInqActivity.this.onBackPressed();
            }
        }
    }


    /**
     * Checks first name, date, standard, address and phone in that order. The first empty one gets
     * focus and the rest are skipped. Middle and last name are optional. The raw text is checked
     * here, so a field of only spaces counts as filled even though the value sent is trimmed.
     */
    private boolean validation() {
        boolean error = false;
        if (ed_firstname.getText().toString().equalsIgnoreCase("") ||
                ed_firstname.getText().toString().isEmpty()) {
            ed_firstname.requestFocus();
            error = true;
        } else if (ed_dob.getText().toString().equalsIgnoreCase("") ||
                ed_dob.getText().toString().isEmpty()) {
            ed_dob.requestFocus();
            error = true;
        }
        else if (ed_standard.getText().toString().equalsIgnoreCase("") ||
                ed_standard.getText().toString().isEmpty()) {
            ed_standard.requestFocus();
            error = true;
        }else if (ed_address.getText().toString().equalsIgnoreCase("") ||
                ed_address.getText().toString().isEmpty()) {
            ed_address.requestFocus();
            error = true;
        }
        else if (ed_phno.getText().toString().equalsIgnoreCase("") ||
                ed_phno.getText().toString().isEmpty()) {
            ed_phno.requestFocus();
            error = true;
        }
        return error;
    }
    /**
     * Back always closes this form and opens SplashScreen2, whatever the user's role.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), SplashScreen2.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

    }

}
