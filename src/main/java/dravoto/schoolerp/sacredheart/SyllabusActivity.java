/*
 * Shows the chapters and topics of a chosen subject in an expandable list. GetSubjects builds the
 * spinner from a subject array already held by the parent or staff home screen, picked by the
 * stored role id, with no network call. Choosing a subject stores its index and id and runs
 * GetSyllabus, which posts the API key and subject id and maps each chapter name to its topic
 * names for the expandable adapter. name_array and id_array share indexes with the spinner
 * positions, and that link carries a selection through to the request.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;
import dravoto.schoolerp.sacredheart.adapter.syllabus_customAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyllabusActivity extends ABaseActivity {

    private static String URL;
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    getsubject_customAdapter adapter;
    syllabus_customAdapter adapter_syllabus;
    Spinner spinner_sub;
    ExpandableListView lv;
    JSONparser jsonParser;
    JSONObject json;
    ProgressDialog pDialog;
    /**
     * name_array and id_array are filled together, so spinner position n shows name_array n and
     * requests id_array n.
     */
    ArrayList<String> name_array = new ArrayList<String>();
    ArrayList<String> id_array = new ArrayList<String>();
    /**
     * Chapter names in server order, the groups of the expandable list.
     */
    ArrayList<String> chapter_name = new ArrayList<String>();
    JSONArray jArray, jArray_subtopic, jasonarr;
    JSONObject json_sub;
    String pos;
    int inde;
    String api_home_key;
    /**
     * Topic names per chapter, keyed by chapter name, so two chapters with the same name share one
     * entry and the later one wins.
     */
    HashMap<String, List<String>> subtopic_name = new HashMap<String, List<String>>();
    int role_id;

    public SyllabusActivity() {
        jsonParser = new JSONparser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        setupStausBarAndTItle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbox_title = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Syllabus", toolbox_title);
        api_home_key = Pref.getStringValue(SyllabusActivity.this,
                getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(SyllabusActivity.this,
                getResources().getString(R.string.role_id), 0);
        spinner_sub = (Spinner) findViewById(R.id.spinner1);
        lv = (ExpandableListView) findViewById(R.id.expandableListView1);

        // Role 5 takes subjects from the parent home screen and any other role from the staff home
        // screen; if that array is null, the task below catches the failure and the spinner stays
        // empty.
        if (role_id == 5) {
            jasonarr = HomeActivityParent.jArray;
        } else {
            jasonarr = HomeActivity.jArray;
        }

        new GetSubjects().execute();

        // Selecting a subject loads its syllabus; Android usually fires this for position 0 once
        // the adapter is set, so the first subject loads without a tap.
        spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos1, long id) {
                inde = pos1;
                // The index is kept for the dialog text and the id for the request, so choosing
                // position 2 sends id_array 2 as subject_id.
                pos = id_array.get(pos1);
                URL = API.url_syllabus;
                new GetSyllabus().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Returning false from these handlers keeps the list's normal expand, collapse and click
        // behavior.
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });
        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {

            }
        });
        lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {

            }
        });
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });
    }

    /**
     * Reads the held subject array, not the network, and appends names and ids; the lists are
     * never cleared, so the task runs once per screen.
     */
    class GetSubjects extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(SyllabusActivity.this);
            pDialog.setMessage("loading Subjects offer...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                String[] subject_id = new String[jasonarr.length()];
                String[] subject_name = new String[jasonarr.length()];
                String[] subject_medium = new String[jasonarr.length()];
                String[] subject_standard = new String[jasonarr.length()];
                String[] subject_semester = new String[jasonarr.length()];

                for (int i = 0; i < jasonarr.length(); i++) {
                    JSONObject jobj = jasonarr.optJSONObject(i);
                    subject_id[i] = jobj.optString("id");
                    subject_name[i] = jobj.optString("subject_name");
                    subject_medium[i] = jobj.optString("medium");
                    subject_standard[i] = jobj.optString("standard");
                    subject_semester[i] = jobj.optString("semester");
                    // Only the name and id of each subject reach the lists; medium, standard and
                    // semester stay in local arrays.
                    name_array.add(subject_name[i]);
                    id_array.add(subject_id[i]);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            adapter = new getsubject_customAdapter(SyllabusActivity.this,
                    name_array);
            spinner_sub.setAdapter(adapter);
        }

    }

    /**
     * Fetches the chapters of the subject whose id is in pos and rebuilds the expandable list.
     */
    class GetSyllabus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // chapter_name is emptied for each subject, but subtopic_name is not, so only entries
            // for chapter names that come back again get replaced.
            chapter_name.clear();
            pDialog = new ProgressDialog(SyllabusActivity.this);
            pDialog.setMessage("loading  syllabus of   "
                    + name_array.get(inde));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("subject_id", pos));
            json = jsonParser.makeHttpRequest(URL, "POST", params);
            try {
                if ((json != null) && (json.optInt(TAG_SUCCESS) == 1)) {
                    jArray = json.optJSONArray("result");
                    String[] chap_name = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        List<String> array_list = new ArrayList<String>();
                        JSONObject jobj = jArray.optJSONObject(i);
                        chap_name[i] = jobj.optString("chapter_name");
                        chapter_name.add(chap_name[i]);
                        // A chapter without a topics key gets no map entry, only a group with no
                        // children from this code.
                        if (jobj.has("topics")) {

                            jArray_subtopic = jobj.optJSONArray("topics");
                            String[] subtopic = new String[jArray_subtopic
                                    .length()];
                            for (int j = 0; j < jArray_subtopic.length(); j++) {
                                // getString throws when a topic has no topic_name; the catch then
                                // stops parsing and the chapters read so far remain.
                                subtopic[j] = jArray_subtopic.optJSONObject(j)
                                        .getString("topic_name");
                                array_list.add(subtopic[j]);
                            }
                            // chapter_name.get(i) equals chap_name[i] only because the list was
                            // cleared before this loop.
                            subtopic_name.put(chapter_name.get(i), array_list);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // Any non-null response rebuilds the adapter, so a reply whose code is not 1 shows an
            // empty list.
            if (json != null) {
                adapter_syllabus = new syllabus_customAdapter(
                        SyllabusActivity.this, chapter_name, subtopic_name);
                lv.setAdapter(adapter_syllabus);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the home screen that matches the role, using the same role 5 split as
        // the subject source.
        if (role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }

}
