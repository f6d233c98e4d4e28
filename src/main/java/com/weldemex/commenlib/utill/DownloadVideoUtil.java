package com.weldemex.commenlib.utill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Downloads a video like DownloadUtils does and, once it is complete, has the media scanner add
 * it to the gallery.
 */
public class DownloadVideoUtil extends DownloadUtils {

    public DownloadVideoUtil(Context context, String url, String path) {
        super(context, url, path);
    }

    @Override
    protected void onFileReady() {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
