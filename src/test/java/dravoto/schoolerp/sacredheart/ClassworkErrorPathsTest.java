/*
 * Robolectric tests of how the homework, attendance, timetable and period-detail screens react to
 * missing form fields, empty data, failed server replies and an unknown session key. Each test
 * resets the stub server, sets the static choices a screen reads, signs in with a key and role,
 * and then builds the screen. Answers.on swaps one endpoint's reply for a canned one or a thrown
 * error, and only until its try-with-resources block closes. Progress is mostly detected by
 * waiting for the latest toast text, so ShadowToast is reset wherever the same message must show a
 * second time. Row, spinner and date helpers come from the homework, timetable and attendance
 * tests.
 */
package dravoto.schoolerp.sacredheart;

import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.pick;
import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.tapRow;
import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.text;
import static dravoto.schoolerp.sacredheart.TimetableScreensTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** What homework, attendance, timetable and period details do with empty fields, no data and a stale session. */
@RunWith(AppTestRunner.class)
public class ClassworkErrorPathsTest {

    /**
     * Context that Screens.signIn writes the session into.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests delete and insert stub rows, so resetting keeps their edits out of other tests.
        StubServer.shared().reset();
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text already satisfies
     * the wait.
     */
    private static void waitForToast(String text) {
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The homework list of Mathematics for class 8 A, as the teacher's choices leave it. */
    private HomeworkTeacher teachersMathematics() {
        // These static i_ choices are all set to "1" before the screen is built, as the class 8 A
        // Mathematics list reads them.
        HomeWorkTeaActivity.i_mid = "1";
        HomeWorkTeaActivity.i_std = "1";
        HomeWorkTeaActivity.i_sem = "1";
        HomeWorkTeaActivity.i_div = "1";
        HomeWorkTeaActivity.i_sub = "1";
        Screens.signIn(app, "key-teacher", 3);
        return Robolectric.buildActivity(HomeworkTeacher.class).setup().get();
    }

    @Test
    public void anUnknownApiKeySendsEachScreenToLogin() {
        // Needed by the screens that run as a parent (role 5) and look up the chosen child.
        HomeActivityParent.CHILD_SELECT_ID = "3";
        Class<?>[] screens = {HomeworkStuActivity.class, HomeworkTeacher.class, AttendanceStudentActivity.class,
                TimeTable.class, PeriodDetailsActivity.class};
        // Roles match screens by index, so each screen opens under a role it serves.
        int[] roles = {4, 3, 5, 4, 3};
        for (int i = 0; i < screens.length; i++) {
            Screens.signIn(app, "key-nobody", roles[i]);
            Activity screen = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // A one-element array lets the lambda keep the intent it polled.
            Intent[] next = new Intent[1];
            Screens.waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            // The screen's class name is the assert message, so a failure names the screen that
            // did not go to login.
            assertEquals(screens[i].getName(), LoginActivity.class.getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void formsAndFiltersSayWhatIsMissing() {
        HomeworkTeacher homework = teachersMathematics();
        homework.findViewById(R.id.addhomework).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting an empty form reports the topic first; the description is only checked once a
        // topic is set.
        form.findViewById(R.id.button1).performClick();
        assertEquals("Enter Topic Name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText1)).setText("Decimals");
        form.findViewById(R.id.button1).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());

        // Built while still signed in as the teacher.
        PeriodDetailsFilterActivity filter = Robolectric.buildActivity(PeriodDetailsFilterActivity.class).setup().get();
        Spinner medium = filter.findViewById(R.id.sp_medium);
        // Waits for the three medium entries to load before the empty choices are checked.
        Screens.waitUntil(() -> medium.getAdapter().getCount() == 3);
        // Each tap reports the first missing choice, in order medium, standard, division; each is
        // then picked in turn to reach the next message.
        filter.findViewById(R.id.periodlist).performClick();
        assertEquals("Please select Medium", ShadowToast.getTextOfLatestToast());
        pick(medium, 1);
        Spinner division = filter.findViewById(R.id.spinner3);
        // The division list only loads after a medium is picked.
        Screens.waitUntil(() -> division.getAdapter().getCount() > 1);
        filter.findViewById(R.id.periodlist).performClick();
        assertEquals("Please select Standard", ShadowToast.getTextOfLatestToast());
        pick(filter.findViewById(R.id.spinner1), 1);
        filter.findViewById(R.id.periodlist).performClick();
        assertEquals("Please select Division", ShadowToast.getTextOfLatestToast());

        // A period detail needs a description, and a day with periods (30-11-2025 is a Sunday).
        PeriodDetailsActivity periods = Robolectric.buildActivity(PeriodDetailsActivity.class).setup().get();
        periods.findViewById(R.id.addperioddetails).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner period = add.findViewById(R.id.sp_perioddetail);
        Screens.waitUntil(() -> period.getAdapter() != null);
        // Kept so the reload caused by the date can be told apart from the first load.
        SpinnerAdapter shown = period.getAdapter();
        add.findViewById(R.id.clickdate).performClick();
        pickDate(2025, 10, 30);
        // A day without periods shows up as a new, empty period adapter.
        Screens.waitUntil(() -> period.getAdapter() != null && period.getAdapter() != shown && period.getAdapter().getCount() == 0);
        add.findViewById(R.id.btn_add_period_detail).performClick();
        // The description is checked before the period, so the period message only shows once text
        // is entered.
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_description)).setText("Revision");
        add.findViewById(R.id.btn_add_period_detail).performClick();
        assertEquals("Select valid Period", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensSayWhenThereIsNoData() throws Exception {
        // A child that is not the parent's has no timetable.
        HomeActivityParent.CHILD_SELECT_ID = "1";
        // Parent key-rakesh (role 5) with child 1 selected.
        Screens.signIn(app, "key-rakesh", 5);
        Robolectric.buildActivity(TimeTable.class).setup();
        waitForToast("Sorry No Data Found");

        // A month without marks.
        Screens.signIn(app, "key-asha", 4);
        AttendanceStudentActivity month = Robolectric.buildActivity(AttendanceStudentActivity.class).setup().get();
        waitForToast("Sorry No Data Found");
        // With no marks the month still shows an absent count of zero.
        assertEquals("Absent : 0", text(month.getWindow().getDecorView(), R.id.absent_count));

        // A past day without marks can't be sent.
        Teacher_Attendencesheet sheet = AttendanceScreensTest.openSheet();
        sheet.findViewById(R.id.btnCalender).performClick();
        // Month is counted from 0, so this is 28 November 2025, a past day with no marks stored.
        pickDate(2025, 10, 28);
        waitForToast("This Day not Taken Attendance");
        // Without marks, the sheet keeps its submit button disabled.
        assertFalse(sheet.findViewById(R.id.btn_submit).isEnabled());

        // Deleting a homework that is gone already, then the last one.
        HomeworkTeacher homework = teachersMathematics();
        ListView list = homework.findViewById(R.id.lstvwGetLession);
        // Waits for the single homework row, Fractions.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tapRow(list, R.id.txtTopic, "Fractions").findViewById(R.id.btn_delete).performClick();
        // The row is removed from the server between opening the confirm dialog and accepting it,
        // so the delete finds nothing.
        StubServer.shared().db.delete("homework", "id", "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        waitForToast("Sorry Homework detail is not exist!");
        // Reset restores the row, so this second delete removes the last homework.
        StubServer.shared().reset();
        tapRow(list, R.id.txtTopic, "Fractions").findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        waitForToast("There is no Homework");
        // The deleted row is not left on show.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 0 && list.getChildCount() == 0);
    }

    @Test
    public void aTimetableRefusedWithAResultShowsNoDays() throws Exception {
        // Replies with code 0, a message and an empty result array; the replacement ends when the
        // block closes.
        try (AutoCloseable answer = Answers.on("get_my_timetable", request -> new JSONObject().put("code", 0)
                .put("message", "Timetable not published").put("result", new JSONArray()))) {
            Screens.signIn(app, "key-asha", 4);
            TimeTable screen = Robolectric.buildActivity(TimeTable.class).setup().get();
            Screens.waitUntil(() -> !screen.pDialog.isShowing());
            // No tab has been added, so there is no current tab tag.
            assertNull(screen.tb1.getCurrentTabTag());
        }
    }

    @Test
    public void aSheetThatIsNotSavedStaysOpenToSendAgain() throws Exception {
        // Every save is refused with code 0 and this message while the block is open.
        try (AutoCloseable answer = Answers.on("insert_attendance", request -> new JSONObject().put("code", 0)
                .put("message", "Attendance not saved"))) {
            // Today's sheet, then a past day's that has marks.
            Teacher_Attendencesheet sheet = AttendanceScreensTest.openSheet();
            sheet.findViewById(R.id.btn_submit).performClick();
            waitForToast("Attendance not saved");
            // A refused save must leave the sheet open so it can be sent again.
            assertFalse(sheet.isFinishing());
            // Marks for students 3 and 4 on 28-11-2025 make that past day's sheet loadable and
            // enable its submit button.
            for (String student : new String[]{"3", "4"}) {
                StubServer.shared().db.insert("attendance", new JSONObject().put("student_id", student)
                        .put("date", "28-11-2025").put("is_present", "1"));
            }
            sheet.findViewById(R.id.btnCalender).performClick();
            pickDate(2025, 10, 28);
            Screens.waitUntil(() -> sheet.findViewById(R.id.btn_submit).isEnabled()
                    && ((ListView) sheet.findViewById(R.id.listView1_student)).getAdapter().getCount() == 2);
            // Clears the first refusal's toast; otherwise the wait below would pass at once.
            ShadowToast.reset();
            sheet.findViewById(R.id.btn_submit).performClick();
            waitForToast("Attendance not saved");
            assertFalse(sheet.isFinishing());
        }
    }

    @Test
    public void aFailedPhotoUploadLetsTheTeacherSendAgain() throws Exception {
        try (AutoCloseable answer = Answers.on("upload_image_app", request -> {
            // The upload endpoint throws an IOException, which the screen reports as a network
            // problem.
            throw new java.io.IOException("Disk full");
        })) {
            // Static filter choices that the period details screen reads for class 8 A.
            PeriodDetailsFilterActivity.i_mid = "1";
            PeriodDetailsFilterActivity.i_std = "1";
            PeriodDetailsFilterActivity.i_sem = "1";
            PeriodDetailsFilterActivity.i_div = "1";
            Screens.signIn(app, "key-teacher", 3);
            PeriodDetailsActivity periods = Robolectric.buildActivity(PeriodDetailsActivity.class).setup().get();
            periods.findViewById(R.id.addperioddetails).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            Spinner period = form.findViewById(R.id.sp_perioddetail);
            form.findViewById(R.id.clickdate).performClick();
            // 1 December 2025 (month from 0), a day whose period spinner fills with two entries.
            pickDate(2025, 11, 1);
            Screens.waitUntil(() -> period.getAdapter() != null && period.getAdapter().getCount() == 2);
            ((EditText) form.findViewById(R.id.et_description)).setText("Revision");
            // Attaches a photo, so submitting goes through the image upload.
            HomeworkScreensTest.takePhoto(periods, form.findViewById(R.id.addimage));
            form.findViewById(R.id.btn_add_period_detail).performClick();
            waitForToast("Network Problem");
            // After the failure the progress dialog is closed while the form stays open with its
            // input.
            assertFalse(periods.dDialog.isShowing());
            assertTrue(form.isShowing());
        }
    }

    @Test
    public void aGalleryPictureWithoutAFilePathIsNotTaken() {
        Screens.signIn(app, "key-teacher", 3);
        PeriodDetailsActivity periods = Robolectric.buildActivity(PeriodDetailsActivity.class).setup().get();
        periods.findViewById(R.id.addperioddetails).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Uri picked = Uri.parse("content://com.example.photos/picture/7");
        RoboCursor noPath = new RoboCursor();
        // A cursor whose single DATA value is null: the picked image has no file path.
        noPath.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
        noPath.setResults(new Object[][]{{null}});
        shadowOf(app.getContentResolver()).setCursor(picked, noPath);
        form.findViewById(R.id.addimage).performClick();
        // Item 1 of the image source dialog starts the gallery picker for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(periods).getNextStartedActivityForResult().intent;
        shadowOf(periods).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // A picture without a path leaves both the shown file path and mCurrentPhotoPath empty.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.filepath));
        assertEquals("", periods.mCurrentPhotoPath);
    }
}
