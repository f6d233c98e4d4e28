/*
 * Checks the account and privacy settings screen. Its agreement rows each open WebActivity with a
 * page address, and its eye-care switch needs the overlay permission before it turns on. setUp
 * gives CommApp a token issued by the StandInServer for a stored student, registers this test on
 * the default EventBus so onEyeHelp collects each EyeHelpStatusEvent, and only then builds the
 * activity. tearDown unregisters before stopping the server. The switch test flips Robolectric's
 * overlay flag to walk the refused, granted and turned-off cases.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Switch;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.EyeHelpStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and privacy settings, as the account tab opens them for a logged-in student. */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyActivityTest {
    private StandInServer server;
    private UserPrivacyActivity settings;
    private final List<EyeHelpStatusEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The student is looked up by phone in the store's users table and given a token, so
        // requests the screen makes carry a valid login.
        CommApp.getApp().setUToken(server.store.issueToken(server.store.find("users", "phone", "13800000001")));
        CommApp.getApp().setURole("Student");
        // Registering before the activity is built means no event posted during its setup is
        // missed.
        EventBus.getDefault().register(this);
        settings = Robolectric.buildActivity(UserPrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPrivacyActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * The default thread mode delivers on the posting thread, so each event is already in the list
     * when the click that posted it returns.
     */
    @Subscribe
    public void onEyeHelp(EyeHelpStatusEvent event) {
        events.add(event);
    }

    @Test
    public void theAgreementPagesOpenInTheWebScreen() {
        assertEquals("http://mobile.app.example/#/docs/user_protocol", pageOpenedBy(R.id.agreement));
        assertEquals("http://m.app.example/privacyPolicyAndroid.html", pageOpenedBy(R.id.privacyPolicy));
        assertEquals("http://mobile.app.example/#/docs/pay_agreement", pageOpenedBy(R.id.paymentAgreement));
    }

    @Test
    public void theEyeCareSwitchAsksForTheOverlayPermissionThenTellsTheApp() {
        ShadowSettings.setCanDrawOverlays(false);
        Switch eyeCare = settings.findViewById(R.id.mSwitch);
        eyeCare.performClick();
        // Without the permission the click is undone: the switch stays off, a toast asks for the
        // permission, and the app's settings page is started for a result.
        assertFalse(eyeCare.isChecked());
        assertEquals("请开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.intent.getAction());
        assertTrue(events.isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and then returning RESULT_CANCELED is enough. The screen acts on
        // the permission rather than the result code, so it turns the switch on, posts an open
        // event and saves the status.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(eyeCare.isChecked());
        assertTrue(events.get(0).isOpen());
        assertTrue(USharePreference.getInstance().getEyeHelpStatus());

        // Turning the switch off needs no permission and posts a second event, this one closed.
        eyeCare.performClick();
        assertFalse(events.get(1).isOpen());
        assertFalse(USharePreference.getInstance().getEyeHelpStatus());
    }

    private String pageOpenedBy(int row) {
        // Each row must start WebActivity directly, with the page address in the KEY_URL extra.
        settings.findViewById(row).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(WebActivity.KEY_URL);
    }
}
