package com.weldemex.otolibs.activity.videoshow.timelineEditor;

import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Formats a time in milliseconds (the unit of VideoTrimmerView's positions) as
     * "HH:mm:ss.SSS", the form ffmpeg takes for -ss and -to: 65432 gives "00:01:05.432". A
     * negative time counts as 0.
     */
    public static String formatUsToString2(long time) {
        long ms = Math.max(0, time);
        long hours = ms / 3600000;
        long minutes = ms % 3600000 / 60000;
        long seconds = ms % 60000 / 1000;
        long millis = ms % 1000;
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }
}
