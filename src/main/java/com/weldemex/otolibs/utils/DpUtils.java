/*
 * Converts between dp and pixels with the display density cached at class load. It reports screen
 * size either from static fields filled once at load or fresh on each call from a given Context.
 * The static setup reads the app object from CommApp, so that object must exist before this class
 * is first touched.
 */
package com.weldemex.otolibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weldemex.commenlib.CommApp;

public class DpUtils {
    private static float scale = CommApp.getApp().getResources().getDisplayMetrics().density;

    //手机宽度
    public static int widthPixels;
    //手机高度
    public static int heightPixels;

    static {
        WindowManager wm = (WindowManager) CommApp.getApp().getSystemService(Context.WINDOW_SERVICE);
        // With no window service, widthPixels and heightPixels keep their default of 0.
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            heightPixels = outMetrics.heightPixels;
        }
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: density 3.0 and
        // dp 10 give 30.5, which casts to 30.
        return (int) (scale * dp + 0.5f);
    }

    /**
     * px 转 dp
     *
     * @param px
     * @return
     */
    public static int pxToDp(int px) {
        // Same rounding the other way: px 45 at density 3.0 gives 15.5, which casts to 15.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取手机屏幕宽度
     *
     * @return
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // With no window service the fresh metrics are never filled, so the returned size is 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * 获取手机屏幕高度
     *
     * @return
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }
}
