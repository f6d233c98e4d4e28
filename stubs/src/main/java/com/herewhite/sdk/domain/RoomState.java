/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * the room state handed to onRoomStateChanged; the app reads the state from the Room instead.
 */
package com.herewhite.sdk.domain;

public class RoomState {
    public RoomState() {
    }
}
