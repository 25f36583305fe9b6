package stubserver;

import org.json.JSONObject;

/** One service path of the stand-in server. */
public interface Endpoint {
    JSONObject handle(Request request) throws Exception;
}
