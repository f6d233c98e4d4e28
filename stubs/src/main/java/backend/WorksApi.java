/*
 * The stand-in backend's works endpoints: picture works (hand in, modify, lists, details, likes),
 * video works (hand in, modify, lists, review), the frames and backgrounds a work is shown in, the
 * student's share QR code and the correction switch. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import backend.StandInServer.Req;

import static backend.LoginApi.refused;
import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class WorksApi {
    /** The shortest video work the server takes, in seconds (the app trims to at least 20 s). */
    static final int MIN_VIDEO_SECONDS = 20;

    private final Store store;

    WorksApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/student/getMyQrCode", this::qrCode);
        s.route("/msjserver/course/getPresentationImgConfig", r -> ok(ok(outAll(store.rows("presentationBackgrounds")))));
        s.route("/msjserver/corrective/getNew", this::corrective);
        s.route("/msjserver/pictureFrame/queryList", r -> ok(ok(outAll(store.rows("pictureFrames")))));
        s.route("/msjserver/studentWork/add", this::addWork);
        s.route("/msjserver/studentWork/update", this::updateWork);
        s.route("/msjserver/studentWork/findByCourseId", this::workOfCourse);
        s.route("/msjserver/studentWork/findStudentWork", r -> myList(r, "works", this::paintOut));
        s.route("/msjserver/studentWork/findStudentVideoWork", r -> myList(r, "videoWorks", this::videoOut));
        s.route("/msjserver/studentWork/searchStudentWorkList", this::publicWorks);
        s.route("/msjserver/studentWork/searchStudentWorkVideoList", this::publicVideos);
        s.route("/msjserver/studentWork/addStudentWorkVideo", this::addVideo);
        s.route("/msjserver/studentWork/updateStudentWorkVideo", this::updateVideo);
        s.route("/msjserver/studentWork/approvalWorkStatus", this::approve);
        s.route("/msjserver/studentWork/likeStudentWork", r -> like(r, "works", "workId"));
        s.route("/msjserver/studentWork/likeStudentWorkVideo", r -> like(r, "videoWorks", "workVideoId"));
    }

    // ---- shown with a work ----

    private Object qrCode(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject qr = store.find("qrCodes", "userId", user.get("id").getAsString());
        JsonObject content = new JsonObject();
        content.add("shareImg", qr == null ? new JsonPrimitive("") : store.out(qr.get("shareImg")));
        return ok(content);
    }

    /** Whether correcting works is open for the app's version (from the seeded minVersion on). */
    private Object corrective(Req r) {
        String version = r.get("version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return fail("IllegalArgumentException", "version is required");
        }
        JsonObject config = new JsonObject();
        config.addProperty("config", compareVersions(version, store.object("corrective").get("minVersion").getAsString()) >= 0);
        return ok(ok(config));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---- picture works ----

    /**
     * Hands in the picture of a lesson, by its student or its teacher. A lesson has one picture
     * work; it waits for review ("Wait") and the lesson row shows it.
     */
    private Object addWork(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null || !takesPart(user, course)) {
            return error("课程不存在");
        }
        if (isEmpty(r.get("workUrl"))) {
            return error("请上传作品图片");
        }
        if (store.find("works", "courseId", course.get("id").getAsString()) != null) {
            return error("该课程已提交作品");
        }
        JsonObject student = store.find("users", "id", course.get("studentId").getAsString());
        JsonObject work = new JsonObject();
        work.addProperty("studentId", course.get("studentId").getAsString());
        work.addProperty("teacherId", course.get("teacherId").getAsString());
        work.addProperty("courseId", course.get("id").getAsString());
        work.addProperty("studentName", course.get("studentName").getAsString());
        work.addProperty("studentAge", age(student));
        work.addProperty("courseTemplateName", course.get("courseTemplateName").getAsString());
        work.addProperty("markWorkUrl", "");
        work.addProperty("remark", "");
        work.addProperty("status", "Wait");
        work.addProperty("createTime", System.currentTimeMillis());
        setPictureFields(work, r);
        store.insert("works", work);
        course.addProperty("stuWorkId", work.get("id").getAsString());
        course.addProperty("stuWorkRemark", false);
        showOnCourse(work, course);
        return ok(ok(work.get("id").getAsString()));
    }

    /**
     * Replaces the picture of a work by its student or teacher; it waits for review again.
     * Refusals come inside the answer: the photo-frame screen reads the inner state here.
     */
    private Object updateWork(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject work = store.find("works", "id", String.valueOf(r.get("id")));
        if (work == null || !owns(user, work)) {
            return refused("作品不存在");
        }
        if (isEmpty(r.get("workUrl"))) {
            return refused("请上传作品图片");
        }
        setPictureFields(work, r);
        if (r.get("markWorkUrl") != null) {
            work.addProperty("markWorkUrl", local(r.get("markWorkUrl")));
        }
        work.addProperty("status", "Wait");
        work.addProperty("updateTime", System.currentTimeMillis());
        JsonObject course = store.find("courses", "id", work.get("courseId").getAsString());
        if (course != null) {
            showOnCourse(work, course);
        }
        return ok(ok(work.get("id").getAsString()));
    }

    private void setPictureFields(JsonObject work, Req r) {
        work.addProperty("workUrl", local(r.get("workUrl")));
        work.addProperty("pictureFrameUrl", local(r.get("pictureFrameUrl")));
        work.addProperty("pictureFrameId", r.get("pictureFrameId") == null ? "" : r.get("pictureFrameId"));
        work.addProperty("imgWide", (int) Double.parseDouble(orZero(r.get("imgWide"))));
        work.addProperty("imgHigh", (int) Double.parseDouble(orZero(r.get("imgHigh"))));
        work.addProperty("isPublic", Boolean.parseBoolean(r.get("isPublic")));
        work.addProperty("isRecommend", Boolean.parseBoolean(r.get("isRecommend")));
        work.addProperty("workAudioUrl", local(r.get("workAudioUrl")));
    }

    /** The lesson row's copy of its picture work, as the lesson lists read it. */
    private static void showOnCourse(JsonObject work, JsonObject course) {
        for (String field : new String[]{"workUrl", "pictureFrameUrl", "imgWide", "imgHigh"}) {
            course.add(field, work.get(field));
        }
        course.add("stuWorkType", work.get("status"));
    }

    /** The picture work of a lesson (HomeworkBean), for its student or teacher. */
    private Object workOfCourse(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null || !takesPart(user, course)) {
            return error("课程不存在");
        }
        JsonObject work = store.find("works", "courseId", course.get("id").getAsString());
        if (work == null) {
            return error("该课程还没有作品");
        }
        JsonObject out = paintOut(work, user);
        out.addProperty("teacherName", course.get("teacherName").getAsString());
        out.add("age", out.get("studentAge"));
        out.add("likeNumber", out.get("likeNum"));
        out.add("stuWorkType", work.get("status"));
        out.add("scheduleCourseModel", plainFields(store.out(course).getAsJsonObject()));
        return ok(ok(out));
    }

    /** The lesson's plain values only: HomeworkBean reads its nested teacherModel and studentModel as strings. */
    private static JsonObject plainFields(JsonObject row) {
        row.entrySet().removeIf(e -> !e.getValue().isJsonPrimitive());
        return row;
    }

    /** A picture work as the lists read it (StudentPaintBean): its frame, likes and the viewer's like. */
    private JsonObject paintOut(JsonObject work, JsonObject viewer) {
        JsonObject out = store.out(work).getAsJsonObject();
        String id = work.get("id").getAsString();
        out.addProperty("likeNum", likes("workId", id));
        out.addProperty("isLike", viewer != null && liked(viewer, "workId", id));
        JsonObject frame = work.has("pictureFrameId") ? store.find("pictureFrames", "id", work.get("pictureFrameId").getAsString()) : null;
        if (frame != null) {
            out.add("pictureFrame", store.out(frame));
        }
        return out;
    }

    /** The public picture works, approved only, optionally the recommended ones, newest first. */
    private Object publicWorks(Req r) {
        Boolean recommended = r.get("isRecommend") == null ? null : Boolean.parseBoolean(r.get("isRecommend"));
        boolean isPublic = r.get("isPublic") == null || Boolean.parseBoolean(r.get("isPublic"));
        String sortField = r.get("sort") == null ? "createTime" : r.get("sort").split(",")[0];
        return ok(ok(pageOf(r, "works", w -> "Adopt".equals(w.get("status").getAsString())
                        && flag(w, "isPublic") == isPublic && (recommended == null || flag(w, "isRecommend") == recommended),
                sortField, this::paintOut)));
    }

    // ---- video works ----

    /** Hands in the video of a lesson (one a lesson, at least MIN_VIDEO_SECONDS long). */
    private Object addVideo(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject course = store.find("courses", "id", String.valueOf(r.get("courseId")));
        if (course == null || !takesPart(user, course)) {
            return error("课程不存在");
        }
        if (store.find("videoWorks", "courseId", course.get("id").getAsString()) != null) {
            return error("该课程已上传视频作品");
        }
        String problem = videoProblem(r);
        if (problem != null) {
            return error(problem);
        }
        JsonObject video = new JsonObject();
        video.addProperty("studentId", course.get("studentId").getAsString());
        video.addProperty("courseId", course.get("id").getAsString());
        video.addProperty("studentName", course.get("studentName").getAsString());
        video.addProperty("courseTemplateName", course.get("courseTemplateName").getAsString());
        video.addProperty("isRecommendVideo", false);
        video.addProperty("createTime", System.currentTimeMillis());
        setVideoFields(video, r);
        store.insert("videoWorks", video);
        showOnCourse(video);
        return ok(ok(video.get("id").getAsString()));
    }

    /** Replaces the file of a video work of the user's; it waits for review again. */
    private Object updateVideo(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject video = store.find("videoWorks", "id", String.valueOf(r.get("workVideoId")));
        if (video == null || !owns(user, video)) {
            return error("视频作品不存在");
        }
        String problem = videoProblem(r);
        if (problem != null) {
            return error(problem);
        }
        setVideoFields(video, r);
        video.addProperty("updateTime", System.currentTimeMillis());
        showOnCourse(video);
        return ok(ok(video.get("id").getAsString()));
    }

    private static String videoProblem(Req r) {
        if (isEmpty(r.get("workVideoUrl"))) {
            return "请上传视频";
        }
        if (r.getInt("videoDuration", 0) < MIN_VIDEO_SECONDS) {
            return "视频时长不能少于" + MIN_VIDEO_SECONDS + "秒";
        }
        return null;
    }

    private void setVideoFields(JsonObject video, Req r) {
        video.addProperty("workVideoUrl", local(r.get("workVideoUrl")));
        video.addProperty("videoDuration", r.getInt("videoDuration", 0));
        video.addProperty("isPublicVideo", Boolean.parseBoolean(r.get("isPublicVideo")));
        video.addProperty("status", "Wait");
    }

    /** The lesson row's copy of its video work, as the lesson lists read it. */
    private void showOnCourse(JsonObject video) {
        JsonObject course = store.find("courses", "id", video.get("courseId").getAsString());
        if (course != null) {
            course.add("stuWorkVideoId", video.get("id"));
            course.add("workVideoUrl", video.get("workVideoUrl"));
            course.add("videoStatus", video.get("status"));
        }
    }

    /** A video work as the lists read it (VideoShowBean): its likes and the viewer's like. */
    private JsonObject videoOut(JsonObject video, JsonObject viewer) {
        JsonObject out = store.out(video).getAsJsonObject();
        String id = video.get("id").getAsString();
        out.addProperty("likesVideoNum", likes("workVideoId", id));
        out.addProperty("videoIsLike", viewer != null && liked(viewer, "workVideoId", id));
        return out;
    }

    /** The video show: approved videos, public and/or recommended as asked, newest first. */
    private Object publicVideos(Req r) {
        boolean isPublic = r.get("isPublicVideo") == null || Boolean.parseBoolean(r.get("isPublicVideo"));
        Boolean recommended = r.get("isRecommendVideo") == null ? null : Boolean.parseBoolean(r.get("isRecommendVideo"));
        return ok(ok(pageOf(r, "videoWorks", v -> "Adopt".equals(v.get("status").getAsString())
                        && flag(v, "isPublicVideo") == isPublic && (recommended == null || flag(v, "isRecommendVideo") == recommended),
                "createTime", this::videoOut)));
    }

    /**
     * A teacher passes ("Adopt") or refuses ("Refuse") a video work (or a picture work) of one of
     * the teacher's lessons; the reason is kept.
     */
    private Object approve(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        String status = r.get("status");
        if (!"Adopt".equals(status) && !"Refuse".equals(status)) {
            return error("审核结果无效");
        }
        String id = String.valueOf(r.get("workId"));
        JsonObject work = store.find("videoWorks", "id", id);
        boolean video = work != null;
        if (!video) {
            work = store.find("works", "id", id);
        }
        JsonObject course = work == null ? null : store.find("courses", "id", work.get("courseId").getAsString());
        if (course == null || !course.get("teacherId").getAsString().equals(user.get("id").getAsString())) {
            return error("作品不存在");
        }
        work.addProperty("status", status);
        // The picture beans read the reasons as a list.
        JsonArray reason = new JsonArray();
        if (!isEmpty(r.get("reason"))) {
            reason.add(r.get("reason"));
        }
        work.add("reason", reason);
        if (video) {
            showOnCourse(work);
        } else {
            showOnCourse(work, course);
        }
        return ok(ok(id));
    }

    // ---- likes ----

    /**
     * A user likes a public work once; a second like is refused. An institution work (the same
     * endpoint likes it) keeps its count in its own likeNum, which the institution lists read.
     */
    private Object like(Req r, String table, String field) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        String id = String.valueOf(r.get(field));
        JsonObject work = store.find(table, "id", id);
        JsonObject orgWork = "works".equals(table) && work == null ? store.find(MechanismApi.WORKS, "id", id) : null;
        if (orgWork != null) {
            work = orgWork;
        }
        if (work == null || !flag(work, "works".equals(table) ? "isPublic" : "isPublicVideo")) {
            return error("作品不存在");
        }
        if (liked(user, field, id)) {
            return error("不能重复点赞");
        }
        JsonObject like = new JsonObject();
        like.addProperty("userId", user.get("id").getAsString());
        like.addProperty(field, id);
        like.addProperty("createTime", System.currentTimeMillis());
        store.table("likes").add(like);
        if (orgWork != null) {
            orgWork.addProperty("likeNum", orgWork.get("likeNum").getAsInt() + 1);
            return ok(ok(orgWork.get("likeNum").getAsInt()));
        }
        return ok(ok(likes(field, id)));
    }

    private int likes(String field, String id) {
        int n = 0;
        for (JsonObject like : store.rows("likes")) {
            if (like.has(field) && like.get(field).getAsString().equals(id)) {
                n++;
            }
        }
        return n;
    }

    private boolean liked(JsonObject user, String field, String id) {
        for (JsonObject like : store.rows("likes")) {
            if (like.has(field) && like.get(field).getAsString().equals(id)
                    && like.get("userId").getAsString().equals(user.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    private interface Out {
        JsonObject out(JsonObject row, JsonObject viewer);
    }

    /** The logged-in student's own rows of a table, newest first, a page at a time. */
    private Object myList(Req r, String table, Out out) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        String id = user.get("id").getAsString();
        return ok(ok(pageOf(r, table, row -> id.equals(row.get("studentId").getAsString()), "createTime", out)));
    }

    private JsonObject pageOf(Req r, String table, Predicate<JsonObject> filter, String sortField, Out out) {
        JsonObject viewer = r.user(store);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> time(row, sortField)).reversed());
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            shown.add(out.out(row, viewer));
        }
        return store.page(shown, Math.max(0, r.getInt("page", 0)), Math.max(1, r.getInt("size", 10)));
    }

    private static long time(JsonObject row, String field) {
        JsonElement t = row.has(field) ? row.get(field) : row.get("createTime");
        return t == null || t.isJsonNull() ? 0 : t.getAsLong();
    }

    private JsonArray outAll(List<JsonObject> rows) {
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) {
            all.add(store.out(row));
        }
        return all;
    }

    /** Whether the user is the lesson's student or teacher. */
    private static boolean takesPart(JsonObject user, JsonObject course) {
        String id = user.get("id").getAsString();
        return id.equals(course.get("studentId").getAsString()) || id.equals(course.get("teacherId").getAsString());
    }

    /** Whether the user is the work's student or the teacher of its lesson. */
    private boolean owns(JsonObject user, JsonObject work) {
        if (user.get("id").getAsString().equals(work.get("studentId").getAsString())) {
            return true;
        }
        JsonObject course = work.has("courseId") ? store.find("courses", "id", work.get("courseId").getAsString()) : null;
        return course != null && takesPart(user, course);
    }

    /**
     * A refusal in the outer envelope ("Exception"): the screens that hand in works and videos
     * check only the outer state.
     */
    private static JsonObject error(String msg) {
        return fail("IllegalStateException", msg);
    }

    private static boolean flag(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsBoolean();
    }

    /** A URL of this server's files kept as the stored name ("files/..."), so reads give it back as a URL. */
    private String local(String url) {
        if (url == null) {
            return "";
        }
        return !store.baseUrl.isEmpty() && url.startsWith(store.baseUrl) ? url.substring(store.baseUrl.length()) : url;
    }

    private static int age(JsonObject student) {
        if (student == null || !student.has("birthday")) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - student.get("birthday").getAsLong()) / (365L * 24 * 60 * 60 * 1000));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orZero(String s) {
        return isEmpty(s) ? "0" : s;
    }
}
