/*
 * Tests that WebActivity.startWebActivity yields an intent which, once started, makes WebActivity
 * load the given url and show the given title. A bare Activity acts as the caller, and the intent
 * taken from its shadow builds the WebActivity.
 */
package com.weldemex.commenlib.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Created screens send requests on start, such as the version check, so the backend must
        // be running.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startWebActivityLoadsTheUrlAndShowsTheTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startWebActivity(caller, "https://example.org/report?id=7", "查看报告", false);
        Intent started = shadowOf(caller).getNextStartedActivity();

        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Waits until the layout holding the WebView is present before it is read.
        TestSupport.idleUntil(() -> web.findViewById(R.id.web_view) != null);

        WebView view = web.findViewById(R.id.web_view);
        // Robolectric's WebView shadow fetches nothing; it only records the last url passed to
        // loadUrl.
        assertEquals("https://example.org/report?id=7", shadowOf(view).getLastLoadedUrl());
        // The title extra must reach the top bar's text unchanged.
        assertEquals("查看报告", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
    }
}
