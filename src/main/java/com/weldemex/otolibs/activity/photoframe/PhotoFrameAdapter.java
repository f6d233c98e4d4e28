/*
 * Lists photo frames as images in a RecyclerView and reports the one the user taps through
 * PhotoFrameCallback. The host fills it with setData and picks the orientation with setFrameType.
 * Each bind sizes the image for that orientation and loads the frame URL with Glide.
 */
package com.weldemex.otolibs.activity.photoframe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.weldemex.otolibs.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.PhotoFrameHolder> {
    static final int TYPE_VERTICAL = 2000;
    static final int TYPE_HORIZONTAL = 2001;

    /**
     * Owned by the adapter: setData copies entries into it instead of keeping the caller's list.
     */
    private List<PhotoFrameBean.ContentBeanX.ContentBean> list;
    private PhotoFrameCallback callback;
    /**
     * Starts as horizontal, and any value other than TYPE_HORIZONTAL gives the vertical size.
     */
    private int frameType = TYPE_HORIZONTAL;
    private Context context;

    public void setCallback(PhotoFrameCallback callback) {
        this.callback = callback;
    }

    PhotoFrameAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the adapter, so items already shown keep their old size until they are
     * rebound. Call it before setting data.
     */
    void setFrameType(int type) {
        this.frameType = type;
    }

    /**
     * Replaces all entries. Null data leaves the list empty and the item count at 0.
     */
    public void setData(List<PhotoFrameBean.ContentBeanX.ContentBean> data, boolean refresh) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoFrameHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_frame, viewGroup, false);
        return new PhotoFrameHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoFrameHolder holder, int i) {
        if (frameType == TYPE_HORIZONTAL) {
            // LayoutParams take pixels: horizontal frames are 172 wide by 132 high, and the
            // vertical branch swaps them to 132 by 172.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(172, 132);
            holder.frameImage.setLayoutParams(params);
            if (list != null && !list.isEmpty()) {
                Glide.with(context).load(list.get(i).getFrameUrl()).into(holder.frameImage);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(132, 172);
            holder.frameImage.setLayoutParams(params);
            if (list != null && !list.isEmpty()) {
                Glide.with(context).load(list.get(i).getFrameUrl()).into(holder.frameImage);
            }
        }
        holder.frameImage.setOnClickListener(view -> {
            if (callback != null) {
                // The position is read at tap time, and RecyclerView returns NO_POSITION (-1) if
                // the item is no longer in the adapter.
                callback.onPhotoFrameSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    static class PhotoFrameHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        PhotoFrameHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.frameImage);
        }
    }
}
