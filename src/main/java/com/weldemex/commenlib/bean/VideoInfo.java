package com.weldemex.commenlib.bean;

import android.net.Uri;

/**
 * A video found on the device by MediaHelper.scanMedia.
 */
public class VideoInfo {
    private final String path;
    private final Uri uri;
    private final long duration;

    public VideoInfo(String path, Uri uri, long duration) {
        this.path = path;
        this.uri = uri;
        this.duration = duration;
    }

    /**
     * Absolute file path.
     */
    public String getPath() {
        return path;
    }

    /**
     * content:// address of the video in the media store.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
