/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a rectangle the camera is fitted to, with its animation mode.
 */
package com.herewhite.sdk.domain;

public class RectangleConfig {
    private final double originX;
    private final double originY;
    private final double width;
    private final double height;
    private AnimationMode animationMode;

    public RectangleConfig(double width, double height) {
        this(-width / 2, -height / 2, width, height);
    }

    public RectangleConfig(double originX, double originY, double width, double height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }
}
