/*
 * Shows the list of circulars for the signed-in user and opens their attachments. onCreate reads
 * the saved API key and role, then starts GetCircular_message, which posts the request in the
 * background, refills the shared static CircularMessage cm from the response, and binds its
 * message, date and file lists to the ListView through CircularAdapter. For role 2, a filter
 * screen returns ids and a date that are sent with the next request. The static filedownload
 * either opens an attachment already recorded in check or starts DownloadFileFromURL, which saves
 * it under school_app/circular on external storage. Both rely on the static mContext, pDialog,
 * l_circular and Rootpath, which onCreate sets, so they need the activity to have been created
 * first.
 */
package dravoto.schoolerp.sacredheart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.CircularAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.model.CircularMessage;
import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircularMessageActivity extends ABaseActivity {
    /**
     * Static so that the static DownloadFileFromURL can rebind the list after a download.
     */
    static ListView l_circular;
    /**
     * Maps an attachment URL to true once DownloadFileFromURL has its whole local file. It is
     * cleared on each onCreate; a file already on disk is then marked by the download, which
     * skips fetching it again.
     */
    public static HashMap<String, Boolean> check = new HashMap<String, Boolean>();
    // Creating JSON Parser instance
    JSONparser jsonParser = new JSONparser();
    // JSON Node names
    private static final String TAG_SUCCESS = "code";
    JSONObject json;
    public JSONArray jArraycircular;
    /**
     * medium_id through selecteddate hold the filter choices; they stay empty until the filter
     * returns and are sent only for role 2.
     */
    String medium_id = "";
    String standard_id = "";
    String division_id = "";
    String role_id = "";
    String selecteddate = "";
    String api_home_key;
    /**
     * Read from preferences in onCreate; 0 when unset. It chooses the request parameters and the
     * home screen for back.
     */
    int role;
    static CircularAdapter adapter_circular;
    static ArrayList<String> date = new ArrayList<String>();
    /**
     * Shared by both tasks: each list load replaces it with a new spinner dialog, and a download
     * reuses whichever instance is current.
     */
    static ProgressDialog pDialog;
    /**
     * Set to true after each download attempt that reaches its end and stored as that URL's value
     * in check, so check holds only true values.
     */
    public static boolean filecheck = false;
    // Path of the opened PDF file and external storage root
    static String pdfPath, Rootpath;
    /**
     * Last created instance of this activity, used by the static download code to start viewers
     * and build the adapter.
     */
    private static Context mContext;
    /**
     * Static holder of the three lists behind the adapter; each list load clears it before
     * refilling it from the response.
     */
    static CircularMessage cm = new CircularMessage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_circularmessage);
        mContext = this;
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Circular Message", (TextView) findViewById(R.id.toolbar_title));

        // Relaxes StrictMode so the thread policy reports no disk or network work on the main
        // thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // check is static and outlives the activity; clearing it means each visit marks files
        // again through the download task, which skips files already on disk.
        check.clear();
        //shareedprefrence
        api_home_key = Pref.getStringValue(this, this.getResources().getString(R.string.api_key), "");
        role = Pref.getIntValue(this, this.getResources().getString(R.string.role_id), 0);
        l_circular = (ListView) findViewById(R.id.listView_circularmessage);
        // The admin's Filter opens CircularFilterActivity, whose choices come back under 123.
        if (role == 2) {
            findViewById(R.id.btn_filter).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_filter).setOnClickListener(v -> startActivityForResult(new Intent(this, CircularFilterActivity.class), 123));
        }
        pDialog = new ProgressDialog(this);
        // The school_app folder must exist here because the download creates circular inside it
        // with mkdir, which makes only the last folder.
        Rootpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        if (!(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app").exists())) {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app").mkdir();
        }
        // The first load runs with empty filter values.
        new GetCircular_message().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter leaves the previous filter values and list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                medium_id = data.getStringExtra("medium_id");
                standard_id = data.getStringExtra("standard_id");
                division_id = data.getStringExtra("division_id");
                role_id = data.getStringExtra("role_id");
                selecteddate = data.getStringExtra("date");
                new GetCircular_message().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each known role returns to its own home screen and finishes this one; any other role,
        // including 0 when unset, leaves back doing nothing.
        if (role == 4) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (role == 5) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role == 3) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
            startActivity(intent);
            finish();
        } else if (role == 2) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
            startActivity(intent);
            finish();
        } else if (role == 6 || role == 7) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Raw AsyncTask returning null; the response reaches onPostExecute through the outer json
     * field.
     */
    class GetCircular_message extends AsyncTask {
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CircularMessageActivity.this);
            pDialog.setMessage("Loading Circular Message...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing before the request keeps the results of an earlier load from mixing with
            // the new ones.
            cm.clearCircularDate();
            cm.clearCircularfile();
            cm.clearCircularMsg();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                List params = new ArrayList<>();
                params.add(new BasicNameValuePair("api_key", api_home_key));

                // A parent (role 5) sends the selected child's id, role 2 sends the filter values,
                // and other roles send only the key and offset.
                if (role == 5) {
                    params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));

                } else if (role == 2) {
                    params.add(new BasicNameValuePair("medium_id", medium_id));
                    params.add(new BasicNameValuePair("standard_id", standard_id));
                    params.add(new BasicNameValuePair("division_id", division_id));
                    params.add(new BasicNameValuePair("role_id", role_id));
                    params.add(new BasicNameValuePair("date", selecteddate));
                }
                params.add(new BasicNameValuePair("offset", "99999"));
                json = jsonParser.makeHttpRequest(API.URL_GETCIRCULAR, "POST", params);

                try {
                    if (json != null) {
                        // optInt gives 0 when "code" is absent, so only an explicit 1 fills the
                        // lists; otherwise they stay empty.
                        code = json.optInt(TAG_SUCCESS);
                        {
                            if (code == 1) {
                                jArraycircular = json.optJSONArray("result");
                                // If code is 1 but "result" is missing, this throws; the inner
                                // catch logs it and the lists keep what was added so far.
                                for (int i = 0; i < jArraycircular.length(); i++) {
                                    JSONObject object = jArraycircular.optJSONObject(i);
                                    cm.setCircularMsg(object.optString("msg"));
                                    cm.setCircularfile(object.optString("file"));
                                    cm.setCircularDate(object.optString("date"));
                                }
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

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();
            // A null response, such as a failed request, only dismisses the dialog and sets no
            // adapter.
            if (json != null) {
                // These checks search the whole response text, not a single field; an unauthorized
                // reply sends the user to login and closes this screen.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                    cm.clearCircularMsg();
                    cm.clearCircularDate();
                    cm.clearCircularfile();
                    adapter_circular = new CircularAdapter(CircularMessageActivity.this, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
                    l_circular.setAdapter(adapter_circular);
                    registerForContextMenu(l_circular);
                } else {
                    adapter_circular = new CircularAdapter(CircularMessageActivity.this, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
                    l_circular.setAdapter(adapter_circular);
                    registerForContextMenu(l_circular);
                }
            }
        }
    }


    /**
     * The first tap on an attachment downloads it; because a finished download marks the URL in
     * check, a later tap opens it. Values of four characters or fewer are ignored.
     */
    public static void filedownload(String circularFile) {

        if (circularFile.length() > 4) {
            if (check.containsKey(circularFile)) {
                if (check.get(circularFile)) {
                    // Matches ".pdf" anywhere in the URL. For a URL ending in /docs/notice.pdf,
                    // filename is "notice", extension ".pdf", and the viewer gets
                    // Rootpath/school_app/circular/notice.pdf.
                    if (circularFile.contains(".pdf")) {
                        Intent intent = new Intent(mContext, PDFViewerActivity.class);
                        String filename = circularFile.substring(circularFile.lastIndexOf('/') + 1, (circularFile.lastIndexOf('.')));
                        String extension = circularFile.substring(circularFile.lastIndexOf("."));
                        File strfile = new File(Rootpath + "/school_app/circular/" + filename + extension);
                        pdfPath = strfile.getAbsolutePath();

                        intent.putExtra("filename", pdfPath);
                        intent.putExtra("activity", "CircularMessageActivity");
                        mContext.startActivity(intent);
                    } else {
                        // Non-PDF files pass only the last segment with its leading slash, such as
                        // "/photo.jpg", not a full path.
                        String filename = circularFile.substring(circularFile.lastIndexOf("/"));
                        Intent intent = new Intent(mContext, CircularImageViewActivity.class);
                        intent.putExtra("name", filename);
                        intent.putExtra("activity", "CircularMessageActivity");
                        mContext.startActivity(intent);
                    }
                }
            } else {
                // Opening happens only on a later tap; the download itself only redraws the list
                // when it ends.
                new DownloadFileFromURL().execute(circularFile);
            }
        }
    }


    /**
     * Static task that uses only the activity's static fields.
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turns the spinner dialog from the last list load into a 0–100 horizontal bar.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File file = null;
            try {


                URL url = new URL(f_url[0]);
                // A last segment without a '.' is the whole name, with no extension, as the list
                // names it.
                int dot = f_url[0].lastIndexOf('.') > f_url[0].lastIndexOf('/') ? f_url[0].lastIndexOf('.') : f_url[0].length();
                // For a URL ending in /docs/a.pdf, dot is the index of that '.', giving "a" and
                // ".pdf"; for one ending in /docs/a, dot is the URL's length, giving "a" and "".
                String filename = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, dot);
                String extension = f_url[0].substring(dot);
                File folder = new File(Rootpath + "/school_app/circular/");
                if (!folder.exists()) {
                    // mkdir creates only circular, relying on school_app from onCreate.
                    folder.mkdir();
                }
                file = new File(Rootpath + "/school_app/circular/" + filename + extension);
                // Only a missing file is fetched. The URL is marked as downloaded once the file is
                // on disk in full; a failed transfer deletes the partial file, so the next tap
                // tries again.
                if (!file.exists()) {
                    // The empty file exists from here, so the catch below removes it if the
                    // transfer fails.
                    file.createNewFile();
                    long total = 0;

                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int lenghtOfFile1 = conection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        // total is a long so that total * 100 cannot overflow; 51200 bytes of
                        // 204800 publishes "25".
                        total += count;

                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile1));
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    output.flush();
                    //closing streams
                    output.close();
                    input.close();
                }
                // Also reached when the file was already on disk, which marks it without fetching.
                filecheck = true;
                check.put(f_url[0], filecheck);

            } catch (Exception e) {
                if (file != null) {
                    file.delete();
                }
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Rebuilding the adapter from cm redraws every row with the current state of check.
            pDialog.dismiss();
            adapter_circular = new CircularAdapter((Activity) mContext, cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());
            l_circular.setAdapter(adapter_circular);
        }
    }
}
