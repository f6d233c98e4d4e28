/*
 * Shows courseware items as titled rows, each holding a nested grid of that item's images. The
 * outer adapter binds a row's title and attaches a fresh inner PicAdapter built from the item's
 * image list. PicAdapter sizes each image cell from the screen width and the same column count the
 * outer row picked for its grid. A tap on an image goes to the callback set through
 * setOnPicWareClickCallback, together with the row's item and the image index.
 */
package com.weldemex.otolibs.activity.courseware;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.utils.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FileCourseAdapter extends RecyclerView.Adapter<FileCourseAdapter.FileHolder> {

    private Context context;
    /**
     * Rows are read by index from this list, which the adapter keeps by reference; a null list
     * shows no rows.
     */
    private List<CourseWareBean.ContentBeanX.ContentBean> list;
    /**
     * PicAdapter reads this field only when an image is tapped, so a callback set after binding
     * still gets clicks; while it is null, taps do nothing.
     */
    private ChooseAttListener callBack;

    public FileCourseAdapter(Context context, List<CourseWareBean.ContentBeanX.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_file_ware, parent, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.itemRecycler);
        // Pads get four image columns and other devices three; PicAdapter divides the width by the
        // same count so the cells fill the columns.
        if (ScreenUtil.isPad(context)){
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
        recyclerView.addItemDecoration(new RecyclerItemDecoration(12, 3));
        return new FileHolder(inflate);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        holder.title.setText(list.get(position).getName());
        // Each bind attaches a new PicAdapter, so a recycled row never shows the previous item's
        // images. getImgs must return an ArrayList or null for this cast to succeed.
        holder.itemRecycler.setAdapter(new PicAdapter(context, position, list.get(position).getName(), (ArrayList<String>) list.get(position).getImgs()));
    }

    class PicAdapter extends RecyclerView.Adapter<PicAdapter.ItemHolder> {

        private Context context;
        private String name;
        /**
         * Index of the outer row, kept so a tap can report which item the image belongs to.
         */
        private int currentPosition;
        private ArrayList<String> imageList;

        PicAdapter(Context context, int currentPosition, String name, ArrayList<String> imageList) {
            this.context = context;
            this.name = name;
            this.imageList = imageList;
            this.currentPosition = currentPosition;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_pic_ware_item, parent, false);
            ImageView fileImage = (ImageView) inflate.findViewById(R.id.fileImage);
            int unit = 0;
            if (ScreenUtil.isPad(context)){
                // Cell width is the screen width minus 72 px, split across the columns, and height
                // is 0.8938 of that width. On a 1080 px phone this gives (1080 - 72) / 3 = 336
                // wide and (int) (336 * 0.8938) = 300 high.
                unit = (ScreenUtil.getScreenWidth() - 72) / 4;
            }else {
                unit = (ScreenUtil.getScreenWidth() - 72) / 3;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unit, (int) (unit * 0.8938));
            fileImage.setLayoutParams(layoutParams);
            // FIT_XY stretches each image to the fixed box, whatever its own aspect ratio.
            fileImage.setScaleType(ImageView.ScaleType.FIT_XY);
            return new ItemHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Glide.with(context).load(imageList.get(position)).placeholder(R.drawable.place_holder).into(holder.fileImage);
            holder.fileImage.setOnClickListener(view -> {
                if (callBack!=null){
                    // Passes the whole outer item plus the tapped image's index within that item's
                    // image list.
                    callBack.onPicWareClick(list.get(currentPosition), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null image list gives an empty grid rather than an error.
            return null == imageList ? 0 : imageList.size();
        }


        class ItemHolder extends RecyclerView.ViewHolder {

            ImageView fileImage;

            ItemHolder(View inflate) {
                super(inflate);
                fileImage = (ImageView) inflate.findViewById(R.id.fileImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView itemRecycler;

        FileHolder(View inflate) {
            super(inflate);
            title = (TextView) inflate.findViewById(R.id.title);
            itemRecycler = (RecyclerView) inflate.findViewById(R.id.itemRecycler);
        }
    }

    public void setOnPicWareClickCallback(ChooseAttListener callBack){
        this.callBack = callBack;
    }
}
