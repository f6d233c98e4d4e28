/*
 * Lets MicroVideoAdapter report the adapter position of a tapped thumbnail.
 */
package com.weldemex.otolibs.fragment.microlesson;

public interface MicroVideoCallback {
    void onVideoClick(int position);
}
