/*
 * Plain stand-in for the JPush SDK (a push service that can't be reached here): called members only.
 * Nothing registers with the service, so the registration id is empty; setAlias keeps the alias set
 * for each sequence number in memory and sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    private static final Map<Integer, String> ALIAS_BY_SEQUENCE = new HashMap<>();

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        synchronized (ALIAS_BY_SEQUENCE) {
            ALIAS_BY_SEQUENCE.put(sequence, alias);
        }
    }
}
