/*
 * Stand-in for the ImageSelector library's ImageLoader (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a local image file into a view; given to ISNav.init so the picker shows its thumbnails
 * with the app's own image loader.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
