/*
 * Robolectric tests cover the fees screen as a student, as a parent with no child chosen, with a
 * refused key, and along the teacher's way through a student picker. Each test resets the stub
 * server, builds the screen, waits for its list adapter, and reads every row's fields through
 * rows. The paid and unpaid buttons switch that single list between two layouts whose fields have
 * different ids. One test swaps the server's fee_status answer inside a try-with-resources block,
 * so the replacement ends with the block. The teacher test follows each started intent from the
 * teacher home to the fees screen, back to the picker, and on to the chosen student's fees.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** A student's (or a parent's child's) fees, and the teacher's way to one student's fees. */
@RunWith(AppTestRunner.class)
public class FeesDetailsTeaActivityTest {

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void aStudentSeesEachPaymentAndWhatEachTermStillOwes() {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-asha", 4);
        FeesDetailsTeaActivity screen = Robolectric.buildActivity(FeesDetailsTeaActivity.class).setup().get();
        Screens.waitUntil(() -> screen.lstView_PaidUnPaid.getAdapter() != null);
        // Each paid row reads term, amount, date and method. Term 1's two payments each keep their
        // own row.
        assertEquals(Arrays.asList("Term 1 5000 2020-06-15 Cash", "Term 1 7000 2020-07-10 Cheque",
                "Term 2 4000 2020-11-20 Cash"), rows(screen, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5));

        // This button switches the list to the unpaid layout and sets the heading to "UnPaid".
        screen.findViewById(R.id.dUnpaid).performClick();
        assertEquals("UnPaid", ((TextView) screen.findViewById(R.id.dFeeName)).getText().toString());
        // Each unpaid row reads term, total and the unpaid figure. For example, Term 1's 12000 −
        // (5000 + 7000) = 0 and Term 2's 12000 − 4000 = 8000.
        assertEquals(Arrays.asList("Term 1 12000 0", "Term 2 12000 8000"),
                rows(screen, R.id.untextView2, R.id.untextView3, R.id.untextView4));
    }

    @Test
    public void aTermWithoutPaymentsLeavesThePaidRowsWithTheirOwnTerms() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-asha", 4);
        // The replacement answer gives Term 1 no payment key at all. Closing the block ends the
        // replacement.
        try (AutoCloseable fees = Answers.on("fee_status", request -> new JSONObject("{code: 1, message: 'Success', result: ["
                + "{term: 'Term 1', total: '12000', unpaid: '12000', due_date: '2020-06-30'},"
                + "{term: 'Term 2', total: '12000', unpaid: '8000', due_date: '2020-11-30',"
                + " payment: [{receive_amount: '4000', date: '2020-11-20', payment_by: 'Cash'}]}]}"))) {
            FeesDetailsTeaActivity screen = Robolectric.buildActivity(FeesDetailsTeaActivity.class).setup().get();
            Screens.waitUntil(() -> screen.lstView_PaidUnPaid.getAdapter() != null);
            // Only Term 2's single payment makes a paid row, and it is labeled Term 2, not Term 1.
            assertEquals(Arrays.asList("Term 2 4000 2020-11-20 Cash"),
                    rows(screen, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5));
        }
    }

    @Test
    public void aTeacherPicksAStudentOfTheClassAndSeesTheirFees() {
        Homes.open(HomeActivity_teacher.class, "key-teacher", 3); // loads the class lists
        FeesDetailsTeaActivity pushed = Robolectric.buildActivity(FeesDetailsTeaActivity.class).setup().get();
        // Leaving the fees screen with back starts the student picker, whose intent is read next.
        pushed.onBackPressed();
        Intent next = Homes.next(pushed);
        assertEquals(FeesTeaBeforeActivity.class.getName(), next.getComponent().getClassName());

        FeesTeaBeforeActivity picker = Robolectric.buildActivity(FeesTeaBeforeActivity.class, next).setup().get();
        Spinner students = picker.findViewById(R.id.spinner4);
        Screens.waitUntil(() -> students.getAdapter() != null);
        picker.findViewById(R.id.Student_list).performClick();
        // Pressing the button before a student is chosen only shows this toast.
        assertEquals("Select Student First !!", ShadowToast.getTextOfLatestToast());
        ((Spinner) picker.findViewById(R.id.spinner1)).setSelection(1, false); // standard 8
        ((Spinner) picker.findViewById(R.id.spinner3)).setSelection(1, false); // division A
        // Picking standard 8 and division A loads that class. The student spinner then holds three
        // entries.
        Screens.waitUntil(() -> students.getAdapter().getCount() == 3);
        students.setSelection(2, false); // Ravi
        // The pick is stored in the static i_sub as the student's id, "4", and the test waits
        // until it is there.
        Screens.waitUntil(() -> "4".equals(FeesTeaBeforeActivity.i_sub));
        picker.findViewById(R.id.Student_list).performClick();
        // The picker starts the fees screen and finishes, which the wait uses as the sign that the
        // intent is ready.
        Screens.waitUntil(picker::isFinishing);
        next = Homes.next(picker);
        assertEquals(FeesDetailsTeaActivity.class.getName(), next.getComponent().getClassName());

        FeesDetailsTeaActivity fees = Robolectric.buildActivity(FeesDetailsTeaActivity.class, next).setup().get();
        fees.findViewById(R.id.dPaid).performClick();
        // Ravi paid 6000 in Term 1, so his unpaid rows show 12000 − 6000 = 6000 for Term 1 and the
        // whole 12000 for Term 2.
        assertEquals(Arrays.asList("Term 1 6000 2020-07-10 Online"),
                rows(fees, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5));
        fees.findViewById(R.id.dUnpaid).performClick();
        assertEquals(Arrays.asList("Term 1 12000 6000", "Term 2 12000 12000"),
                rows(fees, R.id.untextView2, R.id.untextView3, R.id.untextView4));
    }

    @Test
    public void noChildOrAnUnknownKeyShowsNoFees() {
        // This is set before the screen is built, so the fees screen sees no child chosen.
        HomeActivityParent.CHILD_SELECT_ID = "";
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-rakesh", 5);
        FeesDetailsTeaActivity screen = Robolectric.buildActivity(FeesDetailsTeaActivity.class).setup().get();
        // The expected text is matched character for character with the toast.
        Screens.waitUntil(() -> "Sorry N0 Data Found".equals(ShadowToast.getTextOfLatestToast()));

        Screens.signIn(RuntimeEnvironment.getApplication(), "key-gone", 4);
        FeesDetailsTeaActivity gone = Robolectric.buildActivity(FeesDetailsTeaActivity.class).setup().get();
        Screens.waitUntil(gone::isFinishing);
        assertEquals(LoginActivity.class.getName(), Homes.next(gone).getComponent().getClassName());
        // The first screen's list never got an adapter, because no child was chosen.
        assertEquals(null, screen.lstView_PaidUnPaid.getAdapter());
    }

    // Choices are made with setSelection(position, false): under Robolectric the one-argument form
    // reports a choice twice, and these screens load a list on each report.
    /** Each row's fields, joined by spaces. */
    static List<String> rows(FeesDetailsTeaActivity screen, int... fields) {
        ListView list = screen.lstView_PaidUnPaid;
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int field : fields) {
                // getView is called once per field with a null convertView, so each field is read
                // from a freshly inflated row.
                TextView text = adapter.getView(i, null, list).findViewById(field);
                row.append(row.length() > 0 ? " " : "").append(text.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
