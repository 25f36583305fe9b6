/*
 * Robolectric tests that walk the practice-test screens in order: practicetest (subject, question
 * count, marks, minutes), chapter_practiceexam, the timed Test screen, Test_Result, Solution and
 * GraphResultActivity. The screens pass data partly through Intents and partly through static
 * fields such as Const.questation_no, Const.total_marks, practicetest.marks,
 * getsubject_customAdapter.subjectName, chapter_practiceexam.selected_chap and Test.click_ans. The
 * exam helper sets those statics directly to start a Test screen without the earlier screens. Each
 * successor screen is built from the Intent that next takes from the started-activity queue. The
 * Test screen is waited on with run, which executes one main-looper task at a time, while the
 * other screens use Screens.waitUntil. ShadowSystemClock moves the clock so that stopwatch and
 * countdown values are exact.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;
import stubserver.StubServer;

/** The practice test: subject and choices, chapters, the timed test, its result, solutions and chart. */
@RunWith(AppTestRunner.class)
public class PracticeTestScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts from the stub server's initial data and a signed-in session for
        // key-asha with role 4.
        StubServer.shared().reset();
        Screens.signIn(app, "key-asha", 4);
    }

    @Test
    public void aPracticeTestGoesFromTheChoicesToTheResultSolutionsAndChart() throws Exception {
        // Question 1 comes without a solution, and question 2 (answered wrongly) with one.
        StubServer.shared().db.first("questions", "id", "1").put("solution", "<br>");
        // db.first returns the first questions row whose id matches, and the put changes the data
        // the server will send.
        StubServer.shared().db.first("questions", "id", "2").put("solution", "<p>3/4 = 75/100.</p>");
        // The choices: Mathematics, 3 questions of 2 marks, 5 minutes.
        practicetest start = Robolectric.buildActivity(practicetest.class).setup().get();
        Spinner subject = start.findViewById(R.id.spinner1);
        Screens.waitUntil(() -> subject.getAdapter() != null);
        assertEquals("Mathematics", subject.getAdapter().getItem(0));
        // The values are 3 questions, 2 marks each and 5 minutes.
        type(start, "3", "2", "5");
        start.findViewById(R.id.button1_next).performClick();
        Intent chapters = next(start);
        assertEquals(chapter_practiceexam.class.getName(), chapters.getComponent().getClassName());
        // The totals are stored as strings: 3 questions × 2 marks gives the "6" checked next.
        assertEquals("3", Const.questation_no);
        assertEquals("6", Const.total_marks);
        assertEquals("2", practicetest.marks);
        assertEquals("Mathematics", getsubject_customAdapter.subjectName);

        // The chapter "Number System" is ticked.
        chapter_practiceexam choose = Robolectric.buildActivity(chapter_practiceexam.class, chapters).setup().get();
        ListView list = choose.findViewById(R.id.listView1_chaptername);
        Screens.waitUntil(() -> list.getAdapter() != null);
        // The stub data holds two Mathematics chapters.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Number System", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkBox1)).setChecked(true);
        // The row drawn again for the other chapter shows that chapter's box, and keeps the pick.
        assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.checkBox1)).isChecked());
        choose.findViewById(R.id.button1_next).performClick();
        Intent test = next(choose);

        // The test's stopwatch reposts itself at once, so the looper is run one task at a time.
        dravoto.schoolerp.sacredheart.Test exam = Robolectric.buildActivity(dravoto.schoolerp.sacredheart.Test.class, test).create().start().postCreate(null).resume().get();
        // TextView16 is the per-question stopwatch (it reads 00:30 after the clock moves 30
        // seconds), and TextView14 is the countdown for the whole test.
        TextView taken = exam.findViewById(R.id.TextView16);
        // The first question and a started countdown mean that the question request has returned
        // and been shown.
        run(() -> "Q:1".equals(text(exam, R.id.textView1_queno)) && !text(exam, R.id.TextView14).isEmpty());
        // The stub server stored the request's parameters: only chapter "1" was ticked, with 3
        // questions of 2 marks.
        JSONObject asked = StubServer.shared().db.table("practice_tests").getJSONObject(0);
        assertEquals("[\"1\"]", asked.getJSONArray("chapter_id").toString());
        assertEquals("3", asked.getString("no_question"));
        assertEquals("2", asked.getString("question_mark"));
        // The question text reaches the WebView through loadDataWithBaseURL, so it is read from
        // the shadow's last load.
        assertTrue(shadowOf((WebView) exam.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data
                .contains("Which of these is an irrational number?"));

        // Question 1: the 50-50 hint leaves the right answer (B) and A; it must be locked before moving.
        exam.findViewById(R.id.btn_hint50).performClick();
        assertEquals(View.GONE, exam.findViewById(R.id.button3).getVisibility());
        assertEquals(View.VISIBLE, exam.findViewById(R.id.button2).getVisibility());
        exam.findViewById(R.id.btn_next).performClick();
        // The toast is the only response; the question stays at Q:1, as the check after locking
        // shows.
        assertEquals("Before moving to next questation lock this questation", ShadowToast.getTextOfLatestToast());
        // Moving the clock 30 seconds while question 1 is open gives it 30 seconds of its own
        // time, which the chart uses later.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        run(() -> "00:30".equals(taken.getText().toString()));
        // button2 is option B, the right answer left by the hint.
        exam.findViewById(R.id.button2).performClick();
        exam.findViewById(R.id.btn_lock).performClick();
        exam.findViewById(R.id.btn_next).performClick();
        // Question 2: a wrong answer; question 3 is left.
        assertEquals("Q:2", text(exam, R.id.textView1_queno));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Ten more seconds give question 2 its own 00:10. The countdown has then run 40 of 300
        // seconds and reads about 4:20, so only its "4:" prefix is checked.
        run(() -> "00:10".equals(taken.getText().toString()) && text(exam, R.id.TextView14).startsWith("4:"));
        exam.findViewById(R.id.button2).performClick();
        exam.findViewById(R.id.btn_lock).performClick();
        // Question 3 is reached and left unanswered before Done.
        exam.findViewById(R.id.btn_next).performClick();
        exam.findViewById(R.id.btn_done).performClick();
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You want to finish Exam...????", shadowOf(finish).getMessage().toString());
        // The negative button confirms finishing; a result screen is expected next.
        finish.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Intent result = next(exam);
        assertEquals(Test_Result.class.getName(), result.getComponent().getClassName());

        // 1 right of 2 attempted: 2 of 6 marks, 33%, grade D; the time taken is the time allowed less the time left.
        Test_Result score = Robolectric.buildActivity(Test_Result.class, result).setup().get();
        assertEquals("Mathematics", text(score, R.id.TextView_subject));
        // The total marks come from Const.total_marks ("6"), and the total questions from
        // Const.questation_no ("3").
        assertEquals("6", text(score, R.id.TextView_totalmarks));
        assertEquals("3", text(score, R.id.TextView_totalque));
        assertEquals("2", text(score, R.id.TextView_attamptque));
        assertEquals("1", text(score, R.id.textView_correctans));
        assertEquals("1", text(score, R.id.TextView_helptaken));
        // s_fnish holds the countdown's remaining time as minutes:seconds.
        String[] left = dravoto.schoolerp.sacredheart.Test.s_fnish.split(":");
        // With "4:19" left, 300 − 240 − 19 gives 41 seconds taken. The window 40–42 allows for the
        // timer ticking a second either way.
        int seconds = 300 - Integer.parseInt(left[0]) * 60 - Integer.parseInt(left[1]);
        assertTrue(seconds >= 40 && seconds <= 42);
        // The screen shows the time taken without zero padding, so 41 seconds appears as "0:41".
        assertEquals(seconds / 60 + ":" + seconds % 60, text(score, R.id.TextView_totaltime));
        // One correct answer at 2 marks gives 2. Then 2 of 6 is 33.3%, shown as "33%", and that
        // percentage gets grade D.
        assertEquals("2", text(score, R.id.textView_marksobtn));
        assertEquals("33%", text(score, R.id.TextView_percent));
        assertEquals("D", text(score, R.id.TextView_grade));

        // The solutions: right, wrong, and the unanswered one without a mark.
        score.findViewById(R.id.imageView1_loadsolution).performClick();
        Solution solution = Robolectric.buildActivity(Solution.class, next(score)).setup().get();
        ListView answers = solution.findViewById(R.id.listView1_solution);
        Screens.waitUntil(() -> answers.getAdapter() != null);
        assertEquals(3, answers.getAdapter().getCount());
        // mark builds a fresh row and reads which drawable its right/wrong image was made from.
        assertEquals(R.drawable.correct, mark(answers, 0));
        assertEquals(R.drawable.wrong, mark(answers, 1));
        assertEquals(View.GONE, answers.getAdapter().getView(2, null, answers).findViewById(R.id.imageView1_right).getVisibility());
        // One row drawn again for each question shows that question's labels and solution.
        View reused = answers.getAdapter().getView(0, null, answers);
        assertEquals(View.VISIBLE, answers.getAdapter().getView(2, reused, answers).findViewById(R.id.webView3).getVisibility());
        answers.getAdapter().getView(1, reused, answers);
        assertEquals("Right Ans:", text(reused, R.id.textView2));
        assertEquals("Your Ans:", text(reused, R.id.textView3_select));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.webView4).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.textView1_solu).getVisibility());
        assertEquals("Solution:", text(reused, R.id.textView1_solu));

        // The chart page: true/false/left, and each locked question's time against the fastest.
        solution.onBackPressed();
        Test_Result again = Robolectric.buildActivity(Test_Result.class, next(solution)).setup().get();
        again.findViewById(R.id.imageView_graph).performClick();
        GraphResultActivity chart = Robolectric.buildActivity(GraphResultActivity.class, next(again)).setup().get();
        String pie = shadowOf((WebView) chart.findViewById(R.id.webView1)).getLastLoadData().data;
        // One right, one wrong and one left give counts of 1 each in the pie data.
        assertTrue(pie, pie.contains("['True',1],['False',1],['Leave',1]"));
        String columns = shadowOf((WebView) chart.findViewById(R.id.webView2)).getLastLoadData().data;
        // Question 2 took 10 seconds and question 1 took 30, so 10/30 gives 33 and 10/10 gives
        // 100. The unlocked question 3 gets 0.
        assertTrue(columns, columns.contains("['1',33], ['2',100], ['3',0]"));
        chart.onBackPressed();
        // Back on the chart is expected to start Test_Result.
        assertEquals(Test_Result.class.getName(), next(chart).getComponent().getClassName());
    }

    @Test
    public void theChoicesAndAChapterAreRequiredAndAnUnknownKeyGoesToLogin() throws Exception {
        practicetest start = Robolectric.buildActivity(practicetest.class).setup().get();
        Screens.waitUntil(() -> ((Spinner) start.findViewById(R.id.spinner1)).getAdapter() != null);
        // An empty question count is rejected first.
        type(start, "", "2", "5");
        start.findViewById(R.id.button1_next).performClick();
        assertEquals("Enter No. of Questions", ShadowToast.getTextOfLatestToast());
        // A mark value of "0" is rejected as missing.
        type(start, "3", "0", "5");
        start.findViewById(R.id.button1_next).performClick();
        assertEquals("Enter Marks per Question", ShadowToast.getTextOfLatestToast());
        type(start, "3", "2", "");
        start.findViewById(R.id.button1_next).performClick();
        assertEquals("Enter Time in Minutes", ShadowToast.getTextOfLatestToast());
        // Back on the start screen opens HomeActivity.
        start.onBackPressed();
        assertEquals(HomeActivity.class.getName(), next(start).getComponent().getClassName());

        // English has no chapters yet.
        StubServer.shared().db.delete("chapters", "subject_id", "3");
        practicetest english = Robolectric.buildActivity(practicetest.class).setup().get();
        Spinner subject = english.findViewById(R.id.spinner1);
        Screens.waitUntil(() -> subject.getAdapter() != null);
        // Position 2 is the third subject in the spinner, the one whose chapters were deleted.
        subject.setSelection(2);
        // A condition that always holds idles the looper once, so the selection's listener and any
        // request it starts can run.
        Screens.waitUntil(() -> true);
        type(english, "3", "2", "5");
        english.findViewById(R.id.button1_next).performClick();
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));

        // Next with no chapter ticked stays; Back returns to the start.
        subject.setSelection(0);
        Screens.waitUntil(() -> true);
        english.findViewById(R.id.button1_next).performClick();
        chapter_practiceexam choose = Robolectric.buildActivity(chapter_practiceexam.class, next(english)).setup().get();
        Screens.waitUntil(() -> ((ListView) choose.findViewById(R.id.listView1_chaptername)).getAdapter() != null);
        choose.findViewById(R.id.button1_next).performClick();
        assertEquals("Select Atlest one chapter...!!", ShadowToast.getTextOfLatestToast());
        // No started Intent means the screen stayed on the chapter list.
        assertEquals(null, shadowOf(choose).peekNextStartedActivity());
        choose.onBackPressed();
        assertEquals(practicetest.class.getName(), next(choose).getComponent().getClassName());

        // The session is replaced with a key the stub server rejects, so the start screen is
        // expected to finish and open LoginActivity.
        Screens.signIn(app, "key-unknown", 4);
        Activity stranger = Robolectric.buildActivity(practicetest.class).setup().get();
        Screens.waitUntil(() -> stranger.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(stranger).getComponent().getClassName());
    }

    @Test
    public void anExitAnsweredNoKeepsTheStopwatchAndDoneThenShowsTheResult() throws Exception {
        // Three Mathematics questions from chapter 1, started through the static fields.
        dravoto.schoolerp.sacredheart.Test exam = exam("3", "1").get();
        TextView taken = exam.findViewById(R.id.TextView16);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        run(() -> "00:30".equals(taken.getText().toString()));
        // Back asks whether to exit, and the positive button answers no.
        exam.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clock is not moved while the dialog is handled, so a stopwatch that had restarted
        // would show 00:00 instead of 00:30.
        run(() -> !exit.isShowing());
        // Five extra tasks give any reset a chance to run before the stopwatch text is checked.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("00:30", taken.getText().toString());
        exam.findViewById(R.id.btn_done).performClick();
        // Done and its negative button finish the test as in the full run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Test_Result.class.getName(), next(exam).getComponent().getClassName());
    }

    @Test
    public void aLaterTestWithoutQuestionsOffersToExit() throws Exception {
        // A complete first test runs in the same process, so the empty one that follows is a later
        // test.
        exam("3", "1");
        // Chapter 3 has no questions, so the server answers that it found none.
        exam("3", "3");
        // The exit dialog's message contains two spaces, and the check matches them exactly.
        assertEquals("You want to Exit the  Exam...????", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lockingWithoutAChoiceAfterATopBarMoveRecordsNoAnswer() throws Exception {
        dravoto.schoolerp.sacredheart.Test exam = exam("3", "1").get();
        exam.findViewById(R.id.button2).performClick();
        // View id 2 is a top-bar button, and clicking it moves to another question. The pick on
        // button2 belongs to the question left behind.
        exam.findViewById(2).performClick();
        exam.findViewById(R.id.btn_lock).performClick();
        // Locking on the new question with no pick must record nothing, so key 1 stays absent from
        // click_ans.
        assertFalse(dravoto.schoolerp.sacredheart.Test.click_ans.containsKey(1));
    }

    @Test
    public void nextToAnUnvisitedQuestionAfterARevisitStartsItsStopwatchAtZero() throws Exception {
        dravoto.schoolerp.sacredheart.Test exam = exam("3", "1").get();
        TextView taken = exam.findViewById(R.id.TextView16);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        run(() -> "00:30".equals(taken.getText().toString()));
        // The top-bar moves to question 3 and back to question 1 make question 1 a revisited
        // question.
        exam.findViewById(3).performClick();
        exam.findViewById(1).performClick();
        exam.findViewById(R.id.btn_next).performClick();
        // Five single tasks let the stopwatch's next tick run without moving the clock.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Q:2", text(exam, R.id.textView1_queno));
        // Question 2's stopwatch shows 00:00 instead of carrying over question 1's 30 seconds.
        assertEquals("00:00", taken.getText().toString());
    }

    @Test
    public void aQuestionWithNoAnswerMarkedRightScoresAsWrong() throws Exception {
        // The answer at index 1 (option B, the right one) is marked false, so question 1 has no
        // answer marked right.
        StubServer.shared().db.first("questions", "id", "1").getJSONArray("answer").getJSONObject(1).put("is_true", "0");
        dravoto.schoolerp.sacredheart.Test exam = exam("3", "1").get();
        exam.findViewById(R.id.button2).performClick();
        exam.findViewById(R.id.btn_lock).performClick();
        exam.findViewById(R.id.btn_done).performClick();
        // Picking and locking B then counts no correct answers.
        assertEquals(0, dravoto.schoolerp.sacredheart.Test.correct_counter);
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You want to finish Exam...????", shadowOf(finish).getMessage().toString());
        // Its solution row marks it wrong too.
        finish.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Test_Result score = Robolectric.buildActivity(Test_Result.class, next(exam)).setup().get();
        score.findViewById(R.id.imageView1_loadsolution).performClick();
        ListView answers = Robolectric.buildActivity(Solution.class, next(score)).setup().get().findViewById(R.id.listView1_solution);
        Screens.waitUntil(() -> answers.getAdapter() != null);
        assertEquals(R.drawable.wrong, mark(answers, 0));
    }

    @Test
    public void aTopBarQuestionBeyondThoseTheServerGaveFinishesTheTest() throws Exception {
        // Chapter 1 has three questions of the five asked for.
        dravoto.schoolerp.sacredheart.Test exam = exam("5", "1").get();
        // Top-bar button 5 is for a question past the three returned, and clicking it is expected
        // to end the test.
        exam.findViewById(5).performClick();
        assertEquals("You Finish the Exam...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aClosedTestStopsItsCountdownAndStopwatch() throws Exception {
        ActivityController<dravoto.schoolerp.sacredheart.Test> exam = exam("3", "1");
        // Pausing, stopping and destroying the screen runs its lifecycle teardown.
        exam.pause().stop().destroy();
        // Up to ten tasks drain work that was already queued. An idle looper afterwards means that
        // nothing posted itself again.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Six minutes pass the five-minute limit, so a countdown still running would have reached
        // zero by the idle.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Starts a five-minute Mathematics test of the chapter's questions; runs until its first question or exit. */
    private static ActivityController<dravoto.schoolerp.sacredheart.Test> exam(String questions, String chapter) throws Exception {
        // These statics stand in for what practicetest and chapter_practiceexam would have stored
        // before starting Test.
        Const.questation_no = questions;
        Const.total_marks = "10";
        Const.time_require = "5";
        practicetest.marks = "2";
        getsubject_customAdapter.subjectName = "Mathematics";
        // selected_chap is static, so it is cleared to drop chapters left by an earlier test.
        chapter_practiceexam.selected_chap.clear();
        chapter_practiceexam.selected_chap.add(chapter);
        // The lifecycle is driven step by step and the controller is returned, so a test can later
        // pause, stop and destroy the screen.
        ActivityController<dravoto.schoolerp.sacredheart.Test> exam = Robolectric.buildActivity(dravoto.schoolerp.sacredheart.Test.class)
                .create().start().postCreate(null).resume();
        // A non-empty countdown shows that the question request has returned and the timers have
        // started.
        run(() -> !text(exam.get(), R.id.TextView14).isEmpty());
        return exam;
    }

    private static void type(Activity screen, String questions, String marks, String minutes) {
        ((EditText) screen.findViewById(R.id.edt_question)).setText(questions);
        ((EditText) screen.findViewById(R.id.edt_marks)).setText(marks);
        ((EditText) screen.findViewById(R.id.edt_time)).setText(minutes);
    }

    /** Waits for the screen's next one (its background task may still be running). */
    private static Intent next(Activity screen) {
        // Peeking leaves the Intent queued until the condition holds; getNextStartedActivity then
        // removes it, so each call returns the next one.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs the main looper's tasks one by one until the condition holds; fails after ten seconds. */
    private static void run(Callable<Boolean> condition) throws Exception {
        // The ten-second limit uses wall-clock time, which ShadowSystemClock does not move.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for the test screen");
            }
            // Running a single task, not idling the whole looper, keeps a task that reposts itself
            // from running without end.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The short sleep gives background threads time to deliver their results to the
            // looper.
            Thread.sleep(1);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int mark(ListView list, int row) {
        // A null convertView gives a freshly bound row, so the drawable read belongs to that row
        // alone.
        ImageView mark = list.getAdapter().getView(row, null, list).findViewById(R.id.imageView1_right);
        // getCreatedFromResId reports which drawable resource the background was made from, which
        // is compared with R.drawable ids.
        return shadowOf(mark.getBackground()).getCreatedFromResId();
    }
}
