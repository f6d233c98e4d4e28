/*
 * Reports a like tap on a latest-uploads item with its id and position.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface LatestClickCallback {
    void onLatestLikeClick(String id,int position);
}
