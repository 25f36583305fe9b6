/*
 * Robolectric tests drive the events screen and the school calendar against a shared stub server,
 * which each test resets before it starts. Each test signs in with a key and a role number, builds
 * an activity, waits for its background loads to land, and then reads the texts of its views. The
 * month helper reads the title the calendar shows, works out how many months away the wanted one
 * is, and clicks the arrows that many times; it uses find and texts to walk the view tree. Two
 * tests set up state on their own: one fills the adapter's static lists by hand, and one holds the
 * server's monitor to decide when answers arrive.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import dravoto.schoolerp.sacredheart.adapter.SchoolCalendarAdapter;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class EventsAndCalendarTest {

    /**
     * The application context. Screens.signIn writes the session into it for each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests edit server rows, as the calendar test does with a user's standard, so the reset
        // keeps one test's edits out of the next.
        StubServer.shared().reset();
    }

    @Test
    public void theEventPickerShowsAnEventsDetailsAndPicture() {
        Screens.signIn(app, "key-asha", 4);
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        Spinner picker = events.findViewById(R.id.spinner1);
        ListView details = events.findViewById(R.id.listView_eventdetail);
        // Before a pick, the list holds every event of the student's class and school.
        Screens.waitUntil(() -> details.getAdapter() != null && details.getAdapter().getCount() == 2);
        // The picker holds three entries while the list shows two events.
        assertEquals(3, picker.getAdapter().getCount());

        // Kept so the wait below can tell the adapter built for the pick from the one already
        // there, since both are non-null.
        ListAdapter before = details.getAdapter();
        // Position 2 is the event whose name, "Science Fair", the assertions below check.
        picker.setSelection(2, false);
        // The wait also covers the progress dialog closing, so the event name and rows are read
        // only after the pick's load has ended.
        Screens.waitUntil(() -> details.getAdapter() != null && details.getAdapter() != before && details.getAdapter().getCount() == 1
                && !events.pDialog.isShowing());
        assertEquals("Science Fair", ((TextView) events.findViewById(R.id.textView_eventname)).getText().toString());
        assertEquals(1, details.getAdapter().getCount());
        // A null convertView makes the adapter inflate and fill a new row, which can then be read
        // and clicked.
        View row = details.getAdapter().getView(0, null, details);
        assertEquals("Science Fair for standard 8", text(row, R.id.textView2));
        assertEquals("05-02-2026", text(row, R.id.textView4));
        assertEquals("06-02-2026", text(row, R.id.textView5));

        // The item click opens a dialog with the event's description. The latest shown dialog is
        // that one.
        details.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Projects are shown in the laboratories.", ((TextView) dialog.findViewById(R.id.txteventDesc)).getText().toString());
        // The dialog's view link starts the image viewer. Its "image" extra must be the stub
        // server's URL for the event's file.
        dialog.findViewById(R.id.tv_view).performClick();
        Intent picture = shadowOf(events).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(StubServer.shared().fileUrl("annual_day.png"), picture.getStringExtra("image"));
    }

    @Test
    public void theCalendarMarksTheChildsHolidaysMeetingsAndEvents() throws Exception {
        // Ravi moves to standard 9: his calendar has standard 9's meeting, not standard 8's.
        StubServer.shared().db.first("users", "id", "4").put("standard_id", "2");
        Screens.signIn(app, "key-rakesh", 5);
        // A static field picks the child whose calendar the parent sees. It has to be set before
        // the activity is built.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        SchoolCalenderActivity calendar = Robolectric.buildActivity(SchoolCalenderActivity.class).setup().get();
        // The custom calendar view appears only after the load, so the test waits for it before
        // reading months.
        Screens.waitUntil(() -> calendar.findViewById(R.id.customCalendar) != null);

        String february = month(calendar, 2026, Calendar.FEBRUARY);
        assertTrue(february, february.contains("28 Feb\nMeeting: Parents meeting, standard 9"));
        // The month's full text is the failure message, so a failing run shows what the calendar
        // held.
        assertFalse(february, february.contains("standard 8") || february.contains("Science Fair"));
        String march = month(calendar, 2026, Calendar.MARCH);
        assertTrue(march, march.contains("4 Mar\nHoliday: Holi"));
        assertTrue(march, march.contains("14 Mar\nEvent: Annual Day"));
    }

    @Test
    public void theMonthGridDrawsAHolidayCellAgain() {
        // These static lists stay alive between tests. Clearing them keeps earlier runs' entries
        // out of the adapter.
        SchoolCalenderActivity.calenderdatename.clear();
        SchoolCalenderActivity.meetingdatename.clear();
        SchoolCalenderActivity.eventdatename.clear();
        // One entry per list goes with the single marked date given to the adapter below: a
        // holiday name, and empty meeting and event names.
        SchoolCalenderActivity.calenderdatename.add("Republic Day");
        SchoolCalenderActivity.meetingdatename.add("");
        SchoolCalenderActivity.eventdatename.add("");
        SchoolCalendarAdapter grid = new SchoolCalendarAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                new GregorianCalendar(2026, Calendar.JANUARY, 15), new ArrayList<>(Arrays.asList("26-01-2026")));
        // dayString is the adapter's static list of cell dates. Its index for the date is the grid
        // position of that cell.
        int day = SchoolCalendarAdapter.dayString.indexOf("26-01-2026");
        // The first getView inflates the cell. It is passed back below as convertView, so the
        // check runs on a reused cell that is drawn again.
        View cell = grid.getView(day, null, null);
        assertEquals(View.VISIBLE, grid.getView(day, cell, null).findViewById(R.id.date_holiday).getVisibility());
    }

    @Test
    public void aRefusedCalendarStillShowsTheScreen() {
        // The server refuses this key. The test only needs the screen to settle, which the closed
        // progress dialog shows, and keep its title.
        Screens.signIn(app, "key-gone", 4);
        SchoolCalenderActivity calendar = Robolectric.buildActivity(SchoolCalenderActivity.class).setup().get();
        Screens.waitUntil(() -> !calendar.pDialog.isShowing());
        assertEquals("Calender", ((TextView) calendar.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void turningTheCalendarAsItsLoadEndsKeepsEachDaysLabel() throws Exception {
        Screens.signIn(app, "key-asha", 4);
        ActivityController<SchoolCalenderActivity> calendar;
        synchronized (StubServer.shared()) { // the first answer comes once the screen is up
            calendar = Robolectric.buildActivity(SchoolCalenderActivity.class).setup();
        }
        // That answer has come back but is not shown yet when the screen turns.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        synchronized (StubServer.shared()) { // the second load waits for the server
            calendar.recreate();
        }
        Screens.waitUntil(() -> calendar.get().findViewById(R.id.customCalendar) != null);
        // The label has to survive the recreate, whichever load's answer fills the new screen.
        assertTrue(month(calendar.get(), 2026, Calendar.MARCH).contains("4 Mar\nHoliday: Holi"));
    }

    /** Turns the calendar to that month with its arrows, as a user would, and gives its texts. */
    private static String month(SchoolCalenderActivity activity, int year, int month) throws Exception {
        ViewGroup calendar = activity.findViewById(R.id.customCalendar);
        // Its texts: "<", the month shown, ">", then one per marked day.
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.US);
        Calendar shown = Calendar.getInstance();
        // The joined text starts with "|", so splitting "|<|February 2026|>|..." gives "", "<",
        // "February 2026", ">", and index 2 is the month title.
        shown.setTime(title.parse(texts(calendar).split("\\|")[2]));
        // Calendar months count from zero. For example, from January 2026 to March 2026 the steps
        // are (2026 − 2026) × 12 + 2 − 0 = 2 clicks on "Next month". A negative count clicks
        // "Previous month" instead.
        int steps = (year - shown.get(Calendar.YEAR)) * 12 + month - shown.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(steps); i++) {
            find(calendar, steps < 0 ? "Previous month" : "Next month").performClick();
        }
        return texts(calendar);
    }

    /**
     * Depth-first search by content description. String.valueOf turns a missing description into
     * "null", so views without one are simply skipped. It returns null if no view matches.
     */
    private static View find(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the view and its children, joined by "|". */
    private static String texts(View view) {
        // A TextView's text is returned with its "|" prefix and nothing below it is read. Other
        // views give the texts of their children, in child order.
        if (view instanceof TextView) {
            return "|" + ((TextView) view).getText();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Throws if the id is missing or is not a TextView, so a changed row layout fails loudly.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
