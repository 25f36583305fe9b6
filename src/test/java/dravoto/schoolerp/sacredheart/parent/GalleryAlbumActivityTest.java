/*
 * Drives the photo gallery screens against StubServer: a parent opening an album, a picture and
 * its video, an album reloaded mid-request, the single-image viewer, and an admin creating an
 * album. The helper gallery signs in with a key and role and waits for GalleryAlbumActivity's
 * progress bar to hide, and albums reads the name in each grid cell. The tests chain activities by
 * taking the Intent the shadow recorded as started and building the next activity from it.
 */
package dravoto.schoolerp.sacredheart.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.CreateAlbumActivity;
import dravoto.schoolerp.sacredheart.ImageViewerActivity;
import dravoto.schoolerp.sacredheart.PhotoAlbumActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class GalleryAlbumActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting the shared server before each test keeps the album the admin test creates out
        // of the other tests' album lists.
        StubServer.shared().reset();
    }

    @Test
    public void anAlbumOpensItsPicturesAndItsVideo() {
        GalleryAlbumActivity gallery = gallery("key-asha", 4);
        assertEquals(Arrays.asList("Annual Day", "Standard 8 Picnic"), albums(gallery));
        GridView grid = gallery.findViewById(R.id.gridView1);
        // Clicking the first album cell starts the album screen with that album's id as a string
        // extra.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("album_id"));

        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup().get();
        GridView photos = album.findViewById(R.id.gridView1);
        Screens.waitUntil(() -> photos.getAdapter() != null);
        // Album 1 holds three items: index 1 is a picture and index 2 a video, as the clicks below
        // show.
        assertEquals(3, photos.getAdapter().getCount());

        photos.getAdapter().getView(1, null, photos).performClick();
        Intent picture = shadowOf(album).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), picture.getComponent().getClassName());
        FullScreenViewActivity pager = Robolectric.buildActivity(FullScreenViewActivity.class, picture).setup().get();
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        // The pager covers all three items and opens on the tapped position 1.
        assertEquals(1, pages.getCurrentItem());

        // A fresh cell for the video item, drawn with no view to reuse, shows the play mark.
        View videoCell = photos.getAdapter().getView(2, null, photos);
        assertEquals(View.VISIBLE, videoCell.findViewById(R.id.Videothumb2).getVisibility());
        videoCell.performClick();
        Intent video = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The click stores the video's location in the static Utilities.VIDEOPATH, which the
        // player's VideoView is then checked against.
        assertTrue(Utilities.VIDEOPATH.endsWith("/annual_day.mp4"));
        // The video's cell drawn again for a picture loses the play mark.
        assertEquals(View.GONE, photos.getAdapter().getView(1, videoCell, photos).findViewById(R.id.Videothumb2).getVisibility());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(Utilities.VIDEOPATH, shadowOf(view).getVideoURIString());
    }

    @Test
    public void turningAnAlbumWhileItLoadsClosesTheOldDialogAndShowsEachPhotoOnce() {
        Screens.signIn(app, "key-asha", 4);
        Intent open = new Intent(app, PhotoAlbumActivity.class).putExtra("album_id", "1");
        ActivityController<PhotoAlbumActivity> album;
        synchronized (StubServer.shared()) { // the server answers only after the turn
            album = Robolectric.buildActivity(PhotoAlbumActivity.class, open).setup();
            // This is the loading dialog of the first activity instance, shown while its request
            // waits on the server.
            Dialog loading = ShadowDialog.getLatestDialog();
            // Recreating destroys that instance and builds a new one before any response arrives;
            // the old dialog must be dismissed along with it.
            album.recreate();
            assertFalse(loading.isShowing());
        }
        GridView photos = album.get().findViewById(R.id.gridView1);
        Screens.waitUntil(() -> photos.getAdapter() != null);
        // Once the lock is released both requests can be answered, yet the grid holds three items,
        // not a doubled list.
        assertEquals(3, photos.getAdapter().getCount());
    }

    @Test
    public void theImageViewerShowsTheOnePicturePassed() {
        Intent intent = new Intent(app, ImageViewerActivity.class).putExtra("image", StubServer.shared().fileUrl("gallery_photo1.png"));
        Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals("Image Viewer", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        // With one picture there is no pager; the zoomable TouchImageView shows it instead.
        assertEquals(View.GONE, viewer.findViewById(R.id.pager).getVisibility());
        assertTrue(viewer.findViewById(R.id.fullscreenimageView) instanceof TouchImageView);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fullscreenimageView).getVisibility());
    }

    @Test
    public void theAdminCreatesAnAlbumThatThenAppearsInTheGallery() throws Exception {
        // A parent, role 4, gets no create-album button; the admin, role 2, does.
        assertEquals(View.GONE, gallery("key-asha", 4).findViewById(R.id.createalbum).getVisibility());
        GalleryAlbumActivity gallery = gallery("key-admin", 2);
        gallery.findViewById(R.id.createalbum).performClick();
        CreateAlbumActivity form = Robolectric.buildActivity(CreateAlbumActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();

        ((EditText) form.findViewById(R.id.edalbumname)).setText("Farewell 2026");
        form.findViewById(R.id.addimage).performClick();
        // The add-image button starts an activity for a result, the picture picker.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver must return real PNG bytes for the picked URI, read from the
        // StubServer data files, so the form can load the picture.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(
                Files.readAllBytes(Paths.get("stubs/server/data/files/gallery_photo1.png"))));
        // Handing back RESULT_OK with the URI as data is how the form learns which picture was
        // picked.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        form.findViewById(R.id.btncreatealbum).performClick();
        // String.valueOf turns a missing toast into the text "null", so the check does not throw
        // before any toast appears.
        Screens.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Album Created Successfully"));

        JSONObject album = StubServer.shared().db.first("albums", "album_name", "Farewell 2026");
        // The new row records creator "1" and a cover image stored under a name ending in
        // cover.jpg.
        assertEquals("1", album.getString("created_by"));
        assertTrue(album.getString("cover_image").endsWith("cover.jpg"));
        // The new album comes after the two existing ones in the parent's list.
        assertEquals(Arrays.asList("Annual Day", "Standard 8 Picnic", "Farewell 2026"), albums(gallery("key-asha", 4)));
    }

    /**
     * Signs in with the given key and role, builds the gallery, and returns it once its progress
     * bar is hidden, so callers can read the grid at once.
     */
    static GalleryAlbumActivity gallery(String apiKey, int role) {
        Screens.signIn(RuntimeEnvironment.getApplication(), apiKey, role);
        GalleryAlbumActivity gallery = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        Screens.waitUntil(() -> gallery.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return gallery;
    }

    /**
     * Reads each album's name by drawing every grid cell afresh, in adapter order.
     */
    private static List<String> albums(GalleryAlbumActivity gallery) {
        GridView grid = gallery.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.alubumtext)).getText().toString());
        }
        return names;
    }
}
