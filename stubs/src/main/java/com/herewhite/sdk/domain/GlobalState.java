/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * base class of the room's shared global state; the app extends it.
 */
package com.herewhite.sdk.domain;

public class GlobalState {
    public GlobalState() {
    }
}
