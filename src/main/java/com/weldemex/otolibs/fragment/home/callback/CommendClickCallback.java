/*
 * Reports a like tap on a list item, giving its id and position.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface CommendClickCallback {
    void onCommendLikeClick(String id, int position);
}
