/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here): holds
 * the GlobalState subclass the app registers. A Room returns the GlobalState object that was set on it,
 * so the app's subclass comes back as it was set.
 */
package com.herewhite.sdk.domain;

public class WhiteDisplayerState {
    private static Class<? extends GlobalState> customGlobalStateClass = GlobalState.class;

    public static void setCustomGlobalStateClass(Class<? extends GlobalState> clazz) {
        customGlobalStateClass = clazz;
    }
}
