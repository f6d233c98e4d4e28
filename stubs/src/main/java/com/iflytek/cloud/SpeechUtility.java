/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): SDK set-up with the
 * app id; it only keeps the parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
