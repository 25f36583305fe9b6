/*
 * Checks the library screen's list of books borrowed by a signed-in user, with rows built from the
 * same cell IDs the leave list uses. The first test reads each cell of a row and the tint that
 * marks a book not yet returned. It then reuses that tinted row for the next book to check the
 * tint is cleared. The second checks that back, for role 6, finishes the screen without opening
 * another.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class LibraryActivityTest {

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void listsTheBooksTheUserBorrowedWithUnreturnedOnesMarked() {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-asha", 4);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ListView list = library.findViewById(R.id.lstvwGetbooklist);
        // The adapter is set once the server's answer arrives, so the test waits for it before
        // counting rows.
        Screens.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.txtSrNo));
        assertEquals("Wings of Fire", text(row, R.id.txttitle));
        // The `txtDescription` and `txtDate` cells hold the book's two dates, both day-first.
        assertEquals("02-03-2026", text(row, R.id.txtDescription));
        assertEquals("16-03-2026", text(row, R.id.txtDate));
        // Resolves the `firstAtd` colour resource so the check does not depend on its literal
        // value.
        int notReturned = library.getResources().getColor(R.color.firstAtd);
        assertEquals(notReturned, ((ColorDrawable) row.findViewById(R.id.ll_leave).getBackground()).getColor());
        assertEquals("The Story of My Experiments with Truth", text(list.getAdapter().getView(1, null, list), R.id.txttitle));
        // The unreturned book's row drawn again for the returned one loses the mark.
        assertNull(list.getAdapter().getView(1, row, list).findViewById(R.id.ll_leave).getBackground());
    }

    @Test
    public void backForARoleWithoutAHomeHereJustCloses() {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-staff", 6);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.onBackPressed();
        assertTrue(library.isFinishing());
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
