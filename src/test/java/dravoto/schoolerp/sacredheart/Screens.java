package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;

import dravoto.schoolerp.sacredheart.Utils.Pref;

/** What the screen tests share: a signed-in session, and waiting for the app's background work. */
public final class Screens {

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Stores the session that a login leaves. */
    public static void signIn(Context context, String apiKey, int roleId) {
        Pref.setStringValue(context, context.getString(R.string.api_key), apiKey);
        Pref.setIntValue(context, context.getString(R.string.role_id), roleId);
    }

    /**
     * Runs the main looper until the condition holds, while background tasks (the app's AsyncTasks
     * and their requests to the stub server) finish; fails after ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs the main-thread tasks that are due, including results that background
                // threads have posted.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for the screen");
                }
                // Lets the background requests progress between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Lets callers use this without declaring checked exceptions; a timeout's own
            // AssertionError is wrapped as well.
            throw new AssertionError(e);
        }
    }

    /** A list row measured and placed at the given width, as its list would place it. */
    public static View laidOut(View row, int width) {
        // The width is fixed and the height left open, so the row takes the height its content
        // needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }
}
