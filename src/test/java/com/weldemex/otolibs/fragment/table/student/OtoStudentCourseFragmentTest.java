/*
 * Checks the student's schedule tab, run in an AppCompatActivity as student 1001, against a server
 * started fresh for each test. The tall screen qualifier gives each list room to lay out its rows
 * as children. This matters because names and row read only attached children. Pager page 0 holds
 * the upcoming lessons and page 1 holds the finished ones. Each test waits for the rows it needs,
 * taps through tap, and then reads the intent the host or the application started. Both tap paths
 * of the report are covered, one with a valid token and one with a token the server does not know.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.single.VideoWorkDetailActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's schedule tab (课表): upcoming lessons, entering class, the lesson plan, and the
 * finished lessons with their report, homework and video actions, hosted as the student home
 * shows it, logged in as the seeded student 王小明.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OtoStudentCourseFragmentTest {
    private StandInServer server;
    private AppCompatActivity host;
    /**
     * The token is kept because the report URL is expected to end with it.
     */
    private String token;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        token = server.store.issueToken(server.store.find("users", "id", "1001"));
        CommApp.getApp().setUToken(token);
        CommApp.getApp().setURole("Student");
        // Camera, audio and storage permissions are granted before the fragment is added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow makes the fragment's views exist before any test reaches into the pager.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OtoStudentCourseFragment()).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upcomingLessonsComeInStartOrderWithTheCountdownOfAnAppLesson() {
        RecyclerView list = list(0);
        // Comparing the joined string waits until all three rows are attached and in start order,
        // not just until some rows exist.
        idleUntil(() -> names(list).equals("秋天的树叶,彩虹城堡,线条的魔法"));

        assertEquals("共 3 节", ((TextView) page(0).findViewById(R.id.courseCount)).getText().toString());
        View app = row(list, "彩虹城堡");
        // Only the prefix is compared, because the countdown keeps changing while the test runs.
        assertTrue(text(app, R.id.countDown).startsWith("距离上课 00:1"));
        assertEquals("去上课", text(app, R.id.startLesson));
        assertEquals("App", text(app, R.id.platform));
        // A ClassIn lesson is taught outside the app: no enter button and no countdown.
        // It is three days ahead too: no countdown yet.
        View classIn = row(list, "线条的魔法");
        assertEquals("ClassIn", text(classIn, R.id.platform));
        assertEquals(View.GONE, classIn.findViewById(R.id.startLesson).getVisibility());
        assertEquals(View.GONE, classIn.findViewById(R.id.countDown).getVisibility());
    }

    /** Goes through the classroom entry endpoints (scheduleCourse/info, classInWithStudent, getRoomByStudent). */
    @Test
    public void enteringAnAppLessonOpensTheClassroom() {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, "彩虹城堡") != null);
        tap(row(list, "彩虹城堡").findViewById(R.id.startLesson));

        ShadowActivity shadow = shadowOf(host);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent classroom = shadow.getNextStartedActivity();
        assertEquals(WClientStudentActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals("9001", classroom.getStringExtra("courseId"));
        // The default is true, so a missing extra fails the check as surely as a teacher flag
        // would.
        assertFalse(classroom.getBooleanExtra("isTeacher", true));
    }

    /** The lesson plan comes from course/struct/template/findByScheduleCourse. */
    @Test
    public void theLessonPlanOpensAsAWebPage() {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, "彩虹城堡") != null);
        tap(row(list, "彩虹城堡").findViewById(R.id.lessonPlan));

        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("教案", web.getStringExtra(WebActivity.KEY_TITLE));
        // Only the presence of an imgUrl parameter is checked, not the whole URL.
        assertTrue(web.getStringExtra(WebActivity.KEY_URL).contains("imgUrl="));
    }

    @Test
    public void finishedLessonsOfferReportHomeworkAndVideoBehindTheTokenCheck() {
        ((ViewPager) host.findViewById(R.id.vp)).setCurrentItem(1);
        // The pager was switched to page 1 just before this, and list(1) waits until that page's
        // view exists.
        RecyclerView list = list(1);
        idleUntil(() -> names(list).equals("海底世界,我的家人,太空旅行"));
        ShadowActivity shadow = shadowOf(host);

        // The report of a reported lesson, after the token check.
        View reported = row(list, "海底世界");
        assertEquals("查看报告", text(reported, R.id.viewReport));
        tap(reported.findViewById(R.id.viewReport));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent report = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        // The URL must end with this session's token and then courseId 2003, in that order.
        assertTrue(report.getStringExtra(WebActivity.KEY_URL).endsWith("token=" + token + "&courseId=2003"));
        // The report is opened only after the server has handled a checkToken request.
        assertTrue(server.handled.contains("/msjserver/user/checkToken"));

        // A lesson without homework: the album to hand it in; its video is there to watch.
        View noHomework = row(list, "太空旅行");
        assertEquals("提交作业", text(noHomework, R.id.homework));
        tap(noHomework.findViewById(R.id.homework));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent album = shadow.getNextStartedActivity();
        assertEquals(ISListActivity.class.getName(), album.getComponent().getClassName());
        // The album receives the lesson's id under "CourseId".
        assertEquals("2005", album.getStringExtra("CourseId"));
        assertEquals("查看视频", text(noHomework, R.id.submitVideo));
        tap(noHomework.findViewById(R.id.submitVideo));
        // There is no wait here: the video screen starts on the click itself.
        Intent video = shadow.getNextStartedActivity();
        assertEquals(VideoWorkDetailActivity.class.getName(), video.getComponent().getClassName());
        // The video work id is nested in the "WorkDetailBundle" bundle, not in a top-level extra.
        assertEquals("4001", video.getBundleExtra("WorkDetailBundle").getString("VideoWorkId"));
        // A work still under review says so.
        assertEquals("作品审核中", text(row(list, "我的家人"), R.id.homework));
    }

    @Test
    public void aReviewedHomeworkOpensWithItsRemarkToShare() {
        ((ViewPager) host.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView list = list(1);
        idleUntil(() -> row(list, "海底世界") != null);
        View reviewed = row(list, "海底世界");
        assertEquals("查看作业", text(reviewed, R.id.homework));

        tap(reviewed.findViewById(R.id.homework));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("WorkId"));
        assertEquals("色彩大胆，构图完整，继续加油！", detail.getStringExtra("remark"));
        // The default is false, so the check passes only if the extra is really set to true.
        assertTrue(detail.getBooleanExtra("ShowShare", false));
    }

    @Test
    public void anExpiredTokenSendsTheReportTapToLoginInstead() {
        ((ViewPager) host.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView list = list(1);
        idleUntil(() -> row(list, "海底世界") != null);
        // The token is changed only after the rows have loaded, so the list loads normally and
        // only the report's token check meets the unknown token.
        CommApp.getApp().setUToken("a-token-the-server-forgot");

        tap(row(list, "海底世界").findViewById(R.id.viewReport));
        // The login screen is started from the application, not from the host, so it is looked up
        // on the application's shadow.
        idleUntil(() -> shadowOf(CommApp.getApp()).peekNextStartedActivity() != null);
        assertEquals("com.weldemex.aiyioto.login.ENTER", shadowOf(CommApp.getApp()).getNextStartedActivity().getAction());
        // The host starts nothing when the token check fails.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The pages of the tab's ViewPager, by index: 0 upcoming, 1 finished. */
    private View page(int index) {
        // The wait covers both the adapter being set and the page's fragment having a view, since
        // either can arrive later than the pager itself.
        ViewPager pager = host.findViewById(R.id.vp);
        idleUntil(() -> pager.getAdapter() != null
                && ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private RecyclerView list(int index) {
        // Both pages use the same rec_content id, so the page index decides which list is
        // returned.
        RecyclerView list = page(index).findViewById(R.id.rec_content);
        assertNotNull(list);
        return list;
    }

    /** The lesson names the list shows, in order. */
    static String names(RecyclerView list) {
        // Only rows laid out as children are counted, in child order, separated by commas with
        // none in front of the first.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : ",").append(text(list.getChildAt(i), R.id.lessonName));
        }
        return names.toString();
    }

    /**
     * Returns null when no attached row shows that name, which lets callers use it as a readiness
     * check inside idleUntil.
     */
    static View row(RecyclerView list, String lessonName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (lessonName.equals(text(list.getChildAt(i), R.id.lessonName))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps as a user does, after the screens' one-second guard against double taps has passed. */
    static void tap(View view) {
        // The wait comes before the click, so each tap lands after the guard window has passed.
        waitFor(1000);
        view.performClick();
    }
}
