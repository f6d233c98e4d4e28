/*
 * Checks the teacher's review sheet on a student's video work, once passing it and once refusing
 * it. Before any screen is built, setUp issues a token for user 1002 and sets the role to Teacher.
 * For each case, waitingVideo inserts a new waiting work, and open starts VideoWorkDetailActivity
 * with the extras its jump helper builds. review then shows ReviewVideoBottomFragment over that
 * screen with the work's id. Passing leaves the screen open and marks both the work and its course
 * Adopt. Refusing finishes the screen on the click and marks the work Refuse.
 */
package com.weldemex.otolibs.fragment.reviewvideo;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.single.VideoWorkDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review sheet is started by nothing in the sources; here the lesson's teacher opens it over
 * the video work it reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewVideoBottomFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The token and role are set before anything starts, so every request the screen and sheet
        // make goes out as teacher 1002.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTeacherPassesOneVideoAndRefusesAnother() {
        JsonObject first = waitingVideo("2005");
        VideoWorkDetailActivity video = open(first);
        ReviewVideoBottomFragment sheet = review(video, first);
        sheet.getDialog().findViewById(R.id.reviewPass).performClick();
        // The stored results are checked only after the sheet has been removed.
        idleUntil(() -> !sheet.isAdded());
        // This reads the object that insert returned, so the check relies on the store updating
        // that same object when the work is passed.
        assertEquals("Adopt", first.get("status").getAsString());
        assertEquals("Adopt", server.store.find("courses", "id", "2005").get("videoStatus").getAsString());
        // Passing keeps the detail screen running.
        assertFalse(video.isFinishing());

        JsonObject second = waitingVideo("2004");
        VideoWorkDetailActivity other = open(second);
        ReviewVideoBottomFragment refusal = review(other, second);
        refusal.getDialog().findViewById(R.id.reviewFailed).performClick();
        // This is asserted before any idling: refusing finishes the screen on the click itself,
        // without waiting for the server.
        assertTrue(other.isFinishing());
        idleUntil(() -> !refusal.isAdded());
        assertEquals("Refuse", second.get("status").getAsString());
    }

    /** A video of lesson courseId by student 1001, waiting for review. */
    private JsonObject waitingVideo(String courseId) {
        // A deep copy of seeded work 4001 keeps the student and file fields. Its id is removed so
        // that insert gives the new row an id of its own.
        JsonObject video = server.store.find("videoWorks", "id", "4001").deepCopy();
        video.remove("id");
        video.addProperty("courseId", courseId);
        video.addProperty("status", "Wait");
        return server.store.insert("videoWorks", video);
    }

    private VideoWorkDetailActivity open(JsonObject v) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // jump is called from a bare activity, and the intent it starts is used to build the real
        // screen, so the detail screen gets exactly the extras jump puts in.
        VideoWorkDetailActivity.jump(host, v.get("courseId").getAsString(), v.get("id").getAsString(),
                server.store.out(v.get("workVideoUrl")).getAsString(), "Wait", v.get("courseTemplateName").getAsString(),
                v.get("studentName").getAsString());
        return Robolectric.buildActivity(VideoWorkDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ReviewVideoBottomFragment review(VideoWorkDetailActivity screen, JsonObject v) {
        ReviewVideoBottomFragment sheet = new ReviewVideoBottomFragment();
        Bundle args = new Bundle();
        // The sheet receives only the work id, under the key "WorkId".
        args.putString("WorkId", v.get("id").getAsString());
        sheet.setArguments(args);
        sheet.show(screen.getSupportFragmentManager(), "ReviewVideoBottomFragment");
        // show commits asynchronously, so the test waits for the dialog to exist and be showing
        // before looking up its buttons.
        idleUntil(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        return sheet;
    }
}
