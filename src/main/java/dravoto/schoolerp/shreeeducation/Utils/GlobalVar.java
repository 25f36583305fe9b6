package dravoto.schoolerp.shreeeducation.Utils;

public class GlobalVar {
    public static final String url = "http://erp-portal.example/service/";
}
