/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): result callbacks of
 * the recognizer dialog (no dialog exists here).
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
