/*
 * The stand-in backend's micro lesson endpoints (MicroInterface, SearchInterface,
 * VideoDetailInterface, HomeService's video list): course types, the paged lesson search, the
 * micro lesson ad and the play count. Part of the stand-in backend.
 *
 * Tables: microCourseTypes (id, courseTypeName), microCourses (id, courseName, courseTypeId,
 * courseUrl, imgUrl, playCount), microCourseAds (url, target {type, value}).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.ok;

public class MicroApi {
    private final Store store;

    MicroApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/courseType/search", this::types);
        s.route("/msjserver/microCourse/search", this::search);
        s.route("/api/mswapp/getMicroCourseAd", this::ad);
        s.route("/msjserver/microCourse/incPlayCount", this::play);
    }

    /** Every course type, as one page (MicroClassification: state, content {state, content: Page}). */
    private Object types(Req r) {
        List<JsonObject> types = store.rows("microCourseTypes");
        return ok(ok(store.page(types, 0, Math.max(1, types.size()))));
    }

    /**
     * One page of lessons (MicroBean). courseTypeId keeps the lessons of that type; searchName
     * keeps those whose title or type name contains it (the micro tab sends the tag's name here,
     * the search screen the typed text, or a tag's name together with its courseTypeId).
     */
    private Object search(Req r) {
        int size = r.getInt("size", 10);
        int page = r.getInt("page", 0);
        if (size < 1 || page < 0) {
            return fail("IllegalArgumentException", size < 1 ? "Page size must not be less than one!"
                    : "Page index must not be less than zero!");
        }
        String typeId = trimmed(r.get("courseTypeId"));
        String name = trimmed(r.get("searchName"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject lesson : store.rows("microCourses")) {
            String lessonType = lesson.get("courseTypeId").getAsString();
            JsonObject type = store.find("microCourseTypes", "id", lessonType);
            String typeName = type == null ? "" : type.get("courseTypeName").getAsString();
            if (!typeId.isEmpty() && !typeId.equals(lessonType)) {
                continue;
            }
            if (!name.isEmpty() && !lesson.get("courseName").getAsString().contains(name) && !typeName.contains(name)) {
                continue;
            }
            JsonObject row = lesson.deepCopy();
            row.addProperty("courseTypeName", typeName);
            found.add(row);
        }
        return ok(ok(store.page(found, page, size)));
    }

    /** The micro lesson ads (AdBean: state, content {microCourseAd: [...]}); the app shows the first. */
    private Object ad(Req r) {
        JsonObject content = new JsonObject();
        content.add("microCourseAd", store.out(store.table("microCourseAds")));
        return ok(content);
    }

    /** Counts one play of the lesson; later searches show the higher playCount. */
    private Object play(Req r) {
        JsonObject lesson = store.find("microCourses", "id", String.valueOf(r.get("microCourseId")));
        if (lesson == null) {
            return LoginApi.refused("微课不存在");
        }
        lesson.addProperty("playCount", lesson.get("playCount").getAsInt() + 1);
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        inner.addProperty("status", true);
        return ok(inner);
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }
}
