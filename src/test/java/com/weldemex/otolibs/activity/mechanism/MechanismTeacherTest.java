/*
 * Drives MechanismTeacherActivity as seeded teacher 1004, with a StandInServer started fresh for
 * each test. The tests cover the upcoming and finished lesson lists, the to-do list of handed-in
 * works with its tab badge, and the remark screen's length check and submission. They also check
 * that a submitted remark is then seen by student 1003. One test holds the server's store lock so
 * that two loads stay open and land together. Another checks that a remark on a work not handed in
 * is refused. A test may replace controller and screen, so tearDown destroys whichever activity is
 * current.
 */
package com.weldemex.otolibs.activity.mechanism;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.mechanism.remark.MechanismSubmitRemarkActivity;
import com.weldemex.otolibs.activity.mechanism.remark.MechanismViewRemarkActivity;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismDealWithFragment;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismTeacherActivity;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismTeacherCourseListFragment;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismTeacherFinishFragment;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismTeacherFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.list;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.page;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.row;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The institution teacher's screen, opened as the teacher's account tab opens it (TAccountFragment). */
@RunWith(RobolectricTestRunner.class)
public class MechanismTeacherTest {
    private StandInServer server;
    private ActivityController<MechanismTeacherActivity> controller;
    private MechanismTeacherActivity screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        MechanismScreens.logIn(server, "1004", "Teacher");
        controller = Robolectric.buildActivity(MechanismTeacherActivity.class,
                new Intent(CommApp.getApp(), MechanismTeacherActivity.class)).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void upcomingAndFinishedListsShowTheTeachersLessons() {
        RecyclerView upcoming = list(page(screen, MechanismTeacherCourseListFragment.class), R.id.rec_content);
        RecyclerView finished = list(page(screen, MechanismTeacherFinishFragment.class), R.id.rec_content);
        // The teacher's lists hold 3 and 5 rows. The expected tables repeat lesson names because
        // separate rows share a name, so only the exact counts tell them apart.
        idleUntil(() -> upcoming.getAdapter().getItemCount() == 3 && finished.getAdapter().getItemCount() == 5);

        String[][] soon = {{"会飞的鱼", "进行中"}, {"春天的花园", "未开始"}, {"春天的花园", "未开始"}};
        for (int i = 0; i < soon.length; i++) {
            assertEquals(soon[i][0], text(row(upcoming, i), R.id.lessonName));
            assertEquals(soon[i][1], text(row(upcoming, i), R.id.lessonStatue));
        }
        String[][] past = {{"我的小房子", "已完成"}, {"彩虹桥", "已完成"}, {"彩虹桥", "已完成"}, {"下雨天", "已完成"},
                {"大象的鼻子", "学生缺课"}};
        for (int i = 0; i < past.length; i++) {
            assertEquals(past[i][0], text(row(finished, i), R.id.lessonName));
            assertEquals(past[i][1], text(row(finished, i), R.id.lessonStatue));
        }
    }

