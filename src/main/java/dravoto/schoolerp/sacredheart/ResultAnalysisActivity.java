/*
 * Shows the signed-in user's exam results as a list and, when a row is tapped, loads that exam's
 * per-subject marks and opens the graph screen. onCreate reads the stored API key and lays out the
 * header. dynamicWidth then starts GetExaminationResult, which posts the key and fills the static
 * parallel EXAM_* lists, one entry per result row. Its onPostExecute then goes to login, shows a
 * toast, or binds the list through Set_Exam_adapter. A tap stores the row index in poss before
 * GettestExaminationResult runs. That task finds the exam id at that index, fills subject_name,
 * marks and totalmarks, and starts GraphResultAnalysisActivity.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.ResultAnalysisAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultAnalysisActivity extends ABaseActivity {

    /**
     * One parser instance serves both background tasks.
     */
    JSONparser jsonParser = new JSONparser();
    ListView lstvwresultanalysis;
    String api_home_key;
    JSONObject testExamjsonresult;
    private static final String TAG_SUCCESS = "code";
    /**
     * Static and package-visible, so they outlive this activity instance. GettestExaminationResult
     * fills them with one entry per subject at the same index in all three.
     */
    static ArrayList<String> subject_name = new ArrayList<String>();
    static ArrayList<String> marks = new ArrayList<String>();
    static ArrayList<String> totalmarks = new ArrayList<String>();
    /**
     * Parallel lists: index i in each holds a field of the i-th object in the server's "result"
     * array. That index also matches list row i, so EXAM_ID.get(position) gives the tapped exam's
     * id.
     */
    static ArrayList<String> EXAM_ID = new ArrayList<String>();
    static ArrayList<String> EXAM_NAME = new ArrayList<String>();
    static ArrayList<String> TOTAL_MARKS = new ArrayList<String>();
    static ArrayList<String> OBTAIN_MARKS = new ArrayList<String>();
    static ArrayList<String> RESULT_DATE = new ArrayList<String>();
    static ArrayList<String> EXAM_TEACHER_NAME = new ArrayList<String>();
    /**
     * Written by the item click listener just before GettestExaminationResult starts, and read in
     * that task's onPreExecute.
     */
    static int poss;
    ResultAnalysisAdapter dExamresultAdp;
    JSONArray jArrayExamResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        setupStausBarAndTItle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Result and Analyasis", tvTitle);
        // Defaults to an empty string when nothing is stored. It is sent as api_key in both
        // requests.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        lstvwresultanalysis = (ListView) findViewById(R.id.lstvwGetresult);
        // dynamicWidth also starts the result download, so the list is fetched once per onCreate.
        dynamicWidth();
    }

    public void dynamicWidth() {
        TextView txtSrno = (TextView) findViewById(R.id.txtSrNo);
        TextView txtChpName = (TextView) findViewById(R.id.txtChpName);
        TextView txtNoofQue = (TextView) findViewById(R.id.txtTopic);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txttceacher_name = (TextView) findViewById(R.id.txtteachername);

        // Example: 1080 px wide with 25 dp at density 3.0 (75 px) leaves 1005 px, so each of the
        // four columns gets 1005 / 4 = 251 px. The serial-number column keeps its layout width,
        // and the same params object is shared by the four views.
        int wid = getWindowManager().getDefaultDisplay().getWidth();
        float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        wid = wid - (int) px2;
        int colwid = wid / 4;
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(colwid,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtChpName.setLayoutParams(pp);
        txtNoofQue.setLayoutParams(pp);
        txttceacher_name.setLayoutParams(pp);
        txtDate.setLayoutParams(pp);
        new GetExaminationResult().execute();
    }

    class GetExaminationResult extends AsyncTask<String, String, String> {
        JSONObject Examjsonresult;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ResultAnalysisActivity.this);
            dDialog.setMessage("Loading Examination Result...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            // Cleared on the UI thread before the background fill, so a repeat load replaces the
            // rows instead of appending to them.
            EXAM_ID.clear();
            EXAM_NAME.clear();
            RESULT_DATE.clear();
            OBTAIN_MARKS.clear();
            TOTAL_MARKS.clear();
            EXAM_TEACHER_NAME.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject dObj;
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("offset", "9999"));
            Examjsonresult = jsonParser.makeHttpRequest(API.URL_ALL_EXAM_RESULT, "POST", params);

            try {
                if (Examjsonresult != null) {
                    // optInt yields 0 when "code" is missing or not a number, so only an explicit
                    // 1 fills the lists. Otherwise they stay empty.
                    int code = Examjsonresult.optInt(TAG_SUCCESS);
                    if (code == 1) {
                        jArrayExamResult = Examjsonresult.optJSONArray("result");

                        for (int i = 0; i < jArrayExamResult.length(); i++) {
                            dObj = jArrayExamResult.optJSONObject(i);
                            EXAM_ID.add(dObj.optString("id"));
                            EXAM_NAME.add(dObj.optString("exam_title"));
                            // Stored already converted by Utils.parseDateToddMMyyyy, which is the
                            // form the adapter receives.
                            RESULT_DATE.add(Utils.parseDateToddMMyyyy(dObj.optString("created_on")));
                            OBTAIN_MARKS.add(dObj.optString("obtain_marks"));
                            TOTAL_MARKS.add(dObj.optString("total_marks"));
                            EXAM_TEACHER_NAME.add(dObj.optString("create_by_name"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dDialog.dismiss();
            // With no response at all, nothing happens beyond dismissing the dialog.
            if (Examjsonresult != null) {
                // Both checks search the whole JSON text, so the phrase anywhere in the response
                // selects the branch. "Unauthorized Access" is tested first and wins if both
                // appear.
                if (Examjsonresult.toString().contains("Unauthorized Access")) {
                    Intent intentEex = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intentEex);
                    finish();
                } else if (Examjsonresult.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Set_Exam_adapter();
                }
            }
        }
    }

    public void Set_Exam_adapter() {
        // The adapter receives the static list objects themselves, in the order name, date,
        // obtained marks, teacher, total marks.
        dExamresultAdp = new ResultAnalysisAdapter(ResultAnalysisActivity.this, EXAM_NAME, RESULT_DATE, OBTAIN_MARKS,
                 EXAM_TEACHER_NAME,TOTAL_MARKS);
        lstvwresultanalysis.setAdapter(dExamresultAdp);
        lstvwresultanalysis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Must be set before execute, because the task reads poss in onPreExecute.
                poss = position;
                new GettestExaminationResult().execute();
            }
        });
    }

    class GettestExaminationResult extends AsyncTask<String, String, String> {
        ProgressDialog dDialog;
        String data_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(ResultAnalysisActivity.this);
            dDialog.setMessage("Loading Test Result...");
            dDialog.setIndeterminate(true);
            dDialog.show();
            subject_name.clear();
            marks.clear();
            totalmarks.clear();
            // The id is taken on the UI thread, from the EXAM_ID list filled by the last list
            // load.
            data_id = EXAM_ID.get(poss);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("data_id", data_id));
            testExamjsonresult = jsonParser.makeHttpRequest(API.URL_EXAM_RESULT, "POST", params);
            try {
                JSONObject json_data = null;
                // Keys are not inspected. Each top-level value of the response is collected in the
                // order keys() yields it, then read as one subject row with subject_name, marks
                // and total_marks.
                Iterator iter = testExamjsonresult.keys();
                JSONArray array = new JSONArray();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = testExamjsonresult.get(key);
                    array.put(value);
                }
                for (int i = 0; i < array.length(); i++) {
                    json_data = array.optJSONObject(i);
                    subject_name.add(json_data.optString("subject_name"));
                    marks.add(json_data.optString("marks"));
                    totalmarks.add(json_data.optString("total_marks"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dDialog.dismiss();
            // Same text checks as the list load. On success the graph screen opens and this
            // activity finishes, leaving the subject lists filled in their static fields.
            if (testExamjsonresult != null) {
                if (testExamjsonresult.toString().contains("Unauthorized Access")) {
                    Intent intentEex = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intentEex);
                    finish();
                } else if (testExamjsonresult.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), GraphResultAnalysisActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
            // Back always returns to HomeActivity and closes this screen.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
    }
}
