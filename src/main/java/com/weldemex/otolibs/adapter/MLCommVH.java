/*
 * A RecyclerView holder that caches child views by id, writes text, colors, backgrounds, images
 * and visibility into them, and forwards whole-item and per-child clicks to a CommClickListener
 * together with the adapter position and the item stored by setItemListener. The adapter must call
 * setItemListener while binding; until then the listener is null and every click is ignored.
 * Whole-item clicks pass a one-second throttle whose timestamp is static, so it is shared by every
 * holder in the process. Child clicks wired by setViewClick skip that throttle.
 */
package com.weldemex.otolibs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;

public  class MLCommVH<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Millisecond time of the last isFastClick call; being static, a tap on one row can block
         * a tap on any other row within the same second.
         */
        private static long lastClickTime;
        /**
         * Child views keyed by view id, filled lazily by getView.
         */
        SparseArray <View>viewList;
        T data;
        View content;
        CommClickListener listener;
        CommRecyclerAdapter mAdapter;
        public void setAdapter(CommRecyclerAdapter adapter){
            this.mAdapter = adapter;
        }

        public CommRecyclerAdapter getAdapter(){
            return mAdapter;
        }
        /**
         * canClick decides whether the item view gets this holder as its click listener; without
         * it onClick never runs.
         */
        public MLCommVH(View view,boolean canClick) {
            super(view);
            this.content = view;
            if(canClick){
                view.setOnClickListener(this);
            }
            viewList = new SparseArray<>();
        }

        @Override
        public void onClick(View v) {
            // Drops the click when less than 1000 ms passed since the previous whole-item click in
            // any holder.
            if(isFastClick()){return;}
            if (null != listener) {
                listener.onItemClick(getAdapterPosition(), data);
            }
        }
        public View getItemView() {
            return content;
        }

        /**
         * Called on each bind, so a recycled holder reports the item it currently shows rather
         * than an earlier one.
         */
        public void setItemListener(CommClickListener listener, T data) {
            this.listener = listener;
            this.data = data;
        }
        /**
         * Checks the cache first and only falls back to findViewById on a miss, storing the result
         * so later binds skip the tree search. The cast to the caller's type is unchecked, so a
         * wrong target type fails with ClassCastException at the assignment.
         */
        public <T extends View> T getView(int id) {
            View view = viewList.get(id);
            if (view == null) {
                view = content.findViewById(id);
                viewList.put(id, view);
            }
            return (T) view;
        }


        public void setText(CharSequence text, int id) {
            TextView view = getView(id);
            view.setText(text);
        }

        public void setTextBg(int bg, int id) {
            TextView view = getView(id);
            view.setBackgroundResource(bg);
        }
        public void setViewBg(int bg, int id) {
            View view = getView(id);
            view.setBackgroundResource(bg);
        }
        /**
         * color is a color resource id, resolved through the context's resources, not a raw ARGB
         * value.
         */
        public void setTextColor(Context cx, int color, int id) {
            TextView view = getView(id);
            view.setTextColor(cx.getResources().getColor(color));
        }
        public void setImgResource(int imgResID, int id) {
            ImageView view = getView(id);
            view.setImageResource(imgResID);
        }

        public void setVisiable(int id, int vis) {
            View img =getView(id);
            img.setVisibility( vis);
        }
        /**
         * Replaces any earlier listener on that child; the callback reads listener and data at
         * click time, so it reports what setItemListener last stored and the current adapter
         * position.
         */
        public void setViewClick(int id) {
            View view = getView(id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemViewClick(getAdapterPosition(),data, v);
                    }
                }
            });
        }

        public interface CommClickListener<T> {
            void onItemClick(int position, T data);

            void onItemViewClick(int position, T data, View v);
        }
     /**
      * Compares against the previous call: calls at 5000 and 5800 ms make the second one true, at
      * 5000 and 6200 false. The timestamp is updated even when the click is rejected, so tapping
      * every 800 ms keeps being rejected.
      */
     public static boolean isFastClick() {
            boolean isDoubleClick;
            long currentClickTime = System.currentTimeMillis();
            if(currentClickTime - lastClickTime < 1000){
                isDoubleClick = true;
            } else{
                isDoubleClick = false;
            }
            lastClickTime = currentClickTime;
            return isDoubleClick;
        }

    }
