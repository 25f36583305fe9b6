/*
 * Robolectric tests cover the student, teacher, staff, parent and admin homes. They check the
 * screens the tiles and drawer items start, the badges keyed by the server's menu ids, logout, the
 * session check, and the app update dialog. The Homes helpers open a home with a key and role, tap
 * a grid position and check the next started activity. Every test resets the stub server, and the
 * teardown clears the static clickFees flag that the fees tile sets. Some tests replace the
 * server's is_user_logedin answer inside a try-with-resources block, either to hold the reply on a
 * latch until the screen has turned, or to give no reply at all.
 */
package dravoto.schoolerp.sacredheart;

import static dravoto.schoolerp.sacredheart.Homes.assertOpened;
import static dravoto.schoolerp.sacredheart.Homes.assertSignedOut;
import static dravoto.schoolerp.sacredheart.Homes.badged;
import static dravoto.schoolerp.sacredheart.Homes.next;
import static dravoto.schoolerp.sacredheart.Homes.open;
import static dravoto.schoolerp.sacredheart.Homes.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dravoto.schoolerp.sacredheart.parent.FoodmenuActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** The student's, teacher's and non-teaching staff's homes, the update dialog, and every home's session check. */
@RunWith(AppTestRunner.class)
public class HomeScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @After
    public void tearDown() {
        // The fees tile leaves this static flag set, so it is cleared after every test.
        HomeActivity.clickFees = false;
    }

    @Test
    public void theStudentsTilesDrawerAndBellOpenTheirScreens() throws Exception {
        HomeActivity home = open(HomeActivity.class, "key-asha", 4);
        GridView grid = home.findViewById(R.id.gridview);
        // The student grid has 23 tiles, and position 2 reads "Time Table".
        assertEquals(23, grid.getAdapter().getCount());
        assertEquals("Time Table", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.textView1)).getText().toString());
        home.findViewById(R.id.iv_notification).performClick();
        assertOpened(NotificationListActivity.class, home);
        tap(home, 2);
        assertOpened(TimeTable.class, home);
        // The home finishes after starting the tile's screen, so each later check opens a new
        // home.
        assertTrue(home.isFinishing());

        home = open(HomeActivity.class, "key-asha", 4);
        home.findViewById(R.id.nv_library_student).performClick();
        assertOpened(LibraryActivity.class, home);
        home = open(HomeActivity.class, "key-asha", 4);
        tap(home, 8);
        assertOpened(FeesDetailsTeaActivity.class, home);
        // Opening fees from this tile also sets HomeActivity.clickFees.
        assertTrue(HomeActivity.clickFees);

        // The subjects the syllabus screen reads come with the home, for the student's class.
        assertEquals(StubServer.shared().db.where("subjects", "medium_id", "1", "standard_id", "1", "semester_id", "1").size(),
                HomeActivity.jArray.length());
    }

    @Test
    public void badgesMarkTheTilesOfTheServersMenuIds() throws Exception {
        // Asha has alerts for homework (9) and circulars (14).
        HomeActivity home = open(HomeActivity.class, "key-asha", 4);
        // Menu ids 9 and 14 carry badges, while 2 and 0 have no alert.
        assertTrue(badged(home, 9));
        assertTrue(badged(home, 14));
        assertFalse(badged(home, 2));
        assertFalse(badged(home, 0));

        // An alert row for user 3 on menu 2. Asha's reopened home then badges tile 2.
        StubServer.shared().db.insert("alerts", new JSONObject().put("user_id", "3").put("menu_id", 2));
        assertTrue(badged(open(HomeActivity.class, "key-asha", 4), 2));
        // Ravi has no homework alert, so menu 9 stays plain on his home.
        assertFalse(badged(open(HomeActivity.class, "key-ravi", 4), 9));
    }

    @Test
    public void turningAHomeWhileItLoadsKeepsOneFlagPerTile() throws Exception {
        // Parallel arrays: entry i gives the key, the role and the home class tried together.
        String[] keys = {"key-asha", "key-teacher", "key-staff"};
        int[] roles = {4, 3, 6};
        Class<?>[] homes = {HomeActivity.class, HomeActivity_teacher.class, HomeActivityNonTeachingStaff.class};
        for (int i = 0; i < homes.length; i++) {
            // The session check is still running when the screen turns.
            CountDownLatch turned = new CountDownLatch(1);
            try (AutoCloseable held = Answers.on("is_user_logedin", request -> {
                // The reply waits for the latch or for 10 seconds, so the session check is still
                // open when recreate runs.
                turned.await(10, TimeUnit.SECONDS);
                return new JSONObject("{code: 1, message: 'ok', result: []}");
            })) {
                Screens.signIn(app, keys[i], roles[i]);
                ActivityController<? extends Activity> home = Robolectric.buildActivity(homes[i].asSubclass(Activity.class)).setup();
                // The screen is recreated before the latch is released, so both instances' loads
                // are still running at once.
                home.recreate();
                turned.countDown();
                GridView grid = home.get().findViewById(R.id.gridview);
                // The new grid's click listener is used as the sign that the load has finished.
                Screens.waitUntil(() -> grid.getOnItemClickListener() != null);
                // The fields are read by reflection because the three homes share no type with
                // these fields. The list's size must match the array's length, one entry per tile,
                // and the class name is the failure message.
                assertEquals(homes[i].getSimpleName(), ((int[]) homes[i].getField("alertmenu").get(null)).length,
                        ((List<?>) homes[i].getField("alertmenuList").get(null)).size());
            }
        }
    }

    @Test
    public void noReplyToTheSessionCheckIsToldOnTheHomes() throws Exception {
        // Answers.NONE gives no reply, so each home shows "Network Problem". The toasts are
        // cleared between homes so each assertion sees only its own home's toast.
        try (AutoCloseable offline = Answers.on("is_user_logedin", Answers.NONE)) {
            open(HomeActivity_teacher.class, "key-teacher", 3);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            open(HomeActivityNonTeachingStaff.class, "key-staff", 6);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            open(HomeActivityParent.class, "key-rakesh", 5);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            open(HomeActivityAdmin.class, "key-admin", 2);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theTeachersTilesAndDrawerOpenTheirScreens() throws Exception {
        HomeActivity_teacher home = open(HomeActivity_teacher.class, "key-teacher", 3);
        // The teacher has an alert on menu 3 but none on menu 2.
        assertTrue(badged(home, 3));
        assertFalse(badged(home, 2));
        tap(home, 2);
        assertOpened(ExamScheduleActivity.class, home);
        home = open(HomeActivity_teacher.class, "key-teacher", 3);
        home.findViewById(R.id.nv_homework).performClick();
        assertOpened(HomeWorkTeaActivity.class, home);
        home = open(HomeActivity_teacher.class, "key-teacher", 3);
        tap(home, 10);
        assertOpened(PeriodDetailsFilterActivity.class, home);

        // The standards, semesters and divisions the teacher's filter screens read.
        StubServer server = StubServer.shared();
        // Each array the home loads must hold every row of its server table.
        assertEquals(server.db.table("standards").length(), HomeActivity_teacher.jArray_std.length());
        assertEquals(server.db.table("semesters").length(), HomeActivity_teacher.JArray_sem.length());
        assertEquals(server.db.table("divisions").length(), HomeActivity_teacher.JArray_div.length());
    }

    @Test
    public void theAttendanceTileOpensTheClassTeachersSheet() throws Exception {
        HomeActivity_teacher home = open(HomeActivity_teacher.class, "key-teacher", 3);
        tap(home, 1);
        // The sheet is started only after a background step, so the test waits for it before
        // reading the intent.
        Screens.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent sheet = next(home);
        assertEquals(Teacher_Attendencesheet.class.getName(), sheet.getComponent().getClassName());
        // Each of the four ids the sheet needs travels as a string extra, and each is "1" for this
        // teacher's class.
        assertEquals("1", sheet.getStringExtra("medium_id"));
        assertEquals("1", sheet.getStringExtra("standard_id"));
        assertEquals("1", sheet.getStringExtra("division_id"));
        assertEquals("1", sheet.getStringExtra("semester_id"));

        // A teacher with no class of their own is told so and stays home.
        StubServer.shared().db.first("users", "id", "2").remove("class_teacher");
        HomeActivity_teacher other = open(HomeActivity_teacher.class, "key-teacher", 3);
        tap(other, 1);
        Screens.waitUntil(() -> "This functionality not for you...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(other));
    }

    @Test
    public void theStaffsTilesAndDrawerOpenTheirScreens() {
        HomeActivityNonTeachingStaff home = open(HomeActivityNonTeachingStaff.class, "key-staff", 6);
        assertTrue(badged(home, 4));
        tap(home, 0);
        // Tile 0 shows this toast and starts nothing.
        assertEquals("This Feature Not Activated for you!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
        tap(home, 4);
        assertOpened(FoodmenuActivity.class, home);
        home = open(HomeActivityNonTeachingStaff.class, "key-staff", 6);
        home.findViewById(R.id.nv_leavereport_staff).performClick();
        assertOpened(LeaveReportActivity.class, home);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        HomeActivity student = open(HomeActivity.class, "key-asha", 4);
        // Position 22, the last of the 23 tiles, logs the student out.
        tap(student, 22);
        assertOpened(LoginActivity.class, student);
        assertSignedOut(app);

        HomeActivity_teacher teacher = open(HomeActivity_teacher.class, "key-teacher", 3);
        teacher.findViewById(R.id.nv_logout).performClick();
        assertOpened(LoginActivity.class, teacher);
        assertSignedOut(app);

        HomeActivityNonTeachingStaff staff = open(HomeActivityNonTeachingStaff.class, "key-staff", 6);
        tap(staff, 8);
        assertOpened(LoginActivity.class, staff);
        assertSignedOut(app);
    }

    @Test
    public void theUpdateDialogShowsWhenTheServersAppVersionIsNewer() throws Exception {
        // The app is version 1; the school's server says 2, and the launch keeps that.
        StubServer.shared().db.first("school").put("appversion", 2);
        // ShadowDialog keeps every dialog shown during the test, so after this launch the list
        // holds exactly one update dialog.
        launchToHome();
        assertEquals(1, updateDialogs().size());
        Dialog dialog = updateDialogs().get(0);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());

        StubServer.shared().db.first("school").put("appversion", 1);
        // With the server at version 1, this second launch adds no dialog, so the count stays at
        // the first launch's one.
        launchToHome();
        assertEquals(1, updateDialogs().size());
    }

    @Test
    public void anUnknownApiKeySendsEveryHomeToLogin() {
        List<Class<? extends Activity>> homes = Arrays.asList(HomeActivity.class, HomeActivity_teacher.class,
                HomeActivityNonTeachingStaff.class, HomeActivityParent.class, HomeActivityAdmin.class);
        for (Class<? extends Activity> home : homes) {
            // The same key and role are stored before each home, and each home is given the chance
            // to turn the key down.
            Screens.signIn(app, "key-unknown", 4);
            Activity screen = Robolectric.buildActivity(home).setup().get();
            // The homes start the login and then finish from their worker thread.
            Screens.waitUntil(screen::isFinishing);
            assertOpened(LoginActivity.class, screen);
            assertTrue(screen.isFinishing());
        }
        // The staff's home sends its own default key when none is stored.
        app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        Activity staff = Robolectric.buildActivity(HomeActivityNonTeachingStaff.class).setup().get();
        Screens.waitUntil(() -> shadowOf(staff).peekNextStartedActivity() != null);
        assertOpened(LoginActivity.class, staff);
    }

    /** Starts the app as its launcher does, with Asha signed in, and opens the home it goes to. */
    private void launchToHome() {
        Screens.signIn(app, "key-asha", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This advances the main looper's clock by 3 seconds, so the launcher's delayed steps run
        // before it starts the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertOpened(HomeActivity.class, main);
        // The home is built on its own, and the test waits for its grid adapter, which is the sign
        // its load, and any update check, has run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.waitUntil(() -> ((GridView) home.findViewById(R.id.gridview)).getAdapter() != null);
    }

    /** The update dialogs shown so far. */
    private static List<Dialog> updateDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Update dialogs are told apart from other dialogs by their update view.
            if (dialog.findViewById(R.id.update) != null) {
                shown.add(dialog);
            }
        }
        return shown;
    }
}
