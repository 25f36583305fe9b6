/*
 * Tests the push message services by delivering data messages and reading the notification each
 * one posts. The notification's text and picture come from the message. The screen its content
 * intent opens depends on menu_id and on the role stored at sign-in, with fallbacks for an unknown
 * menu. A token-refresh test checks that the refreshed token is stored in preferences and sent as
 * gcm_id when the login form is submitted. The messaging service in the shreeeducation package is
 * driven directly through onMessageReceived, and it is checked for the same fallback and for
 * messages that replace one another.
 */
package dravoto.schoolerp.sacredheart.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.NotificationActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import dravoto.schoolerp.shreeeducation.fcm.MyFirebaseInstanceIDService;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The application context used for sign-in, notifications and preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void aPushOpensTheScreenOfItsMenuForTheStoredRole() {
        Screens.signIn(app, "key-asha", 4);
        // Menu 14, with an image URL, is used for the student.
        Notification circular = push("New circular: sports day", "14", StubServer.shared().fileUrl("annual_day.png"));
        assertEquals("New circular: sports day", circular.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Because an image was given, the notification carries a big picture.
        assertNotNull(circular.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(CircularMessageActivity.class.getName(), opened(circular).getComponent().getClassName());

        // A menu the app does not know opens the stored role's home.
        Screens.signIn(app, "key-rakesh", 5);
        // Menu 99 is unknown, so the signed-in parent (role 5) is sent to the parent home.
        assertEquals(HomeActivityParent.class.getName(), opened(push("Hello", "99", null)).getComponent().getClassName());

        // Menu 0 opens the notification screen, which shows the message.
        Intent plain = opened(push("School closes at noon today", "0", null));
        assertEquals(NotificationActivity.class.getName(), plain.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, plain).setup().get();
        // The notification screen puts the message into its text field.
        assertEquals("School closes at noon today", ((EditText) screen.findViewById(R.id.edtMeaages)).getText().toString());
    }

    @Test
    public void theStoredTokenIsTheGcmIdThatLoginSends() throws Exception {
        // FirebaseApp must be initialised before FirebaseInstanceId.getInstance can give a token.
        FirebaseApp.initializeApp(app);
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token refresh stores the token in preferences under the key named by the FCM_TOKEN
        // string resource.
        assertEquals(token, Pref.getStringValue(app, app.getString(R.string.FCM_TOKEN), ""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText("asha");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("asha123");
        ((EditText) login.findViewById(R.id.school_key)).setText("SH2026");
        login.findViewById(R.id.btnLogin).performClick();
        // The login goes through the real form, and the wait ends once the stub's users row with
        // id 3 holds the token as its gcm_id.
        Screens.waitUntil(() -> token.equals(StubServer.shared().db.first("users", "id", "3").optString("gcm_id")));
    }

    @Test
    public void aMenuTheAppDoesNotKnowShowsTheMessageToARoleWithoutAHome() {
        // Role 0 has no home screen, so an unknown menu opens a screen that gets the text in its
        // "message" extra.
        Screens.signIn(app, "key-asha", 0);
        assertEquals("Hello", opened(push("Hello", "99", null)).getStringExtra("message"));
        assertEquals("Hello", opened(pushToTheOtherService("Hello", "99")).getStringExtra("message"));
    }

    @Test
    public void aNewerMessageOpensWithItsOwnText() {
        Screens.signIn(app, "key-asha", 4);
        // A first message is posted so that an intent left over from an earlier pending intent
        // would show up here with stale text.
        push("First", "0", null);
        assertEquals("Second", opened(push("Second", "0", null)).getStringExtra("message"));
        pushToTheOtherService("First", "0");
        assertEquals("Second", opened(pushToTheOtherService("Second", "0")).getStringExtra("message"));
    }

    /** Hands a data message to the registered messaging service: the notification it posts. */
    private Notification push(String message, String menuId, String image) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing all notifications first means the one found afterwards must be the one this
        // message posted.
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("menu_id", menuId);
        if (image != null) {
            data.put("image", image);
        }
        // deliver hands the data to the messaging service registered for the app and reports
        // whether one took it.
        assertTrue(FirebaseMessagingService.deliver(app, data));
        // Each message must post exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The same for the other package's messaging service, which the manifest does not name. */
    private Notification pushToTheOtherService(String message, String menuId) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("menu_id", menuId);
        // The service is created with setupService and called directly, because nothing routes
        // messages to it.
        Robolectric.setupService(dravoto.schoolerp.shreeeducation.fcm.MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent opened(Notification notification) {
        // The pending intent's shadow keeps the intent it wraps, which is the screen a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
