/*
 * Robolectric tests that drive the syllabus screens against a stub server, which each test resets.
 * They cover SyllabusActivity2's downloadable documents for a student, a teacher and a parent, and
 * the chapter and topic lists of SyllabusActivity and Teacher_Syllabus. They also cover how
 * PDFViewerActivity handles a file it cannot open. Each test signs in with an API key and a role
 * number, builds the screen and polls with Screens.waitUntil until background loads fill the
 * adapters. The open helper may tap a row twice, because a first tap can start a download instead
 * of opening anything. It tells a download is running from SyllabusActivity2's static progress
 * dialog.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** Syllabus documents (download and open), and the chapter/topic syllabus screens. */
@RunWith(AppTestRunner.class)
public class SyllabusScreensTest {

    /**
     * The application context that Screens.signIn stores the signed-in user against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub data is reset so that changes one test makes, such as replaced file URLs, do
        // not reach the next.
        StubServer.shared().reset();
        // check is a static collection on the activity, so it is emptied here to keep entries from
        // an earlier test out of this one.
        SyllabusActivity2.check.clear();
    }

    @Test
    public void aStudentsSyllabusFilesDownloadAndOpen() throws Exception {
        Screens.signIn(app, "key-asha", 4);
        // setup() runs the activity through create, start and resume, which starts its load of the
        // student's documents.
        SyllabusActivity2 screen = Robolectric.buildActivity(SyllabusActivity2.class).setup().get();
        ListView list = screen.findViewById(R.id.listView_syllabus);
        // The list gets an adapter only once the load has finished, so a non-null adapter is the
        // sign that the rows are in.
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mathematics", text(list, 0, R.id.textView_subjectname));
        assertEquals("Mathematics syllabus, Semester 1", text(list, 0, R.id.textView_material));

        // The first tap downloads the PDF, the next one opens it.
        Intent pdf = open(screen, list, 0);
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("SyllabusActivity2", pdf.getStringExtra("activity"));
        // The file named in the intent must match, byte for byte, the file the stub serves from
        // stubs/server/data/files, so the download wrote it whole.
        assertArrayEquals(served("syllabus_maths.pdf"), Files.readAllBytes(new File(pdf.getStringExtra("filename")).toPath()));

        // A picture opens in the image viewer, which now finds the file itself.
        Intent picture = open(screen, list, 1);
        assertEquals(CircularImageViewActivity.class.getName(), picture.getComponent().getClassName());
        // The extra holds only the file name with a leading slash, not a full path, so the viewer
        // resolves the location itself.
        assertEquals("/syllabus_science.png", picture.getStringExtra("name"));
        ImageView image = Robolectric.buildActivity(CircularImageViewActivity.class, picture).setup().get()
                .findViewById(R.id.fullscreenimageView1);
        // The test takes a TransitionDrawable in the view as the sign that the picture was loaded
        // and shown.
        Screens.waitUntil(() -> image.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void aTeacherPicksTheStandardAndAParentSeesTheChildsSyllabus() throws Exception {
        // Standard 9's file is named without an extension; it downloads and opens all the same.
        StubServer.shared().db.first("syllabus", "id", "3").put("image", StubServer.shared().store("syllabus_std9_maths", new byte[]{1}));
        // Role 3 is the teacher, whose screen adds a standard spinner in front of the list.
        Screens.signIn(app, "key-teacher", 3);
        SyllabusActivity2 screen = Robolectric.buildActivity(SyllabusActivity2.class).setup().get();
        Spinner standard = screen.findViewById(R.id.spinSelectSubject);
        Spinner semester = screen.findViewById(R.id.spinSelectMonth);
        // The semester spinner gets its listener once the screen has set up its spinners, and only
        // then does choosing a standard load a list.
        Screens.waitUntil(() -> semester.getOnItemSelectedListener() != null);
        ListView list = screen.findViewById(R.id.listView_syllabus);
        assertEquals("9", standard.getAdapter().getItem(2));
        // Passing false to setSelection keeps the choice from being reported twice, for the reason
        // given in the fee tests.
        standard.setSelection(2, false);
        // Waiting for exactly one row keeps the list from the first load from passing for the
        // standard 9 list.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Mathematics syllabus, Standard 9", text(list, 0, R.id.textView_material));
        // The file stored without an extension is not taken for a PDF, so it opens in the image
        // viewer.
        assertEquals(CircularImageViewActivity.class.getName(), open(screen, list, 0).getComponent().getClassName());

        // A parent sees the syllabus of the child chosen on the parent's home.
        Screens.signIn(app, "key-rakesh", 5);
        // The static child id is set before the screen is built, so its load asks for that child's
        // documents.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        ListView childs = Robolectric.buildActivity(SyllabusActivity2.class).setup().get().findViewById(R.id.listView_syllabus);
        Screens.waitUntil(() -> childs.getAdapter() != null);
        assertEquals(2, childs.getAdapter().getCount());
        assertEquals("Science", text(childs, 1, R.id.textView_subjectname));
    }

    @Test
    public void theChapterSyllabusShowsTheSubjectsChaptersAndTopics() {
        // SyllabusActivity is started by nothing; opened after the student's home, it lists the
        // subjects the home loaded.
        HomeActivity.jArray = null;
        // jArray was set to null just above, so the wait below sees the subjects this home loads
        // and not ones left by an earlier test.
        Homes.open(HomeActivity.class, "key-asha", 4);
        Screens.waitUntil(() -> HomeActivity.jArray != null);
        SyllabusActivity screen = Robolectric.buildActivity(SyllabusActivity.class).setup().get();
        ExpandableListView chapters = screen.findViewById(R.id.expandableListView1);
        // The progress dialog must be gone as well, because the adapter can be set before the
        // final chapter data arrives.
        Screens.waitUntil(() -> chapters.getExpandableListAdapter() != null && !screen.pDialog.isShowing());
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        assertEquals("Polynomials", chapters.getExpandableListAdapter().getGroup(1));
        // The first chapter has three topics, and the second of them is checked next.
        assertEquals(3, chapters.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Irrational Numbers", chapters.getExpandableListAdapter().getChild(0, 1));
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1, false);
        // Choosing the second subject reloads the chapters, and the wait ends only when group 1
        // has become that subject's chapter.
        Screens.waitUntil(() -> !screen.pDialog.isShowing() && chapters.getExpandableListAdapter().getGroupCount() > 1
                && "Motion".equals(chapters.getExpandableListAdapter().getGroup(1)));
    }

    @Test
    public void theTeachersSyllabusGoesFromStandardToSubjectToChapters() {
        // Teacher_Syllabus is started by nothing either; it reads the standards the teacher's home loaded.
        HomeActivity_teacher.jArray_std = null;
        HomeActivity_teacher.JArray_sem = null;
        // Both static arrays were cleared before this, so the wait only passes once this home has
        // loaded standards and semesters again.
        Homes.open(HomeActivity_teacher.class, "key-teacher", 3);
        Screens.waitUntil(() -> HomeActivity_teacher.jArray_std != null && HomeActivity_teacher.JArray_sem != null);
        Teacher_Syllabus screen = Robolectric.buildActivity(Teacher_Syllabus.class).setup().get();
        Spinner standard = screen.findViewById(R.id.spinSelectSubject);
        Spinner subject = screen.findViewById(R.id.spinner1);
        // The semester spinner's adapter shows that the screen has read the home's arrays and is
        // ready for a standard to be picked.
        Screens.waitUntil(() -> ((Spinner) screen.findViewById(R.id.spinSelectMonth)).getAdapter() != null);
        standard.setSelection(1, false);
        // Picking a standard loads its subjects, and the count of 4 shows that this load has
        // finished.
        Screens.waitUntil(() -> subject.getAdapter() != null && subject.getAdapter().getCount() == 4);
        // Picking a subject loads its chapters into the expandable list.
        subject.setSelection(2, false);
        ExpandableListView chapters = screen.findViewById(R.id.expandableListView1);
        Screens.waitUntil(() -> chapters.getExpandableListAdapter() != null
                && chapters.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Matter in Our Surroundings", chapters.getExpandableListAdapter().getGroup(0));
        assertEquals("Evaporation", chapters.getExpandableListAdapter().getChild(0, 1));
    }

    @Test
    public void theDocumentViewerSaysWhenAFileCannotBeOpenedAndGoesBackToItsCaller() {
        Screens.signIn(app, "key-asha", 4);
        // Each pair maps the "activity" extra the viewer receives to the class that back
        // navigation must start for it.
        String[][] callers = {{"Study_material", Study_material.class.getName()},
                {"SyllabusActivity2", SyllabusActivity2.class.getName()},
                {"CircularMessageActivity", CircularMessageActivity.class.getName()}};
        for (String[] caller : callers) {
            Intent intent = new Intent(app, PDFViewerActivity.class).putExtra("filename", "/missing/notes.pdf")
                    .putExtra("activity", caller[0]);
            PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
            // The toast names only the last part of the path given in "filename".
            assertEquals("Can not open notes.pdf", ShadowToast.getTextOfLatestToast());
            viewer.onBackPressed();
            assertEquals(caller[1], shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
            // The viewer finishes itself after starting the caller, so it does not stay on the
            // back stack.
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void aFailedDownloadLeavesNoFileToOpenAndIsTriedAgain() throws Exception {
        // The first document's URL is moved to a path the stub has no file for, so its download
        // fails.
        StubServer.shared().db.first("syllabus", "id", "1").put("image", StubServer.shared().fileUrl("gone/syllabus_maths.pdf"));
        Screens.signIn(app, "key-asha", 4);
        SyllabusActivity2 screen = Robolectric.buildActivity(SyllabusActivity2.class).setup().get();
        ListView list = screen.findViewById(R.id.listView_syllabus);
        Screens.waitUntil(() -> list.getAdapter() != null);
        // Neither tap starts a screen, so the helper returns null.
        assertNull(open(screen, list, 0));
        // The second tap started a second download, and the file check waits until it has
        // finished.
        Screens.waitUntil(() -> !downloading());
        // The download target under external storage must not exist, so a later tap cannot open a
        // partial or empty file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/syllabus/syllabus_maths.pdf").exists());
    }

    /** Taps the row until its file is on disk and the tap opens it; the screen it opens. */
    static Intent open(android.app.Activity screen, ListView list, int row) {
        // The first tap opens the file if it is already on disk, or starts downloading it
        // otherwise.
        shadowOf(list).performItemClick(row);
        // The wait ends when a screen has been started or when no download is running.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || !downloading());
        // If nothing was started, the file should now be on disk, so a second tap opens it.
        if (shadowOf(screen).peekNextStartedActivity() == null) {
            shadowOf(list).performItemClick(row);
        }
        // getNextStartedActivity consumes the intent, so later calls see only newer starts. It
        // returns null when neither tap started anything.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static boolean downloading() {
        // The dialog is static and null before any download has begun, so the null check comes
        // first.
        return SyllabusActivity2.pDialog != null && SyllabusActivity2.pDialog.isShowing();
    }

    static String text(ListView list, int row, int id) {
        // A fresh row is built from the adapter with no view to reuse, and the TextView with the
        // given id is read from it.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    static byte[] served(String name) throws Exception {
        // The path is relative, so it resolves against the directory the tests run from.
        return Files.readAllBytes(new File("stubs/server/data/files", name).toPath());
    }
}
