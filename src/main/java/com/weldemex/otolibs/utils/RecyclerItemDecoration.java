/*
 * Spaces out grid items: half a gap above and below each item, and side insets chosen by whether
 * the item's position is a multiple of itemNum.
 */
package com.weldemex.otolibs.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 每布局item之间的距离
     */
    private int itemSpace;

    /**
     * recyclerview布局时每行item的数量
     */
    private int itemNum;

    public RecyclerItemDecoration(int space, int num) {
        this.itemSpace = space;
        this.itemNum = num;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = itemSpace / 2;
        outRect.bottom = itemSpace / 2;

        int pos = parent.getChildLayoutPosition(view);
        // itemNum must be nonzero. With itemSpace 20 and itemNum 2, position 0 gets left 20 and
        // right 10, and position 1 gets left 10 and right 20, so the gap between them is 20, the
        // same as the outer edges.
        if (pos % itemNum == 0) {
            outRect.left = itemSpace;
            outRect.right = itemSpace / 2;
        } else {
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace;
        }

    }
}
