/*
 * Shows the signed-in user's study materials as a list and opens or downloads each file on demand.
 * GetMaterial posts the stored API key, fills six static parallel lists from the JSON result and
 * binds them to the list view. filedownload either opens a file already marked in check or starts
 * DownloadFileFromURL, which saves it under the school_app/material folder, marks it and rebuilds
 * the adapter. The static ListView, progress dialog, root path and context are set by onCreate and
 * GetMaterial, and filedownload and the download task depend on them being set first.
 */
package dravoto.schoolerp.sacredheart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.Utils.Utils;
import dravoto.schoolerp.sacredheart.adapter.studymaterial_customAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;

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

public class Study_material extends ABaseActivity {
	private static String URL;
	static ListView l_material;
	/**
	 * Each of these static lists holds one entry per material at the same index, all appended
	 * together by GetMaterial, so row n of the list maps to desc, chap_name, submmitedby and
	 * filepath at n.
	 */
	static ArrayList<String> material_list = new ArrayList<String>();
	static ArrayList<String> date = new ArrayList<String>();
	static ArrayList<String> filepath = new ArrayList<String>();
	/**
	 * Created by GetMaterial and later reused by DownloadFileFromURL as a horizontal bar, so a
	 * download needs GetMaterial to have run on this screen first.
	 */
	static ProgressDialog pDialog;
	static ProgressDialog pDialog_1;
	JSONparser jsonParser;
	String api_home_key;
	private final String TAG_SUCCESS = "code";
	JSONArray jasonarr;
	static ArrayList<String> desc = new ArrayList<String>();
	/**
	 * Maps a file URL to true once that file is in the material folder; only true is ever stored,
	 * and being static it lasts for the process across new instances of this screen.
	 */
	public static HashMap<String, Boolean> check = new HashMap<String, Boolean>();
	static studymaterial_customAdapter adapter_study;
	static ArrayList<String> chap_name = new ArrayList<String>();
	static ArrayList<String> submmitedby = new ArrayList<String>();
	static Context mContext;
	public static boolean filecheck = false;
	static String Rootpath;
	static String pdfPath;

	public Study_material() {
		jsonParser = new JSONparser();
	}

