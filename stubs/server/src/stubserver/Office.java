package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Complaints, leave and fees. */
class Office extends Endpoints {

    @Override
    void register(StubServer server) {
        server.add("get_complain_type", secured((request, user) -> list(server.db.where("complain_types"))));
        server.add("get_all_complain", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject row : server.db.where("complaints", "complain_type_id", request.filter("complain_type"),
                    "date", request.filter("date"))) {
                if (user.getInt("role_id") == 2 ? inClass(server.db, request, row.getString("student_id"), "complain_by")
                        : row.getString("student_id").equals(about(server.db, request, user))
                        || row.getString("c_id").equals(user.getString("id"))) {
                    JSONObject by = server.db.first("users", "id", row.getString("c_id"));
                    result.add(new JSONObject().put("id", row.getString("id")).put("subject", row.getString("subject"))
                            .put("massage", row.getString("massage")).put("date", row.getString("date"))
                            .put("complain_type", Lookups.name(server.db, "complain_types",
                                    row.getString("complain_type_id"), "complain_type"))
                            .put("complain_by", by == null ? "" : Accounts.name(by))
                            .put("c_id", row.getString("c_id")).put("reply", row.getString("reply")));
                }
            }
            return list(result);
        }));
        server.add("insert_complain", secured((request, user) -> {
            String student = about(server.db, request, user);
            if (student == null || server.db.first("complain_types", "id", request.param("complain_type")) == null
                    || request.param("subject").isEmpty() || request.param("massage").isEmpty()) {
                return fail("Enter the type, subject and message");
            }
            server.db.insert("complaints", new JSONObject().put("student_id", student).put("c_id", user.getString("id"))
                    .put("complain_type_id", request.param("complain_type")).put("subject", request.param("subject"))
                    .put("massage", request.param("massage")).put("date", today()).put("reply", ""));
            return ok("Suggestion Added Successfully");
        }));
        server.add("add_reply", secured((request, user) -> {
            JSONObject complaint = server.db.first("complaints", "id", request.param("data_id"),
                    "c_id", request.param("user_id"));
            if (user.getInt("role_id") != 2 || complaint == null || request.param("reply").isEmpty()) {
                return fail("Reply not added");
            }
            complaint.put("reply", request.param("reply"));
            return ok("Reply Successfully");
        }));

        server.add("insert_leave", secured((request, user) ->
                leave(server.db, about(server.db, request, user), request, "start_date", "end_date", "")));
        server.add("insert_leave_by_teacher", secured((request, user) ->
                leave(server.db, user.getString("id"), request, "sdate", "edate", request.param("leave"))));
        server.add("get_all_leaves", secured((request, user) -> leaves(server.db, about(server.db, request, user))));
        server.add("get_all_teacher_leaves", secured((request, user) -> leaves(server.db, user.getString("id"))));

        server.add("fee_status", secured((request, user) -> {
            String student = request.filter("data_id") != null ? request.param("data_id") : about(server.db, request, user);
            JSONArray terms = new JSONArray();
            for (JSONObject fee : server.db.where("fees", "student_id", student == null ? "-" : student)) {
                JSONArray payments = new JSONArray();
                int paid = 0;
                for (JSONObject payment : server.db.where("payments", "fee_id", fee.getString("id"))) {
                    paid += payment.getInt("amount");
                    payments.put(new JSONObject().put("receive_amount", payment.getString("amount"))
                            .put("date", payment.getString("date")).put("payment_by", payment.getString("payment_by")));
                }
                terms.put(new JSONObject().put("term", fee.getString("term")).put("total", fee.getString("total"))
                        .put("unpaid", String.valueOf(fee.getInt("total") - paid))
                        .put("due_date", fee.getString("due_date")).put("payment", payments));
            }
            return terms.length() == 0 ? fail(NO_DATA) : ok(terms);
        }));
        server.add("fee_status_admin", secured((request, user) -> {
            int total = 0, paidInRange = 0, paid = 0;
            boolean any = false;
            for (JSONObject fee : server.db.where("fees", "year", request.filter("year"))) {
                if (inClass(server.db, request, fee.getString("student_id"), "user_id")) {
                    any = true;
                    total += fee.getInt("total");
                    for (JSONObject payment : server.db.where("payments", "fee_id", fee.getString("id"))) {
                        paid += payment.getInt("amount");
                        String date = payment.getString("date");
                        if ((request.filter("start_date") == null || date.compareTo(request.param("start_date")) >= 0)
                                && (request.filter("end_date") == null || date.compareTo(request.param("end_date")) <= 0)) {
                            paidInRange += payment.getInt("amount");
                        }
                    }
                }
            }
            return any ? ok(new JSONObject().put("total_fee", String.valueOf(total))
                    .put("total_paid", String.valueOf(paidInRange)).put("total_unpaid", String.valueOf(total - paid)))
                    : fail(NO_DATA);
        }));
        server.add("fee_amount_report", secured((request, user) -> {
            int paid = 0;
            boolean any = false;
            for (JSONObject payment : server.db.where("payments", "date", request.filter("date"))) {
                JSONObject fee = server.db.first("fees", "id", payment.getString("fee_id"));
                if (fee != null && inClass(server.db, request, fee.getString("student_id"), null)) {
                    any = true;
                    paid += payment.getInt("amount");
                }
            }
            return any ? ok(new JSONObject().put("total_paid", String.valueOf(paid))) : fail(NO_DATA);
        }));
    }

    /** The student a request is about (see Lookups.pupil), or else the user, or null for a parent's unknown child. */
    private static String about(Db db, Request request, JSONObject user) throws JSONException {
        JSONObject pupil = Lookups.pupil(db, request, user);
        return pupil != null ? pupil.getString("id") : user.getInt("role_id") == 5 ? null : user.getString("id");
    }

    /** True when the student is in the class the request filters on (and is the one named by studentField, if sent). */
    private static boolean inClass(Db db, Request request, String student, String studentField) throws JSONException {
        return db.first("users", "id", student, "medium_id", request.filter("medium_id"),
                "standard_id", request.filter("standard_id"), "semester_id", request.filter("semester_id"),
                "division_id", request.filter("division_id")) != null
                && (studentField == null || request.filter(studentField) == null || request.param(studentField).equals(student));
    }

    private static JSONObject leave(Db db, String owner, Request request, String startField, String endField, String type)
            throws JSONException {
        String start = date(request.param(startField)), end = date(request.param(endField));
        if (owner == null || request.param("title").isEmpty() || request.param("description").isEmpty()
                || start == null || end == null) {
            return fail("Enter the title, description and dates");
        }
        db.insert("leaves", new JSONObject().put("user_id", owner).put("title", request.param("title"))
                .put("description", request.param("description")).put("leave", type)
                .put("start_date", start).put("end_date", end).put("status", 0));
        return ok("Leave Request Sent Successfully");
    }

    private static JSONObject leaves(Db db, String owner) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : db.where("leaves", "user_id", owner == null ? "-" : owner)) {
            result.add(new JSONObject().put("title", row.getString("title")).put("desc", row.getString("description"))
                    .put("leave", row.optString("leave")).put("sdate", row.getString("start_date"))
                    .put("edate", row.getString("end_date")).put("status", row.getInt("status")));
        }
        return list(result);
    }

    /** A date sent as dd-MM-yyyy or yyyy-MM-dd, as dd-MM-yyyy; null when it is neither. */
    private static String date(String text) {
        SimpleDateFormat format = new SimpleDateFormat(text.indexOf('-') == 4 ? "yyyy-MM-dd" : "dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(format.parse(text));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
