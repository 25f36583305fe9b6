/*
 * Lets a user name an album, pick a cover image, and upload both. The add-image button opens a
 * chooser with request code 12, and onActivityResult decodes the picked image into bitmap and
 * previews it. The create button proceeds only when both a name and a bitmap exist. uploadImage
 * then runs a task that JPEG-encodes the bitmap, converts it to Base64, posts it with the stored
 * key through RequestHandler, and shows the server's reply in a toast. Back goes to the home
 * screen matching the stored role.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class CreateAlbumActivity extends AppCompatActivity {
    ImageButton addimage;
    Button createalbum;
    int role_id;
    // request code for picking the cover image
    int REQ_LOAD_IMAGE = 12;
    //Bitmap to get image from gallery
    Bitmap bitmap;

    /**
     * Name of the preferences file holding the API key and "roleid".
     */
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;

    EditText edalbumname;
    String AlbumName;
    int prefMode = Context.MODE_PRIVATE;
    String api_home_key;
    ImageView coverimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_1);
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        // Without a stored key, the literal "api_key" is sent as the key.
        api_home_key = mySharedPreferences.getString(getString(R.string.api_key), "api_key");
        // Defaults to 0, which matches no branch in onBackPressed.
        role_id = mySharedPreferences.getInt("roleid", 0);
        coverimage = (ImageView) findViewById(R.id.ivPreview);
        addimage = (ImageButton) findViewById(R.id.addimage);
        edalbumname = (EditText) findViewById(R.id.edalbumname);
        createalbum = (Button) findViewById(R.id.btncreatealbum);
        createalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumName = edalbumname.getText().toString();
                // An empty name, or no cover image picked yet, sends nothing.
                if (!AlbumName.isEmpty() && bitmap != null) {
                    uploadImage();
                }
            }
        });

        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent at = new Intent();
                at.setType("image/*");
                at.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back through onActivityResult under REQ_LOAD_IMAGE.
                startActivityForResult(Intent.createChooser(at, "Select Image"), REQ_LOAD_IMAGE);
            }
        });


    }
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        // A cancelled pick, or a decode failure caught below, leaves the earlier bitmap and
        // preview in place.
        if (resCode == RESULT_OK && reqCode == REQ_LOAD_IMAGE) {
            try {
                Uri filePath = data.getData();
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                //Setting the Bitmap to ImageView
                coverimage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Full-quality JPEG, Base64 with DEFAULT flags, which breaks lines every 76 characters; the
     * text is about a third larger than the bytes.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * The bitmap is passed in as a task argument, while AlbumName is read from the field when the
     * background work runs.
     */
    private void uploadImage() {
        //Showing the progress dialog
        class UploadImage extends AsyncTask<Bitmap, Void, String> {
            ProgressDialog loading;
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and cancelable: back dismisses the dialog, but the upload keeps
                // running.
                loading = ProgressDialog.show(CreateAlbumActivity.this, "Uploading Image", "Please wait...", true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                Bitmap bitmap = params[0];
                String uploadImage = getStringImage(bitmap);
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("api_key", api_home_key);
                data.put("cover_image", uploadImage);
                // The same encoded image is sent both as the cover and as the thumbnail.
                data.put("gallery_image_thumb", uploadImage);
                data.put("album_name", AlbumName);

                String result = rh.sendPostRequest(API.URL_CREATE_ALBUM, data);

                return result;
            }
        }

        UploadImage ui = new UploadImage();
        ui.execute(bitmap);
    }
    @Override
    public void onBackPressed() {
        // Roles 4, 3, 5 and 2 each return to their own home screen; any other value makes back do
        // nothing.
        if (role_id == 4) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (role_id == 3) {
            Intent intent = new Intent(this, HomeActivity_teacher.class);
            startActivity(intent);
            finish();
        } else if (role_id == 5) {
            Intent intent = new Intent(this, HomeActivityParent.class);
            startActivity(intent);
            finish();
        } else if (role_id == 2) {
            Intent intent = new Intent(this, HomeActivityAdmin.class);
            startActivity(intent);
            finish();
        }
    }
}
