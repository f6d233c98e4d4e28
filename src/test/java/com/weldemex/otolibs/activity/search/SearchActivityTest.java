/*
 * Tests the lesson search screen against a local server, without any login. Typed text and a
 * tapped tag each fill the result grid with their lessons, and a blank query is refused with a
 * toast without reaching the server. start opens the screen and waits for its three tags. titles
 * binds every adapter position off-screen, so it reads all results and not only the laid-out ones.
 */
package com.weldemex.otolibs.activity.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.widget.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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
    public void typedTextAndATagEachFindTheirLessons() {
        SearchActivity search = start();
        EditText field = search.findViewById(R.id.searchEdit);
        RecyclerView grid = search.findViewById(R.id.searchRecycler);
        TagFlowLayout tags = search.findViewById(R.id.tagClassify);

        field.setText("水墨");
        // IME_ACTION_SEARCH simulates the keyboard's search key, which is what submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // The expected list is ordered, so the grid must keep the server's result order.
        assertEquals(Arrays.asList("水墨小鸡", "水墨竹子"), titles(grid));

        // Back to the tags, then the tag 素描.
        search.findViewById(R.id.cancelButton).performClick();
        // The third tag is checked by its text before the tap. If the tag order changes, the test
        // fails here instead of at the result check.
        assertEquals("素描", ((TextView) tags.getChildAt(2).findViewById(R.id.txt_name)).getText().toString());
        tags.getChildAt(2).performClick();
        // The count alone stays above zero between the two searches, so the wait is for the
        // earlier results to be replaced.
        idleUntil(() -> !titles(grid).contains("水墨小鸡"));
        assertEquals(Arrays.asList("素描苹果", "光影的立方体"), titles(grid));
        // Tapping a tag also writes the tag's text into the search field.
        assertEquals("素描", field.getText().toString());
    }

    @Test
    public void aBlankSearchIsRefused() {
        SearchActivity search = start();
        EditText field = search.findViewById(R.id.searchEdit);
        // A query of spaces only counts as blank.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The refusal is immediate, so no wait is needed before reading the toast.
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());

        // Only the next, real search reaches the server.
        RecyclerView grid = search.findViewById(R.id.searchRecycler);
        field.setText("荷花");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // server.handled records each request path. Exactly one search request shows that the
        // blank query sent nothing.
        assertEquals(1, Collections.frequency(server.handled, "/msjserver/microCourse/search"));
    }

    /** Opened as the home screen's search box opens it; waits for the tags. */
    private static SearchActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TagFlowLayout tags = search.findViewById(R.id.tagClassify);
        // The tags load from the server, and three is the count the seeded store gives.
        idleUntil(() -> tags.getChildCount() == 3);
        return search;
    }

    private static List<String> titles(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created and bound for each position directly through the adapter, so
            // rows beyond the visible area are read too. These holders are never attached to the
            // grid.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.videoTitle)).getText().toString());
        }
        return titles;
    }
}
