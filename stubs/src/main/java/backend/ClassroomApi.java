/*
 * The stand-in backend's live-classroom endpoints: a lesson's class info, starting it, entering
 * and leaving its room (netlessRoom), the room's details, and the trophies of a lesson (medal).
 * Part of the stand-in backend.
 *
 * Tables: agoraUids (each user's two Agora uids: seeded, or given on first use), rooms (a
 * lesson's Agora channel and whiteboard room; seeded, or made on the first class-in),
 * roomMembers (who is in a room: course, user, Agora uid and the sKey of the login that entered)
 * and medals (one row per trophy).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class ClassroomApi {
    /** Trophies a student can get in one lesson. */
    static final int MAX_MEDALS = 10;
    private static final List<String> ENDED = Arrays.asList("Finish", "Invalid", "TeacherClose", "StudentClose", "Cancel");

    /** Who may call an endpoint of a lesson: its teacher, its student, or either. */
    private static final String TEACHER = "teacherId";
    private static final String STUDENT = "studentId";
    private static final String EITHER = "";

    private final Store store;
    private final Random random = new Random();

    ClassroomApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/course/scheduleCourse/info", r -> lesson(r, EITHER, this::classInfo));
        s.route("/msjserver/course/classBegin", r -> lesson(r, TEACHER, this::classBegin));
        s.route("/msjserver/netlessRoom/classInWithTeacher", r -> lesson(r, TEACHER, this::classIn));
        s.route("/msjserver/netlessRoom/classInWithStudent", r -> lesson(r, STUDENT, this::classIn));
        s.route("/msjserver/netlessRoom/classOutWithTeacher", r -> classOut(r, TEACHER));
        s.route("/msjserver/netlessRoom/classOutWithStudent", r -> classOut(r, STUDENT));
        s.route("/msjserver/netlessRoom/getRoomByTeacher", r -> lesson(r, TEACHER, this::room));
        s.route("/msjserver/netlessRoom/getRoomByStudent", r -> lesson(r, STUDENT, this::room));
        s.route("/msjserver/medal/getCountByStudentId", r -> lesson(r, EITHER, this::medalCount));
        s.route("/msjserver/medal/add", r -> lesson(r, EITHER, this::addMedal));
    }

    private interface LessonHandler {
        Object handle(JsonObject course, JsonObject user, Req r) throws Exception;
    }

    /**
     * Runs the handler for the lesson named by "courseId" when the caller is logged in and takes
     * part in it in the role given.
     */
    private Object lesson(Req r, String role, LessonHandler handler) throws Exception {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null) {
            return fail("IllegalArgumentException", "课程不存在");
        }
        String id = user.get("id").getAsString();
        boolean allowed = role.isEmpty()
                ? id.equals(course.get(TEACHER).getAsString()) || id.equals(course.get(STUDENT).getAsString())
                : id.equals(course.get(role).getAsString());
        if (!allowed) {
            return fail("AccessDeniedException", "不是这节课的" + (role.isEmpty() ? "师生" : role.equals(TEACHER) ? "老师" : "学生"));
        }
        return handler.handle(course, user, r);
    }

    /** A flat answer (the join and trophy results) that refuses with the message shown. */
    static JsonObject flatFail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "Fail");
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The user's two Agora uids; a user who has none yet (a new registration) is given a free pair. */
    private JsonObject agoraUids(String userId) {
        JsonObject uids = store.find("agoraUids", "userId", userId);
        if (uids == null) {
            int highest = 0;
            for (JsonObject row : store.rows("agoraUids")) {
                highest = Math.max(highest, Math.max(row.get("agoraUIdFirst").getAsInt(), row.get("agoraUIdSecond").getAsInt()));
            }
            uids = new JsonObject();
            uids.addProperty("userId", userId);
            uids.addProperty("agoraUIdFirst", highest + 1);
            uids.addProperty("agoraUIdSecond", highest + 2);
            store.insert("agoraUids", uids);
        }
        return uids;
    }

    /** The lesson with both sides' Agora uids (ClassInfo). */
    private Object classInfo(JsonObject course, JsonObject user, Req r) {
        JsonObject info = store.out(course).getAsJsonObject();
        JsonObject student = agoraUids(course.get("studentId").getAsString());
        JsonObject teacher = agoraUids(course.get("teacherId").getAsString());
        info.add("agoraUIdFirst", student.get("agoraUIdFirst"));
        info.add("agoraUIdSecond", student.get("agoraUIdSecond"));
        info.add("teacherAgoraUIdFirst", teacher.get("agoraUIdFirst"));
        info.add("teacherAgoraUIdSecond", teacher.get("agoraUIdSecond"));
        return ok(ok(info));
    }

    /** Marks the lesson started (once); an ended lesson can't start again. */
    private boolean begin(JsonObject course) {
        String state = course.get("courseState").getAsString();
        if (ENDED.contains(state)) {
            return false;
        }
        if (!"Starting".equals(state)) {
            course.addProperty("courseState", "Starting");
            course.addProperty("classBeginTime", System.currentTimeMillis());
        }
        return true;
    }

    private Object classBegin(JsonObject course, JsonObject user, Req r) {
        if (!begin(course)) {
            return LoginApi.refused("课程已结束");
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        inner.addProperty("courseState", "Starting");
        return ok(inner);
    }

    /** How long the lesson has been running, in ms; 0 while it has not started. */
    private long running(JsonObject course) {
        if (!"Starting".equals(course.get("courseState").getAsString()) || !course.has("classBeginTime")) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - course.get("classBeginTime").getAsLong());
    }

    /** sKey signs the request: the MD5 of the caller's token. */
    private static boolean signed(Req r) throws Exception {
        return md5(String.valueOf(r.token)).equals(r.get("sKey"));
    }

    private static String md5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private JsonObject roomOf(JsonObject course, boolean create) {
        String courseId = course.get("id").getAsString();
        JsonObject room = store.find("rooms", "courseId", courseId);
        if (room == null && create) {
            room = new JsonObject();
            room.addProperty("courseId", courseId);
            room.addProperty("agoraChannelId", "oto" + courseId);
            room.addProperty("whiteUUID", Long.toHexString(random.nextLong()));
            room.addProperty("whiteToken", "WHITE" + Long.toHexString(random.nextLong()));
            store.insert("rooms", room);
        }
        return room;
    }

    /**
     * Enters the room: the teacher's entry starts the lesson. The login (sKey) is listed in the
     * room with the user's first Agora uid, which the app joins the channel with. Answers how long
     * the lesson has been running.
     */
    private Object classIn(JsonObject course, JsonObject user, Req r) throws Exception {
        if (!signed(r)) {
            return flatFail("签名错误");
        }
        if (ENDED.contains(course.get("courseState").getAsString())) {
            return flatFail("课程已结束");
        }
        if (user.get("id").equals(course.get(TEACHER))) {
            begin(course);
        }
        roomOf(course, true);
        String userId = user.get("id").getAsString();
        if (member(course, r.get("sKey")) == null) {
            JsonObject member = new JsonObject();
            member.add("courseId", course.get("id"));
            member.addProperty("userId", userId);
            member.add("uid", agoraUids(userId).get("agoraUIdFirst"));
            member.addProperty("sKey", r.get("sKey"));
            store.insert("roomMembers", member);
        }
        return ok(running(course));
    }

    private JsonObject member(JsonObject course, String sKey) {
        for (JsonObject m : store.rows("roomMembers")) {
            if (m.get("courseId").equals(course.get("id")) && m.get("sKey").getAsString().equals(sKey)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Leaves the room: the login that entered is no longer listed. The sKey it entered with is
     * what names it, so no login header is needed (a login that is being kicked out logs out
     * while this request is on its way).
     */
    private Object classOut(Req r, String role) {
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null) {
            return fail("IllegalArgumentException", "课程不存在");
        }
        JsonObject member = member(course, r.get("sKey"));
        if (member == null || !member.get("userId").equals(course.get(role))) {
            return flatFail("不在教室里");
        }
        store.table("roomMembers").remove(member);
        return ok(running(course));
    }

    /**
     * The room with the Agora uids in it, as another login sees them: the caller's own login is
     * not listed, so the same user in the room on another login shows up as its uid.
     */
    private Object room(JsonObject course, JsonObject user, Req r) throws Exception {
        JsonObject room = roomOf(course, false);
        if (room == null) {
            return LoginApi.refused("教室还未开放");
        }
        String ownKey = md5(String.valueOf(r.token));
        JsonArray uids = new JsonArray();
        for (JsonObject m : store.rows("roomMembers")) {
            if (m.get("courseId").equals(course.get("id")) && !m.get("sKey").getAsString().equals(ownKey)
                    && !uids.contains(m.get("uid"))) {
                uids.add(m.get("uid"));
            }
        }
        JsonObject out = store.out(room).getAsJsonObject();
        out.add("uids", uids);
        return ok(ok(out));
    }

    private int medals(JsonObject course) {
        int n = 0;
        for (JsonObject m : store.rows("medals")) {
            if (m.get("courseId").equals(course.get("id"))) {
                n++;
            }
        }
        return n;
    }

    /** The teacher and student named must be the lesson's. */
    private static boolean sameLesson(JsonObject course, Req r) {
        return course.get("teacherId").getAsString().equals(r.get("teacherId"))
                && course.get("studentId").getAsString().equals(r.get("studentId"));
    }

    private Object medalCount(JsonObject course, JsonObject user, Req r) {
        if (!sameLesson(course, r)) {
            return flatFail("参数错误");
        }
        return ok(medals(course));
    }

    /** One more trophy for the lesson's student, up to MAX_MEDALS a lesson. */
    private Object addMedal(JsonObject course, JsonObject user, Req r) {
        if (!sameLesson(course, r)) {
            return flatFail("参数错误");
        }
        int count = medals(course);
        if (count >= MAX_MEDALS) {
            return flatFail("每节课最多只能获得" + MAX_MEDALS + "个奖杯");
        }
        JsonObject medal = new JsonObject();
        medal.add("courseId", course.get("id"));
        medal.add("teacherId", course.get("teacherId"));
        medal.add("studentId", course.get("studentId"));
        medal.addProperty("createTime", System.currentTimeMillis());
        store.insert("medals", medal);
        return ok(count + 1);
    }
}
