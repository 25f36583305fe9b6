/*
 * Shows one locally stored image full screen and returns to the screen that opened it. onCreate
 * reads the "activity" and "name" extras and builds a path under the external storage's school_app
 * folder. Glide then loads that file into the zoomable view, showing a placeholder until it is
 * ready. onBackPressed uses the same "activity" extra to choose which screen to start before
 * finishing.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Study_material;
import dravoto.schoolerp.sacredheart.SyllabusActivity2;
import dravoto.schoolerp.sacredheart.uc.ZoomImageView;

import java.io.File;

public class CircularImageViewActivity extends ABaseActivity {

	ZoomImageView fullscreenimageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and hides this window's content in the recent-apps
		// preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_fullscreen_imageview);
		setupStausBarAndTItle();
		final Toolbar toolbar = findViewById(R.id.toolbar);
		final TextView toolbar_title = findViewById(R.id.toolbar_title);
		setupToolBar(toolbar, true, "Photos", toolbar_title);
		fullscreenimageView1=findViewById(R.id.fullscreenimageView1);
		String image=getIntent().getStringExtra("name");

		// The "activity" extra must be present, or equals() throws. The name extra starts with "/",
		// so "syllabus" takes it as it is; "material" and "circular" add another "/" (harmless).
		File file = new File(Environment.getExternalStorageDirectory()+ "/school_app/"+
                (getIntent().getStringExtra("activity").equals("SyllabusActivity2") ?
						"syllabus" + image :
                            ((getIntent().getStringExtra("activity").equals("Study_material") ?
									"material" : "circular") +
                                        "/" + image)));

		// Glide decodes the file off the main thread; the load drawable is shown until then and
		// crossFade blends the result in.
		Glide
				.with(CircularImageViewActivity.this)
				.load(file)
				.placeholder(R.drawable.load)
				.crossFade()
				.into(fullscreenimageView1);

	}

	@Override
	public void onBackPressed() {
		// Any value other than Study_material or SyllabusActivity2 falls through to
		// CircularMessageActivity, matching the "circular" folder chosen in onCreate.
		if(getIntent().getStringExtra("activity").equals("Study_material"))
		{
			Intent i=new Intent(CircularImageViewActivity.this,Study_material.class);
			startActivity(i);
			// finish removes this screen, so pressing back on the started screen does not return
			// here.
			finish();
		}
		else if(getIntent().getStringExtra("activity").equals("SyllabusActivity2"))
		{
			Intent i=new Intent(CircularImageViewActivity.this,SyllabusActivity2.class);
			startActivity(i);
			finish();
		}
		else{
			Intent i = new Intent(CircularImageViewActivity.this, CircularMessageActivity.class);
			startActivity(i);
			finish();
		}
	}
}
