/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * rewrites resource URLs; the app passes it as a lambda to WhiteSdk. Nothing is loaded here.
 */
package com.herewhite.sdk.domain;

public interface UrlInterrupter {
    String urlInterrupter(String sourceUrl);
}
