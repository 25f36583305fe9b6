/*
 * main runs this class through JUnitCore, prints each failure's trace and exits with 0 on success
 * or 1 otherwise, so a script can run the app outside a test suite. The test stores an optional
 * session and starts MainActivity. It advances past its delayed work, builds the activity it
 * started from that Intent, and lets background loading run for a second and a half. It then lays
 * out and draws the window at display size into a PNG and prints the shown texts depth-first.
 */
package dravoto.schoolerp.sacredheart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does (build/start.sh): MainActivity, its splash and session check,
 * then the screen it opens, whose screenshot goes to a PNG and whose visible texts are printed.
 * System properties: start.session "API_KEY ROLE_ID" to start signed in, start.png for the PNG.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // An empty or unset property splits into a single empty token, so only a value such as
        // "key 4" with two tokens signs in.
        String[] session = System.getProperty("start.session", "").trim().split("\\s+");
        if (session.length == 2) {
            Screens.signIn(RuntimeEnvironment.getApplication(), session[0], Integer.parseInt(session[1]));
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper clock three seconds runs work posted with a delay up to that long,
        // such as a splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class is loaded by the name in the started Intent, and that Intent is passed along
        // so the screen gets its extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        long end = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1.5 seconds of wall time, and until then waitUntil
        // keeps idling the looper while background requests finish.
        Screens.waitUntil(() -> System.currentTimeMillis() > end);

        View decor = screen.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the display's exact size makes the drawing fill a
        // screen-sized bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        // The path was made absolute, so getParentFile has a parent to create.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(decor);
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
