/*
 * Opens the stage report list for a logged-in student against the StandInServer and waits for the
 * newer of its two reports to reach the top. It then checks that the report's button opens
 * WebActivity on that report's page. The server is started and the login made before the list
 * opens, since the list loads after it is created.
 */
package com.weldemex.loginlib.activity.stage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.base.WebActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageReportListActivityTest {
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
    public void theStageReportsAreListedNewestFirstAndEachOpensItsPage() {
        Activity reports = open(new Intent(RuntimeEnvironment.getApplication(), StageReportListActivity.class));
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        // Waiting on row 0's title ensures the list has loaded in newest-first order before the
        // count and the date range are read.
        idleUntil(() -> "第2阶段:11-20课".equals(rowText(list, 0, R.id.reportTittle)));
        assertEquals(2, rows(list));
        assertEquals("2024年05月17日-2024年07月26日", rowText(list, 0, R.id.timeInfo));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewReport).performClick();
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the address is checked, so the assertion holds whatever host the page
        // address starts with; the id is the report's own.
        assertTrue(page.getStringExtra(WebActivity.KEY_URL).endsWith("/msjserver/stageReport/page?id=11502"));
    }
}
