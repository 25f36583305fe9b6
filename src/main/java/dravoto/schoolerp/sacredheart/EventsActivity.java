/*
 * Shows the school events for the signed-in user and the details of the chosen event. onCreate
 * reads the stored API key and role, then GetEvents posts to the events endpoint and fills the
 * spinner from parallel name and id lists. Choosing a spinner entry stores its id in pos and
 * starts GetEventdetail, which posts that id, refills five parallel detail lists and binds them to
 * the list view. Tapping a detail row opens a dialog built from the same lists, with a link that
 * passes the row's image path on to ImageViewerActivity. Back navigation picks a home screen by
 * role number.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.EventDetailAdapter;
import dravoto.schoolerp.sacredheart.adapter.EventListAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventsActivity extends ABaseActivity {
    
    Spinner spinner_event;
    ProgressDialog pDialog;
    ListView l_eventdetail;
    int inde;
    TextView tv_event;
    View divider;
    /**
     * JSON key whose integer value decides success: both tasks parse the result array only when it
     * equals 1, and read nothing from the reply otherwise.
     */
    private static final String TAG_SUCCESS = "code";
    
    /**
     * Read once in onCreate from preferences and sent as api_key by both requests; role_id also
     * decides whether child_id is sent and where back press goes.
     */
    String api_home_key;
    int role_id;
    
    JSONparser jsonParser = new JSONparser();
    JSONArray jasonarr, jArray_event = new JSONArray();
    /**
     * Parallel lists indexed by spinner position. Index 0 always holds the "Select Event"
     * placeholder and an empty id, so server event i sits at index i + 1 in both.
     */
    ArrayList<String> name_array = new ArrayList<String>();
    ArrayList<String> id_array = new ArrayList<String>();
    /**
     * Per-event detail lists filled in step by GetEventdetail; entry k of each belongs to row k of
     * the detail list view and of its item dialog.
     */
    ArrayList<String> eventdate = new ArrayList<String>();
    ArrayList<String> eventend = new ArrayList<String>();
    ArrayList<String> eventtitle = new ArrayList<String>();
    ArrayList<String> eventdetail = new ArrayList<String>();
    ArrayList<String> eventimagepath = new ArrayList<String>();
    
    /**
     * Id of the current spinner choice; it is set on the main thread before GetEventdetail starts,
     * and read by that task's worker.
     */
    String pos;
    
    EventDetailAdapter adpter_detail;
    
    EventListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Event", (TextView) findViewById(R.id.toolbar_title));
        // With nothing stored these default to an empty key and role 0. Role 0 sends no child_id
        // and makes back press do nothing.
        api_home_key = Pref.getStringValue(EventsActivity.this, EventsActivity.this.getResources()
                .getString(R.string.api_key), "");
        role_id = Pref.getIntValue(EventsActivity.this, EventsActivity.this.getResources().getString(
                R.string.role_id), 0);
        spinner_event = (Spinner) findViewById(R.id.spinner1);
        l_eventdetail = (ListView) findViewById(R.id.listView_eventdetail);
        tv_event = (TextView) findViewById(R.id.textView_eventname);
        // The event label and divider stay hidden until the first spinner selection shows them.
        tv_event.setVisibility(View.GONE);
        divider = (View) findViewById(R.id.view1);
        divider.setVisibility(View.GONE);
        
        new GetEvents().execute();
    }
  
    @Override
    public void onBackPressed() {
        // Each known role (3, 5, 2, 4) opens its own home screen and closes this one. Any other
        // role value falls through every branch, and since super is not called, back press then
        // has no effect.
        if (role_id == 3) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
            startActivity(intent);
            finish();
        } else if (role_id == 5) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role_id == 2) {
            Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
            startActivity(intent);
            finish();
        } else if (role_id == 4) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * Loads the event names for the spinner. Results land in name_array and id_array, which
     * onPostExecute hands to the adapter.
     */
    class GetEvents extends AsyncTask {
        
        JSONObject json;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EventsActivity.this);
            pDialog.setMessage("Loading EventsActivity...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing and reseeding on the main thread stops a rerun from appending to old
            // entries and keeps the placeholder at index 0.
            name_array.clear();
            id_array.clear();
            name_array.add("Select Event");
            id_array.add("");
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
            // Only parents (role 5) send a child, taken from HomeActivityParent.CHILD_SELECT_ID.
            if (role_id == 5) {
                nameValuePairs.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
            }
            nameValuePairs.add(new BasicNameValuePair("offset", "9999"));
            json = jsonParser.makeHttpRequest(API.urL_events, "POST", nameValuePairs);
            try {
                if (json != null) {
                    // With code 1, each object in the result array adds its event_name and id at
                    // the same index. optString yields an empty string for a missing key, so the
                    // two lists keep the same length.
                    if (json.optInt(TAG_SUCCESS) == 1) {
                        jasonarr = json.optJSONArray("result");
                        for (int i = 0; i < jasonarr.length(); i++) {
                            JSONObject jobj = jasonarr.optJSONObject(i);
                            String event_name = jobj.optString("event_name");
                            String event_id = jobj.optString("id");
                            
                            name_array.add(event_name);
                            id_array.add(event_id);
                        }
                        
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(final Object result) {
            pDialog.dismiss();
            if (json != null) {
                // The outcome is chosen by text search over the whole reply. "Unauthorized Access"
                // anywhere sends the user to login and ends this screen, and "Sorry No Data Found"
                // only shows a toast. Anything else, including a code other than 1, binds the
                // spinner to whatever the lists hold.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent nextScreen = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(nextScreen);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    
                    // Once the adapter is set, the spinner reports its initial selection at
                    // position 0 through onItemSelected, so a detail request for the placeholder
                    // runs without any user action.
                    adapter = new EventListAdapter(EventsActivity.this, name_array);
                    spinner_event.setAdapter(adapter);
                    spinner_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            tv_event.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);
                            tv_event.setText(name_array.get(arg2));
                            inde = arg2;
                            // Position arg2 indexes id_array directly. Picking the third server
                            // event (arg2 = 3) gives id_array.get(3), while the placeholder at 0
                            // gives an empty id.
                            pos = id_array.get(arg2);
                            
                            // Each selection starts a new task, and each task clears the shared
                            // detail lists in onPreExecute before its worker refills them.
                            new GetEventdetail().execute();
                            
                        }
                        
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Loads the details for the event id in pos and binds them to the list view, with a click
     * handler for each row.
     */
    class GetEventdetail extends AsyncTask {
        JSONObject json;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All five detail lists are cleared together because the adapter and the item dialog
            // read them by the same position. They must always have equal length and order. The
            // list view lets go of its adapter first, so the refill on the worker thread changes
            // no rows that it shows.
            l_eventdetail.setAdapter(null);
            eventdate.clear();
            eventend.clear();
            eventtitle.clear();
            eventdetail.clear();
            eventimagepath.clear();
            pDialog = new ProgressDialog(EventsActivity.this);
            pDialog.setMessage("Loading Event Detail...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                // An empty pos, which comes from the placeholder entry, sends only api_key with no
                // event_id.
                if (!pos.equalsIgnoreCase("")) {
                    nameValuePairs.add(new BasicNameValuePair("event_id", pos));
                }
                json = jsonParser.makeHttpRequest(API.urL_events_data, "POST", nameValuePairs);
                try {
                    if (json != null) {
                        if (json.optInt(TAG_SUCCESS) == 1) {
                            jArray_event = json.optJSONArray("result");
                            for (int i = 0; i < jArray_event.length(); i++) {
                                JSONObject jobj = jArray_event.optJSONObject(i);
                                String event_title = jobj.optString("event_title");
                                String event_detail = jobj.optString("event_detail");
                                String event_date = jobj.optString("event_date");
                                String event_end = jobj.optString("event_end_date");
                                String img = jobj.optString("file");
                                
                                // Both dates pass through Utils.parseDateToddMMyyyy before they
                                // are stored; the title, detail text and file path are kept as
                                // received.
                                eventdate.add(Utils.parseDateToddMMyyyy(event_date));
                                eventend.add(Utils.parseDateToddMMyyyy(event_end));
                                eventtitle.add(event_title);
                                eventdetail.add(event_detail);
                                // The image path list is not given to the adapter; only the click
                                // dialog reads it, by the same index.
                                eventimagepath.add(img);
                                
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
        protected void onPostExecute(final Object result) {
            pDialog.dismiss();
            if (json != null) {
                // Uses the same text checks as GetEvents. A no-data reply shows a toast and leaves
                // the list empty, since onPreExecute already removed its adapter.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent nextScreen = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(nextScreen);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter receives four of the five lists in this order: start date, end
                    // date, title, detail.
                    adpter_detail = new EventDetailAdapter(EventsActivity.this, eventdate, eventend, eventtitle, eventdetail);
                    l_eventdetail.setAdapter(adpter_detail);
                    l_eventdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(EventsActivity.this, R.style.CustomDialog);
                            LayoutInflater inflate = getLayoutInflater();
                            View convertView = inflate.inflate(R.layout.dialog_event, null);
                            builder.setView(convertView);
                            // The dialog is shown before its fields are filled. This works because
                            // convertView is the inflated view the dialog displays, so the later
                            // setText calls appear in it.
                            builder.create().show();
                            
                            TextView tv_title = (TextView) convertView.findViewById(R.id.txtTitle);
                            TextView tv_desc = (TextView) convertView.findViewById(R.id.txteventDesc);
                            TextView tv_date = (TextView) convertView.findViewById(R.id.txteventdate);
                            TextView tv_enddate = (TextView) convertView.findViewById(R.id.txteventenddate);
                            TextView tv_view = (TextView) convertView.findViewById(R.id.tv_view);
                            
                            tv_title.setText(eventtitle.get(position));
                            // The detail text is decoded twice. The inner fromHtml turns entities
                            // into markup text and the outer one renders it, so
                            // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then a bold "Hi".
                            tv_desc.setText(Html.fromHtml(Html.fromHtml(eventdetail.get(position)).toString()));
                            tv_date.setText(eventdate.get(position));
                            tv_enddate.setText(eventend.get(position));
                            tv_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    
                                    // position is final, so this later click reads the same row's
                                    // image path, which is passed as the "image" extra.
                                    startActivity(new Intent(EventsActivity.this, ImageViewerActivity.class).putExtra("image", eventimagepath.get(position)));
                                    
                                }
                            });
                            
                        }
                    });
                }
                
            }
        }
    }
}
