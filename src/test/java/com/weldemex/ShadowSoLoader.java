package com.weldemex;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no native libraries for Fresco to load, and Robolectric gives the app no native
 * library folder, so SoLoader's set-up is skipped (robolectric.properties registers this shadow).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
