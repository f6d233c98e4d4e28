/*
 * Forwards whole-row clicks and clicks on chosen child views to a CommClickListener, together with
 * the item last given by setItemListener. Child views are looked up once per id and cached, and
 * the setText-style helpers build on that cache. Whole-row clicks are debounced through a
 * timestamp shared by every holder.
 */
package com.weldemex.commenlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommVH<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    View content;
    T data;
    CommRecyclerAdapter mAdapter;

    CommClickListener listener;
    /**
     * Keyed by view id; an id that is not found stores null, so it is searched again on each later
     * call.
     */
    SparseArray<View> viewList;

    public CommVH(View itemView) {
        super(itemView);
        this.content = itemView;
        content.setOnClickListener(this);
        viewList = new SparseArray<>();
    }

    public void setAdapter(CommRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    public CommRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        if (listener != null) {
            // getAdapterPosition is read at click time, so the index reflects moves made since the
            // last bind.
            listener.onItemClick(getAdapterPosition(), data);
        }
    }

    public View getItemView() {
        return content;
    }

    public void setItemListener(CommClickListener mCallback, T t) {
        this.listener = mCallback;
        this.data = t;

    }

    /**
     * The returned type is an unchecked cast chosen by the caller; asking for the wrong view class
     * throws ClassCastException where the result is used.
     */
    public <T extends View> T getView(int id){
        View view = viewList.get(id);
        if (view == null) {
            view = content.findViewById( id );
            viewList.put(id, view);
        }
        return (T) view;
    }



    public void setText(CharSequence s, int id) {
        TextView v = getView( id );
        v.setText( s );
    }

    public void setTextBg(int resid, int id) {
        TextView v = getView( id );
        v.setBackgroundResource( resid);
    }

    public void setViewBg(int resid, int id) {
        View v = getView( id );
        v.setBackgroundResource( resid);
    }

    public void setTextColor(Context context,int colID, int id) {
        TextView v = getView( id );
        v.setTextColor( context.getResources().getColor( colID ) );
    }
    public void setImgResource(int resID, int id) {
        ImageView v = getView( id );
        v.setImageResource( resID);
    }
    public void setVisiable(int id,int visiable){
        View view = getView( id );
        view.setVisibility( visiable );
    }

    /**
     * These child clicks go to onItemViewClick and are not debounced, unlike whole-row clicks.
     */
    public void setViewClick(final int id) {
        View v = getView( id );
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( listener!= null ) {
                    listener.onItemViewClick( getAdapterPosition(),data,view );
                }
            }
        });
    }

    public static interface CommClickListener<T> {
        void onItemClick(int index, T t);

        void onItemViewClick(int index, T t,View view);
    }


    /**
     * Static, so the one-second window covers taps on every holder of every adapter.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = true;
        if ((time - lastClickTime) < 1000) {
            flag = true;
        } else {
            flag = false;
        }
        // Updated even for dropped taps: taps at 0, 600 and 1300 ms drop both later ones, because
        // each gap is under 1000 ms.
        lastClickTime = time;
        return flag;
    }

}
