package dravoto.schoolerp.sacredheart.Utils;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Date formats for what the server sends, and a register of open activities by tag.
 */
public class Utils {

    /**
     * Holds the activities until their tag is put again, which replaces the earlier one.
     */
    public static final HashMap<String, Activity> activities = new HashMap<>();

    public static void addActivities(String tag, Activity activity) {
        activities.put(tag, activity);
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to "dd-MM-yyyy". */
    public static String parseDateToddMMyyyy(String time) {
        // parse(String) reads from the start of the text and ignores what follows the date, so a
        // trailing time is dropped.
        return parse(time, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    public static String parseDateToddMMyyyywithoutTime(String time) {
        return parseDateToddMMyyyy(time);
    }

    public static String parseDateonlyToddMMyyyy(String time) {
        return parseDateToddMMyyyy(time);
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to "yyyy-MM-dd". */
    public static String parseDateTimeToyyyyMMdd(String time) {
        // Drops the time and pads a one-digit month or day to two digits.
        return parse(time, "yyyy-MM-dd", "yyyy-MM-dd");
    }

    /** The date at the text's start in the output pattern, or the text as it came when none is there. */
    private static String parse(String time, String inputPattern, String outputPattern) {
        try {
            return new SimpleDateFormat(outputPattern, Locale.US)
                    .format(new SimpleDateFormat(inputPattern, Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }
}
