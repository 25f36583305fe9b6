/*
 * Shows a parent's home screen: a sixteen-entry grid and a matching side drawer that open the
 * school feature screens, plus a notification button and an app-update prompt. On start, GetChild
 * fetches the parent's children, decides whether a child picker is shown and sets the selected
 * child id. Its onPostExecute then starts menunotify, which fetches the menu ids the server flags
 * and requests subject data for the chosen child; only then does it build and wire the grid.
 * Several screens refuse to open until a child id is set, and three of them also need storage read
 * access on API 23 and later. Each intent method that starts a screen also finishes this activity.
 * Static fields hold the child lists, the selected child id and the fetched subject array for the
 * whole process.
 */
package dravoto.schoolerp.sacredheart.parent;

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
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.AboutusActivity;
import dravoto.schoolerp.sacredheart.AttendanceStudentActivity;
import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.ComplainStuActivity;
import dravoto.schoolerp.sacredheart.EventsActivity;
import dravoto.schoolerp.sacredheart.ExamScheduleActivity;
import dravoto.schoolerp.sacredheart.FeesDetailsTeaActivity;
import dravoto.schoolerp.sacredheart.HomeworkStuActivity;
import dravoto.schoolerp.sacredheart.LeaveReportActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.NotificationListActivity;
import dravoto.schoolerp.sacredheart.ProfileActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.SchoolCalenderActivity;
import dravoto.schoolerp.sacredheart.SyllabusActivity2;
import dravoto.schoolerp.sacredheart.TimeTable;
import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.FontManager;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.HomecustomAdapter;
import dravoto.schoolerp.sacredheart.adapter.Spin_SubLes_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityParent extends ABaseActivity {

    /**
     * Shared by GetChild and menunotify for their POST requests; menunotify is started only after
     * GetChild's background work has ended.
     */
    JSONparser jsonParser = new JSONparser();
    /**
     * Session key read from preferences in onCreate before either task starts; it is sent as
     * "api_key" in every request made here, and an empty string is sent if none is stored.
     */
    String api_home_key;
    GridView gv;
    /**
     * Response field holding the status: 1 means success in both tasks, and 0 makes menunotify
     * send the user back to login.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * dDialog is opened by GetChild.onPreExecute and closed by menunotify.onPostExecute, so it
     * stays up through both network steps.
     */
    ProgressDialog pDialog, dDialog;
    /**
     * Menu ids returned by the login-check request; cleared at the start of each menunotify run
     * and matched against alertmenu when the grid is built.
     */
    public ArrayList<Integer> menuid = new ArrayList<Integer>();
    /**
     * Read from the top-level "image" field of the login-check response; static, so the last value
     * outlives this activity instance.
     */
    public static String image;

    String firstname;
    /**
     * "result" array of the subject request, which is sent with the selected child id; static, so
     * it holds the last fetched subjects until a later run replaces them.
     */
    public static JSONArray jArray;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;

    /**
     * Grid labels. Index i here, in prgmImages and in alertmenu all describe grid position i, and
     * the click switch in menunotify uses the same numbering, so all four must change together.
     * Example: position 9 is "Circular Message", its glyph is R.string.puzzle, and case 9 calls
     * intentcircular.
     */
    public static String[] prgmNameList = {"Profile", "Exam Schedule", "Time Table",
            "Events", "Syllabus", "Homework", "Attendance", "Suggestion", "Food Menu",
            "Circular Message", "Fees", "Leave", "Calender", "Gallery", "About", "Logout"};
    // server menu ids, one per grid position
    public static int alertmenu[] = {0, 7, 2, 3, 30, 9, 6, 8, 12, 14, 13, 10, 16, 11, 0, 0};
    /**
     * Per-position badge values handed to HomecustomAdapter: after menunotify runs it holds one
     * entry per grid position, with the matching server menu id where that id was returned and 0
     * elsewhere. The capacity argument leaves it empty until then.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<>(alertmenu.length);
    /**
     * String resource ids whose text is used as icon-font glyphs in the drawer (see navBarSet);
     * the same ids, in grid order, are given to HomecustomAdapter.
     */
    public static int[] prgmImages = {R.string.idcard, R.string.examination, R.string.table, R.string.event, R.string.book, R.string.cube, R.string.finger, R.string.envalope, R.string.food, R.string.puzzle, R.string.money, R.string.leave, R.string.calender, R.string.picture, R.string.about, R.string.signout};

    HomecustomAdapter adapter;
    /**
     * Toast text shown when a child-dependent screen is tapped while no child id is set.
     */
    String Condition = "Select Your Children";
    Typeface iconFont;
    /**
     * Selected child's id. It is set by the spinner listener when several children exist;
     * otherwise GetChild sets it to the only child's id, or to "" when there are none. menunotify
     * sends it as "child_id", and the child-dependent intent methods require it to be non-empty.
     */
    public static String CHILD_SELECT_ID;
    /**
     * Looked up in spinnerCHILDsetup, which GetChild.onPostExecute calls before any other use of
     * it.
     */
    Spinner Spin_Child_Check;

    //Getting child details
    static ArrayList<String> CHILD_name = new ArrayList<String>();
    /**
     * Parallel lists filled by GetChild: index i of CHILD_name and CHILD_id describe the same
     * child, which is how a spinner position maps to an id. They are static and are cleared in
     * each GetChild.onPreExecute.
     */
    static ArrayList<String> CHILD_id = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_parents);
        // Loaded before navBarSet, which applies it to every drawer icon.
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        setupStausBarAndTItle();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolBar(toolbar, true, "Home" , (TextView) findViewById(R.id.toolbar_title));

        // Must be read before the tasks below start, since both send it.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");

        gv = (GridView) findViewById(R.id.gridview);
        // Starts the chain GetChild then menunotify; the grid has no adapter until menunotify
        // finishes.
        new GetChild().execute();
        // execute() has already run GetChild.onPreExecute on this thread, so an update dialog
        // shown here appears on top of the children progress dialog.
        checkupdatedapp();
        navBarSet();


        ImageView iv_notification = (ImageView) findViewById(R.id.iv_notification);
        iv_notification.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // Opens notifications without finishing this activity, unlike the intent methods.
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivityParent.this, NotificationListActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Sets up the drawer toggle and the header with the stored username and profile picture. It
     * also sets icon glyphs for each drawer row and gives each row a click listener that closes
     * the drawer, then calls the same intent method the grid uses for that label.
     */
    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbar_title) ).setText("Home");
        // Posted so it runs after the toggle setup below has finished, leaving this custom icon on
        // the toolbar.
        toolbar.post(new Runnable() {
                         @Override
                         public void run() {
                             @SuppressLint("ResourceType") Drawable drawable = ResourcesCompat
                                     .getDrawable(getResources(), R.mipmap.navigation_icon, null);
                             toolbar.setNavigationIcon(drawable);
                         }
                     }
        );
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_parents);
        toggle = new
                ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView.setItemIconTintList(null);

        CircleImageView profileImage = (CircleImageView) findViewById(R.id.profile_pic);
        TextView username = (TextView) findViewById(R.id.nv_username_parents);

        TextView logout = (TextView) findViewById(R.id.nv_logout_parents);

        TextView profileicon = (TextView) findViewById(R.id.nv_profile_parents_icon);
        TextView examicon = (TextView) findViewById(R.id.nv_exam_parents_icon);
        TextView timetableicon = (TextView) findViewById(R.id.nv_timetable_parents_icon);
        TextView eventsicon = (TextView) findViewById(R.id.nv_events_parents_icon);
        TextView syllabusicon = (TextView) findViewById(R.id.nv_syllabus_parents_icon);
        TextView homeworkicon = (TextView) findViewById(R.id.nv_homework_parents_icon);
        TextView attendanceicon = (TextView) findViewById(R.id.nv_attendance_parents_icon);
        TextView suggestionicon = (TextView) findViewById(R.id.nv_suggestion_parents_icon);
        TextView foodmenuicon = (TextView) findViewById(R.id.nv_foodmenu_parents_icon);

        TextView circularicon = (TextView) findViewById(R.id.nv_circularmessage_parents_icon);
        TextView feesicon = (TextView) findViewById(R.id.nv_fees_parents_icon);
        TextView leaveicon = (TextView) findViewById(R.id.nv_leavereport_parents_icon);
        TextView calendaricon = (TextView) findViewById(R.id.nv_calendar_parents_icon);
        TextView galleryicon = (TextView) findViewById(R.id.nv_gallery_parents_icon);
        TextView abouticon = (TextView) findViewById(R.id.nv_about_parents_icon);

        // Each icon TextView gets the icon font and then a string resource whose text is the
        // glyph; the pairs match prgmImages, so drawer and grid show the same icons.
        FontManager.markAsIconContainer(profileicon, iconFont);
        profileicon.setText(R.string.idcard);
        FontManager.markAsIconContainer(examicon, iconFont);
        examicon.setText(R.string.examination);
        FontManager.markAsIconContainer(timetableicon, iconFont);
        timetableicon.setText(R.string.table);
        FontManager.markAsIconContainer(eventsicon, iconFont);
        eventsicon.setText(R.string.event);
        FontManager.markAsIconContainer(syllabusicon, iconFont);
        syllabusicon.setText(R.string.book);
        FontManager.markAsIconContainer(homeworkicon, iconFont);
        homeworkicon.setText(R.string.cube);
        FontManager.markAsIconContainer(attendanceicon, iconFont);
        attendanceicon.setText(R.string.finger);
        FontManager.markAsIconContainer(suggestionicon, iconFont);
        suggestionicon.setText(R.string.envalope);
        FontManager.markAsIconContainer(foodmenuicon, iconFont);
        foodmenuicon.setText(R.string.food);
        FontManager.markAsIconContainer(circularicon, iconFont);
        circularicon.setText(R.string.puzzle);
        FontManager.markAsIconContainer(feesicon, iconFont);
        feesicon.setText(R.string.money);
        FontManager.markAsIconContainer(leaveicon, iconFont);
        leaveicon.setText(R.string.leave);
        FontManager.markAsIconContainer(calendaricon, iconFont);
        calendaricon.setText(R.string.calender);
        FontManager.markAsIconContainer(galleryicon, iconFont);
        galleryicon.setText(R.string.picture);
        FontManager.markAsIconContainer(abouticon, iconFont);
        abouticon.setText(R.string.about);

        RelativeLayout profilelayout = (RelativeLayout) findViewById(R.id.nv_profile_parents);
        RelativeLayout examlayout = (RelativeLayout) findViewById(R.id.nv_exam_parents);
        RelativeLayout timetablelayout = (RelativeLayout) findViewById(R.id.nv_timetable_parents);
        RelativeLayout eventslayout = (RelativeLayout) findViewById(R.id.nv_events_parents);
        RelativeLayout syllabuslayout = (RelativeLayout) findViewById(R.id.nv_syllabus_parents);
        RelativeLayout homeworklayout = (RelativeLayout) findViewById(R.id.nv_homework_parents);
        RelativeLayout attendancelayout = (RelativeLayout) findViewById(R.id.nv_attendance_parents);
        RelativeLayout suggestionlayout = (RelativeLayout) findViewById(R.id.nv_suggestion_parents);
        RelativeLayout foodmenulayout = (RelativeLayout) findViewById(R.id.nv_foodmenu_parents);
        RelativeLayout circularlayout = (RelativeLayout) findViewById(R.id.nv_circularmessage_parents);
        RelativeLayout feeslayout = (RelativeLayout) findViewById(R.id.nv_fees_parents);
        RelativeLayout leavelayout = (RelativeLayout) findViewById(R.id.nv_leavereport_parents);
        RelativeLayout calendarlayout = (RelativeLayout) findViewById(R.id.nv_calendar_parents);
        RelativeLayout gallerylayout = (RelativeLayout) findViewById(R.id.nv_gallery_parents);
        RelativeLayout aboutlayout = (RelativeLayout) findViewById(R.id.nv_about_parents);

        // Header values come from preferences written elsewhere; if the picture fails to load,
        // Glide shows the launcher icon instead.
        username.setText(Pref.getStringValue(getApplicationContext(), Const.PREF_USERNAME, ""));
        Glide.with(this)
                .load(Pref.getStringValue(getApplicationContext(), Const.PREF_USERPROFILEPIC, ""))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(profileImage);
        // Every drawer listener below closes the drawer first, then calls the intent method that
        // the grid position with the same label calls.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentlogout();
            }
        });

        profilelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentprofile();
            }
        });

        examlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentexam();

            }
        });

        timetablelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intenttimetable();
            }
        });
        eventslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentevents();

            }
        });
        syllabuslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentsyllabus();

            }
        });
        homeworklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intenthomework();

            }
        });
        attendancelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentattendance();

            }
        });
        suggestionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentsuggestion();

            }
        });
        foodmenulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentfoodmenu();

            }
        });
        circularlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentcircular();

            }
        });
        feeslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentfees();

            }
        });
        leavelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentleave();

            }
        });
        calendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentcalendar();

            }
        });
        gallerylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentgallery();

            }
        });
        aboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.START);
                intentabout();

            }
        });

    }

    /**
     * Lets the toggle open or close the drawer when the toolbar's navigation button is tapped; any
     * other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the stored session key and sets "roleid" to 0 before opening login, so a later start
     * of this screen reads an empty key; finish() removes the home screen from the back stack.
     */
    public void intentlogout() {
        Pref.setStringValue(this, getString(R.string.api_key), "");
        Pref.setIntValue(this, "roleid", 0);
        Intent iLog = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(iLog);
        finish();
    }

    public void intentprofile() {
        Intent iprof = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(iprof);
        finish();
    }

    /**
     * Requires a selected child. String.matches("") is a whole-string regex match, so it is true
     * only for an empty id. Example: an id of "" shows the Condition toast and stays here; an id
     * of "42" opens the exam schedule and finishes this activity.
     */
    public void intentexam() {
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            Intent iexam = new Intent(getApplicationContext(), ExamScheduleActivity.class);
            startActivity(iexam);
            finish();
        }
    }

    /**
     * Same child check as intentexam, for the timetable screen.
     */
    public void intenttimetable() {
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            Intent itimetable = new Intent(getApplicationContext(), TimeTable.class);
            startActivity(itimetable);
            finish();
        }
    }

    /**
     * Opens without a child check, like profile, suggestion, leave, calendar, gallery and about.
     */
    public void intentevents() {
        Intent ievent = new Intent(getApplicationContext(), EventsActivity.class);
        startActivity(ievent);
        finish();
    }

    /**
     * On API 23 and later, storage read access must be granted before the syllabus opens. Without
     * it, the permission request is shown and nothing opens; onRequestPermissionsResult does not
     * open the screen afterward, so the user must tap again.
     */
    public void intentsyllabus() {
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            // Below API 23, permissions are granted at install time, so no runtime check is made.
            if (Build.VERSION.SDK_INT < 23) {

                Intent isyllabus = new Intent(getApplicationContext(), SyllabusActivity2.class);
                startActivity(isyllabus);
                finish();
            } else {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestexternalPermission();
                } else {
                    Intent isyllabus = new Intent(getApplicationContext(), SyllabusActivity2.class);
                    startActivity(isyllabus);
                    finish();
                }

            }
        }
    }

    /**
     * Same child check and storage gate as intentsyllabus, for the homework screen.
     */
    public void intenthomework() {
        Log.e("GET HomeWork DETAILS", "ACTIVITY HOMEWORK");
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            if (Build.VERSION.SDK_INT < 23) {

                Intent ihomework = new Intent(getApplicationContext(), HomeworkStuActivity.class);
                startActivity(ihomework);
                finish();
            } else {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestexternalPermission();
                } else {
                    Intent ihomework = new Intent(getApplicationContext(), HomeworkStuActivity.class);
                    startActivity(ihomework);
                    finish();
                }

            }
        }
    }


    /**
     * Same child check as intentexam; no storage gate.
     */
    public void intentattendance() {
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            Intent iattendence = new Intent(getApplicationContext(), AttendanceStudentActivity.class);
            startActivity(iattendence);
            finish();
        }
    }

    /**
     * Opens without a child check.
     */
    public void intentsuggestion() {
        Log.e("GET Complain DETAILS", "ACTIVITY COMPLAIN");

        Intent isuggestion = new Intent(getApplicationContext(), ComplainStuActivity.class);
        startActivity(isuggestion);
        finish();

    }

    /**
     * Same child check as intentexam, for the food menu screen.
     */
    public void intentfoodmenu() {
        Log.e("GET food DETAILS", "ACTIVITY food");
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            Intent ifoodmenu = new Intent(getApplicationContext(), FoodmenuActivity.class);
            startActivity(ifoodmenu);
            finish();
        }
    }

    /**
     * Same child check and storage gate as intentsyllabus, for the circular message screen.
     */
    public void intentcircular() {

        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            if (Build.VERSION.SDK_INT < 23) {

                Intent icircularmsg = new Intent(getApplicationContext(), CircularMessageActivity.class);
                startActivity(icircularmsg);
                finish();
            } else {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestexternalPermission();
                } else {
                    Intent icircularmsg = new Intent(getApplicationContext(), CircularMessageActivity.class);
                    startActivity(icircularmsg);
                    finish();
                }
            }
        }
    }

    /**
     * Same child check as intentexam, for the fees screen.
     */
    public void intentfees() {
        Log.e("GET FEES DETAILS", "ACTIVITY FEES");
        if(CHILD_SELECT_ID.matches("")){
            Toast.makeText(getApplicationContext(), Condition, Toast.LENGTH_SHORT).show();
        }else {
            Intent ifees = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
            startActivity(ifees);
            finish();
        }
    }

    /**
     * Opens without a child check.
     */
    public void intentleave() {
        Log.e("GET LEAVE REPORT", "ACTIVITY GET LEAVE REPORT");
        Intent ileave = new Intent(getApplicationContext(), LeaveReportActivity.class);
        startActivity(ileave);
        finish();
    }

    /**
     * Opens without a child check.
     */
    public void intentcalendar() {
        Log.e("GET Calender", "ACTIVITY Calender");
        Intent icalendar = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
        startActivity(icalendar);
        finish();

    }

    /**
     * Opens without a child check.
     */
    public void intentgallery() {
        Log.e("GET Gallary DETAILS", "ACTIVITY Gallary");
        Intent igallery = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
        startActivity(igallery);
        finish();
    }

    /**
     * Opens without a child check.
     */
    public void intentabout() {
        Intent iabout = new Intent(getApplicationContext(), AboutusActivity.class);
        startActivity(iabout);
        finish();

    }

    /**
     * Compares the installed versionCode with the "appversion" int stored in preferences; 0, the
     * default when nothing is stored, skips the check. Example: stored 12 and installed 10 shows
     * the update dialog; stored 10 and installed 10 shows nothing.
     */
    public void checkupdatedapp() {
        int newversion = Pref.getIntValue(this, "appversion", 0);
        if (newversion > 0) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);

                // versionCode is the integer build number of this package, not its display version
                // name.
                if (packageInfo.versionCode < newversion) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivityParent.this, R.style.CustomDialog);

                    final LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // The dialog is offered on every onCreate while the stored version stays
                    // higher; "later" only dismisses it.
                    alertDialog.show();
                    TextView update = (TextView) dialogView.findViewById(R.id.update);
                    TextView rate = (TextView) dialogView.findViewById(R.id.rate);
                    TextView later = (TextView) dialogView.findViewById(R.id.later);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both "update" and "rate" clear the keep-screen-on flag and open the
                            // store page through updateApp before dismissing the dialog.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * Tries the store app's market URI first. If no activity handles it, the
     * ActivityNotFoundException branch opens the store's web page for the same package id; any
     * other exception from the first attempt shows the error_rate toast.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only request code REQ_EXTERNAL; other codes go to the base class. For REQ_EXTERNAL
     * it returns whether or not the result has two entries (one per permission asked in
     * requestexternalPermission), so no screen is opened from here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQ_EXTERNAL) {

            if (grantResults.length == 2) {
                return;
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    int REQ_EXTERNAL = 4;

    /**
     * Asks for storage write and read together; the answer arrives in onRequestPermissionsResult
     * with code REQ_EXTERNAL.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQ_EXTERNAL);
    }

    /**
     * Only looks up the spinner; GetChild.onPostExecute calls it before touching Spin_Child_Check.
     */
    public void spinnerCHILDsetup() {
        Spin_Child_Check = (Spinner) findViewById(R.id.Spin_Child_Check);

    }

    /**
     * Called only when there is more than one child. It binds the names to the spinner and
     * restores the position saved in Const.selectCHILD; 0 is already the spinner's default, so
     * that case skips setSelection. Each selection stores the id at the same index of CHILD_id and
     * saves the position, so the choice is restored the next time this screen is built.
     */
    public void setup_spinner_child() {
        Spin_SubLes_Adapter adp = new Spin_SubLes_Adapter(this, CHILD_name);
        Spin_Child_Check.setAdapter(adp);
        if (Const.selectCHILD != 0) {
            Spin_Child_Check.setSelection(Const.selectCHILD);
        }
        Spin_Child_Check.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                CHILD_SELECT_ID = CHILD_id.get(position);
                Const.selectCHILD = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the parent's children into CHILD_name and CHILD_id, then chooses the spinner's
     * visibility and the child id, and hands over to menunotify.
     */
    class GetChild extends AsyncTask<String, String, String> {
        JSONObject childNamejson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the main thread before the request keeps a repeated run from appending
            // duplicates to the static lists.
            CHILD_name.clear();
            CHILD_id.clear();
            dDialog = new ProgressDialog(HomeActivityParent.this);
            dDialog.setMessage("Checking Children...");
            dDialog.setIndeterminate(true);
            // Not cancelable, so it stays up until menunotify.onPostExecute dismisses it.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("api_key", api_home_key));

                // If the request returns null, optInt below throws and the inner catch absorbs it,
                // leaving both lists empty.
                childNamejson = jsonParser.makeHttpRequest(API.URL_GETCHILD, "POST", params);

                try {
                    // Only code 1 fills the lists; any other code leaves them empty, which
                    // onPostExecute treats as having no children.
                    if (childNamejson.optInt(TAG_SUCCESS) == 1) {

                        JSONArray parents = childNamejson.optJSONArray("result");

                        String   CHILD_id_CHECK[] = new String[parents.length()];
                        String   CHILD_name_check[] = new String[parents.length()];

                        // Each entry's "child_id" and "name" are added at the same index, keeping
                        // both lists aligned; optString gives "" for a missing field.
                        for (int i = 0; i < parents.length(); i++) {

                            JSONObject object = parents.optJSONObject(i);

                            CHILD_id_CHECK[i] = object.optString("child_id");
                            CHILD_name_check[i] = object.optString("name");
                            CHILD_name.add(CHILD_name_check[i]);
                            CHILD_id.add(CHILD_id_CHECK[i]);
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
            // Must run before the visibility calls below, which use Spin_Child_Check.
            spinnerCHILDsetup();
            // A response containing "No Data Found" hides the spinner. CHILD_SELECT_ID becomes the
            // first id, or "" when the list is empty, as after a failed request.
            if (childNamejson != null && childNamejson.toString().contains("No Data Found")) {
                Spin_Child_Check.setVisibility(View.GONE);
                CHILD_SELECT_ID = CHILD_id.isEmpty() ? "" : CHILD_id.get(0);

            } else {
                // Example: two children show the spinner and let its listener set the id; one
                // child hides the spinner and uses that child's id; none hides it and leaves the
                // id as "".
                if (CHILD_name.size() > 1) {
                    Spin_Child_Check.setVisibility(View.VISIBLE);
                    setup_spinner_child();
                } else {
                    Spin_Child_Check.setVisibility(View.GONE);
                    CHILD_SELECT_ID = CHILD_id.isEmpty() ? "" : CHILD_id.get(0);
                }
            }
            // Started only after the child handling above, because its subject request sends
            // CHILD_SELECT_ID.
            new menunotify().execute();
        }
    }

    /**
     * Declared as a raw AsyncTask: its doInBackground(Object...) override forwards to the
     * String... overload below, which does the network work, and onPostExecute then builds the
     * grid from menuid.
     */
    class menunotify extends AsyncTask {
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing both lists keeps a repeated run from doubling menuid or growing
            // alertmenuList past sixteen entries.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // new String[0] is a String[], so overload resolution picks
                // doInBackground(String...) below rather than calling this method again.
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Posts api_key to the login-check URL. On code 1 it collects every "menu_id" from
         * "result" into menuid, then posts api_key plus child_id to the subject URL and keeps that
         * response's "result" in jArray. Code 0 returns the user to login, and a null response
         * shows a toast. It returns the response message for codes 0 and 1, and null otherwise.
         */
        protected String doInBackground(String... args) throws IOException {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            JSONObject json = jsonParser.makeHttpRequest(API.url_login_check, "POST", params);
            try {
                if (json != null) {

                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        if (json.has("result")) {
                            JSONArray userObj = json.optJSONArray("result");
                            for (int i = 0; i < userObj.length(); i++) {
                                JSONObject user = userObj.optJSONObject(i);
                                // getInt throws if an entry lacks "menu_id"; the catch below then
                                // ends the loop and skips the subject request.
                                menuid.add(user.getInt("menu_id"));
                                // Both values come from the top-level response rather than from
                                // the entry, so every pass stores the same values.
                                image = json.optString("image");
                                firstname = json.optString("first_name");
                            }
                        }
                        // Reuses params, so the subject request sends both api_key and child_id.
                        params.add(new BasicNameValuePair("child_id", CHILD_SELECT_ID));
                        // If the subject request returns null, optJSONArray throws before the
                        // assignment, the catch below absorbs it, and jArray keeps its previous
                        // value.
                        jArray = jsonParser.makeHttpRequest(API.urL_subject, "POST", params).optJSONArray("result");
                        return json.getString(TAG_MESSAGE);

                    } else if (success == 0) {
                        // Code 0 sends the user to login and finishes this activity.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        // This runs on a worker thread, so the login is opened from the main thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startActivity(i);
                                finish();
                            }
                        });
                        return json.getString(TAG_MESSAGE);
                    }


                } else {
                    // This runs on a worker thread, so the toast is made on the main thread; the
                    // dialog GetChild opened is closed in onPostExecute.
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(HomeActivityParent.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        /**
         * Runs on the main thread after the requests. It closes the GetChild dialog, rebuilds
         * alertmenuList, and sets the grid adapter and its click listener.
         */
        @Override
        protected void onPostExecute(Object args) {
            dDialog.dismiss();
            // Sixteen zeros go in first, so every grid position has an entry before matched ids
            // are placed.
            for(int j=0;j<alertmenu.length; j++)
            {
                alertmenuList.add(0);
            }
            // remove(n) followed by add(n, ids) replaces slot n in place, keeping the size at
            // sixteen. Example: menuid [7, 30] gives slot 1 = 7 and slot 4 = 30, with all others
            // 0; an id not in alertmenu changes nothing, and a repeated id writes the same value
            // again.
            for (int i = 0; i < menuid.size(); i++) {
                int ids = menuid.get(i);
                for(int n=0;n<alertmenu.length;n++)
                {
                    if(ids==alertmenu[n])
                    {
                        alertmenuList.remove(n);
                        alertmenuList.add(n,ids);
                    }
                }
            }

                // Built only after the loop, so the adapter receives the finished per-position
                // list.
                adapter = new HomecustomAdapter(HomeActivityParent.this, prgmNameList, prgmImages,alertmenuList);
                gv.setAdapter(adapter);


            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Cases follow prgmNameList order, so a new grid entry needs a case here at
                    // the same index.
                    switch (position) {

                        case 0:
                            intentprofile();
                            break;
                        case 1:
                            intentexam();
                            break;
                        case 2:
                            intenttimetable();
                            break;
                        case 3:
                            intentevents();
                            break;
                        case 4:
                            intentsyllabus();
                            break;
                        case 5:
                            intenthomework();
                            break;
                        case 6:
                            intentattendance();
                            break;
                        case 7:
                            intentsuggestion();
                            break;
                        case 8:
                            intentfoodmenu();
                            break;
                        case 9:
                            intentcircular();
                            break;
                        case 10:
                            intentfees();
                            break;
                        case 11:
                            intentleave();
                            break;
                        case 12:
                            intentcalendar();
                            break;
                        case 13:
                            intentgallery();
                            break;
                        case 14:

                            intentabout();
                            break;
                        case 15:
                            intentlogout();
                            break;

                    }
                }
            });
            super.onPostExecute(args);
        }
    }
}
