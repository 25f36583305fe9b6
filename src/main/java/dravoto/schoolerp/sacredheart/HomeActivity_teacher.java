/*
 * Teacher home screen that builds a navigation drawer and a grid of fifteen menu tiles, each tile
 * opening another screen. On create it starts menunotify, which posts the stored api key to a
 * login-check endpoint, collects the menu ids that have notifications and loads standard, semester
 * and division lists into static arrays. It then builds the grid with a per-tile flag list.
 * Attendance runs a chain of tasks: GetClassTeacher stores the teacher's class ids in fields,
 * GetCheckDayAttTaketnOrNot asks whether today's attendance exists, and on code 0 Getstudentlist
 * loads the roster. Each path fills the static student lists and opens the attendance sheet with
 * the ids as extras.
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
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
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
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.HomecustomAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.GalleryAlbumActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity_teacher extends ABaseActivity {
    /**
     * Filled by menunotify from the standard, semester and division endpoints. They are static, so
     * they outlive this instance, and they stay null until a login check succeeds.
     */
    static JSONArray jArray_std;
    static JSONArray JArray_div;
    static JSONArray JArray_sem;
    /**
     * Tile labels in grid order. Each index must line up with prgmImages, alertmenu and the
     * position switch in menunotify.onPostExecute; for example, index 7 "Syllabus" is handled by
     * case 7, intentsyllabus.
     */
    public static String[] prgmNameList = {"Profile", "Attendance", "Exam Schedule", "Homework",
            "Calender", "TimeTable", "Events", "Syllabus", "Circular Message", "Leave","Period Details","Library","Gallery","About","Logout"};
    /**
     * Icon glyph strings from R.string, drawn with the icon font, one per label in the same order.
     */
    public static int[] prgmImages = {R.string.idcard, R.string.finger, R.string.examination, R.string.cube ,
            R.string.calender, R.string.table, R.string.event, R.string.book, R.string.puzzle,R.string.leave,
            R.string.perioddetail,R.string.library,R.string.picture,R.string.about,R.string.signout};
    /**
     * Menu ids that the login-check response lists under "result". The list is cleared at the
     * start of each menunotify run.
     */
    public ArrayList<Integer> menuid = new ArrayList<>();
    /**
     * For each grid position, the menu id whose presence in menuid flags that tile. Position 2
     * holds 7, so a returned menu_id of 7 flags "Exam Schedule". Positions 0, 13 and 14 hold 0,
     * which is also the unflagged value, so a flag there cannot be told apart from no flag.
     */
    public static int[] alertmenu = {0,5,7,9,16,2,3,30,14,10,18,15,11,0,0};
    /**
     * Rebuilt by menunotify.onPostExecute to exactly alertmenu.length entries before the adapter
     * reads it. Being static, it is shared by every instance of this screen.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<>(alertmenu.length);
    /**
     * Read from Pref in onCreate and sent as "api_key" with every request in this screen; an empty
     * value is sent as is.
     */
    String api_home_key;
    /**
     * Counts back presses since this instance was created; it is never reset, so any two presses
     * end the screen.
     */
    int backpress;
    /**
     * Request code passed with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    int REQ_EXTERNAL = 4;
    /**
     * NAME_ARY, ID_ARY, roll_no, IMG_ARY and IS_PRESENT are parallel: index i in each describes
     * the same student, in the server's order. Both attendance tasks clear all five and append one
     * entry to each per student.
     */
    static ArrayList<String> NAME_ARY = new ArrayList<>();
    static ArrayList<String> ID_ARY = new ArrayList<>();
    static ArrayList<String> roll_no = new ArrayList<>();
    static ArrayList<String> IMG_ARY = new ArrayList<>();
    static ArrayList<String> IS_PRESENT = new ArrayList<>();
    /**
     * Both firstname and image are taken from the top level of the login-check response on each
     * loop pass, so they keep the same value whatever the number of result entries.
     */
    String firstname;
    String image;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    ImageView im_back;
    /**
     * Key of the status number in responses; the branches here treat 1 as success and 0 as failure
     * or no data.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Written by Getstudentlist on its worker thread.
     */
    JSONObject json;
    GridView gv;
    Typeface iconFont;
    /**
     * Only semester_id starts as ""; the other three are null until GetClassTeacher sets them from
     * the server.
     */
    String medium_id, standard_id, division_id, semester_id = "";
    /**
     * One parser is shared by every task in this screen.
     */
    JSONparser jsonParser = new JSONparser();
    /**
     * Holds the last "result" array read by Getstudentlist.
     */
    static JSONArray jArray;
    /**
     * Shared by menunotify and Getstudentlist; each replaces it in onPreExecute, so dismiss calls
     * act on whichever dialog was made last.
     */
    ProgressDialog pDialog;
    /**
     * The running menunotify, cancelled when this screen is destroyed; a recreated screen starts
     * its own.
     */
    AsyncTask notifyTask;
    /**
     * Copied from Const once, when the class is loaded.
     */
    public static String user = Const.username, pass = Const.pass, school = Const.schoolkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_teacher);
        // Loaded before navBarSet, which applies it to the drawer icons.
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        // Read before menunotify starts, because its background request sends this key.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);
        Utils.addActivities("DashboardActivity", this);
        // The grid has no adapter or click handler until this task's onPostExecute runs. That runs
        // on the main thread after onCreate returns, so gv is already assigned by then even though
        // it is found on a later line.
        notifyTask = new menunotify().execute();
        gv = (GridView) findViewById(R.id.gridview);
        // navBarSet calls setSupportActionBar, so getSupportActionBar below must come after it.
        navBarSet();
        ImageView notificationIcon = (ImageView) findViewById(R.id.iv_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationIcon.setVisibility(View.VISIBLE);
        // The bell opens the notification list without finishing this screen, unlike the menu
        // handlers.
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_teacher.this, NotificationListActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer header, gives each drawer icon its
     * glyph and wires every drawer entry to the same intent method the grid uses for that item.
     */
    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Home");
        // Posting defers the icon change until after this setup, past the toggle's syncState, so
        // the custom drawable is what remains shown.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable dr = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(dr);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle follows drawer slides; onOptionsItemSelected forwards home-button clicks to
        // it.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The toolbar becomes the action bar before syncState, so the toggle's indicator applies
        // to this toolbar.
        setSupportActionBar(toolbar);
        toggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);

        CircleImageView im_nav_header = (CircleImageView) findViewById(R.id.profile_pic);
        TextView username = (TextView) findViewById(R.id.nv_username);
        TextView logout = (TextView) findViewById(R.id.nv_logout);
        TextView nv_profile = (TextView) findViewById(R.id.nv_profile_icon);
        TextView nv_attendance = (TextView) findViewById(R.id.nv_attendance_icon);
        TextView nv_exam = (TextView) findViewById(R.id.nv_exam_icon);
        TextView nv_homework = (TextView) findViewById(R.id.nv_homework_icon);
        TextView nv_calendar = (TextView) findViewById(R.id.nv_calendar_icon);
        TextView nv_timetable = (TextView) findViewById(R.id.nv_timetable_icon);
        TextView nv_events = (TextView) findViewById(R.id.nv_events_icon);
        TextView nv_syllabus = (TextView) findViewById(R.id.nv_syllabus_icon);
        TextView nv_circularmessage = (TextView) findViewById(R.id.nv_circularmessage_icon);
        TextView nv_leavereport = (TextView) findViewById(R.id.nv_leavereport_icon);
        TextView nv_perioddetails = (TextView) findViewById(R.id.nv_perioddetails_icon);
        TextView nv_library = (TextView) findViewById(R.id.nv_library_icon);
        TextView nv_gallery = (TextView) findViewById(R.id.nv_gallery_icon);
        TextView nv_about = (TextView) findViewById(R.id.nv_about_icon);

        // Each drawer icon view gets the icon font, then the same glyph string that prgmImages
        // gives the matching grid tile.
        FontManager.markAsIconContainer(nv_profile, iconFont);
        nv_profile.setText(R.string.idcard);
        FontManager.markAsIconContainer(nv_attendance, iconFont);
        nv_attendance.setText(R.string.finger);
        FontManager.markAsIconContainer(nv_calendar, iconFont);
        nv_calendar.setText(R.string.calender);
        FontManager.markAsIconContainer(nv_timetable, iconFont);
        nv_timetable.setText(R.string.table);
        FontManager.markAsIconContainer(nv_events, iconFont);
        nv_events.setText(R.string.event);
        FontManager.markAsIconContainer(nv_syllabus, iconFont);
        nv_syllabus.setText(R.string.book);
        FontManager.markAsIconContainer(nv_exam, iconFont);
        nv_exam.setText(R.string.examination);
        FontManager.markAsIconContainer(nv_homework, iconFont);
        nv_homework.setText(R.string.cube);
        FontManager.markAsIconContainer(nv_circularmessage, iconFont);
        nv_circularmessage.setText(R.string.puzzle);
        FontManager.markAsIconContainer(nv_leavereport, iconFont);
        nv_leavereport.setText(R.string.leave);
        FontManager.markAsIconContainer(nv_perioddetails, iconFont);
        nv_perioddetails.setText(R.string.perioddetail);
        FontManager.markAsIconContainer(nv_library, iconFont);
        nv_library.setText(R.string.library);
        FontManager.markAsIconContainer(nv_gallery, iconFont);
        nv_gallery.setText(R.string.picture);
        FontManager.markAsIconContainer(nv_about, iconFont);
        nv_about.setText(R.string.about);

        RelativeLayout nv_profilelayout = (RelativeLayout) findViewById(R.id.nv_profile);
        RelativeLayout nv_attendancelayout = (RelativeLayout) findViewById(R.id.nv_attendance);
        RelativeLayout nv_examlayout = (RelativeLayout) findViewById(R.id.nv_exam);
        RelativeLayout nv_homeworklayout = (RelativeLayout) findViewById(R.id.nv_homework);
        RelativeLayout nv_calendarlayout = (RelativeLayout) findViewById(R.id.nv_calendar);
        RelativeLayout nv_timetablelayout = (RelativeLayout) findViewById(R.id.nv_timetable);
        RelativeLayout nv_eventslayout = (RelativeLayout) findViewById(R.id.nv_events);
        RelativeLayout nv_syllabuslayout = (RelativeLayout) findViewById(R.id.nv_syllabus);
        RelativeLayout nv_circularmessagelayout = (RelativeLayout) findViewById(R.id.nv_circularmessage);
        RelativeLayout nv_leavelayout = (RelativeLayout) findViewById(R.id.nv_leavereport);
        RelativeLayout nv_perioddetailslayout = (RelativeLayout) findViewById(R.id.nv_perioddetails);
        RelativeLayout nv_librarylayout = (RelativeLayout) findViewById(R.id.nv_library);
        RelativeLayout nv_gallerylayout = (RelativeLayout) findViewById(R.id.nv_gallery);
        RelativeLayout nv_aboutlayout = (RelativeLayout) findViewById(R.id.nv_about);

        // Both values come from preferences saved elsewhere. Glide shows the launcher icon when
        // loading fails, for example when the stored picture address is empty.
        username.setText(Pref.getStringValue(getApplicationContext(), Const.PREF_USERNAME, ""));
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), Const.PREF_USERPROFILEPIC, "")).error(R.mipmap.ic_launcher).centerCrop().into(im_nav_header);


        // Each drawer entry closes the drawer first and then calls the same method as the matching
        // grid tile, so the two menus cannot drift apart in behaviour.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentlogout();
            }
        });

        nv_profilelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentprofile();
            }
        });

        nv_attendancelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentattendance();
            }
        });

        nv_examlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentexam();
            }
        });

        nv_homeworklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intenthomework();
            }
        });

        nv_calendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcalendar();
            }
        });

        nv_timetablelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intenttimetable();
            }
        });

        nv_eventslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentevents();
            }
        });

        nv_syllabuslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentsyllabus();
            }
        });

        nv_circularmessagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentcircular();
            }
        });

        nv_leavelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentleave();
            }
        });

        nv_perioddetailslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentperioddetails();
            }
        });

        nv_librarylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentlibrary();
            }
        });

        nv_gallerylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentgallery();
            }
        });

        nv_aboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                intentabout();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button click to open or close the drawer; any other item
        // goes to the base class.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an update dialog when the stored "appversion" is above the installed versionCode. For
     * example, a stored 12 against an installed 10 shows it, while the default 0 skips the check
     * entirely.
     */
    public void checkupdatedapp() {
        int latestversion = Pref.getIntValue(this, "appversion", 0);


        if (latestversion > 0) {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = null;
            try {
                // If this lookup throws, info stays null and no dialog is shown.
                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (info != null && info.versionCode < latestversion) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_updateapp, null);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                TextView rate = (TextView) dialogView.findViewById(R.id.rate);
                TextView later = (TextView) dialogView.findViewById(R.id.later);
                TextView update = (TextView) dialogView.findViewById(R.id.update);

                // Both the update and the rate buttons clear keep-screen-on and open the store
                // page; later only closes the dialog.
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        updateApp();
                        alertDialog.dismiss();
                    }
                });

                rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        updateApp();
                        alertDialog.dismiss();
                    }
                });

                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Tries the store app's market scheme first. If no app handles it, ActivityNotFoundException
     * switches to the web store page. Any other exception from the first attempt shows an error
     * toast instead.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Only the storage request code is handled here; all other codes go to the base class. A
        // grant does not open any screen, so the user taps the menu item again and then the
        // permission check passes.
        if (requestCode == REQ_EXTERNAL) {

            if (grantResults.length == 2) {
                int storagePermission = grantResults[0];
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQ_EXTERNAL);
    }

    @Override
    protected void onDestroy() {
        // A request still running must not dismiss this screen's dialog after its window is gone,
        // nor add to the shared flag list that a recreated screen is rebuilding.
        notifyTask.cancel(true);
        // This is the dialog last assigned by menunotify or Getstudentlist.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The press that closes an open drawer still counts. With the drawer open, the first press
        // closes it and shows the toast, and the second press exits.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        backpress = (backpress + 1);
        Toast.makeText(getApplicationContext(), " Press Back again to Exit ", Toast.LENGTH_SHORT).show();

        if (backpress > 1) {
            // Finishes from the second counted press onward; earlier presses only show the toast.
            this.finish();
        }

    }

    /**
     * Clears the stored api key to "" and "roleid" to 0 before opening the login screen, then
     * finishes so back cannot return here.
     */
    public void intentlogout() {
        Pref.setStringValue(this, getString(R.string.api_key), "");
        Pref.setIntValue(this, "roleid", 0);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        this.finish();
    }

    /**
     * Like most handlers below, this opens the target and finishes this screen, so back from the
     * target does not land here.
     */
    public void intentprofile() {
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        this.finish();
    }

    /**
     * Does not navigate directly: GetClassTeacher must supply the class ids first, and its result
     * decides whether any screen opens.
     */
    public void intentattendance() {
        new GetClassTeacher().execute();

    }

    public void intentexam() {
        Log.e("EXAMINATION OF STUDENT", "ACTIVITY");
        startActivity(new Intent(getApplicationContext(), ExamScheduleActivity.class));
        this.finish();
    }

    public void intenthomework() {
        Log.e("HOMEWORK OF STUDENT", "ACTIVITY");
        startActivity(new Intent(getApplicationContext(), HomeWorkTeaActivity.class));
        this.finish();
    }

    public void intentcalendar() {
        Log.e("GET calender", "ACTIVITY Calender");
        startActivity(new Intent(getApplicationContext(), SchoolCalenderActivity.class));
        this.finish();
    }

    public void intenttimetable() {

        startActivity(new Intent(getApplicationContext(), TimeTable.class));
        this.finish();
    }

    public void intentevents() {
        Log.e("EVENTS OF STUDENT", "ACTIVITY");
        startActivity(new Intent(getApplicationContext(), EventsActivity.class));
        this.finish();
    }

    /**
     * Below API 23, storage permission is granted at install, so the screen opens directly. From
     * 23 on, a missing READ_EXTERNAL_STORAGE grant triggers a prompt and this screen stays open.
     */
    public void intentsyllabus() {
        Log.e("SYLLABUS OF STUDENT", "ACTIVITY");
        if (Build.VERSION.SDK_INT < 23) {
            startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
            this.finish();
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                startActivity(new Intent(getApplicationContext(), SyllabusActivity2.class));
                this.finish();
            }
        }
    }

    /**
     * Same permission gate as intentsyllabus, opening the circular message screen instead.
     */
    public void intentcircular() {
        if (Build.VERSION.SDK_INT < 23) {
            startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
            this.finish();
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
                this.finish();
            }
        }
    }

    public void intentleave() {
        Log.e("GET Leave Request", "GET Leave Request");
        startActivity(new Intent(getApplicationContext(), LeaveReportActivity.class));
        this.finish();
    }

    public void intentperioddetails() {
        Log.e("GET Period Details", "GET Perios Details");
        startActivity(new Intent(getApplicationContext(), PeriodDetailsFilterActivity.class));
        this.finish();
    }

    public void intentlibrary() {
        Log.e("GET Library", "GET Library");
        startActivity(new Intent(getApplicationContext(), LibraryActivity.class));
        this.finish();
    }

    public void intentgallery() {
        startActivity(new Intent(getApplicationContext(), GalleryAlbumActivity.class));
        this.finish();
    }

    public void intentabout() {
        startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
        this.finish();
    }

    /**
     * Runs only when the day check returns code 0. It loads the roster for the stored class, marks
     * every student present, and then opens the attendance sheet.
     */
    class Getstudentlist extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivity_teacher.this);
            pDialog.setMessage("Loading Student list...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);

            // The lists are cleared on the main thread before the worker appends, so a previous
            // run's entries do not stack under the new ones.
            NAME_ARY.clear();

            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                List params1 = new ArrayList();


                params1.add(new BasicNameValuePair("api_key", api_home_key));
                params1.add(new BasicNameValuePair("medium_id", medium_id));
                params1.add(new BasicNameValuePair("standard_id", standard_id));
                // A semester id containing the text "null" is sent as empty; for example, "null"
                // becomes "".
                if (semester_id.contains("null")) {
                    params1.add(new BasicNameValuePair("semester_id", ""));
                } else {
                    params1.add(new BasicNameValuePair("semester_id", semester_id));
                }
                params1.add(new BasicNameValuePair("division_id", division_id));
                params1.add(new BasicNameValuePair("offset", "9999"));


                json = jsonParser.makeHttpRequest(API.urL_student, "POST", params1);

                Log.e("urL_student", "" + json);
                try {
                    if (json != null) {
                        int code = json.optInt(TAG_SUCCESS);
                        Log.e("student list", json.toString());
                        // On any code other than 1, or a null response, the lists stay empty and
                        // the sheet still opens below.
                        if (code == 1) {

                            jArray = json.optJSONArray("result");

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject c = jArray.optJSONObject(i);
                                String id = c.optString("id");
                                ID_ARY.add(id);
                                // Every student starts as "1" (present), unlike the day-check
                                // task, which copies is_present from the server.
                                String is_present = "1";
                                IS_PRESENT.add(is_present);

                                String roll = c.optString("roll_no");

                                roll_no.add(roll);

                                String student_name = c.optString("name");
                                NAME_ARY.add(student_name);


                                String image = c.optString("user_image");
                                IMG_ARY.add(image);

                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismisses the dialog this task assigned to pDialog in onPreExecute.
            pDialog.dismiss();

            // Opens the sheet whatever the response was, passing the four ids that GetClassTeacher
            // stored.
            Intent i = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);

            i.putExtra("medium_id", medium_id);
            i.putExtra("standard_id", standard_id);
            i.putExtra("division_id", division_id);
            i.putExtra("semester_id", semester_id);
            startActivity(i);
            finish();
        }
    }

    /**
     * Asks the server for today's attendance for the stored standard, semester and division;
     * medium_id is not sent. Code 1 fills the student lists with the saved presence values. The
     * result decides between opening the sheet and fetching a fresh roster.
     */
    class GetCheckDayAttTaketnOrNot extends AsyncTask<String, String, String> {

        ProgressDialog dDialog;
        JSONObject json;
        int code;
        SimpleDateFormat dateFormatter;
        String NewDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeActivity_teacher.this);
            dDialog.setMessage("Checking Attandence...");
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);

            dDialog.show();

            NAME_ARY.clear();
            IMG_ARY.clear();
            IS_PRESENT.clear();
            ID_ARY.clear();
            roll_no.clear();

            // The date is built on the main thread from the device clock as a two-digit day, a
            // two-digit month and a four-digit year, joined by dashes. Day 5 of month 3 becomes
            // "05-03-" followed by the year.
            dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Calendar newCalendar = Calendar.getInstance();
            NewDate = dateFormatter.format(newCalendar.getTime());

        }

        @Override
        protected String doInBackground(String... params) {


            try {
                List params1 = new ArrayList();

                params1.add(new BasicNameValuePair("api_key", api_home_key));
                params1.add(new BasicNameValuePair("standard_id", standard_id));

                if (semester_id.contains("null")) {
                    params1.add(new BasicNameValuePair("semester_id", ""));
                } else {
                    params1.add(new BasicNameValuePair("semester_id", semester_id));
                }
                params1.add(new BasicNameValuePair("division_id", division_id));
                params1.add(new BasicNameValuePair("date", NewDate));
                params1.add(new BasicNameValuePair("offset", "9999"));


                json = jsonParser.makeHttpRequest(
                        API.URL_GETDAYATTENDANCE, "POST", params1);


                Log.e("URL_GETDAYATTENDANCE", "" + json);
                try {
                    if (json != null) {
                        code = json.optInt(TAG_SUCCESS);
                        Log.e("check in attendance ", json.toString());
                        // Code 1 means attendance exists for this date, so each student's
                        // is_present is taken from the response rather than defaulted.
                        if (code == 1) {

                            JSONArray jArray = json.optJSONArray("result");

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject c = jArray.optJSONObject(i);
                                String id = c.optString("id");
                                ID_ARY.add(id);

                                String roll = c.optString("roll_no");
                                roll_no.add(roll);

                                String student_name = c.optString("name");
                                NAME_ARY.add(student_name);

                                String image = c.optString("user_image");
                                IMG_ARY.add(image);

                                String is_present = c.optString("is_present");
                                IS_PRESENT.add(is_present);

                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();

            // A null response does nothing beyond closing the dialog, so the home screen stays.
            if (json != null) {
                // "Unauthorized Access" anywhere in the response sends the user to login.
                // Otherwise code 0, including a missing code read as 0 by optInt, fetches a fresh
                // roster, and any other code opens the sheet with the lists filled above.
                if (json.toString().contains("Unauthorized Access")) {

                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    if (code == 0) {

                        new Getstudentlist().execute();

                    } else {
                        Intent i = new Intent(getApplicationContext(), Teacher_Attendencesheet.class);

                        i.putExtra("medium_id", medium_id);
                        i.putExtra("standard_id", standard_id);
                        i.putExtra("division_id", division_id);
                        i.putExtra("semester_id", semester_id);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }

    }

    /**
     * Fetches the teacher's class assignment with the api key and stores the four ids in this
     * activity's fields. It starts the day check only on code 1.
     */
    class GetClassTeacher extends AsyncTask<String, String, String> {

        ProgressDialog dDialog;
        JSONObject jsonclassteacher;
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(HomeActivity_teacher.this);
            dDialog.setMessage("Loading data...");
            dDialog.setIndeterminate(true);
            // Unlike the other two dialogs, this one is not made non-cancelable, so back can close
            // it while the request continues.
            dDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {


            List params1 = new ArrayList();

            params1.add(new BasicNameValuePair("api_key", api_home_key));

            jsonclassteacher = jsonParser.makeHttpRequest(
                    API.get_class_teacher, "POST", params1);


            try {
                if (jsonclassteacher != null) {
                    // getInt throws if "code" is missing or not a number; the catch below then
                    // leaves all four ids unchanged.
                    code = jsonclassteacher.getInt("code");
                    if (code == 1) {


                        medium_id = jsonclassteacher.optString("medium_id");
                        standard_id = jsonclassteacher.optString("standard_id");
                        division_id = jsonclassteacher.optString("division_id");
                        semester_id = jsonclassteacher.optString("semester_id");
                        // org.json's optString gives a JSON null as the text "null", which is
                        // turned into "" here.
                        if (semester_id.contains("null")) {
                            semester_id = "";
                        } else {
                            semester_id = semester_id;
                        }

                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dDialog.dismiss();


            if (jsonclassteacher != null) {
                // Both checks test the same text; a match sends the user to login.
                if (jsonclassteacher.toString().contains("Unauthorized Access") || jsonclassteacher.toString().contains("Unauthorized Access")) {

                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    try {
                        // The code is read again from the response. Code 0 with "Sorry No Data
                        // Found" shows a toast, and any other code 0 stays silent. Code 1 runs the
                        // day check, which starts only after this task has set the ids it reads.
                        int code = jsonclassteacher.getInt("code");
                        if (code == 0) {
                            if (jsonclassteacher.toString().contains("Sorry No Data Found")) {
                                Toast.makeText(getApplicationContext(), "This functionality not for you...", Toast.LENGTH_SHORT).show();
                            }

                        } else if (code == 1) {

                            new GetCheckDayAttTaketnOrNot().execute();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }


    }

    /**
     * Started from onCreate and cancelled in onDestroy. It posts the api key to the login check,
     * collects the notified menu ids, loads the standard, semester and division arrays, and then
     * builds the grid with a flag for each tile.
     */
    class menunotify extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivity_teacher.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);

            pDialog.show();
            // Both lists are cleared on the main thread before the worker adds to menuid, so ids
            // from an earlier run cannot linger.
            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            List params1 = new ArrayList();

            params1.add(new BasicNameValuePair("api_key", api_home_key));
            JSONObject json = jsonParser.makeHttpRequest(API.url_login_check, "POST", params1);

            try {
                if (json != null) {
                    int code = json.optInt("code");
                    if (code == 1) {

                        if (json.has("result")) {
                            JSONArray ja_data = json.optJSONArray("result");

                            for (int i = 0; i < ja_data.length(); i++) {
                                JSONObject c = ja_data.optJSONObject(i);
                                // getInt throws on an entry without a numeric menu_id. The outer
                                // catch then ends parsing, keeping the ids read so far and
                                // skipping the three array requests.
                                menuid.add(c.getInt("menu_id"));
                                image = json.optString("image");
                                firstname = json.optString("first_name");
                            }
                        }
                        // These requests reuse the api-key parameters and run in order. An
                        // exception in any of them, caught below, leaves the arrays after it as
                        // they were.
                        jArray_std = jsonParser.makeHttpRequest(API.urL_standard, "POST", params1).optJSONArray("result");
                        JArray_sem = jsonParser.makeHttpRequest(API.urL_semester, "POST", params1).optJSONArray("result");
                        JArray_div = jsonParser.makeHttpRequest(API.urL_division, "POST", params1).optJSONArray("result");
                        return json.getString(TAG_MESSAGE);
                    } else if (code == 0) {

                        // Code 0 means the stored key was rejected, so the user goes back to
                        // login.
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
                    // A null response means no network result. This runs on a worker thread, so
                    // the toast is made on the main thread.
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(HomeActivity_teacher.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();

            // onPostExecute runs whether or not the request worked, so the grid is always built;
            // on failure every flag stays 0.
            for (int j = 0; j < alertmenu.length; j++) {
                alertmenuList.add(0);
            }

            // grid positions whose menu id has a new notification get that id, the rest stay 0
            for (int k = 0; k < menuid.size(); k++) {
                int menu = menuid.get(k);
                for (int l = 0; l < alertmenu.length; l++) {
                    if (menu == alertmenu[l]) {
                        // Removing and re-adding at l replaces that slot. For example, menuid [7,
                        // 30] sets position 2 to 7 and position 7 to 30, while every other slot
                        // stays 0.
                        alertmenuList.remove(l);
                        alertmenuList.add(l, menu);
                    }
                }
            }

            // The adapter receives labels, icons and flags that are aligned by grid position.
            gv.setAdapter(new HomecustomAdapter(HomeActivity_teacher.this, prgmNameList, prgmImages,alertmenuList));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each position calls the handler for the label at that index of prgmNameList,
                    // so reordering the labels means reordering these cases too.
                    switch (position) {
                        case 0:
                            intentprofile();
                            break;
                        case 1:
                            intentattendance();
                            break;
                        case 2:
                            intentexam();
                            break;
                        case 3:
                            intenthomework();
                            break;
                        case 4:
                            intentcalendar();
                            break;
                        case 5:
                            intenttimetable();
                            break;
                        case 6:
                            intentevents();
                            break;
                        case 7:
                            intentsyllabus();
                            break;
                        case 8:
                            intentcircular();
                            break;
                        case 9:
                            intentleave();
                            break;
                        case 10:
                            intentperioddetails();
                            break;
                        case 11:
                            intentlibrary();
                            break;
                        case 12:
                            intentgallery();
                            break;
                        case 13:
                            intentabout();
                            break;
                        case 14:
                            intentlogout();
                            break;
                    }
                }
            });

        }
    }

}
