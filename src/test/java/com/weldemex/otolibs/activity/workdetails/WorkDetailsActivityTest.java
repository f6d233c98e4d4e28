/*
 * Tests the work details screen for student 1001. An approved landscape work loads its picture,
 * frame background and QR code, and can be shared and saved as an image. A work waiting for review
 * is changed through the picker and frame screen, which closes both pages and updates the stored
 * work. A work whose shape has no matching background still opens without stream errors, and its
 * spoken remark plays and is released when the page is destroyed. controller builds the launch
 * intent through startActivity, and open returns the started activity.
 */
package com.weldemex.otolibs.activity.workdetails;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.photoframe.PhotoFrameActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.reactivex.plugins.RxJavaPlugins;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // RxJavaPlugins is static, so an error handler installed by a test would outlive it
        // without this reset.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone tall enough for the 600dp page to fill the screen
    public void anApprovedWorkShowsItsPictureFrameAndQrCodeAndIsSharedAndSaved() throws Exception {
        // Work 5031 is landscape, approved and in frame 5002, opened as the works list opens it.
        JsonObject frame = server.store.find("pictureFrames", "id", "5002");
        // The arguments are the work id, the work image URL, no audio, the frame's banner frame
        // and banner background URLs, and approved set to true.
        WorkDetailsActivity details = open("5031", url("files/work3.png"), "", url(frame.get("bannerFrameUrl").getAsString()),
                url(frame.get("bannerBackgroundUrl").getAsString()), true);

        ImageView qrCode = details.findViewById(R.id.QRCode);
        // All three must be visible with drawables set. workImageH is the landscape image view
        // that this work's shape selects.
        idleUntil(() -> qrCode.getDrawable() != null && shows(details, R.id.workImageH) && shows(details, R.id.bgRoot));
        // The handled paths prove the images came from the server: user 1001's QR code, the work
        // image and the landscape background.
        assertTrue(server.handled.contains("/files/qr1001.png"));
        assertTrue(server.handled.contains("/files/work3.png"));
        assertTrue(server.handled.contains("/files/bg2_h.png"));

        // Share to a friend: the page is drawn and handed to WeChat, which isn't installed here.
        details.findViewById(R.id.shareIcon).performClick();
        sheetButton(details, R.id.shareFriend).performClick();
        idleUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Save: the page is written to the root of the external storage.
        details.findViewById(R.id.shareIcon).performClick();
        sheetButton(details, R.id.downloadPic).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saved pages are named with digits and .jpg. The filter ignores other files in the
        // directory, and exactly one match means exactly one save.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertTrue(Files.size(saved[0].toPath()) > 0);
    }

    @Test
    public void aWorkWaitingForReviewIsChangedThroughThePickerAndItsPageCloses() throws Exception {
        WorkDetailsActivity details = open("3002", url("files/work2.png"), "", "", "", false);
        // Scoped to the activity, ViewModelProviders returns the same model instance the screen
        // uses.
        WorkDetailViewModel model = ViewModelProviders.of(details).get(WorkDetailViewModel.class);
        // correctiveResult is set once the screen's correction query returns, and only then is the
        // notify button tapped.
        idleUntil(() -> model.correctiveResult.getValue() != null);

        details.findViewById(R.id.notifyButton).performClick();
        Intent picker = shadowOf(details).getNextStartedActivity();
        assertEquals(ISListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("3002", picker.getStringExtra("WorkId"));
        assertTrue(picker.getBooleanExtra("ModifyStatue", false));
        assertTrue(picker.getBooleanExtra("openCorrective", false)); // the stand-in opens corrections for 1.0.0

        // The picker hands its extras and the picked file on to the frame screen.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.png");
        Files.write(photo.toPath(), server.store.files.get("bg_s.png"));
        // new Intent(picker) copies every extra, and setClass retargets it to the frame screen.
        // This reproduces what the picker forwards, together with the picked file.
        Intent framing = new Intent(picker).setClass(details, PhotoFrameActivity.class)
                .putExtra("CropFilePath", photo.getPath());
        PhotoFrameActivity frame = Robolectric.buildActivity(PhotoFrameActivity.class, framing).setup().get();
        RecyclerView frames = frame.findViewById(R.id.frameRecycler);
        idleUntil(() -> frames.getAdapter().getItemCount() == 2);
        // The negative answer is what the isPublic false assertion below relies on.
        frame.findViewById(R.id.textFunction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        idleUntil(details::isFinishing); // ModifyWorkEvent closes the old page
        // The frame screen finishes as well as the old details page.
        assertTrue(frame.isFinishing());
        JsonObject work = server.store.find("works", "id", "3002");
        assertNotEquals("files/work2.png", work.get("workUrl").getAsString());
        // The new workUrl's key must exist in the server's files, which proves the replacement
        // picture was uploaded.
        assertTrue(server.store.files.containsKey(work.get("workUrl").getAsString().substring("files/".length())));
        // No frame is tapped in this test, so 5001 is the frame the screen selects by itself.
        assertEquals("5001", work.get("pictureFrameId").getAsString());
        assertFalse(work.get("isPublic").getAsBoolean());
        assertEquals("Wait", work.get("status").getAsString());
    }

    @Test
    public void withoutABackgroundOfItsShapeTheWorkStillOpensAndItsSpokenRemarkPlaysUntilThePageCloses() {
        // table returns the live array, so removing entries changes what the server serves.
        JsonArray backgrounds = server.store.table("presentationBackgrounds");
        // The loop runs backwards so that a removal does not shift indexes still to be visited.
        for (int i = backgrounds.size() - 1; i >= 0; i--) {
            if ("h".equals(backgrounds.get(i).getAsJsonObject().get("type").getAsString())) {
                backgrounds.remove(i); // only portrait ones are left for this landscape work
            }
        }
        List<Throwable> crashes = new ArrayList<>();
        // Collecting the errors lets the test assert afterwards that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        String clip = url("files/remark1.wav");
        // The clip is registered with a 5000 ms duration and no preparation delay, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The controller is kept so the test can drive the page's lifecycle to destroy later.
        ActivityController<WorkDetailsActivity> page = controller("3001", url("files/work1.png"), clip, "", "", true);
        WorkDetailsActivity details = page.get();
        ImageView qrCode = details.findViewById(R.id.QRCode);
        idleUntil(() -> qrCode.getDrawable() != null && server.handled.contains("/msjserver/course/getPresentationImgConfig"));
        // The portrait background is never requested for this landscape work.
        assertFalse(server.handled.contains("/files/bg_s.png"));
        assertTrue(crashes.isEmpty());

        details.findViewById(R.id.audioButton).performClick();
        // The private mediaPlayer field is set by the audio click, so it is read only after the
        // click.
        MediaPlayer player = ReflectionHelpers.getField(details, "mediaPlayer");
        idleUntil(player::isPlaying);
        page.pause().stop().destroy();
        // END is the state a released player reaches, so tearing down the page must release the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Opens a work of student 1001 with the arguments OtoStudentPaintsFragment.jump passes. */
    private WorkDetailsActivity open(String id, String workUrl, String audioUrl, String frameUrl, String backgroundUrl, boolean approved) {
        return controller(id, workUrl, audioUrl, frameUrl, backgroundUrl, approved).get();
    }

    private ActivityController<WorkDetailsActivity> controller(String id, String workUrl, String audioUrl, String frameUrl,
                                                               String backgroundUrl, boolean approved) {
        JsonObject work = server.store.find("works", "id", id);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id, URLs, remark, creation time, template name and approved flag vary between
        // tests. The work URL fills two slots, approved fills two more, and its negation fills a
        // third.
        WorkDetailsActivity.startActivity(host, workUrl, audioUrl, work.get("remark").getAsString(), false, "王小明", 8,
                work.get("createTime").getAsLong(), "", id, workUrl, "", frameUrl, false, backgroundUrl, 0, false,
                "#FFFFFF", false, approved, approved, true, !approved, false, work.get("courseTemplateName").getAsString());
        return Robolectric.buildActivity(WorkDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private String url(String file) {
        // Store paths are relative, so the base URL is prefixed to make them fetchable.
        return server.store.baseUrl + file;
    }

    private static boolean shows(Activity screen, int id) {
        ImageView image = screen.findViewById(id);
        // A view counts as shown only when it is visible and its drawable has been set.
        return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
    }

    private static View sheetButton(WorkDetailsActivity details, int id) {
        idleUntil(() -> {
            DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ShareBottomFragment");
            return sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing();
        });
        DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ShareBottomFragment");
        // Unlike the video screen's helper, this one does not check that the button was found.
        return sheet.getDialog().findViewById(id);
    }
}
