package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A group of service paths, and the answers that the app's screens look for. */
public abstract class Endpoints {

    public static final String UNAUTHORIZED = "Unauthorized Access";
    public static final String NO_DATA = "Sorry No Data Found";

    /** Adds this group's paths to the server. */
    abstract void register(StubServer server);

    /** A path that only a signed-in user (by api_key) may use. */
    interface Secured {
        JSONObject handle(Request request, JSONObject user) throws Exception;
    }

    static Endpoint secured(Secured handler) {
        return request -> {
            JSONObject user = request.user();
            return user == null ? fail(UNAUTHORIZED) : handler.handle(request, user);
        };
    }

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message);
    }

    static JSONObject ok(Object result) throws JSONException {
        return ok("Success").put("result", result);
    }

    /** The rows as a result, or "Sorry No Data Found" when there are none. */
    static JSONObject list(List<JSONObject> rows) throws JSONException {
        return rows.isEmpty() ? fail(NO_DATA) : ok(new JSONArray(rows));
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }
}
