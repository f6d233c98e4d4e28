/*
 * Binds micro-course items into grid cells, showing a rounded thumbnail, the title and the play
 * count. It reports thumbnail taps through MicroVideoCallback. The list is set by reference
 * through setData, so the caller and the adapter share one list object.
 */
package com.weldemex.otolibs.fragment.microlesson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.MicroBean;

import java.util.List;

public class MicroVideoAdapter extends RecyclerView.Adapter<MicroVideoAdapter.MicroHolder> {

    private Context context;
    private List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> list;
    private MicroVideoCallback callback;

    public MicroVideoAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(MicroVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * No copy is made. When the caller later changes the same list, those changes show after the
     * next notifyDataSetChanged.
     */
    public void setData(List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MicroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_micro_video,parent,false);
        return new MicroHolder(view);
    }

    @Override
    public void onBindViewHolder(MicroHolder holder, int position) {
        RelativeLayout.LayoutParams layoutParams;
        // The play icon is sized per device type: 48dp with a 50dp top margin on a tablet, 32dp
        // with a 30dp top margin otherwise, and centered horizontally in both cases.
        if (ScreenUtil.isPad(context)) {
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48));
            layoutParams.topMargin = ScreenUtil.dip2px(50);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(32), ScreenUtil.dip2px(32));
            layoutParams.topMargin = ScreenUtil.dip2px(30);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.playControl.setLayoutParams(layoutParams);
        // Shows the item's image, name and play count. A null or empty list shows the default
        // image with blank texts.
        if (list != null && !list.isEmpty()) {
            UGlide.loadWithCorner(R.drawable.ic_default_image, list.get(position).getImgUrl(), holder.thumbnail);
            holder.videoTitle.setText(list.get(position).getCourseName());
            holder.playCount.setText(String.valueOf(list.get(position).getPlayCount()));
        } else {
            UGlide.loadWithCorner(R.drawable.ic_default_image, holder.thumbnail);
            holder.videoTitle.setText("");
            holder.playCount.setText("");
        }

        // The lambda captures the bind-time position, and the fragment uses it to index its list
        // and look up this holder.
        holder.thumbnail.setOnClickListener(view -> {
            if (callback != null) {
                callback.onVideoClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is bound before setData is first called.
        return list == null?0: list.size();
    }

    /**
     * Holds the four views of item_micro_video. playControl is resized on every bind.
     */
    static class MicroHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView playControl;
        TextView videoTitle;
        TextView playCount;

        MicroHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playControl = itemView.findViewById(R.id.playControl);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            playCount = itemView.findViewById(R.id.playCount);
        }
    }
}
