/*
 * Binds a list of student video works into fixed-size grid cards showing the lesson name, creation
 * date, a video snapshot and, for public works, the like status and count. Data arrives through
 * setData, which either replaces or appends. Tapping a card opens the video detail screen, while
 * tapping like passes the item's position and id to a StudentVideoWorkClickListener. Each holder
 * computes its card size once from the screen width, with three columns on tablets and two
 * otherwise.
 */
package com.weldemex.otolibs.fragment.table.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.VideoShowDetailActivity;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.table.student.callback.StudentVideoWorkClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentVideoWorkAdapter extends RecyclerView.Adapter<StudentVideoWorkAdapter.VideoHolder> {
    Context context;
    /**
     * Null until the first setData; getItemCount reports 0 until then, so no binding happens
     * before the list exists.
     */
    List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> list;
    StudentVideoWorkClickListener callback;

    public StudentVideoWorkAdapter(Context context) {
        this.context = context;
    }

    public List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> getList() {
        return list;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_work, parent, false);
        return new VideoHolder(view, context);
    }

    public void setOnStudentVideoWorkClickListener(StudentVideoWorkClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(final VideoHolder videoHolder, final int position) {
        String templateName = list.get(position).getCourseTemplateName();
        videoHolder.lessonName.setText(templateName);
        // The pattern puts two dashes between year, month and day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy--MM--dd", Locale.CHINA);
        long createTime = list.get(position).getCreateTime();
        String time = simpleDateFormat.format(createTime);
        videoHolder.workDate.setText(time);
        videoHolder.root.setOnClickListener(v -> {
            // Splits the bound position into groups of ten: position 23 gives showIndex 2 and
            // currentIndex 3. This uses the position captured at bind time.
            int showIndex = position / 10;
            int currentIndex = position % 10;
            VideoShowDetailActivity.jumpToShowDetail(context, "WorkVideoWall", currentIndex, showIndex, null, null);
        });
        // Cancels the load started for this holder's previous item, so a late snapshot of another
        // video cannot land in a recycled card.
        Glide.with(context).clear(videoHolder.videoTarget);
        if (!TextUtils.isEmpty(list.get(position).getWorkVideoUrl())) {
            videoHolder.videoTarget = Glide.with(context)
                    .load(list.get(position).getWorkVideoUrl() + "?x-oss-process=video/snapshot,t_4,f_jpg,w_0,h_0,m_fast,ar_auto")
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            videoHolder.videoImage.setImageDrawable(resource);
                            videoHolder.videoImage.setBackgroundColor(context.getResources().getColor(R.color.black));
                        }
                    });
        }
        if (list.get(position).isIsPublicVideo()) {
            //作品已经公开才显示点赞信息
            videoHolder.likeRoot.setVisibility(View.VISIBLE);
            videoHolder.likeCount.setVisibility(View.VISIBLE);
            videoHolder.likeStatue.setVisibility(View.VISIBLE);
            boolean videoIsLike = list.get(position).isVideoIsLike();
            if (videoIsLike) {
                videoHolder.likeStatue.setImageResource(R.drawable.like_already);
            } else {
                videoHolder.likeStatue.setImageResource(R.drawable.like_normal);
            }
            videoHolder.likeCount.setText(String.valueOf(list.get(position).getLikesVideoNum()));
            videoHolder.likeRoot.setOnClickListener((v) -> {
                // Reads the holder's position at click time instead of the bound one, so the check
                // and the callback use the item shown now.
                boolean videoIsLike1 = list.get(videoHolder.getLayoutPosition()).isVideoIsLike();
                if (videoIsLike1) {
                    // An item that is already liked only shows a toast and never reaches the
                    // callback.
                    Toast.makeText(context, "不能重复点赞", Toast.LENGTH_SHORT).show();
                } else {
                    if (callback != null) {
                        callback.onLikeClick(videoHolder.getLayoutPosition(), list.get(videoHolder.getLayoutPosition()).getId());
                    }
                }
            });
        } else {
            // INVISIBLE keeps the space of the like area, so private and public cards share the
            // same layout.
            videoHolder.likeRoot.setVisibility(View.INVISIBLE);
            videoHolder.likeCount.setVisibility(View.INVISIBLE);
            videoHolder.likeStatue.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * data must not be null. With isClear false the new items are appended after the existing
     * ones, and the whole list is redrawn in both cases.
     */
    public void setData(List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> data, boolean isClear) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isClear) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView videoImage;
        ImageView playButton;
        TextView lessonName;
        TextView workDate;
        LinearLayout likeRoot;
        public TextView likeCount;
        public ImageView likeStatue;
        SimpleTarget<Drawable> videoTarget;

        public VideoHolder(View itemView, Context context) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            videoImage = itemView.findViewById(R.id.videoImage);
            playButton = itemView.findViewById(R.id.playButton);
            lessonName = itemView.findViewById(R.id.lessonName);
            workDate = itemView.findViewById(R.id.workDate);
            likeRoot = itemView.findViewById(R.id.likeRoot);
            likeCount = itemView.findViewById(R.id.likeCount);
            likeStatue = itemView.findViewById(R.id.likeStatue);
            int itemWidth;
            if (ScreenUtil.isPad(context)) {
                itemWidth = (ScreenUtil.getDeviceWidth() - ScreenUtil.dip2px(38)) / 3;
            } else {
                itemWidth = (ScreenUtil.getDeviceWidth() - ScreenUtil.dip2px(38)) / 2;
            }
            // Height is about 15/9 of the width minus 10 px, with the integer division done first.
            // For example, if the screen is 1080 px wide and dip2px(38) returns 114, a phone gets
            // itemWidth (1080-114)/2 = 483 and a height of 53*15-10 = 785.
            int fixHeight = (itemWidth / 9) * 15 - 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, fixHeight);
            root.setLayoutParams(layoutParams);
        }
    }
}
