/*
 * The stand-in backend's institution ("mechanism") endpoints: the lesson tables of an institution's
 * students and teachers, their works (handed in, listed, remarked on, viewed) and the teacher's
 * to-do list (MechanismService, and OTOService.mechanismCommitHomework). Part of the stand-in
 * backend.
 *
 * Tables: orgCourses (an institution lesson of one student: studentId, teacherId, courseState,
 * times and the OTOCourseContent fields) and orgWorks (the work of a student for one lesson:
 * scheduleId, studentId, teacherId, stuWorkType UnSubmitJob | SubmitJobNotEvaluate | SubmitJob,
 * stuWorkUrlOriginal, stuWorkUrlShow, pictureFrameUrl, imgWide, imgHigh, evaluateStr, evaluateMp3,
 * isPublic, likeNum). A lesson's stuWorkId and stuWorkType are read from its work. A work counts
 * as liked by the caller when the likes table has a row {workId, userId} for them.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.StandInServer.Req;

import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class MechanismApi {
    static final String COURSES = "orgCourses";
    static final String WORKS = "orgWorks";

    private final Store store;

    MechanismApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/org/scheduleCourse/findStudentCourseTable", r -> courseTable(r, "studentId"));
        s.route("/msjserver/org/scheduleCourse/findTeacherCourseTable", r -> courseTable(r, "teacherId"));
        s.route("/msjserver/org/studentWork/seach", this::searchWorks);
        s.route("/msjserver/org/studentWork/detail", this::detail);
        s.route("/msjserver/org/studentWork/submitRemark", this::submitRemark);
        s.route("/msjserver/org/studentWork/update", this::update);
    }

    /** The caller's lessons (as student or as teacher) in the states of courseState ("A|B"), sorted and paged. */
    private Object courseTable(Req r, String whose) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        Set<String> states = split(r.get("courseState"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : store.rows(COURSES)) {
            if (is(course, whose, id(user)) && (states.isEmpty() || states.contains(str(course, "courseState")))) {
                rows.add(withWork(course));
            }
        }
        sort(rows, r.get("sort"), "startTimeLong");
        return ok(ok(store.page(rows, r.getInt("page", 0), r.getInt("size", 20))));
    }

    /** A copy of the lesson with the id and state of its student's work. */
    private JsonObject withWork(JsonObject course) {
        JsonObject row = course.deepCopy();
        for (JsonObject work : store.rows(WORKS)) {
            if (is(work, "scheduleId", str(course, "id")) && is(work, "studentId", str(course, "studentId"))) {
                row.addProperty("stuWorkId", str(work, "id"));
                row.addProperty("stuWorkType", str(work, "stuWorkType"));
                row.addProperty("workUrl", str(work, "stuWorkUrlOriginal"));
                row.addProperty("pictureFrameUrl", str(work, "pictureFrameUrl"));
                row.addProperty("stuWorkRemark", "SubmitJob".equals(str(work, "stuWorkType")));
            }
        }
        return row;
    }

    /**
     * The caller's works. With scheduleId: the works of that lesson (the student's homework). Else
     * the works whose stuWorkType is in stuWorkTypeStr ("A|B"), newest first, paged: a student's
     * own works, or the works a teacher is to remark on.
     */
    private Object searchWorks(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        String scheduleId = r.get("scheduleId");
        Set<String> types = split(r.get("stuWorkTypeStr"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject work : store.rows(WORKS)) {
            if (!mine(work, user)) {
                continue;
            }
            if (scheduleId != null ? is(work, "scheduleId", scheduleId)
                    : types.isEmpty() || types.contains(str(work, "stuWorkType"))) {
                rows.add(workOut(work, user));
            }
        }
        sort(rows, "createTime,DESC", "createTime");
        return ok(ok(store.page(rows, r.getInt("page", 0), r.getInt("size", 20))));
    }

    /** One work with its remark, for its student or its teacher. */
    private Object detail(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject work = store.find(WORKS, "id", String.valueOf(r.get("id")));
        if (work == null || !mine(work, user)) {
            return LoginApi.refused("作品不存在");
        }
        return ok(ok(store.out(workOut(work, user))));
    }

    /**
     * The teacher's remark (text, audio or both) on a handed-in work: the work becomes SubmitJob,
     * so it leaves the to-do list and its remark shows in the detail.
     */
    private Object submitRemark(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject work = store.find(WORKS, "id", String.valueOf(r.get("id")));
        if (work == null || !is(work, "teacherId", id(user))) {
            return LoginApi.refused("作品不存在");
        }
        if ("UnSubmitJob".equals(str(work, "stuWorkType"))) {
            return LoginApi.refused("学生还未提交作品");
        }
        String text = trim(r.get("evaluateStr"));
        String audio = trim(r.get("evaluateMp3"));
        if (text.isEmpty() && audio.isEmpty()) {
            return LoginApi.refused("请填写评价");
        }
        work.addProperty("evaluateStr", text);
        work.addProperty("evaluateMp3", audio);
        work.addProperty("stuWorkType", "SubmitJob");
        work.addProperty("evaluateTime", System.currentTimeMillis());
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        return ok(inner);
    }

    /**
     * The student hands in (or replaces) the picture of a lesson's work. The answer has no
     * envelope: {state, msg}.
     */
    private Object update(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject work = store.find(WORKS, "id", String.valueOf(r.get("id")));
        if (work == null || !is(work, "studentId", id(user))
                || (r.get("courseId") != null && !is(work, "scheduleId", r.get("courseId")))) {
            return answer("Fail", "作品不存在");
        }
        String original = trim(r.get("stuWorkUrlOriginal"));
        if (original.isEmpty()) {
            return answer("Fail", "请上传作品");
        }
        work.addProperty("stuWorkUrlOriginal", original);
        work.addProperty("stuWorkUrlShow", trim(r.get("stuWorkUrlShow")));
        work.addProperty("pictureFrameUrl", trim(r.get("pictureFrameUrl")));
        work.addProperty("pictureFrameId", trim(r.get("pictureFrameId")));
        work.addProperty("imgWide", r.getInt("imgWide", 0));
        work.addProperty("imgHigh", r.getInt("imgHigh", 0));
        work.addProperty("isPublic", Boolean.parseBoolean(r.get("isPublic")));
        work.addProperty("updateTime", System.currentTimeMillis());
        if ("UnSubmitJob".equals(str(work, "stuWorkType"))) {
            work.addProperty("stuWorkType", "SubmitJobNotEvaluate");
            work.addProperty("createTime", System.currentTimeMillis());
        }
        return answer("Success", "");
    }

    /** A copy of the work as the lists read it (StudentPaintBean), with whether the caller liked it. */
    private JsonObject workOut(JsonObject work, JsonObject user) {
        JsonObject row = work.deepCopy();
        boolean liked = false;
        for (JsonObject like : store.rows("likes")) {
            liked |= is(like, "workId", str(work, "id")) && is(like, "userId", id(user));
        }
        row.addProperty("isLike", liked);
        row.addProperty("courseId", str(work, "scheduleId"));
        return row;
    }

    private static boolean mine(JsonObject work, JsonObject user) {
        return is(work, "studentId", id(user)) || is(work, "teacherId", id(user));
    }

    private static JsonObject answer(String state, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("state", state);
        a.addProperty("msg", msg);
        return a;
    }

    /** Sorts by "field,DESC" / "field,ASC" when given, else ascending by the default field. */
    private static void sort(List<JsonObject> rows, String sort, String defaultField) {
        String[] parts = sort == null || sort.trim().isEmpty() ? new String[]{defaultField} : sort.split(",");
        String field = parts[0].trim();
        Comparator<JsonObject> order = Comparator.comparingLong(row -> row.has(field) ? row.get(field).getAsLong() : 0L);
        rows.sort(parts.length > 1 && "DESC".equalsIgnoreCase(parts[1].trim()) ? order.reversed() : order);
    }

    private static Set<String> split(String values) {
        Set<String> set = new HashSet<>();
        if (values != null) {
            for (String v : values.split("\\|")) {
                if (!v.trim().isEmpty()) {
                    set.add(v.trim());
                }
            }
        }
        return set;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static boolean is(JsonObject row, String field, String value) {
        return value != null && value.equals(str(row, field));
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
