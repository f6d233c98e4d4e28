/*
 * The stand-in backend's endpoints for remarks and lesson notes, the students' rating of their
 * teacher, courseware (what a lesson shows and the teacher's change of it), the lesson plan, and
 * the booking of a trial lesson with its SMS code. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.StandInServer.Req;

import static backend.LoginApi.refused;
import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class RemarkApi {
    private static final String LEVEL_LIST = "/msjserver/course/courseware/level/list/";
    private static final String TEMPLATE_LIST = "/msjserver/course/courseware/template/list/";

    private final Store store;
    private final Random random = new Random();

    RemarkApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/studentWork/submitRemark", this::submitRemark);
        s.route("/msjserver/teacher/evaluation/image/report/info", this::remarkInfo);
        s.route("/msjserver/course/remark", this::lessonNote);
        s.route("/msjserver/teacher/feedback/questions", this::questions);
        s.route("/msjserver/teacher/feedback/submit", this::submitFeedback);
        s.route("/msjserver/teacher/feedback/evaluate", this::feedback);
        s.route("/msjserver/course/courseware/findByScheduleCourse", this::lessonWares);
        s.route("/msjserver/course/courseware/struct/list", r -> ok(list(store.rows("coursewareStructs"), null, null)));
        s.routePrefix(LEVEL_LIST, r -> ok(list(store.rows("coursewareLevels"), "structId", r.path.substring(LEVEL_LIST.length()))));
        s.routePrefix(TEMPLATE_LIST, this::templates);
        s.route("/msjserver/course/courseware/template/ware/update", this::changeWares);
        s.route("/msjserver/course/struct/template/findByScheduleCourse", this::lessonPlan);
        s.route("/msjserver/appointmentRecord/pushCode", this::bookingCode);
        s.route("/msjserver/appointmentRecord/addInLoadPage", this::book);
    }

    /** The inner answer of an accepted request, with what it produced. */
    private static JsonObject done(Object content) {
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        if (content != null) {
            inner.add("content", content instanceof JsonElement ? (JsonElement) content : new JsonPrimitive(content.toString()));
        }
        return ok(inner);
    }

    private JsonObject course(String id) {
        return id == null ? null : store.find("courses", "id", id.trim());
    }

    /** A row's field as text, or null when it has none. */
    private static String field(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }

    private static boolean is(JsonObject user, JsonObject row, String field) {
        return user.get("id").getAsString().equals(field(row, field));
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    /** A URL of this server's files is kept as the stored name ("files/..."), as seeded rows are. */
    private String stored(String url) {
        String files = store.baseUrl + "files/";
        return url != null && url.startsWith(files) ? url.substring(store.baseUrl.length()) : text(url);
    }

    // ---- remarks on works and lesson notes

    /** The teacher of the work's lesson writes the remark (and a voice clip); the view shows it. */
    private Object submitRemark(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject work = store.find("works", "id", text(r.get("studentWorkId")));
        JsonObject course = work == null ? null : course(field(work, "courseId"));
        if (course == null) {
            return refused("作品不存在");
        }
        if (!is(user, course, "teacherId")) {
            return refused("只有本课老师可以点评");
        }
        if (text(r.get("remark")).isEmpty()) {
            return refused("请填写点评");
        }
        work.addProperty("remark", text(r.get("remark")));
        work.addProperty("remarkAudioUrl", stored(r.get("remarkAudioUrl")));
        work.addProperty("remarkTime", System.currentTimeMillis());
        course.addProperty("stuWorkRemark", true);
        return done(null);
    }

    /** The work of a lesson with its remark, for the lesson's teacher or student. */
    private Object remarkInfo(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = course(r.get("courseId"));
        if (course == null || !(is(user, course, "teacherId") || is(user, course, "studentId"))) {
            return refused("课程不存在");
        }
        JsonObject work = store.find("works", "courseId", course.get("id").getAsString());
        if (work == null) {
            return refused("该课程还没有作品");
        }
        JsonObject shown = work.deepCopy();
        String frameId = field(work, "pictureFrameId");
        JsonObject frame = frameId == null ? null : store.find("pictureFrames", "id", frameId);
        if (frame != null) {
            shown.add("pictureFrame", frame);
        }
        JsonObject content = new JsonObject();
        content.add("studentWork", store.out(shown));
        return ok(ok(content));
    }

    /** The teacher's note on a lesson, kept on the lesson's row. */
    private Object lessonNote(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = course(r.get("id"));
        if (course == null || !is(user, course, "teacherId")) {
            return refused("课程不存在");
        }
        if (text(r.get("remark")).isEmpty()) {
            return refused("请填写备注");
        }
        course.addProperty("remark", text(r.get("remark")));
        return done(course.get("id").getAsString());
    }

    // ---- the student's rating of the teacher, one per lesson

    /** The questionnaire named libName; an empty name gives the first (the default one). */
    private JsonObject questionnaire(String name) {
        for (JsonObject lib : store.rows("feedbackLibs")) {
            if (text(name).isEmpty() || lib.get("name").getAsString().equals(name.trim())) {
                return lib;
            }
        }
        return null;
    }

    private Object questions(Req r) {
        if (r.user(store) == null) {
            return notLoggedIn();
        }
        JsonObject lib = questionnaire(r.get("libName"));
        return lib == null ? refused("评价表不存在") : ok(ok(lib));
    }

    /**
     * The student of a finished lesson answers every question of the questionnaire once; a choice
     * must be one of the question's options.
     */
    private Object submitFeedback(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject lib = store.find("feedbackLibs", "id", text(r.get("libId")));
        JsonObject course = course(r.get("courseId"));
        if (lib == null) {
            return refused("评价表不存在");
        }
        if (course == null || !is(user, course, "studentId")) {
            return refused("课程不存在");
        }
        boolean over = "Finish".equals(field(course, "courseState"))
                || (course.has("endTimeLong") && course.get("endTimeLong").getAsLong() <= System.currentTimeMillis());
        if (!over) {
            return refused("课程还没有结束");
        }
        if (store.find("feedbacks", "courseId", course.get("id").getAsString()) != null) {
            return refused("这节课已经评价过了");
        }
        JsonArray answers = new JsonArray();
        for (JsonElement g : lib.getAsJsonArray("groups")) {
            for (JsonElement q : g.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                String value = answer(r, question.get("id").getAsString());
                if (value == null || !allowed(question, value)) {
                    return refused("请完成评价：" + question.get("text").getAsString());
                }
                JsonObject answer = new JsonObject();
                answer.add("questionId", question.get("id"));
                answer.add("type", question.get("type"));
                answer.addProperty("value", value.trim());
                answers.add(answer);
            }
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("libId", lib.get("id").getAsString());
        feedback.add("courseId", course.get("id"));
        feedback.add("teacherId", course.get("teacherId"));
        feedback.add("studentId", user.get("id"));
        feedback.add("answerList", answers);
        feedback.addProperty("createTime", System.currentTimeMillis());
        store.insert("feedbacks", feedback);
        return done(feedback.get("id").getAsString());
    }

    /** The value sent for a question (form fields answerList[i].questionId / .value). */
    private static String answer(Req r, String questionId) {
        for (int i = 0; r.get("answerList[" + i + "].questionId") != null; i++) {
            if (questionId.equals(r.get("answerList[" + i + "].questionId"))) {
                return r.get("answerList[" + i + "].value");
            }
        }
        return null;
    }

    private static boolean allowed(JsonObject question, String value) {
        if (!"Select".equals(question.get("type").getAsString())) {
            return true;
        }
        for (JsonElement option : question.getAsJsonArray("options")) {
            if (option.getAsJsonObject().get("value").getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The rating given on a lesson, for its student or teacher. */
    private Object feedback(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = course(r.get("courseId"));
        if (course == null || !(is(user, course, "teacherId") || is(user, course, "studentId"))) {
            return refused("课程不存在");
        }
        JsonObject feedback = store.find("feedbacks", "courseId", course.get("id").getAsString());
        if (feedback == null) {
            return refused("这节课还没有评价");
        }
        JsonObject content = new JsonObject();
        content.add("answerList", feedback.get("answerList"));
        return ok(ok(content));
    }

    // ---- courseware

    /** Rows whose field equals value (all rows when field is null), as the drop-down lists give them. */
    private JsonArray list(List<JsonObject> rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            if (field == null || (row.has(field) && row.get(field).getAsString().equals(value))) {
                out.add(store.out(row));
            }
        }
        return out;
    }

    /** The coursewares with these ids, in that order; null if an id names none. */
    private List<JsonObject> wares(JsonArray ids) {
        List<JsonObject> wares = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject ware = store.find("coursewares", "id", id.getAsString());
            if (ware == null) {
                return null;
            }
            wares.add(ware);
        }
        return wares;
    }

    /** The courseware a scheduled lesson shows: its own choice, kept in lessonWares. */
    private Object lessonWares(Req r) {
        if (r.user(store) == null) {
            return notLoggedIn();
        }
        JsonObject course = course(r.get("scheduleCourseId"));
        if (course == null) {
            return refused("课程不存在");
        }
        JsonObject chosen = store.find("lessonWares", "scheduleCourseId", course.get("id").getAsString());
        JsonArray content = new JsonArray();
        if (chosen != null) {
            for (JsonObject ware : wares(chosen.getAsJsonArray("wareIds"))) {
                content.add(store.out(ware));
            }
        }
        return ok(ok(content));
    }

    /** The lessons of a level, each with its coursewares. */
    private Object templates(Req r) {
        String level = r.path.substring(TEMPLATE_LIST.length());
        JsonArray out = new JsonArray();
        for (JsonObject template : store.rows("coursewareTemplates")) {
            if (template.get("levelId").getAsString().equals(level)) {
                JsonObject t = new JsonObject();
                t.add("id", template.get("id"));
                t.add("name", template.get("name"));
                JsonArray wareList = new JsonArray();
                for (JsonObject ware : wares(template.getAsJsonArray("wareIds"))) {
                    wareList.add(store.out(ware));
                }
                t.add("wareList", wareList);
                out.add(t);
            }
        }
        return ok(out);
    }

    /** The lesson's teacher replaces what the lesson shows; findByScheduleCourse then returns it. */
    private Object changeWares(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject body = r.json().getAsJsonObject();
        JsonObject course = course(body.has("scheduleCourseId") ? body.get("scheduleCourseId").getAsString() : null);
        if (course == null || !is(user, course, "teacherId")) {
            return fail("IllegalArgumentException", "课程不存在");
        }
        JsonArray ids = body.has("wareIds") ? body.getAsJsonArray("wareIds") : new JsonArray();
        if (ids.size() == 0 || wares(ids) == null) {
            return fail("IllegalArgumentException", "课件不存在");
        }
        JsonObject chosen = store.find("lessonWares", "scheduleCourseId", course.get("id").getAsString());
        if (chosen == null) {
            chosen = new JsonObject();
            chosen.add("scheduleCourseId", course.get("id"));
            store.insert("lessonWares", chosen);
        }
        chosen.add("wareIds", ids.deepCopy());
        return done(course.get("id").getAsString());
    }

    private Object lessonPlan(Req r) {
        if (r.user(store) == null) {
            return notLoggedIn();
        }
        JsonObject course = course(r.get("scheduleCourseId"));
        if (course == null || text(field(course, "lessonPlanWorksUrl")).isEmpty()) {
            return refused("暂无教案");
        }
        JsonObject plan = new JsonObject();
        plan.add("lessonPlanWorksUrl", course.get("lessonPlanWorksUrl"));
        return ok(ok(store.out(plan)));
    }

    // ---- booking a trial lesson

    private static long number(String value) {
        try {
            return Long.parseLong(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    /** "Sends" a booking code to the phone: the store keeps the latest one per phone. */
    private Object bookingCode(Req r) {
        if (!isPhone(r.get("phone"))) {
            return fail("IllegalArgumentException", "请输入正确的手机号");
        }
        String phone = r.get("phone").trim();
        JsonObject sent = store.find("bookingCodes", "phone", phone);
        if (sent == null) {
            sent = new JsonObject();
            sent.addProperty("phone", phone);
            store.table("bookingCodes").add(sent);
        }
        sent.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return done(null);
    }

    /**
     * Books a trial for the child with the code sent to verifiedPhone (used up on success); a phone
     * books once.
     */
    private Object book(Req r) {
        String phone = text(r.get("verifiedPhone"));
        JsonObject sent = store.find("bookingCodes", "phone", phone);
        if (sent == null || !sent.get("code").getAsString().equals(text(r.get("smsCode")))) {
            return refused("验证码错误");
        }
        long birthday = number(r.get("birthday"));
        if (text(r.get("babyName")).isEmpty() || birthday <= 0) {
            return refused("请填写宝贝信息");
        }
        if (store.find("appointments", "phone", phone) != null) {
            return refused("当前手机号已经预约过试听课");
        }
        store.table("bookingCodes").remove(sent);
        JsonObject booking = new JsonObject();
        booking.addProperty("phone", phone);
        booking.addProperty("babyName", text(r.get("babyName")));
        booking.addProperty("birthday", birthday);
        booking.addProperty("source", text(r.get("source")));
        booking.addProperty("address", text(r.get("extendInfo[address]")));
        booking.addProperty("createTime", System.currentTimeMillis());
        store.insert("appointments", booking);
        JsonObject token = new JsonObject();
        token.addProperty("token", Long.toHexString(random.nextLong()));
        return ok(ok(token));
    }
}
