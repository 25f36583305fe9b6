package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dravoto.schoolerp.sacredheart.Utils.Pref;

/** What the home screen tests share: a home opened as a login leaves it, its tiles, and the next screen. */
public final class Homes {

    /**
     * Only static helpers; never instantiated.
     */
    private Homes() {
    }

    /** Opens the home with the session a login leaves and waits until its tiles take taps. */
    public static <T extends Activity> T open(Class<T> home, String apiKey, int roleId) {
        Screens.signIn(RuntimeEnvironment.getApplication(), apiKey, roleId);
        T screen = Robolectric.buildActivity(home).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        // A tap on a grid that has no item click listener yet does nothing, so the home is
        // returned only once one is set.
        Screens.waitUntil(() -> grid.getOnItemClickListener() != null);
        return screen;
    }

    /**
     * Taps the tile at this position with a freshly built view; the row id passed is the position
     * itself.
     */
    public static void tap(Activity home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Whether the tile shows its red badge. */
    public static boolean badged(Activity home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.redalert).getVisibility() == View.VISIBLE;
    }

    /** The screen the activity started last, or null; it is taken off the list. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent. If none was started, the expected class name is compared
     * with null and fails.
     */
    public static void assertOpened(Class<?> screen, Activity from) {
        Intent next = next(from);
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Logout left no session: the api key is empty and the role is 0. */
    public static void assertSignedOut(Context context) {
        // The defaults differ from the values expected, so a key that was never written fails
        // instead of passing.
        assertEquals("", Pref.getStringValue(context, context.getString(R.string.api_key), "?"));
        assertEquals(0, Pref.getIntValue(context, context.getString(R.string.role_id), -1));
    }
}
