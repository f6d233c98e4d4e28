/*
 * Stand-in for LitePal's entry point (not served by any registry).
 * Written from this project's calls; only the members the app uses: the app calls
 * LitePal.initialize from CommApp and uses no LitePal models, so initialising only keeps the
 * application context.
 */
package org.litepal;

import android.content.Context;

/**
 * Holds the application context given at start-up.
 */
public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context appContext) {
        Context application = appContext.getApplicationContext();
        context = application != null ? application : appContext;
    }
}
