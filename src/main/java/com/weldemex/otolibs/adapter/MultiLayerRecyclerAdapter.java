/*
 * A base RecyclerView adapter that inflates one item layout into MLCommVH holders and passes each
 * row to the subclass's coverBind, with an optional empty-state layout shown as a single row when
 * the list is empty. getItemCount and getItemViewType decide that case together: with mEmptyViewId
 * set and no data, the count is 1 and the type is VIEW_TYPE_EMPTY, which onCreateViewHolder turns
 * into a plain holder. The listener from setCommClickListener reaches rows through
 * onBindViewHolder, which hands it to each MLCommVH with its item.
 */
package com.weldemex.otolibs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "ConstantConditions"})
abstract public class MultiLayerRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type of the empty-state row; every other type creates an MLCommVH.
    private static final int VIEW_TYPE_EMPTY = 0x99;
    protected List<T> data;
    protected Context mContext;
    int mLayoutId;
    int mEmptyViewId;
    LayoutInflater mInflater;
    // Shared by all rows; it is attached to a holder on bind, so setting it later only affects
    // rows bound afterwards.
    MLCommVH.CommClickListener<T> mCallback;
    private boolean emptyViewClickable = false;    //emptyView是否可点击
    boolean needClick = true;                        //是否设置item点击事件

    public void setCommClickListener(MLCommVH.CommClickListener<T> callback) {
        mCallback = callback;
    }

    protected abstract void coverBind(MLCommVH holder, T info, int position, boolean isFooder);

    public void setList(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setEmptyView(int emptyViewId) {
        mEmptyViewId = emptyViewId;
    }

    public void setEmptyViewClickable() {
        emptyViewClickable = true;
    }

    // needClick is handed to each MLCommVH and controls whether the whole item reacts to taps.
    public MultiLayerRecyclerAdapter(List<T> data, Context mContext, int layoutId, boolean needClick) {
        this.data = data;
        this.mContext = mContext;
        this.mLayoutId = layoutId;
        this.needClick = needClick;
    }

    public void addList(List<T> list) {
        // A null list is replaced by a new one first, so appending works after a null initial
        // list.
        if (data == null) data = new ArrayList<>();
        data.addAll(list);
        notifyDataSetChanged();
        notifyItemInserted(getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A layout id of -1 makes this return no holder.
        if (-1 == mLayoutId) {
            return null;
        }
        // The inflater is rebuilt from mContext on every call.
        mInflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(mInflater.inflate(mEmptyViewId, parent, false)) {};
        } else {
            return new MLCommVH(mInflater.inflate(mLayoutId, parent, false), needClick);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MLCommVH) {
            MLCommVH vh = (MLCommVH) holder;
            if (isFooder(position)) {
                // The footer branch binds a null item; coverBind gets isFooder so the subclass can
                // tell it apart.
                coverBind(vh, null, position, isFooder(position));
            } else if (data.get(position) != null) {
                coverBind(vh, data.get(position), position, isFooder(position));
            }
            vh.setItemListener(mCallback, data.get(position));
        } else {
            // The empty row only gets a handler when an empty layout is set, a listener exists and
            // setEmptyViewClickable was called; it reports mEmptyViewId in place of a position and
            // null as data.
            if (mEmptyViewId != 0 && mCallback != null && emptyViewClickable) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onItemClick(mEmptyViewId, null);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // && binds tighter than ||, so a null list always yields the empty type, while an empty
        // list does so only when an empty layout is set; other rows get the default type.
        if (data == null || data.size() == 0 && mEmptyViewId != 0) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Example: three items give 3; an empty or null list gives 1 with an empty layout set and
        // 0 without.
        return data != null && data.size() != 0 ? data.size() : mEmptyViewId != 0 ? 1 : 0;
    }

    public boolean isFooder(int position) {
        return null != data && data.size() == position;
    }

}
