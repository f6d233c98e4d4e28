/*
 * Shows a list of videos and passes back, share and modify taps to a VideoShowDetailCallback that
 * the hosting screen supplies. Rows are filled from the list that setData builds up, which can
 * prepend or append batches and then rebinds every row. Each bind uses the login state and the
 * item's audit status to decide whether the row offers sharing or editing. It picks the title
 * field from the source type given to the constructor. Attaching a row to the window also reports
 * its holder to the callback.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.player.LoopJzVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoShowDetailAdapter extends RecyclerView.Adapter<VideoShowDetailAdapter.ShowHolder> {
    /**
     * Source types compared with nameType in onBindViewHolder. Only FROM_TYPE_VIDEO_SHOW changes
     * behavior; any other value, this one included, falls through to the course title branch.
     */
    public static final String FROM_TYPE_WORK_VIDEO_WALL = "WorkVideoWall";
    public static final String FROM_TYPE_VIDEO_SHOW = "VideoShow";
    private final Activity activity;
    /**
     * Null until the first setData; getItemCount treats null as an empty list.
     */
    private List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> videoPathList;
    private String nameType;
    private VideoShowDetailCallback callback;

    public VideoShowDetailAdapter(Activity activity, String videoType) {
        this.activity = activity;
        this.nameType = videoType;
    }

    public void setCallback(VideoShowDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public ShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_show_detail, parent, false);
        return new ShowHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowHolder holder, int position) {
        holder.backIcon.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBackClick();
            }
        });
        // Share and modify are offered only to a logged-in user. An empty status or "Adopt" shows
        // share, and any other non-empty status shows modify instead.
        if (isLogin()) {
            String auditStatus = videoPathList.get(position).getStatus();
            if (!TextUtils.isEmpty(auditStatus) && !TextUtils.equals("Adopt", auditStatus)) {
                holder.shareIcon.setVisibility(View.GONE);
                holder.modifyVideo.setVisibility(View.VISIBLE);
            } else {
                holder.shareIcon.setVisibility(View.VISIBLE);
                holder.modifyVideo.setVisibility(View.GONE);
            }
            // The listeners read getLayoutPosition at click time rather than the bound position,
            // so the reported index matches the row's current place after items are inserted ahead
            // of it.
            holder.shareIcon.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onShareClick(holder.getLayoutPosition());
                }
            });
            holder.modifyVideo.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onModifyClick(holder.getLayoutPosition());
                }
            });
        } else {
            // Logged-out users see neither control.
            holder.shareIcon.setVisibility(View.GONE);
            holder.modifyVideo.setVisibility(View.GONE);
        }
        // Titles come from the student name for the video show source and from the course template
        // name for every other source.
        if (TextUtils.equals(nameType, FROM_TYPE_VIDEO_SHOW)) {
            String studentName = videoPathList.get(position).getStudentName();
            holder.videoTitle.setText(studentName);
        } else {
            String courseTemplateName = videoPathList.get(position).getCourseTemplateName();
            holder.videoTitle.setText(courseTemplateName);
        }
    }

    public boolean isLogin() {
        // Logged in means the application object is a CommApp and both the token and the role are
        // non-empty. The instanceof test runs first, so the cast cannot fail.
        return activity.getApplicationContext() instanceof CommApp
                && !TextUtils.isEmpty(((CommApp) activity.getApplicationContext()).getUToken())
                && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }

    @Override
    public void onViewAttachedToWindow(ShowHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The callback is used here without a null check, so setCallback must be called before any
        // row is attached.
        callback.onFirstAttach(holder);
    }

    @Override
    public int getItemCount() {
        return videoPathList == null ? 0 : videoPathList.size();
    }

    static class ShowHolder extends RecyclerView.ViewHolder {
        LoopJzVideo jzVideo;
        ImageView backIcon;
        ImageView shareIcon;
        TextView videoTitle;
        TextView modifyVideo;

        public ShowHolder(View itemView) {
            super(itemView);
            backIcon = (ImageView) itemView.findViewById(R.id.backIcon);
            shareIcon = (ImageView) itemView.findViewById(R.id.shareIcon);
            jzVideo = (LoopJzVideo) itemView.findViewById(R.id.jzVideo);
            videoTitle = (TextView) itemView.findViewById(R.id.videoTitle);
            modifyVideo = (TextView) itemView.findViewById(R.id.modifyVideo);
        }
    }

    /**
     * 追加数据
     *
     * @param videoPathList 要追加的数据
     * @param atStart       为true时插入到列表头部，否则追加到末尾
     */
    public void setData(List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> videoPathList, boolean atStart) {
        // Creates the backing list on first use. The batch must not be null, because
        // ArrayList.addAll rejects null. With atStart the batch keeps its own order ahead of the
        // existing items: existing [C] plus [A, B] gives [A, B, C].
        if (this.videoPathList == null) {
            this.videoPathList = new ArrayList<>();
        }
        if (atStart) {
            this.videoPathList.addAll(0, videoPathList);
        } else {
            this.videoPathList.addAll(videoPathList);
        }
        // Rebinds all rows, so the visibility and titles are recomputed for every item, not only
        // the new ones.
        this.notifyDataSetChanged();
    }

    public List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> getData() {
        // Returns the live backing list, not a copy, and getVideoPathList returns the same list.
        // It is null before the first setData, and edits through it reach the screen only after a
        // notify call.
        return videoPathList;
    }

    public List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> getVideoPathList() {
        return videoPathList;
    }
}
