/*
 * Lists the chapters of a practice test so the user can pick some before starting it. Field
 * initializers take the chapter array from practicetest.jArray_practicetest when the activity is
 * built, and onCreate starts Getchapter, which copies each chapter's name and id into parallel
 * lists and hands the names to an OMROptionAdapter. Next opens Test only when selected_chap holds
 * at least one entry, and back returns to practicetest.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.OMROptionAdapter;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class chapter_practiceexam extends ABaseActivity implements View.OnClickListener {
	ListView lv_chapter;
	Button btn_next;
	JSONArray jasonarr = HomeActivity.jArray;
	/**
	 * Public static and filled in the same loop as chaptername_array, so position i in the list
	 * view matches id i.
	 */
	public static ArrayList<String> id_array = new ArrayList<String>();
	ArrayList<String> chaptername_array = new ArrayList<String>();
	OMROptionAdapter adapter;
	ProgressDialog pDialog;
	JSONparser jsonParser = new JSONparser();
	String api_home_key;
	private static final String TAG_SUCCESS = "code";
	private static final String TAG_MESSAGE = "message";
	/**
	 * Emptied in onCreate and again before loading, so picks from an earlier visit never reach the
	 * check on Next.
	 */
	public static ArrayList<String> selected_chap = new ArrayList<String>();
	/**
	 * Read once when the activity object is built, so it reflects practicetest.jArray_practicetest
	 * at that moment.
	 */
	JSONArray jarrray = practicetest.jArray_practicetest;
	String pos;
	int inde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapter_practicetest_2);

		api_home_key = Pref.getStringValue(chapter_practiceexam.this, getResources()
				.getString(R.string.api_key), "");
		setupStausBarAndTItle();
		setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Chapter (s)",
				(TextView) findViewById(R.id.toolbar_title));

		selected_chap.clear();

		lv_chapter = (ListView) findViewById(R.id.listView1_chaptername);
		btn_next = (Button) findViewById(R.id.button1_next);
		btn_next.setOnClickListener(this);
		new Getchapter().execute();

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), practicetest.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1_next:

			// With no selection, a toast is shown and the user stays on this screen.
			if (selected_chap.size() == 0) {

				Toast.makeText(getApplicationContext(), "Select Atlest one chapter...!!",
						Toast.LENGTH_SHORT).show();

			} else {
				Intent i = new Intent(getApplicationContext(), Test.class);
				startActivity(i);
				finish();
			}

			break;
		default:
			break;
		}
	}

	class Getchapter extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(chapter_practiceexam.this);
			pDialog.setMessage("loading chapters...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			id_array.clear();
			chaptername_array.clear();
			selected_chap.clear();
		}

		/**
		 * Collects chapter names and ids from the practice test array
		 * */
		protected String doInBackground(String... args) {
			String[] chaptername;
			String[] idss;
			String[] strsubjectname;
			String[] mediums;
			String[] standards;
			String[] sems;
			try {
				chaptername = new String[jarrray.length()];
				idss = new String[jarrray.length()];
				strsubjectname = new String[jarrray.length()];
				mediums = new String[jarrray.length()];
				standards = new String[jarrray.length()];
				sems = new String[jarrray.length()];
				// Missing keys give empty strings. A non-object element makes chapter null and
				// throws, and the catch keeps the chapters added before it. A null jarrray throws
				// at length(), which leaves both lists empty and the list view blank.
				for (int i = 0; i < jarrray.length(); i++) {
					JSONObject chapter = jarrray.optJSONObject(i);
					chaptername[i] = chapter.optString("chapter_name");
					idss[i] = chapter.optString("id");
					strsubjectname[i] = chapter.optString("subject_name");
					mediums[i] = chapter.optString("medium");
					standards[i] = chapter.optString("standard");
					sems[i] = chapter.optString("semester");

					chaptername_array.add(chaptername[i]);
					id_array.add(idss[i]);

				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute() {
			onPostExecute(null);
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();

			// Built on the UI thread after the loop has finished, so the adapter gets the complete
			// list of names.
			adapter = new OMROptionAdapter(chapter_practiceexam.this,
					chaptername_array);
			lv_chapter.setAdapter(adapter);
		}
	}

}
