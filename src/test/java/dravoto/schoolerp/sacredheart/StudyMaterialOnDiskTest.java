/*
 * Robolectric tests of the study material list when a file is already in the external storage
 * folder and when it is not. Before each test, the stub server is reset, the static
 * Study_material.check map is cleared and a session is stored. The first test writes a file under
 * school_app/material before opening the screen, so the row for that chapter binds as already
 * downloaded. The second test points a row at a file the server lacks and checks that a failed
 * download leaves nothing to open. Rows are found by chapter name through row, which binds each
 * row afresh.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** A material already downloaded (in an earlier session) opens from disk; one not on disk offers a download. */
@RunWith(AppTestRunner.class)
public class StudyMaterialOnDiskTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        // check is static and keyed by file URL, so entries from an earlier test are dropped.
        Study_material.check.clear();
        Screens.signIn(app, "key-asha", 4);
    }

    @Test
    public void aFileOnDiskOpensInTheViewerAndAnotherOffersADownload() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "school_app/material");
        dir.mkdirs();
        // The file name is the one the Polynomials row is expected to find on disk; the content
        // only needs to exist.
        FileOutputStream kept = new FileOutputStream(new File(dir, "material_polynomials.pdf"));
        kept.write("%PDF-1.4 kept".getBytes("UTF-8"));
        kept.close();

        Study_material screen = Robolectric.buildActivity(Study_material.class).setup().get();
        final ListView list = screen.findViewById(R.id.listView_studymaterial);
        // Two rows show that the material list has arrived from the stub server.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        View onDisk = row(list, "Polynomials");
        ImageView open = onDisk.findViewById(R.id.imageView2_download);
        // A file on disk shows the PDF icon instead of the download icon.
        assertEquals(R.drawable.pdf, shadowOf(open.getBackground()).getCreatedFromResId());
        open.performClick();
        // The viewer is started directly by the click, so no waiting is needed before reading the
        // Intent.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the file's absolute path in the "filename" extra.
        assertEquals(new File(dir, "material_polynomials.pdf").getAbsolutePath(), viewer.getStringExtra("filename"));

        View notOnDisk = row(list, "Motion");
        ImageView download = notOnDisk.findViewById(R.id.imageView2_download);
        assertEquals(R.drawable.dwnload, shadowOf(download.getBackground()).getCreatedFromResId());
        // Binding a row whose file is not on disk adds no entry for its URL.
        assertFalse(Study_material.check.containsKey(StubServer.shared().fileUrl("material_motion.png")));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadLeavesNoFileToOpenAndIsTriedAgain() throws Exception {
        // A URL under "gone/" names a file the stub server does not have, so downloading row 2's
        // file fails.
        StubServer.shared().db.first("study_material", "id", "2").put("file", StubServer.shared().fileUrl("gone/material_motion.png"));
        Study_material screen = Robolectric.buildActivity(Study_material.class).setup().get();
        final ListView list = screen.findViewById(R.id.listView_studymaterial);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The current adapter is kept so that the next wait can detect the list being rebuilt
        // after the download attempt.
        ListAdapter before = list.getAdapter();
        row(list, "Motion").findViewById(R.id.imageView2_download).performClick();
        Screens.waitUntil(() -> list.getAdapter() != before);
        // A second click on the same row starts the download again instead of opening a viewer.
        row(list, "Motion").findViewById(R.id.imageView2_download).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // pDialog is static; once it closes, the retried download has ended.
        Screens.waitUntil(() -> !Study_material.pDialog.isShowing());
        // No file under the chapter's name is left on disk after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/material/material_motion.png").exists());
    }

    /** The row whose chapter is the one named, as the list binds it. */
    private static View row(ListView list, String chapter) {
        // Each row is bound with a null convertView. A name that matches no row throws an
        // AssertionError instead of returning null.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.textView_material)).getText().toString().contains(chapter)) {
                return row;
            }
        }
        throw new AssertionError("No row for " + chapter);
    }
}
