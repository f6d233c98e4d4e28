package com.weldemex.commenlib.utill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.weldemex.commenlib.callback.DownloadCallback;
import com.weldemex.commenlib.net.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file in the background, starting at construction, to a path under external
 * storage (for example "/meishuwa/newVersion.apk"). Progress is polled with getDownloadPercent,
 * which reads 100 only once the file is complete; that same poll reports onDownloadSuccess.
 * Errors and cancels are reported on the main thread as they happen. Requests go through the
 * app's OkHttp setup, so "oto.server" redirects them too.
 */
public class DownloadUtils {

    private static final int RUNNING = 0;
    private static final int DONE = 1;
    private static final int FAILED = 2;
    private static final int CANCELLED = 3;

    protected final Context context;
    protected final File file;
    private final String url;
    private final OkHttpClient client;
    private Call call;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCallback callback;

    private volatile int state = RUNNING;
    private volatile long downloaded;
    private volatile long total = -1;
    private boolean successReported;

    public DownloadUtils(Context context, String url, String path) {
        this.context = context.getApplicationContext();
        this.file = new File(Environment.getExternalStorageDirectory(), path);
        this.url = url;
        client = RequestManager.newClientBuilder(System.getProperty(RequestManager.SERVER_PROPERTY)).build();
        new Thread(this::download, "download " + path).start();
    }

    public void addDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 0 to 100. While the size is unknown it stays 0 until the file is complete.
     */
    public int getDownloadPercent() {
        if (state == DONE) {
            if (!successReported) {
                successReported = true;
                if (callback != null) {
                    callback.onDownloadSuccess();
                }
            }
            return 100;
        }
        long size = total;
        return size > 0 ? (int) Math.min(99, downloaded * 100 / size) : 0;
    }

    /**
     * Stops a running download, deletes the partial file and reports onDownloadCancel. Does
     * nothing once the download has ended.
     */
    public void cancelDownload() {
        synchronized (this) {
            if (state != RUNNING) {
                return;
            }
            state = CANCELLED;
            if (call != null) {
                call.cancel();
            }
        }
        file.delete();
        if (callback != null) {
            callback.onDownloadCancel();
        }
    }

    /**
     * Opens the system installer for the downloaded apk. From Android 7 the file is shared through
     * the app's FileProvider ("com.weldemex.otoclassroom.video_provider"); without it, or without
     * an installer, nothing opens and the failure is logged.
     */
    public void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.weldemex.otoclassroom.video_provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            ULogger._e("can't open the installer for %s: %s", file, e);
        }
    }

    /**
     * Runs on the download thread once the file is complete, before getDownloadPercent reads 100.
     */
    protected void onFileReady() {
    }

    private void download() {
        try {
            Request request = new Request.Builder().url(url).build();
            synchronized (this) {
                if (state != RUNNING) {
                    return;
                }
                call = client.newCall(request);
            }
            save(call.execute());
            synchronized (this) {
                if (state == RUNNING) {
                    state = DONE;
                }
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (state != RUNNING) {
                    return; // cancelled: already reported
                }
                state = FAILED;
            }
            ULogger._e("download of %s failed: %s", url, e);
            file.delete();
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onDownloadError();
                }
            });
        }
    }

    private void save(Response answer) throws IOException {
        try (Response response = answer) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            total = body.contentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                }
            }
            onFileReady();
        }
    }
}
