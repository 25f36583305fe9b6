/*
 * Shows one image full screen in a zoomable TouchImageView, loaded by Glide from the "image" extra
 * with a loading placeholder. The layout's ViewPager is hidden.
 */
package dravoto.schoolerp.sacredheart;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dravoto.schoolerp.sacredheart.parent.TouchImageView;

import java.util.ArrayList;

public class ImageViewerActivity extends ABaseActivity {

    private ViewPager viewPager;
    public int position;
    String imagepath;
    TouchImageView fullscreenimageView;
    ArrayList<String> homework_image = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Image Viewer", (TextView) findViewById(R.id.toolbar_title));
        imagepath = getIntent().getStringExtra("image");
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setVisibility(View.GONE);
        fullscreenimageView = (TouchImageView) findViewById(R.id.fullscreenimageView);
        fullscreenimageView.setVisibility(View.VISIBLE);
        // The request is tied to the application context, so Glide does not cancel it when this
        // activity stops. The placeholder stays until the load completes.
        Glide.with(getApplicationContext()).load(imagepath).placeholder(R.drawable.load).into(fullscreenimageView);
    }
}
