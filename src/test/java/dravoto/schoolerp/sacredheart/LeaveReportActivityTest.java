/*
 * Drives the leave screen under Robolectric against the shared stub server. `open` signs in with
 * an API key and role and waits for the first list load. Rows are read through the list adapter,
 * and `requestForm` and `pick` fill the request dialog. A submit counts as done only once the
 * activity's `leavereportAdapter` field is replaced by a new instance, which shows the list was
 * reloaded from the server. What the server stored is then read straight from its database through
 * `ComplainStuActivityTest.stored`.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dravoto.schoolerp.sacredheart.adapter.LeaveReportAdapter;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** Leave requests and their lists: students and parents, teachers, and the non-teaching staff. */
@RunWith(AppTestRunner.class)
public class LeaveReportActivityTest {

    /**
     * Day-first and in the US locale, so the digits are ASCII whatever the default locale is;
     * `pick` accepts the day the picker offers, so this is the expected text of both date fields.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    @Before
    public void setUp() {
        // Resets the stub server before each test, so leaves inserted or submitted by an earlier
        // test don't change counts such as the 2 rows expected after a parent's submit.
        StubServer.shared().reset();
    }

    @Test
    public void aParentsRequestForTheChildJoinsTheList() throws Exception {
        // Static state set before the screen opens; the stored leave carries this value as its
        // `user_id`, which the last assertion checks.
        HomeActivityParent.CHILD_SELECT_ID = "3";
        LeaveReportActivity screen = open("key-rakesh", 5);
        assertEquals("Family function", row(screen, 0, R.id.txttitle));
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB of the row tint is compared.
        assertEquals(0x43A047, color(screen, 0) & 0xFFFFFF); // approved: green
        // The row's columns stand side by side, each under its header.
        View first = Screens.laidOut(view(screen, 0), screen.lstvwGetLeave.getWidth());
        assertEquals(screen.findViewById(R.id.txtDescription).getLeft(), first.findViewById(R.id.txtDescription).getLeft());
        // The row's date cell lines up under the start-date header, not under a header of its own.
        assertEquals(screen.findViewById(R.id.txtstartdate).getLeft(), first.findViewById(R.id.txtDate).getLeft());

        Dialog form = requestForm(screen, "Fever", "Down with a viral fever");
        // Kept so the wait below can tell the reloaded adapter from the one that was already
        // showing.
        LeaveReportAdapter before = screen.leavereportAdapter;
        form.findViewById(R.id.btn_req_leave).performClick();
        Screens.waitUntil(() -> screen.leavereportAdapter != before);
        assertEquals(2, screen.lstvwGetLeave.getAdapter().getCount());
        assertEquals("Fever", row(screen, 1, R.id.txttitle));
        assertEquals("Down with a viral fever", row(screen, 1, R.id.txtDescription));
        // Start and end dates are joined by "\n To \n"; both are `TODAY` because `requestForm`
        // picks today for each.
        assertEquals(TODAY + "\n To \n" + TODAY, row(screen, 1, R.id.txtDate));
        assertEquals(0xF1F8E9, color(screen, 1) & 0xFFFFFF); // pending
        assertEquals("3", ComplainStuActivityTest.stored("leaves", "title", "Fever").getString("user_id"));
    }

    @Test
    public void aTeachersHalfDayLeaveGoesThroughTheTeacherRequest() throws Exception {
        // With `user_id` "2" and `status` 1, this leave becomes the approved second row of the
        // teacher's list, after the seeded rejected one, so the new request lands at position 2.
        StubServer.shared().db.insert("leaves", new JSONObject().put("user_id", "2").put("title", "Seminar")
                .put("description", "Maths teachers' seminar").put("start_date", "20-08-2020").put("end_date", "20-08-2020").put("status", 1));
        LeaveReportActivity screen = open("key-teacher", 3);
        assertEquals("Medical", row(screen, 0, R.id.txttitle)); // rejected: white on red
        View rejected = view(screen, 0);
        assertEquals(0xFFFFFFFF, ((TextView) rejected.findViewById(R.id.txttitle)).getCurrentTextColor());
        // The row drawn again for the approved leave no longer has white text on green.
        View approved = screen.lstvwGetLeave.getAdapter().getView(1, rejected, screen.lstvwGetLeave);
        assertEquals(0xFF000000, ((TextView) approved.findViewById(R.id.txttitle)).getCurrentTextColor());

        Dialog form = requestForm(screen, "Bank work", "Loan papers");
        // The leave-type row is asserted visible here; the staff form in the later test never
        // touches it.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_leavetype).getVisibility());
        ((Spinner) form.findViewById(R.id.sp_leavetype)).setSelection(1, false);
        // The spinner's selection listener runs on the main looper, so the test waits for
        // `leaveType` to change before it submits.
        Screens.waitUntil(() -> "Half Leave".equals(screen.leaveType));
        LeaveReportAdapter before = screen.leavereportAdapter;
        form.findViewById(R.id.btn_req_leave).performClick();
        Screens.waitUntil(() -> screen.leavereportAdapter != before);
        assertEquals("Bank work", row(screen, 2, R.id.txttitle));
        JSONObject stored = ComplainStuActivityTest.stored("leaves", "title", "Bank work");
        assertEquals("2", stored.getString("user_id"));
        // The chosen type is stored in the `leave` field of the new row.
        assertEquals("Half Leave", stored.getString("leave"));
    }

    @Test
    public void theStaffListStartsEmptyAndTheFormChecksEachField() throws Exception {
        // This key has no leaves, so the first load toasts and leaves an empty adapter rather than
        // a null one.
        LeaveReportActivity screen = open("key-staff", 6);
        assertEquals("Sorry No Data Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.lstvwGetLeave.getAdapter().getCount());

        screen.findViewById(R.id.addleaves).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        View send = form.findViewById(R.id.btn_req_leave);
        // Each press with a field still empty shows one toast, and the fields are checked in
        // order: title, description, start date, till date.
        send.performClick();
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("Wedding");
        send.performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_description)).setText("Sister's wedding");
        send.performClick();
        assertEquals("Select Date", ShadowToast.getTextOfLatestToast());
        pick(screen, form, R.id.iv_startdate);
        send.performClick();
        assertEquals("Till Date", ShadowToast.getTextOfLatestToast());
        // None of the refused presses stored anything.
        assertNull(ComplainStuActivityTest.stored("leaves", "title", "Wedding"));

        LeaveReportAdapter before = screen.leavereportAdapter;
        // Only once the till date is set does the press reach the server and reload the list.
        pick(screen, form, R.id.iv_tilldate);
        send.performClick();
        Screens.waitUntil(() -> screen.leavereportAdapter != before);
        assertEquals("Wedding", row(screen, 0, R.id.txttitle));
    }

    @Test
    public void anUnknownKeySendsTheUserToLogin() {
        // The stub server does not know this key, so loading fails and the screen finishes in
        // favour of the login screen.
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-gone", 3);
        LeaveReportActivity screen = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        Screens.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), Homes.next(screen).getComponent().getClassName());
    }

    @Test
    public void theTillDateIsWrittenDayFirstLikeTheStartDate() {
        LeaveReportActivity screen = open("key-asha", 4);
        Dialog form = requestForm(screen, "Trip", "Family trip");
        assertEquals(TODAY, ((TextView) form.findViewById(R.id.tv_startdate)).getText().toString());
        assertEquals(TODAY, ((TextView) form.findViewById(R.id.tv_tilldate)).getText().toString());
    }

    @Test
    public void backForARoleWithoutAHomeHereJustCloses() {
        // With role 2, back finishes the screen without starting another one.
        LeaveReportActivity screen = open("key-admin", 2);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static LeaveReportActivity open(String key, int role) {
        Screens.signIn(RuntimeEnvironment.getApplication(), key, role);
        LeaveReportActivity screen = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        // A non-null adapter means the first load has finished, so callers can read rows at once.
        Screens.waitUntil(() -> screen.leavereportAdapter != null);
        return screen;
    }

    /** The request form filled in, with today as the first and the last day. */
    static Dialog requestForm(LeaveReportActivity screen, String title, String description) {
        // The form is the latest dialog shown after the add button is tapped.
        screen.findViewById(R.id.addleaves).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_description)).setText(description);
        pick(screen, form, R.id.iv_startdate);
        pick(screen, form, R.id.iv_tilldate);
        return form;
    }

    /** Opens the date row's picker and takes the day it offers (today). */
    static void pick(LeaveReportActivity screen, Dialog form, int dateRow) {
        form.findViewById(dateRow).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-looper work lets the date callback write the date field before
        // the caller reads it or presses send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(LeaveReportActivity screen, int position) {
        ListView list = screen.lstvwGetLeave;
        ListAdapter rows = list.getAdapter();
        // A null recycled view makes the adapter inflate a fresh row on each call, so callers
        // never share or reuse one view.
        return rows.getView(position, null, list);
    }

    static String row(LeaveReportActivity screen, int position, int field) {
        return ((TextView) view(screen, position).findViewById(field)).getText().toString();
    }

    static int color(LeaveReportActivity screen, int position) {
        // Assumes the row background is a plain `ColorDrawable`; any other drawable would throw
        // `ClassCastException` here.
        return ((ColorDrawable) view(screen, position).findViewById(R.id.ll_leave).getBackground()).getColor();
    }
}
