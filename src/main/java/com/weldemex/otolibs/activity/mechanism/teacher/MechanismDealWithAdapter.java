/*
 * Binds student works into cards showing name, creation date and image. onBindViewHolder picks one
 * of two loaders. When the item's picture frame has both background URLs,
 * compositePictureWithFrame sizes the image and loads a matching portrait or banner frame, chosen
 * by the loaded image's shape. Otherwise showTheOriginalPicture sizes a lone image to the column
 * width. Both loaders tag the item view with a fresh token so late Glide results for a recycled
 * holder are dropped. Tapping a card reports the item through DealWithCallback; setData appends
 * items and clearData empties them.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MechanismDealWithAdapter extends RecyclerView.Adapter<MechanismDealWithAdapter.DealHolder>
{
    private Context context;
    private List<StudentPaintBean> list;
    private DealWithCallback callback;
    String workUrl;

    public MechanismDealWithAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(DealWithCallback callback) {
        this.callback = callback;
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deal_with, null,false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(DealHolder holder, int position) {
        holder.studentName.setText(list.get(position).getStudentName());
        // getCreateTime must be a decimal string of epoch milliseconds, since Long.valueOf throws
        // on anything else. format then renders the Long as a millisecond instant in the device
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        holder.workDate.setText(simpleDateFormat.format(Long.valueOf(list.get(position).getCreateTime())));
        // Appends a resize parameter asking for a 400-pixel-wide image. It is joined with & when
        // the URL already has a query: a.png gives a.png?x-oss-process=..., while a.png?v=1 gives
        // a.png?v=1&x-oss-process=.... A null or empty URL becomes the empty string.
        workUrl = list.get(position).getStuWorkUrlOriginal();
        if(!TextUtils.isEmpty(workUrl)){
            if (workUrl.contains("?")) {
                workUrl = workUrl.concat(String.format("&x-oss-process=image/resize,limit_0,w_%s,m_mfit", 400));
            } else {
                workUrl = workUrl.concat(String.format("?x-oss-process=image/resize,limit_0,w_%s,m_mfit", 400));
            }
        }else {
            workUrl = "";
        }
        StudentPaintBean.PictureFrame pictureFrame = list.get(position).getPictureFrame();
        // The frame path needs both the portrait and the banner background URL to be non-empty; if
        // either is missing, the plain image is shown instead.
        if(pictureFrame != null && pictureFrame.getBackgroundUrl() != null
                && pictureFrame.getBannerBackgroundUrl() != null
                && !TextUtils.isEmpty(pictureFrame.getBackgroundUrl())
                && !TextUtils.isEmpty(pictureFrame.getBannerBackgroundUrl())){
            compositePictureWithFrame(holder, position);
        }else {
            showTheOriginalPicture(holder, position);
        }
        // Orientation comes from the item's stored width and height, not from the loaded image.
        // 300 by 400 is portrait and sends frameUrl; 400 by 400 or 400 by 300 sends
        // bannerFrameUrl. With no picture frame, frameUrl stays empty, and the last argument is
        // always true.
        holder.dealWithRoot.setOnClickListener(view -> {
            int w = list.get(position).getImgWide();
            int h = list.get(position).getImgHigh();
            String frameUrl = "";
            // portrait work when taller than wide
            boolean frameType = h > w;
            if(list.get(position).getPictureFrame() != null ){
                if(frameType){
                    frameUrl = list.get(position).getPictureFrame().frameUrl;
                }else {
                    frameUrl = list.get(position).getPictureFrame().bannerFrameUrl;
                }
            }
            if (callback != null)
                callback.dealResultCallback(list.get(position).getScheduleId(),
                        list.get(position).getId(), list.get(position).getPictureFrameUrl(),
                        list.get(position).getStuWorkUrlOriginal(), frameUrl, frameType ,true);
        });
    }

    /**
     * Loads the work at 400 pixels wide, then fits it into fixed dp boxes chosen by its intrinsic
     * shape. It also loads the matching frame image into background, which this path makes
     * visible.
     */
    private void compositePictureWithFrame(DealHolder dealHolder, int position) {
        String url = list.get(position).getStuWorkUrlOriginal();
        if(url == null){
            url = "";
        }else{
            if (url.contains("?")) {
                url = url.concat(String.format("&x-oss-process=image/resize,limit_0,w_%s,m_mfit", 400));
            } else {
                url = url.concat(String.format("?x-oss-process=image/resize,limit_0,w_%s,m_mfit", 400));
            }
        }
        dealHolder.background.setVisibility(View.VISIBLE);
        int finalPosition = position;
        String finalUrl = url;
        // A new token is made per bind, and the Glide callback compares it by identity with the
        // view's current tag. If the holder has since been rebound, the stale result neither
        // resizes nor fills the views.
        Object bindToken = new Object();
        dealHolder.itemView.setTag(R.id.workImage, bindToken);
        Glide.with(context).load(finalUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (dealHolder.itemView.getTag(R.id.workImage) != bindToken) return;
                float width = resource.getIntrinsicWidth();
                float height = resource.getIntrinsicHeight();
                // A square image counts as landscape here, matching the click handler, which
                // treats only h > w as portrait.
                boolean  isPortrait = height > width;
                if(isPortrait){
                    // Portrait puts a 126 by 210 dp image centered in a 200 by 262 dp frame; the
                    // landscape branch uses 126 by 106 inside 200 by 154.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                    dealHolder.background.setLayoutParams(layoutParam);
                }else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                    dealHolder.background.setLayoutParams(layoutParam);
                }
                // This test is the exact complement of isPortrait, so the frame image always
                // matches the box size chosen above.
                if(width >= height){
                    // If the list shrank while the image was loading, for example after clearData,
                    // the position no longer exists. The callback then stops before touching the
                    // item or setting the drawable.
                    if (finalPosition >= list.size()) return;
                    Glide.with(context).load(list.get(finalPosition).getPictureFrame().getBannerFrameUrl()).into(dealHolder.background);
                }else {
                    if (finalPosition >= list.size()) return;
                    Glide.with(context).load(list.get(finalPosition).getPictureFrame().getFrameUrl()).into(dealHolder.background);
                }
                dealHolder.workImage.setImageDrawable(resource);
            }
        });
    }

    /**
     * Used when the item has no full frame: loads the work at 500 pixels wide and sizes it to the
     * grid column, keeping the image's aspect ratio.
     */
    private void showTheOriginalPicture(DealHolder dealHolder, int position) {
        String url = list.get(position).getStuWorkUrlOriginal();
        if(TextUtils.isEmpty(url)){
            url = "";
        }else{
            if (url.contains("?")) {
                url = url.concat(String.format("&x-oss-process=image/resize,limit_0,w_%s,m_mfit", 500));
            } else {
                url = url.concat(String.format("?x-oss-process=image/resize,limit_0,w_%s,m_mfit", 500));
            }
        }
        // INVISIBLE rather than GONE keeps the background view in the layout while hiding any
        // frame a recycled holder had shown.
        dealHolder.background.setVisibility(View.INVISIBLE);
        Object bindToken = new Object();
        dealHolder.itemView.setTag(R.id.workImage, bindToken);
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (dealHolder.itemView.getTag(R.id.workImage) != bindToken) return;
                float width = resource.getIntrinsicWidth();
                float height = resource.getIntrinsicHeight();
                // Column width subtracts margins and splits the rest, three ways on a pad and two
                // on a phone. On a 1080-pixel phone w is 498, and an 800 by 1000 image gives h =
                // 498 * 1.25 = 622.
                if(ScreenUtil.isPad(context)){
                    int w = (ScreenUtil.getScreenWidth()-190)/3;
                    int h;
                    // A zero intrinsic size would divide by zero or give zero height, so a 1.22
                    // height-to-width ratio is used instead.
                    if(width == 0 || height == 0){
                        h = (int)  (w * 1.22);
                    }else {
                        h = (int) (w * (height / width));
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                }else {
                    int w = (ScreenUtil.getScreenWidth() - 84) / 2;
                    int h;
                    if(width == 0 || height == 0){
                        h = (int)  (w * 1.22);
                    }else {
                         h = (int) (w * (height / width));
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                }
                dealHolder.workImage.setImageDrawable(resource);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setData first creates the list.
        return list == null ? 0 : list.size();
    }

    /**
     * Appends rather than replaces, so pages accumulate; callers clear first to restart. Notifies
     * a full data change.
     */
    public void setData(List<StudentPaintBean> content) {
        if(list == null){
            list = new ArrayList<>();
        }
        list.addAll(content);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; the caller must follow with setData or
     * notifyDataSetChanged so the views match the list.
     */
    public void clearData() {
        if(list == null){
            list = new ArrayList<>();
        }else{
            list.clear();
        }
    }

    /**
     * Looks up the card's views once per holder, so binding does not search the layout each time.
     */
    static class DealHolder extends RecyclerView.ViewHolder{
        RelativeLayout dealWithRoot;
        CardView cardView;
        ImageView workImage, background;
        TextView studentName, workDate;
        DealHolder(View itemView) {
            super(itemView);
            dealWithRoot = itemView.findViewById(R.id.dealWithRoot);
            cardView = itemView.findViewById(R.id.cardView);
            workImage = itemView.findViewById(R.id.workImage);
            background = itemView.findViewById(R.id.background);
            studentName = itemView.findViewById(R.id.studentName);
            workDate = itemView.findViewById(R.id.workDate);
        }
    }
}
