package com.weldemex.paylib.activity;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.paylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** The Alipay payment screen; nothing in the app starts it, so it is started explicitly. */
@RunWith(RobolectricTestRunner.class)
public class ALiPayActivityTest {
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
    public void payingCreatesTheOrderAndHandsItsStringToAlipay() {
        ALiPayActivity pay = Robolectric.buildActivity(ALiPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ALiPayActivity.class)).setup().get();
        int handedBefore = PayTask.ordersHandedForTest().size();
        pay.findViewById(R.id.payBtn).performClick();

        idleUntil(() -> PayTask.ordersHandedForTest().size() > handedBefore);
        JsonObject order = server.store.rows("payOrders").get(0);
        assertEquals("3.14", order.get("totalAmount").getAsString());
        assertEquals("1234", order.getAsJsonArray("goodsList").get(0).getAsJsonObject().get("id").getAsString());
        List<String> handed = PayTask.ordersHandedForTest();
        // The stand-in answers unpaid (6001); the screen only hands that to ULogger, which writes
        // nothing, so the string it paid with is what can be checked.
        assertEquals(order.get("orderString").getAsString(), handed.get(handed.size() - 1));
    }
}
