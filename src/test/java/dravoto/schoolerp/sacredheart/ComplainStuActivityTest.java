/*
 * Robolectric tests of the suggestion (complaint) screen as a student, a parent and an admin, run
 * against a stub server that is reset before each test. The screen's adapter field dHomeAdp is
 * replaced on each load, so reload, pickDate and open wait for a new or non-null adapter after any
 * action that loads. Spinner choices use setSelection with animation off, then wait for
 * COMPLAINTYPE_ID to change. The admin reaches the screen through a class and student picker, and
 * that picker's intent is passed to open. stored reads the saved rows back from the stub server to
 * check what a submission wrote.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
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

import dravoto.schoolerp.sacredheart.adapter.HomeWorkAdapter;
import dravoto.schoolerp.sacredheart.parent.FeesAdminBeforeActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

/** Suggestions (complaints): a student's or a parent's list and new ones, the admin's class filter and reply. */
@RunWith(AppTestRunner.class)
public class ComplainStuActivityTest {

    @Before
    public void setUp() {
        // AdminComplain is static, so it is set back to false here to keep one test's value out of
        // the next.
        StubServer.shared().reset();
        HomeActivityAdmin.AdminComplain = false;
    }

    @Test
    public void aStudentsNewSuggestionJoinsHerList() throws Exception {
        ComplainStuActivity screen = open("key-asha", 4, null);
        // The student key-asha has one suggestion before adding.
        assertEquals(Arrays.asList("Bus late"), subjects(screen));
        Spinner types = screen.findViewById(R.id.spinner1);
        assertEquals(4, types.getAdapter().getCount()); // All Suggestion and three types

        Dialog form = addForm(screen);
        ((EditText) form.findViewById(R.id.editText1)).setText("Library hours");
        ((EditText) form.findViewById(R.id.editText4)).setText("Please keep the library open till 5 pm.");
        // choose only returns once the screen has stored type id "1" for the picked position.
        choose(screen, form.findViewById(R.id.spinnerType), 1, "1"); // Academics
        HomeWorkAdapter before = screen.dHomeAdp;
        form.findViewById(R.id.button1).performClick();
        // Waits for a new adapter that is not empty, because the list reloads after the add.
        Screens.waitUntil(() -> screen.dHomeAdp != before && !screen.dHomeAdp.isEmpty());
        assertEquals("Suggestion Added...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bus late", "Library hours"), subjects(screen));
        JSONObject stored = stored("complaints", "subject", "Library hours");
        // The new row is saved under the signed-in student's id 3 with the chosen type id.
        assertEquals("3", stored.getString("student_id"));
        assertEquals("1", stored.getString("complain_type_id"));
    }

    @Test
    public void aParentSeesTheChildsSuggestionsByTypeAndDate() throws Exception {
        // Selects child 4 (Ravi) for the parent screen.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        ComplainStuActivity screen = open("key-rakesh", 5, null);
        assertEquals(Arrays.asList("Cold lunch"), subjects(screen));

        reload(screen, () -> ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2, false)); // Transport
        // A type with no suggestions shows this toast and an empty list.
        assertEquals("That day is no Suggestion", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), subjects(screen));

        reload(screen, () -> ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(3, false)); // Canteen
        // Month 7 is August counted from 0; the button shows the date as year-month-day.
        pickDate(screen, 2020, 7, 7);
        assertEquals("2020-08-07", ((TextView) screen.findViewById(R.id.btnDate)).getText().toString());
        assertEquals(Arrays.asList("Cold lunch"), subjects(screen));
        // The next day has no Canteen suggestion.
        pickDate(screen, 2020, 7, 8);
        assertEquals(new ArrayList<String>(), subjects(screen));
        // The all-dates button drops the day filter and brings the suggestion back.
        reload(screen, () -> screen.findViewById(R.id.btnallDate).performClick());
        assertEquals(Arrays.asList("Cold lunch"), subjects(screen));
    }

    @Test
    public void theAdminPicksAClassThenRepliesAndTheStudentSeesTheReply() throws Exception {
        HomeActivityAdmin home = Homes.open(HomeActivityAdmin.class, "key-admin", 2);
        Homes.tap(home, 5); // Suggestion
        Intent next = Homes.next(home);
        assertEquals(FeesAdminBeforeActivity.class.getName(), next.getComponent().getClassName());
        FeesAdminBeforeActivity picker = Robolectric.buildActivity(FeesAdminBeforeActivity.class, next).setup().get();
        // The same picker screen is used for fees, retitled here for complaints.
        assertEquals("Complain", ((TextView) picker.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Get Complain", ((TextView) picker.findViewById(R.id.Student_list)).getText().toString());
        Spinner division = picker.findViewById(R.id.spinner3);
        // Division choices are made only once its three entries have loaded.
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() == 3);
        ((Spinner) picker.findViewById(R.id.spinner1)).setSelection(1, false); // standard 8
        division.setSelection(1, false); // A
        Spinner students = picker.findViewById(R.id.spinner4);
        // The student list loads after the division is picked; position 2 is Ravi.
        Screens.waitUntil(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        students.setSelection(2, false); // Ravi
        // The picker keeps the chosen student's id, 4, in its static i_sub.
        Screens.waitUntil(() -> "4".equals(FeesAdminBeforeActivity.i_sub));
        picker.findViewById(R.id.Student_list).performClick();
        next = Homes.next(picker);
        assertEquals(ComplainStuActivity.class.getName(), next.getComponent().getClassName());

        // The admin opens the screen with the picker's intent, so only that student's suggestions
        // are listed.
        ComplainStuActivity screen = open("key-admin", 2, next);
        assertEquals(Arrays.asList("Cold lunch"), subjects(screen)); // Ravi's only
        Dialog reply = replyForm(screen, 0);
        reply.findViewById(R.id.btn_add_reply).performClick();
        // An empty reply is refused before anything is sent.
        assertEquals("Please add reply first", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("  The canteen now serves lunch at noon.  ");
        HomeWorkAdapter before = screen.dHomeAdp;
        reply.findViewById(R.id.btn_add_reply).performClick();
        Screens.waitUntil(() -> screen.dHomeAdp != before);
        assertEquals("Reply Added...", ShadowToast.getTextOfLatestToast());

        // Ravi signs in with his own key and opens the row the admin replied to.
        ComplainStuActivity ravi = open("key-ravi", 4, null);
        ravi.lstvwGetHomeWork.performItemClick(null, 0, 0);
        assertEquals("The canteen now serves lunch at noon.",
                ((TextView) ravi.alertDialog.findViewById(R.id.txtReply)).getText().toString());
    }

    @Test
    public void theAddFormAndTheDateButtonsCheckWhatIsMissing() throws Exception {
        ComplainStuActivity screen = open("key-asha", 4, null);
        screen.findViewById(R.id.btnallDate).performClick();
        // The list already covers all dates, so the button only reports it.
        assertEquals("Already set", ShadowToast.getTextOfLatestToast());

        Dialog form = addForm(screen);
        // Fields are checked in order topic, description, type, each reported by its own toast.
        form.findViewById(R.id.button1).performClick();
        assertEquals("Enter Topic Name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText1)).setText("Drinking water");
        form.findViewById(R.id.button1).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText4)).setText("The cooler on floor 2 is empty.");
        // Position 0 is the placeholder, which leaves the type id empty.
        choose(screen, form.findViewById(R.id.spinnerType), 0, ""); // "Select"
        form.findViewById(R.id.button1).performClick();
        assertEquals("Select Comaplain Type", ShadowToast.getTextOfLatestToast());
        // A refused form saves nothing to the complaints table.
        assertNull(stored("complaints", "subject", "Drinking water"));
    }

    @Test
    public void anUnknownKeySendsTheUserToLogin() {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-gone", 4);
        ComplainStuActivity screen = Robolectric.buildActivity(ComplainStuActivity.class).setup().get();
        // An unknown key finishes the screen, which then starts the login screen.
        Screens.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), Homes.next(screen).getComponent().getClassName());
    }

    /** The screen as the user opens it, once its first list has loaded. */
    static ComplainStuActivity open(String key, int role, Intent intent) {
        Screens.signIn(RuntimeEnvironment.getApplication(), key, role);
        // A null intent opens the screen as from the home tile; the admin passes the picker's
        // intent.
        ComplainStuActivity screen = Robolectric.buildActivity(ComplainStuActivity.class, intent).setup().get();
        // dHomeAdp is only set once the first load has been shown.
        Screens.waitUntil(() -> screen.dHomeAdp != null);
        return screen;
    }

    /** Does what reloads the list, and waits until the new list is shown. */
    static void reload(ComplainStuActivity screen, Runnable action) {
        // Works only for actions that set a new adapter object, since waiting compares references.
        HomeWorkAdapter before = screen.dHomeAdp;
        action.run();
        Screens.waitUntil(() -> screen.dHomeAdp != before);
    }

    /** Picks the day (month from 0) in the date button's picker. */
    static void pickDate(ComplainStuActivity screen, int year, int month, int day) {
        reload(screen, () -> {
            // The click opens dDatePickerDialog; the date is then set directly and confirmed with
            // the positive button.
            screen.findViewById(R.id.btnDate).performClick();
            screen.dDatePickerDialog.updateDate(year, month, day);
            screen.dDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    // Choices are made with setSelection(position, false): under Robolectric the one-argument form
    // reports a choice twice, and these screens load a list on each report.
    static void choose(ComplainStuActivity screen, Spinner spinner, int position, String typeId) {
        spinner.setSelection(position, false);
        // Waits until the screen has stored the type id for the position, with "" for the
        // placeholder.
        Screens.waitUntil(() -> typeId.equals(screen.COMPLAINTYPE_ID));
    }

    static Dialog addForm(ComplainStuActivity screen) {
        screen.findViewById(R.id.addcomplain).performClick();
        // The add form is shown through the screen's alertDialog field.
        return screen.alertDialog;
    }

    /** Taps the row, then its reply text: the admin's reply form. */
    static Dialog replyForm(ComplainStuActivity screen, int row) {
        // The row is clicked with no view; the row's dialog is then held in the same alertDialog
        // field.
        screen.lstvwGetHomeWork.performItemClick(null, row, row);
        screen.alertDialog.findViewById(R.id.txtReply).performClick();
        return screen.alertDialog;
    }

    /** The server's first row that matches, read across the test sandbox's own org.json. */
    static JSONObject stored(String table, String... pairs) throws JSONException {
        List<?> rows = StubServer.shared().db.where(table, pairs);
        // Gives null when no row matches; otherwise the first row is rebuilt from its JSON text.
        return rows.isEmpty() ? null : new JSONObject(rows.get(0).toString());
    }

    static List<String> subjects(ComplainStuActivity screen) {
        ListView list = screen.lstvwGetHomeWork;
        ListAdapter rows = list.getAdapter();
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is drawn without a convertView, and its txtTopic text is read.
            subjects.add(((TextView) rows.getView(i, null, list).findViewById(R.id.txtTopic)).getText().toString());
        }
        return subjects;
    }
}
