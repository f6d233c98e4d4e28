/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): an error handed to
 * RecognizerListener.onError. The stand-in never reports one.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
