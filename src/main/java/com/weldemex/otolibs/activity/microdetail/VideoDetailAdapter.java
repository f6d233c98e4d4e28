/*
 * Shows each micro-course video of a list as a full-page item with a back icon, a share icon, a
 * title and an ad image, and forwards back and share taps to a VideoDetailCallback. The host
 * supplies URLs and titles through setData and the ad response through setAdData, and each of
 * these refreshes every item. The item count follows the URL list, while each title is read from
 * the title list at the same position. Only the first entry of the ad response's micro-course ad
 * list is used, both for the image loaded when an item attaches to the window and for where a tap
 * on that image leads.
 */
package com.weldemex.otolibs.activity.microdetail;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.AdBean;
import com.weldemex.otolibs.player.LoopJzVideo;
import com.weldemex.otolibs.utils.OTOTool;

import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.DetailHolder> {
    /**
     * Used to inflate item views, to start the web or app screens an ad tap leads to, and to read
     * the application for the login check.
     */
    private Activity activity;
    private List<String> urlList;
    private List<String> titleList;
    private AdBean adBean;
    /**
     * While it is null, back and share taps are dropped.
     */
    private VideoDetailCallback callback;

    void setCallback(VideoDetailCallback callback) {
        this.callback = callback;
    }

    VideoDetailAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * An empty URL list is ignored, so the previous lists and item count stay. The lists are kept
     * by reference. The title list needs an entry for every position counted from urlList, because
     * onBindViewHolder reads titleList.get(i) for each of them.
     */
    public void setData(List<String> urlList, List<String> titleList) {
        if (urlList.isEmpty()) {
            return;
        }
        this.urlList = urlList;
        this.titleList = titleList;
        notifyDataSetChanged();
    }

    /**
     * A null bean is accepted: the ad image then stays unloaded and taps on it do nothing.
     */
    void setAdData(AdBean adBean) {
        this.adBean = adBean;
        notifyDataSetChanged();
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_detail, viewGroup, false);
        return new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, int i) {
        //控件点击事件
        holder.backIcon.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBackClick();
            }
        });
        holder.shareIcon.setOnClickListener(v -> {
            if (callback != null) {
                // Reads the position at tap time instead of capturing i, so the reported item
                // stays right after the holder is rebound or items shift.
                callback.onShare(holder.getLayoutPosition());
            }
        });
        holder.videoTitle.setText(titleList.get(i));
        // Each guard below ends the tap when any link from the bean to the first ad's target type
        // is missing.
        holder.adImage.setOnClickListener(v -> {
            if (adBean == null) {
                return;
            }
            if (adBean.getContent() == null) {
                return;
            }
            if (adBean.getContent().getMicroCourseAd() == null || adBean.getContent().getMicroCourseAd().isEmpty()) {
                return;
            }
            if (adBean.getContent().getMicroCourseAd().get(0).getTarget() == null) {
                return;
            }
            if (adBean.getContent().getMicroCourseAd().get(0).getTarget().getType() == null) {
                return;
            }
            // For type "app", the value "defray" opens CommApp.PAY_URL in WebActivity passing
            // false, and any other value goes to OTOTool.jumpToActivity. Type "url" opens the
            // value itself, passing the current login state. Any other type does nothing.
            if (TextUtils.equals(adBean.getContent().getMicroCourseAd().get(0).getTarget().getType(), "app")) {
                String target = adBean.getContent().getMicroCourseAd().get(0).getTarget().getValue();
                if (TextUtils.equals("defray", target)) {
                    WebActivity.startWebActivity(activity, CommApp.PAY_URL, "", false);
                } else {
                    OTOTool.jumpToActivity(activity, target);
                }
            } else if (TextUtils.equals(adBean.getContent().getMicroCourseAd().get(0).getTarget().getType(), "url")) {
                String target = adBean.getContent().getMicroCourseAd().get(0).getTarget().getValue();
                WebActivity.startWebActivity(activity, target, "", isLogin());
            }
        });
    }

    /**
     * True only when the application is a CommApp holding a non-empty token and CommApp.getApp()
     * reports a non-empty role. The instanceof check comes first, so the cast that follows cannot
     * fail.
     */
    public boolean isLogin() {
        return this.activity.getApplication() instanceof CommApp
                && !TextUtils.isEmpty(((CommApp) activity.getApplication()).getUToken())
                && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DetailHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs every time the holder at layout position 0 attaches, not just once. The holder is
        // handed over so the callback can reach its views, such as jzVideo.
        if (holder.getLayoutPosition() == 0) {
            callback.onFirstAttach(holder);
        }
        //广告
        if (adBean == null) {
            return;
        }
        if (adBean.getContent() == null) {
            return;
        }
        if (adBean.getContent().getMicroCourseAd() == null || adBean.getContent().getMicroCourseAd().isEmpty()) {
            return;
        }
        if (adBean.getContent().getMicroCourseAd().get(0).getUrl() == null) {
            return;
        }
        // The ad image is loaded on attach, not in onBindViewHolder, from the first ad's URL. A
        // missing URL leaves the image as it was.
        UGlide.loadImag(adBean.getContent().getMicroCourseAd().get(0).getUrl(), holder.adImage);
    }

    @Override
    public int getItemCount() {
        // Counts URLs only, so it stays 0 until setData receives a non-empty list.
        return urlList == null ? 0 : urlList.size();
    }

    /**
     * Looks up each view of item_video_detail once, at creation, so binds and attaches reuse them.
     */
    static class DetailHolder extends RecyclerView.ViewHolder {
        ImageView backIcon;
        ImageView shareIcon;
        TextView videoTitle;
        LoopJzVideo jzVideo;
        ImageView adImage;
        RelativeLayout adRoot;

        DetailHolder(View itemView) {
            super(itemView);
            backIcon = itemView.findViewById(R.id.backIcon);
            shareIcon = itemView.findViewById(R.id.shareIcon);
            jzVideo = itemView.findViewById(R.id.jzVideo);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            adImage = itemView.findViewById(R.id.adImage);
            adRoot = itemView.findViewById(R.id.adRoot);
        }
    }
}
