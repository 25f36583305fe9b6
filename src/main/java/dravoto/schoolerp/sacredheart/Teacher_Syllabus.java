/*
 * Lets a teacher pick a standard and a semester, then a subject, and shows that subject's chapters
 * with their topics in an expandable list. The standard and semester choices come from JSON arrays
 * already held by HomeActivity_teacher, while subjects and the syllabus are fetched by POST
 * requests that carry the saved API key. The tasks run as a chain: Getstandard fills the standard
 * spinner and then starts Getsemester. Picking a standard, or a semester once a standard is
 * picked, runs Getsubject, and picking a real subject runs GetSyllabus. Each spinner's name list
 * keeps a placeholder at index 0 and stays index-aligned with its id list.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.syllabus_customAdapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_div_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sem_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_std_Adapter;
import dravoto.schoolerp.sacredheart.adapter.teacherattend_sub_Adapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_Syllabus extends ABaseActivity {
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * These are copied once from HomeActivity_teacher when this class is first loaded, so later
     * reassignments there are not seen here.
     */
    static String user = HomeActivity_teacher.user;
    static String pass = HomeActivity_teacher.pass;
    static String school = HomeActivity_teacher.school;
    static boolean Tea_HomeWork;
    /**
     * Holds the last parsed "result" array; Getsubject and GetSyllabus both overwrite it, and
     * because it is static every instance shares it.
     */
    static JSONArray jArray;
    static JSONArray jArrayHomework;
    /**
     * Ids of the current standard, subject and semester selections; i_std and i_sem are the two
     * values that Getsubject posts.
     */
    static String i_std, i_sub, i_sem;
    /**
     * Endpoint for GetSyllabus, set to API.url_syllabus just before each syllabus load.
     */
    private static String URL;
    Spinner spinner_std, spinner_sem, spinner_sub;
    /**
     * Each name list pairs with the id list below it by index, so Stnd_array.get(i) is the name
     * whose id is idstd_array.get(i).
     */
    ArrayList<String> Stnd_array = new ArrayList<String>();
    ArrayList<String> idstd_array = new ArrayList<String>();
    ArrayList<String> Sem_array = new ArrayList<String>();
    ArrayList<String> idsem_array = new ArrayList<String>();
    ArrayList<String> Div_array = new ArrayList<String>();
    ArrayList<String> iddiv_array = new ArrayList<String>();
    ArrayList<String> Sub_array = new ArrayList<String>();
    ArrayList<String> idsub_array = new ArrayList<String>();
    /**
     * Taken from HomeActivity_teacher when the activity object is built; Getstandard and
     * Getsemester read only these copies.
     */
    JSONArray jArray_std = HomeActivity_teacher.jArray_std;
    JSONArray jArray_sem = HomeActivity_teacher.JArray_sem;
    JSONArray jArray_div = HomeActivity_teacher.JArray_div;
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    /**
     * One dialog field is shared by all tasks, so a dismiss acts on whichever dialog was stored
     * last, including one opened by another task.
     */
    ProgressDialog pDialog;
    teacherattend_std_Adapter adapter1;
    teacherattend_sem_Adapter adapter2;
    teacherattend_div_Adapter adapter3;
    teacherattend_sub_Adapter adapter4;
    int dsta,inde, dsem, ddiv, dsub;
    /**
     * Placeholder texts; the listeners compare the current selection with these literals to tell a
     * real choice from the prompt.
     */
    String s_std = "Standard";
    String s_sem = "Semester";
    String s_sub = "Select Subject";
    String pos,api_home_key;
    syllabus_customAdapter adapter_syllabus;
    ExpandableListView lv;
    /**
     * Group list for the syllabus adapter. subtopic_name maps each chapter name to its topic
     * names, so two chapters with the same name share one entry and the later one wins.
     */
    ArrayList<String> chapter_name = new ArrayList<String>();
    ArrayList<String> name_array = new ArrayList<String>();
    ArrayList<String> id_array = new ArrayList<String>();
    HashMap<String, List<String>> subtopic_name = new HashMap<String, List<String>>();;
    JSONArray jArray_subtopic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachergetsubject);
        initContent();
    }

    /**
     * Binds the views, reads the saved API key, hides the subject spinner until a standard is
     * picked and starts the standard load; the listeners set below drive every later request.
     */
    public void initContent() {
        spinner_std = (Spinner)findViewById(R.id.spinSelectSubject);
        spinner_sem = (Spinner)findViewById(R.id.spinSelectMonth);
        spinner_sub = (Spinner)findViewById(R.id.spinner1);
        lv = (ExpandableListView)findViewById(R.id.expandableListView1);
        setupStausBarAndTItle();
        setupToolBar((Toolbar)findViewById(R.id.toolbar),true, "Syllabus",
                (TextView)findViewById(R.id.toolbar_title));

        api_home_key= Pref.getStringValue(this, getResources().getString(R.string.api_key),"");
        Pref.getIntValue(this, getResources().getString(R.string.role_id),0);
        spinner_sub.setVisibility(View.GONE);
        // Starts the chain: Getstandard in turn starts Getsemester, so the semester spinner is
        // filled only after the standard spinner.
        new Getstandard().execute();
        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "Standard" placeholder with an empty id, so picking index 2 gives
                // the second entry of jArray_std. A selection that lands on the placeholder skips
                // the subject load.
                s_std = Stnd_array.get(i);
                i_std = idstd_array.get(i);
                dsta = i;
                if (!s_std.equals("Standard")) {
                    spinner_sub.setVisibility(View.VISIBLE);
                    new Getsubject().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinner_sem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the standard is checked, so a semester change reloads subjects once a
                // standard is chosen, even while the semester is still the placeholder with an
                // empty id.
                s_sem = Sem_array.get(i);
                i_sem = idsem_array.get(i);
                dsem = i;
                if (!s_std.equals("Standard")) {
                    spinner_sub.setVisibility(View.VISIBLE);
                    new Getsubject().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner_sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "Select Subject" placeholder with id "0". Any other pick stores
                // the subject id in pos and its index in inde, then loads that subject's syllabus.
                s_sub = Sub_array.get(i);
                i_sub = idsub_array.get(i);
                dsub = i;
                if(!s_sub.equals("Select Subject")) {
                    inde=i;
                    pos=idsub_array.get(i);
                    URL= API.url_syllabus;
                    GetSyllabus test = new GetSyllabus();
                    test.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, final View v, int groupPosition, long id) {
                return false;
            }
        });

        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false reports the child click as not handled.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the teacher home screen and finishes this one, instead of returning through
        // the back stack.
        Intent o = new Intent(getApplicationContext(),
                HomeActivity_teacher.class);
        startActivity(o);
        finish();
    }

    /**
     * Loads the chapters and topics for the subject id in pos from URL and shows them in lv. It
     * needs pos, inde and URL, which the subject listener sets before starting it.
     */
    class GetSyllabus extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the chapter list is emptied; subtopic_name keeps its entries across loads. The
            // list lets go of its adapter first, as both are filled in the background.
            lv.setAdapter((ExpandableListAdapter) null);
            chapter_name.clear();
            pDialog = new ProgressDialog(Teacher_Syllabus.this);
            // Shows the selected subject's id, taken from idsub_array at the index saved in inde.
            pDialog.setMessage("Loading syllabus of "+idsub_array.get(inde));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected Object doInBackground(Object[] objects) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request carries the saved API key and the subject id, and the response is used
            // only when its "code" is 1.
            params.add(new BasicNameValuePair("api_key",api_home_key));
            params.add(new BasicNameValuePair("subject_id", pos));
            json = jsonParser.makeHttpRequest(URL, "POST",
                    params);

            try {
                if (json != null) {
                    final int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        // Each result entry is a chapter with "chapter_name" and an optional
                        // "topics" array of objects holding "topic_name"; a chapter with no
                        // "topics" key adds no new map entry.
                        jArray = json.optJSONArray("result");
                        String[] chap_name = new String[jArray.length()];
                        for (int i = 0; i < jArray.length(); i++) {
                            ArrayList<String> subtopic_name_ans= new ArrayList<>();
                            JSONObject jObj = jArray.optJSONObject(i);
                            chap_name[i] = jObj.optString("chapter_name");
                            chapter_name.add(chap_name[i]);
                            if(jObj.has("topics"))
                            {
                                jArray_subtopic=jObj.optJSONArray("topics");
                                String[] subtopic = new String[jArray_subtopic.length()];
                                for (int j = 0; j < jArray_subtopic.length(); j++) {

                                    JSONObject jObj1 = jArray_subtopic.optJSONObject(j);
                                    // getString throws if "topic_name" is absent, and the catch
                                    // below then ends parsing while keeping the chapters added so
                                    // far.
                                    subtopic[j] = jObj1.getString("topic_name");
                                    subtopic_name_ans.add(subtopic[j]);
                                }
                                // chapter_name.get(i) equals chap_name[i] here because the list
                                // was emptied in onPreExecute and one name is appended per entry.
                                subtopic_name.put(chapter_name.get(i), subtopic_name_ans);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();

            // Runs on the UI thread after the background work; the list shows the lists again.
            adapter_syllabus = new syllabus_customAdapter(Teacher_Syllabus.this, chapter_name,subtopic_name);
            lv.setAdapter(adapter_syllabus);
        }
    }

    /**
     * Fetches the subjects for the chosen standard and semester ids and fills spinner_sub. It runs
     * again on every standard or semester change and rebuilds both subject lists from scratch.
     */
    class Getsubject extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sub_array.clear();
            idsub_array.clear();
            // The placeholder with id "0" keeps index 0 aligned across Sub_array and idsub_array,
            // so a spinner index maps straight to its subject id.
            Sub_array.add("Select Subject");
            idsub_array.add(String.valueOf(0));
            pDialog = new ProgressDialog(Teacher_Syllabus.this);
            pDialog.setMessage("Loading Subjects...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key",api_home_key));
                params.add(new BasicNameValuePair("standard_id", i_std));
                params.add(new BasicNameValuePair("semester_id", i_sem));
                json = jsonParser.makeHttpRequest(
                        API.urL_subject, "POST", params);

                try {
                    if (json != null) {
                        final int success = json.optInt(TAG_SUCCESS);
                        if (success == 1) {
                            // Each result entry gives "id" and "subject_name", appended in order
                            // after the placeholder, so three subjects give lists of size four.
                            jArray = json.optJSONArray("result");
                            String[] ids = new String[jArray.length()];
                            String[] Medium = new String[jArray.length()];
                            String[] Subject = new String[jArray.length()];
                            String[] std = new String[jArray.length()];
                            String[] sem = new String[jArray.length()];
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObj = jArray.optJSONObject(i);
                                ids[i] = jObj.optString("id");
                                idsub_array.add(ids[i]);
                                Subject[i] = jObj.optString("subject_name");
                                Sub_array.add(Subject[i]);
                                Medium[i] = jObj.optString("medium");
                                std[i] = jObj.optString("standard");
                                sem[i] = jObj.optString("semester");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception r) {
                r.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            pDialog.dismiss();

            adapter4 = new teacherattend_sub_Adapter(Teacher_Syllabus.this,
                    Sub_array);
            // If the selection lands on index 0, the subject listener skips it because that is the
            // placeholder.
            spinner_sub.setAdapter(adapter4);
        }
    }

    /**
     * Fills the semester spinner from jArray_sem without any request. It shows no dialog of its
     * own and is started only from Getstandard.onPostExecute.
     */
    class Getsemester extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Sem_array.clear();
            idsem_array.clear();
            Sem_array.add("Semester");
            // The empty id pairs with the "Semester" placeholder so the indexes stay aligned.
            idsem_array.add("");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // A null jArray_sem leaves only the placeholder in the spinner.
                if (jArray_sem != null) {
                    String[] ID = new String[jArray_sem.length()];
                    String[] semester_name = new String[jArray_sem.length()];
                    for (int j2 = 0; j2 < jArray_sem.length(); j2++) {
                        JSONObject jObj = jArray_sem.optJSONObject(j2);
                        ID[j2] = jObj.optString("id");
                        semester_name[j2] = jObj.optString("semester");
                        Sem_array.add(semester_name[j2]);
                        idsem_array.add(ID[j2]);
                    }
                }
            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismisses the dialog that Getstandard opened, since this task never creates one;
            // this relies on being started from Getstandard.
            pDialog.dismiss();

            adapter2 = new teacherattend_sem_Adapter(Teacher_Syllabus.this,
                    Sem_array);
            spinner_sem.setAdapter(adapter2);
        }
    }

    /**
     * Fills the standard spinner from jArray_std and then starts Getsemester. It opens the
     * "Loading data..." dialog that Getsemester later closes.
     */
    class Getstandard extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Stnd_array.clear();
            idstd_array.clear();
            Stnd_array.add("Standard");
            idstd_array.add("");
            pDialog = new ProgressDialog(Teacher_Syllabus.this);
            pDialog.setMessage("Loading data...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected Object doInBackground(Object[] objects) {

            try {

                // If jArray_std is null, this line throws before any entry is added, the catch
                // lets the task finish, and the spinner shows only the placeholder.
                Log.e("jArray!!!!!!!!!!!!!", "" + jArray_std.toString() + "jArray");
                String[] id = new String[jArray_std.length()];
                String[] standard_name = new String[jArray_std.length()];
                for (int i = 0; i < jArray_std.length(); i++) {
                    JSONObject jObj = jArray_std.optJSONObject(i);
                    // Each entry supplies "id" and "standard"; optString gives "" for a missing
                    // key, so a bad entry still adds an aligned pair.
                    id[i] = jObj.optString("id");
                    standard_name[i] = jObj.optString("standard");
                    Stnd_array.add(standard_name[i]);
                    idstd_array.add(id[i]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, so the spinner gets the filled list, and Getsemester starts
            // only now, which keeps the two loads in sequence.
            adapter1 = new teacherattend_std_Adapter(Teacher_Syllabus.this,
                    Stnd_array);
            spinner_std.setAdapter(adapter1);
            new Getsemester().execute();
        }
    }
}
