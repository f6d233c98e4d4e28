/*
 * Checks the teacher's account tab. After login the teacher home is opened, the account tab is
 * chosen from its bottom bar, and the TAccountFragment's view is found among the attached
 * fragments. The test waits for the name and finished count to load from the StandInServer. It
 * then follows the finished-lessons entry and checks that it starts TeacherFinishListActivity for
 * the same teacher's id.
 */
package com.weldemex.loginlib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.TeacherFinishListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

import static com.weldemex.AccountSupport.home;
import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TAccountFragmentTest {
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
    public void theTeacherSeesTheProfileAndHoursAndOpensTheFinishedLessons() {
        logIn(server, "1002", "Teacher");
        Activity home = home("Teacher");
        // The teacher home's bottom bar has a different id from the student home's, hence
        // phoneBottom here.
        home.findViewById(R.id.phoneBottom).findViewById(R.id.account_rl).performClick();
        View account = null;
        for (Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof TAccountFragment) {
                account = page.getView();
            }
        }
        // If no attached fragment is a TAccountFragment, account is still null here and this
        // lookup throws.
        TextView name = account.findViewById(R.id.userName);
        TextView finished = account.findViewById(R.id.finishCount);
        idleUntil(() -> "李静".equals(name.getText().toString()) && "4".equals(finished.getText().toString()));
        assertEquals("4", ((TextView) account.findViewById(R.id.unFinishCount)).getText().toString());

        account.findViewById(R.id.teacherfinish_layout).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(TeacherFinishListActivity.class.getName(), list.getComponent().getClassName());
        // The id extra carries the logged-in teacher's id, the same value the finished-list tests
        // pass when they open that screen directly.
        assertEquals("1002", list.getStringExtra("id"));
    }
}
