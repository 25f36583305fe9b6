/*
 * Covers the lesson plan screen and the study material screen, each signed in against the shared
 * stub server. The lesson test chooses a subject and a month and waits for the plan list to be
 * replaced after each change. The material test taps download icons and checks which screen each
 * file opens, using `download` to cope with a first tap that only fetches the file. The last test
 * covers an unknown key and a parent who sends no child. Before each test the stub server and
 * `Study_material.check`, static state on the material screen, are both reset.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;
import stubserver.StubServer;

/** The lesson plan by subject and month, and study material that downloads and opens. */
@RunWith(AppTestRunner.class)
public class LessonAndMaterialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        // `check` is static, so it is cleared here; otherwise downloads from an earlier test would
        // carry over into the next one.
        Study_material.check.clear();
    }

    @Test
    public void aSubjectAndMonthGiveTheLessonPlan() {
        Screens.signIn(app, "key-asha", 4);
        GetAllLessonActivity screen = Robolectric.buildActivity(GetAllLessonActivity.class).setup().get();
        Spinner subject = screen.findViewById(R.id.spinSelectSubject);
        Spinner month = screen.findViewById(R.id.spinSelectMonth);
        // Both spinners are filled by network loads, so the test waits for both adapters before
        // reading entries.
        Screens.waitUntil(() -> subject.getAdapter() != null && month.getAdapter() != null);
        assertEquals("Mathematics", name(subject, 1));
        assertEquals("February 2026", name(month, 2));

        // Selecting without animation still fires the selection listeners, and the plan reloads
        // once both a subject and a month are chosen.
        subject.setSelection(1, false);
        month.setSelection(1, false);
        ListView plan = screen.findViewById(R.id.lstvwGetLession);
        Screens.waitUntil(() -> plan.getAdapter() != null && plan.getAdapter().getCount() == 2);
        assertEquals("Number System", row(plan, 0, R.id.txtChpName));
        assertEquals("Rational Numbers", row(plan, 0, R.id.txtTopic));
        assertEquals("12-01-2026", row(plan, 0, R.id.txtDate));
        assertEquals("Irrational Numbers", row(plan, 1, R.id.txtTopic));

        ListAdapter before = plan.getAdapter();
        // The wait also requires a new adapter instance, so the old two-row adapter can't satisfy
        // it; the single remaining row must be the other month's chapter.
        month.setSelection(2, false);
        Screens.waitUntil(() -> plan.getAdapter() != null && plan.getAdapter() != before && plan.getAdapter().getCount() == 1
                && "Polynomials".equals(row(plan, 0, R.id.txtChpName)));
    }

    @Test
    public void studyMaterialDownloadsAndOpens() throws Exception {
        Screens.signIn(app, "key-asha", 4);
        Study_material screen = Robolectric.buildActivity(Study_material.class).setup().get();
        ListView list = screen.findViewById(R.id.listView_studymaterial);
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Polynomials", row(list, 0, R.id.textView_material));
        assertEquals("02-02-2026", row(list, 0, R.id.textView1_submit));

        Intent pdf = download(screen, list, 0);
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Study_material", pdf.getStringExtra("activity"));
        // The path in the `filename` extra must hold byte-for-byte the file the stub server
        // serves, which shows the download wrote the whole file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/material_polynomials.pdf").toPath()),
                Files.readAllBytes(new File(pdf.getStringExtra("filename")).toPath()));
        Intent picture = download(screen, list, 1);
        assertEquals(CircularImageViewActivity.class.getName(), picture.getComponent().getClassName());
        // For an image the viewer gets the file name, with its leading slash, in the `name` extra
        // instead of a full path.
        assertEquals("/material_motion.png", picture.getStringExtra("name"));

        // A long press shows the material's details.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("Diagram of distance and displacement"));
        assertTrue(shadowOf(details).getMessage().toString().contains("Anil Shah"));
    }

    @Test
    public void anUnknownKeyGoesToLoginAndAParentWithoutAChildHasNoPlan() {
        // An unknown key makes both screens finish and start the login screen.
        Screens.signIn(app, "key-unknown", 4);
        Activity lessons = Robolectric.buildActivity(GetAllLessonActivity.class).setup().get();
        Screens.waitUntil(() -> lessons.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(lessons).getNextStartedActivity().getComponent().getClassName());
        Activity material = Robolectric.buildActivity(Study_material.class).setup().get();
        Screens.waitUntil(() -> material.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(material).getNextStartedActivity().getComponent().getClassName());

        // A push opens these for a parent, who sends no child: nothing is found.
        Screens.signIn(app, "key-rakesh", 5);
        // The toast is reset before each screen opens, so each wait sees only the toast that
        // screen shows.
        ShadowToast.reset();
        Robolectric.buildActivity(GetAllLessonActivity.class).setup();
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ListView list = Robolectric.buildActivity(Study_material.class).setup().get().findViewById(R.id.listView_studymaterial);
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing is found, no adapter is ever set on the material list.
        assertEquals(null, list.getAdapter());
    }

    /** Taps the row's icon until its file is on disk and the tap opens it; the screen it opens. */
    private static Intent download(Activity screen, ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.imageView2_download).performClick();
        // A first tap may only start the download behind the progress dialog, so the test waits
        // until either a screen has started or the dialog has closed.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || !Study_material.pDialog.isShowing());
        if (shadowOf(screen).peekNextStartedActivity() == null) {
            // If the download finished without opening anything, a second tap finds the file on
            // disk and opens it.
            list.getAdapter().getView(row, null, list).findViewById(R.id.imageView2_download).performClick();
        }
        // `getNextStartedActivity` consumes the intent, so the next call to `download` reads only
        // its own.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String name(Spinner spinner, int position) {
        // Reads the `subjectname` text from the spinner's item view at that position.
        return ((TextView) spinner.getAdapter().getView(position, null, spinner).findViewById(R.id.subjectname)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
