package dravoto.schoolerp.sacredheart.Utils;

/**
 * Preference keys and the values that screens hand to each other.
 */
public class Const {

    /**
     * Preference keys for the user's display name and profile picture.
     */
    public static final String PREF_USERNAME = "pref_display_name";
    public static final String PREF_USERPROFILEPIC = "pref_profile_pic";

    // What was typed on the login screen.
    public static String username = "";
    public static String pass = "";
    public static String schoolkey = "";

    // The practice test chosen on the practicetest screen.
    public static String questation_no = "0";
    public static String total_marks = "0";
    public static String time_require = "0";

    // The position of the child chosen on the parent's home.
    public static int selectCHILD = 0;
}
