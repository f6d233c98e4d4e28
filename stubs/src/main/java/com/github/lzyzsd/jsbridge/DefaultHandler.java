/*
 * Stand-in for JsBridge's DefaultHandler (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Takes the messages the page sends without a handler name (WebViewJavascriptBridge.send) and
 * answers each with an empty response, so the page's callback still runs.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
