/*
 * Tests the video show list screen as student 1001, opened from two places. The home feed's show
 * lists only approved, public, recommended videos. The student's own video wall lists all of that
 * student's videos, newest first. setUp adds a newer waiting copy of video 4001 so the two lists
 * differ: the copy must come first on the wall and must not appear in the show.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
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

@RunWith(RobolectricTestRunner.class)
public class VideoShowDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
        // A newer video of the student's that still waits for review.
        JsonObject waiting = server.store.find("videoWorks", "id", "4001").deepCopy();
        waiting.remove("id");
        waiting.addProperty("status", "Wait");
        waiting.addProperty("courseTemplateName", "秋天的树叶");
        // 60_000 ms puts the copy one minute after 4001, so newest-first ordering places it ahead.
        waiting.addProperty("createTime", waiting.get("createTime").getAsLong() + 60_000);
        server.store.insert("videoWorks", waiting);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theVideoShowListsApprovedVideosAndMyWallAllOfMine() {
        // The home feed's video show (StudentHomeFragment2) lists the public, recommended, approved videos.
        RecyclerView show = open("VideoShow");
        idleUntil(() -> show.findViewHolderForAdapterPosition(0) != null);
        // Only one item is listed: the waiting copy is filtered out, which leaves 4001 alone.
        assertEquals(1, show.getAdapter().getItemCount());
        assertEquals("王小明", title(show, 0));

        // My works' video tab (StudentVideoWorkAdapter) opens the wall of all my videos, newest first.
        RecyclerView wall = open("WorkVideoWall");
        // The adapter may still be null until the wall's data arrives, so it is checked before its
        // count.
        idleUntil(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() == 2
                && wall.findViewHolderForAdapterPosition(0) != null);
        // Position 0 shows the copy's template name, which proves the wall is ordered newest
        // first.
        assertEquals("秋天的树叶", title(wall, 0));
        assertEquals(android.view.View.VISIBLE, wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.modifyVideo).getVisibility());
    }

    private static RecyclerView open(String from) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This call only records a start intent on host, and from selects which list the screen
        // shows. The next lines build the activity from that intent.
        VideoShowDetailActivity.jumpToShowDetail(host, from, 0, 0, null, null);
        VideoShowDetailActivity screen = Robolectric.buildActivity(VideoShowDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return screen.findViewById(R.id.recyclerView);
    }

    private static String title(RecyclerView list, int position) {
        // This reads a laid-out holder, so callers must wait until the position is on screen, or
        // the lookup returns null and throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.videoTitle)).getText().toString();
    }
}
