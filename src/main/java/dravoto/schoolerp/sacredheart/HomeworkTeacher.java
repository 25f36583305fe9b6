/*
 * Shows the homework list for one subject and lets the user filter it by date, open an entry, and
 * add, edit or delete entries, each with an optional picture. onCreate loads every date through
 * getAllHomework, and the date picker and the all-dates button reload through GetSingleHomework.
 * Both loaders clear and refill eight parallel lists, where index i in each list describes the
 * same entry, and Set_homework_adapter binds them and remembers the tapped row in SetIdAsArray for
 * later delete and edit. The add/edit form either posts at once or first runs UploadImage, whose
 * returned path goes into upload_image_response before SubmitSingleHomework or
 * UpdateHomeworkDetails runs. Request fields come from static values on HomeWorkTeaActivity, and
 * an "Unauthorized Access" reply sends the user to LoginActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.HomeWorkAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.AndroidMultiPartEntity;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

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

public class HomeworkTeacher extends ABaseActivity implements OnClickListener {
    /**
     * Date picker for filtering the list. It is built once in setDateTimeField, capped at today,
     * and shown by the btnDate click.
     */
    private DatePickerDialog dDatePickerDialog;
    private SimpleDateFormat dateFormatter2;
    /**
     * Due-date picker for the add/edit form. DialogSetupAgain builds a new one on each tap of the
     * form's image view, with today as its minimum.
     */
    private DatePickerDialog dDatePickerDialogAgain;
    /**
     * Result array from the last getAllHomework load. GetSingleHomework fills the lists from a
     * local array and does not touch this field.
     */
    JSONArray jArrayHomework;
    /**
     * Reply key that holds the status code; the handlers here treat 1 as success.
     */
    private static final String TAG_SUCCESS = "code";
    /**
     * Position of the last tapped list row. The detail dialog, addEditHomeWork(false),
     * DeleteHomeworkDetails and UpdateHomeworkDetails all use it as an index into the parallel
     * lists.
     */
    int SetIdAsArray;
    ListView lstvwGetHomeWork;
    /**
     * Shared progress dialog. The send button, GetSingleHomework and DeleteHomeworkDetails create
     * it, and whichever task ends the chain dismisses it. getAllHomework uses its own field of the
     * same name instead.
     */
    ProgressDialog dDialog;
    HomeWorkAdapter dHomeAdp;
    /**
     * Today's date, captured once in onCreate. DialogSetupAgain opens the due-date picker on this
     * day.
     */
    int pDay, pMonth, pYear;
    Calendar cal;
    /**
     * DateSend is the filter date as dd-MM-yyyy, or empty for all dates. The other three hold the
     * form values as captured just before an insert or update is sent.
     */
    String DateSend, TOPic_naME, DESCripTION, SubMitDaTeSenD;
    Button dateSelect, btnallDate, addhomework;
    /**
     * Request code for the camera result; the gallery pick uses the literal 2.
     */
    protected static final int CAMERA_REQUEST = 1;
    /**
     * Views of the add/edit form that is open. Each addEditHomeWork call points them at the new
     * form, and UploadImage.onPostExecute reads them after the upload.
     */
    EditText topicname, description;
    TextView filepath, setselecteddate;
    /**
     * Holds whichever dialog is open, either the entry detail or the add/edit form, so that tasks
     * and buttons can dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * One parser shared by every request task. makeHttpRequest returns a JSONObject, or null,
     * which every handler checks before reading.
     */
    JSONparser jsonParser = new JSONparser();
    String api_home_key;
    TextView txtSubname;
    Spinner spinner_homesub;
    /**
     * Parallel lists, one element per homework entry in server order. They are cleared together
     * and appended together so that one index always points to the same entry across all eight.
     */
    ArrayList<String> data_id = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_name = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_title = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_description = new ArrayList<String>();
    ArrayList<String> homework_image = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_issue_date = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_submit_date = new ArrayList<String>();
    ArrayList<String> HOME_SUBJECT_submitted_by = new ArrayList<String>();
    /**
     * Derived in Set_homework_adapter from the display size. For example, a 1080x1920 portrait
     * screen gives 1920 / 3 = 640.
     */
    int ManualHeight;
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult.
     */
    int REQUEST_TAKE_PHOTO = 101;
    /**
     * Absolute path of the picture to upload. It is set by createImageFile before the camera
     * starts or from the gallery's DATA column, and it is cleared when a pick is cancelled and
     * each time the form opens.
     */
    String mCurrentPhotoPath = "";
    /**
     * Server-side path of the uploaded picture, or empty. It is sent as image_path on insert and
     * update.
     */
    public String upload_image_response = "";
    Bitmap bitmap;
    /**
     * True when the form adds a new entry and false when it edits one. It is kept as a field
     * because UploadImage.onPostExecute reads it later to choose the follow-up task.
     */
    boolean neworEdit = true;
    /**
     * Role read from preferences, defaulting to 0. Only role 3 sees the edit and delete buttons in
     * the detail dialog.
     */
    int role_id;

    @SuppressWarnings("newapi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_stu);
        // The API key read here, defaulting to "", is sent as api_key with every request made by
        // this screen.
        api_home_key = Pref.getStringValue(HomeworkTeacher.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(HomeworkTeacher.this, getResources().getString(R.string.role_id), 0);
        setupStausBarAndTItle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Homework", title);
        spinner_homesub = (Spinner) findViewById(R.id.spinner1);
        lstvwGetHomeWork = (ListView) findViewById(R.id.lstvwGetLession);
        // Must run after setContentView, because it looks up the list header views to size them.
        dynamicWidth();
        spinner_homesub.setVisibility(View.GONE);
        // cal keeps today, and DialogSetupAgain later formats it to get the due-date minimum.
        cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        // Must run before setDateTimeField, which writes to dateSelect, and before any task that
        // formats with dateFormatter2.
        findViewsById();
        setDateTimeField();
        // First load asks for every date, with the date sent empty.
        new getAllHomework().execute();
    }

    private void findViewsById() {
        // dateFormatter2 is created here. addEditHomeWork, DialogSetupAgain and GetSingleHomework
        // all rely on it, so this method has to run first.
        dateFormatter2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateSelect = (Button) findViewById(R.id.btnDate);
        btnallDate = (Button) findViewById(R.id.btnallDate);
        addhomework = (Button) findViewById(R.id.addhomework);
        txtSubname = (TextView) findViewById(R.id.txtSubname);
        txtSubname.setVisibility(View.VISIBLE);
        // The subject label shows the static subject name that HomeWorkTeaActivity holds.
        txtSubname.setText(HomeWorkTeaActivity.Subject_Name);
        addhomework.setOnClickListener(this);
        dateSelect.setOnClickListener(this);
        btnallDate.setOnClickListener(this);
    }

    /**
     * Builds the filter picker once. It passes a null date listener, so the OK button reads the
     * chosen date straight from the DatePicker.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        try {
            // The "All Date" label also works as the flag that the all-dates button checks to see
            // whether the list is already unfiltered.
            dateSelect.setText("All Date");
            dDatePickerDialog = new DatePickerDialog(HomeworkTeacher.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, year, month, day);
            // Filter dates cannot be later than today.
            dDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            dDatePickerDialog.setCancelable(true);
            dDatePickerDialog.setCanceledOnTouchOutside(true);
            dDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialog.getDatePicker().getYear();
                    // DatePicker months count from 0, hence the +1.
                    int month = dDatePickerDialog.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialog.getDatePicker().getDayOfMonth();
                    // Zero-pads day and month to match dateFormatter2. For example, day 5 and
                    // getMonth() 2 become "05" and "03", giving "05-03-" plus the year. This exact
                    // form lets GetSingleHomework compare DateSend with today's formatted date.
                    String get_day = (day > 9) ? ("" + day) : ("0" + day);
                    String get_month = (month > 9) ? ("" + month) : ("0" + month);
                    dateSelect.setText(get_day + "-" + get_month + "-" + year);
                    DateSend = get_day + "-" + get_month + "-" + year;
                    // Reloads only the entries for the chosen date.
                    new GetSingleHomework().execute();
                }
            });
            dDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("Picker", "Cancel!");
                }
            });
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    public void Set_homework_adapter() {
        // The adapter gets only the name, title and description lists. The dialog below reads the
        // remaining lists by position.
        dHomeAdp = new HomeWorkAdapter(HomeworkTeacher.this, HOME_SUBJECT_name, HOME_SUBJECT_title, HOME_SUBJECT_description);
        lstvwGetHomeWork.setAdapter(dHomeAdp);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Landscape uses half the width and portrait a third of the height.
        if (width > height) {
            ManualHeight = width / 2;
        } else {
            ManualHeight = height / 3;
        }
        // Each tap opens a detail dialog filled from the parallel lists at the tapped position.
        // The position is stored in SetIdAsArray, so the delete and edit actions started from this
        // dialog work on the same entry.
        lstvwGetHomeWork.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SetIdAsArray = position;
                final AlertDialog.Builder alertDialogDetail = new AlertDialog.Builder(HomeworkTeacher.this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.dialog_photo, null);
                alertDialogDetail.setView(convertView);
                alertDialog = alertDialogDetail.create();
                alertDialog.show();
                TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
                TextView txtSubdt = (TextView) convertView.findViewById(R.id.txtSubDate);
                TextView txtIssuedt = (TextView) convertView.findViewById(R.id.txtIssuedtae);
                TextView txtSubBy = (TextView) convertView.findViewById(R.id.txtSubby);
                TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
                TextView txtSubjectName = (TextView) convertView.findViewById(R.id.txtSubjectName);
                TextView txtImage = (TextView) convertView.findViewById(R.id.txtImage);
                LinearLayout ll7 = (LinearLayout) convertView.findViewById(R.id.ll7);
                LinearLayout ll6 = (LinearLayout) convertView.findViewById(R.id.ll6);
                Button btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                Button btnUpdate = (Button) convertView.findViewById(R.id.btn_edit);
                // The ll6 row stays hidden in this dialog.
                ll6.setVisibility(View.GONE);
                txtSubjectName.setText(HOME_SUBJECT_name.get(SetIdAsArray));
                txtTitle.setText(HOME_SUBJECT_title.get(SetIdAsArray));
                txtSubdt.setText(HOME_SUBJECT_issue_date.get(SetIdAsArray));
                txtIssuedt.setText(HOME_SUBJECT_submit_date.get(SetIdAsArray));
                txtSubBy.setText(HOME_SUBJECT_submitted_by.get(SetIdAsArray));
                txtDescription.setText(HOME_SUBJECT_description.get(SetIdAsArray));
                // Edit and delete are shown only for role 3; for other roles the buttons keep
                // their layout visibility.
                if (role_id == 3) {
                    btnDelete.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.VISIBLE);
                }
                // Delete closes the detail dialog and asks for confirmation. Only the accept
                // button starts DeleteHomeworkDetails, which sends data_id at SetIdAsArray.
                btnDelete.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        AlertDialog.Builder dailog = new AlertDialog.Builder(HomeworkTeacher.this, R.style.CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        final View cDeleS = inflater.inflate(R.layout.custom_dialog_response, null);
                        dailog.setView(cDeleS);
                        TextView txtTitle = (TextView) cDeleS.findViewById(R.id.textviewTitle);
                        Button btnYesDelS = (Button) cDeleS.findViewById(R.id.buttonAccept);
                        Button btnNoDeleS = (Button) cDeleS.findViewById(R.id.buttonDecline);
                        final AlertDialog alertDialogS = dailog.create();
                        btnYesDelS.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                alertDialogS.dismiss();
                                new DeleteHomeworkDetails().execute();
                            }
                        });
                        btnNoDeleS.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                alertDialogS.dismiss();
                            }
                        });
                        alertDialogS.show();
                    }
                });
                // Edit closes the detail dialog and opens the form in edit mode, prefilled from
                // the same position.
                btnUpdate.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        addEditHomeWork(false);
                    }
                });
                // The image row appears only when the stored image string is longer than 3
                // characters. An empty string, which optString gives for a missing key, keeps it
                // hidden.
                if (homework_image.get(SetIdAsArray).length() > 3) {
                    ll7.setVisibility(View.VISIBLE);
                    txtImage.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Passes the stored image string unchanged to ImageViewerActivity
                            // under the "image" extra.
                            startActivity(new Intent(getApplicationContext(), ImageViewerActivity.class).putExtra("image", homework_image.get(SetIdAsArray)));
                        }
                    });
                }
            }
        });
    }

    public void addEditHomeWork(final boolean neworEdit) {
        // The flag is copied to the field because UploadImage.onPostExecute needs it after this
        // method has returned.
        this.neworEdit = neworEdit;
        // Each form starts without a new picture, so only one taken or picked in it is uploaded and sent.
        mCurrentPhotoPath = "";
        upload_image_response = "";
        final AlertDialog.Builder alertDialogAddDetail = new AlertDialog.Builder(HomeworkTeacher.this, R.style.CustomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_addhomework, null);
        alertDialogAddDetail.setView(convertView);
        alertDialog = alertDialogAddDetail.create();
        alertDialog.show();
        topicname = (EditText) convertView.findViewById(R.id.editText1);
        description = (EditText) convertView.findViewById(R.id.editText4);
        ImageView Imgv = (ImageView) convertView.findViewById(R.id.imageView1);
        TextView addimage = (TextView) convertView.findViewById(R.id.addimage);
        filepath = (TextView) convertView.findViewById(R.id.filepath);
        setselecteddate = (TextView) convertView.findViewById(R.id.textView5);
        Button btnSend = (Button) convertView.findViewById(R.id.button1);
        Calendar newCalendar = Calendar.getInstance();
        // A new entry's due date starts as today in dd-MM-yyyy.
        setselecteddate.setText(dateFormatter2.format(newCalendar.getTime()));
        // In edit mode the fields are prefilled from the row in SetIdAsArray. The file label shows
        // the stored image string, but mCurrentPhotoPath stays empty.
        if (!neworEdit) {
            topicname.setText(HOME_SUBJECT_title.get(SetIdAsArray));
            description.setText(HOME_SUBJECT_description.get(SetIdAsArray));
            filepath.setText(homework_image.get(SetIdAsArray));
            setselecteddate.setText(HOME_SUBJECT_submit_date.get(SetIdAsArray));
            btnSend.setText("Update Homework Detail");
        }
        btnSend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // matches("") is true only for empty text. The checks run in order (topic,
                // description, date), and the first failure shows a toast and stops the send.
                if (topicname.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Topic Name", Toast.LENGTH_SHORT).show();
                } else {
                    if (description.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                    } else {
                        if (setselecteddate.getText().toString().matches("")) {
                            Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_SHORT).show();
                        } else {
                            // This dialog stays up until the chain ends. UploadImage dismisses it
                            // on failure, and SubmitSingleHomework or UpdateHomeworkDetails
                            // dismisses it otherwise.
                            dDialog = new ProgressDialog(HomeworkTeacher.this);
                            dDialog.setMessage("Submit Homework...");
                            dDialog.setIndeterminate(true);
                            dDialog.show();
                            // A stored path longer than 5 characters counts as "an image was
                            // chosen". In that case the image is uploaded first, and
                            // UploadImage.onPostExecute starts the insert or update with the path
                            // the server returns. Otherwise the form values are captured and sent
                            // right away, with an empty image_path.
                            if (mCurrentPhotoPath.length() > 5) {
                                new UploadImage().execute();
                            } else {
                                // The form text is copied into fields on the UI thread, because
                                // the background task reads those fields rather than the views.
                                TOPic_naME = topicname.getText().toString();
                                DESCripTION = description.getText().toString();
                                SubMitDaTeSenD = setselecteddate.getText().toString();
                                if (neworEdit) {
                                    new SubmitSingleHomework().execute();
                                } else {
                                    new UpdateHomeworkDetails().execute();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Opens the camera-or-gallery chooser, which leads to onActivityResult setting
        // mCurrentPhotoPath.
        addimage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectImage();
            }
        });
        // Tapping the form's image view opens the due-date picker, which writes its result into
        // setselecteddate.
        Imgv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    DialogSetupAgain();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the four header columns: a fixed 25dp serial column, and three equal columns that
     * share what is left of the width after three times that amount. On a 1080px screen at density
     * 3, 25dp is 75px, so 1080 - 225 = 855 and each column gets 285px.
     */
    public void dynamicWidth() {
        TextView txtSrNo = (TextView) findViewById(R.id.txtSrNo);
        TextView txtChpName = (TextView) findViewById(R.id.txtChpName);
        TextView txtTopic = (TextView) findViewById(R.id.txtTopic);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int widthTxtSrNo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        LayoutParams paramsTxtSrNo = new LayoutParams(widthTxtSrNo, LayoutParams.WRAP_CONTENT);
        txtSrNo.setLayoutParams(paramsTxtSrNo);
        int widthLeft = width - (widthTxtSrNo * 3);
        int width3 = widthLeft / 3;
        LayoutParams paramsTxtChpName = new LayoutParams(width3, LayoutParams.WRAP_CONTENT);
        txtChpName.setLayoutParams(paramsTxtChpName);
        txtTopic.setLayoutParams(paramsTxtChpName);
        txtDate.setLayoutParams(paramsTxtChpName);
    }

    public void DialogSetupAgain() throws ParseException {
        try {
            // Opens on the day stored in onCreate, not on the date shown in the form.
            dDatePickerDialogAgain = new DatePickerDialog(HomeworkTeacher.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, null, pYear, pMonth, pDay);
            dDatePickerDialogAgain.setCancelable(true);
            dDatePickerDialogAgain.setCanceledOnTouchOutside(true);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date mindate;
            // Formatting cal and parsing it back drops the time of day, so the minimum is the
            // start of today and today itself can still be picked.
            mindate = sdf.parse(dateFormatter2.format(cal.getTime()));
            dDatePickerDialogAgain.getDatePicker().setMinDate(mindate.getTime());
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int year = dDatePickerDialogAgain.getDatePicker().getYear();
                    int month = dDatePickerDialogAgain.getDatePicker().getMonth() + 1;
                    int day = dDatePickerDialogAgain.getDatePicker().getDayOfMonth();
                    String get_day = (day > 9) ? ("" + day) : ("0" + day);
                    String get_month = (month > 9) ? ("" + month) : ("0" + month);
                    // Uses the same zero-padding as the filter picker. The send button later
                    // re-reads the label into SubMitDaTeSenD anyway.
                    SubMitDaTeSenD = get_day + "-" + get_month + "-" + year;
                    setselecteddate.setText(SubMitDaTeSenD);
                }
            });
            dDatePickerDialogAgain.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("Picker", "Cancel!");
                    dDatePickerDialogAgain.dismiss();
                }
            });
            dDatePickerDialogAgain.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen. It starts HomeWorkTeaActivity and finishes this one.
        startActivity(new Intent(getApplicationContext(), HomeWorkTeaActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: back, filter date, all dates, and add.
        if (v.getId() == R.id.imageView1_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btnDate) {
            dDatePickerDialog.show();
        } else if (v.getId() == R.id.btnallDate) {
            // DateSend is cleared before the label check, so later reloads ask for all dates in
            // both branches.
            DateSend = "";
            if (dateSelect.getText().toString().equals("All Date")) {
                // The label already reads "All Date", so the list is unfiltered and no reload is
                // made.
                Toast.makeText(getApplicationContext(), "Already setted", Toast.LENGTH_SHORT).show();
            } else {
                dateSelect.setText("All Date");
                new GetSingleHomework().execute();
            }
        } else if (v.getId() == R.id.addhomework) {
            addEditHomeWork(true);
        }
    }

    private void selectImage() {
        // Item 0 is the camera and item 1 is the gallery, so the order of this array must match
        // the checks below.
        final CharSequence[] items = {getResources().getString(R.string.lbl_take_photo),
                getResources().getString(R.string.lbl_choose_from_gallery)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomeworkTeacher.this);
        builder.setTitle(getResources().getString(R.string.lbl_add_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Below API 23, permissions are granted at install, so the camera starts
                    // directly. From 23 on, showCamera checks runtime permissions first.
                    if (Build.VERSION.SDK_INT < 23) {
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
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Gallery picks come back with request code 2.
                    startActivityForResult(intent, 2);
                }
            }
        });
        builder.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // For camera results, mCurrentPhotoPath was already set by createImageFile. Only
                // the part after the last '/' is shown; for example, ".../Pictures/JPEG_x_1.jpg"
                // shows "JPEG_x_1.jpg".
                String filePathFrom = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/') + 1);
                filepath.setText(filePathFrom);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mCurrentPhotoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                // Resolves the picked content URI to a file path through the DATA column, since
                // the upload reads a File from mCurrentPhotoPath.
                Uri selectedImageUri = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();
                mCurrentPhotoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                // A provider that gives no file path leaves nothing to upload, so the picture is left out.
                if (mCurrentPhotoPath == null) {
                    mCurrentPhotoPath = "";
                }
                String filePathFrom = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf('/') + 1);
                filepath.setText(filePathFrom);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled pick clears the path, so the send button skips the upload.
            mCurrentPhotoPath = "";
        }
    }


    private void requestCameraPermission() {
        // Asks for camera and both storage permissions in one request. The answer arrives in
        // onRequestPermissionsResult with REQUEST_TAKE_PHOTO.
        ActivityCompat.requestPermissions(HomeworkTeacher.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_TAKE_PHOTO);
    }

    /**
     * Returns false and does nothing on devices without a camera. Otherwise it starts the capture
     * intent that fits the API level and returns true.
     */
    private boolean checkCameraHardware(Context context) throws IOException {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Build.VERSION.SDK_INT < 23) {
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
     * Used below API 23, where the camera app is handed a plain file Uri for the output. Nothing
     * is launched if no app can handle the capture intent.
     */
    public void dispatchTakePictureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * An IOException from createImageFile is swallowed, and photoFile then stays null, so the
     * camera is not started.
     */
    private void dispatchTakePictureNIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // Above API 24 a FileProvider content Uri with authority package name +
                // ".provider" is used. At exactly API 23 a file Uri is passed.
                if (Build.VERSION.SDK_INT > 23) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }
    }

    public void showCamera() throws IOException {
        // The camera starts only if all three permissions are already granted; otherwise they are
        // requested, and the flow continues in onRequestPermissionsResult.
        if ((ActivityCompat.checkSelfPermission(HomeworkTeacher.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(HomeworkTeacher.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(HomeworkTeacher.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            checkCameraHardware(getApplicationContext());
        } else {
            requestCameraPermission();
        }
    }

    private File createImageFile() throws IOException {
        // The file name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_", and createTempFile adds a
        // unique suffix and ".jpg". The file goes in the app's external Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Sets mCurrentPhotoPath as a side effect, so the path is known before the camera returns.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Continues only when three results come back and the first one (camera) is granted.
            // The two storage results are not checked.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    checkCameraHardware(getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Uploads the image at mCurrentPhotoPath as the multipart part "media". On code 1 it keeps the
     * first returned path and then starts the insert or update. On any other code, or a reply that
     * is not JSON, it closes the progress dialog and shows a toast.
     */
    class UploadImage extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void... params) {
            // Runs the upload on the background thread and passes the reply text to onPostExecute.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            // A new client is made for each upload.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(API.image_upload);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) (0)) * 100));
                    }
                });
                File sourceFile = new File(mCurrentPhotoPath);
                // The file goes in part "media" and the fixed type value "5" goes in part
                // "image_type".
                entity.addPart("media", new FileBody(sourceFile));
                entity.addPart("image_type", new StringBody("5"));
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // On a non-200 status, a message string is returned instead of JSON. onPostExecute
                // then fails to parse it, and reports the upload issue in its catch.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                // Network and protocol errors come back as their exception text, which
                // onPostExecute cannot parse as JSON. The failure then ends in its catch, with a
                // toast.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("final", "Response from server: " + result);
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt(TAG_SUCCESS) == 1) {
                    // Only the first element of the returned image_path array is kept.
                    JSONArray jsonarray = jsonObject.optJSONArray("image_path");
                    upload_image_response = jsonarray.get(0).toString();
                    // The form values are captured after the upload, so text typed while it ran is
                    // included.
                    TOPic_naME = topicname.getText().toString();
                    DESCripTION = description.getText().toString();
                    SubMitDaTeSenD = setselecteddate.getText().toString();
                    if (neworEdit) {
                        new SubmitSingleHomework().execute();
                    } else {
                        new UpdateHomeworkDetails().execute();
                    }
                } else {
                    dDialog.dismiss();
                    Toast.makeText(HomeworkTeacher.this, "Image Uploading issue...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dDialog.dismiss();
                Toast.makeText(HomeworkTeacher.this, "Image Uploading issue...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Posts a new entry built from the captured form fields and the class and subject values on
     * HomeWorkTeaActivity. It shows no dialog of its own and relies on the one the send button
     * opened.
     */
    class SubmitSingleHomework extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("medium_id", HomeWorkTeaActivity.i_mid));
                nameValuePairs.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                nameValuePairs.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                nameValuePairs.add(new BasicNameValuePair("division_id", HomeWorkTeaActivity.i_div));
                nameValuePairs.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                nameValuePairs.add(new BasicNameValuePair("title", TOPic_naME));
                nameValuePairs.add(new BasicNameValuePair("description", DESCripTION));
                nameValuePairs.add(new BasicNameValuePair("submit_date", SubMitDaTeSenD));
                // Empty unless a picture taken or picked in this form was uploaded.
                nameValuePairs.add(new BasicNameValuePair("image_path", upload_image_response));
                json = jsonParser.makeHttpRequest(API.URL_INSERT_HOMEWORK, "POST", nameValuePairs);
                try {
                    if (json != null) {
                        // The code is only logged here; onPostExecute judges the outcome from the
                        // reply text.
                        int Code = json.optInt("code");
                        if (Code == 1) {
                            System.out.println("Adding Successfully Homework");
                        } else {
                            System.out.println("Something may be wrong !!");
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
         * Success is recognised by the text "homework Added Successfully", not by the code. On any
         * other reply the progress dialog closes but the form stays open.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("homework Added Successfully")) {
                    alertDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Homework Added...", Toast.LENGTH_SHORT).show();
                    // The reload uses GetSingleHomework, so the current DateSend filter is kept.
                    new GetSingleHomework().execute();
                }
            }
        }
    }

    /**
     * Reloads the list for the date in DateSend; an empty DateSend asks for all dates. The list lets
     * go of its adapter and the lists are cleared on the UI thread before the request and filled in
     * the background.
     */
    class GetSingleHomework extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeworkTeacher.this);
            dDialog.setMessage("Loading Homework...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // The adapter is detached before the lists are cleared, so the list never draws from
            // emptied lists.
            lstvwGetHomeWork.setAdapter(null);
            data_id.clear();
            HOME_SUBJECT_name.clear();
            HOME_SUBJECT_title.clear();
            HOME_SUBJECT_submitted_by.clear();
            HOME_SUBJECT_description.clear();
            homework_image.clear();
            HOME_SUBJECT_issue_date.clear();
            HOME_SUBJECT_submit_date.clear();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("medium_id", HomeWorkTeaActivity.i_mid));
                params.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                params.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                params.add(new BasicNameValuePair("division", HomeWorkTeaActivity.i_div));
                params.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                // The fixed offset and the date are sent as given. An empty date asks the server
                // for every date.
                params.add(new BasicNameValuePair("offset", "9999999"));
                params.add(new BasicNameValuePair("date", DateSend));
                json = jsonParser.makeHttpRequest(API.URL_GETALLHOMEWORK, "POST", params);
                try {
                    if (json != null) {
                        int code = json.optInt("code");
                        if (code == 1) {
                            // Each result object appends to all eight lists in one pass, which
                            // keeps their indexes aligned. optString gives "" for any missing key.
                            JSONArray jsonarray = json.optJSONArray("result");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonObject = jsonarray.optJSONObject(i);
                                data_id.add(jsonObject.optString("id"));
                                HOME_SUBJECT_description.add(jsonObject.optString("description"));
                                HOME_SUBJECT_issue_date.add(jsonObject.optString("issue_date"));
                                HOME_SUBJECT_name.add(jsonObject.optString("subject_name"));
                                HOME_SUBJECT_submit_date.add(jsonObject.optString("submit_date"));
                                HOME_SUBJECT_submitted_by.add(jsonObject.optString("submitted_by"));
                                HOME_SUBJECT_title.add(jsonObject.optString("title"));
                                homework_image.add(jsonObject.optString("image"));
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

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The toast wording depends on whether DateSend equals today's dd-MM-yyyy. An
                    // empty DateSend, meaning all dates, gets the "That day" wording.
                    if (json.toString().contains("Sorry No Data Found")) {
                        Calendar newCalendar = Calendar.getInstance();
                        Log.e("Current-" + dateFormatter2.format(newCalendar.getTime()), "Select-" + DateSend);
                        if (dateFormatter2.format(newCalendar.getTime()).equals(DateSend)) {
                            Toast.makeText(getApplicationContext(), "Today is not Given Homework", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "That day is not Given Homework", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The adapter is rebuilt even when nothing was found, so the list shows the
                    // emptied data.
                    Set_homework_adapter();
                }
            }
        }
    }

    /**
     * Deletes the entry at SetIdAsArray by its data_id and shows its own progress dialog while the
     * request runs.
     */
    class DeleteHomeworkDetails extends AsyncTask<String, String, String> {
        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeworkTeacher.this);
            dDialog.setMessage("Delete Homework Detail...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("data_id", data_id.get(SetIdAsArray)));
                json = jsonParser.makeHttpRequest(API.URL_DELETE_HOMEWORK_DETAIL, "POST", params);
                // If the parser returns null, this line throws and the catch leaves code at 0.
                // onPostExecute then skips everything except dismissing the dialog, because json
                // is null.
                code = json.optInt(TAG_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // On code 1 the list reloads through getAllHomework, which asks for every
                    // date. Code 0 shows a toast, and any other code shows nothing.
                    if (code == 1) {
                        new getAllHomework().execute();
                    } else if (code == 0) {
                        Toast.makeText(getApplicationContext(), "Sorry Homework detail is not exist!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Sends the captured form fields for the entry at SetIdAsArray. It shows no dialog of its own
     * and relies on the one the send button opened.
     */
    class UpdateHomeworkDetails extends AsyncTask<String, String, String> {
        int code;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("data_id", data_id.get(SetIdAsArray)));
                params.add(new BasicNameValuePair("medium_id", HomeWorkTeaActivity.i_mid));
                params.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                params.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                params.add(new BasicNameValuePair("division_id", HomeWorkTeaActivity.i_div));
                params.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                params.add(new BasicNameValuePair("title", TOPic_naME));
                params.add(new BasicNameValuePair("description", DESCripTION));
                params.add(new BasicNameValuePair("submit_date", SubMitDaTeSenD));
                // The path from this form's upload, or empty when no new picture was sent.
                params.add(new BasicNameValuePair("image_path", upload_image_response));
                json = jsonParser.makeHttpRequest(API.URL_UPDATE_HOMEWORK_DETAIL, "POST", params);
                code = json.optInt(TAG_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            // Unlike the insert, the form closes whatever the reply is.
            alertDialog.dismiss();
            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Code 1 reloads every date through getAllHomework, and code 0 shows a toast.
                    if (code == 1) {
                        new getAllHomework().execute();
                    } else if (code == 0) {
                        Toast.makeText(getApplicationContext(), "Sorry HomeWork Detail is not exist!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Loads every date for the subject, with the date always empty. It is used at start-up and
     * after a delete or an update.
     */
    class getAllHomework extends AsyncTask<String, String, String> {
        JSONObject response;
        /**
         * A separate progress dialog from the outer dDialog. It cannot be cancelled, so the user
         * waits for the load to finish.
         */
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeworkTeacher.this);
            dDialog.setMessage("Loading Homework...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.show();
            lstvwGetHomeWork.setAdapter(null);
            data_id.clear();
            HOME_SUBJECT_name.clear();
            HOME_SUBJECT_title.clear();
            HOME_SUBJECT_submitted_by.clear();
            HOME_SUBJECT_description.clear();
            homework_image.clear();
            HOME_SUBJECT_issue_date.clear();
            HOME_SUBJECT_submit_date.clear();
        }

        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                params.add(new BasicNameValuePair("medium_id", HomeWorkTeaActivity.i_mid));
                params.add(new BasicNameValuePair("subject_id", HomeWorkTeaActivity.i_sub));
                params.add(new BasicNameValuePair("standard_id", HomeWorkTeaActivity.i_std));
                params.add(new BasicNameValuePair("division", HomeWorkTeaActivity.i_div));
                params.add(new BasicNameValuePair("semester_id", HomeWorkTeaActivity.i_sem));
                params.add(new BasicNameValuePair("offset", "9999999"));
                params.add(new BasicNameValuePair("date", ""));
                response = jsonParser.makeHttpRequest(API.URL_GETALLHOMEWORK, "POST", params);
                try {
                    if (response != null) {
                        int code = response.optInt("code");
                        if (code == 1) {
                            // Keeps the result array in jArrayHomework as well as appending each
                            // entry to the eight lists.
                            jArrayHomework = response.optJSONArray("result");
                            for (int i = 0; i < jArrayHomework.length(); i++) {
                                JSONObject jsonObject = jArrayHomework.optJSONObject(i);
                                data_id.add(jsonObject.optString("id"));
                                HOME_SUBJECT_description.add(jsonObject.optString("description"));
                                homework_image.add(jsonObject.optString("image"));
                                HOME_SUBJECT_issue_date.add(jsonObject.optString("issue_date"));
                                HOME_SUBJECT_name.add(jsonObject.optString("subject_name"));
                                HOME_SUBJECT_submit_date.add(jsonObject.optString("submit_date"));
                                HOME_SUBJECT_submitted_by.add(jsonObject.optString("submitted_by"));
                                HOME_SUBJECT_title.add(jsonObject.optString("title"));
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

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            dDialog.dismiss();
            if (response != null) {
                // An unauthorized reply leaves for LoginActivity and closes this screen.
                if (response.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The adapter is rebuilt on "no data" too, as its lists were just cleared.
                    if (response.toString().contains("Sorry No Data Found")) {
                        Toast.makeText(getApplicationContext(), "There is no Homework", Toast.LENGTH_SHORT).show();
                    }
                    Set_homework_adapter();
                }
            }
        }
    }
}
