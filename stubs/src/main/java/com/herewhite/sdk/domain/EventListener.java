/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * receives the room events it was added for.
 */
package com.herewhite.sdk.domain;

public interface EventListener {
    void onEvent(EventEntry eventEntry);
}
