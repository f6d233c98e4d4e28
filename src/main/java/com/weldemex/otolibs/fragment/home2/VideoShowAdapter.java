/*
 * Shows a list of student video works in a RecyclerView, followed by one trailing "more" row.
 * Every row reads from the single VideoShowBean passed in, whose innermost content list holds the
 * video items. The item count is that list's size plus one, and getItemViewType marks the position
 * equal to the list size as the more row. Binding a video row sets its like state, like count,
 * name, a duration from timeParse and a preview image. Clicks go to the OnVideoShowClickListener
 * supplied through setListener, and the more row appears only when the page reports enough items.
 */
package com.weldemex.otolibs.fragment.home2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.callback.OnVideoShowClickListener;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;

public class VideoShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are view type ids; onCreateViewHolder gives the more layout to any type other than
     * TYPE_VIDEO.
     */
    private static final int TYPE_VIDEO = 10001;
    private static final int TYPE_MORE = 10002;

    Context context;
    VideoShowBean bean;
    private OnVideoShowClickListener listener;
    /**
     * This is the threshold for showing the more row: the page size must be at least TEN and the
     * total count must be above TEN.
     */
    private static final int TEN = 10;

    public VideoShowAdapter(Context context, VideoShowBean bean) {
        this.context = context;
        this.bean = bean;
    }


    /**
     * Returns the same bean instance the adapter reads, so changes made through it appear on the
     * next bind.
     */
    public VideoShowBean getVideoShowBean() {
        return bean;
    }

    public void setListener(OnVideoShowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_show, parent, false);
            return new VideoShowHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_more, parent, false);
            return new VideoMoreHolder(view);

        }
    }

    /**
     * This is the leading zero timeParse uses to pad single-digit minutes and seconds.
     */
    private static final String ZERO = "0";

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_VIDEO) {
            if (holder instanceof VideoShowHolder) {
                // Returns early when the bean is missing. The position indexes directly into the
                // innermost content list, so it must be below that list's size, which
                // getItemViewType ensures for video rows.
                if (bean == null || bean.getContent() == null || bean.getContent().getContent().isEmpty()) {
                    return;
                }

                VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean contentBean =
                        bean.getContent().getContent().getContent().get(position);

                if (contentBean.isVideoIsLike()) {
                    ((VideoShowHolder) holder).likeImage.setImageResource(R.drawable.like_already);
                } else {
                    ((VideoShowHolder) holder).likeImage.setImageResource(R.drawable.video_like_normal);
                }

                ((VideoShowHolder) holder).likeCount.setText(String.valueOf(contentBean.getLikesVideoNum()));

                ((VideoShowHolder) holder).studentName.setText(contentBean.getStudentName());

                // A video with a URL shows a duration and a preview frame. getVideoDuration is
                // multiplied by 1000 because timeParse takes milliseconds, so 125 becomes 125000
                // and shows 02:05.
                if (!TextUtils.isEmpty(contentBean.getWorkVideoUrl())) {
                    ((VideoShowHolder) holder).videoDuration.setText(timeParse(contentBean.getVideoDuration() * 1000));
                    // The query string on the URL asks the storage service for a JPEG snapshot
                    // frame instead of the video file, and the placeholder shows while the frame
                    // loads.
                    Glide.with(context)
                            .load(contentBean.getWorkVideoUrl() + "?x-oss-process=video/snapshot,t_4,f_jpg,w_0,h_0,m_fast,ar_auto")
                            .placeholder(R.drawable.video_show_holder)
                            .into(((VideoShowHolder) holder).videoImage);
                } else {
                    // Without a URL the placeholder is still loaded through Glide, which replaces
                    // any image left in the recycled view.
                    Glide.with(context).load(R.drawable.video_show_holder).into(((VideoShowHolder) holder).videoImage);
                }

                ((VideoShowHolder) holder).videoImage.setOnClickListener(v -> {
                    if (listener != null) {
                        // getLayoutPosition is read at click time rather than the bound position,
                        // because the bound position can be stale after items shift.
                        listener.onVideoShowClick(holder.getLayoutPosition());
                    }
                });

                ((VideoShowHolder) holder).likeRoot.setOnClickListener(v -> {
                    // Reads the item again at click time, so the duplicate-like check uses the
                    // current like state.
                    VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean contentBean1 =
                            bean.getContent().getContent().getContent().get(holder.getLayoutPosition());
                    // If no listener is set, the click does nothing, not even the toast.
                    if (listener != null) {
                        if (contentBean1.isVideoIsLike()) {
                            // An item that is already liked only shows a toast saying it cannot be
                            // liked again. Otherwise its id and current position go to
                            // onLikeClick.
                            Toast.makeText(context, "不能重复点赞", Toast.LENGTH_SHORT).show();
                        } else {
                            String id = contentBean1.getId();
                            listener.onLikeClick(id, holder.getLayoutPosition());
                        }

                    }
                });
            }
        } else {
            if (holder instanceof VideoMoreHolder) {
                // Hides the more row when the page has fewer than TEN items; otherwise it shows
                // only if totalElements exceeds TEN. For example, size 10 with total 25 shows it,
                // and size 10 with total 10 hides it.
                if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null || bean.getContent().getContent().getSize() < TEN) {
                    ((VideoMoreHolder) holder).moreRoot.setVisibility(View.GONE);
                } else {
                    if (bean.getContent().getContent().getTotalElements() > TEN) {
                        ((VideoMoreHolder) holder).moreRoot.setVisibility(View.VISIBLE);
                    } else {
                        ((VideoMoreHolder) holder).moreRoot.setVisibility(View.GONE);
                    }
                }

                ((VideoMoreHolder) holder).moreRoot.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                });
            }

        }

    }

    /**
     * 毫秒转换
     *
     * @param value 毫秒
     * @return 时间
     */
    public String timeParse(long value) {

        // Splits the milliseconds into whole minutes and seconds rounded from the remainder. For
        // example, 125400 gives minutePart 2 and secondPart 5.4 rounded to 5.
        final long minute = 60 * 1000;

        String time = "";

        long minutePart = value / minute;

        long secondPart = (long) (Math.round((float) (value % minute) / 1000));

        // Values below ten are padded with ZERO, and larger minute counts print in full, so 12
        // minutes gives "12:".
        time += minutePart < 10 ? ZERO + minutePart + ":" : minutePart + ":";

        time += secondPart < 10 ? ZERO + secondPart : "" + secondPart;

        return time;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, position 0 is the more row; otherwise the position one past the last
        // video is the more row.
        if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null || bean.getContent().getContent().getContent().isEmpty()) {
            return TYPE_MORE;
        } else {
            if (position == bean.getContent().getContent().getContent().size()) {
                return TYPE_MORE;
            } else {
                return TYPE_VIDEO;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches add one row for the more footer, so an empty or missing bean still yields
        // a single row.
        if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null || bean.getContent().getContent().isEmpty()) {
            return 1;
        } else {
            return bean.getContent().getContent().getContent().size() + 1;
        }
    }

    /**
     * Finds the video row's child views by id once per holder, so binding reuses them instead of
     * searching the layout again.
     */
    static class VideoShowHolder extends RecyclerView.ViewHolder {
        ImageView videoImage;
        ImageView likeImage;
        TextView studentName;
        TextView likeCount;
        LinearLayout likeRoot;
        TextView videoDuration;

        public VideoShowHolder(@NonNull View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.videoImage);
            likeImage = itemView.findViewById(R.id.likeImage);
            videoDuration = itemView.findViewById(R.id.videoDuration);
            studentName = itemView.findViewById(R.id.studentName);
            likeCount = itemView.findViewById(R.id.likeCount);
            likeRoot = itemView.findViewById(R.id.likeRoot);
        }
    }


    /**
     * Holds the root of the more row, whose visibility and click handler are set in
     * onBindViewHolder.
     */
    static class VideoMoreHolder extends RecyclerView.ViewHolder {
        LinearLayout moreRoot;

        public VideoMoreHolder(@NonNull View itemView) {
            super(itemView);
            moreRoot = itemView.findViewById(R.id.moreRoot);

        }
    }
}
