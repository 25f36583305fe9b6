/*
 * Shows the school's profile screen: on creation it starts a background request for the school
 * details, then fills the name, address, an HTML description and a two-image slider with dot
 * indicators from the reply. The slider and dots are only built when at least one image URL came
 * back, and the page-change listener keeps exactly one dot marked as selected. Pressing back opens
 * a home screen chosen by the role id saved in preferences.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.ViewpagerimgesliderAdapater;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AboutusActivity extends ABaseActivity {

    ProgressDialog pDialog;
    JSONparser jsonParser = new JSONparser();
    LinearLayout pager_indicator;
    int dotsCount;
    private ImageView[] dots;
    private ViewpagerimgesliderAdapater mAdapter;
    List<String> arrayList = new ArrayList<>();
    TextView school_title, school_address;
    WebView school_description;
    ViewPager imageslider;
    String schooltitle, address, description;
    /**
     * Read once in onCreate from preferences, with 0 when nothing is stored, and used only to
     * choose the screen that back navigation opens.
     */
    int role_id;
    private static final String TAG_SUCCESS = "code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_activity);
        setupStausBarAndTItle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView text = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "About Us", text);

        role_id = Pref.getIntValue(this, getResources().getString(R.string.role_id), 0);

        school_title = findViewById(R.id.school_title);
        school_address = findViewById(R.id.school_address);
        imageslider = findViewById(R.id.img);
        school_description = findViewById(R.id.school_description);
        pager_indicator = findViewById(R.id.count);

        // Views must be looked up before this call, because onPostExecute writes into them
        // directly.
        new getData().execute();

    }

    /**
     * Adds one dot per adapter page to pager_indicator and marks the first one selected. It needs
     * mAdapter to be set and to hold at least one page, or dots[0] fails.
     */
    private void setUiPageView() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselect));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, so each dot gets 4 px on its left and right sides.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);

        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.select));
    }


    /**
     * The background thread fills the activity's title, address, description and image-list
     * fields, and onPostExecute reads them on the UI thread once the request is done.
     */
    class getData extends AsyncTask {

        int role_id;
        JSONObject json;

        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the request keeps a repeated run from adding the
            // same two URLs again.
            arrayList.clear();
            pDialog = new ProgressDialog(AboutusActivity.this);
            pDialog.setMessage("Loading ...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);

            pDialog.dismiss();

            // The views are filled whenever any reply object came back, even if its code wasn't 1;
            // then the strings keep their earlier values, which are null on the first load.
            if (json != null) {

                school_title.setText(schooltitle);

                if (arrayList.size() > 0) {
                    mAdapter = new ViewpagerimgesliderAdapater(getApplicationContext(), arrayList);
                    imageslider.setAdapter(mAdapter);
                    imageslider.setCurrentItem(0);
                    setUiPageView();
                    imageslider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Resets every dot before marking the new page, so that only one dot
                            // ever shows as selected.
                            for (int i = 0; i < dotsCount; i++) {
                                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselect));
                            }

                            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.select));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                school_address.setText(address);
                school_description.setWebViewClient(new WebViewClient());
                school_description.setWebChromeClient(new WebChromeClient());
                school_description.setVerticalScrollBarEnabled(false);
                school_description.setHorizontalScrollBarEnabled(false);
                school_description.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                school_description.getSettings().setJavaScriptEnabled(true);
                school_description.getSettings().setDefaultFontSize(18);

                String html = description;
                // The HTML is passed as a string with no encoding argument, and the charset is
                // given only inside the MIME type.
                school_description.loadData(html, "text/html ; charset=UTF-8", null);


            }
        }


        protected Object doInBackground(Object[] objects) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The request carries one pair whose name and value are both empty.
                params.add(new BasicNameValuePair("", ""));
                json = jsonParser.makeHttpRequest(API.get_school_detail, "POST", params);
                if (json != null) {

                    // Fields are read in order, so if a key is missing, getString throws and the
                    // catch below leaves the rest unset. For example, a reply without image2 keeps
                    // image1 in the list.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        schooltitle = json.getString("school_name");
                        address = json.getString("address");
                        description = json.getString("description");
                        arrayList.add(json.getString("image1"));
                        arrayList.add(json.getString("image2"));
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        // Role ids map to home screens as follows: 2 admin, 3 teacher, 4 HomeActivity, 5 parent, 6
        // or 7 non-teaching staff. Any other value, including the default 0, goes to
        // SplashScreen2.
        if (role_id == 2) {
            i = new Intent(getApplicationContext(), HomeActivityAdmin.class);
        } else if (role_id == 3) {
            i = new Intent(getApplicationContext(), HomeActivity_teacher.class);
        } else if (role_id == 4) {
            i = new Intent(getApplicationContext(), HomeActivity.class);
        } else if (role_id == 5) {
            i = new Intent(getApplicationContext(), HomeActivityParent.class);
        } else if (role_id == 6 || role_id == 7) {
            i = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
        } else {
            i = new Intent(getApplicationContext(), SplashScreen2.class);
        }
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

}
