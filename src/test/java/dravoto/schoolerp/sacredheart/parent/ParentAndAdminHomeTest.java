/*
 * Tests the parent's home, which lists the parent's children and sends child screens to the chosen
 * child, and the admin's home with its tiles and drawer. The choice lives in statics:
 * HomeActivityParent.CHILD_SELECT_ID holds the chosen child's id and Const.selectCHILD its spinner
 * position. HomeActivityAdmin.AdminFees and AdminPushNoti mark which admin path was taken. Screens
 * are opened through Homes.open with an API key and role, tiles are tapped by grid index, and the
 * started activity is checked with the Homes helpers.
 */
package dravoto.schoolerp.sacredheart.parent;

import static dravoto.schoolerp.sacredheart.Homes.assertOpened;
import static dravoto.schoolerp.sacredheart.Homes.assertSignedOut;
import static dravoto.schoolerp.sacredheart.Homes.badged;
import static dravoto.schoolerp.sacredheart.Homes.next;
import static dravoto.schoolerp.sacredheart.Homes.open;
import static dravoto.schoolerp.sacredheart.Homes.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.ComplainStuActivity;
import dravoto.schoolerp.sacredheart.EventsActivity;
import dravoto.schoolerp.sacredheart.ExamScheduleActivity;
import dravoto.schoolerp.sacredheart.FeesDetailsTeaActivity;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.ProfileActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import dravoto.schoolerp.sacredheart.TimeTable;
import dravoto.schoolerp.sacredheart.Utils.Const;
import stubserver.StubServer;

