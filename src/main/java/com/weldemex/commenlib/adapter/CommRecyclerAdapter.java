/*
 * Inflates one item layout per row and hands the binding of each row to the subclass's coverBind.
 * It can show a single empty-view row when the list is null or empty. Each item holder is a
 * CommVH, which receives the shared click listener and its item on every bind. A position equal to
 * the data size is treated as a footer row, which appears only when a subclass returns a larger
 * count.
 */
package com.weldemex.commenlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference: the constructor and setList do not copy, and addList appends into the
     * same list, so the caller's list changes too.
     */
    public List<T> data ;
    protected Context mContext;
    int mLayoutId;
    CommVH.CommClickListener<T> mCallback;
    /**
     * Returned only when data is null or empty and an empty layout is set.
     */
    private static final int VIEW_TYPE_EMPTY = 0x99;
    int mEmptyViewId;
    LayoutInflater mInflater;
    private boolean emptyViewClickable = false;

    public CommRecyclerAdapter(List<T> data, Context ctx, int layoutId) {
        this.data = data;
        this.mContext = ctx;
        this.mLayoutId = layoutId;
    }

    public void setCommClickListener(CommVH.CommClickListener<T> listener) {
        this.mCallback = listener;
    }

    public void setList(List<T> list) {
        this.data = list;
        notifyDataSetChanged();
    }
    public List<T> getData(){
        return data;
    }

    public void setEmptyView(int emptyViewId) {
        mEmptyViewId = emptyViewId;
    }

    public void setEmptyViewClickable(){
        emptyViewClickable = true;
    }

    public void addList(List<T> list) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(list);
        notifyDataSetChanged();
        notifyItemInserted(getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        Log.e("aaaa",data+"--------onCreateViewHolder");
        if (-1 == mLayoutId) {
            // A layout id of -1 means there is no single item layout; MultiTypeItemAdapter passes
            // it and overrides this method.
            return null;
        }
        mInflater = LayoutInflater.from(mContext);
        if (type == VIEW_TYPE_EMPTY) {
            View emptyView = mInflater.inflate(mEmptyViewId, viewGroup, false);
            // The empty row gets a plain holder rather than a CommVH, which is how
            // onBindViewHolder tells the two apart.
            return new RecyclerView.ViewHolder(emptyView){};
        }
        View item = mInflater.inflate(mLayoutId, viewGroup, false);
        return new CommVH(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CommVH) {
            CommVH holder = ((CommVH) viewHolder);
            if (isFooder(i)) {
                coverBind(holder, null, i, isFooder(i));
            } else {
                // Null entries skip coverBind but still get the listener below, with a null item.
                if (data.get(i) != null) {
                    coverBind(holder, data.get(i), i, isFooder(i));
                }
            }
            // the footer row has no item in data
            holder.setItemListener(mCallback, isFooder(i) ? null : data.get(i));
        } else if (mEmptyViewId != 0 && mCallback != null&&emptyViewClickable) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty view reports its layout id as the index, so the listener can tell
                    // this click apart from an item position.
                    mCallback.onItemClick(mEmptyViewId, null);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        Log.e("aaaa",data+"------------getItemViewType");
        if (data == null || (data.size() == 0 && mEmptyViewId != 0)) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }


    /**
     * 绑定视图和数据
     *
     * @param vh
     * @param t
     * @param index
     */
    abstract protected void coverBind(CommVH vh, T t, int index, boolean isFooder);

    @Override
    public int getItemCount() {
        Log.e("aaaa",data+"--------getItemCount");
        // For example, an empty list with an empty layout set gives a count of 1, a single
        // empty-type row; with no empty layout it gives 0.
        if (data == null || data.size() == 0) {
            if (mEmptyViewId != 0) {
                return 1;
            }
            return 0;
        }
        return data.size();
    }

    public boolean isFooder(int index) {
        // True only for the position just past the last item, for example position 3 in a
        // three-item list.
        return data != null && data.size() == index;
    }
}
