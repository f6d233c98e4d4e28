/*
 * Shows exactly four video tiles from the list given to updateVideo, using a tablet or phone
 * layout chosen when each cell is inflated. Each tile shows a title, a play count and a rounded
 * thumbnail, with a play icon sized for the device. A thumbnail tap reports its row index to the
 * optional listener, which must map the index back to the video list.
 */
package com.weldemex.otolibs.fragment.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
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
import com.weldemex.otolibs.fragment.home.callback.HomeMicroClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeMicroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * A private copy filled by updateVideo; it stays null until the first update.
     */
    private List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> list;
    private HomeMicroClickListener homeMicroClickListener;

    public HomeMicroAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHomeMicroListener(HomeMicroClickListener homeMicroClickListener) {
        this.homeMicroClickListener = homeMicroClickListener;
    }

    /**
     * Copies the elements into this adapter's own list, so later changes to the caller's list are
     * not shown; a null argument throws in addAll.
     */
    public void updateVideo(List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
        if (ScreenUtil.isPad(activity)){
             itemView = LayoutInflater.from(activity).inflate(R.layout.item_micro_video_pad, viewGroup, false);

        }else {
             itemView = LayoutInflater.from(activity).inflate(R.layout.item_micro_video, viewGroup, false);

        }
        return new ContentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Rows stay unbound while no videos have been set, or when there is no video for the row.
        if (list == null || list.isEmpty() || i >= list.size())
            return;
        ContentHolder holder = (ContentHolder) viewHolder;
        holder.videoTitle.setText(list.get(i).getCourseName());
        holder.playCount.setText(String.valueOf(list.get(i).getPlayCount()));

        RelativeLayout.LayoutParams layoutParams;
        if (ScreenUtil.isPad(activity)){
            // Tablets get a 48 dp play icon 50 dp below the top, and phones a 32 dp icon 30 dp
            // below the top, centered horizontally in both cases.
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(48));
            layoutParams.topMargin = ScreenUtil.dip2px(50);
        }else {
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(32), ScreenUtil.dip2px(32));
            layoutParams.topMargin = ScreenUtil.dip2px(30);

        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.playControl.setLayoutParams(layoutParams);

        UGlide.loadWithCorner(R.drawable.ic_default_image, list.get(i).getImgUrl(), holder.thumbnail);
        // The index passed on is the one captured when the row was bound, and nothing happens
        // while no listener is set.
        holder.thumbnail.setOnClickListener(v -> {
            if (homeMicroClickListener != null) {
                homeMicroClickListener.onVideoClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always four rows; with more than four videos only the first four appear.
        return 4;
    }


    static class ContentHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playControl;
        TextView videoTitle;
        TextView playCount;

        ContentHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playControl = itemView.findViewById(R.id.playControl);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            playCount = itemView.findViewById(R.id.playCount);
        }
    }
}
