/*
 * Backs a RecyclerView whose row count is set once, at construction, by fileLength. Each row
 * inflates item_cut_show, and its holder keeps the row's ImageView and VideoView. Callers pass
 * bitmaps in one at a time through addBitmaps, which stores them in order and tells the
 * RecyclerView to refresh the matching row.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.weldemex.otolibs.R;

import java.util.ArrayList;
import java.util.List;

public class CutAdapter extends RecyclerView.Adapter<CutAdapter.CutHolder> {

    Context context;
    /**
     * Sets how many rows the list shows, however many bitmaps have been added so far.
     */
    int fileLength;
    String videoPath;
    /**
     * Bitmaps in the order they arrive, so index i goes with row i.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    public CutAdapter(Context context, String videoPath, int fileLength) {

        this.context = context;
        this.fileLength = fileLength;
        this.videoPath = videoPath;
    }

    @Override
    public CutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the row itself, and the row still
        // takes its layout params from parent.
        View v = LayoutInflater.from(context).inflate(R.layout.item_cut_show, parent, false);
        return new CutHolder(v);
    }

    @Override
    public void onBindViewHolder(CutHolder holder, int position) {

    }

    /**
     * The third bitmap added lands at index 2, so row 2 is the one notified.
     */
    public void addBitmaps(Bitmap bp) {
        bitmapList.add(bp);
        // The rows are fixed by fileLength, so a new bitmap changes its row instead of adding one.
        notifyItemChanged(bitmapList.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A fileLength of zero gives an empty list.
        return fileLength;
    }

    static class CutHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        VideoView videoView;
        public CutHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            videoView = (VideoView) itemView.findViewById(R.id.videoView);
        }
    }

}
