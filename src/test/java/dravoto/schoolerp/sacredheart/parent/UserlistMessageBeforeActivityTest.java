/*
 * Tests the admin's message screen, UserlistMessageBeforeActivity, for a normal message and for a
 * pickup notice. The static HomeActivityAdmin.AdminPushNoti picks the mode and must be set before
 * the screen is built. The helper open signs in as admin and waits for the class lists, and users
 * taps the student-list button and returns the dialog that opens. The chosen recipient lands in
 * the static SubMit_ID, and sent messages are checked in StubServer's tables or in the student's
 * notification list.
 */
package dravoto.schoolerp.sacredheart.parent;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.NotificationListActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class UserlistMessageBeforeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void theAdminsMessageReachesTheStudentsNotificationList() {
        // False gives the ordinary message screen rather than the pickup notice.
        HomeActivityAdmin.AdminPushNoti = false;
        UserlistMessageBeforeActivity screen = open();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1); // standard 8
        ((CheckBox) screen.findViewById(R.id.chStudent)).performClick();
        Dialog dialog = users(screen);
        Spinner users = dialog.findViewById(R.id.spinnerUser);
        assertEquals(3, users.getAdapter().getCount()); // All User, Asha, Ravi
        users.setSelection(1);
        // Picking Asha at position 1 sets SubMit_ID to her id "3".
        Screens.waitUntil(() -> "3".equals(UserlistMessageBeforeActivity.SubMit_ID));
        ((EditText) dialog.findViewById(R.id.edtMeaages)).setText("Bring your atlas tomorrow");
        // Waiting for the toast makes sure the message is stored before another user signs in.
        dialog.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> "Successfully send".equals(ShadowToast.getTextOfLatestToast()));

        // The student's notification list shows the newest message first, so the one just sent is
        // at index 0.
        Screens.signIn(app, "key-asha", 4);
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView messages = list.findViewById(R.id.listView_notification);
        Screens.waitUntil(() -> messages.getAdapter() != null);
        View newest = messages.getAdapter().getView(0, null, messages);
        assertEquals("Bring your atlas tomorrow", ((TextView) newest.findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void aPickupNotificationGoesToTheParentsWithoutTeachers() throws Exception {
        // True turns the screen into the pickup notice: its title reads "Pick Notification" and
        // teachers cannot be chosen.
        HomeActivityAdmin.AdminPushNoti = true;
        UserlistMessageBeforeActivity screen = open();
        assertEquals("Pick Notification", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.chTeacher).getVisibility());
        ((CheckBox) screen.findViewById(R.id.chParent)).performClick();
        Dialog dialog = users(screen);
        Screens.waitUntil(() -> "0".equals(UserlistMessageBeforeActivity.SubMit_ID)); // All User
        ((EditText) dialog.findViewById(R.id.edtMeaages)).setText("The school bus is 20 minutes late");
        dialog.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> "Successfully send".equals(ShadowToast.getTextOfLatestToast()));

        // The admin_messages row records the pickup kind and the roles as JSON array text, here
        // only role 5.
        JSONObject sent = StubServer.shared().db.first("admin_messages");
        assertEquals("pickup", sent.getString("kind"));
        assertEquals("[5]", sent.getString("role_id"));
        // Sending to All User with the parent box checked reaches user 5, the parent.
        assertEquals("5", StubServer.shared().db.first("messages", "message", "The school bus is 20 minutes late")
                .getString("user_id"));
        // Set back so later tests do not build the screen in pickup mode.
        HomeActivityAdmin.AdminPushNoti = false;
    }

    @Test
    public void withoutMediaTheRolesUsersStillLoad() throws Exception {
        HomeActivityAdmin.AdminPushNoti = false;
        // Clearing the static i_mid and the media table makes the screen load with no media at
        // all.
        UserlistMessageBeforeActivity.i_mid = null; // as on a fresh start
        StubServer.shared().db.delete("media");
        Screens.signIn(app, "key-admin", 2);
        UserlistMessageBeforeActivity screen = Robolectric.buildActivity(UserlistMessageBeforeActivity.class).setup().get();
        // The helper open's wait for three divisions is not used here; only the progress dialog is
        // awaited.
        Screens.waitUntil(() -> !screen.pDialog.isShowing());
        ((CheckBox) screen.findViewById(R.id.chStudent)).performClick();
        Spinner users = users(screen).findViewById(R.id.spinnerUser);
        assertEquals(3, users.getAdapter().getCount()); // All User, Asha, Ravi
    }

    /** The admin's message screen once its class lists have loaded. */
    static UserlistMessageBeforeActivity open() {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-admin", 2);
        UserlistMessageBeforeActivity screen = Robolectric.buildActivity(UserlistMessageBeforeActivity.class).setup().get();
        Spinner division = screen.findViewById(R.id.spinner3);
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() == 3
                && !screen.pDialog.isShowing());
        return screen;
    }

    /** Asks for the users of the chosen class and roles: the message dialog that opens. */
    static Dialog users(UserlistMessageBeforeActivity screen) {
        // The dialog shown before the click is kept so the wait can tell the new message dialog
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.Student_list).performClick();
        // The progress dialog is also a Dialog, so it is ruled out and must be hidden, leaving the
        // message dialog as the latest.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != screen.pDialog
                && !screen.pDialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
