package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Media, standards, semesters, divisions, subjects, students and class teachers. */
class Lookups extends Endpoints {

    @Override
    void register(StubServer server) {
        server.add("get_all_medium", secured((request, user) -> list(server.db.where("media"))));
        server.add("get_all_standard", secured((request, user) ->
                list(server.db.where("standards", "medium_id", request.filter("medium_id")))));
        server.add("get_all_semester", secured((request, user) -> list(server.db.where("semesters"))));
        server.add("get_all_division", secured((request, user) -> list(server.db.where("divisions"))));
        server.add("get_all_subject", secured((request, user) -> {
            JSONObject pupil = pupil(server.db, request, user);
            List<JSONObject> rows = pupil != null
                    ? server.db.where("subjects", "medium_id", pupil.optString("medium_id"),
                    "standard_id", pupil.optString("standard_id"), "semester_id", pupil.optString("semester_id"))
                    : server.db.where("subjects", "medium_id", request.filter("medium_id"),
                    "standard_id", request.filter("standard_id"), "semester_id", request.filter("semester_id"));
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject subject : rows) {
                result.add(new JSONObject(subject.toString())
                        .put("medium", name(server.db, "media", subject.optString("medium_id"), "medium"))
                        .put("standard", name(server.db, "standards", subject.optString("standard_id"), "standard"))
                        .put("semester", name(server.db, "semesters", subject.optString("semester_id"), "semester")));
            }
            return list(result);
        }));
        server.add("get_all_student", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject student : server.db.where("users", "role_id", "4",
                    "medium_id", request.filter("medium_id"), "standard_id", request.filter("standard_id"),
                    "semester_id", request.filter("semester_id"), "division_id", request.filter("division_id"))) {
                result.add(new JSONObject().put("id", student.getString("id")).put("name", Accounts.name(student))
                        .put("roll_no", student.optString("roll_no")).put("user_image", student.optString("image")));
            }
            return list(result);
        }));
        server.add("get_class_teacher", secured((request, user) -> {
            JSONObject classOf = user.optJSONObject("class_teacher");
            if (classOf == null) {
                return fail(NO_DATA);
            }
            return ok("Success").put("medium_id", classOf.getString("medium_id"))
                    .put("standard_id", classOf.getString("standard_id"))
                    .put("semester_id", classOf.getString("semester_id"))
                    .put("division_id", classOf.getString("division_id"));
        }));
    }

    /**
     * The student a request is about: the signed-in student, or the parent's child named by
     * child_id; null for other users, and for a child that is not the parent's.
     */
    static JSONObject pupil(Db db, Request request, JSONObject user) throws JSONException {
        if (user.getInt("role_id") == 4) {
            return user;
        }
        if (user.getInt("role_id") == 5 && user.has("children")) {
            String child = request.param("child_id");
            for (int i = 0; i < user.getJSONArray("children").length(); i++) {
                if (user.getJSONArray("children").getString(i).equals(child)) {
                    return db.first("users", "id", child);
                }
            }
        }
        return null;
    }

    /** The named field of the row with this id, or "". */
    static String name(Db db, String table, String id, String field) throws JSONException {
        JSONObject row = db.first(table, "id", id);
        return row == null ? "" : row.optString(field);
    }
}
