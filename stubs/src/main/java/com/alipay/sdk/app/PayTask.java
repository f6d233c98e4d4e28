/*
 * Plain stand-in for the Alipay SDK (a payment service that can't be reached here): a billing
 * stand-in that never takes a payment. payV2 answers UNPAID: resultStatus "6001" (user cancelled)
 * with an empty result and memo. Only a test's own call to setNextResultForTest can make the next
 * payV2 answer another status; the app never calls it. It keeps the order strings it is handed,
 * which a test may read (ordersHandedForTest), as the app shows nothing of a payment's result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final String NOT_PAID = "6001";

    private static String nextResultStatusForTest;

    private static final List<String> handedOrders = new ArrayList<>();

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payV2 call returns, once. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatusForTest = resultStatus;
    }

    /** For tests only: the order strings payV2 has been handed so far, oldest first. */
    public static synchronized List<String> ordersHandedForTest() {
        return new ArrayList<>(handedOrders);
    }

    private static synchronized void keep(String orderInfo) {
        handedOrders.add(orderInfo);
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatusForTest != null ? nextResultStatusForTest : NOT_PAID;
        nextResultStatusForTest = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        keep(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", takeResultStatus());
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
