package com.weldemex.otolibs.fragment.microlesson;

/**
 * Lets TagAdapter report the adapter position of a tapped tag.
 */
public interface TagCallback {
    void onTagClick(int position);
}
