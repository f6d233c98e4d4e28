/*
 * Plain stand-in for the iFlytek speech SDK (a service SDK that can't run here): told when a
 * recognizer is ready; code 0 means success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
