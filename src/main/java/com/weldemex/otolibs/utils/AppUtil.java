/*
 * Reads the running app's version name from the package manager, and returns an empty string when
 * the lookup throws.
 */
package com.weldemex.otolibs.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldemex.commenlib.CommApp;

/**
 * @Description: app相关
 */
public class AppUtil {
    public static String getVersionName() {
        String version = "";
        try {
            PackageManager manager = CommApp.getApp().getPackageManager();
            PackageInfo info = manager.getPackageInfo(CommApp.getApp().getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (Exception e) {
            // Any failure, such as a missing package, gives the empty default.
            return version;
        }
    }
}
