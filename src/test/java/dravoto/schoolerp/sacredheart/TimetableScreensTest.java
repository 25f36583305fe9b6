/*
 * Robolectric tests for the weekly timetable and for period details, run against a stub server
 * that is reset before each test. openTimetable signs a user in and waits for the day tabs. day
 * then switches to a tab, waits for that tab's fragment to show the expected number of rows and
 * renders them as "time | subject | teacher" lines. The period details test goes through the steps
 * in order: a teacher filters, lists, adds with a photo, edits and deletes, and then a student
 * reads the result. It reuses pick, row, tapRow, text and takePhoto from HomeworkScreensTest.
 * Reloads are detected by a new adapter instance, which is remembered before each action.
 */
package dravoto.schoolerp.sacredheart;

import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.pick;
import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.row;
import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.tapRow;
import static dravoto.schoolerp.sacredheart.HomeworkScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** The week's timetable for each role, and the teacher's period details that students read. */
@RunWith(AppTestRunner.class)
public class TimetableScreensTest {

    /**
     * The application context used for signing in the users.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub database is reset so that period details added or deleted by one test are gone
        // before the next.
        StubServer.shared().reset();
    }

    /** Opens the timetable for the user and waits for its day tabs. */
    static TimeTable openTimetable(String apiKey, int role) {
        // The application is fetched here because this static helper cannot use the test's
        // instance field.
        Screens.signIn(RuntimeEnvironment.getApplication(), apiKey, role);
        TimeTable screen = Robolectric.buildActivity(TimeTable.class).setup().get();
        // The tab host has a current tag only after the screen has built its day tabs from the
        // loaded timetable.
        Screens.waitUntil(() -> screen.tb1.getCurrentTabTag() != null);
        return screen;
    }

    /** The rows of a day's tab, once the tab shows them, as "time | subject | teacher". */
    static String day(TimeTable screen, String day, int rows) {
        // Switching tabs creates the FragmentTab for that day, tagged with the day's name.
        screen.tb1.setCurrentTabByTag(day);
        StringBuilder shown = new StringBuilder();
        Screens.waitUntil(() -> {
            FragmentTab tab = (FragmentTab) screen.getSupportFragmentManager().findFragmentByTag(day);
            // The fragment, its list view and a row count equal to rows must all be present, so
            // the caller's row count is also part of the wait.
            return tab != null && tab.lv_timetable != null && tab.lv_timetable.getAdapter().getCount() == rows;
        });
        // The fragment is looked up again after the wait, because the lambda's lookup is not kept.
        ListView list = ((FragmentTab) screen.getSupportFragmentManager().findFragmentByTag(day)).lv_timetable;
        for (int i = 0; i < rows; i++) {
            // Each row is built fresh from the adapter, with no view to reuse.
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Each row becomes one line such as "09:00 - 09:45 | Mathematics | <teacher>", ending
            // in a newline.
            shown.append(text(row, R.id.txtTimetableTime)).append(" | ").append(text(row, R.id.txtTimetableSubject))
                    .append(" | ").append(text(row, R.id.txtTimetableTeacher)).append("\n");
        }
        return shown.toString();
    }

