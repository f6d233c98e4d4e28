package com.weldemex;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Looper;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.utill.USharePreference;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: runs the stand-in backend and idles the main looper until a screen shows
 * what a request brought back.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stand-in backend and points the app at it ("oto.server"). Also drops the
     * preferences singleton and the lifecycle library's view model factory singleton, which would
     * otherwise keep the previous test's Application (a view model's getApplication() would then
     * start activities on an Application the test no longer sees), and the screens' static
     * double-tap guards, so that a tap of the previous test doesn't swallow this one's first.
     */
    public static StandInServer startServer() {
        try {
            Field prefs = USharePreference.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            for (Class<?> screen : new Class<?>[]{BaseActivity.class, BaseFragment.class}) {
                Field lastClick = screen.getDeclaredField("lastClickTime");
                lastClick.setAccessible(true);
                lastClick.set(null, 0L);
            }
            StandInServer server = new StandInServer();
            server.start();
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after twenty seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, its clock moving with real time, until millis of real time have passed. */
    public static void waitFor(long millis) {
        long since = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - since > millis);
    }
}
