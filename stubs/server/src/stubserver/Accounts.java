package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sign-in, the session check, the school's details, profiles, children and the user's messages. */
class Accounts extends Endpoints {

    static final String INVALID_LOGIN = "Invalid UserName And Password";

    @Override
    void register(StubServer server) {
        server.add("login", request -> {
            JSONObject school = server.db.first("school");
            JSONObject user = server.db.first("users", "username", request.param("username"),
                    "password", request.param("password"));
            if (user == null || school == null || !school.optString("school_key").equals(request.param("school_key"))) {
                return fail(INVALID_LOGIN);
            }
            user.put("gcm_id", request.param("gcm_id"));
            return ok("Login successful")
                    .put("role_id", user.getInt("role_id"))
                    .put("api_key", user.getString("api_key"))
                    .put("name", name(user))
                    .put("profile", user.optString("image"));
        });
        server.add("is_user_logedin", secured((request, user) -> {
            JSONArray menus = new JSONArray();
            for (JSONObject alert : server.db.where("alerts", "user_id", user.getString("id"))) {
                menus.put(new JSONObject().put("menu_id", alert.getInt("menu_id")));
            }
            return ok(menus)
                    .put("appversion", server.db.first("school").optInt("appversion"))
                    .put("image", user.optString("image"))
                    .put("first_name", user.optString("first_name"));
        }));
    }

    static String name(JSONObject user) throws JSONException {
        return (user.optString("first_name") + " " + user.optString("last_name")).trim();
    }
}
