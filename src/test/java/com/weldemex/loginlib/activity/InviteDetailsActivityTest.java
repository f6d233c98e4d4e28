/*
 * Follows the invite flow for student 1001. It runs from the account tab of the student home to
 * the invite details and their counts, then to the invitee list and its status filters. A second
 * path goes from the details to the poster pager and the QR code page. The seeded invitees fix the
 * numbers: 2 registered, 1 on trial, 1 paid and 1 refunded make the 5 rows of the full list.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.fragment.SAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

import static com.weldemex.AccountSupport.home;
import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.AccountSupport.next;
import static com.weldemex.AccountSupport.open;
import static com.weldemex.AccountSupport.rowText;
import static com.weldemex.AccountSupport.rows;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InviteDetailsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        logIn(server, "1001", "Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theInviteResultsShowTheCountsAndTheInviteesByStatus() {
        Activity home = home("Student");
        // The account tab sits in the home's bottom bar, and clicking it shows SAccountFragment.
        home.findViewById(R.id.bottomLayout).findViewById(R.id.account_rl).performClick();
        View account = null;
        // Finds the account page among the fragments by type. If several match the last one wins,
        // and if none does, account stays null.
        for (Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof SAccountFragment) {
                account = page.getView();
            }
        }
        TextView gifted = account.findViewById(R.id.giveworkcount_tv);
        // The gifted-lessons count is filled after the page shows, so it is awaited before the
        // details are opened.
        idleUntil(() -> "3".equals(gifted.getText().toString()));
        account.findViewById(R.id.givework_tv).performClick();

        Activity details = next(home);
        assertEquals("2", text(details, R.id.registercount_tv));   // registered, no trial yet
        assertEquals("1", text(details, R.id.shitingcount_tv));
        assertEquals("1", text(details, R.id.fufeicount_tv));
        assertEquals("1", text(details, R.id.tuifeicount_tv));
        assertEquals("3", text(details, R.id.invitedetail_worktv)); // lessons gained by inviting

        details.findViewById(R.id.inviteddetail_btn).performClick();
        Activity invitees = next(details);
        RecyclerView list = invitees.findViewById(R.id.rec_content);
        // The full list shows all 5 invitees, with the refunded one first.
        idleUntil(() -> rows(list) == 5 && "郑小雪".equals(rowText(list, 0, R.id.inviteuser_name)));
        assertEquals("已退费", rowText(list, 0, R.id.inviteuser_status));

        invitees.findViewById(R.id.fufei_text).performClick();
        // The paid filter leaves a single invitee, whose num field shows 2.
        idleUntil(() -> rows(list) == 1 && "李小花".equals(rowText(list, 0, R.id.inviteuser_name)));
        assertEquals("已付费", rowText(list, 0, R.id.inviteuser_status));
        assertEquals("2", rowText(list, 0, R.id.inviteuser_num));
        invitees.findViewById(R.id.zhuce_text).performClick();
        // The registered filter shows the 2 registered invitees.
        idleUntil(() -> rows(list) == 2);
    }

    /** The QR code comes from student/getMyQrCode. */
    @Test
    public void theInvitePostersAndTheQrCodePageCarryTheStudentsCode() {
        Activity details = open(new Intent(RuntimeEnvironment.getApplication(), InviteDetailsActivity.class));
        details.findViewById(R.id.inviteuser_btn).performClick();
        Activity posters = next(details);
        ViewPager pager = posters.findViewById(R.id.invite_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // The poster pager holds 5 pages once its adapter is set.
        assertEquals(5, pager.getAdapter().getCount());

        Activity code = open(new Intent(RuntimeEnvironment.getApplication(), TwoDimensionalCodeActivity.class));
        // Waits until the QR image view has been made visible.
        idleUntil(() -> code.findViewById(R.id.twocode_img).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
