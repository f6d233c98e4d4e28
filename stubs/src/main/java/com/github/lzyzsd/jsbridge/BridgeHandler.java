/*
 * Stand-in for JsBridge's BridgeHandler (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Handles one message from the page: its data and the function that answers it.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
