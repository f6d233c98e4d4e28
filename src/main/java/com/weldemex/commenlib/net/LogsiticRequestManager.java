package com.weldemex.commenlib.net;

import android.text.TextUtils;
import retrofit2.Retrofit;

/**
 * Retrofit for the third-party logistics tracking service. Unlike RequestManager it sends no
 * login token; the "oto.server" redirection applies the same way.
 */
public class LogsiticRequestManager {

    private static final String BASE_URL = "https://api.kdniao.com/";

    private static LogsiticRequestManager instance;

    private Retrofit retrofit;
    private String builtFor;

    private LogsiticRequestManager() {
    }

    public static synchronized LogsiticRequestManager getIntance() {
        if (instance == null) {
            instance = new LogsiticRequestManager();
        }
        return instance;
    }

    /**
     * Rebuilt when "oto.server" changed since the last call.
     */
    public synchronized Retrofit entry() {
        String server = System.getProperty(RequestManager.SERVER_PROPERTY);
        if (retrofit == null || !TextUtils.equals(server, builtFor)) {
            retrofit = RequestManager.newRetrofit(BASE_URL,
                    RequestManager.newClientBuilder(server).build());
            builtFor = server;
        }
        return retrofit;
    }
}
