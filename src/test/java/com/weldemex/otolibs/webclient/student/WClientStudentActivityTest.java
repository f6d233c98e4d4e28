/*
 * Plays the student's classroom against the teacher's, both opened in one process through
 * Classroom and both talking to the server that setUp starts. What one side does therefore shows
 * on the other through that server. tearDown closes every opened classroom before stopping the
 * server, so their leave requests are still answered.
 */
package com.weldemex.otolibs.webclient.student;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.webclient.Classroom;
import com.weldemex.otolibs.webclient.teacher.WClientTeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Closing comes first, while the server can still take the requests each classroom makes
        // on leaving.
        Classroom.closeAll();
        server.stop();
    }

    @Test
    public void theStudentSeesTheTeacherComeInAndTheTeacherSeesTheStudent() {
        // Entered with the pre-class video on and before the teacher, so the teacher button only
        // reports that no video is open yet.
        WClientStudentActivity room = Classroom.studentEnters(server, true);
        View teacherButton = room.findViewById(R.id.teacher_btn);
        teacherButton.performClick();
        assertEquals("老师还没有打开视频", ShadowToast.getTextOfLatestToast());

        WClientTeacherActivity teacher = Classroom.teacherEnters(server);
        // Waits for both sides: the student's placeholder for the teacher goes, and the teacher's
        // tile for the student shows.
        idleUntil(() -> room.findViewById(R.id.teacher_holder).getVisibility() == View.GONE
                && teacher.findViewById(R.id.remote_fg1).getVisibility() == View.VISIBLE);
        // Once the teacher is in, the pre-class video state turns off. The same button now hides
        // the student's bottom controls.
        assertFalse(room.wbFragment.getPreClassVideoStatue());
        teacherButton.performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.studentBottomControl).getVisibility());
    }

    @Test
    public void theStudentFollowsTheTeachersFullScreenAndLeaves() {
        WClientTeacherActivity teacher = Classroom.teacherEnters(server);
        WClientStudentActivity room = Classroom.studentEnters(server, false);
        View studentTile = teacher.findViewById(R.id.remote_fg1);
        idleUntil(() -> studentTile.getVisibility() == View.VISIBLE);

        // The teacher shows the student's video full screen, then taps it to put it on the
        // student's screen too (WClientTeacherActivity.tgbClick, fullClick).
        teacher.findViewById(R.id.client_1_btn).performClick();
        // The first tap on the full-screen view pushes it to the student. The controls hide there,
        // and the doodle button is refused with a toast. The second tap gives the screen back.
        teacher.findViewById(R.id.full_f).performClick();
        View controls = room.findViewById(R.id.studentBottomControl);
        idleUntil(() -> controls.getVisibility() == View.INVISIBLE);
        room.findViewById(R.id.doodle_btn).performClick();
        assertEquals("老师正在控制画面", ShadowToast.getTextOfLatestToast());
        teacher.findViewById(R.id.full_f).performClick();
        idleUntil(() -> controls.getVisibility() == View.VISIBLE);

        // Waits out the one-second guard against quick taps before the back arrow is tapped.
        Classroom.pauseBeforeTap();
        room.findViewById(R.id.back_arrow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming leaves the room. The activity finishes, the student's class-out request is
        // handled, and the teacher's tile for the student goes.
        idleUntil(() -> room.isFinishing() && server.handled.contains("/msjserver/netlessRoom/classOutWithStudent")
                && studentTile.getVisibility() == View.GONE);
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        // Only the teacher is left in roomMembers.
        assertEquals(1, server.store.rows("roomMembers").size());
        assertEquals("1002", server.store.rows("roomMembers").get(0).get("userId").getAsString());
    }
}
