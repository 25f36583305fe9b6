package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Circulars, events, the school calendar and the admin's messages. A circular, event or calendar
 * day is meant for a class by its medium_id, standard_id and division_id ("" = every one): a
 * student sees their own class's, a parent their child's (the one sent as child_id, else each
 * child's), teachers and the admin every class's, other staff only the whole school's.
 */
class Notices extends Endpoints {

    /** What the message screen waits for after sending. */
    static final String SENT = "Schedule Exam Added Successfully";
    static final String[] CLASS = {"medium_id", "standard_id", "semester_id", "division_id"};

    @Override
    void register(StubServer server) {
        server.add("get_all_circular_message", secured((request, user) -> {
            List<JSONObject> classes = classes(server.db, user, request.param("child_id"));
            String role = user.optString("role_id");
            List<String> roles = request.list("role_id");
            String date = request.filter("date");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject circular : server.db.where("circulars")) {
                boolean shown = "2".equals(role)
                        // The admin's filter: class, any of the roles ticked, the day.
                        ? fits(circular, request.filter("medium_id"), request.filter("standard_id"),
                                request.filter("division_id"))
                                && (roles.isEmpty() || any(circular.getJSONArray("roles"), roles))
                                && (date == null || date.equals(circular.optString("date")))
                        : has(circular.getJSONArray("roles"), role) && sees(circular, classes);
                if (shown) {
                    rows.add(new JSONObject().put("msg", circular.optString("msg"))
                            .put("file", circular.optString("file")).put("date", circular.optString("date")));
                }
            }
            return list(rows);
        }));
        server.add("get_events", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject event : events(server.db, user, request.param("child_id"), null)) {
                rows.add(new JSONObject().put("id", event.getString("id")).put("event_name", event.optString("event_name")));
            }
            return list(rows);
        }));
        server.add("get_events_data", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject event : events(server.db, user, "", request.filter("event_id"))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"event_title", "event_detail", "event_date", "event_end_date", "file"}) {
                    row.put(key, event.optString(key));
                }
                rows.add(row);
            }
            return list(rows);
        }));
        // No days is an empty list; the calendar screen shows any code but 1 as an empty calendar.
        server.add("calendar", secured((request, user) -> {
            List<JSONObject> classes = classes(server.db, user, request.param("child_id"));
            JSONArray days = new JSONArray();
            for (JSONObject day : server.db.where("calendar")) {
                if (sees(day, classes)) {
                    days.put(day(day.optString("date"), day.optString("holiday_name"), day.optString("meeting_name"), ""));
                }
            }
            for (JSONObject event : events(server.db, user, request.param("child_id"), null)) {
                days.put(day(event.optString("event_date"), "", "", event.optString("event_name")));
            }
            return ok(days);
        }));
        server.add("get_all_user_list", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject recipient : recipients(server.db, request)) {
                rows.add(new JSONObject().put("id", recipient.getString("id")).put("name", Accounts.name(recipient)));
            }
            return list(rows);
        }));
        server.add("send_my_admin_message", secured((request, user) -> send(server.db, request, "message")));
        server.add("send_pickup_admin_message", secured((request, user) -> send(server.db, request, "pickup")));
    }

    /**
     * Keeps the message ("admin_messages") and puts it in each recipient's notification list
     * (Accounts' "messages"): the user chosen, or ("0") everyone of the roles and class chosen.
     */
    private static JSONObject send(Db db, Request request, String kind) throws JSONException {
        String text = request.param("description");
        List<JSONObject> to = new ArrayList<>();
        String userId = request.filter("user_id");
        for (JSONObject recipient : recipients(db, request)) {
            if (userId == null || userId.equals(recipient.getString("id"))) {
                to.add(recipient);
            }
        }
        if (text.trim().isEmpty() || to.isEmpty()) {
            return fail(text.trim().isEmpty() ? "Enter Message" : NO_DATA);
        }
        String time = Accounts.now();
        JSONObject sent = new JSONObject().put("kind", kind).put("description", text).put("time", time)
                .put("role_id", request.param("role_id")).put("user_id", request.param("user_id"));
        for (String field : CLASS) {
            sent.put(field, request.param(field));
        }
        db.insert("admin_messages", sent);
        for (JSONObject recipient : to) {
            db.insert("messages", new JSONObject().put("user_id", recipient.getString("id"))
                    .put("message", text).put("time", time));
        }
        return ok(SENT);
    }

    /** The users of the roles sent (as "[5, 4, 3]") in the class sent ("" or "0" = any). */
    private static List<JSONObject> recipients(Db db, Request request) throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (String role : request.list("role_id")) {
            for (JSONObject candidate : db.where("users", "role_id", role)) {
                for (JSONObject cls : ownClasses(db, candidate)) {
                    if (inClass(cls, request)) {
                        users.add(candidate);
                        break;
                    }
                }
            }
        }
        return users;
    }

    private static boolean inClass(JSONObject cls, Request request) {
        for (String field : CLASS) {
            String wanted = request.filter(field);
            if (wanted != null && !wanted.equals(cls.optString(field))) {
                return false;
            }
        }
        return true;
    }

    /** The classes a user belongs to: a student's own, a teacher's, a parent's children's. */
    private static List<JSONObject> ownClasses(Db db, JSONObject user) throws JSONException {
        List<JSONObject> classes = new ArrayList<>();
        int role = user.optInt("role_id");
        if (role == 4) {
            classes.add(user);
        } else if (role == 3) {
            classes.add(user.has("class_teacher") ? user.getJSONObject("class_teacher") : new JSONObject());
        } else if (role == 5) {
            JSONArray children = user.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject child = db.first("users", "id", children.getString(i));
                if (child != null) {
                    classes.add(child);
                }
            }
        } else {
            classes.add(new JSONObject());
        }
        return classes;
    }

    /** The classes whose notices the user sees (see the class comment); null for every class. */
    private static List<JSONObject> classes(Db db, JSONObject user, String childId) throws JSONException {
        int role = user.optInt("role_id");
        if (role == 2 || role == 3) {
            return null;
        }
        if (role == 4 || role == 5) {
            List<JSONObject> classes = ownClasses(db, user);
            for (JSONObject child : classes) {
                if (role == 5 && child.optString("id").equals(childId)) {
                    classes = new ArrayList<>();
                    classes.add(child);
                    break;
                }
            }
            return classes;
        }
        return new ArrayList<>();
    }

    /** The events the user sees, or only the one with that id. */
    private static List<JSONObject> events(Db db, JSONObject user, String childId, String id) throws JSONException {
        List<JSONObject> classes = classes(db, user, childId);
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject event : db.where("events", "id", id)) {
            if (sees(event, classes)) {
                events.add(event);
            }
        }
        return events;
    }

    private static JSONObject day(String date, String holiday, String meeting, String event) throws JSONException {
        return new JSONObject().put("date", date).put("holiday_name", holiday).put("meeting_name", meeting)
                .put("event_name", event);
    }

    static boolean sees(JSONObject row, List<JSONObject> classes) {
        if (classes == null || fits(row, "", "", "")) {
            return true;
        }
        for (JSONObject cls : classes) {
            if (fits(row, cls.optString("medium_id"), cls.optString("standard_id"), cls.optString("division_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a row meant for a class ("" = every one) fits the class given (null = any). */
    static boolean fits(JSONObject row, String medium, String standard, String division) {
        return fits(row, "medium_id", medium) && fits(row, "standard_id", standard) && fits(row, "division_id", division);
    }

    private static boolean fits(JSONObject row, String field, String value) {
        String own = row.optString(field);
        return own.isEmpty() || value == null || own.equals(value);
    }

    private static boolean has(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (values.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean any(JSONArray values, List<String> wanted) {
        for (String value : wanted) {
            if (has(values, value)) {
                return true;
            }
        }
        return false;
    }
}
