/*
 * Caches display metrics in static fields and converts between dp, sp and pixels with them. The
 * static block fills the fields from the application context when the class first loads. init
 * refreshes size and density, while getInfo also sets screenMax and the status bar and navigation
 * bar heights. The cached values stay as the last init or getInfo call left them.
 */
package com.weldemex.commenlib.utill;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.weldemex.commenlib.CommApp;

public class ScreenUtil {

    private static final String TAG = "kele.ScreenUtil";

    public static float density;

    public static int densityDpi;

    public static float scaleDensity;

    public static int screenWidth;

    public static int screenHeight;

    public static int screenMin;

    public static int screenMax;

    public static int dialogWidth;

    //像素密度
    public static float xdpi;

    public static float ydpi;

    public static int statusesHeight;

    public static int navbarHeight;

    /**
     * This is the share of the shorter screen side used for the dialog width, so 1080 × 0.85 gives
     * 918.
     */
    private static final double RATIO = 0.85;

    static {
        // Runs once at class load. If the application object is still null here, init returns
        // early and every field stays 0 until a later init or getInfo call.
        init(CommApp.getApp());
    }


    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
     * 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }


    /**
     * 100 px at density 2.75 is about 36.4, which rounds to 36 dp.
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }


    public static int sp2px(float spValue) {
        return (int) (spValue * scaleDensity + 0.5f);
    }


    /**
     * Also stores the result in dialogWidth, which holds 0 until this method has run once.
     */
    public static int getDialogWidth() {
        return dialogWidth = (int) (screenMin * RATIO);
    }


    /**
     * Uses the full screen height rather than screenMin, so a screen 2340 px tall gives 936.
     */
    public static int getDialogHeight() {
        return (int) (screenHeight * 0.40);
    }


    /**
     * Refreshes the size and density fields from the application context's metrics. Unlike
     * getInfo, it leaves screenMax, statusesHeight and navbarHeight untouched.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        screenWidth     = metrics.widthPixels;
        screenHeight    = metrics.heightPixels;
        screenMin       = Math.min(screenWidth, screenHeight);

        density         = metrics.density;
        scaleDensity    = metrics.scaledDensity;
        xdpi            = metrics.xdpi;
        ydpi            = metrics.ydpi;
        densityDpi      = metrics.densityDpi;

        Log.d(TAG, "screenWidth="+screenWidth + " screenHeight="+ screenHeight +" density="+density);
    }

    public static int getScreenWidth(){
        return screenWidth;
    }

    public static int getScreenHeight(){
        return screenHeight;
    }

    /**
     * 获取物理高度
     */
    public static int getDisplayHeight() {
        /**
         * 主要是有些静态屏幕尺寸还没用初始化，直接用，就出现高度为0的严重错误
         */
        if (screenHeight == 0) {
            //初始化屏幕尺寸
            getInfo(CommApp.getApp());
        }

        return screenHeight;
    }


    public static void getInfo(Context context) {
        if (context == null) {
            return;
        }

        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        screenWidth     = metrics.widthPixels;
        screenHeight    = metrics.heightPixels;
        screenMin       = Math.min(screenWidth, screenHeight);
        screenMax       = Math.max(screenWidth, screenHeight);

        density         = metrics.density;
        scaleDensity    = metrics.scaledDensity;
        xdpi            = metrics.xdpi;
        ydpi            = metrics.ydpi;
        densityDpi      = metrics.densityDpi;

        statusesHeight  = getStatusBarHeight(context);
        navbarHeight    = getNavBarHeight(context);

        Log.d(TAG, "screenWidth="+screenWidth + " screenHeight="+ screenHeight +" density="+density);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection. Any
            // failure, such as the class or field being absent, is caught and leaves the result at
            // 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getNavBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such dimen exists, so the height then falls back to 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //获取NavigationBar的高度
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 屏幕尺寸为large及以上时视为平板
     */
    public static  boolean isPad(Context context){
        // Masks out the size bits of screenLayout. Both LARGE and XLARGE pass the comparison, so
        // any screen sized large or bigger counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE? true : false;
    }

    public static int getDeviceWidth() {
        // Reads the metrics afresh on each call instead of using the cached screenWidth field.
        return CommApp.getApp().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
