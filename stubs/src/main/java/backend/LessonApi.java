/*
 * The stand-in backend's lesson lists and home feed: the student's and the teacher's lesson
 * tables (upcoming and finished), the teacher's last-report check, ending a class, the teacher's
 * to-do list of works awaiting a remark, and the student home feed (banners, buttons, activity,
 * the nearest lesson, the trial-work prompt). Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import backend.StandInServer.Req;

import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class LessonApi {
    /** Course states of a lesson that took place (the ones a report or a homework belongs to). */
    private static final Set<String> HELD = new HashSet<>(Arrays.asList("Finish", "UnSubmitJob", "SubmitJob"));
    /** States a student can still join: the nearest lesson is one of these. */
    private static final Set<String> UPCOMING = new HashSet<>(Arrays.asList("NoStart", "Starting"));

    private final Store store;

    LessonApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/course/findStudentCourseTable", r -> courseTable(r, "studentId"));
        s.route("/msjserver/course/findTeacherCourseTable", r -> courseTable(r, "teacherId"));
        s.route("/msjserver/teacher/evaluation/validate/lastCourse/getLastCourseGenerateReport", this::lastReport);
        s.route("/msjserver/course/classOver", this::classOver);
        s.route("/msjserver/studentWork/unSubmitRemarkListOfTeacher", this::toDo);
        s.route("/msjserver/appHome/getHome", r -> ok(store.out(store.object("appHome"))));
        s.route("/msjserver/course/nearestNoStartCourse", this::nearest);
        s.route("/msjserver/appHome/showAuditionDetails", this::trialWork);
    }

    /**
     * One page of the caller's lessons (as student or as teacher, by the owner field) whose state
     * is one of the "|"-separated courseState values (any state when none is given), sorted by "field,DESC|ASC" (start time
     * ascending when no sort is given).
     */
    private Object courseTable(Req r, String owner) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        String wanted = r.get("courseState");
        Set<String> states = new HashSet<>(Arrays.asList(String.valueOf(wanted).split("\\|")));
        String evaluation = r.get("evaluation");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.rows("courses")) {
            if (str(c, owner).equals(str(user, "id"))
                    && (wanted == null || wanted.isEmpty() || states.contains(str(c, "courseState")))
                    && (evaluation == null || evaluation.isEmpty()
                    || Boolean.parseBoolean(evaluation) == c.get("hasEvaluation").getAsBoolean())) {
                rows.add(withWork(c));
            }
        }
        rows.sort(order(r.get("sort")));
        return ok(ok(store.page(rows, r.getInt("page", 0), r.getInt("size", 20))));
    }

    /** A comparator for a Spring sort parameter such as "startTimeLong,DESC"; numbers compare as numbers. */
    private static Comparator<JsonObject> order(String sort) {
        String[] parts = sort == null || sort.trim().isEmpty() ? new String[]{"startTimeLong"} : sort.split(",");
        String field = parts[0].trim();
        Comparator<JsonObject> c = Comparator.comparing((Function<JsonObject, Double>) row ->
                row.has(field) && row.get(field).isJsonPrimitive() && row.get(field).getAsJsonPrimitive().isNumber()
                        ? row.get(field).getAsDouble() : 0.0);
        return parts.length > 1 && parts[1].trim().equalsIgnoreCase("DESC") ? c.reversed() : c;
    }

    /**
     * A copy of a lesson with its homework and video as the lists read them, taken from the works
     * and videoWorks tables, so handing in, reviewing or remarking a work shows on the next read.
     */
    private JsonObject withWork(JsonObject course) {
        JsonObject c = course.deepCopy();
        JsonObject work = store.find("works", "courseId", str(course, "id"));
        if (work == null) {
            c.addProperty("stuWorkType", "UnSubmitJob");
            c.addProperty("stuWorkRemark", false);
        } else {
            c.addProperty("stuWorkType", "SubmitJob");
            c.add("stuWorkId", work.get("id"));
            c.addProperty("status", str(work, "status"));
            c.addProperty("stuWorkRemark", remarked(work));
            for (String f : new String[]{"workUrl", "pictureFrameUrl", "imgWide", "imgHigh"}) {
                if (work.has(f)) {
                    c.add(f, work.get(f));
                }
            }
        }
        JsonObject video = store.find("videoWorks", "courseId", str(course, "id"));
        if (video != null) {
            c.add("stuWorkVideoId", video.get("id"));
            c.add("workVideoUrl", video.get("workVideoUrl"));
            c.addProperty("videoStatus", str(video, "status"));
        }
        return c;
    }

    /** Whether the teacher has remarked the work (in text or by voice). */
    private static boolean remarked(JsonObject work) {
        return !str(work, "remark").isEmpty() || !str(work, "remarkAudioUrl").isEmpty();
    }

    /**
     * Whether the teacher reported on the lesson held before this one with the same student; when
     * not, that lesson is named so the app can ask for the report first. No earlier lesson counts
     * as reported.
     */
    private Object lastReport(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null || !str(course, "teacherId").equals(str(user, "id"))) {
            return LoginApi.refused("课程不存在");
        }
        JsonObject last = null;
        for (JsonObject c : store.rows("courses")) {
            if (str(c, "teacherId").equals(str(course, "teacherId")) && str(c, "studentId").equals(str(course, "studentId"))
                    && HELD.contains(str(c, "courseState"))
                    && c.get("startTimeLong").getAsLong() < course.get("startTimeLong").getAsLong()
                    && (last == null || c.get("startTimeLong").getAsLong() > last.get("startTimeLong").getAsLong())) {
                last = c;
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("result", last == null || last.get("hasEvaluation").getAsBoolean());
        if (last != null) {
            content.add("courseTemplateName", last.get("courseTemplateName"));
            content.add("courseCoverUrl", last.get("courseCoverUrl"));
            JsonObject lastCourse = new JsonObject();
            for (String f : new String[]{"id", "dateStr", "startTime", "endTime", "studentName", "courseLevelName", "platform"}) {
                lastCourse.add(f, last.get(f));
            }
            content.add("lastCourse", lastCourse);
        }
        return ok(ok(store.out(content)));
    }

    /** The teacher ends a lesson in progress: it moves to the finished ones. */
    private Object classOver(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null || !str(course, "teacherId").equals(str(user, "id"))) {
            return LoginApi.refused("课程不存在");
        }
        if (!"Starting".equals(str(course, "courseState"))) {
            return LoginApi.refused("课程未在上课中");
        }
        course.addProperty("courseState", "Finish");
        course.addProperty("classOverTimeLong", System.currentTimeMillis());
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        return ok(inner);
    }

    /**
     * The teacher's to-do list: works of the teacher's lessons waiting for review that have no
     * remark yet, newest first. A remark takes the work off the list (and off its count).
     */
    private Object toDo(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject work : store.rows("works")) {
            JsonObject course = store.find("courses", "id", str(work, "courseId"));
            if (course != null && str(course, "teacherId").equals(str(user, "id"))
                    && "Wait".equals(str(work, "status")) && !remarked(work)) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "studentName", "createTime", "workUrl", "markWorkUrl",
                        "pictureFrameUrl", "workAudioUrl", "imgWide", "imgHigh", "pictureFrame"}) {
                    if (work.has(f)) {
                        row.add(f, work.get(f));
                    }
                }
                JsonObject model = new JsonObject();
                model.add("id", course.get("id"));
                model.add("hasEvaluation", course.get("hasEvaluation"));
                row.add("scheduleCourseModel", model);
                rows.add(row);
            }
        }
        rows.sort(order("createTime,DESC"));
        return ok(ok(ok(store.page(rows, r.getInt("page", 0), r.getInt("size", 16)))));
    }

    /** The student's next lesson still to join (in progress or not started), or no content. */
    private Object nearest(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject next = null;
        for (JsonObject c : store.rows("courses")) {
            if (str(c, "studentId").equals(str(user, "id")) && UPCOMING.contains(str(c, "courseState"))
                    && (next == null || c.get("startTimeLong").getAsLong() < next.get("startTimeLong").getAsLong())) {
                next = c;
            }
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        if (next != null) {
            inner.add("content", store.out(withWork(next)));
        }
        return ok(inner);
    }

    /** Whether the student has a work from a trial lesson to show ("你已经有作品啦"). */
    private Object trialWork(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        boolean has = false;
        for (JsonObject work : store.rows("works")) {
            JsonObject course = store.find("courses", "id", str(work, "courseId"));
            has |= str(work, "studentId").equals(str(user, "id")) && course != null
                    && "Audition".equals(str(course, "courseAttribute"));
        }
        return ok(ok(new JsonPrimitive(has)));
    }

    private static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
