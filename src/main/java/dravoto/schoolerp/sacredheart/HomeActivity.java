/*
 * Shows the student home screen: a drawer and a grid of 23 feature tiles, each of which opens
 * another screen and finishes this one. onCreate reads the stored API key, starts menunotify,
 * wires the drawer through navBarSet and then checks for a newer app version. menunotify posts the
 * key from a worker thread and collects the returned menu ids in menuid. Back on the main thread
 * it marks matching positions of the static alertmenuList and only then builds the grid adapter
 * and its click switch, so the grid appears only after the request finishes. prgmNameList,
 * prgmImages, alertmenu and that switch all use the same grid position, so they must be changed
 * together, and a response code of 0 sends the user to the login screen instead.
 */
package dravoto.schoolerp.sacredheart;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.FontManager;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.HomecustomAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.FoodmenuActivity;
import dravoto.schoolerp.sacredheart.parent.GalleryAlbumActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Much of the state here is static and so shared by every instance: the grid tables,
 * alertmenuList, jArray and the back-press flag outlive a recreated screen, which is why onCreate
 * and menunotify clear the list before refilling it.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Icon string resources for the 23 grid tiles, in the same order as prgmNameList and
     * alertmenu; the drawer rows in navBarSet set the same resources on their own icon views, so
     * an icon change belongs in both places.
     */
    public static int[] prgmImages = {
            R.string.idcard,
            R.string.laptop,
            R.string.table,
            R.string.event, R.string.book,
            R.string.file, R.string.finger,
            R.string.pen,
            R.string.money,
            R.string.cube,
            R.string.envalope,
            R.string.examination,
            R.string.linechart,
            R.string.food,
            R.string.puzzle,
            R.string.leave,
            R.string.calender,
            R.string.perioddetail,
            R.string.library,
            R.string.picture,
            R.string.about,
            R.string.bus,
            R.string.signout
    };
    /**
     * Server menu id tied to each grid position: when the server lists id alertmenu[j],
     * onPostExecute copies it into alertmenuList at j. For example, id 13 lands at position 8
     * (Fees) and id 30 at position 4 (Syllabus). Positions 0, 1, 20, 21 and 22 hold 0, so only a
     * server id of 0 can match them, and that just writes 0 back.
     */
    public static int[] alertmenu = {0, 0, 2, 3, 30, 5, 6, 4, 13, 9, 8, 7, 17, 12, 14, 10, 16, 18,15,11,0,0,0};
    /**
     * Tile labels; the index here is the grid position that the click switch in onPostExecute maps
     * to an intent method, so inserting or reordering an entry means changing all three arrays and
     * the switch together.
     */
    public static String[] prgmNameList = {"Profile","Practice Exam ","Time Table", "Events", "Syllabus", "Study Material"
            , "Attendance", "Lesson Plan","Fees", "Homework", "Suggestion",
            "Exam Schedule", "Result & Analysis", "Food Menu",
            "Circular Message", "Leave", "Calender", "Period Details", "Library","Gallery", "About","Tracking","Logout"};
    /**
     * Per-position markers handed to HomecustomAdapter, one entry per tile. Because it is static,
     * it is cleared in onCreate and onPreExecute and then rebuilt to exactly alertmenu.length
     * entries in onPostExecute.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<>(alertmenu.length);
    /**
     * Result array of the second request made in doInBackground; if that request or its parsing
     * fails, it keeps its previous value, which is null at first.
     */
    public static JSONArray jArray;
    /**
     * Set only by intentfees and never reset in this class.
     */
    public static boolean clickFees = false;
    /**
     * Created in menunotify.onPreExecute, which runs synchronously inside execute() in onCreate,
     * so it is already set when onDestroy dismisses it.
     */
    ProgressDialog pDialog;
    /**
     * The running menunotify, cancelled when this screen is destroyed; a recreated screen starts
     * its own.
     */
    AsyncTask notifyTask;
    JSONObject json;
    String firstname;
    /**
     * Reset to false on every onCreate; it is not otherwise read or written in this class.
     */
    static boolean StudentComplain;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    /**
     * Response key holding the status code: 1 loads the menu ids, 0 returns to the login screen.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    HomecustomAdapter adapter;
    GridView gv;
    ImageView im_back;
    /**
     * Request code for the storage permission request.
     */
    final int REQ_EXTERNAL = 4;
    Toolbar toolbar;
    /**
     * Menu ids from the server, appended on the worker thread in doInBackground and read on the
     * main thread in onPostExecute; AsyncTask runs onPostExecute only after doInBackground
     * completes, so the list is complete when read.
     */
    public ArrayList<Integer> menuid = new ArrayList<>();
    String user_name;
    /**
     * Read once in onCreate before the task starts, because doInBackground sends it as the api_key
     * parameter of both requests.
     */
    String api_home_key;
    JSONparser jsonParser = new JSONparser();
    int profile_pic;
    String image,role;
    Typeface iconFont;
    /**
     * Order matters here: the API key is read and the shared alertmenuList cleared before
     * menunotify starts, because the task uses both. gv is assigned after execute(), which works
     * because onPostExecute is posted to the main thread and cannot run until onCreate returns.
     * navBarSet then sets up the action bar again and turns home-as-up back on for the drawer
     * toggle, and checkupdatedapp may open its dialog over the progress dialog.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.home_student);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar_title.setText("Home");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ImageView iv_notification = (ImageView)findViewById(R.id.iv_notification);
        iv_notification.setVisibility(View.VISIBLE);
        // Unlike the tiles and drawer rows, this opens its screen without finishing the home
        // screen, so Back returns here.
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, NotificationListActivity.class);
                startActivity(i);
            }
        });
        api_home_key = Pref.getStringValue(HomeActivity.this, getResources().getString(R.string.api_key), "");
        alertmenuList.clear();
        notifyTask = new menunotify().execute();
        StudentComplain = false;
        gv = (GridView) findViewById(R.id.gridview);

        navBarSet();
        checkupdatedapp();
    }

    /**
     * The drawer toggle consumes taps on the toolbar's home button to open or close the drawer;
     * any other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Configures the toolbar, the drawer toggle, the drawer header and every drawer row. Each row
     * closes the drawer and then calls the same intent method as the matching grid tile, so the
     * navigation behaviour lives in those methods alone. Unlike the grid, the drawer rows are
     * wired at once and do not wait for the menu request.
     */
    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText("Home");
        // Posting defers this until after onCreate finishes, so it runs after toggle.syncState()
        // and setDisplayHomeAsUpEnabled below, and this drawable is the last one set as the
        // navigation icon.
        toolbar.post(new Runnable()
        {
            public void run()
            {
                Drawable drawable = ResourcesCompat.getDrawable(HomeActivity.this.getResources(), R.mipmap.navigation_icon, null);
                //put the drawable on the toolbar
                toolbar.setNavigationIcon(drawable);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_student);
        // The toggle is registered as a drawer listener so that its indicator follows the drawer's
        // open and closed state.
        toggle = new ActionBarDrawerToggle(this,drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);

        // syncState matches the indicator to whether the drawer is currently open; it is called
        // only after the toggle has been attached to the drawer.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null tint list keeps the menu icons in their own colors instead of applying the view's
        // default tint.
        navigationView.setItemIconTintList(null);

        // drawer header and menu entries
        CircleImageView profile_pic = (CircleImageView) findViewById(R.id.profile_pic_student);
        TextView nv_username = (TextView) findViewById(R.id.nv_username_student);
        TextView nv_logout = (TextView) findViewById(R.id.nv_logout_student);
        TextView nv_profileIcon= (TextView)findViewById(R.id.nv_profile_icon);
        TextView nv_pracicetestStudentIcon= (TextView)findViewById(R.id.nv_practiceexam_student_icon);
        TextView nv_timetable_student_icon =(TextView)findViewById(R.id.nv_timetable_student_icon);
        TextView nv_eventsactivity_student_icon = (TextView)findViewById(R.id.nv_eventsactivity_student_icon);
        TextView nv_syllabus_student_icon = (TextView)findViewById(R.id.nv_syllabus_student_icon);
        TextView nv_studymaterial_student_icon = (TextView)findViewById(R.id.nv_studymaterial_student_icon);
        TextView nv_attendance_student_icon= (TextView)findViewById(R.id.nv_attendance_student_icon);
        TextView nv_lessonplan_icon =(TextView)findViewById(R.id.nv_lesson_plan_icon);
        TextView nv_fees_student_icon = (TextView)findViewById(R.id.nv_fees_student_icon);
        TextView nv_homework_student_icon = (TextView)findViewById(R.id.nv_homework_student_icon);
        TextView nv_suggestion_student_icon = (TextView)findViewById(R.id.nv_suggestion_student_icon);
        TextView nv_examination_icon= (TextView)findViewById(R.id.nv_examination_icon);
        TextView nv_result_analysis_iocn = (TextView)findViewById(R.id.nv_result_analysis_iocn);
        TextView nv_foodmenu_icon = (TextView)findViewById(R.id.nv_foodmenu_icon);
        TextView nv_circularmessage_student_icon = (TextView)findViewById(R.id.nv_circularmessage_student_icon);
        TextView nv_leave_student_icon = (TextView)findViewById(R.id.nv_leave_student_icon);
        TextView nv_calendar_student_icon= (TextView)findViewById(R.id.nv_calendar_student_icon);
        TextView nv_perioddetails_student_icon =(TextView)findViewById(R.id.nv_perioddetails_student_icon);
        TextView nv_library_student_icon = (TextView)findViewById(R.id.nv_library_student_icon);
        TextView nv_gallery_student_icon = (TextView)findViewById(R.id.nv_gallery_student_icon);
        TextView nv_about_student_icon = (TextView)findViewById(R.id.nv_about_student_icon);
        TextView nv_tracking_student_icon =(TextView)findViewById(R.id.nv_tracking_student_icon);
        RelativeLayout nv_profile = (RelativeLayout)findViewById(R.id.nv_profile);
        RelativeLayout nv_practicetest = (RelativeLayout)findViewById(R.id.nv_practiceexam_student);
        RelativeLayout nv_timetable= (RelativeLayout)findViewById(R.id.nv_timetable_student);
        RelativeLayout nv_events=(RelativeLayout)findViewById(R.id.nv_eventsactivity_student);
        RelativeLayout nv_syllabus=(RelativeLayout)findViewById(R.id.nv_syllabus_student);
        RelativeLayout nv_studymaterial=(RelativeLayout)findViewById(R.id.nv_studymaterial_student);
        RelativeLayout nv_attendance =(RelativeLayout)findViewById(R.id.nv_attendance_student);
        RelativeLayout nv_lessonplan = (RelativeLayout)findViewById(R.id.nv_lesson_plan);
        RelativeLayout nv_fees=(RelativeLayout)findViewById(R.id.nv_fees_student);
        RelativeLayout nv_homework=(RelativeLayout)findViewById(R.id.nv_homework_student);
        RelativeLayout nv_suggestion = (RelativeLayout)findViewById(R.id.nv_suggestion_student);
        RelativeLayout nv_examination = (RelativeLayout)findViewById(R.id.nv_examination);
        RelativeLayout nv_result_analysis = (RelativeLayout)findViewById(R.id.nv_result_analysis);
        RelativeLayout nv_foodmenu = (RelativeLayout)findViewById(R.id.nv_foodmenu);
        RelativeLayout nv_circularmessage = (RelativeLayout)findViewById(R.id.nv_circularmessage_student);
        RelativeLayout nv_leave = (RelativeLayout)findViewById(R.id.nv_leave_student);
        RelativeLayout nv_calendar = (RelativeLayout)findViewById(R.id.nv_calendar_student);
        RelativeLayout nv_perioddetails= (RelativeLayout)findViewById(R.id.nv_perioddetails_student);
        RelativeLayout nv_library=(RelativeLayout)findViewById(R.id.nv_library_student);
        RelativeLayout nv_gallery=(RelativeLayout)findViewById(R.id.nv_gallery_student);
        RelativeLayout nv_about=(RelativeLayout)findViewById(R.id.nv_about_student);
        RelativeLayout nv_tracking =(RelativeLayout)findViewById(R.id.nv_tracking_student);

        // The header name and picture come from values stored in preferences; if the picture
        // cannot be loaded, the launcher icon is shown instead, cropped to fill the circle.
        nv_username.setText(Pref.getStringValue(getApplicationContext(),Const.PREF_USERNAME,""));

        // for image
        Glide.with(HomeActivity.this)
                .load(Pref.getStringValue(getApplicationContext(),Const.PREF_USERPROFILEPIC,""))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(profile_pic);

        // Each row below closes the drawer first and then delegates to the intent method that the
        // grid click switch also uses.
        nv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();
            }
        });

        nv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });

        nv_practicetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentpracticetest();
            }
        });

        nv_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intenttimetable();
            }
        });

        nv_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentevent();
            }
        });

        nv_syllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentsyllabus();
            }
        });

        nv_studymaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentstudymaterial();
            }
        });

        nv_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentattendance();
            }
        });

        nv_lessonplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentlessonplan();
            }
        });

        nv_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentfees();
            }
        });

        nv_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intenthomework();
            }
        });

        nv_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentsuggestion();
            }
        });

        nv_examination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentexamination();
            }
        });

        nv_result_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentresult();
            }
        });

        nv_foodmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentfoodmenu();
            }
        });

        nv_circularmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentcircular();
            }
        });

        nv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentleave();
            }
        });

        nv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentcalendar();
            }
        });

        nv_perioddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentperioddet();
            }
        });

        nv_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentlibrary();
            }
        });

        nv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentgallery();
            }
        });

        nv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });


        nv_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                intenttracking();
            }
        });


        // Drawer icons are text views drawn in the icon font, each given the same string resource
        // as the matching entry of prgmImages; no icon is set for the logout row here.
        FontManager.markAsIconContainer(nv_profileIcon, iconFont);
        nv_profileIcon.setText(R.string.idcard);
        FontManager.markAsIconContainer(nv_pracicetestStudentIcon, iconFont);
        nv_pracicetestStudentIcon.setText(R.string.laptop);
        FontManager.markAsIconContainer(nv_timetable_student_icon, iconFont);
        nv_timetable_student_icon.setText(R.string.table);
        FontManager.markAsIconContainer(nv_eventsactivity_student_icon, iconFont);
        nv_eventsactivity_student_icon.setText(R.string.event);
        FontManager.markAsIconContainer(nv_syllabus_student_icon, iconFont);
        nv_syllabus_student_icon.setText(R.string.book);
        FontManager.markAsIconContainer(nv_studymaterial_student_icon, iconFont);
        nv_studymaterial_student_icon.setText(R.string.file);
        FontManager.markAsIconContainer(nv_attendance_student_icon, iconFont);
        nv_attendance_student_icon.setText(R.string.finger);
        FontManager.markAsIconContainer(nv_lessonplan_icon, iconFont);
        nv_lessonplan_icon.setText(R.string.pen);
        FontManager.markAsIconContainer(nv_fees_student_icon, iconFont);
        nv_fees_student_icon.setText(R.string.money);
        FontManager.markAsIconContainer(nv_homework_student_icon, iconFont);
        nv_homework_student_icon.setText(R.string.cube);
        FontManager.markAsIconContainer(nv_suggestion_student_icon, iconFont);
        nv_suggestion_student_icon.setText(R.string.envalope);
        FontManager.markAsIconContainer(nv_examination_icon, iconFont);
        nv_examination_icon.setText(R.string.examination);
        FontManager.markAsIconContainer(nv_result_analysis_iocn, iconFont);
        nv_result_analysis_iocn.setText(R.string.linechart);
        FontManager.markAsIconContainer(nv_foodmenu_icon, iconFont);
        nv_foodmenu_icon.setText(R.string.food);
        FontManager.markAsIconContainer(nv_circularmessage_student_icon, iconFont);
        nv_circularmessage_student_icon.setText(R.string.puzzle);
        FontManager.markAsIconContainer(nv_leave_student_icon, iconFont);
        nv_leave_student_icon.setText(R.string.leave);
        FontManager.markAsIconContainer(nv_calendar_student_icon, iconFont);
        nv_calendar_student_icon.setText(R.string.calender);
        FontManager.markAsIconContainer(nv_perioddetails_student_icon, iconFont);
        nv_perioddetails_student_icon.setText(R.string.perioddetail);
        FontManager.markAsIconContainer(nv_library_student_icon, iconFont);
        nv_library_student_icon.setText(R.string.library);
        FontManager.markAsIconContainer(nv_gallery_student_icon, iconFont);
        nv_gallery_student_icon.setText(R.string.picture);
        FontManager.markAsIconContainer(nv_about_student_icon, iconFont);
        nv_about_student_icon.setText(R.string.about);
        FontManager.markAsIconContainer(nv_tracking_student_icon, iconFont);
        nv_tracking_student_icon.setText(R.string.bus);

    }

    /**
     * Overwrites the stored API key and resets the stored role id to 0, opens the login screen and
     * finishes, so Back cannot reach the home screen again.
     */
    public void intentlogout() {
        Pref.setStringValue(HomeActivity.this, getString(R.string.api_key), "");
        Pref.setIntValue(HomeActivity.this, "roleid", 0);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Each intent method below opens one feature screen and then finishes this activity, so the
     * home screen is removed from the back stack rather than kept behind the feature screen.
     */
    public void intentprofile() {
        Log.e("profile clicked", "profile clicked");
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        finish();
    }

    public void intentpracticetest() {
        Log.e("practiceexam clicked", "practiceexam clicked");
        startActivity(new Intent(getApplicationContext(), practicetest.class));
        finish();
    }

    public void intenttimetable() {
        Log.e("timetable clicked", "timetable clicked");
        startActivity(new Intent(getApplicationContext(), TimeTable.class));
        finish();
    }

    public void intentevent() {
        Log.e("events clicked", "events clicked");
        startActivity(new Intent(getApplicationContext(), EventsActivity.class));
        finish();
    }

    /**
     * On Android 6.0 and later, storage access is a runtime permission: without read access, this
     * asks for write and read access and does not open the screen. Earlier versions grant it at
     * install time, so the screen opens directly.
     */
    public void intentsyllabus() {
        Log.e("syllabus", "syllabus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
            finish();
        }
    }

    /**
     * Uses the same permission gate as intentsyllabus, for the study material screen.
     */
    public void intentstudymaterial() {
        Log.e("get  subject material", "get suject material");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                startActivity(new Intent(getApplicationContext(), Study_material.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), Study_material.class));
            finish();
        }
    }

    public void intentattendance() {
        Log.e("get present day", "get present");
        startActivity(new Intent(getApplicationContext(), AttendanceStudentActivity.class));
        finish();
    }

    public void intentlessonplan() {
        Log.e("GET LESSION PLAN", "ACTIVITY MONTH");
        startActivity(new Intent(getApplicationContext(), GetAllLessonActivity.class));
        finish();
    }

    /**
     * Sets the static clickFees flag before leaving; this class never resets it, so it stays set
     * while the class remains loaded.
     */
    public void intentfees() {
        clickFees = true;
        Log.e("GET FEES DETAILS", "ACTIVITY FEES");
        startActivity(new Intent(getApplicationContext(), FeesDetailsTeaActivity.class));
        finish();
    }

    /**
     * Uses the same permission gate as intentsyllabus; the log line is written only on the granted
     * path for Android 6.0 and later.
     */
    public void intenthomework() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                Log.e("GET HomeWork DETAILS", "ACTIVITY HOMEWORK");
                startActivity(new Intent(getApplicationContext(), HomeworkStuActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), HomeworkStuActivity.class));
            finish();
        }
    }

    public void intentsuggestion() {
        Log.e("GET Complain DETAILS", "ACTIVITY COMPLAIN");
        startActivity(new Intent(getApplicationContext(), ComplainStuActivity.class));
        finish();
    }

    public void intentexamination() {
        Log.e("GET EXam DETAILS", "ACTIVITY Examination");
        startActivity(new Intent(getApplicationContext(), ExamScheduleActivity .class));
        finish();
    }

    public void intentresult() {
        Log.e("GET EXam Result", "ACTIVITY Examination Result");
        startActivity(new Intent(getApplicationContext(), ResultAnalysisActivity .class));
        finish();
    }

    public void intentfoodmenu() {
        Log.e("food menu", "ACTIVITY food menu");
        startActivity(new Intent(getApplicationContext(), FoodmenuActivity .class));
        finish();
    }

    /**
     * Uses the same permission gate as intentsyllabus, for the circular message screen.
     */
    public void intentcircular() {
        Log.e("GET Circular Message", "ACTIVITY Circular Message");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
            finish();
        }
    }

    public void intentleave() {
        Log.e("GET Leave", "ACTIVITY leave");
        startActivity(new Intent(getApplicationContext(), LeaveReportActivity.class));
        finish();
    }

    public void intentcalendar() {
        Log.e("GET calender", "ACTIVITY Calender");
        startActivity(new Intent(getApplicationContext(), SchoolCalenderActivity.class));
        finish();
    }

    public void intentperioddet() {
        Log.e("GET period detail", "ACTIVITY period detail");
        startActivity(new Intent(getApplicationContext(), PeriodDetailsActivity.class));
        finish();
    }

    public void intentlibrary() {
        Log.e("GET library", "ACTIVITY Library");
        startActivity(new Intent(getApplicationContext(),LibraryActivity.class));
        finish();
    }

    public void intentgallery(){
        startActivity(new Intent(getApplicationContext(),GalleryAlbumActivity.class));
        finish();
    }

    public void intentabout(){
        startActivity(new Intent(getApplicationContext(),AboutusActivity.class));
        finish();
    }

    public void intenttracking(){
        Log.e("Tracking","Tracking");
        startActivity(new Intent(getApplicationContext(),MapActivity.class));
        finish();
    }

    /**
     * Compares the stored appversion value with the installed versionCode and shows the update
     * dialog when the installed build is older. A stored 0, the default when nothing is saved,
     * skips the check. For example, stored 12 with installed 10 shows the dialog, while stored 10
     * with installed 10 or 12 shows nothing.
     */
    public void checkupdatedapp() {
        final int versionCode = Pref.getIntValue(this,"appversion", 0);
        if (versionCode > 0) {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                int currentVersionCode = info.versionCode;
                if (currentVersionCode < versionCode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this,R.style.CustomDialog);
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    TextView rateApp = (TextView) dialogView.findViewById(R.id.rate);
                    TextView laterApp = (TextView) dialogView.findViewById(R.id.later);
                    TextView update = (TextView) dialogView.findViewById(R.id.update);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });

                    // The rate button does the same as update: both open the store listing and
                    // close the dialog.
                    rateApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });

                    // Later only closes the dialog and stores nothing, so the dialog comes back on
                    // the next onCreate while the versions still differ.
                    laterApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries the store app's market link first; if no app handles it, it falls back to the web
     * listing. Any other exception from the first start shows the error_rate toast.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(HomeActivity.this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        // A request still running must not dismiss this screen's dialog after its window is gone,
        // nor add to the shared flag list that a recreated screen is rebuilding.
        notifyTask.cancel(true);
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Static, so the pending-exit state is shared by all instances until the 2-second reset below
     * clears it.
     */
    static boolean doubleBackToExitPressedOnce = false;

    /**
     * The first Back press only arms the flag and shows a hint; a second press within 2000 ms
     * finishes the activity. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms
     * and 2500 ms just show the hint twice.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // new Handler() binds to the main thread's looper because onBackPressed runs there, so
            // the reset also runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }
    }


    /**
     * Raw-typed task that fetches the menu ids and builds the grid. onPreExecute blocks the screen
     * with a progress dialog and empties both lists, doInBackground does the network work, and
     * onPostExecute dismisses the dialog, fills alertmenuList and creates the adapter and click
     * handler. Once the task is cancelled, onPostExecute is not called, so the grid is not filled.
     */
    class menunotify extends AsyncTask {

        /**
         * setCancelable(false) means Back cannot dismiss this dialog; only onPostExecute or
         * onDestroy closes it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Both lists are cleared here, on the main thread, before the worker starts, so a new
            // run does not append to ids left from an earlier one.
            menuid.clear();
            alertmenuList.clear();
        }

        /**
         * AsyncTask calls this raw Object overload. Passing new String[0] selects the String...
         * overload below, because String[] is the more specific match. Its message is discarded,
         * so onPostExecute receives null. IOException is declared there; other errors are caught
         * inside that method.
         */
        protected Object doInBackground(Object... arg0) {
            try {
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Posts api_key to the login-check endpoint. A code of 1 collects menu ids and then makes
         * a second request with the same parameters, and a code of 0 opens the login screen. Any
         * other code or a null response leaves menuid empty, so every tile gets a 0 marker.
         */
        protected String doInBackground(String... strings) throws IOException {
            // Parameters
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            // getting JSON Object

            JSONObject json = jsonParser.makeHttpRequest(API.url_login_check, "POST", params);
            if (json != null) {
                try {

                    // optInt returns 0 when the key is missing or not a number, so a response
                    // without a code takes the login branch below.
                    int currentsuccess = json.optInt(TAG_SUCCESS);

                    if (currentsuccess == 1) {

                        // If result is present but is not an array, optJSONArray yields null and
                        // the length() call throws; the catch below then ends processing with no
                        // ids added.
                        if (json.has("result")) {
                            JSONArray resultarray = json.optJSONArray("result");
                            for (int i = 0; i < resultarray.length(); i++) {
                                JSONObject result = resultarray.optJSONObject(i);
                                // getInt throws when menu_id is missing or not numeric, which
                                // stops the loop; ids added before that entry are kept and still
                                // reach the grid.
                                menuid.add(result.getInt("menu_id"));
                                // These read the top-level response, not the current result entry,
                                // so every pass stores the same two values.
                                image = json.optString("image");
                                firstname= json.optString("first_name");
                            }
                            Log.e("menuid",""+menuid);
                        }
                        // Second request, with the same api_key parameter, to the subject
                        // endpoint; its result array goes into the static jArray. If this call
                        // returns null, the exception is caught below, jArray keeps its previous
                        // value, and the menu ids already collected are still used.
                        jArray = jsonParser.makeHttpRequest(API.urL_subject, "POST", params).optJSONArray("result");
                        return json.optString(TAG_MESSAGE);

                    } else if (currentsuccess == 0) {
                        // onPostExecute still runs after this branch returns and builds the grid
                        // on the activity being finished.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        // This runs on a worker thread, so the login is opened from the main thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startActivity(i);
                                finish();
                            }
                        });
                        return json.optString(TAG_MESSAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached on a null response, on a code other than 0 or 1, or after a caught
            // exception.
            return null;
        }

        /**
         * Rebuilds alertmenuList as alertmenu.length zeros, then writes each server id into every
         * position whose alertmenu entry equals it. For example, menuid [13, 4, 99] puts 13 at
         * position 8 and 4 at position 7; 99 matches no entry and is ignored. The adapter and
         * click listener are attached only here, so no tile can be tapped before the request ends.
         */
        protected void onPostExecute(Object object) {
            pDialog.dismiss();
            for (int i = 0; i < alertmenu.length; i++) {
                alertmenuList.add(0);
            }
            for (int i = 0; i < menuid.size(); i++) {
                int x = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    if (x == alertmenu[j]) {
                        // remove(j) with an int argument removes by index, and add(j, x) reinserts
                        // at the same place, so position j is replaced and the list keeps its 23
                        // entries.
                        alertmenuList.remove(j);
                        alertmenuList.add(j, x);
                    }
                }
            }
            adapter = new HomecustomAdapter(HomeActivity.this, prgmNameList, prgmImages, alertmenuList);
            gv.setAdapter(adapter);

            // Cases 0 to 22 follow the order of prgmNameList and prgmImages and call the same
            // intent methods as the drawer rows; case 22 logs out.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    switch (position) {
                        case 0:
                            intentprofile();
                            break;
                        case 1:
                            intentpracticetest();
                            break;
                        case 2:
                            intenttimetable();
                            break;
                        case 3:
                            intentevent();
                            break;
                        case 4:
                            intentsyllabus();
                            break;
                        case 5:
                            intentstudymaterial();
                            break;
                        case 6:
                            intentattendance();
                            break;
                        case 7:
                            intentlessonplan();
                            break;
                        case 8:
                            intentfees();
                            break;
                        case 9:
                            intenthomework();
                            break;
                        case 10:
                            intentsuggestion();
                            break;
                        case 11:
                            intentexamination();
                            break;
                        case 12:
                            intentresult();
                            break;
                        case 13:
                            intentfoodmenu();
                            break;
                        case 14:
                            intentcircular();
                            break;
                        case 15:
                            intentleave();
                            break;
                        case 16:
                            intentcalendar();
                            break;
                        case 17:
                            intentperioddet();
                            break;
                        case 18:
                            intentlibrary();
                            break;
                        case 19:
                            intentgallery();
                            break;
                        case 20:
                            intentabout();
                            break;
                        case 21:
                            intenttracking();
                            break;
                        case 22:
                            intentlogout();
                            break;
                    }
                }
            });
            super.onPostExecute(object);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Two results are expected because requestexternalPermission asks for write and read
        // together, but no branch acts on the result. The user has to tap the item again to open it.
        switch (requestCode) {
            case REQ_EXTERNAL:
                if (grantResults.length == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {

                    }
                }
                break;
            default:
                // Other request codes are left to the superclass's handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Asks for write and read storage access in a single request under REQ_EXTERNAL; results come
     * back in this order, so grantResults[0] in onRequestPermissionsResult refers to the write
     * permission.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {

        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this,permission, REQ_EXTERNAL);


    }

}
