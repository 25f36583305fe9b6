/*
 * Robolectric tests that drive the circular list, its filter and its attachment viewers against a
 * shared stub server, which is reset before each test. Each test first edits the stub's rows or
 * static selections such as HomeActivityParent.CHILD_SELECT_ID, then builds the screen through
 * open, which signs in and waits for the first list. rows reads the text of every row. tapTwice
 * clicks a row, waits for the download to replace the adapter, clicks again and returns the intent
 * that was started. The admin filter is checked as a round trip: it is started for result with
 * code 123, its reply is fed back, and a new list is awaited.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dravoto.schoolerp.sacredheart.parent.CircularImageViewActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class CircularMessageActivityTest {

    /**
     * Message texts the stub data gives its circulars; the tests compare them to the rows' text,
     * and REOPENS is listed for every role tested.
     */
    static final String REOPENS = "School reopens on 8 June after the summer vacation.";
    static final String SPORTS = "Sports day timetable for standard 8";
    static final String SEATING = "Annual day seating plan for standard 9";

    /**
     * Application context that Screens.signIn stores the session in before each screen is built.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests change stub rows (a circular's file, a user's standard, deleted media), so
        // resetting here keeps one test's edits out of the next.
        StubServer.shared().reset();
    }

    @Test
    public void eachRoleAndChildSeesTheirCirculars() throws Exception {
        // A student (key-asha, role 4) sees the general notice and standard 8's sports circular,
        // in that order.
        assertEquals(Arrays.asList(REOPENS, SPORTS), rows(open("key-asha", 4)));
        // An attachment named without an extension is listed too, and downloads and opens.
        StubServer.shared().db.first("circulars", "id", "4").put("file", StubServer.shared().store("staff_meeting", new byte[]{1}));
        CircularMessageActivity teacher = open("key-teacher", 3);
        assertEquals(Arrays.asList(REOPENS, "Staff meeting on Friday at 3 pm in the library"), rows(teacher));
        // Row 1 is the staff meeting; a file with no extension opens in the image viewer, not the
        // PDF viewer.
        assertEquals(CircularImageViewActivity.class.getName(), tapTwice(teacher, 1).getComponent().getClassName());
        // Ravi moves to standard 9: his parent then sees standard 9's circular, not standard 8's.
        StubServer.shared().db.first("users", "id", "4").put("standard_id", "2");
        // Static child choice that parent screens read; it is set here, before the parent's list
        // is built.
        HomeActivityParent.CHILD_SELECT_ID = "4";
        // Role 5 is the parent; with Ravi now in standard 2, SEATING replaces SPORTS.
        assertEquals(Arrays.asList(REOPENS, SEATING), rows(open("key-rakesh", 5)));
    }

    @Test
    public void anAttachmentDownloadsThenOpensInItsViewer() throws Exception {
        CircularMessageActivity list = open("key-asha", 4);
        // The row of the circular without a file, drawn again for the PDF's, shows its download icon.
        ListView rows = list.findViewById(R.id.listView_circularmessage);
        // Row 0 is drawn fresh and then passed back as the convertView for row 1, so any icon
        // visibility row 0 set must be overwritten for row 1.
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.imageView2_download).getVisibility());
        // Row 1 is SPORTS, whose file is a PDF, so the second tap starts PDFViewerActivity.
        Intent pdf = tapTwice(list, 1);
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        // The filename extra is the full path of the downloaded copy, under school_app/circular in
        // external storage and named after the server file.
        File saved = new File(pdf.getStringExtra("filename"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "school_app/circular/sports_day.pdf"), saved);
        // ISO-8859-1 maps each byte to one char, so the "%PDF" header check holds whatever bytes
        // follow it.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        CircularMessageActivity admin = open("key-admin", 2);
        // The admin sees all five circulars, so the row is found by its text rather than by a
        // fixed position.
        Intent image = tapTwice(admin, rows(admin).indexOf(SEATING));
        assertEquals(CircularImageViewActivity.class.getName(), image.getComponent().getClassName());
        // The name extra keeps the leading slash of the file's path.
        assertEquals("/seating_plan.png", image.getStringExtra("name"));
        // The viewer is built from the very intent the list started, and must set up and show its
        // title.
        Activity viewer = Robolectric.buildActivity(CircularImageViewActivity.class, image).setup().get();
        assertEquals("Photos", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "school_app/circular/seating_plan.png").length() > 0);
    }

    @Test
    public void theAdminsFilterComesBackUnder123AndReloadsTheList() throws Exception {
        CircularMessageActivity circulars = open("key-admin", 2);
        // Before filtering, the admin's list holds all five circulars.
        assertEquals(5, rows(circulars).size());
        circulars.findViewById(R.id.btn_filter).performClick();
        // The filter button must start its screen for result; 123 is the request code the list
        // expects back.
        ShadowActivity.IntentForResult request = shadowOf(circulars).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);

        CircularFilterActivity filter = Robolectric.buildActivity(CircularFilterActivity.class, request.intent).setup().get();
        Spinner division = filter.findViewById(R.id.spinner3);
        // Choices are only made once the division spinner has its three entries and the loading
        // dialog has closed, so a late load cannot undo them.
        Screens.waitUntil(() -> division.getAdapter() != null && division.getAdapter().getCount() == 3
                && !filter.pDialog.isShowing());
        ((Spinner) filter.findViewById(R.id.spinner1)).setSelection(2); // standard 9
        ((CheckBox) filter.findViewById(R.id.chStudent)).performClick();
        // s_std only becomes "9" once the standard choice has been handled.
        Screens.waitUntil(() -> "9".equals(filter.s_std));
        filter.findViewById(R.id.btn_get_list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent chosen = shadowOf(filter).getResultIntent();
        // Standard 9 is sent back as its id "2", and ticking chStudent sends role "4".
        assertEquals("2", chosen.getStringExtra("standard_id"));
        assertEquals("4", chosen.getStringExtra("role_id"));

        ListView list = circulars.findViewById(R.id.listView_circularmessage);
        // A reload shows up as a new adapter object, so the old one is kept to compare against.
        ListAdapter before = list.getAdapter();
        shadowOf(circulars).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        Screens.waitUntil(() -> list.getAdapter() != before);
        // Only the general notice and standard 9's seating plan match the filter.
        assertEquals(Arrays.asList(REOPENS, SEATING), rows(circulars));
    }

    @Test
    public void withoutMediumsTheFilterStillComesBackWithNoMedium() throws Exception {
        // Empties the media table, so the filter has no medium to offer.
        StubServer.shared().db.delete("media");
        CircularFilterActivity.i_mid = null; // as when the app has just started
        Screens.signIn(app, "key-admin", 2);
        CircularFilterActivity filter = Robolectric.buildActivity(CircularFilterActivity.class).setup().get();
        // Waits for loading to end with the division still on its placeholder.
        Screens.waitUntil(() -> !filter.pDialog.isShowing() && "Select Division".equals(filter.s_div));
        filter.findViewById(R.id.btn_get_list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // With no medium chosen, the result carries an empty medium_id instead of a missing one.
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("medium_id"));
    }

    @Test
    public void aFailedDownloadLeavesNoFileToOpenAndIsTriedAgain() throws Exception {
        // Points the sports circular at a file path the stub does not serve, so its download
        // fails.
        StubServer.shared().db.first("circulars", "msg", SPORTS).put("file", StubServer.shared().fileUrl("gone/sports_day.pdf"));
        CircularMessageActivity list = open("key-asha", 4);
        // Null means the second tap started no screen, because no file was saved.
        assertNull(tapTwice(list, 1));
        Screens.waitUntil(() -> !CircularMessageActivity.pDialog.isShowing());
        // A failed download leaves no partial file at the path a later tap would open.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "school_app/circular/sports_day.pdf").exists());
    }

    /** Signs in and opens the circular list as the home tiles do, once it has loaded. */
    CircularMessageActivity open(String apiKey, int role) {
        // Stores the key and role as the session that the screen reads when it loads.
        Screens.signIn(app, apiKey, role);
        CircularMessageActivity activity = Robolectric.buildActivity(CircularMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView_circularmessage);
        // pDialog is a static field, so it is read through the class; both checks are needed
        // because the adapter can be set while loading is still showing.
        Screens.waitUntil(() -> list.getAdapter() != null && !CircularMessageActivity.pDialog.isShowing());
        return activity;
    }

    /**
     * Builds each row's view without a convertView and reads textView_material; the adapter must
     * already be set.
     */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView_circularmessage);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_material)).getText().toString());
        }
        return rows;
    }

    /** The first tap on a row downloads its file, the second opens it: the intent it starts. */
    private static Intent tapTwice(CircularMessageActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listView_circularmessage);
        // A completed download replaces the adapter, so waiting for a different object marks the
        // first tap as done.
        Adapter before = list.getAdapter();
        list.getAdapter().getView(row, null, list).performClick();
        Screens.waitUntil(() -> list.getAdapter() != before);
        // A fresh view of the same row is clicked, because the old view belongs to the replaced
        // adapter.
        list.getAdapter().getView(row, null, list).performClick();
        // Returns null when the second click starts no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
