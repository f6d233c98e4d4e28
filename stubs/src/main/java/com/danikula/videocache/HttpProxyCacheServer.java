/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by any registry).
 * Written from this project's calls; only the members the app uses: the app only creates the
 * server (CommApp.getProxy) and asks it for nothing, so this stand-in runs no local proxy and
 * holds no cache; it just keeps the application context it was made with.
 */
package com.danikula.videocache;

import android.content.Context;

/**
 * A video cache server made for the application; it runs no proxy and caches nothing.
 */
public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
