/*
 * The stand-in backend's endpoints of the home screens and the account tabs: page settings by
 * type, the push device binding, the student's and the teacher's counts, bills, orders with their
 * delivery tracking (the tracking service's query), invites, stage reports, the teacher's finished
 * lessons and the student's appointment. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import backend.StandInServer.Raw;
import backend.StandInServer.Req;

import static backend.StandInServer.fail;
import static backend.StandInServer.notLoggedIn;
import static backend.StandInServer.ok;

public class HomeApi {
    /** Invite statuses of people who registered but neither took a trial nor paid. */
    private static final Set<String> REGISTERED = new HashSet<>(Arrays.asList(
            "UnFollow", "NotAudition", "HaveArrange", "CancelArrange", "CancelAudition"));

    /** Roles the app opens the teacher's home for. */
    private static final Set<String> TEACHING = new HashSet<>(Arrays.asList("Teacher", "OrgHeadmaster", "Org"));

    private final Store store;

    HomeApi(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.route("/msjserver/page/findByType", this::pageType);
        s.route("/pushcenter/device/bind", this::bindDevice);
        s.route("/msjserver/student/getMyInfo", loggedIn(this::studentCounts));
        s.route("/msjserver/classInfo/teacher/getMyInfo", loggedIn(this::teacherCounts));
        s.route("/msjserver/introduceRecord/countIntroduceNum", loggedIn(this::inviteCounts));
        s.route("/msjserver/introduceRecord/findListByView", loggedIn(this::invites));
        s.route("/msjserver/courseRecord/findByStudent", loggedIn(this::bills));
        s.route("/msjserver/courseRecord/CountCourseRecord", loggedIn(this::billCounts));
        s.route("/msjserver/v1/app/searchOrderList", loggedIn(this::orders));
        s.route("/msjserver/v1/app/searchOrderCourseNum", loggedIn(this::orderCounts));
        s.route("/Ebusiness/EbusinessOrderHandle.aspx", this::tracking);
        s.route("/msjserver/stageReport/queryStageReportList", loggedIn(this::stageReports));
        s.route("/msjserver/stageReport/queryHasStageReport", loggedIn(this::offeredStageReport));
        s.route("/msjserver/stageReport/queryStageReport", loggedIn(this::readStageReport));
        s.route("/msjserver/stageReport/page", this::stageReportPage);
        s.route("/msjserver/course/findCourseList", loggedIn(this::finishedLessons));
        s.route("/doubleteacher/appointmentUser/exist", loggedIn(this::hasAppointment));
        s.route("/msjserver/course/nearestScheduleCourse", loggedIn(this::nearestLesson));
    }

    /** An endpoint that needs a logged-in user. */
    private interface UserHandler {
        Object handle(Req r, JsonObject user) throws Exception;
    }

    private StandInServer.Handler loggedIn(UserHandler h) {
        return r -> {
            JsonObject user = r.user(store);
            return user == null ? notLoggedIn() : h.handle(r, user);
        };
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The rows of a table whose field holds the value, in seed order. */
    private List<JsonObject> rowsOf(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows(table)) {
            if (str(row, field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            if (keep.test(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String timeField) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject row) -> row.has(timeField) ? row.get(timeField).getAsLong() : 0).reversed());
        return sorted;
    }

    /** One page of rows, each turned into what the app reads, inside the double envelope. */
    private JsonObject pageOf(Req r, List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            shown.add(view.apply(row));
        }
        return ok(ok(store.page(shown, r.getInt("page", 0), Math.max(1, r.getInt("size", 20)))));
    }

    private static int sum(List<JsonObject> rows, Function<JsonObject, Integer> value) {
        int total = 0;
        for (JsonObject row : rows) {
            total += value.apply(row);
        }
        return total;
    }

    private static int intOf(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsInt() : 0;
    }

    // ---- page settings and push ----

    /** The page the app opens for a type ("Homepage": appointment and pay, "Paypage": pay). */
    private Object pageType(Req r) {
        JsonObject page = store.find("pageTypes", "type", String.valueOf(r.get("type")));
        if (page == null) {
            return LoginApi.refused("没有该类型的页面");
        }
        JsonObject content = new JsonObject();
        content.add("type", page.get("type"));
        content.add("url", page.get("url"));
        return ok(ok(content));
    }

    /** Binds the device's push registration to the user and answers the alias pushes go to. */
    private Object bindDevice(Req r) {
        JsonObject user = r.user(store);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject device = store.find("devices", "userId", id(user));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("userId", id(user));
            store.insert("devices", device);
        }
        device.addProperty("registrationId", String.valueOf(r.get("registrationId")));
        device.addProperty("alias", "u" + id(user));
        JsonObject content = new JsonObject();
        content.addProperty("alias", "u" + id(user));
        return ok(content);
    }

    // ---- the student's and the teacher's counts ----

    private Object studentCounts(Req r, JsonObject user) {
        List<JsonObject> courses = rowsOf("courses", "studentId", id(user));
        List<JsonObject> bills = rowsOf("bills", "studentId", id(user));
        List<JsonObject> formal = where(bills, b -> "Formal".equals(str(b, "hourType")));
        List<JsonObject> give = where(bills, b -> "Give".equals(str(b, "hourType")));
        JsonObject c = new JsonObject();
        c.addProperty("alreadyHours", String.valueOf(where(courses, x -> "NoStart".equals(str(x, "courseState"))).size()));
        c.addProperty("startedHours", String.valueOf(where(courses, x -> "Finish".equals(str(x, "courseState"))).size()));
        c.addProperty("surplusFormalHours", String.valueOf(sum(formal, b -> intOf(b, "amount"))));
        c.addProperty("surplusGiveHours", String.valueOf(sum(give, b -> intOf(b, "amount"))));
        c.addProperty("totalFormalHours", String.valueOf(sum(formal, b -> Math.max(0, intOf(b, "amount")))));
        c.addProperty("totalGiveHours", String.valueOf(sum(give, b -> Math.max(0, intOf(b, "amount")))));
        c.addProperty("isPaidOrder", !rowsOf("orders", "studentId", id(user)).isEmpty());
        c.addProperty("medalCount", String.valueOf(rowsOf("medals", "studentId", id(user)).size()));
        return ok(ok(c));
    }

    private Object teacherCounts(Req r, JsonObject user) {
        if (!teaches(user)) {
            return LoginApi.refused("不是老师账号");
        }
        List<JsonObject> courses = rowsOf("courses", "teacherId", id(user));
        JsonObject c = new JsonObject();
        c.addProperty("id", id(user));
        c.addProperty("classOverHours", String.valueOf(where(courses, x -> "Finish".equals(str(x, "courseState"))).size()));
        c.addProperty("arrangeHours", String.valueOf(where(courses, x -> "NoStart".equals(str(x, "courseState"))).size()));
        return ok(ok(c));
    }

    /** Teachers, and the institution's staff the app also lets in as teachers. */
    private static boolean teaches(JsonObject user) {
        for (JsonElement role : user.getAsJsonArray("roles")) {
            if (TEACHING.contains(role.getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ---- invites ----

    private Object inviteCounts(Req r, JsonObject user) {
        List<JsonObject> invites = rowsOf("invites", "inviterId", id(user));
        JsonObject c = new JsonObject();
        c.addProperty("allNum", invites.size());
        c.addProperty("registerNum", where(invites, i -> REGISTERED.contains(str(i, "customerStatus"))).size());
        c.addProperty("haveAuditionNum", where(invites, i -> "HaveAudition".equals(str(i, "customerStatus"))).size());
        c.addProperty("havePayNum", where(invites, i -> "HavePay".equals(str(i, "customerStatus"))).size());
        c.addProperty("haveRefundNum", where(invites, i -> "HaveRefund".equals(str(i, "customerStatus"))).size());
        c.addProperty("totalHours", sum(invites, i -> intOf(i, "addHoursNum")));
        return ok(ok(c));
    }

    /** The user's invitees, newest first; statusList (comma-separated) keeps those statuses, empty keeps all. */
    private Object invites(Req r, JsonObject user) {
        String statusList = r.get("statusList") == null ? "" : r.get("statusList").trim();
        Set<String> statuses = new HashSet<>(Arrays.asList(statusList.split(",")));
        List<JsonObject> rows = where(rowsOf("invites", "inviterId", id(user)),
                i -> statusList.isEmpty() || statuses.contains(str(i, "customerStatus")));
        return pageOf(r, newestFirst(rows, "createTime"), i -> {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"faceUrl", "customerName", "customerStatus", "createTime", "addHoursNum"}) {
                if (i.has(f)) {
                    v.add(f, i.get(f));
                }
            }
            return v;
        });
    }

    // ---- bills ----

    /** The student's lesson-hour records, newest first; type "0" keeps hours gained, "1" hours used. */
    private Object bills(Req r, JsonObject user) {
        String type = r.get("type");
        Predicate<JsonObject> keep;
        if (type == null) {
            keep = b -> true;
        } else if ("0".equals(type)) {
            keep = b -> intOf(b, "amount") > 0;
        } else if ("1".equals(type)) {
            keep = b -> intOf(b, "amount") < 0;
        } else {
            return fail("IllegalArgumentException", "未知的流水类型");
        }
        List<JsonObject> rows = where(rowsOf("bills", "studentId", id(user)), keep);
        return pageOf(r, newestFirst(rows, "createTime"), b -> {
            JsonObject v = new JsonObject();
            v.add("type", b.get("type"));
            v.addProperty("amount", String.valueOf(intOf(b, "amount")));
            v.add("bizTime", b.get("createTime"));
            return v;
        });
    }

    private Object billCounts(Req r, JsonObject user) {
        List<JsonObject> bills = rowsOf("bills", "studentId", id(user));
        JsonObject c = new JsonObject();
        c.addProperty("totalRemaining", String.valueOf(sum(bills, b -> intOf(b, "amount"))));
        c.addProperty("totalHours", String.valueOf(sum(bills, b -> Math.max(0, intOf(b, "amount")))));
        c.addProperty("totalConsumed", String.valueOf(-sum(bills, b -> Math.min(0, intOf(b, "amount")))));
        return ok(ok(c));
    }

    // ---- orders and their delivery ----

    private Object orders(Req r, JsonObject user) {
        return pageOf(r, newestFirst(rowsOf("orders", "studentId", id(user)), "createTime"), o -> {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"coursePlan", "extraGiveHour", "payAmount", "payType", "transportName",
                    "transportNum", "transportCode", "receiveAddress", "receivePhone", "giftBag"}) {
                if (o.has(f)) {
                    v.add(f, o.get(f));
                }
            }
            long paid = o.get("createTime").getAsLong();
            v.addProperty("payTime", String.valueOf(paid));
            if (o.has("contractSentAfterMinutes")) {
                v.addProperty("contractSendTime", String.valueOf(paid + o.get("contractSentAfterMinutes").getAsLong() * 60_000L));
            }
            return v;
        });
    }

    private Object orderCounts(Req r, JsonObject user) {
        List<JsonObject> orders = rowsOf("orders", "studentId", id(user));
        JsonObject c = new JsonObject();
        c.addProperty("formalHour", sum(orders, o -> o.getAsJsonObject("coursePlan").get("formalHour").getAsInt()));
        c.addProperty("giveHour", sum(orders, o -> o.getAsJsonObject("coursePlan").get("giveHour").getAsInt()));
        c.addProperty("extraGiveHour", sum(orders, o -> intOf(o, "extraGiveHour")));
        return ok(ok(c));
    }

    /**
     * The tracking service's track query: RequestData is JSON naming the carrier (ShipperCode)
     * and the number (LogisticCode); the track comes from the shipments table, oldest entry
     * first, with times placed relative to now. An unknown number, or one of another carrier,
     * gets Success false with the Reason.
     */
    private Object tracking(Req r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("EBusinessID", String.valueOf(r.get("EBusinessID")));
        // DataSign only has to be present and non-empty here. It is never compared with anything,
        // so any signature is accepted. The real tracking service instead checks the signature
        // against the request data and its key.
        if (r.get("RequestData") == null || r.get("DataSign") == null || r.get("DataSign").isEmpty()) {
            answer.addProperty("Success", false);
            answer.addProperty("Reason", "缺少请求参数");
            return answer;
        }
        JsonObject query = new JsonParser().parse(r.get("RequestData")).getAsJsonObject();
        String number = str(query, "LogisticCode");
        String carrier = str(query, "ShipperCode");
        answer.addProperty("ShipperCode", carrier);
        answer.addProperty("LogisticCode", number);
        JsonObject shipment = store.find("shipments", "logisticCode", number);
        if (shipment == null || !str(shipment, "shipperCode").equals(carrier)) {
            answer.addProperty("Success", false);
            answer.addProperty("State", "0");
            answer.addProperty("Reason", "暂无轨迹信息");
            answer.add("Traces", new JsonArray());
            return answer;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JsonArray traces = new JsonArray();
        for (JsonElement e : shipment.getAsJsonArray("traces")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject trace = new JsonObject();
            trace.addProperty("AcceptTime", format.format(new Date(now + t.get("inMinutes").getAsLong() * 60_000L)));
            trace.add("AcceptStation", t.get("station"));
            trace.add("Action", t.get("action"));
            traces.add(trace);
        }
        answer.addProperty("Success", true);
        answer.add("State", shipment.get("state"));
        answer.add("Traces", traces);
        return answer;
    }

    // ---- stage reports ----

    private String reportUrl(JsonObject report) {
        return store.baseUrl + "msjserver/stageReport/page?id=" + id(report);
    }

    /** The student's stage reports, newest first. */
    private Object stageReports(Req r, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject report : newestFirst(rowsOf("stageReports", "studentId", id(user)), "stage")) {
            JsonObject v = new JsonObject();
            v.add("id", report.get("id"));
            v.add("beginTimeStr", report.get("beginTimeStr"));
            v.add("endTimeStr", report.get("endTimeStr"));
            v.addProperty("url", reportUrl(report));
            list.add(v);
        }
        return ok(ok(list));
    }

    /** The newest report the student has not yet read or put aside: its page URL, or none. */
    private Object offeredStageReport(Req r, JsonObject user) {
        List<JsonObject> unread = where(rowsOf("stageReports", "studentId", id(user)),
                report -> !report.has("read") || !report.get("read").getAsBoolean());
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        inner.add("content", unread.isEmpty() ? JsonNull.INSTANCE
                : new com.google.gson.JsonPrimitive(reportUrl(newestFirst(unread, "stage").get(0))));
        return ok(inner);
    }

    /** Marks the student's report as read, so it is no longer offered. */
    private Object readStageReport(Req r, JsonObject user) {
        JsonObject report = store.find("stageReports", "id", String.valueOf(r.get("id")));
        if (report == null || !str(report, "studentId").equals(id(user))) {
            return LoginApi.refused("报告不存在");
        }
        report.addProperty("read", true);
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        return ok(inner);
    }

    /** The report's page, as the web view opens it. */
    private Object stageReportPage(Req r) {
        JsonObject report = store.find("stageReports", "id", String.valueOf(r.get("id")));
        if (report == null) {
            return new Raw(null, "text/html");
        }
        String html = "<html><body><h1>第" + str(report, "stage") + "阶段学习报告</h1><p>" + str(report, "beginTimeStr")
                + " - " + str(report, "endTimeStr") + "</p><p>" + str(report, "summary") + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    // ---- lessons ----

    /**
     * The teacher's lessons in the states of newCourseState (comma-separated), of the
     * courseAttribute if given, starting within [startTime, endTime] where given; newest first.
     */
    private Object finishedLessons(Req r, JsonObject user) {
        String teacherId = r.get("teacherId") == null ? id(user) : r.get("teacherId");
        Set<String> states = r.get("newCourseState") == null ? null
                : new HashSet<>(Arrays.asList(r.get("newCourseState").split(",")));
        String attribute = r.get("courseAttribute");
        Long from = r.get("startTime") == null ? null : Long.valueOf(r.get("startTime"));
        Long to = r.get("endTime") == null ? null : Long.valueOf(r.get("endTime"));
        List<JsonObject> rows = where(rowsOf("courses", "teacherId", teacherId), c -> {
            long start = c.get("startTimeLong").getAsLong();
            return (states == null || states.contains(str(c, "courseState")))
                    && (attribute == null || attribute.equals(str(c, "courseAttribute")))
                    && (from == null || start >= from)
                    && (to == null || start <= to);
        });
        return pageOf(r, newestFirst(rows, "startTimeLong"), c -> c);
    }

    /** Whether the student has booked one-to-one lessons. */
    private Object hasAppointment(Req r, JsonObject user) {
        JsonObject status = new JsonObject();
        status.addProperty("status", !rowsOf("courses", "studentId", id(user)).isEmpty());
        return ok(status);
    }

    /** The student's next lesson not yet started, or none. */
    private Object nearestLesson(Req r, JsonObject user) {
        List<JsonObject> coming = where(rowsOf("courses", "studentId", id(user)),
                c -> "NoStart".equals(str(c, "courseState")));
        coming.sort(Comparator.comparingLong(c -> c.get("startTimeLong").getAsLong()));
        JsonObject inner = new JsonObject();
        inner.addProperty("state", "Success");
        inner.add("content", coming.isEmpty() ? JsonNull.INSTANCE : store.out(coming.get(0)));
        return ok(inner);
    }
}
