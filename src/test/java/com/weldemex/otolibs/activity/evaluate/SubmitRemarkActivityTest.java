/*
 * The teacher remarks on work 3002. The first test records a voice clip by holding audioLayout,
 * types a remark and submits. It checks the toast, the stored remark, the uploaded clip, the
 * course's remark flag and the report page opened. The second test shows a remark that is too
 * short being refused while the stored remark stays empty. setUp grants the recording and storage
 * permissions. open builds the screen's extras from the work record the server holds.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's remark on a work, opened from a to-do row (DealWithAdapter). */
@RunWith(RobolectricTestRunner.class)
public class SubmitRemarkActivityTest {
    private static final String REMARK = "小鱼的颜色搭配很大胆，线条流畅，背景还可以再丰富一些，继续加油！";

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
        // Granted up front, so the recorder and file access need no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRemarkWithAVoiceClipIsUploadedAndSubmitted() {
        SubmitRemarkActivity screen = open();
        View recorder = screen.findViewById(R.id.audioLayout);
        TextView recordTime = screen.findViewById(R.id.recordTime);
        // Holding the press until recordTime shows 1'' and then releasing gives a one-second clip.
        recorder.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        idleUntil(() -> "1''".contentEquals(recordTime.getText()));
        recorder.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // The playback row shows once the recording has been saved.
        idleUntil(() -> screen.findViewById(R.id.playRecordRoot).getVisibility() == View.VISIBLE);

        ((EditText) screen.findViewById(R.id.editSubmit)).setText(REMARK);
        screen.findViewById(R.id.textFunction).performClick();

        JsonObject work = server.store.find("works", "id", "3002");
        idleUntil(screen::isFinishing);
        assertEquals("提交评价成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(REMARK, work.get("remark").getAsString());
        // remarkAudioUrl is stored as "files/<name>"; stripping that prefix gives the key of the
        // uploaded bytes in server.store.files.
        byte[] clip = server.store.files.get(work.get("remarkAudioUrl").getAsString().substring("files/".length()));
        // "RIFF" is the opening of a WAV file's header, so the uploaded clip is a WAV recording.
        assertEquals("RIFF", new String(Arrays.copyOf(clip, 4), StandardCharsets.US_ASCII));
        // Submitting also marks course 2004 as having a remark on the student's work.
        assertTrue(server.store.find("courses", "id", "2004").get("stuWorkRemark").getAsBoolean());
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        // The finished screen opens the course's report page for courseId 2004.
        assertTrue(report.getStringExtra(WebActivity.KEY_URL).endsWith("courseId=2004"));
    }

    @Test
    public void aRemarkUnderTwentyCharactersIsRefused() {
        SubmitRemarkActivity screen = open();
        ((EditText) screen.findViewById(R.id.editSubmit)).setText("  画得真棒，颜色好看！  ");
        screen.findViewById(R.id.textFunction).performClick();

        assertEquals("评论必须在20字以上", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused remark leaves the stored remark as an empty string.
        assertEquals("", server.store.find("works", "id", "3002").get("remark").getAsString());
    }

    /** The remark screen with the extras a to-do row (DealWithAdapter) gives it for work 3002. */
    private SubmitRemarkActivity open() {
        // Most extras are copied from the work record as server.store.out gives it, so the screen
        // starts with the server's own URLs.
        JsonObject work = server.store.out(server.store.find("works", "id", "3002")).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitRemarkActivity.class);
        intent.putExtra("CourseId", work.get("courseId").getAsString());
        intent.putExtra("StudentWorkId", work.get("id").getAsString());
        intent.putExtra("StudentWorkUrl", work.get("workUrl").getAsString());
        intent.putExtra("PictureFrameUrl", work.get("pictureFrameUrl").getAsString());
        intent.putExtra("MarkWorkUrl", work.get("markWorkUrl").getAsString());
        intent.putExtra("FrameUrl", "");
        intent.putExtra("VerType", false);
        intent.putExtra("WorkAudioUrl", work.get("workAudioUrl").getAsString());
        intent.putExtra("EvaluationStatue", false);
        return Robolectric.buildActivity(SubmitRemarkActivity.class, intent).setup().get();
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same time and the point (20, 20), which lies inside the recorder
        // view.
        return MotionEvent.obtain(now, now, action, 20, 20, 0);
    }
}
