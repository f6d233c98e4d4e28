/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * an error handed to Promise.catchEx.
 */
package com.herewhite.sdk.domain;

public class SDKError extends Exception {
    public SDKError(String message) {
        super(message);
    }
}
