/*
 * Checks the student's works list through WorkListActivity for student 1001. The first fragment in
 * that activity is OtoStudentPaintsFragment. Each test first adds older copies of a seeded work so
 * the list spans two pages, then pages to the end with load-more. Next it likes the first item and
 * reloads to see the like come back from the server, and finally taps through to the detail or
 * wall screen. The pictures test checks the count of liked rows in the store. The videos test also
 * checks that a second like is refused with a toast and leaves the store unchanged.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.VideoShowDetailActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.activity.workdetails.WorkListActivity;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The works list as the account tab opens it (SAccountFragment: "my works" → WorkListActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class OtoStudentPaintsFragmentTest {
    /**
     * The count of this path tells the reload caused by the tab click apart from the first load.
     */
    private static final String VIDEOS = "/msjserver/studentWork/findStudentVideoWork";
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        CommApp.getApp().setURole("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myPicturesPageInOpenAndALikeIsCounted() {
        addOlderCopies("works", "3002", 21); // 24 works of student 1001: pages of 20 and 4
        WorkListActivity list = open();
        RecyclerView pictures = list.findViewById(R.id.rec_content);
        // The first page holds 20 pictures, and position 0 must be bound before its title is read.
        idleUntil(() -> pictures.getAdapter().getItemCount() == 20 && pictures.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder newest = pictures.findViewHolderForAdapterPosition(0);
        assertEquals("小小宇航员", ((TextView) newest.itemView.findViewById(R.id.studentName)).getText().toString());

        SmartRefreshLayout smart = list.findViewById(R.id.smart_refresh);
        smart.autoLoadMore();
        // The state must be back to None as well, so the load has fully finished before the like
        // is tapped.
        idleUntil(() -> pictures.getAdapter().getItemCount() == 24 && smart.getState() == RefreshState.None);

        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeRoot).performClick();
        // The like counts as stored once the likes table holds exactly one row.
        idleUntil(() -> server.store.rows("likes").size() == 1);
        assertEquals("5031", server.store.rows("likes").get(0).get("workId").getAsString());
        // The bean shown now is kept, so the wait below can tell when the refresh has replaced it.
        StudentPaintBean shown = paints(list).adapter.getData().get(0);
        smart.autoRefresh();
        // The wait compares object identity: a different bean at index 0 means the refresh
        // delivered new data from the server.
        idleUntil(() -> paints(list).adapter.getData().get(0) != shown);
        StudentPaintBean reloaded = paints(list).adapter.getData().get(0);
        assertEquals(1, reloaded.getLikeNum());
        assertTrue(reloaded.isLike());

        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dealWithRoot).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5031", details.getStringExtra("WorkId"));
        // The frame URL is the server's base URL with the file path added to it.
        assertEquals(server.store.baseUrl + "files/frame2_h.png", details.getStringExtra("PictureFrameUrl"));
    }

    @Test
    public void myVideosPageInOpenTheWallAndALikeCountsOnce() {
        addOlderCopies("videoWorks", "4001", 10); // 11 videos of student 1001: pages of 10 and 1
        WorkListActivity list = open();
        SmartRefreshLayout smart = list.findViewById(R.id.smart_refresh);
        list.findViewById(R.id.videoWork).performClick(); // the tab reloads its list
        RecyclerView videos = list.findViewById(R.id.videoRecycler);
        // Two handled video requests, the first load and the reload from the tab click, plus an
        // idle layout and a bound row 0, mean that the first page of 10 is the reloaded one.
        idleUntil(() -> server.handled.stream().filter(VIDEOS::equals).count() == 2 && smart.getState() == RefreshState.None
                && videos.getAdapter() != null && videos.getAdapter().getItemCount() == 10 && videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals("我的家人", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lessonName)).getText().toString());
        smart.autoLoadMore();
        // Load-more brings the 11th video, and the layout returns to None when it is done.
        idleUntil(() -> videos.getAdapter().getItemCount() == 11 && smart.getState() == RefreshState.None);

        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeRoot).performClick();
        // The row's count text is read until it shows 1, which marks the like as applied.
        idleUntil(() -> "1".equals(((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeCount)).getText().toString()));
        assertEquals("4001", server.store.rows("likes").get(0).get("workVideoId").getAsString());

        // Reloaded from the stand-in, the video is liked: a second like is turned away.
        Object shown = paints(list).videoWorkAdapter.getList().get(0);
        // Clicking the tab again reloads the videos from the server.
        list.findViewById(R.id.videoWork).performClick();
        // A different object at index 0 means the reload has arrived, and row 0 must be bound
        // before it is tapped again.
        idleUntil(() -> paints(list).videoWorkAdapter.getList().get(0) != shown && videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, paints(list).videoWorkAdapter.getList().get(0).getLikesVideoNum());
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeRoot).performClick();
        // The refusal toast appears on the click itself, and the store still holds one like.
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.rows("likes").size());

        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root).performClick();
        // There is no wait here: the wall screen starts on the click itself.
        Intent wall = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoShowDetailActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("WorkVideoWall", wall.getBundleExtra("VideoShowDetailExtra").getString("FromType"));
    }

    private static WorkListActivity open() {
        return Robolectric.buildActivity(WorkListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkListActivity.class)).setup().get();
    }

    private static OtoStudentPaintsFragment paints(WorkListActivity list) {
        // The works fragment is taken as the first fragment in the activity's manager.
        return (OtoStudentPaintsFragment) list.getSupportFragmentManager().getFragments().get(0);
    }

    /** Adds copies of a row of student 1001, each older than every seeded one. */
    private void addOlderCopies(String table, String id, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject copy = server.store.find(table, "id", id).deepCopy();
            copy.remove("id");
            // The createTime values count up from 1,000,000 by the loop index, so 21 copies get
            // 1,000,000 to 1,000,020.
            copy.addProperty("createTime", 1_000_000L + i);
            server.store.insert(table, copy);
        }
    }
}
