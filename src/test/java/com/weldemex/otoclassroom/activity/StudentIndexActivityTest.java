/*
 * Drives the student home screen under Robolectric against a server that setUp starts fresh and
 * logs in as user 1001 with role Student. Each test opens the home screen through
 * AccountSupport.home and waits on the main looper with idleUntil for the dialog or state it
 * expects. It then clicks a view and checks the started activity or service intent, or the record
 * the server stored. The offered helper holds the shared wait: first for a fragment under the
 * given tag, then for its dialog to be showing, so callers can click inside that dialog at once.
 */
package com.weldemex.otoclassroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.activity.UserPrivacyActivity;
import com.weldemex.otoclassroom.EyeCareService;
import com.weldemex.otoclassroom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import backend.StandInServer;

import static com.weldemex.AccountSupport.home;
import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.AccountSupport.open;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentIndexActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The server has to exist before logIn, which signs in against it.
        logIn(server, "1001", "Student");
    }

    @After
    public void tearDown() {
        // Stopping after every test means the next test's setUp starts with a new server.
        server.stop();
    }

    @Test
    public void theNewStageReportIsOfferedOnEachEntryUntilPutAside() {
        // With the level test marked as done, the home screen offers the stage report. The second
        // test leaves this flag alone and sees TestDialogFragment first.
        USharePreference.getInstance().setTestStatue(true);
        FragmentActivity home = (FragmentActivity) home("Student");
        DialogFragment offer = offered(home, "StageReportDialogFragment");
        // The click waits until CommApp holds getUser_2, so it runs after the home screen's user
        // load has finished.
        idleUntil(() -> CommApp.getApp().getUser_2() != null);
        offer.getDialog().findViewById(R.id.continueWatch).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The web page opened is the stage report with id 11502, the same id the second half of
        // this test looks up.
        assertTrue(page.getStringExtra(WebActivity.KEY_URL).endsWith("/msjserver/stageReport/page?id=11502"));

        // A second entry to the home screen offers the same report again, because it has not been
        // put aside yet.
        FragmentActivity again = (FragmentActivity) home("Student");
        offered(again, "StageReportDialogFragment").getDialog().findViewById(R.id.cancelWatch).performClick();
        // The test polls this record until "read" turns true after the cancelWatch click.
        JsonObject report = server.store.find("stageReports", "id", "11502");
        idleUntil(() -> report.get("read").getAsBoolean());
    }

    @Test
    public void theLevelTestIsOfferedUntilDoneAndTheStageReportFollows() {
        FragmentActivity home = (FragmentActivity) home("Student");
        // test_finish both sets the stored test flag and lets the stage report dialog follow on
        // the same screen.
        offered(home, "TestDialogFragment").getDialog().findViewById(R.id.test_finish).performClick();
        assertTrue(USharePreference.getInstance().getTestStatue());
        offered(home, "StageReportDialogFragment");
    }

    @Test
    public void theCustomerServiceButtonOpensTheChat() {
        Activity home = home("Student");
        home.findViewById(R.id.customer).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1", chat.getStringExtra(WebActivity.KEY_URL));
    }

    @Test
    public void theEyeCareSwitchStartsAndStopsTheEyeCareService() {
        // Overlay drawing is allowed here, so the switch click is expected to start the service
        // directly.
        ShadowSettings.setCanDrawOverlays(true);
        home("Student");
        Activity privacy = open(new Intent(RuntimeEnvironment.getApplication(), UserPrivacyActivity.class));
        privacy.findViewById(R.id.mSwitch).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EyeCareService.class.getName(), started.getComponent().getClassName());

        // A second click on the same switch turns eye care off again, which stops the service.
        privacy.findViewById(R.id.mSwitch).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(EyeCareService.class.getName(), stopped.getComponent().getClassName());
    }

    /**
     * Returns the dialog fragment under the tag once its dialog is showing, and waits on the
     * looper until then.
     */
    private static DialogFragment offered(FragmentActivity home, String tag) {
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // getDialog stays null until the fragment creates its dialog, so the wait checks for null
        // before isShowing.
        idleUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }
}
