/*
 * Drives the teacher home screen under Robolectric against a local server that setUp starts and
 * tearDown stops. setUp issues a token for user 1002, sets the Teacher role, grants the camera,
 * audio and storage permissions, and runs the activity that answers the teacher ENTER action
 * through setup. Each test reads a page of the home's ViewPager through page and list, finds rows
 * by lesson name, and taps buttons with tap, which waits a second first. It then checks the
 * Intents started from the activity's shadow, the paths the server records as handled, and its
 * store. Tests change the store directly to act as changes made elsewhere, and comeBack pauses and
 * resumes the same controller so the lists load again.
 */
package com.weldemex.otolibs.fragment.table.teacher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.dialog.LoadingDialog;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.evaluate.SubmitRemarkActivity;
import com.weldemex.otolibs.activity.evaluate.ViewRemarkActivity;
import com.weldemex.otolibs.activity.remark.RemarkActivity;
import com.weldemex.otolibs.dialog.GenerateReportDialogFragment;
import com.weldemex.otolibs.webclient.teacher.WClientTeacherActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's home (TeacherHomeFragment in the teacher home shell, as teacher.ENTER opens it,
 * logged in as the seeded teacher 李静): upcoming lessons, entering and ending class, finished
 * lessons and the to-do list with its badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class TeacherHomeFragmentTest {
    /**
     * The to-do list's request path. Tests count how often it appears in server.handled to learn
     * how many times the list was asked for.
     */
    private static final String TO_DO = "/msjserver/studentWork/unSubmitRemarkListOfTeacher";
    private StandInServer server;
    /**
     * Wildcard-typed because the home activity's class is only found at run time. The slow-line
     * test replaces it with a second instance.
     */
    private ActivityController<?> controller;
    /**
     * Kept so tests can check that report URLs end with this user's token.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Issues a token for the stored user with id 1002, the teacher all assertions below are
        // made for.
        token = server.store.issueToken(server.store.find("users", "id", "1002"));
        CommApp.getApp().setUToken(token);
        CommApp.getApp().setURole("Teacher");
        USharePreference.getInstance().setTestStatue(true);
        // Granted up front so the screens' permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The home activity is reached through its intent action, as the app opens it, rather than
        // by naming its class.
        Intent enter = new Intent("com.weldemex.aiyioto.teacher.ENTER");
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(enter, 0);
        // Loads the resolved class by name and takes the activity through create, start, resume
        // and visible.
        controller = Robolectric.buildActivity(Class.forName(home.activityInfo.name).asSubclass(android.app.Activity.class), enter).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upcomingLessonsShowInStartOrderWithWhatCanBeDoneNow() {
        RecyclerView list = list(0);
        // Waits until every row is laid out in start order. names only sees attached rows, and the
        // tall screen from the class's qualifiers leaves room for all five.
        idleUntil(() -> names(list).equals("快乐的小鱼,彩色气球,秋天的树叶,彩虹城堡,线条的魔法"));

        View inClass = row(list, "快乐的小鱼");
        // The lesson in progress shows its status with two buttons, one to enter the classroom and
        // one to end the lesson.
        assertEquals("进行中", text(inClass, R.id.lessonStatue));
        assertEquals("去上课", text(inClass, R.id.functionOne));
        assertEquals("下课", text(inClass, R.id.functionTwo));
        assertEquals("陈小乐", text(inClass, R.id.studentName));
        // Lessons not yet begun offer starting class as their first button.
        assertEquals("开始上课", text(row(list, "彩色气球"), R.id.functionOne));
        assertEquals("开始上课", text(row(list, "秋天的树叶"), R.id.functionOne));
        // A ClassIn lesson is not started from the app.
        assertEquals("查看教案", text(row(list, "线条的魔法"), R.id.functionOne));
    }

    @Test
    public void startingClassAsksFirstForTheMissingReportOfTheLastLesson() {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, "彩色气球") != null);
        // The previous lesson of this row has no report yet, so starting class is held back by the
        // report dialog.
        tap(row(list, "彩色气球").findViewById(R.id.functionOne));

        Fragment listFragment = page(0);
        // The dialog is added to the list fragment's manager under its tag, so the wait polls that
        // manager.
        idleUntil(() -> listFragment.getFragmentManager().findFragmentByTag("GenerateReportDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) listFragment.getFragmentManager().findFragmentByTag("GenerateReportDialogFragment");
        assertTrue(dialog instanceof GenerateReportDialogFragment);
        // The dialog's root view is taken so its other fields can be searched from one place.
        View shown = dialog.getDialog().findViewById(R.id.reportLessonName).getRootView();
        assertEquals("小小画家", text(shown, R.id.reportLessonName));
        // The info line joins the student, the lesson type and how it is taught with "|".
        assertEquals("陈小乐|试听|App", text(shown, R.id.reportLessonInfo));

        shown.findViewById(R.id.generateReport).performClick();
        // The click starts the WebActivity straight away, so no wait comes before reading the
        // started Intent.
        Intent report = shadowOf(activity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        // The URL ends with the user's token and course 9002, the id of the previous lesson shown
        // in the dialog.
        assertTrue(report.getStringExtra(WebActivity.KEY_URL).endsWith("token=" + token + "&courseId=9002"));
    }

    /** Goes through the classroom entry endpoints (scheduleCourse/info, classInWithTeacher, getRoomByTeacher). */
    @Test
    public void startingClassWithTheLastReportDoneOpensTheClassroom() {
        // The lesson before this one already has its report, so the tap goes straight to the
        // classroom.
        Intent classroom = classroomOpenedFrom("彩虹城堡");
        assertEquals("9001", classroom.getStringExtra("courseId"));
        assertTrue(classroom.getBooleanExtra("isTeacher", false));
    }

    @Test
    public void goingIntoALessonInProgressEntersItsClassroom() {
        Intent classroom = classroomOpenedFrom("快乐的小鱼");
        assertEquals("9004", classroom.getStringExtra("courseId"));
        // The first uid extra carries the value seeded for this teacher, 1002001.
        assertEquals(1002001, classroom.getIntExtra("AgoraFirstUid", 0));
        // Opening the classroom with that Intent makes it join the room. Afterwards the server's
        // roomMembers row for uid 1002001 points at course 9004.
        Robolectric.buildActivity(WClientTeacherActivity.class, classroom).setup();
        idleUntil(() -> server.handled.contains("/msjserver/netlessRoom/classInWithTeacher"));
        assertEquals("9004", server.store.find("roomMembers", "uid", "1002001").get("courseId").getAsString());
    }

    @Test
    public void endingALessonMovesItToTheFinishedOnesAndAsksForItsReport() {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, "快乐的小鱼") != null);
        // functionTwo on a lesson in progress is the end-of-class button.
        tap(row(list, "快乐的小鱼").findViewById(R.id.functionTwo));

        ShadowActivity shadow = shadowOf(activity());
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent evaluation = shadow.getNextStartedActivity();
        assertEquals("生成测评报告", evaluation.getStringExtra(WebActivity.KEY_TITLE));
        assertTrue(evaluation.getStringExtra(WebActivity.KEY_URL).endsWith("courseId=9004"));
        // Ending the lesson changes the server's course state, and the row leaves the upcoming
        // list.
        assertEquals("Finish", server.store.find("courses", "id", "9004").get("courseState").getAsString());
        assertNull(row(list, "快乐的小鱼"));

        pager().setCurrentItem(1);
        // The finished page may already have loaded before the lesson ended, so comeBack forces a
        // reload before its rows are read.
        RecyclerView finished = list(1);
        comeBack();
        // The lesson just ended comes first, still without a report.
        idleUntil(() -> names(finished).startsWith("快乐的小鱼,"));
        assertEquals("生成报告", text(row(finished, "快乐的小鱼"), R.id.functionOne));
    }

    @Test
    public void endingALessonThatHasAlreadyEndedIsRefusedAndNothingMoves() {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, "快乐的小鱼") != null);
        // Ended meanwhile from the classroom.
        server.store.find("courses", "id", "9004").addProperty("courseState", "Finish");
        tap(row(list, "快乐的小鱼").findViewById(R.id.functionTwo));

        // Waits until the classOver request is handled and the loading dialog has been dismissed,
        // so the checks run after the app has dealt with the refusal.
        idleUntil(() -> server.handled.contains("/msjserver/course/classOver")
                && ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        // The row stays where it was, and no report screen is started.
        assertTrue(row(list, "快乐的小鱼") != null);
        assertNull(shadowOf(activity()).getNextStartedActivity());
    }

    @Test
    public void finishedLessonsOfferReportRemarkAndHomeworkActions() {
        pager().setCurrentItem(1);
        RecyclerView list = list(1);
        // The finished lessons in list order, each row with up to three buttons depending on its
        // report, remark and homework.
        idleUntil(() -> names(list).equals("小小画家,海底世界,我的家人,太空旅行"));
        ShadowActivity shadow = shadowOf(activity());

        View reported = row(list, "海底世界");
        // A lesson that has a report offers to view it and to view its remark.
        assertEquals("查看报告", text(reported, R.id.functionOne));
        assertEquals("查看评价", text(reported, R.id.functionTwo));
        // A lesson without a report offers to generate one and to submit a remark.
        assertEquals("生成报告", text(row(list, "小小画家"), R.id.functionOne));
        assertEquals("提交评价", text(row(list, "小小画家"), R.id.functionTwo));

        tap(reported.findViewById(R.id.functionOne));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent report = shadow.getNextStartedActivity();
        assertEquals("查看报告", report.getStringExtra(WebActivity.KEY_TITLE));
        // The report link carries the token and course 2003, this lesson's id.
        assertTrue(report.getStringExtra(WebActivity.KEY_URL).endsWith("token=" + token + "&courseId=2003"));

        tap(reported.findViewById(R.id.functionTwo));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent remark = shadow.getNextStartedActivity();
        assertEquals(ViewRemarkActivity.class.getName(), remark.getComponent().getClassName());
        // The remark screen receives the course id under the key "CourseId".
        assertEquals("2003", remark.getStringExtra("CourseId"));

        tap(reported.findViewById(R.id.functionThree));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent note = shadow.getNextStartedActivity();
        assertEquals(RemarkActivity.class.getName(), note.getComponent().getClassName());
        // The note screen is opened editable through a bundle under "RemarkBundle".
        assertTrue(note.getBundleExtra("RemarkBundle").getBoolean("RemarkEditable"));

        tap(row(list, "小小画家").findViewById(R.id.functionTwo));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent submit = shadow.getNextStartedActivity();
        assertEquals(SubmitRemarkActivity.class.getName(), submit.getComponent().getClassName());
        // Submitting a remark names the lesson's work 9101 and its course 9002, the same pair the
        // to-do list passes below.
        assertEquals("9101", submit.getStringExtra("StudentWorkId"));
        assertEquals("9002", submit.getStringExtra("CourseId"));

        View noHomework = row(list, "太空旅行");
        // A lesson without homework offers to submit some, and the tap opens the image picker for
        // course 2005.
        assertEquals("提交作业", text(noHomework, R.id.functionTwo));
        tap(noHomework.findViewById(R.id.functionTwo));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent album = shadow.getNextStartedActivity();
        assertEquals(ISListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2005", album.getStringExtra("CourseId"));
    }

    @Test
    public void theToDoListHoldsTheWorksAwaitingARemarkAndTheBadgeCountsThem() {
        // The to-do page uses a different recycler id from the two lesson pages.
        RecyclerView list = page(2).getView().findViewById(R.id.recycler);
        // Both the rows and the tab badge must reach two, because the badge is filled by the app
        // separately from the list.
        idleUntil(() -> list.getChildCount() == 2 && "2".equals(badge()));
        assertEquals("陈小乐", text(list.getChildAt(0), R.id.studentName));
        assertEquals("王小明", text(list.getChildAt(1), R.id.studentName));

        // The whole row's dealWithRoot view takes the tap. It is clicked directly because it is
        // the first tap in this test.
        list.getChildAt(0).findViewById(R.id.dealWithRoot).performClick();
        Intent submit = shadowOf(activity()).getNextStartedActivity();
        assertEquals(SubmitRemarkActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("9101", submit.getStringExtra("StudentWorkId"));
        assertEquals("9002", submit.getStringExtra("CourseId"));

        // The remark is submitted there (studentWork/submitRemark); back on the list:
        JsonObject work = server.store.find("works", "id", "9101");
        // A remark is written straight into the stored work. The reload on coming back then drops
        // the work from the list and lowers the badge to 1.
        work.addProperty("remark", "线条很流畅，颜色再大胆一些！");
        comeBack();
        idleUntil(() -> list.getChildCount() == 1 && "1".equals(badge()));
        assertEquals("王小明", text(list.getChildAt(0), R.id.studentName));
    }

    /** On a slow line the to-do page's own first request and onResume's refresh are both still open. */
    @Test
    public void onASlowLineTheToDoListStillHoldsEachWorkOnce() {
        // The first activity is fully destroyed. The requests it already made are counted so only
        // the new activity's two are awaited.
        controller.pause().stop().destroy();
        int asked = Collections.frequency(server.handled, TO_DO);
        synchronized (server.store) { // the stand-in answers nothing while its store is held
            // Built while the store is locked, so both the page's first request and onResume's
            // refresh stay unanswered. The 1.5 s wait keeps them open together.
            controller = Robolectric.buildActivity(controller.get().getClass(), controller.getIntent()).setup();
            waitFor(1500);
        }
        RecyclerView list = page(2).getView().findViewById(R.id.recycler);
        // After the lock is released, two more to-do requests are handled. The second of wait lets
        // both answers be applied before the count is checked.
        idleUntil(() -> Collections.frequency(server.handled, TO_DO) == asked + 2);
        waitFor(1000);
        // The two waiting works appear once each, not once per answer.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void afterARefreshOnADroppedLineTheNextPageIsAddedToTheList() {
        JsonObject waiting = server.store.find("works", "id", "9101");
        for (int i = 0; i < 16; i++) { // 18 works wait: 16 on the first page, 2 on the next
            JsonObject copy = waiting.deepCopy();
            // Ids "980" through "9815" keep the copies distinct. Adding i+1 to createTime makes
            // each copy newer than the original and than the copies before it.
            copy.addProperty("id", "98" + i);
            copy.addProperty("createTime", waiting.get("createTime").getAsLong() + i + 1);
            server.store.table("works").add(copy);
        }
        RecyclerView list = page(2).getView().findViewById(R.id.recycler);
        comeBack();
        // The reload fills the first page with 16 of the 18 works.
        idleUntil(() -> list.getAdapter().getItemCount() == 16);

        System.setProperty("oto.server", "http://127.0.0.1:1/"); // the line drops
        // Port 1 refuses connections, so this refresh fails. The address is restored only after
        // 1.5 s, once the failure has been handled.
        comeBack();
        waitFor(1500);
        System.setProperty("oto.server", server.store.baseUrl);
        // Counts the requests so far, so the wait below catches exactly the load-more request.
        int asked = Collections.frequency(server.handled, TO_DO);
        ((SmartRefreshLayout) page(2).getView().findViewById(R.id.smartRefresh)).autoLoadMore();
        // After the failed refresh, loading more must fetch the second page. It adds its 2 works
        // for 18 in all, rather than replacing or repeating the first 16.
        idleUntil(() -> Collections.frequency(server.handled, TO_DO) == asked + 1);
        waitFor(500);
        assertEquals(18, list.getAdapter().getItemCount());
    }

    /** Taps the upcoming lesson's first button and returns the classroom Intent that the list starts. */
    private Intent classroomOpenedFrom(String lessonName) {
        RecyclerView list = list(0);
        idleUntil(() -> row(list, lessonName) != null);
        tap(row(list, lessonName).findViewById(R.id.functionOne));

        ShadowActivity shadow = shadowOf(activity());
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent classroom = shadow.getNextStartedActivity();
        // Only the class is checked here. Callers check the extras.
        assertEquals(WClientTeacherActivity.class.getName(), classroom.getComponent().getClassName());
        return classroom;
    }

    /** The user leaves the screen and comes back: each list reloads (onResume's autoRefresh). */
    private void comeBack() {
        // Pause then resume, without stop, which is enough to run onResume's autoRefresh on every
        // page.
        controller.pause().resume();
    }

    private android.app.Activity activity() {
        return (android.app.Activity) controller.get();
    }

    private ViewPager pager() {
        return activity().findViewById(R.id.viewPager);
    }

    /** The home's pages: 0 upcoming, 1 finished, 2 to-do. */
    private Fragment page(int index) {
        ViewPager pager = pager();
        // Waits until the page's fragment has a view, so callers can search it as soon as this
        // returns.
        idleUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private RecyclerView list(int index) {
        // rec_content is the lesson list on pages 0 and 1. Page 2 uses R.id.recycler.
        return page(index).getView().findViewById(R.id.rec_content);
    }

    /** The count on the to-do tab, or null while it is hidden. */
    private String badge() {
        TabLayout tabs = activity().findViewById(R.id.customTabLayout);
        TextView count = tabs.getTabAt(2).getCustomView().findViewById(R.id.dealCount);
        // Returns null while the count is hidden, so a check such as "2".equals(badge()) only
        // passes once the badge is shown.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the lesson names of the attached rows with commas, for example "a,b,c" for
            // three rows and "" for none.
            names.append(i == 0 ? "" : ",").append(text(list.getChildAt(i), R.id.lessonName));
        }
        return names.toString();
    }

    private static View row(RecyclerView list, String lessonName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first attached row whose name matches, or null when no laid-out row has
            // it. The tests use the null to see a lesson has left a list.
            if (lessonName.equals(text(list.getChildAt(i), R.id.lessonName))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        // Throws if the view has no TextView with that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps as a user does, after the screens' one-second guard against double taps has passed. */
    private static void tap(View view) {
        // The one-second wait runs the looper, so pending work also completes before the click.
        waitFor(1000);
        view.performClick();
    }
}
