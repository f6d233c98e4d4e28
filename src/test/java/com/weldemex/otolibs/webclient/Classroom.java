package com.weldemex.otolibs.webclient;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
import com.weldemex.otolibs.webclient.student.WClientWBSFragment;
import com.weldemex.otolibs.webclient.teacher.WClientTeacherActivity;
import com.weldemex.otolibs.webclient.teacher.WClientWBTFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import backend.Store;

/**
 * Shared by the classroom tests: a new login of a seeded user, a pause between taps, and the
 * classroom Intents as the
 * lesson lists build them (OTOTeacherCourseListFragment.goOTO, OtoStudentCourseListFragment.goOTO),
 * from what the stand-in holds for the lesson; the two sides of lesson 2002 entering its room.
 */
public final class Classroom {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Classroom() {
    }

    /** The teacher of lesson 2002, logged in anew, in its room: the board joined, the lesson begun. */
    public static WClientTeacherActivity teacherEnters(StandInServer server) {
        logIn(server.store, "1002", "Teacher");
        WClientTeacherActivity room = open(WClientTeacherActivity.class, teacher(server.store, "2002"));
        WClientWBTFragment board = (WClientWBTFragment) room.getSupportFragmentManager().findFragmentById(R.id.wb_f);
        TestSupport.idleUntil(() -> board.isInit()
                && server.handled.contains("/msjserver/netlessRoom/classInWithTeacher")
                && server.handled.contains("/msjserver/course/classBegin"));
        return room;
    }

    /** The student of lesson 2002, logged in anew, in its room with its board joined. */
    public static WClientStudentActivity studentEnters(StandInServer server, boolean preClassVideo) {
        logIn(server.store, "1001", "Student");
        WClientStudentActivity room = open(WClientStudentActivity.class, student(server.store, "2002", preClassVideo));
        WClientWBSFragment board = (WClientWBSFragment) room.getSupportFragmentManager().findFragmentById(R.id.wb_f);
        TestSupport.idleUntil(() -> board.isInit()
                && server.handled.contains("/msjserver/netlessRoom/classInWithStudent"));
        return room;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Closes the classrooms entered in the test as the system does when their screens go: each
     * leaves its channel and its board's room, so the next test's classrooms meet none of them.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Logs the user in anew (a fresh token, as another login would get). */
    public static void logIn(Store store, String userId, String role) {
        CommApp.getApp().setUToken(store.issueToken(store.find("users", "id", userId)));
        CommApp.getApp().setURole(role);
    }

    /**
     * Lets a second go by, the looper running: the app drops a tap that comes within a second of
     * the one before (BaseActivity/BaseFragment.isFastClick, kept across screens).
     */
    public static void pauseBeforeTap() {
        TestSupport.waitFor(1000);
    }

    public static Intent teacher(Store store, String courseId) {
        JsonObject course = store.find("courses", "id", courseId);
        JsonObject uids = store.find("agoraUids", "userId", course.get("teacherId").getAsString());
        Intent intent = room(store, course, WClientTeacherActivity.class);
        intent.putExtra("AgoraFirstUid", uids.get("agoraUIdFirst").getAsInt());
        intent.putExtra("AgoraSecondUid", uids.get("agoraUIdSecond").getAsInt());
        intent.putExtra("hasEvaluation", course.get("hasEvaluation").getAsBoolean());
        intent.putExtra("isTeacher", true);
        return intent;
    }

    public static Intent student(Store store, String courseId, boolean preClassVideo) {
        JsonObject course = store.find("courses", "id", courseId);
        JsonObject uids = store.find("agoraUids", "userId", course.get("studentId").getAsString());
        JsonObject teacherUids = store.find("agoraUids", "userId", course.get("teacherId").getAsString());
        Intent intent = room(store, course, WClientStudentActivity.class);
        intent.putExtra("AgoraFirstUid", uids.get("agoraUIdFirst").getAsInt());
        intent.putExtra("AgoraSecondUid", uids.get("agoraUIdSecond").getAsInt());
        intent.putExtra("AgoraTeacherFirstUid", teacherUids.get("agoraUIdFirst").getAsInt());
        intent.putExtra("AgoraTeacherSecondUid", teacherUids.get("agoraUIdSecond").getAsInt());
        intent.putExtra("isTeacher", false);
        intent.putExtra("PreClassVideo", preClassVideo);
        return intent;
    }

    private static Intent room(Store store, JsonObject course, Class<?> screen) {
        JsonObject room = store.find("rooms", "courseId", course.get("id").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("courseId", course.get("id").getAsString());
        intent.putExtra("teacherId", course.get("teacherId").getAsString());
        intent.putExtra("studentId", course.get("studentId").getAsString());
        intent.putExtra("agoraChannelId", room.get("agoraChannelId").getAsString());
        intent.putExtra("whiteUUID", room.get("whiteUUID").getAsString());
        intent.putExtra("whiteToken", room.get("whiteToken").getAsString());
        intent.putExtra("courseStartTime", course.get("startTimeLong").getAsLong());
        return intent;
    }
}
