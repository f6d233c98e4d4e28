package com.weldemex.commenlib.net;

import android.text.TextUtils;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.utill.USharePreference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's Retrofit. Requests go to CommConstant.BASE_URL, or to absolute URLs named by the
 * interfaces, unless the system property "oto.server" (for example "http://127.0.0.1:18080/") is
 * set: then every request goes to that server instead, with its path and query kept. The
 * property is read on each entry() call. The stored login token goes out as the Authorization
 * header.
 */
public class RequestManager {

    /**
     * System property naming the server that receives every request, when set.
     */
    public static final String SERVER_PROPERTY = "oto.server";

    private static RequestManager instance;

    private Retrofit retrofit;
    private String builtFor;

    private RequestManager() {
    }

    public static synchronized RequestManager getIntance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Rebuilt when "oto.server" changed since the last call, so a new value takes effect for the
     * services created afterwards.
     */
    public synchronized Retrofit entry() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (retrofit == null || !TextUtils.equals(server, builtFor)) {
            OkHttpClient client = newClientBuilder(server)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = CommApp.getApp() == null ? null
                                : USharePreference.getInstance().getUToken();
                        if (token != null && !token.isEmpty()) {
                            request = request.newBuilder().header("Authorization", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = newRetrofit(CommConstant.BASE_URL, client);
            builtFor = server;
        }
        return retrofit;
    }

    /**
     * Client builder that every client of the app starts from: when server (the value of
     * "oto.server") is not empty, each request's scheme, host and port are replaced by the
     * server's, path and query staying as they are.
     */
    public static OkHttpClient.Builder newClientBuilder(String server) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (server != null && !server.isEmpty()) {
            HttpUrl target = HttpUrl.parse(server);
            if (target == null) {
                throw new IllegalArgumentException(SERVER_PROPERTY + " is not a URL: " + server);
            }
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        return builder;
    }

    /**
     * The address a request for url goes to: url itself, or, when "oto.server" is set, url with
     * that server's scheme, host and port (for callers that don't go through OkHttp).
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl parsed = HttpUrl.parse(url);
        if (target == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    static Retrofit newRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
