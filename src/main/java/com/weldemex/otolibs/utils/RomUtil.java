package com.weldemex.otolibs.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Phone brand and screen-notch checks for the vendors that report a notch their own way.
 */
public class RomUtil {

    /**
     * The brand in lower case, e.g. "huawei", "oppo", "vivo", "xiaomi".
     */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    /**
     * OPPO declares its notch as a system feature.
     */
    public static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Huawei answers through HwNotchSizeUtil, which exists only on its ROMs.
     */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Notch height in pixels on Huawei (HwNotchSizeUtil gives {width, height}), 0 if unknown.
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("getNotchSize");
            int[] size = (int[]) method.invoke(util);
            return size != null && size.length > 1 ? size[1] : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * vivo answers through FtFeature; 0x20 is its notch feature.
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The system status bar height in pixels, 0 if the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
