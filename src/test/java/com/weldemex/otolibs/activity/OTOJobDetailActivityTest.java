/*
 * Starts OTOJobDetailActivity through its static starter from a plain activity, takes the intent
 * that was started and builds the screen from it. The test checks the description text, then waits
 * until the server has served the picture and it is shown as a downloaded bitmap. downloaded is
 * shared with the practice-picture test.
 */
package com.weldemex.otolibs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A homework picture with its description (OTOJobDetailActivity.startPaintDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class OTOJobDetailActivityTest {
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
    public void theHomeworkPictureIsShownWithItsDescription() {
        Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL points at the server's files path, so the fetch shows up in server.handled as
        // "/files/work2.png".
        OTOJobDetailActivity.startPaintDetailActivity(lessons, server.store.baseUrl + "files/work2.png", "用三种蓝色画出大海");
        Intent opened = shadowOf(lessons).getNextStartedActivity();
        OTOJobDetailActivity job = Robolectric.buildActivity(OTOJobDetailActivity.class, opened).setup().get();

        assertEquals("用三种蓝色画出大海", ((TextView) job.findViewById(R.id.tv_description)).getText().toString());
        ImageView picture = job.findViewById(R.id.iv_photo);
        idleUntil(() -> server.handled.contains("/files/work2.png") && downloaded(picture));
    }

    /** The picture shows a bitmap that came over the network, not the placeholder resource. */
    static boolean downloaded(ImageView picture) {
        // Robolectric records the resource id a drawable was made from. -1 means it did not come
        // from a resource, so a placeholder drawable fails this check even though it is a
        // BitmapDrawable.
        return picture.getDrawable() instanceof BitmapDrawable && shadowOf(picture.getDrawable()).getCreatedFromResId() == -1;
    }
}