/** The parent's home with its child list, and the admin's home. */
@RunWith(AppTestRunner.class)
public class ParentAndAdminHomeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        // Clearing here as well covers statics left set by anything that ran before this class.
        tearDown();
    }

    /** The statics these homes set outlive a test: leave them as a fresh start has them. */
    @After
    public void tearDown() {
        // null, not the empty string: the home sets the empty string itself when the parent has no
        // child.
        HomeActivityParent.CHILD_SELECT_ID = null;
        Const.selectCHILD = 0;
        HomeActivityAdmin.AdminFees = false;
        HomeActivityAdmin.AdminPushNoti = false;
    }

    @Test
    public void theChildPickedIsTheOneTheParentsScreensShow() {
        // key-rakesh with role 5 is a parent with two children, so the child spinner shows.
        HomeActivityParent home = open(HomeActivityParent.class, "key-rakesh", 5);
        Spinner children = home.findViewById(R.id.Spin_Child_Check);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(2, children.getAdapter().getCount());
        TextView second = children.getAdapter().getView(1, null, children).findViewById(R.id.subjectname);
        assertEquals("Ravi Patel", second.getText().toString());
        // Tile 1 is badged and tile 2 is not, as Homes.badged reports.
        assertTrue(badged(home, 1));
        assertFalse(badged(home, 2));

        // Picking spinner position 1 stores that child's id "4" in CHILD_SELECT_ID and the
        // position 1 in Const.selectCHILD.
        children.setSelection(1);
        Screens.waitUntil(() -> "4".equals(HomeActivityParent.CHILD_SELECT_ID));
        assertEquals(1, Const.selectCHILD);
        // Tile 0 opens the profile, which loads the picked child and shows first name Ravi.
        tap(home, 0);
        Intent intent = next(home);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TextView firstName = profile.findViewById(R.id.TextView02);
        Screens.waitUntil(() -> "Ravi".equals(firstName.getText().toString()));

        // Coming back, the home keeps the child picked before.
        home = open(HomeActivityParent.class, "key-rakesh", 5);
        // Nothing clears the statics between two opens within one test, and the new home selects
        // position 1 again.
        assertEquals(1, ((Spinner) home.findViewById(R.id.Spin_Child_Check)).getSelectedItemPosition());
        tap(home, 1);
        assertOpened(ExamScheduleActivity.class, home);
        // Tile 1 opens the exam schedule without changing the chosen child.
        assertEquals("4", HomeActivityParent.CHILD_SELECT_ID);
    }

    @Test
    public void anOnlyChildIsChosenWithoutAskingAndNoChildBlocksTheChildsScreens() throws Exception {
        // Giving parent 5 a single child, id "3", hides the spinner and picks that child at once.
        StubServer.shared().db.first("users", "id", "5").put("children", new JSONArray().put("3"));
        HomeActivityParent home = open(HomeActivityParent.class, "key-rakesh", 5);
        assertEquals(View.GONE, home.findViewById(R.id.Spin_Child_Check).getVisibility());
        assertEquals("3", HomeActivityParent.CHILD_SELECT_ID);
        // The subjects the syllabus screen reads are the child's.
        assertEquals(StubServer.shared().db.where("subjects", "medium_id", "1", "standard_id", "1", "semester_id", "1").size(),
                HomeActivityParent.jArray.length());
        // Tiles 2 and 3 are the time table and the events screen.
        tap(home, 2);
        assertOpened(TimeTable.class, home);
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals("Events", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.textView1)).getText().toString());
        tap(home, 3);
        assertOpened(EventsActivity.class, home);

        // With no children the id becomes the empty string and child screens are refused.
        StubServer.shared().db.first("users", "id", "5").put("children", new JSONArray());
        home = open(HomeActivityParent.class, "key-rakesh", 5);
        assertEquals(View.GONE, home.findViewById(R.id.Spin_Child_Check).getVisibility());
        assertEquals("", HomeActivityParent.CHILD_SELECT_ID);
        tap(home, 1);
        assertEquals("Select Your Children", ShadowToast.getTextOfLatestToast());
        // The toast takes the place of navigation: no activity was started.
        assertNull(next(home));
        // Screens that are not about a child still open.
        tap(home, 7);
        assertOpened(ComplainStuActivity.class, home);
    }

    @Test
    public void aFailedChildListLeavesTheHomeWithoutAChild() throws Exception {
        // A child the server cannot read: the child list request answers an error, not JSON.
        StubServer.shared().db.first("users", "id", "5").put("children", new JSONArray().put((Object) null));
        HomeActivityParent home = open(HomeActivityParent.class, "key-rakesh", 5);
        assertEquals("", HomeActivityParent.CHILD_SELECT_ID);
        // The loading dialog must be dismissed on the failure path too, not only on success.
        assertFalse(home.dDialog.isShowing());
    }

    @Test
    public void theParentsDrawerOpensTheChildsFeesAndLogsOut() {
        HomeActivityParent home = open(HomeActivityParent.class, "key-rakesh", 5);
        // Until the parent picks, the first child is the one shown.
        Screens.waitUntil(() -> "3".equals(HomeActivityParent.CHILD_SELECT_ID));
        // The fees entry in the drawer opens the fee details for the chosen child.
        home.findViewById(R.id.nv_fees_parents).performClick();
        assertOpened(FeesDetailsTeaActivity.class, home);
        // A new home is opened for each step, since the previous one has already started another
        // screen.
        home = open(HomeActivityParent.class, "key-rakesh", 5);
        home.findViewById(R.id.nv_logout_parents).performClick();
        assertOpened(LoginActivity.class, home);
        assertSignedOut(app);
    }

    @Test
    public void theAdminsTilesAndDrawerOpenTheirScreens() {
        HomeActivityAdmin home = open(HomeActivityAdmin.class, "key-admin", 2);
        // The admin grid has eleven tiles; the last one, index 10, signs out.
        assertEquals(11, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        assertFalse(badged(home, 0));
        // Tile 2 is fee collection: it passes feesstatus "feecollection" and sets the static
        // AdminFees.
        tap(home, 2);
        Intent fees = next(home);
        assertEquals(AdminBeforefeesActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("feecollection", fees.getStringExtra("feesstatus"));
        assertTrue(HomeActivityAdmin.AdminFees);

        home = open(HomeActivityAdmin.class, "key-admin", 2);
        // A freshly opened home has AdminPushNoti still false before the pickup entry is used.
        assertFalse(HomeActivityAdmin.AdminPushNoti);
        // The pickup drawer entry opens the message screen in pickup mode by setting
        // AdminPushNoti.
        home.findViewById(R.id.nv_pickup).performClick();
        assertOpened(UserlistMessageBeforeActivity.class, home);
        assertTrue(HomeActivityAdmin.AdminPushNoti);

        home = open(HomeActivityAdmin.class, "key-admin", 2);
        tap(home, 1);
        assertOpened(EventsActivity.class, home);
        home = open(HomeActivityAdmin.class, "key-admin", 2);
        tap(home, 10);
        assertOpened(LoginActivity.class, home);
        assertSignedOut(app);
    }
}
