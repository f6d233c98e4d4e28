/*
 * Fills the picker grid: position 0 is a fixed capture tile, and each later position shows one
 * VideoInfo's thumbnail, loaded by Glide from its path, together with its formatted duration. Taps
 * go to the VideoSelectListener set through setListener: on the capture tile they hit its root, on
 * a video they hit its image. The adapter keeps the caller's list as it is, so every position maps
 * to infoList index position − 1.
 */
package com.weldemex.otolibs.activity.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.weldemex.commenlib.bean.VideoInfo;
import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoHolder> {

    private final Context context;

    private final List<VideoInfo> infoList;
    /**
     * May be null; clicks are then ignored.
     */
    private VideoSelectListener listener;
    public LocalVideoAdapter(Context mContext, List<VideoInfo> infoList) {
        this.context = mContext;
        this.infoList = infoList;
    }

    public void setListener(VideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_local_video, parent, false);
        return new VideoHolder(convertView);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // 第一项为拍摄入口，其余为本地视频
        if (position==0){
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setImageResource(R.drawable.ic_take_photo);
            holder.duration.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);
            holder.root.setOnClickListener(v->{
                if(listener!=null){
                    listener.onTakeVideoClick();
                }

            });


        }else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.root.setOnClickListener(null);
            holder.root.setClickable(false);
            RequestManager manager = Glide.with(context);
            manager
                    .load(infoList.get(position-1).getPath())
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(v->{
                if(listener!=null){
                    // Reads the position when the click happens, not when the item was bound,
                    // because a reused holder may have moved since binding.
                    int pos = holder.getLayoutPosition();
                    listener.onVideoSelect(infoList.get(pos-1));
                }
            });

            holder.duration.setText(MediaHelper.timeParse(infoList.get(position-1).getDuration()));
        }

    }

    @Override
    public int getItemCount() {
        if (infoList!=null){
            // One extra item for the capture tile; a null list still shows that tile.
            return 1+infoList.size();
        }else {
            return 1;
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        LinearLayout root ;
        ImageView imageView;
        TextView duration;
        public VideoHolder( View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            imageView = itemView.findViewById(R.id.imageView);
            // Sizes each square so that three of them fill the screen width minus 40dp, e.g. a
            // width of 1080 with dip2px(40) = 120 gives (1080 − 120) / 3 = 320 px.
            int p = (ScreenUtil.getDeviceWidth() - ScreenUtil.dip2px(20 * 2)) / 3;
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(p, p);
            imageView.setLayoutParams(p2);
             duration = itemView.findViewById(R.id.duration);
        }
    }
}