    @Test
    public void theTimetableShowsTheWeekOfEachRoleAndChild() {
        TimeTable student = openTimetable("key-asha", 4);
        // A tab for each day that has periods (Robolectric keeps the tabs in the tab host's shadow).
        assertNotNull(shadowOf(student.tb1).getSpecByTag("Saturday"));
        // No tab exists for a day without periods.
        assertNull(shadowOf(student.tb1).getSpecByTag("Sunday"));
        assertEquals("09:00 - 09:45 | Mathematics | Anil Shah\n09:45 - 10:30 | Science | Anil Shah\n", day(student, "Monday", 2));
        assertEquals("09:00 - 09:45 | English | Anil Shah\n", day(student, "Tuesday", 1));

        // The parent's timetable follows the child picked through this static id, so it is set
        // before the screen is opened.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        TimeTable parent = openTimetable("key-rakesh", 5);
        assertEquals("09:00 - 09:45 | Mathematics | Anil Shah\n", day(parent, "Saturday", 1));
        // Back from a parent's timetable starts the parent home, as checked on the next line.
        parent.onBackPressed();
        assertEquals(HomeActivityParent.class.getName(), shadowOf(parent).getNextStartedActivity().getComponent().getClassName());

        // The teacher's own periods, with the class where the teacher's name would be.
        TimeTable teacher = openTimetable("key-teacher", 3);
        // "Monday " is put in front of both sides so the day label is part of the compared text.
        // For a teacher, the third column holds the standard and division, such as 8/A.
        assertEquals("Monday 09:00 - 09:45 | Mathematics | 8/A\n09:45 - 10:30 | Science | 8/A\n11:00 - 11:45 | Mathematics | 9/A\n",
                "Monday " + day(teacher, "Monday", 3));
        FragmentTab tab = (FragmentTab) teacher.getSupportFragmentManager().findFragmentByTag("Monday");
        // The column label over that third column changes from the teacher's name to "Standard".
        assertEquals("Standard", tab.tv_lbl_teachername.getText().toString());
    }

    /** Picks a day in the date picker that the screen showed last. */
    static void pickDate(int year, int month, int day) {
        // The latest dialog must be the date picker, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so (2025, 11, 1) is 1 December 2025.
        picker.updateDate(year, month, day);
        // Pressing the positive button confirms the date, which fires the screen's date listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTeacherAddsEditsAndDeletesPeriodDetailsThatTheStudentReads() throws Exception {
        Screens.signIn(app, "key-teacher", 3);
        PeriodDetailsFilterActivity filter = Robolectric.buildActivity(PeriodDetailsFilterActivity.class).setup().get();
        Spinner medium = filter.findViewById(R.id.sp_medium);
        Spinner division = filter.findViewById(R.id.spinner3);
        // The medium spinner has its three entries only once the filter's first load has finished.
        Screens.waitUntil(() -> medium.getAdapter().getCount() == 3);
        pick(medium, 1);
        // Picking a medium loads the divisions, and more than one entry shows they have arrived.
        Screens.waitUntil(() -> division.getAdapter().getCount() > 1);
        pick(filter.findViewById(R.id.spinner1), 1);
        pick(division, 1);
        // The list button starts PeriodDetailsActivity, and that intent is used to build the next
        // screen so the filter choices reach it.
        filter.findViewById(R.id.periodlist).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(PeriodDetailsActivity.class.getName(), next.getComponent().getClassName());

        PeriodDetailsActivity screen = Robolectric.buildActivity(PeriodDetailsActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.lstvwGetperioddetails);
        // The first load, for the default date, finds nothing, which the toast reports.
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // A one-element array holds the old adapter because a lambda can only read effectively
        // final locals, and the element is replaced before each reload.
        ListAdapter[] before = {list.getAdapter()};
        screen.findViewById(R.id.btnallDate).performClick();
        // A new adapter instance, and not just the row count, shows that All Date has reloaded.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 1);
        assertEquals("Fractions: adding like fractions", text(list.getAdapter().getView(0, null, list), R.id.txtDescription));

        // Add, for a Monday's second period, with a photo.
        screen.findViewById(R.id.addperioddetails).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner period = form.findViewById(R.id.sp_perioddetail);
        Screens.waitUntil(() -> period.getAdapter() != null);
        // The current adapter is kept so that the reload after the date change can be recognised.
        SpinnerAdapter periods = period.getAdapter();
        form.findViewById(R.id.clickdate).performClick();
        pickDate(2025, 11, 1);
        // 1 December 2025 is a Monday, so the period spinner reloads with that day's two entries.
        Screens.waitUntil(() -> period.getAdapter() != null && period.getAdapter() != periods && period.getAdapter().getCount() == 2);
        // Shown (and sent) day first, as the default date is.
        assertEquals("01-12-2025", text(form.getWindow().getDecorView(), R.id.iv_date));
        // Entry 1 is the period stored below with time_table_detail_id "2".
        pick(period, 1);
        ((EditText) form.findViewById(R.id.et_description)).setText("Roots and leaves");
        // The photo is attached through the add-image button, using the homework tests' helper.
        HomeworkScreensTest.takePhoto(screen, form.findViewById(R.id.addimage));
        before[0] = list.getAdapter();
        form.findViewById(R.id.btn_add_period_detail).performClick();
        // Adding a period detail reloads the list, which now holds two rows.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 2);
        // The row is found in the stub database by its unique description.
        JSONObject added = row("period_details", "description", "Roots and leaves");
        assertEquals("2", added.getString("time_table_detail_id"));
        // The date is stored day first, in the same form the dialog shows.
        assertEquals("01-12-2025", added.getString("date"));
        // The stored image value points at the upload host, so the photo was uploaded rather than
        // stored as a local path.
        assertTrue(added.getString("image").contains("erp-vendor.example"));

        // Edit keeps the uploaded picture without sending it again.
        tapRow(list, R.id.txttitle, "Science").findViewById(R.id.btn_edit).performClick();
        form = ShadowDialog.getLatestDialog();
        // The edit form shows the stored image URL in its file path field.
        assertEquals(added.getString("image"), text(form.getWindow().getDecorView(), R.id.filepath));
        ((EditText) form.findViewById(R.id.et_description)).setText("Roots, stems and leaves");
        before[0] = list.getAdapter();
        // Saving sends the update, and the wait that follows needs both the changed database row
        // and a new adapter.
        form.findViewById(R.id.btn_add_period_detail).performClick();
        // The update reloads the list: the rows are read once it is back.
        Screens.waitUntil(() -> StubServer.shared().db.where("period_details", "description", "Roots, stems and leaves").size() == 1
                && list.getAdapter() != null && list.getAdapter() != before[0]);
        // The image value is unchanged, so editing did not replace the uploaded picture.
        assertEquals(added.getString("image"), row("period_details", "description", "Roots, stems and leaves").getString("image"));

        before[0] = list.getAdapter();
        tapRow(list, R.id.txttitle, "Mathematics").findViewById(R.id.btn_delete).performClick();
        // The delete asks for confirmation, and accepting it sends the delete and reloads the
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 1);

