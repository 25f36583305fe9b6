/*
 * Tests the admin's fee screen, reached from the admin home, for the Fee Collection and Fees
 * tiles. The open helper taps a tile, builds AdminBeforefeesActivity from the intent the tile
 * started, waits for the divisions, picks standard 8 division A and waits for the students. The
 * next helper asks for the fees, waits for the screen to finish and builds the screen it started.
 * The checks cover the paid and unpaid totals, a day's collection total, a day with no payments
 * and an API key the stub does not know, which sends the user back to login.
 */
package dravoto.schoolerp.sacredheart.parent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.FeesDetailsTeaActivity;
import dravoto.schoolerp.sacredheart.Homes;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import stubserver.StubServer;

/** The admin's Fee Collection totals and the day's fee report. */
@RunWith(AppTestRunner.class)
public class AdminBeforefeesActivityTest {

    @Before
    public void setUp() {
        // The stub data is reset so each test starts from the same fee records.
        StubServer.shared().reset();
    }

    @Test
    public void feeCollectionTotalsTheClassForTheYear() {
        AdminBeforefeesActivity screen = open(2); // Fee Collection
        // The Fee Collection tile hides the single-date section.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_selecteddate).getVisibility());
        ((Spinner) screen.findViewById(R.id.spinnnerY)).setSelection(3, false);
        // The year chosen by the spinner is held in the static i_year, which is polled to see that
        // the choice was taken. Index 3 is "2020-2021".
        Screens.waitUntil(() -> "2020-2021".equals(AdminBeforefeesActivity.i_year));
        // Asking for the fees finishes this screen and starts the totals screen.
        Activity totals = next(screen, FeesDetailsTeaActivity.class);
        ListView list = totals.findViewById(R.id.lstView_PaidUnPaid);
        // The Paid button fills the list with a totals row.
        totals.findViewById(R.id.dPaid).performClick();
        View paid = list.getAdapter().getView(0, null, list);
        // Label and value are joined with a space: 48000 in total, of which 22000 is paid.
        assertEquals("Total Amount : 48000", text(paid, R.id.textView1) + " " + text(paid, R.id.textView2));
        assertEquals("Total Paid : 22000", text(paid, R.id.TextView02) + " " + text(paid, R.id.textView3));
        totals.findViewById(R.id.dUnpaid).performClick();
        View unpaid = list.getAdapter().getView(0, null, list);
        // The unpaid total is 26000, which is 48000 minus 22000.
        assertEquals("Total Unpaid : 26000", text(unpaid, R.id.unTextView04) + " " + text(unpaid, R.id.untextView4));
    }

    @Test
    public void theFeeReportGivesTheDaysCollection() {
        AdminBeforefeesActivity screen = open(3); // Fees
        // The Fees tile hides the date-range section and uses a single date instead.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_daterange).getVisibility());
        ((EditText) screen.findViewById(R.id.select_date)).setText("2020-07-10");
        Activity report = next(screen, FeesDetailsReportActivity.class);
        // The report shows the total collected on 2020-07-10.
        assertEquals("Total of collection Fee : 13000", text(report.getWindow().getDecorView(), R.id.tv_totalpaid));
    }

    @Test
    public void aDayWithoutPaymentsOrAnUnknownKeyGoesNowhere() {
        AdminBeforefeesActivity screen = open(3);
        ((EditText) screen.findViewById(R.id.select_date)).setText("2020-07-11");
        screen.findViewById(R.id.get_fees).performClick();
        // A day with no payments gives only the toast.
        Screens.waitUntil(() -> "Sorry No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started, so Homes.next gives null.
        assertEquals(null, Homes.next(screen));

        Screens.signIn(RuntimeEnvironment.getApplication(), "key-gone", 2);
        // The intent is built by hand with the extra the Fee Collection tile would pass, so a user
        // with an unknown key can reach the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminBeforefeesActivity.class)
                .putExtra("feesstatus", "feecollection");
        AdminBeforefeesActivity gone = Robolectric.buildActivity(AdminBeforefeesActivity.class, intent).setup().get();
        gone.findViewById(R.id.get_fees).performClick();
        // The request with the unknown key finishes the screen, and login is started next.
        Screens.waitUntil(gone::isFinishing);
        assertEquals(LoginActivity.class.getName(), Homes.next(gone).getComponent().getClassName());
    }

    // Choices are made with setSelection(position, false): under Robolectric the one-argument form
    // reports a choice twice, and these screens load a list on each report.
    /** The admin's tile opens the screen, and standard 8 division A is chosen. */
    static AdminBeforefeesActivity open(int tile) {
        HomeActivityAdmin home = Homes.open(HomeActivityAdmin.class, "key-admin", 2);
        Homes.tap(home, tile);
        // The screen is built from the intent the tile started, so it gets the tile's extras.
        AdminBeforefeesActivity screen = Robolectric.buildActivity(AdminBeforefeesActivity.class, Homes.next(home))
                .setup().get();
        Spinner division = screen.findViewById(R.id.spinner3);
        // The division spinner holding three entries shows that the first load has finished.
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() == 3);
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1, false);
        // Choosing the standard and then the division loads that division's students.
        division.setSelection(1, false);
        Spinner students = screen.findViewById(R.id.spinner4);
        // Three entries in the student spinner show the students have loaded, and only then may
        // the fees be asked for.
        Screens.waitUntil(() -> students.getAdapter().getCount() == 3);
        return screen;
    }

    /** Asks for the fees and opens the screen that the answer leads to. */
    static Activity next(AdminBeforefeesActivity screen, Class<? extends Activity> expected) {
        screen.findViewById(R.id.get_fees).performClick();
        // The screen finishes once the answer has come back and it has started the next screen.
        Screens.waitUntil(screen::isFinishing);
        Intent next = Homes.next(screen);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The expected screen is built from the started intent so that it gets the fee data the
        // answer put there.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static String text(View row, int id) {
        // Reads the text of the TextView with the given id inside a row or view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
