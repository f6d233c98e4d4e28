/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a page background image of a scene (nothing is loaded).
 */
package com.herewhite.sdk.domain;

public class PptPage {
    private final String src;
    private final double width;
    private final double height;

    public PptPage(String src, double width, double height) {
        this.src = src;
        this.width = width;
        this.height = height;
    }
}
