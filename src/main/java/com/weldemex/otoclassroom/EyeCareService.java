package com.weldemex.otoclassroom;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Eye-care mode: while the service runs, a full-screen warm-tinted layer lies over every window.
 * The layer takes no touches or focus, so everything under it keeps working. The home screens
 * start it (after the overlay permission is granted) and stop it on EyeHelpStatusEvent.
 */
public class EyeCareService extends Service {

    private WindowManager windowManager;
    private View filterView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        filterView = new View(this);
        filterView.setBackgroundColor(getResources().getColor(R.color.eye_care_filter));

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(filterView, params);
    }

    @Override
    public void onDestroy() {
        if (filterView != null) {
            windowManager.removeView(filterView);
            filterView = null;
        }
        super.onDestroy();
    }
}
