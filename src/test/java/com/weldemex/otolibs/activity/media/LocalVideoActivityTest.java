/*
 * Checks picking and trimming a video for lesson 2004 as student 1001. video() saves clips through
 * the media store and registers their durations with Robolectric's MediaMetadataRetriever and
 * MediaPlayer shadows, and position() finds each clip's grid slot by running the app's own query.
 * The test taps a 15-second clip, which is refused, and then a 45-second one, which opens
 * CutByMetadataActivity. There it prepares the video view's player by hand, taps cut, registers
 * the output's duration and waits for the upload. It then checks the stored work, the uploaded
 * bytes, the result intent and the course's video status.
 */
package com.weldemex.otolibs.activity.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.CutByMetadataActivity;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.widget.VideoTrimmerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a lesson video (LocalVideoActivity) and trimming it (CutByMetadataActivity). The host
 * can't decode video: the durations the device's decoder would read from the files are given to
 * Robolectric's MediaMetadataRetriever and MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The later isPublicVideo assertion depends on this preference.
        USharePreference.getInstance().setWorkPublicStatue(true); // uploads public without asking
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aShortClipIsRefusedAndALongerOneIsCutUploadedAndHandedIn() throws Exception {
        // The short clip lasts 15 000 ms and is added at second 2, the long one 45 000 ms at
        // second 1.
        String shortClip = video("short.mp4", 15_000, 2);
        String longClip = video("long.mp4", 45_000, 1);

        // Lesson 2004's "upload video" (StudentFinishListFragment) opens the list of the device's videos.
        Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity launches the picker, and the intent it captures builds
        // LocalVideoActivity with the extras jumpToLocalVideoActivity set.
        LocalVideoActivity.jumpToLocalVideoActivity(lessons, "2004", false, null);
        LocalVideoActivity pick = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
        RecyclerView grid = pick.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null); // 0 is the camera tile

        grid.findViewHolderForAdapterPosition(position(shortClip)).itemView.findViewById(R.id.imageView).performClick();
        assertEquals("视频时长过短，请重新选择", ShadowToast.getTextOfLatestToast());
        // The refused clip leaves no started activity behind.
        assertNull(shadowOf(pick).getNextStartedActivity());

        grid.findViewHolderForAdapterPosition(position(longClip)).itemView.findViewById(R.id.imageView).performClick();
        Intent trim = shadowOf(pick).getNextStartedActivity();
        assertEquals(CutByMetadataActivity.class.getName(), trim.getComponent().getClassName());
        // After handing off to the trimmer, the picker finishes itself.
        assertTrue(pick.isFinishing());

        CutByMetadataActivity cut = Robolectric.buildActivity(CutByMetadataActivity.class, trim).setup().get();
        VideoTrimmerView trimmer = cut.findViewById(R.id.trimmerView);
        MediaPlayer player = new MediaPlayer(); // the video view's player, prepared on the device's decoder
        player.setDataSource(longClip);
        player.prepare();
        // The video view's prepared listener is invoked by hand with a player whose 45 000 ms
        // duration comes from the media info registered in video().
        shadowOf(trimmer.mVideoView).getOnPreparedListener().onPrepared(player);
        cut.findViewById(R.id.textFunction).performClick();
        // The cut (a copy, by the RxFFmpeg stand-in) is measured again before it is uploaded.
        String output = ReflectionHelpers.getField(cut, "outputPath");
        // The cut output did not exist when video() registered durations, so its duration is added
        // after the click and before the wait; the path comes from the activity's outputPath
        // field.
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");

        idleUntil(cut::isFinishing);
        assertEquals("上传成功，后台审核中...", ShadowToast.getTextOfLatestToast());
        JsonObject work = server.store.find("videoWorks", "courseId", "2004");
        assertNotNull(work);
        // 45 000 ms is stored as 45 seconds.
        assertEquals(45, work.get("videoDuration").getAsInt());
        assertTrue(work.get("isPublicVideo").getAsBoolean());
        assertEquals("Wait", work.get("status").getAsString());
        // workVideoUrl is relative and begins with "files/". Stripping that prefix gives the key
        // in the store's files map, whose bytes must equal the original clip.
        String file = work.get("workVideoUrl").getAsString().substring("files/".length());
        assertArrayEquals(Files.readAllBytes(new File(longClip).toPath()), server.store.files.get(file));
        // The result intent carries the absolute URL, built on baseUrl.
        assertEquals(server.store.baseUrl + "files/" + file, shadowOf(cut).getResultIntent().getStringExtra("CommitVideoUrl"));
        // The lesson's own video status is set to Wait as well.
        assertEquals("Wait", server.store.find("courses", "id", "2004").get("videoStatus").getAsString());
    }

    /** A video saved on the device through the media store, whose length the decoder reports. */
    /**
     * The grid position of a video: after the camera tile, in the order of the app's own query
     * (videos added within the same second may come in either order).
     */
    private static int position(String path) {
        // Walks the cursor from the app's own query and counts from 1, since grid position 0 is
        // the camera tile; it returns the index of the row whose DATA matches the path. If no row
        // matches, an AssertionError names the missing path.
        try (Cursor videos = MediaHelper.openMediaCursor(RuntimeEnvironment.getApplication())) {
            int data = videos.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            for (int i = 1; videos.moveToNext(); i++) {
                if (path.equals(videos.getString(data))) {
                    return i;
                }
            }
        }
        throw new AssertionError(path + " is not among the device's videos");
    }

    /**
     * Inserts a media-store row with the name, DCIM path, MIME type, duration and added time, then
     * reads back the DATA path the store assigned. It writes the lesson1.mp4 bytes to that path
     * and registers the duration under the path with both shadows.
     */
    private String video(String name, int millis, long added) throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, millis);
        row.put(MediaStore.Video.Media.DATE_ADDED, added);
        String path;
        try (Cursor saved = media.query(media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            saved.moveToFirst();
            path = saved.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), server.store.files.get("lesson1.mp4"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return path;
    }
}
