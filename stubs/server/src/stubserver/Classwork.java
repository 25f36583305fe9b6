package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Homework, attendance, timetable and period details. */
class Classwork extends Endpoints {

    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** PeriodDetailsActivity takes a picture URL holding this text as one already uploaded. */
    static final String UPLOADED = "erp-vendor.example";

    @Override
    void register(StubServer server) {
        server.add("upload_image_app", request -> {
            Request.Upload media = request.files.get("media");
            if (media == null || media.data.length == 0) {
                return fail("Image not found");
            }
            String url = server.store(UPLOADED + "_" + request.param("image_type") + "_" + media.filename, media.data);
            return ok("Image Uploaded Successfully").put("image_path", new JSONArray().put(url));
        });

        // Homework: a student's (or a parent's child's) class, or the class a teacher names.
        server.add("get_all_homework", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            if (pupil == null && user.getInt("role_id") != 3) {
                return fail(NO_DATA);
            }
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject row : server.db.where("homework", "subject_id", request.filter("subject_id"),
                    "issue_date", day(request.param("date")).isEmpty() ? null : day(request.param("date")))) {
                boolean mine = pupil != null
                        ? inClass(row, pupil.optString("standard_id"), pupil.optString("semester_id"), pupil.optString("division_id"))
                        : inClass(row, request.filter("standard_id"), request.filter("semester_id"), request.filter("division"))
                        && matches(row, "medium_id", request.filter("medium_id"));
                if (mine) {
                    result.add(new JSONObject().put("id", row.getString("id")).put("title", row.optString("title"))
                            .put("description", row.optString("description"))
                            .put("subject_name", Lookups.name(server.db, "subjects", row.optString("subject_id"), "subject_name"))
                            .put("issue_date", row.optString("issue_date")).put("submit_date", row.optString("submit_date"))
                            .put("submitted_by", row.optString("submitted_by")).put("image", row.optString("image")));
                }
            }
            return list(result);
        }));
        server.add("insert_homework", secured((request, user) -> {
            if (request.filter("subject_id") == null || request.filter("standard_id") == null
                    || request.param("title").isEmpty() || request.param("description").isEmpty()) {
                return fail("Please fill all the details");
            }
            JSONObject row = homework(request, new JSONObject())
                    .put("issue_date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()))
                    .put("submitted_by", Accounts.name(user)).put("image", request.param("image_path"));
            server.db.insert("homework", row);
            return ok("homework Added Successfully");
        }));
        server.add("update_homework", secured((request, user) -> {
            JSONObject row = server.db.first("homework", "id", request.param("data_id"));
            if (row == null) {
                return fail(NO_DATA);
            }
            homework(request, row);
            // The app sends no picture back unless a new one was uploaded: the old one stays.
            if (!request.param("image_path").isEmpty()) {
                row.put("image", request.param("image_path"));
            }
            return ok("Homework Updated Successfully");
        }));
        server.add("delete_homework", secured((request, user) ->
                server.db.delete("homework", "id", request.param("data_id"))
                        ? ok("Homework Deleted Successfully") : fail(NO_DATA)));

        // Attendance: one row per student and day; sending a day again replaces its marks.
        server.add("insert_attendance", secured((request, user) -> {
            String date = day(request.param("date"));
            if (date.isEmpty() || !request.params.containsKey("students_attendance[0][student_id]")) {
                return fail("Please fill all the details");
            }
            for (int i = 0; request.params.containsKey("students_attendance[" + i + "][student_id]"); i++) {
                String student = request.param("students_attendance[" + i + "][student_id]");
                server.db.delete("attendance", "student_id", student, "date", date);
                server.db.insert("attendance", new JSONObject().put("student_id", student).put("date", date)
                        .put("standard_id", request.param("standard_id")).put("semester_id", request.param("semester_id"))
                        .put("division_id", request.param("division_id"))
                        .put("is_present", request.param("students_attendance[" + i + "][is_present]").equals("1") ? "1" : "0"));
            }
            return ok("Attendance Added Successfully");
        }));
        server.add("get_day_student_attendance_report", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject student : server.db.where("users", "role_id", "4", "standard_id", request.filter("standard_id"),
                    "semester_id", request.filter("semester_id"), "division_id", request.filter("division_id"))) {
                JSONObject mark = server.db.first("attendance", "student_id", student.getString("id"),
                        "date", day(request.param("date")));
                if (mark != null) {
                    result.add(new JSONObject().put("id", student.getString("id")).put("name", Accounts.name(student))
                            .put("roll_no", student.optString("roll_no")).put("user_image", student.optString("image"))
                            .put("is_present", mark.getString("is_present")));
                }
            }
            return list(result);
        }));
        server.add("get_student_attendance", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject mark : pupil == null ? new ArrayList<JSONObject>()
                    : server.db.where("attendance", "student_id", pupil.getString("id"))) {
                String[] dmy = mark.getString("date").split("-");
                if ((request.filter("month") == null || Integer.parseInt(request.param("month")) == Integer.parseInt(dmy[1]))
                        && (request.filter("year") == null || request.param("year").equals(dmy[2]))) {
                    result.add(new JSONObject().put("date", dmy[2] + "-" + dmy[1] + "-" + dmy[0])
                            .put("is_present", mark.getString("is_present")));
                }
            }
            result.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
            return list(result);
        }));

        // Timetable: a class's week for a student or a parent's child, a teacher's own periods.
        server.add("get_my_timetable", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            boolean teacher = user.getInt("role_id") == 3;
            JSONObject week = new JSONObject();
            for (JSONObject period : periods(server.db, null)) {
                JSONArray row = new JSONArray().put(period.optString("start_time")).put(period.optString("end_time"));
                if (teacher && period.optString("teacher_id").equals(user.getString("id"))) {
                    row.put(Lookups.name(server.db, "standards", period.optString("standard_id"), "standard"))
                            .put(Lookups.name(server.db, "divisions", period.optString("division_id"), "division"))
                            .put(Lookups.name(server.db, "semesters", period.optString("semester_id"), "semester"));
                } else if (pupil != null && inClass(period, pupil.optString("standard_id"),
                        pupil.optString("semester_id"), pupil.optString("division_id"))) {
                    JSONObject by = server.db.first("users", "id", period.optString("teacher_id"));
                    row.put(by == null ? "" : Accounts.name(by));
                } else {
                    continue;
                }
                row.put(Lookups.name(server.db, "subjects", period.optString("subject_id"), "subject_name"));
                if (!week.has(period.getString("day"))) {
                    week.put(period.getString("day"), new JSONArray());
                }
                week.getJSONArray(period.getString("day")).put(row);
            }
            return week.length() == 0 ? fail("Sorry NO data Found") : ok(week);
        }));
        server.add("get_all_timetable_list", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject period : periods(server.db, weekday(request.param("date")))) {
                if (inClass(period, request.filter("standard_id"), request.filter("semester_id"), request.filter("division_id"))) {
                    result.add(new JSONObject().put("id", period.getString("id")).put("detail", period.optString("start_time")
                            + " - " + period.optString("end_time") + " "
                            + Lookups.name(server.db, "subjects", period.optString("subject_id"), "subject_name")));
                }
            }
            return list(result);
        }));

        // Period details: what was taught in a period of the timetable on a day.
        server.add("get_all_period_detail", secured((request, user) -> {
            List<JSONObject> classes = new ArrayList<>();
            if (user.getInt("role_id") == 4) {
                classes.add(user);
            } else if (user.getInt("role_id") == 5) {
                for (int i = 0; user.has("children") && i < user.getJSONArray("children").length(); i++) {
                    classes.add(server.db.first("users", "id", user.getJSONArray("children").getString(i)));
                }
            }
            String date = day(request.param("date"));
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject row : server.db.where("period_details", "date", date.isEmpty() ? null : date)) {
                boolean mine = user.getInt("role_id") == 3
                        && inClass(row, request.filter("standard_id"), request.filter("semester_id"), request.filter("division_id"))
                        && matches(row, "medium_id", request.filter("medium_id"));
                for (JSONObject pupil : classes) {
                    mine |= pupil != null && inClass(row, pupil.optString("standard_id"), pupil.optString("semester_id"),
                            pupil.optString("division_id"));
                }
                JSONObject period = server.db.first("timetable", "id", row.optString("time_table_detail_id"));
                if (mine) {
                    result.add(new JSONObject().put("id", row.getString("id"))
                            .put("time_table_detail_id", row.optString("time_table_detail_id"))
                            .put("subject_name", period == null ? ""
                                    : Lookups.name(server.db, "subjects", period.optString("subject_id"), "subject_name"))
                            .put("description", row.optString("description")).put("image", row.optString("image"))
                            .put("submitted_by", row.optString("submitted_by")).put("date", row.optString("date")));
                }
            }
            return list(result);
        }));
        server.add("insert_period_detail", secured((request, user) -> {
            if (server.db.first("timetable", "id", request.param("period_id")) == null
                    || request.param("description").isEmpty() || day(request.param("date")).isEmpty()) {
                return fail("Please fill all the details");
            }
            server.db.insert("period_details", periodDetail(request, new JSONObject())
                    .put("submitted_by", Accounts.name(user)));
            return ok("Period Detail Added Successfully");
        }));
        server.add("update_period_detail", secured((request, user) -> {
            JSONObject row = server.db.first("period_details", "id", request.param("data_id"));
            if (row == null) {
                return fail(NO_DATA);
            }
            periodDetail(request, row);
            return ok("Period Detail Updated Successfully");
        }));
        server.add("delete_period_detail", secured((request, user) ->
                server.db.delete("period_details", "id", request.param("data_id"))
                        ? ok("Period Detail Deleted Successfully") : fail(NO_DATA)));
    }

    private static JSONObject homework(Request request, JSONObject row) throws JSONException {
        for (String field : new String[]{"medium_id", "standard_id", "semester_id", "division_id", "subject_id",
                "title", "description"}) {
            row.put(field, request.param(field));
        }
        return row.put("submit_date", day(request.param("submit_date")));
    }

    private static JSONObject periodDetail(Request request, JSONObject row) throws JSONException {
        for (String field : new String[]{"medium_id", "standard_id", "semester_id", "division_id", "description"}) {
            row.put(field, request.param(field));
        }
        return row.put("time_table_detail_id", request.param("period_id")).put("image", request.param("image_path"))
                .put("date", day(request.param("date")));
    }

    /** The timetable's periods, of one weekday or all, in the order of day and start time. */
    private static List<JSONObject> periods(Db db, String weekday) throws JSONException {
        List<JSONObject> rows = db.where("timetable", "day", weekday);
        rows.sort((a, b) -> {
            int byDay = dayIndex(a.optString("day")) - dayIndex(b.optString("day"));
            return byDay != 0 ? byDay : a.optString("start_time").compareTo(b.optString("start_time"));
        });
        return rows;
    }

    private static int dayIndex(String day) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(day)) {
                return i;
            }
        }
        return DAYS.length;
    }

    /** A row of the class: a filter left open matches, and so does a row's empty semester. */
    private static boolean inClass(JSONObject row, String standard, String semester, String division) {
        return matches(row, "standard_id", standard) && matches(row, "division_id", division)
                && (row.optString("semester_id").isEmpty() || matches(row, "semester_id", semester));
    }

    private static boolean matches(JSONObject row, String field, String value) {
        return value == null || value.isEmpty() || value.equals(row.optString(field));
    }

    /** A day sent as dd-MM-yyyy or yyyy-MM-dd, as dd-MM-yyyy; "" for none. */
    static String day(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return "";
        }
        return parts[0].length() == 4 ? parts[2] + "-" + parts[1] + "-" + parts[0] : date.trim();
    }

    /** The weekday's name of a day, as the timetable names it; null for none. */
    private static String weekday(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(day(date)));
            return DAYS[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        } catch (ParseException e) {
            return null;
        }
    }
}
