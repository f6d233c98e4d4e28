/*
 * Opens the student home through the student.ENTER action, as a given user or logged out, against
 * a test server started for each test. It checks the feed's texts, banner pages and lesson card
 * once their data has loaded. Other tests click banners, buttons, likes, works, the lesson card
 * and the showcase entry. They check the started intent, the server paths handled, the fragment
 * the shell switches to, or the dialog shown. Helpers find fragments in the activity's support
 * fragment manager and views inside the home fragment's view; an EventBus subscriber records login
 * events.
 */
package com.weldemex.otolibs.fragment.home2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.fragment.microlesson.MicroLessonFragment;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static com.weldemex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student home feed (StudentHomeFragment2 in the student home shell, as student.ENTER opens
 * it): banners, buttons and the activity entry from the stand-in, their targets, likes, works,
 * the nearest lesson and the showcase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-normal")
public class StudentHomeFragment2Test {
    private StandInServer server;
    private FragmentActivity home;
    /**
     * Filled by onLogin, which EventBus calls on the posting thread by default, so the test reads
     * it without waiting.
     */
    private final List<LoginEvent> loginEvents = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        USharePreference.getInstance().setTestStatue(true);
        // Granted on the application shadow before any activity starts, so permission checks made
        // by the opened screens pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // EventBus.getDefault is shared, so this instance is unregistered in tearDown; otherwise
        // it would keep receiving events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents.add(event);
    }

    @Test
    public void theFeedShowsTheBannersButtonsAndTheNearestLessonFromTheStandIn() {
        open("1001");
        // All three conditions are waited for together, since they need not become true at the
        // same moment.
        idleUntil(() -> "购买课程".equals(text(R.id.button4Text)) && banners().getChildCount() == 2
                && view(R.id.cardView).getVisibility() == View.VISIBLE);

        assertEquals("我的课表", text(R.id.button1Text));
        assertEquals("看微课", text(R.id.button2Text));
        assertEquals("作品墙", text(R.id.button3Text));
        // The nearest lesson of 王小明 takes the place of the activity picture.
        assertEquals("秋天的树叶", text(R.id.lessonName));
        assertEquals("App", text(R.id.platform));
        assertEquals(View.INVISIBLE, view(R.id.adImage).getVisibility());
    }

    @Test
    public void theFeedWithoutAnyActivityOpensWithoutCrashing() {
        // An empty activity array makes the feed handle a home reply with no activity entry.
        server.store.object("appHome").add("activity", new JsonArray());
        // An exception the main thread can't deliver ends the app, as on a phone.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError("the home crashed", e);
        });
        try {
            open("1001");
            idleUntil(() -> "购买课程".equals(text(R.id.button4Text))
                    && view(R.id.cardView).getVisibility() == View.VISIBLE);
        } finally {
            // Reset in finally so later code on this thread runs with the default handling again,
            // even when the wait fails.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // The lesson card still fills in when there is no activity entry.
        assertEquals("秋天的树叶", text(R.id.lessonName));
    }

    @Test
    public void bannerAndButtonTargetsOpenAWebPageOrAPartOfTheApp() {
        open("1001");
        idleUntil(() -> banners().getChildCount() == 2 && "购买课程".equals(text(R.id.button4Text)));

        // Page 0 is the first banner; its image view takes the click.
        banners().getChildAt(0).findViewById(R.id.remote_item_image).performClick();
        Intent banner = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("https://m.example.org/summer-camp", banner.getStringExtra(WebActivity.KEY_URL));

        view(R.id.button1Root4).performClick();
        // Button 4's target is checked only through the URL extra of the started activity.
        assertEquals("https://m.example.org/buy", shadowOf(home).getNextStartedActivity().getStringExtra(WebActivity.KEY_URL));

        // An "app" target ("lesson") switches the shell to the micro lessons.
        view(R.id.button1Root2).performClick();
        // The shell switches by hiding one fragment and showing the other, so both stay in the
        // manager and find still locates them.
        idleUntil(() -> !microLessons().isHidden() && homeFragment().isHidden());
    }

    /** The works of the feed come from studentWork/searchStudentWorkList. */
    @Test
    public void aLikeWhileLoggedOutAsksToLogIn() {
        // With null, open sets no token and no role before building the activity.
        open(null);
        RecyclerView works = (RecyclerView) view(R.id.recommendRecycler);
        idleUntil(() -> works.getChildCount() > 0);

        works.getChildAt(0).findViewById(R.id.likeRoot).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals("com.weldemex.aiyioto.login.ENTER", login.getAction());
        // Besides starting the login action, the like posts exactly one LoginEvent, which onLogin
        // recorded.
        assertEquals(1, loginEvents.size());
    }

    /** Uses studentWork/searchStudentWorkList and likeStudentWork. */
    @Test
    public void aLikeCountsOnTheWork() {
        open("1001");
        RecyclerView works = (RecyclerView) view(R.id.recommendRecycler);
        idleUntil(() -> works.getChildCount() > 0);
        TextView count = works.getChildAt(0).findViewById(R.id.likeCount);
        // The count before the like is read from the row, so the test doesn't depend on the stored
        // like total.
        int before = Integer.parseInt(count.getText().toString());

        works.getChildAt(0).findViewById(R.id.likeRoot).performClick();
        // The same count view changes after the like request returns, for example from 7 to 8.
        idleUntil(() -> count.getText().toString().equals(String.valueOf(before + 1)));
        // server.handled records request paths, which shows the like went to likeStudentWork.
        assertTrue(server.handled.contains("/msjserver/studentWork/likeStudentWork"));
    }

    /** Uses studentWork/searchStudentWorkList. */
    @Test
    public void aWorkOfTheFeedOpens() {
        open("1001");
        RecyclerView works = (RecyclerView) view(R.id.recommendRecycler);
        idleUntil(() -> works.getChildCount() > 0);
        // The student name is read before the click so the started intent can be checked against
        // it.
        String student = ((TextView) works.getChildAt(0).findViewById(R.id.studentName)).getText().toString();

        tap(works.getChildAt(0).findViewById(R.id.dealWithRoot));
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent work = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkDetailsActivity.class.getName(), work.getComponent().getClassName());
        // Matching against the Bundle's text checks that the name is present without depending on
        // its key.
        assertTrue(work.getExtras().toString().contains(student));
    }

    /** Goes through the classroom entry endpoints (scheduleCourse/info, classInWithStudent, getRoomByStudent). */
    @Test
    public void theNearestLessonJoinsTheClassroom() {
        open("1001");
        idleUntil(() -> view(R.id.cardView).getVisibility() == View.VISIBLE);

        view(R.id.cardView).performClick();
        // The classroom starts only after the entry requests reply, so the next started activity
        // is peeked until it appears.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent classroom = shadowOf(home).getNextStartedActivity();
        assertEquals(WClientStudentActivity.class.getName(), classroom.getComponent().getClassName());
        // Course 2002 is user 1001's nearest lesson on the server, and the card passes it on in
        // the classroom intent.
        assertEquals("2002", classroom.getStringExtra("courseId"));
    }

    @Test
    public void theShowcaseWithoutATrialWorkLeadsToTheMicroLessons() {
        open("1001");
        idleUntil(() -> "购买课程".equals(text(R.id.button4Text)));

        view(R.id.moreRoot).performClick();
        idleUntil(() -> !microLessons().isHidden() && homeFragment().isHidden());
        // User 1001 has no trial work, so after showAuditionDetails the shell switches to the
        // micro lessons.
        assertTrue(server.handled.contains("/msjserver/appHome/showAuditionDetails"));
    }

    @Test
    public void theShowcaseOfAStudentWithATrialWorkShowsItFirst() {
        // User 9500 is the user with a trial work on the server.
        open("9500");
        idleUntil(() -> "购买课程".equals(text(R.id.button4Text)));

        view(R.id.moreRoot).performClick();
        // getLatestDialog returns the most recently created dialog; also requiring the havework
        // button keeps another dialog from ending the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.havework_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.havework_btn).performClick();
        Intent trial = shadowOf(home).getNextStartedActivity();
        assertEquals("https://m.example.org/free-trial", trial.getStringExtra(WebActivity.KEY_URL));
        // The home fragment stays visible, since the trial opens a web page instead of switching
        // the shell.
        assertFalse(homeFragment().isHidden());
    }

    /** Opens the student home as the app does after login (student.ENTER), as the user given, or logged out. */
    private void open(String userId) {
        // Token and role are set before the activity is built, so the feed's first requests carry
        // them.
        if (userId != null) {
            CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", userId)));
            CommApp.getApp().setURole("Student");
        }
        Intent enter = new Intent("com.weldemex.aiyioto.student.ENTER");
        // Resolving the action through the package manager opens whichever activity the manifest
        // registers for student.ENTER.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(enter, 0);
        try {
            home = (FragmentActivity) Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), enter).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Fragment homeFragment() {
        return find(StudentHomeFragment2.class);
    }

    private Fragment microLessons() {
        return find(MicroLessonFragment.class);
    }

    /**
     * Returns the first fragment of the given type in the manager and fails the test rather than
     * returning null when none is attached.
     */
    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View view(int id) {
        // Needs the home fragment in the manager with its view created, and looks up ids only
        // within that view.
        return homeFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The pages of the banner. */
    private ViewGroup banners() {
        // The banner widget's first child is cast to ViewPager, whose children are the pages
        // counted and clicked above.
        ViewGroup banner = (ViewGroup) view(R.id.bannerView);
        return (ViewPager) banner.getChildAt(0);
    }

    /** Taps as a user does, after the feed's guard against double taps has passed. */
    private static void tap(View view) {
        waitFor(1000);
        view.performClick();
    }
}
