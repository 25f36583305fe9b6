/*
 * Shows the logged-in user's notifications. onCreate reads the API key, user id and role from
 * preferences, sizes the header columns, and then starts GetNotification. That task posts the key
 * and user id to the message-list endpoint off the main thread and fills the shared description
 * and date lists from the result array. Back on the main thread, it either sends the user to
 * login, shows a no-data toast, or binds the lists to a NotificationListAdapter. The role read at
 * startup also decides which home screen the back button opens.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.NotificationListAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListActivity extends ABaseActivity
{

	/**
	 * Key of the response field whose value 1 marks a successful request.
	 */
	private static final String TAG_SUCCESS = "code";
	String api_home_key;
	int role;
	int user_id;
	JSONparser jsonParser = new JSONparser();
	JSONArray jasonarr;
	/**
	 * Filled by GetNotification together with notification_date, so index i of both lists belongs
	 * to the same message; both lists are handed to the adapter.
	 */
	ArrayList<String> notification_description= new ArrayList<String>();
	ArrayList<String> notification_date= new ArrayList<String>();
	ArrayList<Integer> notification_status= new ArrayList<Integer>();
	ListView listView;
	NotificationListAdapter notificationlistAdapter;
	int ManualHeight;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);


		setupStausBarAndTItle();
		Toolbar tool = (Toolbar)findViewById(R.id.toolbar) ;
		setupToolBar(tool,true,"Notification List",(TextView)findViewById(R.id.toolbar_title));

		// Missing preferences fall back to an empty key and to 0 for user id and role; role 0
		// matches no branch in onBackPressed.
		api_home_key=Pref.getStringValue(NotificationListActivity.this,getResources().getString(R.string.api_key),"");
		user_id=Pref.getIntValue(NotificationListActivity.this,getResources().getString(R.string.user_id),0);
		role=Pref.getIntValue(NotificationListActivity.this,getResources().getString(R.string.role_id),0);

		dynamicWidth();

		listView = (ListView) findViewById(R.id.listView_notification);
		
		new GetNotification().execute();

	}

	

	/**
	 * Splits the screen width among the three header columns. The serial number column gets a
	 * fixed 25dp, and what remains after subtracting twice that is halved between description and
	 * time. For example, a 1080px screen at density 3 gives 75px for the serial column and (1080 -
	 * 150) / 2 = 465px for each of the other two.
	 */
	public void dynamicWidth()
	{
		TextView txtSrNo=(TextView)findViewById(R.id.txtSrNo);
		TextView txtDescription=(TextView)findViewById(R.id.txtDescription);
		TextView txtTime=(TextView)findViewById(R.id.txtstartdate);

		Display screen = getWindowManager().getDefaultDisplay();
		int width=screen.getWidth();

		int width1=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25, getResources().getDisplayMetrics());
		int width3=width-(width1*2);


		LinearLayout.LayoutParams params;

		params=new LinearLayout.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSrNo.setLayoutParams(params);

		width3=width3/2;
		params=new LinearLayout.LayoutParams(width3, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtDescription.setLayoutParams(params);
		txtTime.setLayoutParams(params);

	}


	// To redirect  to home screen when back button pressed

	@Override
	public void onBackPressed() {
		// Each role value opens its own home screen and finishes this activity; any other value,
		// including the default 0, falls through, and since super is not called the back press
		// does nothing.
		if(role==2)
		{
		Intent intent = new Intent(getApplicationContext(),HomeActivityAdmin.class);
		startActivity(intent);
		finish();
		}
		else if(role==3)
		{
			Intent intent = new Intent(getApplicationContext(),HomeActivity_teacher.class);
			startActivity(intent);
			finish();
		}
		else if(role==5)
		{
			Intent intent = new Intent(getApplicationContext(),HomeActivityParent.class);
			startActivity(intent);
			finish();
		}
		else if(role==4)
		{
			Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			startActivity(intent);
			finish();
		}
		else if(role==6 || role==7)
		{
			Intent intent = new Intent(getApplicationContext(),HomeActivityNonTeachingStaff.class);
			startActivity(intent);
			finish();

		}
	}
	
	class GetNotification extends AsyncTask {

		JSONObject Ojson;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NotificationListActivity.this);
			pDialog.setMessage("Loading Data...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// Cleared before each load so that a rerun does not append duplicates; the two lists
			// must stay the same length for the adapter.
			notification_description.clear();
			notification_date.clear();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("api_key", api_home_key));
			param.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));

			Ojson = jsonParser.makeHttpRequest(API.get_all_message_list, "POST", param);


			try {
				// The result array is read only when code is 1; if "result" is absent, the null
				// array throws inside the try, the exception is printed, and the lists keep
				// whatever was added before it.
				if(Ojson!=null && Ojson.optInt(TAG_SUCCESS)==1)
				{
					jasonarr=Ojson.optJSONArray("result");
					for(int i=0;i<jasonarr.length();i++){ 
						JSONObject obj=jasonarr.optJSONObject(i); 

						notification_description.add(obj.optString("message"));
						notification_date.add(Utils.parseDateToddMMyyyywithoutTime(obj.optString("time")));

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
			if (Ojson != null) {
				
				// Matches on the whole response text rather than a single field, so these phrases
				// anywhere in the JSON choose the branch; a null response only dismisses the
				// dialog.
				if (Ojson.toString().contains("Unauthorized Access")) {
					Intent is = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(is);
					finish();
				}
				else if(Ojson.toString().contains("Sorry No Data Found"))
				{
					Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
				}
				else
				{
					notificationlistAdapter = new NotificationListAdapter(
							NotificationListActivity.this,notification_description,notification_date);
					listView.setAdapter(notificationlistAdapter);
					Display screen = getWindowManager().getDefaultDisplay();
					int width=screen.getWidth();
					int height=screen.getHeight();
					// Landscape uses half the width and portrait a third of the height, so
					// 1920x1080 gives 960 and 1080x1920 gives 640.
					if(width>height)
					{
						ManualHeight = width/2;
					}
					else
					{
						ManualHeight=height/3;
					}

				}
			}
		}
	}

}
