/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): one recognition
 * result, as text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
