package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Tables kept here besides the shared ones: "admission_requests" (the inquiry form's fields as sent,
 * plus time) and "messages", the users' notification history, one row per message to one user:
 * {"user_id": "3", "message": "text", "time": "yyyy-MM-dd HH:mm:ss"}. Other groups' endpoints that
 * message a user insert such rows; get_all_message_list lists the signed-in user's, newest first.
 */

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
        // The parent's children (users' "children" ids), for the child list on the parent's home.
        server.add("get_my_all_child", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray children = user.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject child = server.db.first("users", "id", children.getString(i));
                if (child != null) {
                    rows.add(new JSONObject().put("child_id", child.getString("id")).put("name", name(child)));
                }
            }
            return list(rows);
        }));
        server.add("get_school_detail", request -> {
            JSONObject school = server.db.first("school");
            if (school == null) {
                return fail(NO_DATA);
            }
            return ok("Success").put("school_name", school.optString("school_name"))
                    .put("address", school.optString("address"))
                    .put("description", school.optString("description"))
                    .put("image1", school.optString("image1"))
                    .put("image2", school.optString("image2"));
        });
        server.add("insert_addmission_request", request -> {
            JSONObject row = new JSONObject(request.params).put("time", now());
            server.db.insert("admission_requests", row);
            return ok("Inquiry saved");
        });
        // A parent sees the child named by child_id, which must be one of the parent's children.
        server.add("get_user_info", secured((request, user) -> {
            JSONObject person = user.getInt("role_id") == 5 ? Lookups.pupil(server.db, request, user) : user;
            if (person == null) {
                return fail(NO_DATA);
            }
            JSONObject answer = ok("Success").put("user_id", person.getString("id"))
                    .put("role_id", person.optString("role_id"))
                    .put("school_id", server.db.first("school").optString("id"))
                    .put("gender", gender(person.optString("gender")))
                    .put("phone", person.optString("mobile"))
                    .put("status", "1")
                    .put("medium_name", Lookups.name(server.db, "media", person.optString("medium_id"), "medium"))
                    .put("standard_name", Lookups.name(server.db, "standards", person.optString("standard_id"), "standard"))
                    .put("semester_name", Lookups.name(server.db, "semesters", person.optString("semester_id"), "semester"))
                    .put("division_name", Lookups.name(server.db, "divisions", person.optString("division_id"), "division"));
            for (String key : PROFILE) {
                answer.put(key, person.optString(key));
            }
            return answer;
        }));
        // The form is not filled from the profile, so a field left empty keeps its stored value.
        server.add("update_profile", secured((request, user) -> {
            for (String key : new String[]{"first_name", "middle_name", "last_name", "dob", "gender", "contact1",
                    "address", "email"}) {
                if (!request.param(key).trim().isEmpty()) {
                    user.put(key, request.param(key).trim());
                }
            }
            return ok("Profile updated");
        }));
        server.add("get_all_message_list", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>(server.db.where("messages", "user_id", user.getString("id")));
            rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            return list(rows);
        }));
    }

    static final String[] PROFILE = {"id", "roll_no", "gr_no", "first_name", "middle_name", "last_name", "dob",
            "email", "mobile", "contact1", "address", "image", "registration_date", "blood_group", "gardian_name",
            "gardian_relation", "gardian_phone", "gardian_email", "gardian_mobile", "gardian_occupation",
            "gardian_address", "gardian_education", "prev_institution", "prev_year"};

    /** The profile screen reads "1" as male and "0" as female. */
    static String gender(String stored) {
        return stored.equalsIgnoreCase("male") ? "1" : stored.equalsIgnoreCase("female") ? "0" : stored;
    }

    /** The time now as the "messages" table keeps it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String name(JSONObject user) throws JSONException {
        return (user.optString("first_name") + " " + user.optString("last_name")).trim();
    }
}
