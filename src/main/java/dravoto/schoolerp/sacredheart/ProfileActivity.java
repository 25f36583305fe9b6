/*
 * Loads a profile from one server call: the caller's own, or for role 5 the child whose id
 * HomeActivityParent holds in CHILD_SELECT_ID. onCreate reads the API key and role from
 * preferences, binds the views, hides one of two sections depending on whether the role is 4, and
 * starts getUserInfo. Its background step posts the request, keeps the response in the shared json
 * field and copies its values into string fields. The UI step then routes on that same response:
 * it opens login, shows a toast or fills the views. Back navigation opens a home screen chosen by
 * role, the edit label opens Updateprofile, and a picked image with request code 444 stores a file
 * path in picturePath.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ProfileActivity extends ABaseActivity implements View.OnClickListener {

    // Progress Dialog
    ProgressDialog pDialog;
    // JSON parser class
    JSONparser jsonParser = new JSONparser();
    ImageView imgv;
    String api_home_key;
    /**
     * Labels filled in onPostExecute; the school, previous-study, registration and guardian ones
     * are set only when the role is 4.
     */
    TextView iv_edit, txtstandard,
            tv_fname, tv_mname, tv_lname,
            tv_address, tv_email, tv_id,
            tv_cont1, tv_cont2,
            tv_dob, tv_gender,
            tv_bloodgrp, fullname,
            tv_rgdate, tv_schoolid,
            tv_grno, tv_semid,
            tv_divid, tv_midid, tv_preyear,
            tv_grdname, tv_grdoccu,
            tv_gardrelation, tv_gardmob,
            tv_gardAdd, tv_gardemail,
            tv_gardedu, tv_preinstitute,
            tv_roleid;
    /**
     * Copies of the response values, written by doInBackground on the worker thread and read by
     * onPostExecute on the UI thread after it.
     */
    String registration_date, previnstitution,
            prevyear, gardianeducation, gardianemail,
            standard_id, division_id,
            semester_id, blood, id, gardian_occupation,
            Roll_no, GR_no,
            firstname, gardianrelation,
            middlename, school_id, medium_id,
            lastname, phone, dateofbirth,
            gardianphone,
            jsongender, email,
            cont1, con2,
            address, image, status,
            user_id, gardianname,
            gardianaddress, gardian_mobile,
            role_id, mobile;
    /**
     * Stays null until a response gives gender "1" or "0"; any other value leaves whatever was set
     * before.
     */
    String gender = null;
    /**
     * Role number from preferences, 0 when none is stored; it picks the hidden section, the extra
     * child_id parameter, the extra fields shown and the back target.
     */
    int role;
    /**
     * Response of the last request, shared by both task steps; it is null when the request
     * returned nothing, and onPostExecute then only dismisses the dialog.
     */
    JSONObject json;
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";
    /**
     * Set from the picked image's file path in onActivityResult.
     */
    String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiledetail);

        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");

        role = Pref.getIntValue(ProfileActivity.this, getResources().getString(R.string.role_id), 0);

        setupStausBarAndTItle();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Profile", mTitle);

        imgv = (ImageView) findViewById(R.id.imageView_round);

        imgv.setOnClickListener(this);

        iv_edit = (TextView) findViewById(R.id.iv_edit);

        iv_edit.setOnClickListener(this);

        fullname = (TextView) findViewById(R.id.textView5_name);

        tv_fname = (TextView) findViewById(R.id.TextView02);

        tv_mname = (TextView) findViewById(R.id.TextView04);

        tv_lname = (TextView) findViewById(R.id.TextView06);

        tv_address = (TextView) findViewById(R.id.TextView08);

        tv_email = (TextView) findViewById(R.id.TextView10);

        tv_gender = (TextView) findViewById(R.id.TextView12);

        tv_dob = (TextView) findViewById(R.id.TextView16);

        tv_cont1 = (TextView) findViewById(R.id.TextView34);

        tv_cont2 = (TextView) findViewById(R.id.TextView41);

        tv_bloodgrp = (TextView) findViewById(R.id.TextView43);

        tv_id = (TextView) findViewById(R.id.TextView2);

        txtstandard = (TextView) findViewById(R.id.txtstandard);

        tv_semid = (TextView) findViewById(R.id.TextView20);

        tv_divid = (TextView) findViewById(R.id.TextView22);

        tv_midid = (TextView) findViewById(R.id.TextView24);

        tv_schoolid = (TextView) findViewById(R.id.textView4);

        tv_roleid = (TextView) findViewById(R.id.textView6);

        tv_grno = (TextView) findViewById(R.id.textView8);

        tv_preinstitute = (TextView) findViewById(R.id.textView9);

        tv_preyear = (TextView) findViewById(R.id.textView12);

        tv_rgdate = (TextView) findViewById(R.id.textView15);

        tv_grdname = (TextView) findViewById(R.id.TextView14);

        tv_grdoccu = (TextView) findViewById(R.id.TextView28);

        tv_gardrelation = (TextView) findViewById(R.id.TextView31);

        tv_gardedu = (TextView) findViewById(R.id.TextView27);

        tv_gardmob = (TextView) findViewById(R.id.TextView32);

        tv_gardAdd = (TextView) findViewById(R.id.TextView36);

        tv_gardemail = (TextView) findViewById(R.id.TextView40);

        // Role 4 hides ll_gardiant_detail; every other role, including the default 0, hides
        // linearGoneInTeacher instead.
        if (role == 4) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_gardiant_detail);
            ll.setVisibility(View.GONE);
        } else {
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearGoneInTeacher);
            ll.setVisibility(View.GONE);
        }
        // The dialog it shows cannot be cancelled, so the screen waits until the task's UI step
        // dismisses it.
        new getUserInfo().execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handled for request 444, when the pick succeeded and returned an Intent.
        if (requestCode == 444 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Asks the media store for the DATA column of the picked item; the value in the first
            // row becomes picturePath.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Each known role opens its home screen and finishes this one: 2 HomeActivityAdmin, 3
        // HomeActivity_teacher, 5 HomeActivityParent, 4 HomeActivity, 6 and 7
        // HomeActivityNonTeachingStaff. Any other value matches no branch, and the screen stays
        // open.
        if (role == 2) {
            Intent myintent1 = new Intent(getApplicationContext(),
                    HomeActivityAdmin.class);
            startActivity(myintent1);
            finish();
        } else if (role == 3) {
            Intent myintent = new Intent(getApplicationContext(),
                    HomeActivity_teacher.class);
            startActivity(myintent);
            finish();
        } else if (role == 5) {
            Intent myintent = new Intent(getApplicationContext(),
                    HomeActivityParent.class);
            startActivity(myintent);
            finish();
        } else if (role == 4) {
            Intent myintent = new Intent(getApplicationContext(),
                    HomeActivity.class);
            startActivity(myintent);
            finish();
        }else if(role==6 || role==7){
            Intent myintent = new Intent(getApplicationContext(),
                    HomeActivityNonTeachingStaff.class);
            startActivity(myintent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Opens Updateprofile and finishes this screen, so it is not left behind on the back
            // stack.
            case R.id.iv_edit:
                Intent intent = new Intent(getApplicationContext(), Updateprofile.class);
                startActivity(intent);
                finish();
                break;

            // Other clicks fall through with no action, including clicks on the profile image
            // whose listener is set in onCreate.
            default:
                break;
        }
    }

    /**
     * Raw AsyncTask: the framework calls the Object-typed doInBackground and onPostExecute, and
     * the String-typed doInBackground runs only through them.
     */
    class getUserInfo extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ProfileActivity.this);
            pDialog.setMessage("Loading Profile...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // Role 5 adds the selected child's id, so the request names a child rather than only
            // the key's owner.
            if (role == 5) {
                params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }
            // Stored in the field rather than returned, because onPostExecute tests this object,
            // not the task result.
            json = jsonParser.makeHttpRequest(API.urL_profile,
                    "POST", params);
            try {
                if (json != null) {

                    // optInt gives 0 when "code" is missing, so such a response takes the else
                    // branch.
                    int Code = json.optInt(TAG_SUCCESS);
                    String Message = json.optString(TAG_MESSAGE);
                    // Both branches return the message, but the caller drops it, so only the
                    // fields and the json object carry the outcome.
                    if (Code == 1) {
                        id = json.optString("id");
                        user_id = json.optString("user_id");
                        Roll_no = json.optString("roll_no");
                        GR_no = json.optString("gr_no");
                        firstname = json.optString("first_name");
                        middlename = json.optString("middle_name");
                        lastname = json.optString("last_name");
                        dateofbirth = json.optString("dob");
                        jsongender = json.optString("gender");
                        email = json.optString("email");
                        // cont1 and mobile both read "mobile"; cont1 is the one shown, as the
                        // first contact.
                        cont1 = json.optString("mobile");
                        con2 = json.optString("contact1");
                        address = json.optString("address");
                        image = json.optString("image");

                        registration_date = json.optString("registration_date");
                        role_id = json.optString("role_id");

                        school_id = json.optString("school_id");
                        medium_id = json.optString("medium_name");
                        standard_id = json.optString("standard_name");
                        division_id = json.optString("division_name");
                        semester_id = json.optString("semester_name");
                        blood = json.optString("blood_group");
                        status = json.optString("status");
                        phone = json.optString("phone");

                        gardianrelation = json.optString("gardian_relation");
                        gardianphone = json.optString("gardian_phone");
                        gardianemail = json.optString("gardian_email");
                        gardian_mobile = json.optString("gardian_mobile");
                        gardian_occupation = json.optString("gardian_occupation");
                        gardianaddress = json.optString("gardian_address");
                        previnstitution = json.optString("prev_institution");
                        prevyear = json.optString("prev_year");
                        gardianeducation = json.optString("gardian_education");
                        gardianname = json.optString("gardian_name");
                        mobile = json.optString("mobile");

                        return Message;
                    } else {

                        return Message;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Runs the String-typed version with no arguments and returns null, so onPostExecute
            // always receives null and works from the json field.
            doInBackground(new String[0]);
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);

        }

        protected void onPostExecute(Object result) {
            // Dismissed first so the dialog closes on every path, including a null response.
            pDialog.dismiss();

            if (json != null) {
                // Searched in the whole response text before the code is checked, so this phrase
                // anywhere in the response sends the user to LoginActivity and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {

                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry No Data Found", Toast.LENGTH_SHORT)
                            .show();
                } else if (json.optInt(TAG_SUCCESS) != 1) {
                    // Any other refusal leaves the fields unset, so only its message is shown.
                    Toast.makeText(getApplicationContext(), json.optString(TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                } else {
                    // A code-1 response fills the views with the fields read above.
                    Glide.with(ProfileActivity.this).load(image).asBitmap().fitCenter()
                            .placeholder(R.mipmap.ic_launcher).into(imgv);
                    // Joined with single spaces, so an empty middle name gives a double space:
                    // "A", "", "C" becomes "A  C".
                    fullname.setText(firstname + " " + middlename + " " + lastname);
                    tv_fname.setText(firstname);
                    tv_mname.setText(middlename);
                    tv_lname.setText(lastname);
                    tv_dob.setText(dateofbirth);
                    // matches() tests the whole string as a pattern; for these plain digits it
                    // acts like equals, so "1" gives Male and "0" gives Female.
                    if (jsongender.matches("1")) {
                        gender = "Male";
                    } else if (jsongender.matches("0")) {

                        gender = "Female";
                    }
                    tv_gender.setText(gender);
                    tv_email.setText(email);
                    tv_address.setText(address);
                    tv_cont1.setText(cont1);
                    tv_cont2.setText(con2);
                    tv_bloodgrp.setText(blood);
                    tv_id.setText(id);
                    // Only role 4 fills the school, previous-study, registration and guardian
                    // labels; other roles leave them as the layout set them.
                    if (role == 4) {
                        txtstandard.setText(standard_id);
                        tv_semid.setText(semester_id);
                        tv_divid.setText(division_id);
                        tv_midid.setText(medium_id);
                        tv_schoolid.setText(school_id);
                        tv_roleid.setText(role_id);
                        tv_grno.setText(GR_no);
                        tv_preinstitute.setText(previnstitution);
                        tv_preyear.setText(prevyear);
                        tv_rgdate.setText(registration_date);
                        tv_grdname.setText(gardianname);
                        tv_grdoccu.setText(gardian_occupation);
                        tv_gardrelation.setText(gardianrelation);
                        tv_gardedu.setText(gardianeducation);
                        tv_gardmob.setText(gardian_mobile);
                        tv_gardAdd.setText(gardianaddress);
                        tv_gardemail.setText(gardianemail);
                    }
                }

            }
        }
    }
}
