/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * how a camera move is animated.
 */
package com.herewhite.sdk.domain;

public enum AnimationMode {
    Immediately
}
