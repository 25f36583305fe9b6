/*
 * Lists the period-detail entries (subject, description, image, submitter, date) that the server
 * returns for the class held in PeriodDetailsFilterActivity's static fields and a chosen date. It
 * also lets the teacher role add, edit or delete entries. Each server call is an AsyncTask inner
 * class that reads and writes activity fields. GetPeriodDetails fills seven parallel lists, and
 * the adapter, the item dialog and the edit and delete tasks all index them by the tapped position
 * kept in SetIdAsArray. Saving goes through addPeriodDetailsDialog, which loads the periods for
 * the form's date and then either uploads a newly picked image first (UploadImage then starts the
 * add or update) or sends the add or update directly; a code of 1 from a save or delete reloads
 * the list. Each JSONparser-based task sends the user to LoginActivity when the response text
 * contains "Unauthorized Access".
 */
package dravoto.schoolerp.sacredheart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.PeriodDetails_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.AndroidMultiPartEntity;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodDetailsActivity extends ABaseActivity implements View.OnClickListener {
    /**
     * Date filter sent with the list request: "dd-MM-yyyy" text for one day, or an empty string
     * once "All Date" is chosen.
     */
    String Datesend;
    /**
     * Set in set_perioddeatils_adapter from the screen size: half the width in landscape, or the
     * height divided by 2.5 in portrait (1920 gives 768).
     */
    int ManualHeight;
    /**
     * Day-month-year with Locale.US so the digits stay ASCII whatever the device locale is; the
     * pickers build the same shape by hand.
     */
    private SimpleDateFormat dateFormatter2;
    /**
     * One progress dialog shared by all tasks. Most tasks create their own in onPreExecute, but
     * AddPeriodDetails and UpdatePeriodDetails dismiss the one the save button created, so that
     * one must still be in this field when they finish.
     */
    ProgressDialog dDialog;
    DatePickerDialog dDatePickerDialog;
    /**
     * Picker for the add/edit form's date, kept apart from the list filter picker so each OK
     * handler reads its own dialog.
     */
    private DatePickerDialog dDatePickerDialogAgain;

    Button dateSelect;
    /**
     * Read once in onCreate with a default of 0; the branches treat 3 as teacher and 5 as parent,
     * and only 3 gets the add, edit and delete controls.
     */
    int role_id;
    /**
     * Sent as "api_key" on every JSONparser request; it defaults to an empty string when nothing
     * is stored.
     */
    String api_home_key;
    Calendar cal;

    // json parser class
    JSONparser jsonParser = new JSONparser();
    /**
     * JSON key whose integer value 1 marks success in every response this class reads.
     */
    private static final String TAG_SUCCESS = "code";
    ListView lstvwGetperioddetails;

    /**
     * Date of the entry being added or edited, also sent to the timetable request so the period
     * spinner matches it; set to today only for the teacher role in onCreate.
     */
    String SubMitDaTeSenD;
    /**
     * Seven parallel lists: index i in each holds one field of the same entry, appended together
     * in GetPeriodDetails. period_no keeps the timetable detail id used to preselect the period
     * when editing, and data_id the id sent to delete and update.
     */
    ArrayList<String> period_no = new ArrayList<String>();
    ArrayList<String> data_id = new ArrayList<String>();
    ArrayList<String> period_subject_name = new ArrayList<String>();
    ArrayList<String> period_description = new ArrayList<String>();
    ArrayList<String> period_image = new ArrayList<String>();
    ArrayList<String> submitted_by = new ArrayList<String>();
    ArrayList<String> period_date = new ArrayList<String>();

    PeriodDetails_Adapter perioddetailsAdapter;
    /**
     * Position of the last tapped row. The edit form, UpdatePeriodDetails, DeletePeriodDetails and
     * the timetable preselect all read the parallel lists at this index, so it is only meaningful
     * until the lists are cleared by the next reload.
     */
    int SetIdAsArray;
    /**
     * Shared by the item dialog and the add/edit form; the form replaces the item dialog here, and
     * AddPeriodDetails, UpdatePeriodDetails and UploadImage close whichever dialog the field holds
     * when they finish.
     */
    AlertDialog alertDialog;
    /**
     * Date label of the currently open form; reassigned each time the form is built, so the date
     * picker writes into the newest form.
     */
    TextView iv_date;
    /**
     * period_id_list and period_name_list are parallel and filled by GetPeriodTimetableList, so a
     * spinner position maps straight to a period id. The subject pair starts with the placeholder
     * id "0" and "Select Subject" at position 0.
     */
    ArrayList<String> period_id_list = new ArrayList<String>();
    ArrayList<String> period_name_list = new ArrayList<String>();
    ArrayList<String> subject_id_list = new ArrayList<String>();
    ArrayList<String> subject_name_list = new ArrayList<String>();
    /**
     * Reused for both spinners; each task replaces it with a new adapter over its own list.
     */
    ArrayAdapter<String> adapter;
    Button addperioddetails, btnallDate;
    /**
     * Values captured from the form just before a request is sent; the add and update tasks read
     * them from these fields on the background thread.
     */
    String period_id, subject_id, in_description;
    /**
     * True for a new entry, false for an edit. UploadImage and GetPeriodTimetableList read it
     * after the form is built, which is why the dialog's argument is copied here.
     */
    boolean NeworEdit;
    Spinner sp_perioddetail, sp_subjects;
    /**
     * Decoded preview of the picked image; the upload reads the file at mCurrentPhotoPath, not
     * this bitmap.
     */
    Bitmap bitmap;
    /**
     * Shows the picked file name, or the stored server path when editing; its text decides in the
     * save handler whether an upload is needed.
     */
    TextView filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perioddetails);

        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Period Details", (TextView) findViewById(R.id.toolbar_title));

        cal = Calendar.getInstance();
        // A stored role other than 3, 4 or 5 (including the default 0) matches no branch below,
        // leaving the add button visible with no listener set here.
        api_home_key = Pref.getStringValue(PeriodDetailsActivity.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(PeriodDetailsActivity.this, getResources().getString(R.string.role_id), 0);

        // Used for today's date in both the list filter and the teacher's default form date, for
        // example "09-04-" followed by the year.
        dateFormatter2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateSelect = (Button) findViewById(R.id.btnDate);

        btnallDate = (Button) findViewById(R.id.btnallDate);
        addperioddetails = (Button) findViewById(R.id.addperioddetails);
        addperioddetails.setVisibility(View.VISIBLE);

        lstvwGetperioddetails = (ListView) findViewById(R.id.lstvwGetperioddetails);

        dateSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDateTimeField();

            }
        });

        btnallDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Datesend = "";
                // When the label already reads "All Date" no request is sent, so the list is not
                // fetched twice for the same filter.
                if (dateSelect.getText().toString().equals("All Date")) {
                    Toast.makeText(getApplicationContext(), "Already setted", Toast.LENGTH_SHORT).show();
                } else {
                    // The empty Datesend set above is what the list request sends for this choice.
                    dateSelect.setText("All Date");
                    new GetPeriodDetails().execute();//GET PERIOD DETAILS LIST
                }
            }
        });

        // The first load filters on today, so the screen opens on today's entries.
        Datesend = dateFormatter2.format(cal.getTime());
        dateSelect.setText(Datesend);
        // Column widths must be set before the list fills, since they size the header columns from
        // the screen width.
        dynamicWidth();

        if (role_id == 3) {//teacher
            addperioddetails.setVisibility(View.VISIBLE);
            addperioddetails.setOnClickListener(this);
            // Only teachers get a default form date, because only they can open the add form.
            SubMitDaTeSenD = dateFormatter2.format(cal.getTime());

        } else if (role_id == 4) {
            addperioddetails.setVisibility(View.GONE);
            addperioddetails.setOnClickListener(null);
        } else if (role_id == 5) {//parent
            addperioddetails.setVisibility(View.GONE);
            addperioddetails.setOnClickListener(null);
        }
        // First fetch; later fetches come from the date buttons and after a save or delete.
        new GetPeriodDetails().execute();//GET PERIOD DETAILS LIST
    }

    /**
     * Opens a date picker on today's date, not on the date currently shown on the button.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        int Year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DATE);

        // Only the OK handler changes the label and Datesend; Cancel leaves both as they were.
        try {
            // No date-set listener is passed; the OK button below reads the picker directly, so
            // only that button applies a date. Any exception while building the picker is
            // swallowed, and then no picker appears.
            dDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, Year, month, day);
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int tYear = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months count from 0, so 1 is added: March comes back as 2 and is
                    // written as "03".
                    int tMonth = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int tDay = dDatePickerDialog.getDatePicker().getDayOfMonth();

                    String Calender_Date = "";

                    // Day and month are zero-padded to two digits to match dateFormatter2, so day
                    // 5 of month 11 gives "05-11-" followed by the year.
                    if (tDay > 9) {
                        Calender_Date = Calender_Date + tDay;
                    } else {
                        Calender_Date = Calender_Date + "0" + tDay;
                    }
                    if (tMonth > 9) {
                        Calender_Date = Calender_Date + "-" + tMonth + "-" + tYear;
                    } else {
                        Calender_Date = Calender_Date + "-0" + tMonth + "-" + tYear;
                    }


                    dateSelect.setText("" + Calender_Date);
                    Datesend = "" + Calender_Date;
                    // Each accepted date refetches the list at once, even when it equals the
                    // current filter.
                    new GetPeriodDetails().execute();//GET PERIOD DETAILS LIST

                }
            });

            dDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dDatePickerDialog.show();

        } catch (Exception e) {

        }

    }// End setDateTimeField()

    /**
     * Called after every successful fetch; builds a new adapter over five of the parallel lists
     * (data_id and period_no stay out of the adapter) and attaches the row click handler again.
     */
    public void set_perioddeatils_adapter() {//period_subject_name, period_description, period_image, submitted_by, period_date

        perioddetailsAdapter = new PeriodDetails_Adapter(PeriodDetailsActivity.this, period_subject_name, period_description, period_image, submitted_by, period_date);
        lstvwGetperioddetails.setAdapter(perioddetailsAdapter);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        // Landscape takes half the width, portrait the height over 2.5; for a 1080 by 1920
        // portrait screen this gives 768.
        if (width > height) {
            ManualHeight = width / 2;
        } else
            ManualHeight = (int) (height / 2.5);

        lstvwGetperioddetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field so the edit form and the delete and update tasks, which run
                // after this handler returns, know which entry to use.
                SetIdAsArray = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
                View v2 = getLayoutInflater().inflate(R.layout.dialog_photo, null);
                builder.setView(v2);
                alertDialog = builder.create();
                TextView txt0, txt1, txt2, txt3, txt4, txt5, txt6;
                LinearLayout row1, row2, row0, row6, row7;
                Button btnedit, btndelete;
                txt0 = (TextView) v2.findViewById(R.id.textView0);
                txt1 = (TextView) v2.findViewById(R.id.txtperiodno);
                txt2 = (TextView) v2.findViewById(R.id.txtIssuedtae);
                txt3 = (TextView) v2.findViewById(R.id.txtSubby);
                txt4 = (TextView) v2.findViewById(R.id.txtDescription);
                txt5 = (TextView) v2.findViewById(R.id.txtSubjectName);
                txt6 = (TextView) v2.findViewById(R.id.txtImage);

                row1 = (LinearLayout) v2.findViewById(R.id.ll1);
                row0 = (LinearLayout) v2.findViewById(R.id.ll0);
                row2 = (LinearLayout) v2.findViewById(R.id.ll2);
                row6 = (LinearLayout) v2.findViewById(R.id.ll6);
                row7 = (LinearLayout) v2.findViewById(R.id.ll7);
                btnedit = (Button) v2.findViewById(R.id.btn_edit);
                btndelete = (Button) v2.findViewById(R.id.btn_delete);

                // The period number, title text and rows ll1, ll2 and ll6 are hidden and row ll0
                // shown; edit and delete stay at their layout visibility unless the role is
                // teacher.
                txt0.setVisibility(View.GONE);
                txt1.setVisibility(View.GONE);

                if (role_id == 3) {//teacher
                    btnedit.setVisibility(View.VISIBLE);
                    btndelete.setVisibility(View.VISIBLE);
                }
                row6.setVisibility(View.GONE);
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row0.setVisibility(View.VISIBLE);

                // All four values come from the same index of the parallel lists, so they describe
                // one entry.
                txt5.setText(period_subject_name.get(SetIdAsArray));
                txt2.setText(period_date.get(SetIdAsArray));
                txt3.setText(submitted_by.get(SetIdAsArray));
                txt4.setText(period_description.get(SetIdAsArray));

                alertDialog.show();

                // Delete asks for confirmation in a second dialog; only Accept starts
                // DeletePeriodDetails, with SetIdAsArray still pointing at this row.
                btndelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
                        View v2 = getLayoutInflater().inflate(R.layout.custom_dialog_response, null);
                        builder.setView(v2);
                        TextView tv2Title = (TextView) v2.findViewById(R.id.textviewTitle);
                        Button btnAccept = (Button) v2.findViewById(R.id.buttonAccept);
                        Button btnDecline = (Button) v2.findViewById(R.id.buttonDecline);
                        final AlertDialog alert = builder.create();
                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                new DeletePeriodDetails().execute();//DELETE PERIOD DETAIL API
                            }
                        });

                        btnDecline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();

                            }
                        });
                        alert.show();
                    }
                });

                // Editing reuses the add form with false, which preloads it from the lists at
                // SetIdAsArray.
                btnedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        addPeriodDetailsDialog(false);

                    }
                });

                // The image row appears only when the stored image string is longer than 4
                // characters, so an empty value (length 0) keeps it hidden. The viewer gets the
                // string as the "image" extra.
                if (period_image.get(SetIdAsArray).length() > 4) {
                    row7.setVisibility(View.VISIBLE);

                    txt6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Intent i = new Intent(getApplicationContext(), ImageViewerActivity.class).putExtra("image", period_image.get(SetIdAsArray));
                            startActivity(i);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the add/edit form. Clearing upload_image_response means a new entry without a picked
     * image sends an empty image path. An edit instead preloads the stored path, so an unchanged
     * image is sent again as it was.
     */
    public void addPeriodDetailsDialog(boolean NeworEdit) {
        upload_image_response = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(PeriodDetailsActivity.this, R.style.CustomDialog);
        View dv = getLayoutInflater().inflate(R.layout.dialog_addperioddetail, null);
        builder.setView(dv);
        alertDialog = builder.create();
        final TextView txt_title;
        final EditText et_description;
        ImageView ivSelectDate;
        TextView addimage;
        Button btn_addPerioddetails;

        txt_title = (TextView) dv.findViewById(R.id.textView1);
        et_description = (EditText) dv.findViewById(R.id.et_description);
        ivSelectDate = (ImageView) dv.findViewById(R.id.clickdate);
        iv_date = (TextView) dv.findViewById(R.id.iv_date);
        addimage = (TextView) dv.findViewById(R.id.addimage);

        sp_subjects = (Spinner) dv.findViewById(R.id.sp_subjects);
        sp_perioddetail = (Spinner) dv.findViewById(R.id.sp_perioddetail);
        filepath = (TextView) dv.findViewById(R.id.filepath);

        btn_addPerioddetails = (Button) dv.findViewById(R.id.btn_add_period_detail);

        // Copied to the field because the timetable and upload tasks read the mode after this
        // method returns.
        PeriodDetailsActivity.this.NeworEdit = NeworEdit;
        if (!NeworEdit) {
            txt_title.setText("Update Period Details");
            btn_addPerioddetails.setText("Update Period Details");
            // The edit form is filled from the parallel lists at the tapped row, including its
            // date, so the period list loaded next matches that entry's date.
            upload_image_response = period_image.get(SetIdAsArray);
            et_description.setText(period_description.get(SetIdAsArray));
            filepath.setText(period_image.get(SetIdAsArray));
            SubMitDaTeSenD = period_date.get(SetIdAsArray);
        }
        // For a new entry this is the last form date used, or today as set in onCreate.
        iv_date.setText(SubMitDaTeSenD);

        // The period spinner is filled asynchronously; until it finishes, period_name_list stays
        // empty and the save button refuses with "Select valid Period".
        new GetPeriodTimetableList().execute();//GET PERIOD TIMETABLE LIST

        // May be replaced by the listener GetPeriodTimetableList sets after filling the spinner;
        // both write period_id from the same position.
        sp_perioddetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                period_id = period_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        btn_addPerioddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: description, date, then at least one period loaded for the
                // date. matches("") is true only for an empty string, so a description of spaces
                // passes.
                if (et_description.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                } else if (iv_date.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                } else if (period_name_list.size() < 1) {
                    Toast.makeText(getApplicationContext(), "Select valid Period", Toast.LENGTH_SHORT).show();
                } else {
                    // Created here rather than in the tasks: AddPeriodDetails and
                    // UpdatePeriodDetails dismiss this dialog when the server answers.
                    dDialog = new ProgressDialog(PeriodDetailsActivity.this);
                    if (!NeworEdit)
                        dDialog.setMessage("Update Period Detail...");
                    else
                        dDialog.setMessage("Add Period Detail...");
                    dDialog.setIndeterminate(true);
                    dDialog.show();

                    // The form values are copied to fields because the background tasks read them
                    // from there.
                    in_description = et_description.getText().toString();
                    SubMitDaTeSenD = iv_date.getText().toString();
                    // a path already on the server needs no new upload
                    if (filepath.getText().toString().trim().length() > 5 && !filepath.getText().toString().contains("erp-vendor.example")) {
                        new UploadImage().execute();
                        return;
                    } else if (!NeworEdit) {
                        new UpdatePeriodDetails().execute();//UPDATE PERIOD DETAIL API
                    } else {
                        new AddPeriodDetails().execute();//ADD PERIOD DETAIL API
                    }
                }

            }
        });

        // The form's date icon opens the second picker, which also reloads the period list for the
        // new date.
        ivSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DialogSetupAgain();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Shown last, after all listeners are in place, while the timetable request may still be
        // running.
        alertDialog.show();
    }

    /**
     * Loads the entries for the current filter into the parallel lists and rebuilds the list view.
     */
    class GetPeriodDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Loading Period Details...");
            dDialog.setIndeterminate(true);
            dDialog.show();

            // The lists are cleared on the UI thread before doInBackground appends to them, with
            // the list let go of its adapter first. The adapter is rebuilt only afterwards, in
            // onPostExecute.
            lstvwGetperioddetails.setAdapter(null);
            data_id.clear();
            period_no.clear();
            period_subject_name.clear();
            period_description.clear();
            period_image.clear();
            submitted_by.clear();
            period_date.clear();
        }

        /**
         * Set on the background thread and read in onPostExecute; it stays null when the request
         * fails.
         */
        JSONObject json;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The class filter comes from PeriodDetailsFilterActivity's static fields, so that
                // screen must have set them before this one opens.
                params.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                params.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                params.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                params.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                params.add(new BasicNameValuePair("date", Datesend));
                params.add(new BasicNameValuePair("offset", "9999999"));

                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.URL_GET_PERIOD_DETAILS, "POST", params);
                try {
                    // Only a code of 1 fills the lists. Any other code, or a null response, leaves
                    // them empty after the clear in onPreExecute. optString gives "" for a missing
                    // key, so every list still gains one element per entry and the lists stay the
                    // same length.
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                        JSONArray json_table = json.optJSONArray("result");
                        for (int i = 0; i < json_table.length(); i++) {
                            JSONObject obj = json_table.optJSONObject(i);
                            data_id.add(obj.optString("id"));
                            period_no.add(obj.optString("time_table_detail_id"));
                            period_subject_name.add(obj.optString("subject_name"));
                            period_description.add(obj.optString("description"));
                            period_image.add(obj.optString("image"));
                            submitted_by.add(obj.optString("submitted_by"));
                            period_date.add(obj.optString("date"));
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();

            // A null response only closes the progress, leaving the list without an adapter. The
            // adapter is rebuilt even when no data came back, so the list then shows empty.
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    if (json.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    }
                    set_perioddeatils_adapter();//SET ADAPTER
                }
            }
        }
    }

    /**
     * The serial number column is fixed at 25dp, and the title, description and date columns share
     * the rest. At density 3 on a 1080 px wide screen that is 75 px, and each of the other three
     * gets (1080 - 225) / 3 = 285 px.
     */
    public void dynamicWidth() {
        TextView txtsrno, txttitle, txtDescription, txtstartdate;
        txtsrno = (TextView) findViewById(R.id.txtSrNo);
        txttitle = (TextView) findViewById(R.id.txttitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtstartdate = (TextView) findViewById(R.id.txtstartdate);

        Display display = getWindowManager().getDefaultDisplay();
        int total_width = display.getWidth();  // deprecated
        int wide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(wide, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtsrno.setLayoutParams(params1);


        wide = (total_width - (wide * 3)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wide, LinearLayout.LayoutParams.WRAP_CONTENT);
        txttitle.setLayoutParams(params);
        txtDescription.setLayoutParams(params);
        txtstartdate.setLayoutParams(params);
    }

    /**
     * Date picker for the add/edit form; it opens on today's date and writes to SubMitDaTeSenD and
     * iv_date, never to the list filter.
     */
    public void DialogSetupAgain() throws ParseException {
        Calendar newCalendar = Calendar.getInstance();

        int Year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DATE);

        try {
            // As in setDateTimeField, no date-set listener is passed and only the custom OK button
            // applies a date. Exceptions while building the picker are swallowed.
            dDatePickerDialogAgain = new DatePickerDialog(PeriodDetailsActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, Year, month, day);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
            dDatePickerDialogAgain.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int tYear = dDatePickerDialogAgain.getDatePicker().getYear();
                    int tMonth = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
                    int tDay = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();

                    // The date is built day first with zero padding, as the default date and the
                    // list filter are. For example, day 7 and month 3 give "07-03-" before the year.
                    // The timetable is reloaded because the available periods depend on this date.
                    SubMitDaTeSenD = (tDay > 9 ? tDay : "0" + tDay) + "-" + (tMonth > 9 ? tMonth : "0" + tMonth) + "-" + tYear;
                    iv_date.setText("" + SubMitDaTeSenD);
                    new GetPeriodTimetableList().execute();//GET PERIOD TIMETABLE LIST
                }
            });

            dDatePickerDialogAgain.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel changes neither the form date nor the period list.
                    Log.d("Picker", "Cancel!");
                    dDatePickerDialogAgain.dismiss();

                }
            });

            dDatePickerDialogAgain.show();
        } catch (Exception e) {

        }

    }


    /**
     * Goes to the home screen for the role and finishes this one, instead of returning through the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = null;
        if (role_id == 3) {//teacher
            i = new Intent(getApplicationContext(), HomeActivity_teacher.class);
        } else if (role_id == 4) {
            i = new Intent(getApplicationContext(), HomeActivity.class);
        } else if (role_id == 5) {//parent
            i = new Intent(getApplicationContext(), HomeActivityParent.class);
        }
        startActivity(i);
        finish();
    }

    /**
     * In the shown code the activity is set as click listener only on the add button (for the
     * teacher role); the back case handles imageView1_back clicks when this activity is registered
     * for that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1_back:
                onBackPressed();
                break;
            case R.id.addperioddetails:
                // The image path is cleared so an earlier form's uploaded image is not sent with a
                // new entry.
                upload_image_response = "";
                addPeriodDetailsDialog(true);
                break;
        }

    }

    /**
     * Loads subjects for the selected standard into the subject spinner; the placeholder added in
     * onPreExecute keeps position 0 mapped to id "0".
     */
    class getsubjectList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Loading Subject...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // Cleared and given the placeholder on the UI thread before the background thread
            // appends, so spinner positions and ids stay aligned.
            subject_id_list.clear();
            subject_name_list.clear();
            subject_id_list.add("0");
            subject_name_list.add("Select Subject");

        }

        JSONObject json;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.urL_subject, "POST", params);
                try {
                    // Only a code of 1 adds subjects; otherwise the spinner shows just the
                    // placeholder.
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                        JSONArray json_table = json.optJSONArray("result");
                        for (int i = 0; i < json_table.length(); i++) {
                            JSONObject obj = json_table.optJSONObject(i);

                            subject_id_list.add(obj.optString("id"));
                            subject_name_list.add(obj.optString("subject_name"));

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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    adapter = new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.spinner_item, subject_name_list);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    sp_subjects.setAdapter(adapter);

                    // The spinner position indexes subject_id_list directly, which works because
                    // both lists got the placeholder first.
                    sp_subjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            subject_id = subject_id_list.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }
        }
    }

    //----------------------------********************** Get  Time Table List ***********************############################
    class GetPeriodTimetableList extends AsyncTask<String, String, String> {

        /**
         * Loads the periods for the class and SubMitDaTeSenD into the period spinner. It runs when
         * the form opens and after each form date change, and it preselects the entry's period
         * when editing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Loading Period Details...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // Cleared on the UI thread before the background thread appends; while the request
            // runs, the save button sees an empty list and refuses.
            period_id_list.clear();
            period_name_list.clear();

        }

        JSONObject json;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                params.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                params.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                // Periods depend on the form date, so a new date needs a new request.
                params.add(new BasicNameValuePair("date", SubMitDaTeSenD));
                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.URL_GET_TIMETABLE_LIST, "POST", params);
                try {
                    if (json != null && json.optInt(TAG_SUCCESS) == 1) {
                        JSONArray json_table = json.optJSONArray("result");

                        for (int i = 0; i < json_table.length(); i++) {
                            JSONObject obj = json_table.optJSONObject(i);
                            period_id_list.add(obj.optString("id"));
                            period_name_list.add(obj.optString("detail"));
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();

            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    adapter = new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.spinner_item, period_name_list);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);
                    sp_perioddetail.setAdapter(adapter);
                    // When editing, the spinner is set to the period whose id equals period_no at
                    // SetIdAsArray. The return keeps the listener from addPeriodDetailsDialog,
                    // which sets period_id from that selection. When no id matches, or for a new
                    // entry, the spinner keeps position 0 and the listener below is set.
                    if (!NeworEdit) {
                        for (int z = 0; z < period_id_list.size(); z++) {
                            if (period_id_list.get(z).equals(period_no.get(SetIdAsArray))) {
                                sp_perioddetail.setSelection(z);
                                return;
                            }
                        }
                    }

                    // Sets period_id from the chosen position, indexing period_id_list in step
                    // with period_name_list.
                    sp_perioddetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            period_id = period_id_list.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

        }
    }


    //----------------------------********************** Add Period Details ***********************############################
    class AddPeriodDetails extends AsyncTask<String, String, String> {

        /**
         * Sends a new entry with the form values. It shows no progress of its own: the save
         * handler's dDialog and the form in alertDialog are closed when it ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        JSONObject json;
        int code;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                params.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                params.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                // period_id comes from the period spinner's selection callback;
                // upload_image_response is either empty or the server path UploadImage stored.
                params.add(new BasicNameValuePair("period_id", period_id));
                params.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                params.add(new BasicNameValuePair("description", in_description));
                params.add(new BasicNameValuePair("image_path", upload_image_response));
                params.add(new BasicNameValuePair("date", SubMitDaTeSenD));

                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.URL_ADD_PERIOD_DETAIL_APP, "POST", params);
                // If the response is null, optInt throws here and is caught, so json stays null
                // and onPostExecute only closes the dialogs.
                code = json.optInt(TAG_SUCCESS);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both dialogs close before the result is checked, so the form is gone whatever the
            // server answered.
            dDialog.dismiss();
            alertDialog.dismiss();

            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (code == 1) {
                    new GetPeriodDetails().execute();
                }
            }
        }
    }

    //----------------------------********************** Delete Period Details  ***********************############################
    class DeletePeriodDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PeriodDetailsActivity.this);
            dDialog.setMessage("Delete Period Detail...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        JSONObject json;
        int code;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("api_key", api_home_key));
                // The id comes from the row tapped before the confirm dialog; the lists are not
                // reloaded in between, so the index still points at that entry.
                params.add(new BasicNameValuePair("data_id", data_id.get(SetIdAsArray)));

                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.URL_DELETE_PERIOD_DETAIL, "POST", params);
                code = json.optInt(TAG_SUCCESS);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (code == 1) {
                    new GetPeriodDetails().execute();
                } else if (code == 0) {
                    Toast.makeText(getApplicationContext(), "Sorry Period detail is not exist!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //----------------------------********************** Update Period Details  ***********************############################
    class UpdatePeriodDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        JSONObject json;
        int code;

        protected String doInBackground(String... args) {

            // Building Parameters
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("data_id", data_id.get(SetIdAsArray)));
                params.add(new BasicNameValuePair("standard_id", PeriodDetailsFilterActivity.i_std));
                params.add(new BasicNameValuePair("semester_id", PeriodDetailsFilterActivity.i_sem));
                params.add(new BasicNameValuePair("division_id", PeriodDetailsFilterActivity.i_div));
                params.add(new BasicNameValuePair("period_id", period_id));
                params.add(new BasicNameValuePair("medium_id", PeriodDetailsFilterActivity.i_mid));
                params.add(new BasicNameValuePair("description", in_description));
                params.add(new BasicNameValuePair("image_path", upload_image_response));
                params.add(new BasicNameValuePair("date", SubMitDaTeSenD));

                // getting JSON Object
                json = jsonParser.makeHttpRequest(API.URL_UPDATE_PERIOD_DETAIL, "POST", params);
                // As in AddPeriodDetails, a null response throws here and is caught, leaving json
                // null so onPostExecute only closes the dialogs.
                code = json.optInt(TAG_SUCCESS);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();
            // The form closes before the code is read; code 1 reloads the list and code 0 shows a
            // message.
            alertDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (code == 1) {
                    new GetPeriodDetails().execute();
                } else if (code == 0) {
                    Toast.makeText(getApplicationContext(), "Sorry Period detail is not exist!", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Server-side image path sent as "image_path" with add and update: empty for no image, the
     * stored path when editing, or the path returned by UploadImage.
     */
    public String upload_image_response;

    /**
     * Uploads the file at mCurrentPhotoPath as a multipart POST and, on success, chains into the
     * add or update task chosen by NeworEdit.
     */
    class UploadImage extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(API.image_upload);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / 0.0F) * 100));

                            }
                        });

                // The file comes from mCurrentPhotoPath, set by createImageFile for the camera or
                // by onActivityResult for the gallery.
                File sourceFile = new File(mCurrentPhotoPath);
                // The image goes in the "media" part, next to an "image_type" text part.
                entity.addPart("media", new FileBody(sourceFile));

                entity.addPart("image_type", new StringBody("6"));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                // Protocol and IO failures become their message text instead of throwing, so
                // onPostExecute still runs and takes its parse-failure branch.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The raw response is logged before parsing, which helps when the parse fails.
            Log.e("final", "Response from server: " + result);
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt(TAG_SUCCESS) == 1) {
                    // The first server path replaces upload_image_response before the add or
                    // update request reads it. On a non-1 code both dialogs close and nothing is
                    // saved. A non-JSON result, such as the HTTP error text built in uploadFile,
                    // throws: the progress closes and the form stays open to be sent again.
                    upload_image_response = jsonObject.optJSONArray("image_path").get(0).toString();
                    if (!NeworEdit)
                        new UpdatePeriodDetails().execute();
                    else new AddPeriodDetails().execute();
                } else {
                    // A non-1 code closes the progress and the form without any message.
                    dDialog.dismiss();
                    alertDialog.dismiss();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                dDialog.dismiss();
                // Only the progress closes here; the form stays open for another try.
                Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Offers camera or gallery. The camera goes straight to the hardware check below Android M and
     * through the runtime permission check from M on; the gallery pick returns with request code
     * 2.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.lbl_take_photo),
                getResources().getString(R.string.lbl_choose_from_gallery),};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.lbl_add_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Runtime permissions only exist from Android M on, so older devices skip the
                    // permission check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            checkCameraHardware(getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            showCamera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (item == 1) {
                    // Picks from the external image store; onActivityResult turns the result into
                    // a file path for the upload.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Start the Intent
                    PeriodDetailsActivity.this.startActivityForResult(intent, 2);
                }
            }
        });
        builder.show();
    }


    /**
     * Handles the camera (CAMERA_REQUEST) and gallery (2) results by setting mCurrentPhotoPath,
     * the name shown in filepath and the preview bitmap.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // The camera wrote to the file made by createImageFile, so its path is already in
                // mCurrentPhotoPath; only the part after the last '/' is shown, for example
                // "JPEG_1_.jpg" from "/pics/JPEG_1_.jpg".
                String filePath = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/') + 1);
                filepath.setText(filePath);
                try {
                    // Any failure decoding the preview is printed and ignored; the upload depends
                    // only on the file path.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCurrentPhotoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 2) {
                // The gallery returns a content Uri; the DATA column query below turns it into a
                // file path, since the upload needs a File.
                Uri selectedImage = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // String picturePath contains the path of selected Image
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                mCurrentPhotoPath = cursor.getString(columnIndex);
                cursor.close();
                // A picture with no file path can't be uploaded: it is taken as a cancelled pick.
                if (mCurrentPhotoPath == null) {
                    mCurrentPhotoPath = "";
                    return;
                }
                // Only the name after the last '/' is shown; it is longer than 5 characters for
                // typical names, so the save handler uploads it.
                String filePath = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/') + 1);
                filepath.setText(filePath);


            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled camera or gallery activity clears the stored path.
            mCurrentPhotoPath = "";
        }
    }

    /**
     * Request codes: 1 for the camera, 2 for the gallery and 101 for the permission request, so
     * each callback can tell them apart.
     */
    protected static final int CAMERA_REQUEST = 1;
    /**
     * Absolute path of the image to upload; written by createImageFile and onActivityResult, read
     * by onActivityResult and UploadImage.
     */
    String mCurrentPhotoPath = "";

    final int REQUEST_TAKE_PHOTO = 101;

    /**
     * Asks for camera and both storage permissions at once; the answer arrives in
     * onRequestPermissionsResult under REQUEST_TAKE_PHOTO.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_TAKE_PHOTO);
    }

    /**
     * Returns false and launches nothing when the device reports no camera; the callers ignore the
     * return value. Otherwise it picks the capture method by SDK level.
     */
    private boolean checkCameraHardware(Context context) throws IOException {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dispatchTakePictureIntent();
            } else {
                dispatchTakePictureNIntent();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Capture path for versions below M: a file Uri for the output. createImageFile has set
     * mCurrentPhotoPath before the camera starts.
     */
    public void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            // Without a file the intent still starts, but with no output location.
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Capture path for M and up. Nothing starts when no camera app answers the intent or the temp
     * file can't be created.
     */
    private void dispatchTakePictureNIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // From SDK 24 on, the output must be a FileProvider content Uri. Its authority,
                // the package name plus ".provider", must match a provider declared for the app.
                // SDK 23 still uses a file Uri.
                if (Build.VERSION.SDK_INT > 23) {
                    // GENERATE CONTENT URI FOR PHOTOFILE
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                    // PASS THE VALUE TO MEDIA STORE
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            photoURI);
                } else {
                    Uri photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }

                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Starts the camera only when all three permissions are granted; otherwise it asks and waits
     * for onRequestPermissionsResult.
     */
    public void showCamera() throws IOException {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkCameraHardware(getApplicationContext());
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Makes an empty .jpg in the app's external pictures folder, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp and "_", with digits added by createTempFile to keep it unique.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Keep the path for onActivityResult and the upload
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Continues to the camera only when all three permissions came back and the first, the camera,
     * is granted; the storage results are not checked. Other request codes go to the superclass.
     */
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        checkCameraHardware(getApplicationContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

}
