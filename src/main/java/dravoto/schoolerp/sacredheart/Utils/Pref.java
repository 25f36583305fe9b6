package dravoto.schoolerp.sacredheart.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the preference file "MY_PREFS", which some screens and
 * the FCM service also open directly.
 */
public class Pref {

    public static final String PREFS_NAME = "MY_PREFS";

    private static SharedPreferences prefs(Context ctx) {
        // MODE_PRIVATE: only this app can read the file.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context ctx, String key, String defValue) {
        // SharedPreferences throws ClassCastException when a key holds another type, so a key
        // written with setIntValue must be read with getIntValue.
        return prefs(ctx).getString(key, defValue);
    }

    public static int getIntValue(Context ctx, String key, int defValue) {
        return prefs(ctx).getInt(key, defValue);
    }

    public static void setStringValue(Context ctx, String key, String value) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void setIntValue(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }
}
