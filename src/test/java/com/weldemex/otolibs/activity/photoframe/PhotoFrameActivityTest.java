/*
 * Tests the picture hand-in flow as student 1001 against a local server. A picture is picked in
 * the image selector, a frame is chosen, the picture is turned and it is uploaded as the work for
 * a lesson. The test then checks the stored work, its files, its rotated size and the lesson's
 * link to it. Two further tests start the frame screen directly. They check that a second upload
 * for the same lesson, and a change to a work the server no longer has, each fail with a toast and
 * leave the screen open.
 */
package com.weldemex.otolibs.activity.photoframe;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The store issues the token for user 1001, and it is set on the app before any screen is
        // built, so every request goes out as that user.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
        // Permissions are granted up front, so no permission prompt interrupts the picker or the
        // frame screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickedPictureIsFramedTurnedAndHandedInForItsLesson() throws Exception {
        // The file goes in the public pictures directory so the picker's gallery lists it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "drawing.png");
        photo.getParentFile().mkdirs();
        // The bytes come from the store's own files, so the dimensions of the uploaded result can
        // be checked against a known source.
        Files.write(photo.toPath(), server.store.files.get("bg_h.png")); // 64 x 48, landscape

        // The picker as the finished-lessons list opens it for lesson 2005 (StudentFinishListFragment.openAlbum).
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ISListActivity.class)
                .putExtra("config", new ISListConfig.Builder().multiSelect(true).rememberSelected(false)
                        .needCrop(false).needCamera(true).maxNum(1).build())
                .putExtra("courseId", "2005").putExtra("CourseId", "2005")
                .putExtra("openCorrective", true).putExtra("EvaluationStatue", false).putExtra("IsMechanismStudent", false);
        ISListActivity picker = Robolectric.buildActivity(ISListActivity.class, album).setup().get();
        View screen = picker.getWindow().getDecorView();
        // With null text, find returns the first GridView anywhere under the decor view.
        GridView grid = find(screen, GridView.class, null);
        grid.performItemClick(null, 1, 1); // tile 0 is the camera
        // The confirm button is found by its label, which shows the selected count over the
        // maximum. With any other selection count, find returns null and the click throws.
        find(screen, TextView.class, "确定(1/1)").performClick();
        // The picker hands the picked file's path on as CropFilePath. The path is unchanged
        // because the config asks for no crop.
        Intent framing = shadowOf(picker).getNextStartedActivity();
        assertEquals(photo.getPath(), framing.getStringExtra("CropFilePath"));

        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, framing).setup().get();
        RecyclerView frames = frame.findViewById(R.id.frameRecycler);
        // This waits for the frame list to load, then picks the entry at position 1. The stored
        // work below must carry frame id 5002, which ties that frame to this position.
        idleUntil(() -> frames.findViewHolderForAdapterPosition(1) != null);
        frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frameImage).performClick();
        // The quarter turn is checked below through the uploaded image's width and height.
        frame.findViewById(R.id.rotateRoot).performClick();
        // This opens a confirm dialog. Its positive button is what the isPublic true assertion
        // below relies on, while the other tests press negative.
        frame.findViewById(R.id.textFunction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The frame screen finishes only after a successful upload, so this wait covers the whole
        // request.
        idleUntil(frame::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject work = server.store.find("works", "courseId", "2005");
        assertNotNull(work);
        assertEquals("5002", work.get("pictureFrameId").getAsString());
        assertTrue(work.get("isPublic").getAsBoolean());
        assertEquals("Wait", work.get("status").getAsString());
        // Each stored URL is "files/" followed by a key. Stripping the prefix gives the key in
        // server.store.files, so the check proves both uploads reached the server.
        for (String field : new String[]{"workUrl", "pictureFrameUrl"}) {
            assertTrue(server.store.files.containsKey(work.get(field).getAsString().substring("files/".length())));
        }
        // Turned a quarter: the 64 x 48 photo is handed in standing, 48 x 64.
        BufferedImage turned = ImageIO.read(new ByteArrayInputStream(
                server.store.files.get(work.get("workUrl").getAsString().substring("files/".length()))));
        assertEquals(48, turned.getWidth());
        assertEquals(64, turned.getHeight());
        // The lesson row's stuWorkId must equal the new work's id, which links the lesson to its
        // hand-in. The comparison is made between JsonElements.
        assertEquals(work.get("id"), server.store.find("courses", "id", "2005").get("stuWorkId"));
    }

    @Test
    public void aSecondPictureForTheSameLessonIsRefused() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.png");
        Files.write(photo.toPath(), server.store.files.get("bg_s.png"));
        // Lesson 2003 already has a work in the seeded store, which is what makes this upload a
        // second one. The count check at the end expects that one row to remain alone.
        Intent framing = new Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity.class)
                .putExtra("CourseId", "2003").putExtra("CropFilePath", photo.getPath());
        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, framing).setup().get();
        idleUntil(() -> ((RecyclerView) frame.findViewById(R.id.frameRecycler)).getAdapter().getItemCount() == 2);
        frame.findViewById(R.id.textFunction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The failure toast is awaited, then the screen must still be open and no new work row may
        // exist.
        idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(frame.isFinishing());
        assertEquals(1, server.store.rows("works").stream().filter(w -> w.get("courseId").getAsString().equals("2003")).count());
    }

    @Test
    public void changingAWorkTheServerNoLongerHasIsReportedAsFailed() throws Exception {
        // Removing row 3002 before the screen starts makes the server's change request fail.
        server.store.table("works").remove(server.store.find("works", "id", "3002")); // withdrawn meanwhile
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.png");
        Files.write(photo.toPath(), server.store.files.get("bg_s.png"));
        // The extras WorkDetailsActivity's modify button hands through the picker.
        Intent framing = new Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity.class)
                .putExtra("ModifyStatue", true).putExtra("WorkId", "3002").putExtra("WorkUrl", "files/work2.png")
                .putExtra("PictureFrameUrl", "").putExtra("AudioUrl", "").putExtra("CropFilePath", photo.getPath());
        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, framing).setup().get();
        idleUntil(() -> ((RecyclerView) frame.findViewById(R.id.frameRecycler)).getAdapter().getItemCount() == 2);
        frame.findViewById(R.id.textFunction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // This waits for any toast that starts with the change prefix, then checks the full
        // failure text. String.valueOf turns a missing toast's null into "null", so the check is
        // safe before any toast exists.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改"));
        assertEquals("修改失败，请再次尝试...", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed on failure too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertFalse(frame.isFinishing());
    }

    /** The first view of the type (with the text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
