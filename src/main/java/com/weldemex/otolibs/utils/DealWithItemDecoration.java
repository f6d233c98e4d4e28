/*
 * Applies one fixed pixel inset to every item of any RecyclerView layout: the four values set in
 * the constructor are written into outRect for each child, with no check of position, so edge
 * items get the same inset as inner ones.
 */
package com.weldemex.otolibs.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item of a (staggered) grid the same padding on each side, in pixels.
 */
public class DealWithItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public DealWithItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect; all four sides are overwritten next.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
