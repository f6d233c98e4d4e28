/*
 * The teacher changes course 2002's courseware by choosing a system, a stage and a lesson from
 * three pop-up lists. Each list opens only after the one before it has a choice. open launches the
 * screen the way the course list does. menu waits for the latest pop-up to show with rows, choices
 * reads their names, and pick clicks one and checks that the pop-up closed. The second test checks
 * the refusal toasts and that no update request reaches the server.
 */
package com.weldemex.otolibs.activity.courseware;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's change of a lesson's courseware ("更换课件" in the course list). */
@RunWith(RobolectricTestRunner.class)
public class TeacherWareChangeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1002")));
        CommApp.getApp().setURole("Teacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLessonChosenThroughTheThreeListsBecomesTheLessonsCourseware() {
        TeacherWareChangeActivity screen = open();
        screen.findViewById(R.id.relyTx).performClick();
        // Each list starts with a prompt row, followed by the options the server gives for the
        // choice made before it.
        assertEquals(Arrays.asList("请选择", "启蒙体系", "进阶体系"), choices());
        pick("启蒙体系");
        screen.findViewById(R.id.relyJd).performClick();
        assertEquals(Arrays.asList("请选择", "启蒙试听"), choices());
        pick("启蒙试听");
        screen.findViewById(R.id.relyKc).performClick();
        assertEquals(Arrays.asList("请选择", "小鱼游游", "彩色气球"), choices());
        pick("小鱼游游");

        RecyclerView wares = screen.findViewById(R.id.recycler_teacher_ware_change);
        // The chosen lesson brings two wares, and they fill the list before submit.
        idleUntil(() -> wares.getChildCount() == 2);
        assertEquals("小鱼游游", ((TextView) screen.findViewById(R.id.tvMenuKc)).getText().toString());
        screen.findViewById(R.id.teacher_ware_change_submit).performClick();

        idleUntil(screen::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        JsonArray chosen = server.store.find("lessonWares", "scheduleCourseId", "2002").getAsJsonArray("wareIds");
        // The stored ware ids keep the order 7004 then 7005.
        assertEquals("[\"7004\",\"7005\"]", chosen.toString());
    }

    @Test
    public void eachListWaitsForTheOneBeforeIt() {
        TeacherWareChangeActivity screen = open();
        screen.findViewById(R.id.relyJd).performClick();
        // Without a system, the stage list is refused; without a stage, the lesson list is
        // refused.
        assertEquals("请先选择体系", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.relyKc).performClick();
        assertEquals("请先选择阶段", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.teacher_ware_change_submit).performClick();
        // Submitting with no wares is refused too. The screen stays open, and the update endpoint
        // is never called.
        assertEquals("请选择课件", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(server.handled.contains("/msjserver/course/courseware/template/ware/update"));
    }

    /** As OTOTeacherCourseListFragment opens it: TeacherWareChangeActivity.forward(context, lesson id). */
    private TeacherWareChangeActivity open() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // forward starts the screen from the plain activity, and the intent it started is built
        // into the screen under test.
        TeacherWareChangeActivity.forward(list, "2002");
        return Robolectric.buildActivity(TeacherWareChangeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The names in the pop-up list that is showing, once it is filled. */
    private static List<String> choices() {
        RecyclerView list = menu();
        List<String> names = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are read, so a longer list would show just
        // its visible part.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return names;
    }

    private static void pick(String name) {
        RecyclerView list = menu();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (name.contentEquals(row.getText())) {
                row.performClick();
                // A pick closes the pop-up, so the next menu call finds only the newer pop-up
                // showing.
                assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
                return;
            }
        }
        // Reached only when no laid-out row has the name.
        throw new AssertionError(name + " is not in the list");
    }

    private static RecyclerView menu() {
        idleUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The pop-up can show before its adapter has rows, so the wait also needs at least one
            // child.
            return popup != null && popup.isShowing()
                    && ((RecyclerView) popup.getContentView().findViewById(R.id.mRecycleviewMenu)).getChildCount() > 0;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.mRecycleviewMenu);
    }
}
