/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a whiteboard page, named, with an optional background page.
 */
package com.herewhite.sdk.domain;

public class Scene {
    private final String name;
    private final PptPage ppt;

    public Scene(String name, PptPage ppt) {
        this.name = name;
        this.ppt = ppt;
    }
}
