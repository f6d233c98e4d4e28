/*
 * Plain stand-in for the Baidu ad-conversion SDK (a service that can't be reached here): called
 * members only. Logged actions are recorded in memory; nothing is sent.
 */
package com.baidu.mobads.action;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    private static final List<Object[]> ACTIONS = new ArrayList<>();

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        synchronized (ACTIONS) {
            ACTIONS.add(new Object[]{actionType, actionParam});
        }
    }
}
