/*
 * Robolectric tests that store a session with Screens.signIn and build a notice or admin screen.
 * They then use Screens.waitUntil to let the screen's background request to the stub server finish
 * before checking toasts, list contents, dialogs and the next started activity. Before each test
 * the stub server is reset and the static HomeActivityAdmin.AdminPushNoti flag is cleared, because
 * a static value set by one test could otherwise reach the next.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.UserlistMessageBeforeActivity;
import stubserver.StubServer;

/** The rules and error paths of the circular, event and admin message screens. */
@RunWith(AppTestRunner.class)
public class NoticesErrorsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        HomeActivityAdmin.AdminPushNoti = false;
    }

    @Test
    public void withNothingToShowTheScreensSaySorryNoDataFound() throws Exception {
        // Emptying both tables makes the circular and event requests return no rows.
        StubServer.shared().db.delete("circulars");
        StubServer.shared().db.delete("events");
        Screens.signIn(app, "key-asha", 4);
        CircularMessageActivity circulars = Robolectric.buildActivity(CircularMessageActivity.class).setup().get();
        // The test waits for the toast rather than the list, because the list is filled only after
        // the background request returns. The adapter is then expected to exist but be empty.
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = circulars.findViewById(R.id.listView_circularmessage);
        assertEquals(0, list.getAdapter().getCount());

        // Clearing the recorded toasts keeps the next wait from passing on the circulars screen's
        // toast.
        ShadowToast.reset();
        Robolectric.buildActivity(EventsActivity.class).setup();
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownApiKeyGoesBackToLogin() {
        // The stub server knows no such key, so each screen is expected to open LoginActivity and
        // finish.
        Screens.signIn(app, "key-unknown", 4);
        assertGoesToLogin(Robolectric.buildActivity(CircularMessageActivity.class).setup().get());
        assertGoesToLogin(Robolectric.buildActivity(EventsActivity.class).setup().get());
    }

    @Test
    public void theAdminMustTickARoleAndWriteAMessage() throws Exception {
        Screens.signIn(app, "key-admin", 2);
        UserlistMessageBeforeActivity screen = Robolectric.buildActivity(UserlistMessageBeforeActivity.class).setup().get();
        Spinner division = screen.findViewById(R.id.spinner3);
        // Three spinner entries show that the screen's data has loaded, so the clicks below reach
        // a ready screen.
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() == 3);
        // The latest dialog is kept so that comparing it after the click proves that no new dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.Student_list).performClick();
        assertEquals("Select Role id !!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.chStudent).performClick();
        screen.findViewById(R.id.Student_list).performClick();
        // With a role ticked, the click opens a dialog, and its send button is looked up only once
        // that dialog exists.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // An empty admin_messages table shows that no message reached the server.
        assertEquals(0, StubServer.shared().db.table("admin_messages").length());
    }

    private static void assertGoesToLogin(Activity screen) {
        // Peeking waits without taking the intent off the queue; getNextStartedActivity then takes
        // it.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