        // A student reads them, picture and all, without the add button.
        Screens.signIn(app, "key-asha", 4);
        // The student's screen is built without an intent, with no filter extras.
        PeriodDetailsActivity student = Robolectric.buildActivity(PeriodDetailsActivity.class).setup().get();
        // The add button is hidden for the student's role.
        assertEquals(android.view.View.GONE, student.findViewById(R.id.addperioddetails).getVisibility());
        ListView read = student.findViewById(R.id.lstvwGetperioddetails);
        // Today's list comes first; All Date reloads it.
        Screens.waitUntil(() -> read.getAdapter() != null);
        before[0] = read.getAdapter();
        student.findViewById(R.id.btnallDate).performClick();
        Screens.waitUntil(() -> read.getAdapter() != null && read.getAdapter() != before[0] && read.getAdapter().getCount() == 1);
        tapRow(read, R.id.txttitle, "Science").findViewById(R.id.txtImage).performClick();
        // Tapping the picture starts a screen whose "image" extra is the stored URL.
        assertEquals(added.getString("image"), shadowOf(student).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void aCancelledDatePickLeavesTheFilterAsItWasAndAllDateStillReloads() {
        Screens.signIn(app, "key-asha", 4);
        PeriodDetailsActivity student = Robolectric.buildActivity(PeriodDetailsActivity.class).setup().get();
        ListView read = student.findViewById(R.id.lstvwGetperioddetails);
        Screens.waitUntil(() -> read.getAdapter() != null);
        // The date button's label holds the date the screen opened with.
        String today = text(student.getWindow().getDecorView(), R.id.btnDate);
        student.findViewById(R.id.btnDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the picker leaves the label, and so the date filter, unchanged.
        assertEquals(today, text(student.getWindow().getDecorView(), R.id.btnDate));
        ListAdapter before = read.getAdapter();
        student.findViewById(R.id.btnallDate).performClick();
        // All Date still reloads after the cancel and finds the one stored row.
        Screens.waitUntil(() -> read.getAdapter() != null && read.getAdapter() != before && read.getAdapter().getCount() == 1);
    }
}
