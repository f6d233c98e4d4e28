package com.weldemex.otolibs.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item of the given list, in order.
 */
public abstract class TagAdapter<T> {

    private List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * Builds the view of the tag at position; item is getItem(position).
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
