/*
 * Tests the student's account tab inside the home screen. It covers the profile, lesson and invite
 * counts loaded from the StandInServer, the entries that start other screens, and logout. setUp
 * logs in, opens the student home, taps the account tab in the bottom bar and keeps the view of
 * the fragment that is an SAccountFragment. text reads a TextView from that view, and opened taps
 * an entry and waits for the activity it starts.
 */
package com.weldemex.loginlib.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.BillListActivity;
import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.loginlib.activity.OrderListActivity;
import com.weldemex.loginlib.activity.TwoDimensionalCodeActivity;
import com.weldemex.loginlib.activity.stage.StageReportListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

import static com.weldemex.AccountSupport.home;
import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SAccountFragmentTest {
    private StandInServer server;
    private Activity home;
    private View account;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        logIn(server, "1001", "Student");
        home = home("Student");
        home.findViewById(R.id.bottomLayout).findViewById(R.id.account_rl).performClick();
        // The tab click leaves the account fragment among others, so the list is searched by type.
        // If none matches, account stays null and each test fails on first use.
        for (android.support.v4.app.Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof SAccountFragment) {
                account = page.getView();
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAccountTabShowsTheStudentsProfileAndCountsAndOpensItsPages() {
        // The wait covers the counts, the name and the pay entry's visibility together, since
        // these may arrive from separate answers.
        idleUntil(() -> "3".equals(text(R.id.giveworkcount_tv)) && "王小明".equals(text(R.id.userName))
                && account.findViewById(R.id.oto_pay).getVisibility() == View.VISIBLE);
        assertEquals("3", text(R.id.finishCount));        // lessons finished
        assertEquals("29", text(R.id.unFinishCount));     // 17 formal + 12 given hours left
        assertEquals("3", text(R.id.arrangedLesson));     // lessons booked
        assertEquals("0", text(R.id.trophyCount));
        assertEquals("5", text(R.id.inviteusercount_tv)); // people invited
        assertEquals(View.VISIBLE, account.findViewById(R.id.invitetv_layout).getVisibility());

        // The pay entry is checked by the web address it opens; the other entries are checked only
        // by the screen class they start.
        assertEquals("https://m.sample-school.example/pay", opened(R.id.oto_pay).getStringExtra(WebActivity.KEY_URL));
        assertEquals(BillListActivity.class.getName(), opened(R.id.oto_bill).getComponent().getClassName());
        assertEquals(OrderListActivity.class.getName(), opened(R.id.oto_order).getComponent().getClassName());
        assertEquals(StageReportListActivity.class.getName(), opened(R.id.report).getComponent().getClassName());
        assertEquals(TwoDimensionalCodeActivity.class.getName(), opened(R.id.codelayout).getComponent().getClassName());
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() {
        account.findViewById(R.id.oto_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected confirmation text keeps its trailing space, because the comparison is
        // exact.
        assertEquals("确认登出账号 ", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The home finishes only once the logout is handled, so the wait comes before reading the
        // started login intent.
        idleUntil(home::isFinishing);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        assertEquals("", CommApp.getApp().getUToken());
    }

    private String text(int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    private Intent opened(int entry) {
        account.findViewById(entry).performClick();
        // peek leaves the intent queued, so the following get returns the same intent and removes
        // it; otherwise one entry's intent would be read by the next check.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }
}
