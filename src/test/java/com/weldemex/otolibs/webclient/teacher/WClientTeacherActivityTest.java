/*
 * Runs the teacher's classroom for lesson 2002 against the server that setUp starts, entering
 * through Classroom.teacherEnters and adding the student's classroom where a test needs a second
 * side. Tests act through the room's views and its wbFragment. They check the server's handled
 * paths and stored rows, and the board's state. tearDown closes every opened classroom before
 * stopping the server.
 */
package com.weldemex.otolibs.webclient.teacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.courseware.CourseWareBean;
import com.weldemex.otolibs.dialog.AttListDF;
import com.weldemex.otolibs.webclient.Classroom;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WClientTeacherActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        Classroom.closeAll();
        server.stop();
    }

    @Test
    public void theTeacherOpensTheRoomTeachesAndEndsTheLesson() {
        // On entering, the lesson is still in the Starting state and the clock shows its
        // before-class text.
        WClientTeacherActivity room = enter();
        TextView clock = room.findViewById(R.id.timeTotal);
        assertEquals("Starting", lesson().get("courseState").getAsString());
        assertEquals("准备上课", clock.getText().toString());

        // Moves the main looper's clock ten minutes on, then waits for the label to switch to its
        // running form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        idleUntil(() -> clock.getText().toString().startsWith("正在上课:00:00:0"));

        Classroom.pauseBeforeTap();
        room.findViewById(R.id.back_arrow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the exit finishes the activity and sends class-out, after which the room has
        // no members.
        idleUntil(() -> room.isFinishing() && server.handled.contains("/msjserver/netlessRoom/classOutWithTeacher"));
        assertTrue(server.store.rows("roomMembers").isEmpty());
    }

    @Test
    public void aTrophySentReachesTheStudentAndRaisesTheCount() {
        WClientTeacherActivity room = enter();
        TextView count = Classroom.studentEnters(server, false).findViewById(R.id.trophyCountText);
        // The student's count starts at 0, read from the server.
        idleUntil(() -> "0".equals(count.getText().toString()));

        ImageView trophy = room.findViewById(R.id.trophyImage);
        trophy.performClick();
        // Sending disables the trophy button and shows the animation. The medal is then stored
        // once, and the student's count reads 1.
        idleUntil(() -> !trophy.isEnabled());
        assertEquals(View.VISIBLE, room.findViewById(R.id.trophyGif).getVisibility());
        idleUntil(() -> medals() == 1 && "1".equals(count.getText().toString()));
    }

    @Test
    public void atTenTrophiesNoMoreAreSentOrAdded() {
        // Ten stored medals for lesson 2002 put it at the per-lesson limit before the room opens.
        for (int i = 0; i < 10; i++) {
            JsonObject medal = new JsonObject();
            medal.addProperty("courseId", "2002");
            server.store.insert("medals", medal);
        }
        WClientTeacherActivity room = enter();
        Classroom.studentEnters(server, false);

        room.findViewById(R.id.trophyImage).performClick();
        // The button is refused with the limit toast.
        idleUntil(() -> "不能再发送了\n每节课最多只能发送10个奖杯".equals(ShadowToast.getTextOfLatestToast()));
        int countFetches = countFetches();
        // Calls the board's send directly, past the button, then waits for it to fetch the
        // student's count again.
        room.wbFragment.sendPlayMedal();
        idleUntil(() -> countFetches() > countFetches);
        // Lets one more second of wall-clock time pass with the looper running, so a late add
        // request would have been handled.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        // No add request was made, and the stored medals stay at ten.
        assertFalse(server.handled.contains("/msjserver/medal/add"));
        assertEquals(10, medals());
    }

    private int countFetches() {
        // Counts the handled requests for a student's medal count.
        return (int) server.handled.stream().filter("/msjserver/medal/getCountByStudentId"::equals).count();
    }

    @Test
    public void aPickedImageIsUploadedAndPutOnTheBoard() throws Exception {
        WClientTeacherActivity room = enter();
        byte[] png = server.store.files.get("work1.png");
        File picture = new File(room.getCacheDir(), "drawing.png");
        // Writes bytes the server holds into the cache dir, so the path returned from the picker
        // names a real file.
        Files.write(picture.toPath(), png);

        room.findViewById(R.id.selectPhoto).performClick();
        idleUntil(() -> shadowOf(room).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(ISListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Answers the picker as it would, with the chosen paths under "result".
        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(picture.getPath()))));

        idleUntil(() -> !room.wbFragment.mRoom.getInsertedImages().isEmpty());
        // Fetching the inserted image's URL gives back the same bytes, so the file was uploaded
        // and the board points at the upload.
        try (InputStream in = new URL(room.wbFragment.mRoom.getInsertedImages().get(0).getUrl()).openStream()) {
            assertArrayEquals(png, readAll(in));
        }
    }

    @Test
    public void aCoursewareItemPickedInTheListGoesOnTheBoard() {
        WClientTeacherActivity room = enter();
        // The student's view that should show once courseware is open.
        View studentAttending = Classroom.studentEnters(server, false).findViewById(R.id.tv_model);

        Classroom.pauseBeforeTap();
        room.findViewById(R.id.courseWare).performClick();
        idleUntil(() -> room.getSupportFragmentManager().findFragmentByTag("attList") != null);
        AttListDF list = (AttListDF) room.getSupportFragmentManager().findFragmentByTag("attList");
        // The list is opened for the room's lesson through its "CourseId" argument.
        assertEquals("2002", list.getArguments().getString("CourseId"));
        // A picture item as course/courseware/findByScheduleCourse lists it.
        CourseWareBean.ContentBeanX.ContentBean item = new Gson().fromJson("{\"dataType\":\"Pic\",\"imgs\":[\""
                + server.store.baseUrl + "files/work1.png\",\"" + server.store.baseUrl + "files/work2.png\"]}",
                CourseWareBean.ContentBeanX.ContentBean.class);
        // Picks index 1 of a two-image item, so the page count reads "2/2" and the student sees
        // the courseware state.
        list.onPicWareClick(item, 1);

        idleUntil(() -> "2/2".equals(((TextView) room.findViewById(R.id.tv_pagecount)).getText().toString())
                && studentAttending.getVisibility() == View.VISIBLE);
        assertTrue(room.wbFragment.globalState.isCoursewareOpen());
    }

    @Test
    public void aLaterLoginOfTheSameTeacherSendsThisOneToLogIn() {
        WClientTeacherActivity room = enter();
        // A second entry logs the same teacher in again with a fresh token.
        WClientTeacherActivity later = enter();

        idleUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent login = shadowOf(room).getNextStartedActivity();
        assertEquals("com.weldemex.aiyioto.login.ENTER", login.getAction());
        assertTrue(login.getBooleanExtra("logout", false));
        // The earlier room is sent to the login action with "logout" set, and the action resolves
        // to an activity of the app.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login, 0));
        // The earlier room then leaves its room and finishes, while the later one stays open.
        idleUntil(() -> room.isFinishing() && server.handled.contains("/msjserver/netlessRoom/classOutWithTeacher"));
        assertFalse(later.isFinishing());
    }

    private int medals() {
        return server.store.rows("medals").size();
    }

    private JsonObject lesson() {
        return server.store.find("courses", "id", "2002");
    }

    /** The teacher of lesson 2002, logged in, enters its room with the extras the lesson list gives. */
    private WClientTeacherActivity enter() {
        return Classroom.teacherEnters(server);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
