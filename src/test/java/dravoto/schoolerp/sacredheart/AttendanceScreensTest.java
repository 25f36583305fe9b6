/*
 * Runs the teacher's attendance sheet and the student attendance calendar under Robolectric
 * against the shared stub server, which is reset before each test. The sheet is reached as the app
 * reaches it, through the teacher home's tile. A submitted sheet is checked by the return to the
 * teacher home and by the server's attendance rows for today. Later steps read marks sent earlier
 * in the same test, so the order of steps within a test matters.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** The class teacher's attendance sheet, and a student's month of attendance. */
@RunWith(AppTestRunner.class)
public class AttendanceScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Formatted like the server's attendance dates, so mark can find today's rows; the value is
     * fixed when the test instance is created.
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    /** The teacher home's Attendance tile, up to the sheet it opens. */
    static Teacher_Attendencesheet openSheet() {
        HomeActivity_teacher home = Homes.open(HomeActivity_teacher.class, "key-teacher", 3);
        // Tile 1 is the Attendance tile. The screen it opens is waited for rather than read at
        // once.
        Homes.tap(home, 1);
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = Homes.next(home)) != null);
        assertEquals(Teacher_Attendencesheet.class.getName(), next[0].getComponent().getClassName());
        // Built from the started intent, so the sheet gets the extras the home put in it.
        return Robolectric.buildActivity(Teacher_Attendencesheet.class, next[0]).setup().get();
    }

    /** Taps the rows of the students at these positions, sends the sheet and waits for the home. */
    static void toggleAndSubmit(Teacher_Attendencesheet sheet, int... positions) {
        ListView list = sheet.findViewById(R.id.listView1_student);
        for (int position : positions) {
            // A row click toggles that student's mark.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        sheet.findViewById(R.id.btn_submit).performClick();
        // The sheet finishes after sending, and the wait watches for that.
        Screens.waitUntil(() -> sheet.isFinishing());
        assertEquals(HomeActivity_teacher.class.getName(), Homes.next(sheet).getComponent().getClassName());
    }

    private String mark(String studentId) throws Exception {
        // The server's rows come from outside the test's sandbox: read them as text.
        List<?> rows = StubServer.shared().db.where("attendance", "student_id", studentId, "date", today);
        // The test requires exactly one row per student and day, so sending again has to replace
        // the mark, not add one.
        assertEquals(1, rows.size());
        // is_present is "1" for present and "0" for absent.
        return new JSONObject(rows.get(0).toString()).getString("is_present");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theClassTeacherMarksTheDayAndSendingItAgainReplacesTheMarks() throws Exception {
        // Nothing is marked today: the sheet lists the class, everyone present.
        Teacher_Attendencesheet sheet = openSheet();
        ListView list = sheet.findViewById(R.id.listView1_student);
        // The stub class has two students, so the total reads "Total : 2".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Patel", text(list.getAdapter().getView(0, null, list), R.id.textView1_name));
        assertEquals("Total : 2", text(sheet.getWindow().getDecorView(), R.id.total_student));
        // Tapping row 0, Asha as student 3, turns her absent: one present and one absent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Present : 1", text(sheet.getWindow().getDecorView(), R.id.present_count));
        assertEquals("Absent : 1", text(sheet.getWindow().getDecorView(), R.id.absent_count));
        sheet.findViewById(R.id.btn_submit).performClick();
        Screens.waitUntil(() -> sheet.isFinishing());
        assertEquals(HomeActivity_teacher.class.getName(), Homes.next(sheet).getComponent().getClassName());
        assertEquals("0", mark("3"));
        assertEquals("1", mark("4"));

        // The next time the sheet shows today's marks; sending it again replaces them.
        Teacher_Attendencesheet again = openSheet();
        ListView rows = again.findViewById(R.id.listView1_student);
        // Row 0's imageView2 is visible, which shows the stored absence was loaded back.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageView2).getVisibility());
        assertEquals("Present : 1", text(again.getWindow().getDecorView(), R.id.present_count));
        // Tapping both rows flips each stored mark, and mark still finds a single row per student.
        toggleAndSubmit(again, 0, 1);
        assertEquals("1", mark("3"));
        assertEquals("0", mark("4"));
    }

    @Test
    public void aStudentsMonthCountsTheTeachersMarks() throws Exception {
        // Marks only row 1, student 4, absent for today.
        toggleAndSubmit(openSheet(), 1);

        Screens.signIn(app, "key-asha", 4);
        AttendanceStudentActivity asha = Robolectric.buildActivity(AttendanceStudentActivity.class).setup().get();
        // Asha's month counts today's present mark and no absences.
        Screens.waitUntil(() -> text(asha.getWindow().getDecorView(), R.id.present_count).equals("Present : 1"));
        assertEquals("Absent : 0", text(asha.getWindow().getDecorView(), R.id.absent_count));

        // The parent sees the child chosen on the parent's home, with today marked absent.
        Screens.signIn(app, "key-rakesh", 5);
        // The parent's screen follows the static child id, here student 4, who was marked absent.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        AttendanceStudentActivity ravi = Robolectric.buildActivity(AttendanceStudentActivity.class).setup().get();
        Screens.waitUntil(() -> text(ravi.getWindow().getDecorView(), R.id.absent_count).equals("Absent : 1"));
        assertEquals("Present : 0", text(ravi.getWindow().getDecorView(), R.id.present_count));
        GridView grid = ravi.findViewById(R.id.gridview);
        int day = grid.getAdapter().getCount();
        // Walks back from the last grid cell to today's cell, whose item is the date as
        // year-month-day.
        while (!grid.getAdapter().getItem(--day).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
        }
        assertEquals(View.VISIBLE, grid.getChildAt(day).findViewById(R.id.date_icon).getVisibility());
        // A cell drawn again, as on a redraw or scroll, is not counted again.
        grid.getAdapter().getView(day, grid.getChildAt(day), grid);
        // Drawing that cell again reuses its view, and the absent count has to stay at 1.
        assertEquals("Absent : 1", text(ravi.getWindow().getDecorView(), R.id.absent_count));

        // The month before is loaded on its own.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        ravi.findViewById(R.id.btnPrevious).performClick();
        // The title is the full month name followed by the four-digit year.
        String title = new SimpleDateFormat("MMMM yyyy", Locale.US).format(before.getTime());
        Screens.waitUntil(() -> text(ravi.getWindow().getDecorView(), R.id.txtMonth).equals(title));
        ravi.onBackPressed();
        // Back from the parent's calendar goes to the parent home and finishes the calendar.
        assertEquals(HomeActivityParent.class.getName(), Homes.next(ravi).getComponent().getClassName());
        assertTrue(ravi.isFinishing());
    }

    @Test
    public void theClassPickerThatNothingOpensStillOpensTheSheet() {
        // Teacher_Attendence is registered, though no screen opens it; it lists the classes that
        // the teacher home loads.
        Homes.open(HomeActivity_teacher.class, "key-teacher", 3);
        Teacher_Attendence picker = Robolectric.buildActivity(Teacher_Attendence.class).setup().get();
        Spinner division = picker.findViewById(R.id.spinner3);
        // Waits until there is more than one division entry, so that position 1 can be picked.
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() > 1);
        // Asking for the list before both spinners are picked only shows the toast.
        picker.findViewById(R.id.Student_list).performClick();
        assertEquals("Select Standard and Division Catagory!!", ShadowToast.getTextOfLatestToast());
        HomeworkScreensTest.pick(picker.findViewById(R.id.spinner1), 1);
        HomeworkScreensTest.pick(division, 1);
        picker.findViewById(R.id.Student_list).performClick();
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = Homes.next(picker)) != null);
        // The chosen division reaches the sheet as a division_id extra, here "1".
        assertEquals("1", next[0].getStringExtra("division_id"));
        Teacher_Attendencesheet sheet = Robolectric.buildActivity(Teacher_Attendencesheet.class, next[0]).setup().get();
        assertEquals("Total : 2", text(sheet.getWindow().getDecorView(), R.id.total_student));
        // The sheet opened from the picker submits just as the one from the home does.
        toggleAndSubmit(sheet, 0);
    }
}
