/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * connection phases of a room.
 */
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting,
    connected,
    reconnecting,
    disconnected
}