    @Test
    public void aRemarkLeavesTheToDoListAndShowsToTheStudent() {
        // Tab 2 is the to-do tab; its custom view holds the dealCount badge.
        TabLayout tabs = page(screen, MechanismTeacherFragment.class).getView().findViewById(R.id.customTabLayout);
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.dealCount);
        RecyclerView todo = list(page(screen, MechanismDealWithFragment.class), R.id.recycler);
        // The badge is filled after the load, so the test waits for it to become visible as well
        // as for the rows.
        idleUntil(() -> todo.getAdapter().getItemCount() == 2 && badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        assertEquals("陈小乐", text(row(todo, 0), R.id.studentName));
        assertEquals("张小雨", text(row(todo, 1), R.id.studentName));

        row(todo, 1).findViewById(R.id.dealWithRoot).performClick();
        // The remark screen is started for a result, and the test later feeds that result back to
        // the activity.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MechanismSubmitRemarkActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity remarking = Robolectric.buildActivity(MechanismSubmitRemarkActivity.class, opened.intent).setup().get();
        assertEquals(View.GONE, remarking.findViewById(R.id.containAudio).getVisibility());
        EditText box = remarking.findViewById(R.id.editSubmit);
        box.setText("画得很好");
        // A 4-character remark is refused with a toast and the screen stays open; the 28-character
        // text that follows passes the check.
        remarking.findViewById(R.id.textFunction).performClick();
        assertEquals("评论必须在20字以上", ShadowToast.getTextOfLatestToast());
        String words = "彩虹的颜色排列得很准确，桥的弧线也画得很流畅，继续保持！";
        box.setText(words);
        remarking.findViewById(R.id.textFunction).performClick();
        idleUntil(remarking::isFinishing);
        assertEquals("提交评价成功!", ShadowToast.getTextOfLatestToast());
        JsonObject work = server.store.find("orgWorks", "id", "10202");
        // After the remark, the work's type changes from handed in to SubmitJob.
        assertEquals("SubmitJob", work.get("stuWorkType").getAsString());

        // Delivers RESULT_OK as the remark screen's return would; the test relies on this to make
        // the to-do list and badge go from 2 to 1.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idleUntil(() -> todo.getAdapter().getItemCount() == 1 && "1".equals(badge.getText().toString()));
        assertEquals("陈小乐", text(row(todo, 0), R.id.studentName));

        // Switching the token to student 1003 means the remark is read with the student's login.
        MechanismScreens.logIn(server, "1003", "Student");
        Activity viewing = Robolectric.buildActivity(MechanismViewRemarkActivity.class,
                new Intent(CommApp.getApp(), MechanismViewRemarkActivity.class)
                        .putExtra("CourseId", "10104").putExtra("WorkId", "10202")).setup().get();
        idleUntil(() -> viewing.findViewById(R.id.textComment).getVisibility() == View.VISIBLE);
        assertEquals(words, text(viewing.getWindow().getDecorView(), R.id.textComment));
    }

    /** On a slow line the to-do page's own first request and the refresh of its tab are both still open. */
    @Test
    public void onASlowLineTheToDoListStillHoldsEachWorkOnce() {
        // Destroys the activity built in setUp, so a new one can be built while the lock is held.
        controller.pause().stop().destroy();
        synchronized (server.store) { // the stand-in answers nothing while its store is held
            controller = Robolectric.buildActivity(MechanismTeacherActivity.class,
                    new Intent(CommApp.getApp(), MechanismTeacherActivity.class)).setup();
            screen = controller.get();
            ViewPager pager = page(screen, MechanismTeacherFragment.class).getView().findViewById(R.id.viewPager);
            pager.setCurrentItem(2);
            // While the lock is held, both the page's first load and the refresh triggered by
            // setCurrentItem(2) stay unanswered; once it is released, both answer and the second
            // wait lets them land.
            waitFor(1500);
        }
        RecyclerView todo = list(page(screen, MechanismDealWithFragment.class), R.id.recycler);
        waitFor(1500);
        // Two works, not four: each work appears once even though two loads delivered it.
        assertEquals(2, todo.getAdapter().getItemCount());
    }

    @Test
    public void aRemarkOnAWorkNotHandedInIsRefused() {
        // The extras mark an institution evaluation of work 10201, which is still stored as not
        // handed in.
        Activity remarking = Robolectric.buildActivity(MechanismSubmitRemarkActivity.class,
                new Intent(CommApp.getApp(), MechanismSubmitRemarkActivity.class).putExtra("StudentWorkId", "10201")
                        .putExtra("EvaluationStatue", true).putExtra("MechanismStatue", true)).setup().get();
        ((EditText) remarking.findViewById(R.id.editSubmit)).setText("房子的门窗画得很仔细，屋顶的颜色也选得很好看！");
        remarking.findViewById(R.id.textFunction).performClick();

        // The server refuses the remark: a failure toast shows, the screen stays open and the
        // stored type is unchanged.
        idleUntil(() -> "提交失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remarking.isFinishing());
        assertEquals("UnSubmitJob", server.store.find("orgWorks", "id", "10201").get("stuWorkType").getAsString());
    }
}
