/*
 * Formats a duration in milliseconds as zero-padded hours, minutes and seconds, and drops any
 * leftover milliseconds.
 */
package com.weldemex.commenlib.utill;

public class TimeUtil {

    public static String millisToStringShort(long millis) {
        StringBuilder str = new StringBuilder();
        // Hours do not wrap at 24, so 100 hours prints as 100. A negative input falls into the
        // else branches and prints 00.
        long d1 = millis / (1000 * 60 * 60);
        if (d1 > 0 && d1 >= 10) {
            str.append(d1).append(":");
        } else if (d1 > 0 && d1 < 10) {
            str.append("0").append(d1).append(":");
        } else {
            str.append("00:");
        }
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, which prints as
        // 01:02:05.
        long d2 = millis % (1000 * 60 * 60) / (1000 * 60);
        if (d2 > 0 && d2 >= 10) {
            str.append(d2).append(":");
        } else if (d2 > 0 && d2 < 10) {
            str.append("0").append(d2).append(":");
        } else {
            str.append("00:");
        }
        long d3 = millis % (1000 * 60) / 1000;
        if (d3 > 0 && d3 >= 10) {
            str.append(d3);
        } else if (d3 > 0 && d3 < 10) {
            str.append("0").append(d3);
        } else {
            str.append("00");
        }
        return str.toString();
    }
}
