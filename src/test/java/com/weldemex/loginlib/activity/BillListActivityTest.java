/*
 * Checks the hours bill screen for logged-in student 1001. It covers the header totals, the first
 * page of 20 rows, paging on to 27 rows, and the gained, consumed and all filters that reload the
 * list. The seeded data fixes each number: 48 hours gained minus 19 used leaves the 29 shown as
 * remaining.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldemex.TestSupport;
import com.weldemex.loginlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

import static com.weldemex.AccountSupport.logIn;
import static com.weldemex.AccountSupport.open;
import static com.weldemex.AccountSupport.rowText;
import static com.weldemex.AccountSupport.rows;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {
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
    public void theBillsShowTheHoursFilterHoursGainedAndUsedAndLoadTheNextPage() {
        Activity bills = open(new Intent(RuntimeEnvironment.getApplication(), BillListActivity.class));
        RecyclerView list = bills.findViewById(R.id.rv);
        // The list and the summary are awaited together, so the assertions below run only once
        // both are filled; 20 rows is one full page.
        idleUntil(() -> rows(list) == 20 && "剩余课时:29".equals(text(bills, R.id.tv1)));
        assertEquals("获得总课时:48", text(bills, R.id.tv2));
        assertEquals("消耗总课时：19", text(bills, R.id.tv3));
        idleUntil(() -> "来源:上课".equals(rowText(list, 0, R.id.income)));
        // A row from a lesson costs one hour, shown with a minus sign.
        assertEquals("-1", rowText(list, 0, R.id.name));

        ((SmartRefreshLayout) bills.findViewById(R.id.smart)).autoLoadMore();
        // Loading more appends 7 rows, giving 27 in all.
        idleUntil(() -> rows(list) == 27);

        bills.findViewById(R.id.givebtn).performClick();
        // The gained filter replaces the list with its 8 rows, and gained rows carry a plus sign.
        idleUntil(() -> rows(list) == 8 && "来源:转介绍用户试听赠课".equals(rowText(list, 0, R.id.income)));
        assertEquals("+1", rowText(list, 0, R.id.name));

        bills.findViewById(R.id.consumebtn).performClick();
        // The 19 consumed rows match the 19 hours used at one hour each. Switching back to all
        // shows the first page of 20 again.
        idleUntil(() -> rows(list) == 19);
        bills.findViewById(R.id.allbtn).performClick();
        idleUntil(() -> rows(list) == 20);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
