/*
 * Covers three starts of the launch screen. On a first run the consent dialog shows and, once
 * agreed, leads to login; on a first run where the user gives up, nothing is started. A returning
 * user with a stored token is sent to the home for their role. Each test builds SplashActivity
 * fresh against the StandInServer, and policy waits for the consent DialogFragment by its tag. The
 * first-time flag in USharePreference is what brings up the dialog, and only agreeing clears it.
 */
package com.weldemex.otoclassroom.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otoclassroom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void firstRunAsksForConsentThenShowsTheSplashAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building the splash records a launch time, so a positive value shows it is written
        // during setup.
        assertTrue(USharePreference.getInstance().getLauncherStartTime() > 0);
        DialogFragment policy = policy(splash);
        policy.getDialog().findViewById(R.id.agree).performClick();

        ShadowActivity shadow = shadowOf(splash);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        // The login screen is started by action, not by class name.
        assertEquals("com.weldemex.aiyioto.login.ENTER", shadow.getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
        // Agreeing clears the first-time flag, so the dialog does not show again.
        assertFalse(USharePreference.getInstance().getFirstTime());
    }

    @Test
    public void givingUpEndsTheStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        policy(splash).getDialog().findViewById(R.id.giveUp).performClick();
        idleUntil(splash::isFinishing);
        // Giving up starts nothing and keeps the first-time flag set, so the dialog returns on the
        // next start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(USharePreference.getInstance().getFirstTime());
    }

    @Test
    public void aLoggedInUserGoesToTheHomeOfTheRole() {
        // Marking the first run as done skips the dialog, so the stored token and role alone
        // decide where the splash goes.
        USharePreference.getInstance().setFirstTime(false);
        CommApp.getApp().setUToken("token-of-a-teacher");
        CommApp.getApp().setURole("Teacher");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.weldemex.aiyioto.teacher.ENTER", home.getAction());
        // The stored role is passed along in the home intent's role extra.
        assertEquals("Teacher", home.getStringExtra("role"));
    }

    private static DialogFragment policy(SplashActivity splash) {
        idleUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment") != null);
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment");
    }
}
