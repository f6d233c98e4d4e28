/*
 * Reports a tap on a video by its position in the list.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface HomeMicroClickListener {
    void onVideoClick(int position);
}
