/*
 * Tests session expiry. A token the server never issued is checked through BaseViewModel, and the
 * app must then post a LoginEvent, start the login action from the Application and clear the
 * stored token. The test itself subscribes to the default EventBus to see the event.
 */
package com.weldemex.commenlib.base;

import android.content.Intent;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private StandInServer server;
    private final List<LoginEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The default bus is process-wide, so registering here and unregistering in tearDown keeps
        // this instance from getting another test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserToLogin() {
        // The server rejects this value because its store never issued it.
        CommApp.getApp().setUToken("a-token-from-an-old-session");
        new BaseViewModel(CommApp.getApp()).checkToken();

        // The event marks the end of the expiry handling; the intent and the token are checked
        // only after it.
        idleUntil(() -> !events.isEmpty());
        // The login screen is started from the Application, not an activity, so the Application's
        // shadow holds the intent.
        Intent login = shadowOf(CommApp.getApp()).getNextStartedActivity();
        assertEquals("com.weldemex.aiyioto.login.ENTER", login.getAction());
        assertTrue(CommApp.getApp().getUToken().isEmpty());
    }
}
