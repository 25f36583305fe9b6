/*
 * Lists photo albums in a grid and opens one when it is tapped. onCreate reads the API key and
 * role, starts GetGallaryAlbum and shows the progress bar in place of the grid. The task posts the
 * key, the child id for role 5 and an offset, then fills parallel lists of album ids, names and
 * cover images. onPostExecute binds names and covers to AlbumAdapter and passes the tapped album's
 * id to PhotoAlbumActivity. Back, or the toolbar's up arrow, goes to the home screen for the
 * user's role.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.CreateAlbumActivity;
import dravoto.schoolerp.sacredheart.HomeActivity;
import dravoto.schoolerp.sacredheart.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.sacredheart.HomeActivity_teacher;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.PhotoAlbumActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.AlbumAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryAlbumActivity extends ABaseActivity {

	String api_home_key;
	int role_id;
	JSONparser jsonParser = new JSONparser();
	GridView gridViewPhoto;
	ProgressBar progressBar1;

	String INTERNET = "Check Internet Connection";

	/**
	 * The id, name and cover lists are filled in the same loop, so index i of each belongs to the
	 * same album. The grid position is later used to look up the id.
	 */
	ArrayList<String> Photo_AlbumName = new ArrayList<>();
	ArrayList<String> Photo_AlbumId = new ArrayList<>();
	public static ArrayList<String> Photo_ID = new ArrayList<>();
	public static ArrayList<String> Photo_URL = new ArrayList<>();
	public static ArrayList<String> Photothumb_URL = new ArrayList<>();
	ArrayList<String> Photo_AlbumCover = new ArrayList<>();

	static String CLIckID;

	private static final String TAG_SUCCESS = "code";

	AlbumAdapter fbadp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		final Toolbar toolbar =  findViewById(R.id.toolbar);
		final TextView toolbar_title =  findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		toolbar_title.setText("Gallery Album");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		api_home_key = Pref.getStringValue(GalleryAlbumActivity.this, getResources().getString(R.string.api_key), "");
		role_id = Pref.getIntValue(GalleryAlbumActivity.this, getResources().getString(R.string.role_id), 0);

		gridViewPhoto = findViewById(R.id.gridView1);
		progressBar1 = findViewById(R.id.progressBar1);
		if (role_id == 2) { // the admin's way to CreateAlbumActivity, which nothing else opens
			findViewById(R.id.createalbum).setVisibility(View.VISIBLE);
			findViewById(R.id.createalbum).setOnClickListener(v -> startActivity(new Intent(this, CreateAlbumActivity.class)));
		}

		new GetGallaryAlbum().execute();

		// These visibility changes come after execute, yet the task's onPostExecute still reverses
		// them afterwards, because it runs on the main thread only after onCreate returns.
		progressBar1.setVisibility(View.VISIBLE);
		gridViewPhoto.setVisibility(View.GONE);



	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow is routed to the same role-based back handling.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
			// super is never called, so for any role outside 2 to 7 pressing back does nothing.
			if (role_id == 4) {
				Intent i = new Intent(GalleryAlbumActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
			} else if (role_id == 3) {
				Intent i = new Intent(GalleryAlbumActivity.this, HomeActivity_teacher.class);
				startActivity(i);
				finish();
			} else if (role_id == 5) {
				Intent i = new Intent(GalleryAlbumActivity.this, HomeActivityParent.class);
				startActivity(i);
				finish();
			} else if (role_id == 2) {
				Intent i = new Intent(GalleryAlbumActivity.this, HomeActivityAdmin.class);
				startActivity(i);
				finish();
			} else if (role_id == 6 || role_id == 7) {
				Intent i = new Intent(GalleryAlbumActivity.this, HomeActivityNonTeachingStaff.class);
				startActivity(i);
				finish();
			}
	}

	class GetGallaryAlbum extends AsyncTask<String, String, String> {
		ProgressDialog dDialog;
		JSONObject json;
		JSONArray jArrayAlbum;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the main thread before the request, so a new load does not append to the
			// previous albums.
			Photo_AlbumId.clear();
			Photo_AlbumName.clear();
			Photo_AlbumCover.clear();

			dDialog = new ProgressDialog(GalleryAlbumActivity.this);
			dDialog.setMessage("Loading Gallary...");
			dDialog.setIndeterminate(true);
			dDialog.setCancelable(false);
			dDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
				params.add(new BasicNameValuePair("api_key", api_home_key));
				if (role_id == 5) {
					params.add(new BasicNameValuePair("child_id",
							HomeActivityParent.CHILD_SELECT_ID));
				}
				params.add(new BasicNameValuePair("offset", "9999"));

				json = jsonParser.makeHttpRequest(API.URL_GET_ALBUM_GALLARY, "POST",
						params);

				try {
					if (json != null) {

						// A missing code reads as 0 and is treated like failure, leaving the lists
						// empty.
						int success = json.optInt(TAG_SUCCESS);

						if (success == 1) {
							jArrayAlbum = json.optJSONArray("result");

							for (int i = 0; i < jArrayAlbum.length(); i++) {
								JSONObject album = jArrayAlbum
										.optJSONObject(i);
								// optString yields an empty string for a missing key, so every
								// album adds exactly one entry to each list and the lists stay the
								// same length.
								Photo_AlbumId.add(album.optString("id"));
								Photo_AlbumName.add(album
										.optString("album_name"));
								Photo_AlbumCover.add(album
										.optString("cover_image"));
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
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			dDialog.dismiss();
			// The grid is revealed on every outcome, even an empty or failed load.
			progressBar1.setVisibility(View.GONE);
			gridViewPhoto.setVisibility(View.VISIBLE);
			if (json != null) {

				// The text checks run before binding, so a response containing either phrase never
				// reaches the adapter.
				if (json.toString().contains("Unauthorized Access")) {
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
					finish();
				} else if (json.toString().contains("Sorry No Data Found")) {
					Toast.makeText(getApplicationContext(),
							"Sorry No Data Found", Toast.LENGTH_SHORT).show();
				} else {
					fbadp = new AlbumAdapter(
							GalleryAlbumActivity.this, Photo_AlbumName,
							Photo_AlbumCover);

					gridViewPhoto.setAdapter(fbadp);

					gridViewPhoto
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, final int position, long id) {

									// Example: tapping the third cell gives position 2, so
									// Photo_AlbumId.get(2) is the id of the third album in server
									// order.
									String album_id =Photo_AlbumId
											.get(position);

									Intent i = new Intent(getApplicationContext(),
											PhotoAlbumActivity.class);
									i.putExtra("album_id",album_id);
									startActivity(i);




								}
							});
				}

			} else {
				// json stays null when the request returned nothing or threw before assigning it,
				// and that case ends in this toast.
				Toast.makeText(getApplicationContext(), "Network Problem",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Downloads and decodes an image synchronously, so on Android it has to run off the main
	 * thread. It returns null on an I/O error, and decodeStream itself yields null for data it
	 * cannot decode.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showToast(String s) {
		Toast.makeText(GalleryAlbumActivity.this, s, Toast.LENGTH_SHORT).show();
	}
}
