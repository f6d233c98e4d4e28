/*
 * Opens ViewRemarkActivity for course 2003 as seeded teacher 1002 against a StandInServer started
 * fresh for each test. It checks that the remark stored on work 3001 is shown and that the
 * voice-clip layout is visible. setUp puts the token and role on CommApp before the activity is
 * built, and tearDown stops the server after each test.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** The teacher's remark on a finished lesson's work, opened from the finished list. */
@RunWith(RobolectricTestRunner.class)
public class ViewRemarkActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The token is issued by the server's own store for seeded user 1002, so the screen's
        // requests are answered as that user.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRemarkOfTheLessonsWorkIsShownWithItsVoiceClip() {
        String clip = server.store.baseUrl + "files/remark1.wav";
        // Registers the clip's URL with ShadowMediaPlayer as 100 ms long, so a MediaPlayer given
        // this source has media info to prepare from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(100, 0));

        // TeacherFinishListFragment, "查看评价"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewRemarkActivity.class);
        intent.putExtra("CourseId", "2003");
        ViewRemarkActivity screen = Robolectric.buildActivity(ViewRemarkActivity.class, intent).setup().get();

        TextView text = screen.findViewById(R.id.textComment);
        // The remark arrives through an asynchronous request, so the test idles until the text
        // view turns visible before reading it.
        idleUntil(() -> text.getVisibility() == View.VISIBLE);
        // The expected text is read from the store, not written as a literal, so the assertion
        // follows the seeded data.
        assertEquals(server.store.find("works", "id", "3001").get("remark").getAsString(), text.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voiceCommentLayout).getVisibility());
    }
}
