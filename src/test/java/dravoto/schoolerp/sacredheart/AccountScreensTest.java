/*
 * Drives each screen under Robolectric against one stub server shared by all test classes. Screens
 * are often built from the very intent an earlier screen started, so the hand-off between screens
 * is checked too. Loading runs in the background, so assertions wait with Screens.waitUntil for a
 * filled view, a toast or a started screen. Results are checked on screen and in the server's own
 * tables through rows. Answers.on swaps in a refusing endpoint only for the length of a try block.
 */
package dravoto.schoolerp.sacredheart;

import static dravoto.schoolerp.sacredheart.LaunchLoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** About us, the admission inquiry, the profile and its update, and the notification screens. */
@RunWith(AppTestRunner.class)
public class AccountScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StubServer server = StubServer.shared();

    @Before
    public void reset() {
        // Each test starts from the server's reset tables. Endpoint overrides are not undone by
        // the reset; they end when the Answers handle is closed.
        server.reset();
    }

    /**
     * The server's rows that match, copied: the server's own objects come from another class loader.
     */
    static JSONArray rows(String table, String... pairs) throws Exception {
        return new JSONArray(StubServer.shared().db.where(table, pairs).toString());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so any loading its onCreate
        // starts is already under way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that a button of SplashScreen2 starts. */
    private static Intent fromSplash(int button) {
        SplashScreen2 splash = Robolectric.buildActivity(SplashScreen2.class).setup().get();
        splash.findViewById(button).performClick();
        // Returns the intent the click started, so the screen under test gets exactly what
        // SplashScreen2 would send.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private ProfileActivity profile(Intent intent) {
        ProfileActivity profile = open(ProfileActivity.class, intent);
        // Profile data arrives asynchronously, and a non-empty name shows that the load has
        // finished.
        Screens.waitUntil(() -> text(profile, R.id.textView5_name).length() > 0);
        return profile;
    }

    @Test
    public void aboutUsShowsTheSchool() throws Exception {
        AboutusActivity about = open(AboutusActivity.class, fromSplash(R.id.btnaboutus));
        Screens.waitUntil(() -> text(about, R.id.school_title).length() > 0);
        // The screen is compared field by field with the server's first school row.
        JSONObject school = rows("school").getJSONObject(0);
        assertEquals(school.getString("school_name"), text(about, R.id.school_title));
        assertEquals(school.getString("address"), text(about, R.id.school_address));
        // For the stub school, the pager has two pages and the count layout has two children.
        assertEquals(2, ((ViewPager) about.findViewById(R.id.img)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) about.findViewById(R.id.count)).getChildCount());
        // The description goes into a WebView as loaded data, so it is read from the shadow's last
        // loaded data rather than as text.
        assertEquals(school.getString("description"),
                shadowOf((WebView) about.findViewById(R.id.school_description)).getLastLoadData().data);
    }

    @Test
    public void admissionInquiryIsKeptByTheServer() throws Exception {
        AdmissionInqActivity form = open(AdmissionInqActivity.class, fromSplash(R.id.btninq));
        type(form, R.id.ed_firstname, "Meera");
        type(form, R.id.ed_lastname, "Desai");
        form.findViewById(R.id.ed_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, and the stored date comes out
        // day-month-year as "09-05-2013".
        picker.updateDate(2013, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the dialog click run on the main looper before the form is
        // filled further.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.sp_medium)).setSelection(1);
        type(form, R.id.ed_standard, "8");
        type(form, R.id.ed_address, "4 Hill Road, Anand");
        type(form, R.id.ed_phno, "9822222222");
        // Submitting returns to SplashScreen2 and leaves exactly one admission_requests row.
        form.findViewById(R.id.ll_submit).performClick();

        assertEquals(SplashScreen2.class.getName(), started(form));
        JSONArray kept = rows("admission_requests");
        assertEquals(1, kept.length());
        JSONObject row = kept.getJSONObject(0);
        assertEquals("Meera", row.getString("first_name"));
        assertEquals("Desai", row.getString("last_name"));
        assertEquals("09-05-2013", row.getString("date"));
        // The board spinner is never touched, so it keeps its first entry; the medium spinner was
        // set to position 1.
        assertEquals(context.getResources().getStringArray(R.array.board)[0], row.getString("board"));
        assertEquals(context.getResources().getStringArray(R.array.medium)[1], row.getString("medium"));
        assertEquals("9822222222", row.getString("mobile"));
    }

    @Test
    public void admissionInquiryRefusesEmptyRequiredFields() throws Exception {
        AdmissionInqActivity form = open(AdmissionInqActivity.class, new Intent());
        int[] required = {R.id.ed_firstname, R.id.ed_dob, R.id.ed_standard, R.id.ed_address, R.id.ed_phno};
        // Each pass blanks just one required field and fills the rest with "x", so each field's
        // own check is reached.
        for (int missing : required) {
            for (int field : required) {
                type(form, field, field == missing ? "" : "x");
            }
            form.findViewById(R.id.ll_submit).performClick();
            // Lets any posted work finish before checking that no dialog was shown and no screen
            // was started.
            shadowOf(Looper.getMainLooper()).idle();
            View field = form.findViewById(missing);
            // The refused field takes focus; a field that cannot take focus passes without it.
            assertTrue(!field.isFocusable() || field.isFocused());
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // After all five refusals, the server holds no inquiry.
        assertEquals(0, rows("admission_requests").length());
    }

    @Test
    public void profileShowsTheUserOrTheParentsChosenChild() {
        // Signed in with key-asha, the profile shows that user's own details.
        Screens.signIn(context, "key-asha", 4);
        ProfileActivity student = profile(new Intent());
        assertEquals("Asha R Patel", text(student, R.id.textView5_name));
        assertEquals("Female", text(student, R.id.TextView12));
        assertEquals("8", text(student, R.id.txtstandard));
        assertEquals("English", text(student, R.id.TextView24));
        assertEquals("1001", text(student, R.id.textView8));

        Screens.signIn(context, "key-rakesh", 5);
        // For a parent, the profile follows the child id chosen on the parent's home, a static
        // that is set directly here.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        ProfileActivity parent = profile(new Intent());
        assertEquals("Ravi R Patel", text(parent, R.id.textView5_name));
        assertEquals("Male", text(parent, R.id.TextView12));
        // The linearGoneInTeacher section is hidden when a parent views a child.
        assertEquals(View.GONE, parent.findViewById(R.id.linearGoneInTeacher).getVisibility());
    }

    @Test
    public void updatedProfileShowsInTheNextProfileRead() throws Exception {
        Screens.signIn(context, "key-teacher", 3);
        ProfileActivity before = profile(new Intent());
        // The edit icon starts Updateprofile, and that started intent opens the form.
        before.findViewById(R.id.iv_edit).performClick();
        Updateprofile update = open(Updateprofile.class, shadowOf(before).getNextStartedActivity());
        type(update, R.id.editText1, "Anil Kumar");
        type(update, R.id.editText6, "9811111111");
        type(update, R.id.editText7, "9 Park Lane, Anand");
        update.findViewById(R.id.imgbtn_update).performClick();
        // Saving is asynchronous, and the form is done once it has started its next screen. That
        // screen is only peeked here, so it can still be taken below.
        Screens.waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null);

        ProfileActivity after = profile(shadowOf(update).getNextStartedActivity());
        // Only the first name changed: the middle and last names and the email come back as they
        // were.
        assertEquals("Anil Kumar K Shah", text(after, R.id.textView5_name));
        assertEquals("9811111111", text(after, R.id.TextView41));
        assertEquals("9 Park Lane, Anand", text(after, R.id.TextView08));
        assertEquals("anil.shah@school.example", text(after, R.id.TextView10));
        // The change is also stored in the server's users row for that key.
        assertEquals("Anil Kumar", rows("users", "api_key", "key-teacher").getJSONObject(0).getString("first_name"));
    }

    @Test
    public void aRefusedProfileReadShowsTheServersMessage() throws Exception {
        Screens.signIn(context, "key-asha", 4);
        // Replaces get_user_info with a refusal for this block only; closing the handle restores
        // the previous endpoint.
        try (AutoCloseable refused = Answers.on("get_user_info",
                request -> new JSONObject().put("code", 0).put("message", "Account on hold"))) {
            ProfileActivity profile = open(ProfileActivity.class, new Intent());
            Screens.waitUntil(() -> "Account on hold".equals(ShadowToast.getTextOfLatestToast()));
            // After the refused read, the profile fields stay empty.
            assertEquals("", text(profile, R.id.textView5_name));
        }
    }

    @Test
    public void aRefusedProfileUpdateStaysOnTheFormAndSaysWhy() throws Exception {
        Screens.signIn(context, "key-teacher", 3);
        try (AutoCloseable refused = Answers.on("update_profile",
                request -> new JSONObject().put("code", 0).put("message", "Enter a valid email"))) {
            Updateprofile update = open(Updateprofile.class, new Intent());
            // The override refuses any update; the odd email only makes the kept text easy to
            // check.
            type(update, R.id.editText8, "anil.shah@");
            update.findViewById(R.id.imgbtn_update).performClick();
            // The dialog hides once the reply has been handled, so the toast can be checked from
            // then on.
            Screens.waitUntil(() -> !update.pDialog.isShowing());
            assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
            // A refused form starts no screen and keeps what was typed.
            assertNull(shadowOf(update).getNextStartedActivity());
            assertEquals("anil.shah@", text(update, R.id.editText8));
        }
    }

    @Test
    public void notificationListShowsTheUsersMessagesNewestFirst() throws Exception {
        Screens.signIn(context, "key-asha", 4);
        NotificationListActivity screen = open(NotificationListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView_notification);
        Screens.waitUntil(() -> list.getAdapter() != null);
        // The list has one row for each server message row with user_id "3".
        assertEquals(rows("messages", "user_id", "3").length(), list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Rows are numbered from 1, and the first row is the newest message, with its date shown
        // day-month-year.
        assertEquals("1", ((TextView) first.findViewById(R.id.txtSrNo)).getText().toString());
        assertEquals("School closed tomorrow for Republic Day.",
                ((TextView) first.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals("25-01-2026", ((TextView) first.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void notificationScreenShowsTheMessageAndCancelGoesHome() {
        Intent push = new Intent().putExtra("message", "Exam timetable is out");
        NotificationActivity signedOut = open(NotificationActivity.class, push);
        assertEquals("Exam timetable is out", text(signedOut, R.id.edtMeaages));
        signedOut.findViewById(R.id.button1).performClick();
        // Signed out, cancel goes to MainActivity; signed in as a teacher, it goes to the teacher
        // home. The target therefore depends on the stored sign-in.
        assertEquals(MainActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        Screens.signIn(context, "key-teacher", 3);
        NotificationActivity teacher = open(NotificationActivity.class, push);
        teacher.findViewById(R.id.button1).performClick();
        assertEquals(HomeActivity_teacher.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownKeySendsTheUserToLogin() {
        // The server refuses a key it does not know, and each of these screens then starts
        // LoginActivity.
        Screens.signIn(context, "key-nobody", 4);
        assertEquals(LoginActivity.class.getName(), started(open(ProfileActivity.class, new Intent())));
        assertEquals(LoginActivity.class.getName(), started(open(NotificationListActivity.class, new Intent())));
        // The update form is checked after a submit.
        Updateprofile update = open(Updateprofile.class, new Intent());
        update.findViewById(R.id.imgbtn_update).performClick();
        assertEquals(LoginActivity.class.getName(), started(update));
    }

    @Test
    public void nothingToShowGivesSorryNoDataFound() {
        Screens.signIn(context, "key-staff", 6);
        NotificationListActivity messages = open(NotificationListActivity.class, new Intent());
        // A user with no messages gets the toast, and the list is never given an adapter.
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) messages.findViewById(R.id.listView_notification)).getAdapter());

        // Cleared so that the earlier toast cannot satisfy the next wait.
        ShadowToast.reset();
        Screens.signIn(context, "key-rakesh", 5);
        HomeActivityParent.CHILD_SELECT_ID = "3";
        // Child 3 belongs to this parent and loads. Child 6 does not, so it gets the no-data toast
        // and an empty profile.
        assertEquals("Asha R Patel", text(profile(new Intent()), R.id.textView5_name));
        HomeActivityParent.CHILD_SELECT_ID = "6";
        ProfileActivity notTheirs = open(ProfileActivity.class, new Intent());
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(notTheirs, R.id.textView5_name));
    }

    @Test
    public void backFromTheseScreensGoesHomeOrToSplashScreen2() {
        // Before any sign-in in this test, these public screens go back to SplashScreen2.
        Activity about = open(AboutusActivity.class, new Intent());
        about.onBackPressed();
        assertEquals(SplashScreen2.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        Activity form = open(AdmissionInqActivity.class, new Intent());
        form.onBackPressed();
        assertEquals(SplashScreen2.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        Screens.signIn(context, "key-admin", 2);
        // Signed in as admin, back from each of these screens goes to the admin home instead.
        for (Class<? extends Activity> screen : new Class[]{AboutusActivity.class, ProfileActivity.class,
                NotificationListActivity.class}) {
            Activity opened = open(screen, new Intent());
            opened.onBackPressed();
            assertEquals(HomeActivityAdmin.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
