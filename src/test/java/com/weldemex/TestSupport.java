package com.weldemex;

import android.os.Looper;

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

    /** Starts the stand-in backend and points the app at it ("oto.server"). */
    public static StandInServer startServer() {
        try {
            StandInServer server = new StandInServer();
            server.start();
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
