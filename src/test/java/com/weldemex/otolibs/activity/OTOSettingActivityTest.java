/*
 * Checks the video call quality screen: its starting labels, one choice on each of three picker
 * wheels, the values saved in USharePreference, and that a newly opened screen shows the saved
 * values. choose drives one wheel dialog: it taps below the wheel's centre, draws frames so the
 * wheel settles, and confirms. lastTap is the state that carries across successive choose calls,
 * so row clicks stay further apart than the screen's double-tap guard.
 */
package com.weldemex.otolibs.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldemex.TestSupport;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video call quality settings, opened from the account page ("otosetting.ENTER"). */
@RunWith(RobolectricTestRunner.class)
public class OTOSettingActivityTest {
    private StandInServer server;
    /**
     * Starts at 0, so the first choose does not wait.
     */
    private long lastTap;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachChoiceIsStoredAndShown() {
        OTOSettingActivity settings = open();
        assertEquals("480x360", label(settings, R.id.resolution_tv));
        assertEquals("Fps15", label(settings, R.id.frame_rate_tv));
        assertEquals("Standard", label(settings, R.id.code_rate_tv));

        // Moving from the starting labels, resolution one row down gives 640x360 from 480x360,
        // frame rate two rows down gives Fps30 from Fps15, and bit rate one row down gives
        // Compatible from Standard.
        choose(settings, R.id.resolution, "R", 1);
        choose(settings, R.id.frame_rate, "F", 2);
        choose(settings, R.id.code_rate, "C", 1);

        assertEquals("640x360", label(settings, R.id.resolution_tv));
        assertEquals("Fps30", label(settings, R.id.frame_rate_tv));
        assertEquals("Compatible", label(settings, R.id.code_rate_tv));
        assertEquals("640x360", USharePreference.getInstance().getOTOReslot());
        assertEquals("Fps30", USharePreference.getInstance().getOTOFrameRate());
        assertEquals("Compatible", USharePreference.getInstance().getOTOBitRate());
        // A fresh screen reads the saved values back, which shows the choice outlived the first
        // screen.
        OTOSettingActivity again = open();
        assertEquals("640x360", label(again, R.id.resolution_tv));
        assertEquals("Fps30", label(again, R.id.frame_rate_tv));
        assertEquals("Compatible", label(again, R.id.code_rate_tv));
    }

    private static OTOSettingActivity open() {
        Intent intent = new Intent("com.weldemex.aiyioto.otosetting.ENTER");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // As in the other tests, the resolved component makes the implicit action explicit for
        // buildActivity.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return Robolectric.buildActivity(OTOSettingActivity.class, intent).setup().get();
    }

    /** Opens a row's wheel, taps the row `down` places below the current one and confirms. */
    private void choose(OTOSettingActivity settings, int row, String tag, int down) {
        // A person's taps are further apart than the screen's double-tap guard (BaseActivity.isFastClick).
        idleUntil(() -> System.currentTimeMillis() - lastTap > 800);
        settings.findViewById(row).performClick();
        lastTap = System.currentTimeMillis();
        // The tap position depends on the wheel's height, so the wait lasts until the dialog is
        // shown and laid out.
        idleUntil(() -> wheel(settings, tag) != null && wheel(settings, tag).getHeight() > 0);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        View wheel = dialog.getDialog().findViewById(R.id.picker);
        // Each row is taken as dip2px(18f)+30 pixels below the centre. If dip2px(18f) returns 18,
        // a row is 48 px, and down=2 taps 96 px below the middle.
        float y = wheel.getHeight() / 2f + down * (ScreenUtil.dip2px(18f) + 30);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // The wheel turns to the tapped row as the display draws it, frame by frame.
        View screen = wheel.getRootView();
        // The bitmap only gives the root view something to draw into, so its draw passes can run.
        Canvas display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the looper clock forward by about 960 ms while the wheel is
        // drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(display);
        }
        dialog.getDialog().findViewById(R.id.ok).performClick();
        // Waiting for removal means the next choose does not find this dialog under a reused tag.
        idleUntil(() -> !dialog.isAdded());
    }

    private static View wheel(OTOSettingActivity settings, String tag) {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null while the fragment or its dialog is missing, so the poll in choose can call
        // it repeatedly.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(R.id.picker);
    }

    private static String label(OTOSettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
