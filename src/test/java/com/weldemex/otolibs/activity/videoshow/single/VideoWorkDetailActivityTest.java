/*
 * Tests the single video work screen for an approved video of student 1001, opened as it is from
 * the finished lessons list. The share icon shows and the modify button is hidden. The share
 * sheet's friend option reports the sharing app missing. Its download option shows a progress
 * dialog and saves a byte-identical copy of the video on external storage.
 */
package com.weldemex.otolibs.activity.videoshow.single;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.dialog.ProgressDialogFragment;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoWorkDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
        // Storage permissions are granted for the download, so no prompt stops it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anApprovedVideoIsSharedAndDownloaded() throws Exception {
        // "查看视频" on a finished lesson (StudentFinishListFragment) opens the lesson's approved video.
        JsonObject video = server.store.find("videoWorks", "id", "4001");
        Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are lesson 2005, work 4001, the video URL, the status Adopt, and then the
        // template and student names from the row.
        VideoWorkDetailActivity.jump(lessons, "2005", "4001", server.store.out(video.get("workVideoUrl")).getAsString(),
                "Adopt", video.get("courseTemplateName").getAsString(), video.get("studentName").getAsString());
        VideoWorkDetailActivity screen = Robolectric.buildActivity(VideoWorkDetailActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareIcon).getVisibility());
        // The modify button is INVISIBLE, not GONE, for an approved video.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.modifyVideo).getVisibility());

        screen.findViewById(R.id.shareIcon).performClick();
        sheetButton(screen, R.id.shareFriend).performClick();
        idleUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // The sheet is opened afresh before each option.
        screen.findViewById(R.id.shareIcon).performClick();
        sheetButton(screen, R.id.downloadVideo).performClick();
        // The progress dialog is looked up by its class's simple name. Waiting for it before the
        // toast shows that the download reports progress.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName()) != null);
        idleUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The copy is expected under meishuwa in the external storage root, with the source file's
        // name.
        File saved = new File(Environment.getExternalStorageDirectory(), "meishuwa/lesson1.mp4");
        // Every byte of the saved copy must match the server's file.
        assertArrayEquals(server.store.files.get("lesson1.mp4"), Files.readAllBytes(saved.toPath()));
    }

    private static View sheetButton(VideoWorkDetailActivity screen, int id) {
        // The fragment and its dialog can exist before the dialog is showing, so all three
        // conditions are awaited.
        idleUntil(() -> {
            DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareBottomFragment");
            return sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing();
        });
        View button = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareBottomFragment"))
                .getDialog().findViewById(id);
        // A wrong id fails here with a clear assertion instead of a null pointer at the click.
        assertNotNull(button);
        return button;
    }
}
