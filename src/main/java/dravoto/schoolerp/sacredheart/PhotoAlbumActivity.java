/*
 * Shows the photos of one album in a grid. onCreate reads the album id from the launching intent
 * and the stored API key, then starts GetPhotos. GetPhotos shows a loading dialog and posts the
 * key and album id to the album-images endpoint in the background. It then fills three public
 * static lists with each photo's id, full image URL and thumbnail URL. When the task finishes, the
 * dialog is dismissed and the grid gets an adapter built from the thumbnail and full-size lists;
 * because the lists are static, any class can read the album loaded last.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.PhotoGallaryAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoAlbumActivity extends ABaseActivity {
    /**
     * Parallel lists: each result entry adds to all three in one step, so the same index in each
     * describes one photo. Being static, they keep the last loaded album across screen instances.
     */
    public static ArrayList<String> Photo_ID, Photo_URL, Photothumb_URL;
    JSONparser jsonParser = new JSONparser();
    GridView gridViewPhoto;
    String INTERNET = "Check Internet Connection";
    String api_home_key;
    int role_id;
    String data_id;
    ProgressDialog dDialog;
    // JSON Node names
    private static final String TAG_SUCCESS = "code";
    static {
        Photo_ID = new ArrayList<String>();
        Photo_URL  = new ArrayList<String>();
        Photothumb_URL = new ArrayList<String>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        mTitle.setText("Photo Album");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Album id passed by the launching screen under "album_id"; it is sent to the server as
        // data_id.
        data_id = getIntent().getStringExtra("album_id");

        // Key read from preferences, with "" as the default when none is stored; it goes out with
        // every request as api_key.
        api_home_key = Pref.getStringValue(this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(this, this.getResources().getString(R.string.role_id), 0);

        gridViewPhoto = (GridView) findViewById(R.id.gridView1);

        // loading album
        new GetPhotos().execute();

    }

    class GetPhotos extends AsyncTask<String, String, String> {
        JSONArray jArrayAlbum;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(PhotoAlbumActivity.this);
            dDialog.setMessage("Loading...");
            dDialog.setIndeterminate(true);
            dDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Cleared before each load, so photos from an album opened earlier do not remain.
                // This runs in the background, where tasks run one at a time, so a load started by
                // a recreated screen clears only after the earlier load has filled the lists.
                PhotoAlbumActivity.Photothumb_URL.clear();
                PhotoAlbumActivity.Photo_URL.clear();
                PhotoAlbumActivity.Photo_ID.clear();
                // Building Parameters
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("api_key", api_home_key));
                nameValuePairs.add(new BasicNameValuePair("data_id", data_id));

                json = jsonParser.makeHttpRequest(API.URL_GET_ALBUM_IMAGES, "POST", nameValuePairs);
                if (json != null) {
                    try {
                        int Code = json.optInt(TAG_SUCCESS);
                        // Only code 1 counts as success; any other code leaves the lists empty
                        // after the clears above, so the grid ends up empty.
                        if (Code == 1) {
                            jArrayAlbum = json.optJSONArray("result");
                            // If "result" is missing, optJSONArray gives null and the length call
                            // throws; the inner catch logs it and the lists stay empty.
                            for (int i = 0; i < jArrayAlbum.length(); i++) {
                                // An entry that is not a JSON object gives null here, so the add
                                // calls throw, keeping only the entries added before it.
                                JSONObject c = jArrayAlbum.optJSONObject(i);
                                PhotoAlbumActivity.Photo_ID.add(c.optString("id"));
                                PhotoAlbumActivity.Photo_URL.add(c.optString("image_url"));
                                PhotoAlbumActivity.Photothumb_URL.add(c.optString("thumb_url"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(INTERNET);
                        }
                    });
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
            // Built at the end of every load, even a failed one, with the thumbnail list first and
            // the full-size list second; the id list is not passed.
            PhotoGallaryAdapter adapter = new PhotoGallaryAdapter(PhotoAlbumActivity.this, PhotoAlbumActivity.Photothumb_URL, PhotoAlbumActivity.Photo_URL);
            gridViewPhoto.setAdapter(adapter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog with its screen; the load's own dismiss then does nothing.
        if (dDialog != null) {
            dDialog.dismiss();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
