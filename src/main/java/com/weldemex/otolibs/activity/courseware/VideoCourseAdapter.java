/*
 * Shows each courseware item as a video card with its title and a preview image. The image gets a
 * fixed size chosen by whether the device is a pad, and it loads the cover URL or, when there is
 * no cover, the item's own URL. A tap on the image sends the item to the callback set through
 * setOnPicWareClickCallback.
 */
package com.weldemex.otolibs.activity.courseware;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;

import java.util.List;

public class VideoCourseAdapter extends RecyclerView.Adapter<VideoCourseAdapter.VideoHolder> {

    /**
     * Glide loads with this context, so image requests follow its lifecycle.
     */
    private Context context;
    /**
     * Cards are read by index from this list, which the adapter keeps by reference.
     */
    private List<CourseWareBean.ContentBeanX.ContentBean> list;
    private ChooseAttListener callBack;

    public VideoCourseAdapter(Context context, List<CourseWareBean.ContentBeanX.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_video_course, parent, false);
        ImageView videoImage = (ImageView) inflate.findViewById(R.id.videoImage);
        if (ScreenUtil.isPad(context)){
            // Pads get a 704 by 396 dp image and other devices 351 by 197 dp. Both sizes keep
            // roughly a 16:9 shape, and the layout params are set here once for each created
            // holder.
            videoImage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dip2px(704), ScreenUtil.dip2px(396)));
        }else {
            videoImage.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dip2px(351), ScreenUtil.dip2px(197)));
        }

        return new VideoHolder(inflate);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        holder.title.setText(list.get(position).getName());
        String coverUrl = list.get(position).getCoverUrl();
        // An empty or null cover URL falls back to loading the item's own URL into the preview.
        if (coverUrl != null && !TextUtils.isEmpty(coverUrl)) {
            Glide.with(context).load(list.get(position).getCoverUrl()).placeholder(R.drawable.place_holder).into(holder.videoImage);
        } else {
            Glide.with(context).load(list.get(position).getUrl()).placeholder(R.drawable.place_holder).into(holder.videoImage);
        }
        holder.videoImage.setOnClickListener(view -> {
            // While no callback is set, taps on a card do nothing.
            if (callBack != null) {
                callBack.onVideoWareClick(list.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives an empty list of cards rather than an error.
        return null == list ? 0 : list.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView videoImage;

        VideoHolder(View inflate) {
            super(inflate);
            title = (TextView) inflate.findViewById(R.id.title);
            videoImage = (ImageView) inflate.findViewById(R.id.videoImage);
        }
    }

    public void setOnPicWareClickCallback(ChooseAttListener callBack) {
        this.callBack = callBack;
    }
}
