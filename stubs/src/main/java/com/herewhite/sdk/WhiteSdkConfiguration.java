/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * SDK settings, only kept.
 */
package com.herewhite.sdk;

import java.util.HashMap;
import java.util.Map;

public class WhiteSdkConfiguration {
    final String appIdentifier;
    private Map<String, String> fonts = new HashMap<>();

    public WhiteSdkConfiguration(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public void setFonts(Map<String, String> fonts) {
        this.fonts = fonts;
    }
}
