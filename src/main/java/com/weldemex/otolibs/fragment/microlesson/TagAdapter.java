/*
 * Binds tag strings into the horizontal tag row and reports taps through TagCallback. Selection is
 * only the selectPosition index, which defaults to 0, so the first tag starts highlighted. The
 * owner restyles visible holders itself, then stores the new index with setSelectPosition.
 * onViewAttachedToWindow styles each holder from that index as it comes on screen.
 */
package com.weldemex.otolibs.fragment.microlesson;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.otolibs.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private Context context;
    private TagCallback tagCallback;
    /**
     * Defaults to 0, the first tag.
     */
    private int selectPosition;

    private List<String> tagList;

    /**
     * Keeps the caller's list by reference. It must not be null, since getItemCount calls size on
     * it.
     */
    TagAdapter(Context context,List<String> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    public void setTagCallback(TagCallback tagCallback) {
        this.tagCallback = tagCallback;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_micro_tag, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        holder.microTag.setText(tagList.get(position));
        // Reads the adapter position at click time rather than at bind time, so the reported
        // position matches the holder's current place.
        holder.microTag.setOnClickListener(v -> {
            if (tagCallback != null) {
                tagCallback.onTagClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(TagHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Styling happens on attach rather than on bind, so a holder scrolled back into view picks
        // up a selection changed while it was off screen.
        if (holder.getAdapterPosition() == selectPosition) {
            holder.microTag.setBackground(context.getResources().getDrawable(R.drawable.tag_bg_shape));
            holder.microTag.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.microTag.setBackground(context.getResources().getDrawable(R.drawable.shape_txt_grey));
            holder.microTag.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TextView microTag;
        TagHolder(View itemView) {
            super(itemView);
            microTag = itemView.findViewById(R.id.microTag);
        }
    }
}
