/*
 * Drives MechanismStudentActivity as seeded student 1003 through its upcoming, finished and works
 * tab pages, with a StandInServer started fresh for each test. Each test finds its page with
 * MechanismScreens.page and idles until the list holds the expected count and the last row it
 * needs is laid out. It then reads row texts or taps buttons and checks the Intent started next.
 * Writes are checked twice: once in the server's store and once in the list after it reloads.
 * newTap is called before most taps, because the double-tap guard's last-click time is static and
 * carries over between taps and tests.
 */
package com.weldemex.otolibs.activity.mechanism;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.mechanism.remark.MechanismViewRemarkActivity;
import com.weldemex.otolibs.activity.mechanism.student.MechanismStudentActivity;
import com.weldemex.otolibs.activity.mechanism.student.MechanismStudentCourseListFragment;
import com.weldemex.otolibs.activity.mechanism.student.MechanismStudentFinishListFragment;
import com.weldemex.otolibs.activity.mechanism.student.MechanismStudentPaintsFragment;
import com.weldemex.otolibs.activity.photoframe.PhotoFrameActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.list;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.newTap;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.page;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.row;
import static com.weldemex.otolibs.activity.mechanism.MechanismScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The institution student's screen, opened as the account tab opens it (SAccountFragment). */
@RunWith(RobolectricTestRunner.class)
public class MechanismStudentTest {
    private StandInServer server;
    private ActivityController<MechanismStudentActivity> controller;
    private MechanismStudentActivity screen;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        MechanismScreens.logIn(server, "1003", "Student");
        // Camera, audio and storage permissions are granted before the activity is built; the
        // hand-in test later writes a picture to external storage for the picker to list.
        shadowOf(CommApp.getApp()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MechanismStudentActivity.class,
                new Intent(CommApp.getApp(), MechanismStudentActivity.class)).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed while the server is still running, and the
        // server is stopped only after that.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void upcomingLessonsShowAndOpenTheirLessonPlan() {
        MechanismStudentCourseListFragment upcoming = page(screen, MechanismStudentCourseListFragment.class);
        RecyclerView rows = list(upcoming, R.id.rec_content);
        // Both conditions are needed. row() scrolls, idles the main looper and returns null until
        // the holder exists, so waiting on row 1 keeps the later reads from getting null.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && row(rows, 1) != null);

        // The count label reflects the two lessons the list holds.
        assertEquals("共 2 节", text(upcoming.getView(), R.id.courseCount));
        View now = row(rows, 0);
        assertEquals("会飞的鱼", text(now, R.id.lessonName));
        assertEquals("进行中", text(now, R.id.lessonStatue));
        // The lesson in progress hides its lesson-plan button; only the row of the lesson not yet
        // started has one to tap.
        assertEquals(View.GONE, now.findViewById(R.id.lessonPlan).getVisibility());
        View tomorrow = row(rows, 1);
        assertEquals("春天的花园", text(tomorrow, R.id.lessonName));
        assertEquals("未开始", text(tomorrow, R.id.lessonStatue));
        assertEquals("向日葵班", text(tomorrow, R.id.orgClassName));

