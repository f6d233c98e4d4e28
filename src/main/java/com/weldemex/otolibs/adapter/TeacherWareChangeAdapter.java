/*
 * A RecyclerView adapter that shows teacher ware entries as a cover image plus either a video icon
 * or the entry's name. onCreateViewHolder inflates one row layout and the ViewHolder finds its
 * three child views once, and onBindViewHolder fills them from the entry at that position.
 * setNewData swaps the backing list and redraws every row.
 */
package com.weldemex.otolibs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.TeacherWareBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TeacherWareChangeAdapter extends RecyclerView.Adapter<TeacherWareChangeAdapter.ViewHolder> {

    /**
     * Public and read directly by getItemCount and onBindViewHolder, so it has to be non-null.
     */
    public List<TeacherWareBean.ContentBean.ListBean>wareList;

    public TeacherWareChangeAdapter(List<TeacherWareBean.ContentBean.ListBean> wareList) {
        this.wareList = wareList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_teacher_ware_change_itemlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows are only filled while the list holds entries.
        if (wareList.size()>0){
            // The Fresco view loads the cover from this URL string.
            holder.teacher_ware_image_change.setImageURI(wareList.get(position).getCoverUrl());
            // The type string must equal "Video" exactly; a null type throws here. Both branches
            // set both views, because a reused holder may still show the other kind of row.
            if (wareList.get(position).getDataType().equals("Video")){
                holder.teacher_ware_warename_change.setVisibility(View.GONE);
                holder.teacher_ware_change_itemlist_videoicon.setVisibility(View.VISIBLE);
            }else {
                holder.teacher_ware_warename_change.setVisibility(View.VISIBLE);
                holder.teacher_ware_change_itemlist_videoicon.setVisibility(View.GONE);
                holder.teacher_ware_warename_change.setText(wareList.get(position).getName());
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The superclass version calls the two-argument onBindViewHolder, so payloads never lead
        // to a partial update and every bind redraws the row.
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public int getItemCount() {
        return wareList.size();
    }

    public void setNewData(List<TeacherWareBean.ContentBean.ListBean> data) {
        // The new list replaces the old reference rather than being copied, so later changes to it
        // show up on the next redraw.
        this.wareList = data;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(View view, String type, int position, String id,String courseId);
    }


    /**
     * Keeps the three child views found at creation so binding needs no further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView teacher_ware_image_change;
        public TextView teacher_ware_warename_change;
        public ImageView teacher_ware_change_itemlist_videoicon;

        public ViewHolder(View itemView) {
            super(itemView);
            teacher_ware_image_change = (SimpleDraweeView) itemView.findViewById(R.id.teacher_ware_image_change);
            teacher_ware_warename_change = (TextView) itemView.findViewById(R.id.teacher_ware_warename_change);
            teacher_ware_change_itemlist_videoicon = (ImageView) itemView.findViewById(R.id.teacher_ware_change_itemlist_videoicon);
        }
    }
}
