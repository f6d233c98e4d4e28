/*
 * Stand-in for JsBridge's CallBackFunction (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Sends a handler's answer back to the page's callback for the message being handled.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
