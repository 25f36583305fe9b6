/*
 * Home screen for non-teaching staff: it builds a navigation drawer and a nine-tile grid whose
 * entries open the staff features, log out or show a notice. On creation it starts the menunotify
 * task, which posts the stored api key to API.url_login_check and collects the menu ids the server
 * returns. It then marks the matching tiles before attaching the grid adapter and its click
 * handler. The static arrays prgmNameList, prgmImages and alertmenu run in parallel with one index
 * per tile, and the static alertmenuList is cleared and rebuilt on each run. Most navigation
 * methods start another screen and then finish this one.
 */
package dravoto.schoolerp.sacredheart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

public class HomeActivityNonTeachingStaff extends ABaseActivity {
    public static JSONArray jArray;
    DrawerLayout drawer;
    Toolbar toolbar;
    JSONObject json;
    /**
     * Icon-font string resources for the grid tiles, in the same order as prgmNameList and the
     * grid click switch; the drawer sets the same glyph resources on its own icon views.
     */
    public static int[] prgmImages = {
            R.string.bus, R.string.puzzle, R.string.calender
            , R.string.picture,R.string.food,
            R.string.leave,  R.string.idcard, R.string.about,
            R.string.signout
    };
    /**
     * Menu id that can flag each tile, index for index with prgmNameList; a 0 entry can only ever
     * hold 0. For example, index 2 (Calender) is flagged when the server returns menu id 16.
     */
    public static int[] alertmenu = {0,14,16,11,12,10,0,0,0};
    public static String[] prgmNameList = {"Tracking", "Circular Message", "Calender", "Gallery","Food Menu","Leave", "Profile", "About", "Logout"};
    JSONparser jsonParser = new JSONparser();
    HomecustomAdapter adapter;
    /**
     * api_home_key is read from preferences in onCreate and sent with the menu request; image and
     * firstname are filled from the reply.
     */
    String role, firstname,api_home_key,image;
    private static String URL;
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Per-tile values handed to the grid adapter: the matched menu id at a flagged index and 0
     * elsewhere. Being static, the list is shared by every instance of this screen, which is why
     * it is cleared before each rebuild.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<Integer>(alertmenu.length);
    /**
     * Menu ids from the latest server reply, filled on the worker thread and read in
     * onPostExecute.
     */
    public ArrayList<Integer> menuid = new ArrayList<>();
    GridView gv;
    Typeface iconFont;
    Context context;
    ProgressDialog pDialog;
    /**
     * The running menunotify, cancelled when this screen is destroyed; a recreated screen starts
     * its own.
     */
    AsyncTask notifyTask;
    ActionBarDrawerToggle toggle;
    /**
     * Request code that ties the storage permission request to its result callback.
     */
    final int REQ_EXTERNAL = 4;

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Storage results are consumed here and not passed on, while any other request code goes
        // to the superclass. Granting does not open the circular messages by itself, so the user
        // taps the entry again.
        switch (requestCode) {
            case REQ_EXTERNAL:
                if (grantResults.length == 2) {
                    int storagePermission = grantResults[0];
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {
        // Asks for write and read storage together under REQ_EXTERNAL; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                REQ_EXTERNAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_nontechnicalstaff);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        // The key must be loaded before the task starts, because its background work posts it.
        api_home_key = Pref.getStringValue(HomeActivityNonTeachingStaff.this,getString(R.string.api_key),"api_key");

        // Clears flags left by an earlier instance, since the list is static.
        alertmenuList.clear();
        // execute runs onPreExecute at once on this thread, showing the progress dialog.
        // onPostExecute is delivered only after onCreate returns, so gv is already assigned when
        // the grid is filled.
        notifyTask = new menunotify().execute();
        gv = (GridView) findViewById(R.id.gridview);
        navBarSet();
        setupStausBarAndTItle();
        setupToolBar(toolbar, true, "Home", (TextView) findViewById(R.id.toolbar_title));
        // The notification icon is made visible only on this screen, and it opens the notification
        // list without finishing home.
        final ImageView ivNotification=(ImageView)findViewById(R.id.iv_notification);
        ivNotification.setVisibility(View.VISIBLE);
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(HomeActivityNonTeachingStaff.this,NotificationListActivity.class);
                startActivity(i);
            }
        });
    }

    public void navBarSet() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setText("Home");
        // Posted so it runs after this method, including toggle.syncState, which leaves the custom
        // navigation icon in place.
        toolbar.post(new Runnable() {
            public void run() {
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(d);
            }
        });


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        setSupportActionBar(toolbar);
        // syncState matches the toggle indicator to the drawer's current open or closed state; it
        // runs after the toolbar has been set as the action bar.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null tint list makes the drawer show its icons in their own colours.
        navigationView.setItemIconTintList(null);

        CircleImageView profilePic = (CircleImageView) findViewById(R.id.profile_pic);
        TextView username = (TextView) findViewById(R.id.nv_username_staff);


        TextView logout = (TextView) findViewById(R.id.nv_logout_staff);

        TextView trackingtxt = (TextView) findViewById(R.id.nv_tracking_staff_icon);
        TextView circularMessagetxt = (TextView) findViewById(R.id.nv_circularmessage_staff_icon);
        TextView calendertxt = (TextView) findViewById(R.id.nv_calendar_staff_icon);
        TextView gallerytxt = (TextView) findViewById(R.id.nv_gallery_staff_icon);
        TextView foodmenutxt = (TextView)findViewById(R.id.nv_foodmenu_staff_icon);
        TextView leavereporttxt = (TextView) findViewById(R.id.nv_leavereport_staff_icon);
        TextView profiletxt = (TextView) findViewById(R.id.nv_profile_staff_icon);
        TextView abouttxt = (TextView) findViewById(R.id.nv_about_staff_icon);


        // Each drawer icon is a TextView drawn with the icon font, showing the same glyph resource
        // as its grid tile.
        FontManager.markAsIconContainer(trackingtxt, iconFont);
        trackingtxt.setText(R.string.bus);
        FontManager.markAsIconContainer(circularMessagetxt, iconFont);
        circularMessagetxt.setText(R.string.puzzle);
        FontManager.markAsIconContainer(calendertxt, iconFont);
        calendertxt.setText(R.string.calender);
        FontManager.markAsIconContainer(gallerytxt, iconFont);
        gallerytxt.setText(R.string.picture);
        FontManager.markAsIconContainer(foodmenutxt, iconFont);
        foodmenutxt.setText(R.string.food);
        FontManager.markAsIconContainer(leavereporttxt, iconFont);
        leavereporttxt.setText(R.string.leave);
        FontManager.markAsIconContainer(profiletxt, iconFont);
        profiletxt.setText(R.string.idcard);
        FontManager.markAsIconContainer(abouttxt, iconFont);
        abouttxt.setText(R.string.about);

        RelativeLayout nvtrackinglayout = (RelativeLayout) findViewById(R.id.nv_tracking_staff);
        RelativeLayout nvcircularmessagelayout = (RelativeLayout) findViewById(R.id.nv_circularmessage_staff);
        RelativeLayout nvcalendarlayout = (RelativeLayout) findViewById(R.id.nv_calendar_staff);
        RelativeLayout nvgallerylayout = (RelativeLayout) findViewById(R.id.nv_gallery_staff);
        RelativeLayout nvfoodenulayout = (RelativeLayout) findViewById(R.id.nv_foodmenu_staff);
        RelativeLayout nvleavereportlayout = (RelativeLayout) findViewById(R.id.nv_leavereport_staff);
        RelativeLayout nvprofilelayout = (RelativeLayout) findViewById(R.id.nv_profile_staff);
        RelativeLayout nvaboutlayout = (RelativeLayout) findViewById(R.id.nv_about_staff);
        // Name and picture come from preferences; an empty URL or a failed load shows the launcher
        // icon instead.
        username.setText(Pref.getStringValue(getApplicationContext(), Const.PREF_USERNAME, ""));

        Glide.with(HomeActivityNonTeachingStaff.this)
                .load(Pref.getStringValue(getApplicationContext(), Const.PREF_USERPROFILEPIC, ""))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(profilePic);

        // Each drawer entry closes the drawer before running the same action as its matching grid
        // tile.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentlogout();
            }
        });

        nvprofilelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentprofile();
            }
        });

        nvtrackinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intenttracking();
            }
        });
        nvfoodenulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentfood();
            }
        });
        nvcalendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentcalendar();
            }
        });

        nvcircularmessagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentcircularmessage();
            }
        });

        nvleavereportlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentleave();
            }
        });

        nvgallerylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentgallery();
            }
        });
        nvaboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentabout();
            }
        });
    }


    /**
     * Clears the stored api key and role id before opening login, then finishes so that Back does
     * not return to home.
     */
    public void intentlogout() {
        Pref.setStringValue(HomeActivityNonTeachingStaff.this, getString(R.string.api_key), "");
        Pref.setIntValue(HomeActivityNonTeachingStaff.this, "roleid", 0);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Tracking is not offered to this role; both the tile and the drawer entry only show a toast.
     */
    public void intenttracking() {
        Toast.makeText(getApplicationContext(), "This Feature Not Activated for you!!", Toast.LENGTH_SHORT).show();
    }

    public void intentcircularmessage() {
        Log.e("GET Circular Message", "ACTIVITY Circular Message");

        // Below API 23, storage permission is granted at install, so the screen opens directly.
        if (Build.VERSION.SDK_INT < 23) {
            startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
            finish();
        } else {
            // On newer versions only the read permission is checked; if it is missing, both
            // permissions are requested and nothing opens on this tap.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();

            } else {
                startActivity(new Intent(getApplicationContext(), CircularMessageActivity.class));
                finish();
            }
        }
    }

    public void intentcalendar() {
        Log.e("GET calender", "ACTIVITY Calender");
        startActivity(new Intent(getApplicationContext(), SchoolCalenderActivity.class));
        finish();
    }

    public void intentgallery() {
        Log.e("GET Photo Gallary", "ACTIVITY Photo Gallary");
        startActivity(new Intent(getApplicationContext(), GalleryAlbumActivity.class));
        finish();
    }
    public void intentfood() {
        Log.e("food menu", "ACTIVITY food menu");
        startActivity(new Intent(getApplicationContext(), FoodmenuActivity.class));
        finish();
    }
    public void intentleave() {
        Log.e("GET Leave", "ACTIVITY leave");
        startActivity(new Intent(getApplicationContext(), LeaveReportActivity.class));
        finish();
    }
    public void intentprofile() {
        // Sets the shared static URL to the profile endpoint before opening the profile screen.
        URL = API.urL_profile;
        Log.e("profile clicked", "profile clicked");
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        finish();
    }

    public void intentabout() {
        Log.e("GET about us", "ACTIVITY about us");
        startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the update dialog only when the stored appversion is positive and above the installed
     * versionCode. For example, a stored 12 with an installed 10 shows it, while a stored 0 skips
     * the check entirely.
     */
    public void checkupdatedapp() {
        int appversion = Pref.getIntValue(HomeActivityNonTeachingStaff.this, "appversion", 0);
        PackageManager manager = getApplicationContext().getPackageManager();
        android.content.pm.PackageInfo info;
        if (appversion > 0) {
            try {
                // A NameNotFoundException for this app's own package is caught below and only
                // logged.
                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                if (info.versionCode < appversion) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_updateapp, null);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    TextView rate = (TextView) dialogView.findViewById(R.id.rate);
                    TextView later = (TextView) dialogView.findViewById(R.id.later);
                    TextView update = (TextView) dialogView.findViewById(R.id.update);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Update and rate behave the same way: each clears the keep-screen-on
                            // flag, opens the store page and closes the dialog; later only closes
                            // it.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            updateApp();
                            alertDialog.dismiss();
                        }
                    });
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

    private void updateApp() {
        try {
            // Tries the store app's market scheme first. If no app handles it,
            // ActivityNotFoundException switches to the web page for the same package id, and any
            // other failure shows an error toast.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A request still running must not dismiss this screen's dialog after its window is gone,
        // nor add to the shared flag list that a recreated screen is rebuilding.
        notifyTask.cancel(true);
        // Dismisses the dialog that onPreExecute created, which by then always exists because
        // execute ran it synchronously in onCreate.
        pDialog.dismiss();
        super.onDestroy();
    }

    /* Background Async Task to get menu list
                    * */
    class menunotify extends AsyncTask {

        /**
         * Runs on the main thread before the request: it shows a non-cancelable dialog and empties
         * both lists so that each run starts from nothing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivityNonTeachingStaff.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

            menuid.clear();
            alertmenuList.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                doInBackground(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Posts the api key and branches on the reply code. Code 1 collects each entry's menu_id,
         * so a result of [{menu_id:16},{menu_id:12}] gives menuid [16, 12]. Code 0 sends the user
         * to login, and a null reply shows a network toast. Any other code, or a JSONException
         * such as a missing menu_id, leaves menuid with the ids added so far and returns null.
         */
        protected String doInBackground(String... args) throws IOException {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            JSONObject json = jsonParser.makeHttpRequest(
                    API.url_login_check, "POST", params);
            try {
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {
                        // Without a result key nothing is collected, but the message is still
                        // returned.
                        if (json.has("result")) {
                            JSONArray result = json.optJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {

                                JSONObject obj = result.optJSONObject(i);
                                menuid.add(obj.getInt("menu_id"));
                                // image and first_name are read from the top-level reply, not from
                                // the entry, so every pass stores the same values.
                                image = json.optString("image");
                                firstname = json.optString("first_name");
                            }
                            Log.e("menuid", "" + menuid);

                        }
                        return json.getString(TAG_MESSAGE);
                    } else if (success == 0) {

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
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(HomeActivityNonTeachingStaff.this, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Back on the main thread, this runs even when the request failed, and then every tile
         * stays unflagged. It builds alertmenuList as nine zeros, then writes each returned id
         * that appears in alertmenu at its index. With menuid [16, 12] the list becomes
         * [0,0,16,0,12,0,0,0,0], flagging Calender and Food Menu; ids not in alertmenu are
         * ignored.
         */
        protected void onPostExecute(Object result) {
            pDialog.dismiss();
            for (int i = 0; i < alertmenu.length; i++) {
                alertmenuList.add(0);
            }
            for (int i = 0; i < menuid.size(); i++) {

                int menuID = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    if (menuID == alertmenu[j]) {
                        // Removing and then adding at the same index replaces the value and keeps
                        // the size at nine.
                        alertmenuList.remove(j);
                        alertmenuList.add(j, menuID);
                    }

                }
            }
            // Each run builds a new adapter from the same static arrays and the freshly built flag
            // list.
            adapter = new HomecustomAdapter(HomeActivityNonTeachingStaff.this, prgmNameList, prgmImages, alertmenuList);

            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Positions follow prgmNameList: 0 to 7 open the features in that order, and 8
                    // logs out.
                    switch (position) {
                        case 0:
                            intenttracking();
                            break;
                        case 1:
                            intentcircularmessage();
                            break;
                        case 2:
                            intentcalendar();
                            break;
                        case 3:
                            intentgallery();

                            break;
                        case 4:
                            intentfood();
                            break;
                        case 5:
                            intentleave();
                            break;
                        case 6:
                           intentprofile();

                            break;
                        case 7:
                           intentabout();
                            break;
                        case 8:
                            intentlogout();
                            break;
                        default:
                            break;
                    }
                }
            });

            super.onPostExecute(result);
        }

    }


}
