package com.weldemex.commenlib.utill;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldemex.commenlib.bean.VideoInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaHelper {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "mov", "avi", "wmv", "flv", "m4v", "webm", "ts", "mpg", "mpeg");

    /**
     * Cursor over the device's videos, newest first; null when the media store can't be read
     * (for example without the storage permission). scanMedia reads and closes it.
     */
    public static Cursor openMediaCursor(Context context) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION};
        try {
            return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Adds one VideoInfo per row of a cursor from openMediaCursor, then closes it. A null cursor
     * adds nothing.
     */
    public static void scanMedia(Cursor cursor, List<VideoInfo> list) {
        if (cursor == null) {
            return;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(idColumn));
                list.add(new VideoInfo(cursor.getString(dataColumn), uri, cursor.getLong(durationColumn)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Decides by the file extension, in any case: "a/b.MP4" is a video, "a/b.jpg" and null are
     * not.
     */
    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * Milliseconds as "mm:ss": 65000 gives "01:05", an hour and a half "90:00".
     */
    public static String timeParse(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
