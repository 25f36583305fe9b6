/*
 * Shows syllabus entries fetched from the server and opens each entry's file, downloading it to
 * external storage the first time its row is tapped. onCreate reads the API key and role; role 3
 * runs Getstd, then GetSem, whose spinner listeners start GetSyllabus, while other roles run
 * GetSyllabus at once. GetSyllabus fills the static CircularMessage lists, which both the list
 * adapter and the click handler index by position. A tap goes through filedownload, which opens a
 * viewer when the check map already marks the URL and otherwise starts DownloadFileFromURL, so the
 * file opens on the next tap. The tasks share the json field and the static pDialog.
 */
package dravoto.schoolerp.sacredheart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.SyllabusAdapter;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.model.CircularMessage;
import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyllabusActivity2 extends ABaseActivity {
    /**
     * Maps a file URL to true once that file is on disk under school_app/syllabus; a URL missing
     * from the map still has to be downloaded. Only DownloadFileFromURL adds entries, and onCreate
     * clears the map.
     */
    public static HashMap<String, Boolean> check = new HashMap<>();
    private static final String TAG_SUCCESS = "code";
    public static boolean filecheck;
    /**
     * External storage root, set in onCreate; filedownload and DownloadFileFromURL build file
     * paths from it, so they rely on onCreate having run.
     */
    static String Rootpath;
    /**
     * Holds four lists (subject name, description, file URL, issue date) appended in the same
     * loop, so index i in each describes the same entry and a list row position maps straight onto
     * them. Static so the static download task can rebuild the adapter.
     */
    static CircularMessage cm = new CircularMessage();
    static String pdfPath;
    ArrayList<String> Stnd_array = new ArrayList<>();
    ArrayList<String> idstd_array = new ArrayList<>();
    String api_home_key, pos;
    JSONObject json;
    /**
     * Shared by all tasks: each loading task replaces it with a new dialog, and
     * DownloadFileFromURL reuses whichever one was made last.
     */
    static ProgressDialog pDialog;
    JSONArray jArray, jArray_std;
    JSONArray JArray_sem;
    static ListView listView_syllabus;
    JSONparser jsonParser = new JSONparser();
    LinearLayout ll_std_sem;
    Spinner spinner_std, spinner_sem;
    getsubject_customAdapter adapter;
    static SyllabusAdapter adapter_syllabus;
    /**
     * Server ids of the chosen standard and semester, sent for role 3; the empty string comes from
     * the placeholder entry at spinner position 0.
     */
    static String i_std, i_sem;
    ArrayList<String> Sem_array = new ArrayList<>();
    ArrayList<String> idsem_array = new ArrayList<>();
    String s_std = "Standard";
    String s_sem = "Semester";
    int role;

    ArrayList<String> id_array = new ArrayList<>();
    ArrayList<String> chapter_name = new ArrayList<>();
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    /**
     * Set in onCreate; the static filedownload and DownloadFileFromURL use it to start activities
     * and, cast to Activity, to build the adapter.
     */
    private static Context mContext;
    int dsta;
    int dsem;
    int inde;

    /**
     * Loads the saved key and role, starts either the standard/semester chain or the syllabus
     * load, and prepares the folder downloads are written under.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_new);

        setupStausBarAndTItle();
        final Toolbar bar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(bar, true, "Syllabus", textView);

        // With nothing saved these read as an empty key and role 0; role 0 takes the else branch
        // below and loads the syllabus with no role-specific params.
        api_home_key = Pref.getStringValue(SyllabusActivity2.this, getResources().getString(R.string.api_key), "");
        role = Pref.getIntValue(SyllabusActivity2.this, getResources().getString(R.string.role_id), 0);

        ll_std_sem = (LinearLayout) findViewById(R.id.ll_std_sem);
        spinner_std = (Spinner) findViewById(R.id.spinSelectSubject);
        spinner_sem = (Spinner) findViewById(R.id.spinSelectMonth);
        listView_syllabus = (ListView) findViewById(R.id.listView_syllabus);
        mContext = SyllabusActivity2.this;
        // Starting empty means every URL is checked again by DownloadFileFromURL on its first tap
        // here, which marks a file already on disk without refetching it.
        check.clear();


        listView_syllabus = (ListView) findViewById(R.id.listView_syllabus);

        // teachers pick standard and semester before the syllabus is loaded
        if (role == 3) {
            ll_std_sem.setVisibility(View.VISIBLE);
            new Getstd().execute();

        } else {
            new GetSyllabus().execute();
        }

        Rootpath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).toString();

        // Only school_app is made here; the syllabus subfolder is created by DownloadFileFromURL
        // with mkdirs.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app");
        if (!appDir.exists()) {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/school_app").mkdir();
        }
    }

    /**
     * Loads the syllabus for the current role into cm and shows it; each run first clears cm, so
     * repeated runs from the spinners replace entries instead of appending duplicates.
     */
    class GetSyllabus extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            chapter_name.clear();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            pDialog.setMessage("Loading  syllabus...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            cm.clearSubject_name();
            cm.clearCircularDate();
            cm.clearCircularfile();
            cm.clearCircularMsg();

        }

        /**
         * AsyncTask calls this raw-typed override; it forwards to the String overload, which does
         * the work, and returns null because results are read from fields.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("subject_id", ""));
            // Role 5 adds the child chosen on the parent home screen, and role 3 adds the spinner
            // ids.
            if (role == 5) {
                params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }
            if (role == 3) {
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
            }

            // fetching the syllabus list from the server
            json = jsonParser.makeHttpRequest(
                    API.get_all_syllabus, "POST", params);

            try {
                if (json != null) {

                    int success = json.optInt(TAG_SUCCESS);
                    // Only code 1 fills the lists; any other code or a null response leaves them
                    // empty after the clear in onPreExecute. optString returns "" for a missing
                    // key, so all four lists grow together and stay equal in length.
                    if (success == 1) {
                        jArray = json.optJSONArray("result");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj1 = jArray.optJSONObject(i);

                            cm.setSubject_name(obj1.optString("subject_name"));
                            cm.setCircularMsg(obj1.optString("description"));
                            cm.setCircularfile(obj1.optString("image"));
                            cm.setCircularDate(obj1.optString("issue_date"));

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object result) {

            // The dialog is dismissed in every case, but the adapter and click handler are set
            // only when a response came back.
            pDialog.dismiss();
            if (json != null) {
                adapter_syllabus = new SyllabusAdapter(SyllabusActivity2.this, cm.getSubject_name(), cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());

                listView_syllabus.setAdapter(adapter_syllabus);
                listView_syllabus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes cm's file list, which matches the adapter rows
                        // because both come from the same cm lists.
                        String s_url = cm.getCircularfile().get(position).toString();
                        filedownload(s_url);

                    }
                });
                registerForContextMenu(listView_syllabus);
            }
        }
    }

    /**
     * Routes a tap: a URL of 4 characters or fewer is ignored, a URL already in check opens a
     * viewer, and any other starts a download that only marks it. Example: the first tap on a URL
     * ending in /docs/ch1.pdf saves school_app/syllabus/ch1.pdf, and the second opens
     * PDFViewerActivity with that path.
     */
    public static void filedownload(String s_url) {
        if (s_url.length() > 4) {
            if (check.containsKey(s_url)) {
                if (check.get(s_url)) {
                    if (s_url.contains(".pdf")) {
                        Intent i = new Intent(mContext, PDFViewerActivity.class);
                        // For a URL ending in /docs/ch1.pdf this gives "ch1" and ".pdf", matching
                        // the path DownloadFileFromURL wrote.
                        String fileName = s_url.substring(s_url.lastIndexOf('/') + 1, s_url.lastIndexOf('.'));
                        String extension = s_url.substring(s_url.lastIndexOf("."));
                        File file1 = new File(Rootpath + "/school_app/syllabus/" + fileName + extension);
                        String path1 = file1.getAbsolutePath();
                        pdfPath = path1;
                        i.putExtra("filename", pdfPath);
                        i.putExtra("activity", "SyllabusActivity2");
                        mContext.startActivity(i);
                    } else {
                        // The name keeps its leading '/', e.g. "/photo.jpg" for a URL whose last
                        // segment is photo.jpg.
                        final String file_name = s_url.substring(s_url.lastIndexOf("/"));
                        Intent i = new Intent(mContext, CircularImageViewActivity.class);
                        i.putExtra("name", file_name);
                        i.putExtra("activity", "SyllabusActivity2");
                        mContext.startActivity(i);
                    }
                }
            } else {
                new DownloadFileFromURL().execute(s_url);
            }
        }
    }

    /**
     * Saves one URL's file to school_app/syllabus under its last path segment, records it in check
     * and rebuilds the list. It needs pDialog to exist already, which holds because GetSyllabus
     * creates it before any row can be shown and tapped.
     */
    static class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog is reused, so the indeterminate style set by the loading tasks is
            // overwritten with a horizontal 0 to 100 bar.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File file1 = null;
            try {
                URL url = new URL(f_url[0]);
                // A last segment without a '.' is the whole name, with no extension, as the list
                // names it.
                int dot = f_url[0].lastIndexOf('.') > f_url[0].lastIndexOf('/') ? f_url[0].lastIndexOf('.') : f_url[0].length();
                // For /docs/ch1.pdf, dot points at ".pdf", giving "ch1" and ".pdf"; for
                // /v1.2/notes the last '.' lies before the last '/', so dot is the length, giving
                // "notes" and "".
                String fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, dot);
                String extension = f_url[0].substring(dot);
                // mkdirs also creates school_app if it is missing.
                File f = new File(Rootpath + "/school_app/syllabus/");
                if (!f.exists()) {
                    f.mkdirs();
                }

                file1 = new File(Rootpath + "/school_app/syllabus/" + fileName + extension);

                // The URL is marked once the file is on disk in full, whether fetched now or
                // earlier; a failed transfer deletes the partial file, so the next tap tries again.
                if (!file1.exists()) {
                    file1.createNewFile();
                    // The length is read from this connection, while the bytes come from a second
                    // stream that url.openStream opens on the same URL.
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lenghtOfFile = connection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(),
                            8192);
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(file1);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();


                }
                // Reached both after a fresh download and when the file already existed, so an
                // existing file is marked without any network access.
                filecheck = true;
                check.put(f_url[0], filecheck);


            } catch (Exception e) {
                // file1 is still null when the failure happened before its path was built, for
                // example a malformed URL, so nothing is deleted then.
                if (file1 != null) {
                    file1.delete();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // The strings come from publishProgress above as whole numbers, so parseInt accepts
            // them.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // Rebuilds the adapter and listener from cm instead of opening the file; the file
            // opens when the row is tapped again and filedownload finds the URL in check.
            adapter_syllabus = new SyllabusAdapter((Activity) mContext, cm.getSubject_name(), cm.getCircularMsg(), cm.getCircularDate(), cm.getCircularfile());

            listView_syllabus.setAdapter(adapter_syllabus);
            listView_syllabus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String s_url = cm.getCircularfile().get(position).toString();
                    filedownload(s_url);
                }
            });
        }

    }

    /**
     * Posts for the subject list with offset 9999 and keeps only each subject's id in id_array,
     * writing the shared json field. Its onPostExecute matches text in the raw response:
     * "Unauthorized Access" opens LoginActivity and closes this screen, and "Sorry No Data Found"
     * shows a toast.
     */
    class GetSubjects extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            id_array.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("api_key", api_home_key));
            if (role == 5) {
                params1.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }
            if (role == 3) {
                params1.add(new BasicNameValuePair("standard_id", i_std));
                params1.add(new BasicNameValuePair("semester_id", i_sem));
            }
            params1.add(new BasicNameValuePair("offset", "9999"));

            // fetching the subject list from the server
            json = jsonParser.makeHttpRequest(
                    API.urL_subject, "POST", params1);

            try {
                if (json != null) {

                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray = json.optJSONArray("result");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj1 = jArray.optJSONObject(i);
                            id_array.add(obj1.optString("id"));


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            pDialog.dismiss();

            if (json != null) {
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * First step of the role 3 chain: fills the standard spinner, then starts GetSem and leaves
     * its own dialog open for GetSem to dismiss.
     */
    class Getstd extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SyllabusActivity2.this);
            pDialog.setMessage("Loading data..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            Stnd_array.clear();
            idstd_array.clear();
            // The placeholder at index 0, with an empty id, keeps Stnd_array and idstd_array
            // aligned so one spinner position picks both name and id; the standard listener loads
            // nothing while it is selected.
            Stnd_array.add("Standard");
            idstd_array.add("");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            if (role == 5) {
                params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }

            // fetching the standard list from the server
            json = jsonParser.makeHttpRequest(
                    API.urL_standard, "POST", params);

            try {

                if (json != null) {

                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_std = json.optJSONArray("result");

                        for (int i = 0; i < jArray_std.length(); i++) {
                            JSONObject json1 = jArray_std.optJSONObject(i);
                            // Storing each json item in variable

                            Stnd_array.add(json1.optString("standard"));

                            // Name and id are appended in the same iteration, so both lists keep
                            // the same indexes.
                            idstd_array.add(json1.optString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object result) {
            adapter1 = new teacherattend_std_Adapter(SyllabusActivity2.this, Stnd_array);
            spinner_std.setAdapter(adapter1);
            // Started only after the standard spinner has its adapter, so the listeners GetSem
            // attaches find Stnd_array filled.
            new GetSem().execute();
        }
    }

    /**
     * Fills the semester spinner and only then wires both spinners, so no selection can start
     * GetSyllabus before both id lists are filled.
     */
    class GetSem extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();

            // Same placeholder scheme as the standard list: index 0 carries an empty id.
            Sem_array.add("Semester");
            idsem_array.add("");

        }

        @Override
        protected Object doInBackground(Object[] params) {

            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));

            if (role == 5) {
                params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }

            // fetching the semester list from the server
            json = jsonParser.makeHttpRequest(API.urL_semester, "POST", params);

            try {

                if (json != null) {

                    int success = json.optInt(TAG_SUCCESS);

                    if (success == 1) {


                        JArray_sem = json.optJSONArray("result");

                        for (int i = 0; i < JArray_sem.length(); i++) {
                            JSONObject json1 = JArray_sem.optJSONObject(i);
                            // Storing each json item in variable

                            Sem_array.add(json1.optString("semester"));
                            idsem_array.add(json1.optString("id"));
                        }
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Dismisses the dialog Getstd opened, since this task creates none of its own.
            pDialog.dismiss();

            adapter2 = new teacherattend_sem_Adapter(SyllabusActivity2.this, Sem_array);
            spinner_sem.setAdapter(adapter2);

            // A Spinner reports its initial selection, position 0, once the listener is set, which
            // lands on the placeholder and starts no load.
            spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_std = Stnd_array.get(position);
                    i_std = idstd_array.get(position);
                    dsta = position;
                    // Each real standard choice starts a fresh GetSyllabus with the current i_std
                    // and i_sem.
                    if (!s_std.equals("Standard")) {
                        new GetSyllabus().execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    s_sem = Sem_array.get(position);
                    i_sem = idsem_array.get(position);
                    dsem = position;
                    // The guard tests the chosen standard, not the semester, so once a standard is
                    // chosen even the "Semester" placeholder starts a load, sending an empty
                    // semester_id.
                    if (!s_std.equals("Standard")) {
                        new GetSyllabus().execute();
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
    }

    /**
     * Opens the home screen for the role and finishes this one; for any role other than 3, 5 or 4
     * the press does nothing, because super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {


        if (role == 3) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
            startActivity(intent);
            finish();
        } else if (role == 5) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role == 4) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
