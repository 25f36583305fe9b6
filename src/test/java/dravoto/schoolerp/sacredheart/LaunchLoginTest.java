/*
 * Checks which screen the app opens at start and after sign-in, against a reset StubServer. launch
 * builds MainActivity, advances the main looper by three seconds and returns the class of the
 * screen started next; login goes from SplashScreen2's login button to LoginActivity, fills the
 * username, password and school key, and submits. Stored sessions come from Screens.signIn, and
 * the outcome of a sign-in is read from Pref and from the toasts.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** The launch (splash and session check) and the sign-in, up to the home screen each role lands on. */
@RunWith(AppTestRunner.class)
public class LaunchLoginTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        StubServer.shared().reset();
    }

    /** The class of the screen the activity starts, once its background work has started one. */
    static String started(Activity activity) {
        // started waits for a start to be queued; getNextStartedActivity then takes it off the
        // list, so a later call sees only later starts.
        Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the app as the launcher does and gives the screen it opens after the splash. */
    private String launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the main looper's clock by three seconds lets delayed splash work run before
        // the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return started(main);
    }

    private LoginActivity login(String username, String password, String schoolKey) {
        SplashScreen2 splash = Robolectric.buildActivity(SplashScreen2.class).setup().get();
        splash.findViewById(R.id.btnLogin).performClick();
        // LoginActivity is built from the very intent the splash's button started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(username);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((EditText) login.findViewById(R.id.school_key)).setText(schoolKey);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void launchWithoutASessionOpensSplashScreen2() {
        assertEquals(SplashScreen2.class.getName(), launch());
    }

    @Test
    public void launchWithAStoredSessionOpensThatRolesHome() throws Exception {
        Class<?>[] homes = {HomeActivityAdmin.class, HomeActivity_teacher.class, HomeActivity.class,
                HomeActivityParent.class, HomeActivityNonTeachingStaff.class};
        String[] keys = {"key-admin", "key-teacher", "key-asha", "key-rakesh", "key-staff"};
        // Role r uses keys[r - 2] and homes[r - 2]; role 4, for example, is key-asha and opens
        // HomeActivity.
        for (int role = 2; role <= 6; role++) {
            Screens.signIn(context, keys[role - 2], role);
            assertEquals(homes[role - 2].getName(), launch());
        }
        // After the launches, the stored appversion equals the one in the server's school row.
        assertEquals(AccountScreensTest.rows("school").getJSONObject(0).optInt("appversion"),
                Pref.getIntValue(context, "appversion", -1));
    }

    @Test
    public void launchWithAnUnknownKeyOpensSplashScreen2() {
        // An unknown key with a valid role still ends on the splash.
        Screens.signIn(context, "key-nobody", 4);
        assertEquals(SplashScreen2.class.getName(), launch());
    }

    @Test
    public void eachRoleLandsOnItsHomeAfterLogin() {
        String[][] users = {{"admin", "admin123"}, {"teacher", "teach123"}, {"asha", "asha123"}, {"rakesh", "rakesh123"},
                {"staff", "staff123"}};
        Class<?>[] homes = {HomeActivityAdmin.class, HomeActivity_teacher.class, HomeActivity.class,
                HomeActivityParent.class, HomeActivityNonTeachingStaff.class};
        for (int i = 0; i < users.length; i++) {
            assertEquals(homes[i].getName(), started(login(users[i][0], users[i][1], "SH2026")));
            // Entry i signs in as role i + 2, in the same order as in the launch test.
            assertEquals(i + 2, Pref.getIntValue(context, context.getString(R.string.role_id), 0));
        }
        // The last sign-in, staff, leaves its key stored.
        assertEquals("key-staff", Pref.getStringValue(context, context.getString(R.string.api_key), ""));
    }

    @Test
    public void wrongPasswordOrSchoolKeyShowsTheMessage() {
        for (String[] attempt : new String[][]{{"asha123x", "SH2026"}, {"asha123", "XX0000"}}) {
            // Clearing toasts makes the wait see this attempt's message and not the last one's.
            ShadowToast.reset();
            LoginActivity login = login("asha", attempt[0], attempt[1]);
            Screens.waitUntil(() -> "Invalid username or passowrd".equals(ShadowToast.getTextOfLatestToast()));
            // After a refusal the login button is enabled again and nothing is started.
            assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // No api key is stored after a failed sign-in.
        assertEquals("", Pref.getStringValue(context, context.getString(R.string.api_key), ""));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // A school key of a single space is refused like an empty field.
        String[][] forms = {{"", "asha123", "SH2026"}, {"asha", "", "SH2026"}, {"asha", "asha123", " "}};
        for (String[] form : forms) {
            LoginActivity login = login(form[0], form[1], form[2]);
            // The refusal is checked before the looper runs, so it happens right on the click.
            assertEquals("Please fillup field...", ShadowToast.getTextOfLatestToast());
            assertEquals("Login", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
            // Idling runs any queued work, so a start posted by it would show up in the next
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
