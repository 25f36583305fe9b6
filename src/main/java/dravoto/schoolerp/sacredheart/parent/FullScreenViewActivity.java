/*
 * Pages through a list of images full screen, starting at a chosen one. onCreate takes the
 * serialized "imageList" extra and the "position" extra. It gives the list to
 * FullScreenImageAdapter behind a ViewPager, then moves the pager to that position.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.adapter.FullScreenImageAdapter;

import java.util.List;

public class FullScreenViewActivity extends ABaseActivity {

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        setupStausBarAndTItle();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toolbar_title = findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Photos", toolbar_title);

        // The unchecked cast expects the sender to have put a serializable list of strings under
        // "imageList".
        imageList = (List<String>) getIntent().getSerializableExtra("imageList");
        // Defaults to 0, so without a position extra the first image is shown.
        int postion = getIntent().getIntExtra("position", 0);



        viewPager = (ViewPager) findViewById(R.id.pager);

        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, imageList);

        // The adapter has to be set before setCurrentItem, or the pager has no pages to move to.
        viewPager.setAdapter(adapter);

        // displaying selected image first
        viewPager.setCurrentItem(postion);




    }
}
