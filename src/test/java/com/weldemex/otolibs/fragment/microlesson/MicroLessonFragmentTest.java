/*
 * Runs MicroLessonFragment in a plain FragmentActivity against a server started fresh for each
 * test, and checks the tag row, the lesson grid and load-more paging. The test waits for the tags
 * and the first grid page, then clicks one tag and then another to switch the grid. After that it
 * pulls up to load more until the server has no more rows to send. The texts helper binds every
 * adapter position into a new view holder, so it reads every item, including those not laid out on
 * screen.
 */
package com.weldemex.otolibs.fragment.microlesson;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MicroLessonFragmentTest {
    /**
     * The request path is counted in server.handled, because a load-more that returns nothing adds
     * no rows, so the item count alone cannot show that the request was made.
     */
    private static final String SEARCH = "/msjserver/microCourse/search";
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, and tearDown stops it, so recorded requests and store
        // changes do not carry over between tests.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTagShowsItsLessonsAndLoadMoreAppendsUntilTheEnd() {
        // The micro tab of StudentIndexActivity: the fragment added to its activity's content.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MicroLessonFragment micro = new MicroLessonFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, micro).commitNow();
        RecyclerView tags = micro.getView().findViewById(R.id.tagRecycler);
        RecyclerView grid = micro.getView().findViewById(R.id.microLessonRecycler);
        SmartRefreshLayout refresh = micro.getView().findViewById(R.id.smartRefresh);

        // Position 1 needs a bound holder because it is clicked later, and the grid must hold its
        // first page of 10 before the tag labels are compared.
        idleUntil(() -> tags.getAdapter() != null && tags.findViewHolderForAdapterPosition(1) != null
                && grid.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("全部", "创意画", "国画", "素描"), texts(tags, R.id.microTag));

        // Clicking position 2, the third tag, should narrow the grid to that tag's 3 lessons.
        tags.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.microTag).performClick();
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("水墨小鸡", "荷花", "水墨竹子"), texts(grid, R.id.videoTitle));

        // Going back to position 1 should restore the 10-row grid, and that is the list load-more
        // then extends.
        tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.microTag).performClick();
        idleUntil(() -> grid.getAdapter().getItemCount() == 10);
        // A pull-up as the user makes it, once the layout takes one.
        idleUntil(refresh::autoLoadMore);
        // One more row arrives, which makes 11, so the last item sits at index 10.
        idleUntil(() -> grid.getAdapter().getItemCount() == 11);
        assertEquals("雨中的小伞", texts(grid, R.id.videoTitle).get(10));

        // The search count is taken before the final pull, so the next wait can tell a new request
        // apart from the earlier ones.
        int searches = Collections.frequency(server.handled, SEARCH);
        idleUntil(refresh::autoLoadMore);
        // The wait ends only when a new search has been handled and the layout is back to None,
        // which means the empty load has fully finished.
        idleUntil(() -> Collections.frequency(server.handled, SEARCH) > searches && refresh.getState() == RefreshState.None);
        // After that empty page the layout refuses any further load-more, and the grid stays at
        // 11.
        assertFalse(refresh.autoLoadMore());
        assertEquals(11, grid.getAdapter().getItemCount());
    }

    /** The text each item of the list shows, bound by the list's own adapter. */
    private static List<String> texts(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is created with the item's own view type, so an adapter with several
            // layouts binds each position to the layout it expects.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
