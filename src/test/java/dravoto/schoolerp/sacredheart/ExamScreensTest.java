/*
 * Robolectric tests cover the exam schedule and the result screens as a student, a teacher, staff,
 * a parent without a chosen child, and unknown keys. Every test starts from a reset stub server
 * and an empty toast history, so messages can be matched by their exact text. The screens load
 * their lists in the background, so each check first waits for a list's adapter, or for a toast or
 * finish, and then reads rows through helpers that inflate each position fresh. The result test
 * follows the started intent into the per-subject marks screen built from it, and then back.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** The exam schedule, and the results with each exam's marks per subject. */
@RunWith(AppTestRunner.class)
public class ExamScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        // Clearing toasts makes getTextOfLatestToast return only what this test's screens showed.
        ShadowToast.reset();
    }

    @Test
    public void aStudentSeesEachExamsPapers() {
        Screens.signIn(app, "key-asha", 4);
        ExamScheduleActivity screen = Robolectric.buildActivity(ExamScheduleActivity.class).setup().get();
        Spinner exam = screen.findViewById(R.id.spinSelectSubject);
        ListView papers = screen.findViewById(R.id.lstvwGetLession);
        // The first exam is chosen at once.
        Screens.waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 3);
        // The spinner's position 1 holds "Mid Term Exam", read from the row view the adapter
        // inflates.
        assertEquals("Mid Term Exam", text(exam.getAdapter().getView(1, null, exam), R.id.subjectname));
        // An id of 0 makes text read the passed view itself, since txtFromtoTo is already the
        // TextView.
        assertEquals("Date : 2026-03-02 to 2026-03-04", text(screen.findViewById(R.id.txtFromtoTo), 0));
        assertEquals("Mathematics", row(papers, 0, R.id.txtChpName));
        assertEquals("2026-03-02 10:00", row(papers, 0, R.id.txtTopic));
        assertEquals("25", row(papers, 0, R.id.txtDate));
        assertEquals("English", row(papers, 2, R.id.txtChpName));

        ListAdapter before = papers.getAdapter();
        // Position 1 is the Mid Term Exam, and its schedule replaces the first exam's rows.
        exam.setSelection(1, false);
        // The new adapter, its count of 2 and the second row's "80" must all hold, so the date
        // text below is read only after the new exam's rows are in.
        Screens.waitUntil(() -> papers.getAdapter() != null && papers.getAdapter() != before && papers.getAdapter().getCount() == 2
                && "80".equals(row(papers, 1, R.id.txtDate)));
        assertEquals("Date : 2026-04-06 to 2026-04-08", text(screen.findViewById(R.id.txtFromtoTo), 0));
    }

    @Test
    public void anotherExamsScheduleLoadsWithoutTheLastOnesRows() {
        Screens.signIn(app, "key-asha", 4);
        ExamScheduleActivity screen = Robolectric.buildActivity(ExamScheduleActivity.class).setup().get();
        Spinner exam = screen.findViewById(R.id.spinSelectSubject);
        ListView papers = screen.findViewById(R.id.lstvwGetLession);
        Screens.waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 3);
        // The listener is called directly, so the new load starts at once and the check below runs
        // while it is still going.
        exam.getOnItemSelectedListener().onItemSelected(exam, null, 1, 1);
        // While it loads, the list shows no more rows than the lists under its adapter hold.
        ListAdapter shown = papers.getAdapter();
        // papers.getCount is the count the ListView keeps for itself. It must match the shown
        // adapter's count.
        assertTrue(shown == null || shown.getCount() == papers.getCount());
        Screens.waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 2);
    }

    @Test
    public void aTeacherPicksTheStandardAndSemester() {
        Screens.signIn(app, "key-teacher", 3);
        ExamScheduleActivity screen = Robolectric.buildActivity(ExamScheduleActivity.class).setup().get();
        // The teacher's standard and semester filters sit in this block, and the test waits for it
        // to become visible.
        Screens.waitUntil(() -> screen.findViewById(R.id.llTeacherHidden).getVisibility() == View.VISIBLE);
        Spinner standard = screen.findViewById(R.id.spinStandard);
        Spinner semester = screen.findViewById(R.id.spinSemester);
        // Position 2 of the standard spinner is "9" and position 1 of the semester spinner is
        // "Semester 1".
        assertEquals("9", text(standard.getAdapter().getView(2, null, standard), R.id.subjectname));
        assertEquals("Semester 1", text(semester.getAdapter().getView(1, null, semester), R.id.subjectname));
        // Each pick loads the exams once a standard is chosen: the semester goes first, so one load runs.
        semester.setSelection(1, false);
        // With the semester already set, this pick starts the single load. It shows one paper,
        // Mathematics.
        standard.setSelection(2, false);
        ListView papers = screen.findViewById(R.id.lstvwGetLession);
        Screens.waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
        assertEquals("Mathematics", row(papers, 0, R.id.txtChpName));
        assertEquals("2026-03-02 10:00", row(papers, 0, R.id.txtTopic));

        // Standard 8 of the Gujarati medium has no exams.
        standard.setSelection(3, false);
        // The toast text is matched exactly as the screen shows it.
        Screens.waitUntil(() -> "No Data Found..".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aResultOpensItsMarksPerSubject() {
        Screens.signIn(app, "key-asha", 4);
        ResultAnalysisActivity screen = Robolectric.buildActivity(ResultAnalysisActivity.class).setup().get();
        ListView results = screen.findViewById(R.id.lstvwGetresult);
        Screens.waitUntil(() -> results.getAdapter() != null);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("First Unit Test", row(results, 0, R.id.txtChpName));
        assertEquals("12-03-2026", row(results, 0, R.id.txtTopic));
        assertEquals("62 / 75", row(results, 0, R.id.txtDate));
        assertEquals("Anil Shah", row(results, 0, R.id.txtteachername));
        // The header's columns stand over the row's.
        View first = Screens.laidOut(results.getAdapter().getView(0, null, results), results.getWidth());
        assertEquals(screen.findViewById(R.id.txtteachername).getLeft(), first.findViewById(R.id.txtteachername).getLeft());

        // The click loads that result's marks. The graph screen is started only after that load,
        // hence the wait.
        shadowOf(results).performItemClick(0);
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent graph = shadowOf(screen).getNextStartedActivity();
        assertEquals(GraphResultAnalysisActivity.class.getName(), graph.getComponent().getClassName());
        // The activity is built from the started intent, so it gets the extras the result screen
        // put there. Its list is filled at once, with no wait.
        GraphResultAnalysisActivity marks = Robolectric.buildActivity(GraphResultAnalysisActivity.class, graph).setup().get();
        ListView subjects = marks.findViewById(R.id.lstvwResultgraph);
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("Mathematics", row(subjects, 0, R.id.txtChpName));
        assertEquals("21 / 25", row(subjects, 0, R.id.txtTopic));
        assertEquals("23 / 25", row(subjects, 2, R.id.txtTopic));
        // Going back starts the result list again, which the next started activity shows.
        marks.onBackPressed();
        assertEquals(ResultAnalysisActivity.class.getName(), shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noDataAndAnUnknownKey() throws Exception {
        // Staff have no results; a parent whose child is not chosen has no exams.
        Screens.signIn(app, "key-staff", 6);
        // Role 6 is the staff role used with this key throughout these tests.
        Robolectric.buildActivity(ResultAnalysisActivity.class).setup();
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Screens.signIn(app, "key-rakesh", 5);
        // An empty child id leaves the parent with no child chosen.
        HomeActivityParent.CHILD_SELECT_ID = "";
        Robolectric.buildActivity(ExamScheduleActivity.class).setup();
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));

        // A result taken away meanwhile.
        Screens.signIn(app, "key-asha", 4);
        ResultAnalysisActivity screen = Robolectric.buildActivity(ResultAnalysisActivity.class).setup().get();
        ListView results = screen.findViewById(R.id.lstvwGetresult);
        Screens.waitUntil(() -> results.getAdapter() != null);
        // The row is removed after the list has loaded, so the click asks for a result the server
        // no longer has.
        StubServer.shared().db.delete("exam_results", "id", "1");
        ShadowToast.reset();
        shadowOf(results).performItemClick(0);
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // No marks screen is started for the missing result.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        Screens.signIn(app, "key-unknown", 4);
        // A raw Class array, so each element is used as a Class of some Activity.
        for (Class<? extends Activity> type : new Class[]{ExamScheduleActivity.class, ResultAnalysisActivity.class}) {
            Activity stranger = Robolectric.buildActivity(type).setup().get();
            // Each screen finishes only once the server has turned the key down, so the test waits
            // for that before checking the login start.
            Screens.waitUntil(() -> stranger.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(stranger).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Each call inflates a fresh row for the position, because the convertView is null, and reads
     * one field from it.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
