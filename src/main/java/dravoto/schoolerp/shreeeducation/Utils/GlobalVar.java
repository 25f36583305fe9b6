/*
 * Holds a single public static constant: a base URL string.
 */
package dravoto.schoolerp.shreeeducation.Utils;

public class GlobalVar {
    public static final String url = "https://erp-portal.example/service/";
}
