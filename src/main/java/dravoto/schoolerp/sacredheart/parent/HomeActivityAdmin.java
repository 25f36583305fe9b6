/*
 * Builds the administrator home screen: a navigation drawer and a grid of eleven menu tiles, each
 * of which opens another screen and then finishes this one. onCreate reads the stored API key,
 * starts the menunotify task and then wires up the drawer, toolbar and notification icon.
 * menunotify posts the key to the server and collects the returned menu ids. Its onPostExecute
 * turns those ids into one badge value per tile and only then installs the grid adapter and click
 * handler, so the grid stays empty until the request completes. The public static Admin* flags are
 * set just before some screens are launched and outlive this activity.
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
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.AboutusActivity;
import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.ComplainStuActivity;
import dravoto.schoolerp.sacredheart.EventsActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.NotificationListActivity;
import dravoto.schoolerp.sacredheart.ProfileActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.FontManager;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.HomecustomAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityAdmin extends ABaseActivity {

    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Typeface iconFont;
    /**
     * Tile labels, indexed by grid position. They run in step with prgmImages, alertmenu and the
     * position switch in onPostExecute, so adding, removing or reordering a tile means editing all
     * four.
     */
    public static String[] prgmNameList = {"Profile", "Events", "Fee Collection", "Fees", "Circular Message", "Suggestion", "Message" ,"Pickup Notification" ,"Photo Gallery", "About", "Logout"};
    /**
     * One value per tile. onPostExecute compares each menu id returned by the server with these
     * entries to decide which slot of alertmenuList receives that id.
     */
    public static int[] alertmenu = {0, 0, 0, 0, 0, 0, 0,0,0,0,0};
    /**
     * String resource ids for the icon glyphs, one per tile in prgmNameList order; navBarSet uses
     * the same ids as icon text in the drawer.
     */
    public static int[] prgmImages = {
            R.string.idcard,
            R.string.event,
            R.string.money,
            R.string.money,
            R.string.puzzle,
            R.string.envalope,
            R.string.comment,
            R.string.comment_o,
            R.string.picture,
            R.string.about,
            R.string.signout
    };
    /**
     * Per-tile values handed to HomecustomAdapter. onPreExecute clears the list, and onPostExecute
     * refills it with exactly alertmenu.length entries before overlaying the server's ids.
     */
    public static ArrayList<Integer> alertmenuList = new ArrayList<Integer>(alertmenu.length);
    /**
     * Static, so the two-press window survives across instances until the delayed reset clears it.
     */
    public static boolean doubleBackToExitPressedOnce = false;
    ImageView im_back;
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    ProgressDialog pDialog;
    JSONparser jsonParser = new JSONparser();
    /**
     * Public static flags set true right before particular screens are started. onCreate resets
     * four of them, but not AdminFees.
     */
    public static boolean AdminProfile;
    public static boolean AdminEvents;
    public static boolean AdminComplain;
    /**
     * Menu ids from the last server response; filled on the worker thread and read in
     * onPostExecute.
     */
    public ArrayList<Integer> menuid = new ArrayList<>();
    String image, firstname;
    public static boolean AdminFees;
    public static boolean AdminPushNoti;
    /**
     * A first Back press only arms the flag and shows a toast; a second press within 2000 ms
     * finishes the activity. For example, presses at 0 s and 1.5 s exit, but presses at 0 s and
     * 2.5 s only show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    GridView gv;
    String api_home_key;

    /**
     * Reads the API key before the task starts, because the task's doInBackground posts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_admin);
        iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key),
                "");
        // Clears flags that an earlier visit to another screen may have left true; AdminFees keeps
        // whatever value it had.
        AdminPushNoti = false;
        AdminComplain = false;
        AdminEvents = false;
        AdminProfile = false;
        gv = (GridView) findViewById(R.id.gridview);
        // Runs asynchronously; the grid receives its adapter only in onPostExecute.
        new menunotify().execute();
        navBarSet();

       final ImageView im_notifiaction = (ImageView)findViewById(R.id.iv_notification);
        // Relies on navBarSet having already installed the toolbar as the support action bar;
        // otherwise getSupportActionBar would have nothing to return here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        im_notifiaction.setVisibility(View.VISIBLE);
        im_notifiaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(HomeActivityAdmin.this, NotificationListActivity.class);
                startActivity(ii);
            }
        });
        setupStausBarAndTItle();
        setupToolBar((Toolbar)findViewById(R.id.toolbar),
                true,"Home",(TextView)findViewById(R.id.toolbar_title));
    }

    /**
     * Sets up the drawer toggle, fills the drawer header from preferences, gives each drawer row
     * its icon glyph, and binds each row to the same intent* method its grid tile uses.
     */
    public void navBarSet() {


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Home");

        // Posted, so it runs after toggle.syncState below has set the toggle's own indicator, and
        // replaces that indicator with the custom navigation icon.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(d);
            }
        });


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_admin);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The toolbar must be the support action bar before syncState and getSupportActionBar are
        // called.
        setSupportActionBar(toolbar);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null tint list leaves the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        CircleImageView profile_pic = (CircleImageView) findViewById(R.id.profile_pic);


        TextView nv_username = (TextView) findViewById(R.id.nv_username_admin);
        TextView nv_logout = (TextView) findViewById(R.id.nv_logout_admin);
        TextView nv_profile = (TextView) findViewById(R.id.nv_profile_icon);
        TextView nv_eventsactivity = (TextView) findViewById(R.id.nv_eventsactivity_icon);
        TextView nv_feecollection = (TextView) findViewById(R.id.nv_feecollection_icon);
        TextView nv_fees = (TextView) findViewById(R.id.nv_fees_icon);
        TextView nv_circular_message = (TextView) findViewById(R.id.nv_circularmessage_admin_icon);
        TextView nv_suggestion = (TextView) findViewById(R.id.nv_suggestion_icon);
        TextView nv_message = (TextView) findViewById(R.id.nv_message_icon);
        TextView nv_pickup_notification = (TextView) findViewById(R.id.nv_pickup_icon);
        TextView nv_photogallery = (TextView) findViewById(R.id.nv_photogallery_icon);
        TextView nv_about = (TextView) findViewById(R.id.nv_about_admin_icon);

        // Each icon TextView gets the icon typeface, then a string resource whose glyph is drawn
        // as the icon.
        FontManager.markAsIconContainer(nv_profile, iconFont);
        nv_profile.setText(R.string.idcard);
        FontManager.markAsIconContainer(nv_eventsactivity, iconFont);
        nv_eventsactivity.setText(R.string.event);
        FontManager.markAsIconContainer(nv_feecollection, iconFont);
        nv_feecollection.setText(R.string.money);
        FontManager.markAsIconContainer(nv_fees, iconFont);
        nv_fees.setText(R.string.money);
        FontManager.markAsIconContainer(nv_circular_message, iconFont);
        nv_circular_message.setText(R.string.puzzle);
        FontManager.markAsIconContainer(nv_suggestion, iconFont);
        nv_suggestion.setText(R.string.envalope);
        FontManager.markAsIconContainer(nv_message, iconFont);
        nv_message.setText(R.string.comment);
        FontManager.markAsIconContainer(nv_pickup_notification, iconFont);
        nv_pickup_notification.setText(R.string.comment_o);
        FontManager.markAsIconContainer(nv_photogallery, iconFont);
        nv_photogallery.setText(R.string.picture);
        FontManager.markAsIconContainer(nv_about, iconFont);
        nv_about.setText(R.string.about);

        RelativeLayout nv_profiles = (RelativeLayout) findViewById(R.id.nv_profile);
        RelativeLayout nv_eventsactivities = (RelativeLayout) findViewById(R.id.nv_eventsactivity);
        RelativeLayout nv_feecollections = (RelativeLayout) findViewById(R.id.nv_feecollection);
        RelativeLayout nv_feess = (RelativeLayout) findViewById(R.id.nv_fees);
        RelativeLayout nv_circular_messages = (RelativeLayout) findViewById(R.id.nv_circularmessage_admin);
        RelativeLayout nv_suggestions = (RelativeLayout) findViewById(R.id.nv_suggestion);
        RelativeLayout nv_messages = (RelativeLayout) findViewById(R.id.nv_message);
        RelativeLayout nv_pickup_notifications = (RelativeLayout) findViewById(R.id.nv_pickup);
        RelativeLayout nv_photogalleries = (RelativeLayout) findViewById(R.id.nv_photogallery);
        RelativeLayout nv_abouts = (RelativeLayout) findViewById(R.id.nv_about_admin);

        // An empty default means the header shows no name when none is stored.
        nv_username.setText(Pref.getStringValue(
                getApplicationContext(), Const.PREF_USERNAME,
                ""));


        // Loads the stored profile picture URL into the header image and falls back to the
        // launcher icon when loading fails.
        Glide.with(this)
                .load(Pref.getStringValue(
                        getApplicationContext(), Const.PREF_USERPROFILEPIC,
                        ""))
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(profile_pic);

        // Every drawer row closes the drawer before navigating, so it does not stay open if the
        // user comes back.
        nv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentlogout();
            }
        });
        nv_profiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentprofile();
            }
        });
        nv_eventsactivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentevents();
            }
        });
        nv_feecollections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentfeescollection();
            }
        });

        nv_feess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentfees();
            }
        });

        nv_circular_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentcircularmessage();

            }
        });

        nv_suggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentsuggestion();
            }
        });

        nv_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentmessage();
            }
        });

        nv_pickup_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentpickupnotification();
            }
        });


        nv_photogalleries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentphotogallery();
            }
        });

        nv_abouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                intentabout();
            }
        });
    }

    /**
     * Lets the drawer toggle handle the home button, opening or closing the drawer; any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an update dialog when the installed versionCode is below the "appversion" value in
     * preferences. A stored value of 0 or less, including the default when the key is missing,
     * skips the check. For example, a stored value of 12 with an installed versionCode of 10 shows
     * the dialog, while 10 and 12 do not.
     */
    public void checkupdatedapp() {

        int requiredVersion = Pref.getIntValue(this, "appversion", 0);
        if (requiredVersion > 0) {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                if (info.versionCode < requiredVersion) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
                    LayoutInflater layoutinflater = getLayoutInflater();
                    View inflatelayout = layoutinflater.inflate(R.layout.dialog_updateapp, null);
                    builder.setView(inflatelayout);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    TextView rate = (TextView) inflatelayout.findViewById(R.id.rate);
                    TextView later = (TextView) inflatelayout.findViewById(R.id.later);
                    TextView update = (TextView) inflatelayout.findViewById(R.id.update);

                    // "update" and "rate" do the same thing: clear the keep-screen-on flag, open
                    // the store page, and dismiss the dialog. "later" only dismisses it.
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls back
     * to the web store URL. Any other exception from the first attempt shows an error toast.
     */
    private void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_rate, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blanks the stored API key, resets roleid to 0, and opens the login screen. Finishing this
     * activity keeps it off the back stack.
     */
    public void intentlogout() {
        Pref.setStringValue(this, getString(R.string.api_key), "");
        Pref.setIntValue(this, "roleid", 0);
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * This method and each intent* method below finish this activity after starting the target, so
     * Back from the target screen does not return here.
     */
    public void intentprofile() {
        Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(i);
        finish();
    }

    public void intentevents() {
        Intent i = new Intent(getApplicationContext(), EventsActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Shares its target with intentfees; only the "feesstatus" extra tells the two apart.
     */
    public void intentfeescollection() {
        AdminFees = true;
        Intent i = new Intent(this, AdminBeforefeesActivity.class);
        i.putExtra("feesstatus", "feecollection");
        startActivity(i);
        finish();

    }

    public void intentfees() {
        AdminFees = true;
        Intent i = new Intent(this, AdminBeforefeesActivity.class);
        i.putExtra("feesstatus", "feereport");
        startActivity(i);
        finish();

    }

    /**
     * Before Android M, the screen opens directly. From M on, it opens only if read-storage
     * permission is already granted. Otherwise permission is requested and this call navigates
     * nowhere, so the user must tap the tile again after granting.
     */
    public void intentcircularmessage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent i = new Intent(getApplicationContext(), CircularMessageActivity.class);
            startActivity(i);
            finish();
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestexternalPermission();
            } else {
                Intent i = new Intent(getApplicationContext(), CircularMessageActivity.class);
                startActivity(i);
                finish();
            }

        }
    }

    /**
     * Sets AdminComplain just before the launch.
     */
    public void intentsuggestion() {
        AdminComplain = true;
        Intent i = new Intent(this, FeesAdminBeforeActivity.class);
        startActivity(i);
        finish();
    }

    public void intentmessage() {
        Intent i = new Intent(this, UserlistMessageBeforeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Starts the same activity as intentmessage; setting AdminPushNoti is the only difference
     * between the two.
     */
    public void intentpickupnotification() {
        AdminPushNoti = true;
        Intent i = new Intent(this, UserlistMessageBeforeActivity.class);
        startActivity(i);
        finish();
    }

    public void intentphotogallery() {
        Intent i = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
        startActivity(i);
        finish();
    }

    public void intentabout() {
        Intent i = new Intent(getApplicationContext(), AboutusActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Request code shared by requestexternalPermission and onRequestPermissionsResult.
     */
    int REQ_EXTERNAL = 4;

    /**
     * Results for REQ_EXTERNAL stay here and are not passed to the superclass. Two results are
     * expected because two permissions are requested. Any other request code is forwarded.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQ_EXTERNAL) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks for write and read storage together under REQ_EXTERNAL.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestexternalPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_EXTERNAL);

    }

    /**
     * Raw AsyncTask that fetches the menu ids for the current API key and then builds the grid on
     * the main thread.
     */
    class menunotify extends AsyncTask {
        boolean failure = false;

        /**
         * Shows a progress dialog the user cannot cancel, and empties both id lists so that a
         * repeated run does not add to stale values.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivityAdmin.this);
            pDialog.setMessage("Check new notification...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            menuid.clear();
            alertmenuList.clear();
        }

        /**
         * Delegates to the String... overload, which is the more specific match for a String[]
         * argument. Its result is dropped, so onPostExecute always receives null.
         */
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
         * POSTs the api_key parameter to API.url_login_check and branches on the "code" field of
         * the reply.
         */
        protected String doInBackground(String... args) throws IOException {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            JSONObject json = jsonParser.makeHttpRequest(API.url_login_check,
                    "POST", params);
            try {
                if (json != null) {
                    int ok= json.optInt(TAG_SUCCESS);
                    // Code 1 collects the "menu_id" of each element of the "result" array into
                    // menuid. A reply without "result" leaves menuid empty.
                    if (ok == 1) {
                        if(json.has("result")){
                            JSONArray jsonArray=json.optJSONArray("result");
                            for(int i=0;i<jsonArray.length();i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                menuid.add(jsonObject.getInt("menu_id"));
                                // Read from the top-level reply rather than from the array
                                // element, so every iteration stores the same values.
                                image = json.optString("image");
                                firstname = json.optString("first_name");
                            }
                        }


                        return json.getString(TAG_MESSAGE);

                    } else if (ok == 0) {

                        // Code 0 sends the user back to the login screen and closes this activity.
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        // This runs on a worker thread, so the login is opened from the main thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startActivity(i);
                                finish();
                            }
                        });


                        // Any code other than 0 or 1 falls through and returns null.
                        return json.getString(TAG_MESSAGE);

                    }
                } else {
                    // A null reply is treated as a network failure.
                    pDialog.dismiss();
                    // This runs on a worker thread, so the toast is made on the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(HomeActivityAdmin.this, "Network Problem",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } catch (Exception e) {
                // Parse errors are only logged. Ids added before the error stay in menuid and are
                // still used by onPostExecute.
                e.printStackTrace();

            }
            return null;
        }


        /**
         * Runs on the main thread whatever the reply was: it dismisses the dialog, builds the
         * per-tile values, and installs the adapter and click handler.
         */
        @Override
        protected void onPostExecute(Object file_url) {
            pDialog.dismiss();

            // Starts every tile at 0, so alertmenuList has exactly one entry per tile.
            for (int i = 0; i < alertmenu.length; i++) {
                alertmenuList.add(0);
            }
            // Put each returned menu id at the position of the matching alertmenu entry
            for (int i = 0; i < menuid.size(); i++) {
                int id = menuid.get(i);
                for (int j = 0; j < alertmenu.length; j++) {
                    if (id == alertmenu[j]) {
                        // Removing and re-inserting at j replaces the value in slot j. For
                        // example, if alertmenu[3] held 7 and the server returned 7, slot 3 would
                        // become 7 and the other slots would stay 0.
                        alertmenuList.remove(j);
                        alertmenuList.add(j,id);
                    }
                }
            }


            // Labels, icons and per-tile values are passed as parallel lists of equal length.
            gv.setAdapter(new HomecustomAdapter(HomeActivityAdmin.this,prgmNameList,prgmImages,alertmenuList));


            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    // Positions 0 to 10 follow prgmNameList order; position 10 logs out.
                    switch (position) {
                        case 0:
                            intentprofile();
                            break;
                        case 1:
                            intentevents();
                            break;
                        case 2:
                            intentfeescollection();
                            break;
                        case 3:
                            intentfees();
                            break;
                        case 4:
                            intentcircularmessage();
                            break;
                        case 5:
                            intentsuggestion();
                            break;
                        case 6:
                            intentmessage();
                            break;
                        case 7:
                            intentpickupnotification();
                            break;
                        case 8:
                            intentphotogallery();
                            break;
                        case 9:
                            intentabout();
                            break;
                        case 10:
                            intentlogout();
                            break;
                    }
                }
            });


        }

    }
}
