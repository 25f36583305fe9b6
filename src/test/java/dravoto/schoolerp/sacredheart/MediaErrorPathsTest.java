/*
 * Checks how the gallery, food menu, library and map screens respond when the stub server has no
 * data or rejects the API key, and checks that an album form with a missing field sends nothing.
 * Each test resets the stub server first, then signs in and opens each screen in turn. Toast text,
 * the next started activity and the album count in the server database are the observable results.
 * The map test also counts toasts to show that polling ends after the no-bus answer.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import dravoto.schoolerp.sacredheart.parent.FoodmenuActivity;
import dravoto.schoolerp.sacredheart.parent.GalleryAlbumActivity;
import stubserver.StubServer;

/** What the gallery, food menu, library and bus screens do when the server has nothing or refuses. */
@RunWith(AppTestRunner.class)
public class MediaErrorPathsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void nothingToShowToastsSorryNoDataFound() throws Exception {
        StubServer.shared().db.delete("albums");
        // Only today's food menu rows are removed, matched by the English full day name, so the
        // food menu finds nothing on any day the test runs.
        StubServer.shared().db.delete("food_menu", "day",
                LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        Screens.signIn(app, "key-ravi", 4);
        for (Class<? extends Activity> screen : new Class[]{GalleryAlbumActivity.class, FoodmenuActivity.class, LibraryActivity.class}) {
            // Resetting the toast before each screen means the wait sees only that screen's toast;
            // the class name labels any failing assertion.
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup();
            Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getSimpleName(), "Sorry No Data Found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnknownApiKeySendsTheUserToLogin() {
        Screens.signIn(app, "key-nobody", 4);
        for (Class<? extends Activity> screen : new Class[]{GalleryAlbumActivity.class, FoodmenuActivity.class, LibraryActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Screens.waitUntil(activity::isFinishing);
            // `getNextStartedActivity` consumes the intent, so each loop pass reads the login
            // intent of its own screen.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screen.getSimpleName(), LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void withoutABusTheMapSaysSoAndStopsPolling() {
        // An unknown key and a user without a bus both give the same toast.
        for (String apiKey : new String[]{"key-nobody", "key-ravi"}) {
            Screens.signIn(app, apiKey, 4);
            ShadowToast.reset();
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Currently this service not available!!", ShadowToast.getTextOfLatestToast());
            assertTrue(map.getMap().getMarkers().isEmpty());
        }
        // The poll already scheduled runs once more (the first load cannot cancel it), then no more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After the last reset the count is 1; each of the two maps runs its pending poll once,
        // adding a toast each, for 3.
        Screens.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Another 60 seconds adds no toast, which shows no further poll was scheduled.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void anAlbumWithoutANameOrACoverIsNotSent() throws Exception {
        Screens.signIn(app, "key-admin", 2);
        CreateAlbumActivity form = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edalbumname)).setText("");
        form.findViewById(R.id.btncreatealbum).performClick();
        ((EditText) form.findViewById(R.id.edalbumname)).setText("Sports Day"); // no cover picked
        form.findViewById(R.id.btncreatealbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // no upload started
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server's album count is unchanged, so neither press created an album.
        assertEquals(4, StubServer.shared().db.where("albums").size());
    }
}
