/*
 * Plain stand-in for the Umeng share SDK (a service SDK that can't run here): an image to share,
 * given by URL or path; nothing is loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String source;

    public UMImage(Context context, String source) {
        this.source = source;
    }
}
