/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * an image to insert into the room, by position, size and URL (nothing is loaded).
 */
package com.herewhite.sdk.domain;

public class ImageInformationWithUrl {
    private final double centerX;
    private final double centerY;
    private final double width;
    private final double height;
    private final String url;

    public ImageInformationWithUrl(double centerX, double centerY, double width, double height, String url) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
