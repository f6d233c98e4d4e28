/*
 * Drives the lesson video screen end to end under Robolectric against a local test server. One
 * test enters from the micro-lesson tab and checks the play count, the autoplaying player, the ad
 * link and the share sheet. The other enters the way the home feed does, with four lessons handed
 * over, and checks that the pager fills to ten and that an in-app ad target opens the search
 * screen. Each test gets a fresh server from setUp and stops it in tearDown. Both rely on the WIFI
 * network set in setUp, so playback begins without a prompt.
 */
package com.weldemex.otolibs.activity.microdetail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.search.SearchActivity;
import com.weldemex.otolibs.fragment.microlesson.MicroLessonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.StandInServer;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * A fresh server for each test. Its store holds the rows the screens read and write, so a test
     * can change them before launching a screen and inspect them afterwards.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // On WIFI, neither the screen nor the player asks before playing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is installed before any activity is built. The arguments describe a connected,
        // available WIFI network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // This is paired with startServer in setUp, so no server outlives its test.
        server.stop();
    }

    @Test
    public void aLessonPlaysIsCountedAndItsAdAndShareWork() {
        // The micro tab opens the lesson the user taps.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MicroLessonFragment micro = new MicroLessonFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, micro).commitNow();
        RecyclerView grid = micro.getView().findViewById(R.id.microLessonRecycler);
        // This waits until the lesson list has loaded from the server and laid out at least two
        // rows. The row at position 1 is the lesson the later lookups expect to be id 6102.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        // getNextStartedActivity consumes the intent the tap recorded. It becomes the launch
        // intent of the detail screen, so the screen starts exactly as the tab would start it.
        Intent open = shadowOf(host).getNextStartedActivity();

        // The count is read before the detail screen is built, because building it is what
        // triggers the play report. A read taken afterwards could already include the increment.
        int plays = server.store.find("microCourses", "id", "6102").get("playCount").getAsInt();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        RecyclerView pages = detail.findViewById(R.id.recyclerView);
        // The wait ends only when the stored count equals the earlier value plus one. For example,
        // 12 before must become 13, which shows that opening the screen reports one play.
        idleUntil(() -> server.store.find("microCourses", "id", "6102").get("playCount").getAsInt() == plays + 1);
        VideoDetailAdapter.DetailHolder first = (VideoDetailAdapter.DetailHolder) pages.findViewHolderForAdapterPosition(0);
        assertEquals("秋天的树叶", ((TextView) first.itemView.findViewById(R.id.videoTitle)).getText().toString());
        // The expected URL joins the store's base URL with the lesson's file path.
        assertEquals(server.store.baseUrl + "files/lesson1.mp4", first.jzVideo.getCurrentUrl());
        // The first page's player must be the one JzvdMgr holds as current, which means playback
        // started by itself. The PREPARING state shows it has begun but has not yet loaded the
        // media.
        assertSame(first.jzVideo, JzvdMgr.getCurrentJzvd());
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, first.jzVideo.currentState);

        // The ad opens its target page once the ad has come.
        idleUntil(() -> {
            // The ad may not have arrived when polling starts, so the click is repeated on every
            // poll until a started activity appears. peekNextStartedActivity checks without
            // consuming, which leaves the intent for getNextStartedActivity below.
            pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adImage).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        Intent ad = shadowOf(detail).getNextStartedActivity();
        // The ad's web target opens WebActivity, with the ad row's URL passed under KEY_URL.
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://m.example/activity/summer-class", ad.getStringExtra(WebActivity.KEY_URL));

        // Share opens a bottom sheet fragment that is added asynchronously. The wait therefore
        // checks both the fragment and its dialog before touching a button.
        first.itemView.findViewById(R.id.shareIcon).performClick();
        idleUntil(() -> sheet(detail) != null && sheet(detail).getDialog() != null);
        sheet(detail).getDialog().findViewById(com.weldemex.commenlib.R.id.shareFriend).performClick();
        // No sharing app is installed under Robolectric, so the friend option ends in the
        // not-installed toast instead of a share.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheHomeFeedThePagerGoesOnAndAnAppAdOpensItsScreen() {
        // This rewrites the first ad's target in the store before the screen loads, turning it
        // into an in-app link with type app and value search. The first test covers the web branch
        // and this one covers the in-app branch.
        JsonObject target = server.store.rows("microCourseAds").get(0).getAsJsonObject("target");
        target.addProperty("type", "app");
        target.addProperty("value", "search");
        // The home feed hands over its first 4 lessons (StudentHomeFragment2.onVideoClick).
        ArrayList<String> urls = new ArrayList<>(), titles = new ArrayList<>(), ids = new ArrayList<>(), covers = new ArrayList<>();
        // This builds four parallel lists in the same lesson order. urls and covers get the base
        // URL prefixed, while titles and ids stay as stored.
        for (JsonObject lesson : server.store.rows("microCourses").subList(0, 4)) {
            urls.add(server.store.baseUrl + lesson.get("courseUrl").getAsString());
            titles.add(lesson.get("courseName").getAsString());
            ids.add(lesson.get("id").getAsString());
            covers.add(server.store.baseUrl + lesson.get("imgUrl").getAsString());
        }
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This call only records a start intent on home. The next line turns that intent into the
        // activity under test.
        VideoDetailActivity.jumpToVideoDetailActivity(home, urls, titles, ids, covers, 4);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pages = detail.findViewById(R.id.recyclerView);

        // The rest of the first page of 10 follows the 4 it was given.
        idleUntil(() -> pages.getAdapter().getItemCount() == 10);
        // This uses the same retry-until-started pattern as the first test, because the ad loads
        // asynchronously.
        idleUntil(() -> {
            pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adImage).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        // With the target type set to app and the value set to search, the ad opens SearchActivity
        // instead of WebActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The share sheet is looked up by its class's simple name as tag. The result is null until the
     * sheet has been added, and the callers' waits rely on that.
     */
    private static ShareBottomFragment sheet(VideoDetailActivity detail) {
        return (ShareBottomFragment) detail.getSupportFragmentManager().findFragmentByTag(ShareBottomFragment.class.getSimpleName());
    }
}
