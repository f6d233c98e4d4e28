/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * how the local view follows the room's camera.
 */
package com.herewhite.sdk.domain;

public enum ViewMode {
    Broadcaster,
    Follower
}
