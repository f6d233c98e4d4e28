/*
 * Shows NetCheckDF over a bare activity, with a server started before each test and stopped after
 * it. The test waits until the result view is visible, checks the two texts shown for an unknown
 * quality report and that the loading view is gone, then taps OK and waits for the dialog fragment
 * to be removed.
 */
package com.weldemex.otolibs.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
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

/** The network check before class (TAccountFragment.startProbe shows it as "netCheck"). */
@RunWith(RobolectricTestRunner.class)
public class NetCheckDFTest {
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
    public void theProbesFirstQualityReportIsShownAndOkCloses() {
        // Only the host's support fragment manager is used below, so a plain AppCompatActivity is
        // enough.
        AppCompatActivity account = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NetCheckDF check = new NetCheckDF();
        check.show(account.getSupportFragmentManager(), "netCheck");

        // show commits the fragment asynchronously, so both a null dialog and a result view that
        // is not yet visible have to be polled before any text is read.
        idleUntil(() -> check.getDialog() != null && check.getDialog().findViewById(R.id.result).getVisibility() == View.VISIBLE);
        // The Agora stand-in measures nothing and reports quality 0 (unknown).
        assertEquals("网络检测失败", ((TextView) check.getDialog().findViewById(R.id.net_info)).getText().toString());
        assertEquals("当前网络不可用", ((TextView) check.getDialog().findViewById(R.id.net_discreb)).getText().toString());
        assertEquals(View.GONE, check.getDialog().findViewById(R.id.loading).getVisibility());

        check.getDialog().findViewById(R.id.ok).performClick();
        // Dismissal also goes through the fragment manager, so isAdded turns false only after the
        // looper has run.
        idleUntil(() -> !check.isAdded());
    }
}
