/*
 * Checks the stage report dialog with a logged-in student. setUp issues a token for student 1001,
 * loads that user's info through LoginVM and waits until the app counts as logged in. show hosts
 * the dialog in a plain AppCompatActivity with the report URL and a callback that increments
 * ignored. Continuing starts WebActivity with the URL and a share text that carries the student's
 * name, and leaves ignored at 0. Ignoring calls the callback once and starts nothing.
 */
package com.weldemex.otolibs.fragment.stagereport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The stage report offer shown on the student's home screen when the server has a report. */
@RunWith(RobolectricTestRunner.class)
public class StageReportDialogFragmentTest {
    /**
     * The URL is passed in as an argument and is expected back unchanged as the web page's URL.
     */
    private static final String REPORT = "https://m.sample-school.example/stage/report.html?id=11";

    private StandInServer server;
    private AppCompatActivity home;
    /**
     * JUnit makes a new instance for each test, so this callback counter starts at 0 in each one.
     */
    private int ignored;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "id", "1001")));
        // The share text includes the student's name, so the user info must be loaded, which is
        // marked by isLogin, before the dialog is shown.
        new LoginVM(CommApp.getApp()).getUInfo();
        idleUntil(CommApp.getApp()::isLogin);
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void continuingOpensTheReportPageToShareWithTheChildsName() {
        StageReportDialogFragment offer = show();
        offer.getDialog().findViewById(R.id.continueWatch).performClick();

        idleUntil(() -> !offer.isAdded());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(REPORT, page.getStringExtra(WebActivity.KEY_URL));
        assertEquals("王小明宝贝最近学习美术越来越优秀啦，大家快来围观吧", page.getStringExtra(WebActivity.SHARE_CONTENT));
        // Continuing does not call the ignore callback.
        assertEquals(0, ignored);
    }

    @Test
    public void ignoringTellsTheHomeScreenAndOpensNothing() {
        StageReportDialogFragment offer = show();
        offer.getDialog().findViewById(R.id.cancelWatch).performClick();

        idleUntil(() -> !offer.isAdded());
        assertEquals(1, ignored);
        // Ignoring starts no activity from the home screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** As StudentIndexActivity shows it: not cancelable, the report URL as "StageReportUrl". */
    private StageReportDialogFragment show() {
        StageReportDialogFragment offer = new StageReportDialogFragment();
        // Because the dialog cannot be cancelled, only its two buttons can close it.
        offer.setCancelable(false);
        offer.setCallback(() -> ignored++);
        Bundle arguments = new Bundle();
        arguments.putString("StageReportUrl", REPORT);
        offer.setArguments(arguments);
        offer.show(home.getSupportFragmentManager(), StageReportDialogFragment.class.getSimpleName());
        // show commits asynchronously, so the test waits until the dialog exists and is showing
        // before it clicks anything.
        idleUntil(() -> offer.getDialog() != null && offer.getDialog().isShowing());
        return offer;
    }
}
