/*
 * Stand-in for the ImageSelector library's FileUtils (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.yuyh.library.imgsel.utils;

import android.os.Environment;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Whether shared external storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