	/**
	 * Static entry point for a tapped file URL, so it can be reached without an activity instance;
	 * it relies on mContext and Rootpath from onCreate.
	 */
	public static void filedownload(final String filepath) {

		// A URL is put into check once its file is on disk in full, so a tap after a failed
		// download starts a new one.
		if (check.containsKey(filepath)) {

			if (check.get(filepath)) {

				// A URL containing .pdf anywhere goes to the PDF viewer, and the local path is
				// rebuilt exactly as the download built it: a URL ending in /files/notes.pdf gives
				// filename notes, extension .pdf and Rootpath/school_app/material/notes.pdf.
				if (filepath.contains(".pdf")) {
					Intent i = new Intent(mContext, PDFViewerActivity.class);
					String filename = filepath.substring(
							filepath.lastIndexOf('/') + 1,
							filepath.lastIndexOf('.'));
					String extension = filepath.substring(filepath
							.lastIndexOf("."));
					File file = new File(Rootpath + "/school_app/material/"
							+ filename + extension);
					pdfPath = file.getAbsolutePath();
					i.putExtra("filename", pdfPath);
					i.putExtra("activity", "Study_material");
					mContext.startActivity(i);
				} else {

					// The substring keeps the leading slash, so a URL ending in /img/photo.jpg
					// passes /photo.jpg as the name.
					String substr = filepath.substring(filepath.lastIndexOf("/"));

					Intent intent = new Intent(mContext, CircularImageViewActivity.class);
					intent.putExtra("name", substr);
					intent.putExtra("activity", "Study_material");
					mContext.startActivity(intent);

				}

			}
		} else {
			new DownloadFileFromURL().execute(filepath);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE blocks screenshots and keeps this window's content out of the recent-apps
		// preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.study_material);
		// Held statically so filedownload and the static download task can start activities and
		// build adapters with it.
		mContext = this;

		// A permit-all thread policy stops StrictMode from flagging disk or network work done on
		// the UI thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setupStausBarAndTItle();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbox_title = (TextView)findViewById(R.id.toolbar_title);
		setupToolBar(toolbar ,true,"Study Material",toolbox_title);
		api_home_key = Pref.getStringValue(Study_material.this,
				getResources().getString(R.string.api_key), "");
		l_material = (ListView) findViewById(R.id.listView_studymaterial);
		new GetMaterial().execute();
		l_material
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						onLongListItemClick(view, position, id);
						// Returning false leaves the long press unconsumed, so the context menu
						// registered for the list can still react to it.
						return false;
					}

					private void onLongListItemClick(View v, int pos, long id) {
						// Reads the three lists at the pressed position, which stay aligned with
						// the rows because GetMaterial fills them together.
						showhintdialog(
								Study_material.this,
								"Material Detail",
								"Detail\t:\t"
										+ desc.get(pos)
										+ "\n\nChapter\t:\t"
										+ chap_name.get(pos)
										+ "\n\nSubmmited by\t:\t"
										+ submmitedby.get(pos), false);
					}
				});

		// Rootpath must be set here before any download, and school_app is created now because the
		// download task's mkdir makes only the last folder level.
		Rootpath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).toString();
		if (!new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/school_app").exists()) {
			new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/school_app").mkdir();
		}

	}

	/**
	 * Builds a non-cancelable dialog, so only the OK button closes it; the Boolean argument is not
	 * read.
	 */
	public void showhintdialog(Context mcontext, String title, String subtitle,
			Boolean aBoolean) {

		final AlertDialog alertDialog_finish = new AlertDialog.Builder(
				mcontext).create();
		alertDialog_finish.setTitle(title);
		alertDialog_finish.setMessage(subtitle);
		alertDialog_finish.setCancelable(false);

		alertDialog_finish.setButton2("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						alertDialog_finish.cancel();

					}
				});

		alertDialog_finish.show();
	}

	/**
	 * Loads the material list for the stored API key and rebinds the list view; opening the screen
	 * runs it once.
	 */
	class GetMaterial extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Study_material.this);
			pDialog.setMessage("Loading Materials...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			// The lists are static and outlive the activity, so they are emptied first or a
			// reopened screen would show each material twice.
			desc.clear();
			filepath.clear();
			date.clear();
			chap_name.clear();
			submmitedby.clear();
			material_list.clear();

		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("api_key", api_home_key));
			params.add(new BasicNameValuePair("offset", "9999"));
			json = jsonParser.makeHttpRequest(API.urL_studymaterial, "POST",
					params);

			try {
				// Only a response whose code is 1 adds rows; any other response leaves the
				// just-cleared lists empty.
				if ((json != null) && (json.optInt(TAG_SUCCESS) == 1)) {
					jasonarr = json.optJSONArray("result");
					for (int i = 0; i < jasonarr.length(); i++) {
						JSONObject jobj = jasonarr.optJSONObject(i);
						desc.add(jobj.optString("description"));
						filepath.add(jobj.optString("file"));
						date.add(Utils.parseDateToddMMyyyy(jobj.optString("submit_date")));
						chap_name.add(jobj.optString("chapter_name"));
						submmitedby.add(jobj.optString("submitted_by"));
						material_list.add(jobj.optString("subject_name"));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {

			// The response text is matched for known server messages: an unauthorized reply sends
			// the user to login and ends this screen, and a null response shows nothing beyond
			// closing the dialog.
			pDialog.dismiss();
			if (json != null) {
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					pDialog.dismiss();
					adapter_study = new studymaterial_customAdapter(
							Study_material.this, chap_name, material_list,
							date, desc, filepath);
					l_material.setAdapter(adapter_study);
					// Registration lets a long press on a row also raise a context menu for the
					// list.
					registerForContextMenu(l_material);
				}
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}



	/**
	 * Static task that fetches one file URL into the material folder, showing progress in the
	 * shared dialog and refreshing the list when done.
	 */
	static class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog GetMaterial created rather than making a new one, switching it to
			// a 0 to 100 horizontal bar.
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			File f = null;
			try {
				URL url = new URL(f_url[0]);
				String filename = f_url[0].substring(
						f_url[0].lastIndexOf('/') + 1, f_url[0].lastIndexOf('.'));
				String extension = f_url[0].substring(f_url[0].lastIndexOf("."));

				// mkdir creates only this last level, which works because onCreate has already
				// made school_app.
				File file = new File(Rootpath + "/school_app/material/");
				if (!file.exists()) {
					file.mkdir();
				}
				f = new File(Rootpath + "/school_app/material/" + filename
						+ extension);
				// An existing file is never downloaded again; either way the URL is marked once
				// the file is on disk.
				if (!f.exists()) {
					f.createNewFile();
					URLConnection connection = url.openConnection();
					connection.connect();
					// The content length scales each progress step; after 512 of 2048 bytes the
					// bar shows 512 * 100 / 2048 = 25.
					int lenghtOfFile = connection.getContentLength();

					InputStream input = new BufferedInputStream(
							url.openStream(), 8192);
					OutputStream output = new FileOutputStream(f);

					byte data[] = new byte[1024];
					long total = 0;
					while ((count = input.read(data)) != -1) {
						total += count;
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				}
				filecheck = true;
				check.put(f_url[0], filecheck);
			} catch (Exception e) {
				// A failed transfer leaves no partial file to open.
				if (f != null) {
					f.delete();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// Builds a new adapter over the same static lists so the rows are drawn again after
			// the file is saved.
			adapter_study = new studymaterial_customAdapter((Activity) mContext, chap_name,
					material_list, date, desc, filepath);
			l_material.setAdapter(adapter_study);
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens HomeActivity and finishes this screen instead of returning to whatever
		// came before.
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}

}
