/*
 * Drives the order list screen under Robolectric against a StandInServer that holds a logged-in
 * student's orders. It follows one order's delivery button to its delivery screen, and from there
 * to the full tracking list. Each test starts the server and logs in before opening the list.
 * setUp then waits until the three rows and the given-lesson summary have loaded, and tearDown
 * stops the server. openDelivery scrolls a row into view before clicking it, and next hands back
 * the screen that the click started.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import static com.weldemex.AccountSupport.next;
import static com.weldemex.AccountSupport.open;
import static com.weldemex.AccountSupport.rowText;
import static com.weldemex.AccountSupport.rows;
import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    private StandInServer server;
    private Activity orders;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        logIn(server, "1001", "Student");
        orders = open(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        list = orders.findViewById(R.id.rv);
        // Newest first: the 12-lesson plan sent by YTO, the gift without delivery, the 24-lesson plan sent by SF.
        idleUntil(() -> rows(list) == 3 && "赠送课：9".equals(text(orders, R.id.tv2)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anOrdersDeliveryIsTrackedFromItsTransportNumber() {
        assertEquals("正式课：36", text(orders, R.id.tv1));
        // Row 2 is the oldest order, the 24-lesson plan, so its delivery screen names the carrier
        // of that order's transport number.
        Activity delivery = openDelivery(2);
        assertEquals("承运公司：顺丰速运", text(delivery, R.id.logistics_company));
        // The carrier name is there at once, but the state fills in only after the tracking
        // request answers, so the test waits for it before reading the latest station.
        idleUntil(() -> "已签收".equals(text(delivery, R.id.logistics_state)));
        assertEquals("已签收，签收人：本人", text(delivery, R.id.logistics_latest_station));

        delivery.findViewById(R.id.logistics_all).performClick();
        Activity track = next(delivery);
        RecyclerView entries = track.findViewById(R.id.logisicall_rv);
        // The track list holds four entries for this transport number. Its rows bind lazily, so
        // row 0's text is awaited before checking that it matches the latest station shown on the
        // delivery screen.
        assertEquals(4, rows(entries));
        idleUntil(() -> rowText(entries, 0, R.id.tv_logistic_tracking_address) != null);
        assertEquals("已签收，签收人：本人", rowText(entries, 0, R.id.tv_logistic_tracking_address));
        assertEquals("已签收", rowText(entries, 0, R.id.tv_logistic_state));
    }

    @Test
    public void anOrderWithoutDeliveryOffersNoTrackAndAnUnknownNumberHasNone() {
        // Row 1 is the gift order without delivery. Its view holder may not exist until layout has
        // run, hence the wait before checking that its delivery button is gone.
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.logistics_btn).getVisibility());

        // Row 0's transport number has no track, so the delivery screen shows the no-track state
        // and hides the button to the full list.
        Activity delivery = openDelivery(0);
        idleUntil(() -> "暂无轨迹信息".equals(text(delivery, R.id.logistics_state)));
        assertEquals(View.GONE, delivery.findViewById(R.id.logistics_all).getVisibility());
        // The handled path shows that the tracking query still reached the server, even though it
        // found nothing.
        assertTrue(server.handled.contains("/Ebusiness/EbusinessOrderHandle.aspx"));
    }

    private Activity openDelivery(int row) {
        list.scrollToPosition(row);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the scroll
        // alone is not enough; the wait lets layout run before the click.
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.logistics_btn).performClick();
        return next(orders);
    }

    private static String text(Activity screen, int id) {
        // Casts without a check: the id must belong to a TextView on that screen, or the test ends
        // with a ClassCastException or NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
