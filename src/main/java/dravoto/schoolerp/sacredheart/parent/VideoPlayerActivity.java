/*
 * Sets up the toolbar, then plays the address held in the static Utilities.VIDEOPATH in a
 * VideoView that starts at once. The static has to be set before this activity starts, because
 * onCreate reads it once and never again.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.VideoView;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.adapter.MyMediaController;

/**
 * Plays the gallery video whose URL PhotoGallaryAdapter leaves in Utilities.VIDEOPATH, with
 * controls that stay on screen.
 */
public class VideoPlayerActivity extends ABaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Video", (TextView) findViewById(R.id.toolbar_title));

        videoView = (VideoView) findViewById(R.id.videoView);
        MyMediaController mediaController = new MyMediaController(this);
        // The controller is anchored to the video view, so its controls are placed over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(Utilities.VIDEOPATH));
        videoView.requestFocus();
        videoView.start();
    }
}
