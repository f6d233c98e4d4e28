/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a camera position; the app only uses the default one.
 */
package com.herewhite.sdk.domain;

public class CameraConfig {
    public CameraConfig() {
    }
}
