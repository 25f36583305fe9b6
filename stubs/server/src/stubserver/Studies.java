package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
 * Tables (data/studies.json): "syllabus" (a subject's documents), "chapters" (with their topic
 * names), "questions" (a chapter's practice questions, each with its four answers), "lesson_plans",
 * "study_material", "exams" (for one class), "exam_subjects" (an exam's papers) and "exam_results"
 * (a student's marks per subject of one exam). "practice_tests" keeps each practice test the app
 * asked for: who, the chapters, the number of questions, the marks and the questions given.
 */

/** Syllabus, lesson plans, study material, practice tests, exams and results. */
class Studies extends Endpoints {

    @Override
    void register(StubServer server) {
        server.add("get_all_syllabus", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject subject : subjects(server.db, request, user)) {
                for (JSONObject row : server.db.where("syllabus", "subject_id", subject.getString("id"))) {
                    result.add(new JSONObject().put("id", row.getString("id"))
                            .put("subject_name", subject.optString("subject_name"))
                            .put("description", row.optString("description"))
                            .put("image", row.optString("image"))
                            .put("issue_date", row.optString("issue_date")));
                }
            }
            return list(result);
        }));
        server.add("get_syllabus", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject chapter : server.db.where("chapters", "subject_id", request.param("subject_id"))) {
                JSONArray topics = new JSONArray();
                JSONArray names = chapter.optJSONArray("topics");
                for (int i = 0; names != null && i < names.length(); i++) {
                    topics.put(new JSONObject().put("topic_name", names.getString(i)));
                }
                result.add(new JSONObject().put("chapter_name", chapter.optString("chapter_name")).put("topics", topics));
            }
            return list(result);
        }));

        // Lesson plans: the months of the user's subjects' plans, then one subject's plan in a month.
        server.add("get_all_lesson_plan_months", secured((request, user) -> {
            Set<String> months = new LinkedHashSet<>();
            for (JSONObject plan : plans(server.db, subjects(server.db, request, user))) {
                months.add(month(plan.optString("date")));
            }
            List<JSONObject> result = new ArrayList<>();
            for (String month : months) {
                result.add(new JSONObject().put("lesson_month", month));
            }
            return list(result);
        }));
        server.add("get_all_lesson_plan", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject plan : plans(server.db, server.db.where("subjects", "id", request.param("subject_id")))) {
                if (month(plan.optString("date")).equals(request.param("month"))) {
                    result.add(new JSONObject().put("chapter_name", plan.optString("chapter_name"))
                            .put("topic_name", plan.optString("topic_name")).put("date", plan.optString("date")));
                }
            }
            return list(result);
        }));

        server.add("get_all_study_material", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject subject : subjects(server.db, request, user)) {
                for (JSONObject row : server.db.where("study_material", "subject_id", subject.getString("id"))) {
                    result.add(new JSONObject().put("id", row.getString("id"))
                            .put("description", row.optString("description")).put("file", row.optString("file"))
                            .put("submit_date", row.optString("submit_date"))
                            .put("chapter_name", Lookups.name(server.db, "chapters", row.optString("chapter_id"), "chapter_name"))
                            .put("submitted_by", submitter(server.db, row.optString("submitted_by")))
                            .put("subject_name", subject.optString("subject_name")));
                }
            }
            return list(result);
        }));

        // Practice tests: a subject's chapters, then questions drawn from the chapters chosen.
        server.add("get_all_chapter", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject subject : subjects(server.db, request, user)) {
                for (JSONObject chapter : server.db.where("chapters", "subject_id", subject.getString("id"))) {
                    result.add(new JSONObject().put("id", chapter.getString("id"))
                            .put("chapter_name", chapter.optString("chapter_name"))
                            .put("subject_name", subject.optString("subject_name"))
                            .put("medium", subject.optString("medium")).put("standard", subject.optString("standard"))
                            .put("semester", subject.optString("semester")));
                }
            }
            return list(result);
        }));
        server.add("get_practise_auto_generate_question", secured((request, user) -> {
            int wanted = number(request.param("no_question"));
            List<JSONObject> result = new ArrayList<>();
            JSONArray given = new JSONArray();
            for (String chapter : request.list("chapter_id")) {
                for (JSONObject question : server.db.where("questions", "chapter_id", chapter)) {
                    if (result.size() < wanted) {
                        JSONArray answers = new JSONArray();
                        for (int i = 0; i < 4; i++) {
                            JSONObject answer = question.getJSONArray("answer").getJSONObject(i);
                            answers.put(new JSONObject().put("answer", answer.getString("answer"))
                                    .put("is_true", answer.getString("is_true")));
                        }
                        String solution = question.optString("solution");
                        result.add(new JSONObject().put("id", question.getString("id"))
                                .put("question", question.optString("question"))
                                .put("solution", solution.isEmpty() ? "<br>" : solution).put("answer", answers));
                        given.put(question.getString("id"));
                    }
                }
            }
            server.db.insert("practice_tests", new JSONObject().put("user_id", user.getString("id"))
                    .put("chapter_id", new JSONArray(request.list("chapter_id")))
                    .put("no_question", request.param("no_question"))
                    .put("question_mark", request.param("question_mark")).put("questions", given));
            return list(result);
        }));

        // Exams: a student's (or the parent's child's) class's, or those of the class a teacher names.
        server.add("get_all_schedule_exam", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            if (pupil == null && user.getInt("role_id") == 5) {
                return fail(NO_DATA);
            }
            List<JSONObject> exams = pupil != null
                    ? server.db.where("exams", "medium_id", pupil.optString("medium_id"),
                    "standard_id", pupil.optString("standard_id"), "semester_id", pupil.optString("semester_id"))
                    : server.db.where("exams", "standard_id", request.filter("standard_id"),
                    "semester_id", request.filter("semester_id"));
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject exam : exams) {
                result.add(new JSONObject().put("id", exam.getString("id")).put("title", exam.optString("title"))
                        .put("start_date", exam.optString("start_date")).put("end_date", exam.optString("end_date")));
            }
            return list(result);
        }));
        server.add("get_all_schedule_exam_detail", secured((request, user) -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject paper : server.db.where("exam_subjects", "exam_id", request.param("data_id"))) {
                result.add(new JSONObject()
                        .put("subject_name", Lookups.name(server.db, "subjects", paper.optString("subject_id"), "subject_name"))
                        .put("start_time", paper.optString("start_time")).put("end_time", paper.optString("end_time"))
                        .put("total_marks", paper.optString("total_marks"))
                        .put("passing_marks", paper.optString("passing_marks")));
            }
            return list(result);
        }));

        // Results: the student's own (or the parent's child's), with the marks summed over subjects.
        server.add("get_all_schedule_exam_result", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject row : pupil == null ? new ArrayList<JSONObject>()
                    : server.db.where("exam_results", "student_id", pupil.getString("id"))) {
                int obtained = 0;
                int total = 0;
                for (JSONObject subject : marks(server.db, row)) {
                    obtained += number(subject.optString("marks"));
                    total += number(subject.optString("total_marks"));
                }
                result.add(new JSONObject().put("id", row.getString("id"))
                        .put("exam_title", Lookups.name(server.db, "exams", row.optString("exam_id"), "title"))
                        .put("created_on", row.optString("created_on"))
                        .put("obtain_marks", String.valueOf(obtained)).put("total_marks", String.valueOf(total))
                        .put("create_by_name", submitter(server.db, row.optString("created_by"))));
            }
            return list(result);
        }));
        // The app reads every top-level value as one subject, so this answer has no code or message.
        server.add("get_schedule_exam_result", secured((request, user) -> {
            JSONObject pupil = Lookups.pupil(server.db, request, user);
            JSONObject row = server.db.first("exam_results", "id", request.param("data_id"));
            if (row == null || (pupil != null && !pupil.getString("id").equals(row.optString("student_id")))) {
                return fail(NO_DATA);
            }
            JSONObject answer = new JSONObject();
            for (JSONObject subject : marks(server.db, row)) {
                answer.put(String.valueOf(answer.length()), subject);
            }
            return answer;
        }));
    }

    /**
     * The subjects a request is about: the student's (or the parent's child's) class's, else those
     * of the medium, standard and semester sent; only subject_id's when one is sent.
     */
    static List<JSONObject> subjects(Db db, Request request, JSONObject user) throws JSONException {
        JSONObject pupil = Lookups.pupil(db, request, user);
        if (pupil == null && user.getInt("role_id") == 5) {
            return new ArrayList<>();
        }
        List<JSONObject> rows = pupil != null
                ? db.where("subjects", "medium_id", pupil.optString("medium_id"), "standard_id",
                pupil.optString("standard_id"), "semester_id", pupil.optString("semester_id"), "id", request.filter("subject_id"))
                : db.where("subjects", "medium_id", request.filter("medium_id"), "standard_id", request.filter("standard_id"),
                "semester_id", request.filter("semester_id"), "id", request.filter("subject_id"));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject subject : rows) {
            result.add(new JSONObject(subject.toString())
                    .put("medium", Lookups.name(db, "media", subject.optString("medium_id"), "medium"))
                    .put("standard", Lookups.name(db, "standards", subject.optString("standard_id"), "standard"))
                    .put("semester", Lookups.name(db, "semesters", subject.optString("semester_id"), "semester")));
        }
        return result;
    }

    /** The subjects' lesson plans, by date. */
    private static List<JSONObject> plans(Db db, List<JSONObject> subjects) throws JSONException {
        List<JSONObject> plans = new ArrayList<>();
        for (JSONObject subject : subjects) {
            plans.addAll(db.where("lesson_plans", "subject_id", subject.getString("id")));
        }
        plans.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        return plans;
    }

    /** "2026-01-12" as "January 2026", the month the app shows and sends back. */
    static String month(String date) {
        try {
            return new SimpleDateFormat("MMMM yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** A result's subjects with their marks and the paper's total. */
    private static List<JSONObject> marks(Db db, JSONObject result) throws JSONException {
        List<JSONObject> subjects = new ArrayList<>();
        JSONArray marks = result.getJSONArray("marks");
        for (int i = 0; i < marks.length(); i++) {
            String subject = marks.getJSONObject(i).getString("subject_id");
            JSONObject paper = db.first("exam_subjects", "exam_id", result.optString("exam_id"), "subject_id", subject);
            subjects.add(new JSONObject().put("subject_name", Lookups.name(db, "subjects", subject, "subject_name"))
                    .put("marks", marks.getJSONObject(i).optString("marks"))
                    .put("total_marks", paper == null ? "" : paper.optString("total_marks")));
        }
        return subjects;
    }

    /** The full name of the user with this id, or "". */
    private static String submitter(Db db, String id) throws JSONException {
        JSONObject user = db.first("users", "id", id);
        return user == null ? "" : Accounts.name(user);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
