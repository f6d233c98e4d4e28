package com.weldemex.otolibs.webclient.student;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.herewhite.sdk.domain.AkkoEvent;
import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.webclient.Classroom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WClientStudentActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStudentAttendsFollowsTheTeacherAndLeaves() {
        Classroom.logIn(server.store, "1001", "Student");
        WClientStudentActivity room = Robolectric.buildActivity(WClientStudentActivity.class,
                Classroom.student(server.store, "2002", true)).setup().get();
        idleUntil(() -> room.wbFragment.isInit() && !server.store.rows("roomMembers").isEmpty());
        assertEquals(1001001, server.store.rows("roomMembers").get(0).get("uid").getAsInt());

        View controls = room.findViewById(R.id.studentBottomControl);
        fullScreenCommand(room, true);
        idleUntil(() -> controls.getVisibility() == View.INVISIBLE);
        room.findViewById(R.id.doodle_btn).performClick();
        assertEquals("老师正在控制画面", ShadowToast.getTextOfLatestToast());
        fullScreenCommand(room, false);
        idleUntil(() -> controls.getVisibility() == View.VISIBLE);

        Classroom.pauseBeforeTap();
        room.findViewById(R.id.back_arrow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> room.isFinishing() && server.handled.contains("/msjserver/netlessRoom/classOutWithStudent"));
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertTrue(server.store.rows("roomMembers").isEmpty());
    }

    /** The teacher's tap on the student's tile, as WClientTeacherActivity.sendFullCommand sends it. */
    private static void fullScreenCommand(WClientStudentActivity room, boolean fullScreen) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", 1);
        payload.put("isFullScreen", fullScreen);
        payload.put("uid", (long) room.mAgoraFirstUid);
        room.wbFragment.mRoom.dispatchMagixEvent(new AkkoEvent("magixEventFullScreenControl", payload));
    }
}
