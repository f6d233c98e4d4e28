/*
 * Generic one-method callback that gives a listener a timestamp and a position together.
 */
package com.weldemex.otolibs.activity.videoshow;

public interface SingleCallback< T, V> {
    void onSingleCallback( T timeStamp, V position);
}