        // Resets BaseFragment's static lastClickTime to 0, so this click is not swallowed as a
        // double tap of one made within the last second.
        newTap();
        tomorrow.findViewById(R.id.lessonPlan).performClick();
        // Read straight after performClick, so this test relies on the WebActivity start happening
        // synchronously inside the click.
        Intent plan = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), plan.getComponent().getClassName());
        // The imgUrl parameter carries the lesson's cover file, built on the store's baseUrl.
        assertEquals("http://m.app.example/#/mswapp/courseDetail?imgUrl=" + server.store.baseUrl + "files/cover1.png",
                plan.getStringExtra(WebActivity.KEY_URL));
    }

    @Test
    public void finishedLessonsOfferHomeworkAndShowTheTeachersRemark() {
        MechanismStudentFinishListFragment finished = page(screen, MechanismStudentFinishListFragment.class);
        RecyclerView rows = list(finished, R.id.rec_content);
        // Waiting on row 3 makes sure all four rows can be read in the loop below.
        idleUntil(() -> rows.getAdapter().getItemCount() == 4 && row(rows, 3) != null);

        assertEquals("共 4 节", text(finished.getView(), R.id.courseCount));
        // Each entry holds the lesson name, the status text and the homework button's label; a
        // null label means the button is expected to be hidden, as in the last row.
        String[][] shown = {
                {"我的小房子", "已完成", "提交作业"},
                {"彩虹桥", "已完成", "查看作业"},
                {"下雨天", "已完成", "查看作业"},
                {"大象的鼻子", "学生缺课", null}};
        for (int i = 0; i < shown.length; i++) {
            View lesson = row(rows, i);
            assertEquals(shown[i][0], text(lesson, R.id.lessonName));
            assertEquals(shown[i][1], text(lesson, R.id.lessonStatue));
            View homework = lesson.findViewById(R.id.homework);
            // The homework button is GONE exactly when the table's label is null, and VISIBLE
            // otherwise.
            assertEquals(shown[i][2] == null ? View.GONE : View.VISIBLE, homework.getVisibility());
            if (shown[i][2] != null) {
                assertEquals(shown[i][2], text(lesson, R.id.homework));
            }
            // Only the third row (i == 2) shows viewComments. Rows 1 and 2 carry the same homework
            // label, so the remark button does not follow that label alone.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, lesson.findViewById(R.id.viewComments).getVisibility());
        }

        newTap();
        row(rows, 2).findViewById(R.id.viewComments).performClick();
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent it returns, so it must be kept from the same call that found it.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MechanismViewRemarkActivity.class.getName(), started[0].getComponent().getClassName());

        // The remark screen is built from the intent the list started, so it loads with whatever
        // extras the list row put in.
        Activity remark = Robolectric.buildActivity(MechanismViewRemarkActivity.class, started[0]).setup().get();
        idleUntil(() -> remark.findViewById(R.id.textComment).getVisibility() == View.VISIBLE);
        assertEquals("雨滴的排列很有节奏感，颜色也很干净，下次试着把人物画大一些。", text(remark.getWindow().getDecorView(), R.id.textComment));
        // This remark has no voice clip, so voiceCommentLayout stays GONE, unlike the clip case in
        // ViewRemarkActivityTest.
        assertEquals(View.GONE, remark.findViewById(R.id.voiceCommentLayout).getVisibility());

        newTap();
        row(rows, 1).findViewById(R.id.homework).performClick();
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WorkDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        // Row 1 passes its work id and its work image URL to the detail screen as extras.
        assertEquals("10202", started[0].getStringExtra("WorkId"));
        assertEquals(server.store.baseUrl + "files/work1.png", started[0].getStringExtra("img"));
    }

    @Test
    public void handingInAWorkFromAFinishedLesson() throws Exception {
        MechanismStudentFinishListFragment finished = page(screen, MechanismStudentFinishListFragment.class);
        RecyclerView rows = list(finished, R.id.rec_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4 && row(rows, 0) != null);
        // Writes a picture into the public pictures directory so the image picker opened by the
        // homework button has an item to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "drawing.png").toPath(), server.store.files.get("work2.png"));

        row(rows, 0).findViewById(R.id.homework).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // Row 0 is the lesson still awaiting homework, and its work id 10201 travels with the
        // picker's intent.
        assertEquals("10201", started[0].getStringExtra("WorkId"));
        Activity picker = Robolectric.buildActivity(ISListActivity.class, started[0]).setup().get();
        // The picker's views are reached by child index: the content's first child holds the bar
        // at index 0 and the grid at index 1. This depends on ISListActivity's layout order.
        ViewGroup pickerScreen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) pickerScreen.getChildAt(1);
        // Selects grid item 1, passing no view; the bar's last child then confirms the selection.
        grid.performItemClick(null, 1, 1);
        ViewGroup bar = (ViewGroup) pickerScreen.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();

        // Confirming starts PhotoFrameActivity straight from the picker.
        Intent frame = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoFrameActivity.class.getName(), frame.getComponent().getClassName());
        Activity framing = Robolectric.buildActivity(PhotoFrameActivity.class, frame).setup().get();
        // textFunction submits the framed picture; the test waits until that activity finishes
        // before it reads the store.
        framing.findViewById(R.id.textFunction).performClick();
        idleUntil(framing::isFinishing);

        JsonObject work = server.store.find("orgWorks", "id", "10201");
        // The work has moved from its not-handed-in state to handed in but not evaluated, and its
        // original image now lies under the server's uploads path.
        assertEquals("SubmitJobNotEvaluate", work.get("stuWorkType").getAsString());
        assertTrue(work.get("stuWorkUrlOriginal").getAsString().startsWith(server.store.baseUrl + "files/uploads/"));
        // Pausing and resuming the activity is what this test relies on to make the finished page
        // reload, after which row 0's label changes.
        controller.pause().resume();
        idleUntil(() -> "查看作业".equals(text(row(rows, 0), R.id.homework)));
    }

    @Test
    public void worksTabShowsLikesAndOpensAWork() {
        MechanismStudentPaintsFragment works = page(screen, MechanismStudentPaintsFragment.class);
        RecyclerView rows = list(works, R.id.rec_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && row(rows, 1) != null);

        View newest = row(rows, 0);
        assertEquals("张小雨", text(newest, R.id.studentName));
        // Like counts come as stored: 2 on the newest work and 5 on the older one.
        assertEquals("2", text(newest, R.id.likeCount));
        assertEquals("5", text(row(rows, 1), R.id.likeCount));
        newest.findViewById(R.id.likeRoot).performClick();
        // The count goes from 2 to 3 and the icon changes to like_already as soon as the row is
        // clicked, before the server has answered.
        assertEquals("3", text(newest, R.id.likeCount));
        ImageView liked = newest.findViewById(R.id.likeStatue);
        assertEquals(R.drawable.like_already, shadowOf(liked.getDrawable()).getCreatedFromResId());

        // A pull-down reloads the list from the server: the like is kept there.
        idleUntil(() -> server.handled.contains("/msjserver/studentWork/likeStudentWork"));
        // Keeps the data object now shown. A reload replaces it, so a different reference at index
        // 0 shows that fresh data has arrived.
        Object shownBefore = ((CommRecyclerAdapter<?>) rows.getAdapter()).getData().get(0);
        ((SmartRefreshLayout) works.getView().findViewById(R.id.smart_refresh)).autoRefresh();
        idleUntil(() -> ((CommRecyclerAdapter<?>) rows.getAdapter()).getData().get(0) != shownBefore && row(rows, 0) != null);
        newest = row(rows, 0);
        assertEquals("3", text(newest, R.id.likeCount));
        liked = newest.findViewById(R.id.likeStatue);
        assertEquals(R.drawable.like_already, shadowOf(liked.getDrawable()).getCreatedFromResId());

        newTap();
        newest.findViewById(R.id.dealWithRoot).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WorkDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("10202", started[0].getStringExtra("WorkId"));
        // LikeNumber carries the count after the like, 3, to the detail screen.
        assertEquals(3, started[0].getIntExtra("LikeNumber", 0));
    }

    @Test
    public void aWorkWithoutStoredSizeStillOpensItsDetail() {
        MechanismStudentPaintsFragment works = page(screen, MechanismStudentPaintsFragment.class);
        RecyclerView rows = list(works, R.id.rec_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && row(rows, 0) != null);

        // The newest work is stored without its width and height; a pull-down brings it so.
        JsonObject work = server.store.find("orgWorks", "id", "10202");
        // Sets the stored width and height to 0, so that after the refresh the row must open its
        // detail without a stored size.
        work.addProperty("imgWide", 0);
        work.addProperty("imgHigh", 0);
        Object shownBefore = ((CommRecyclerAdapter<?>) rows.getAdapter()).getData().get(0);
        ((SmartRefreshLayout) works.getView().findViewById(R.id.smart_refresh)).autoRefresh();
        idleUntil(() -> ((CommRecyclerAdapter<?>) rows.getAdapter()).getData().get(0) != shownBefore && row(rows, 0) != null);

        newTap();
        row(rows, 0).findViewById(R.id.dealWithRoot).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(WorkDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("10202", started[0].getStringExtra("WorkId"));
    }
}
