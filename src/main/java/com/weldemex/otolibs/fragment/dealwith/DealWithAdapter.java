/*
 * Shows a grid of student works waiting to be handled, one card per item with the student's name,
 * creation date, an audio marker and the work image, and opens SubmitRemarkActivity with that
 * item's fields when the card is tapped. setData appends a page to the shared list and notifies
 * the view. clearData empties it without notifying, so the caller must follow it with setData or
 * notifyDataSetChanged. Each bind takes one of two image paths: a small work drawn inside a frame
 * image, or the best available picture drawn alone and sized to the column width and the image's
 * aspect ratio. Both paths load through Glide into a SimpleTarget kept on the holder, and clear
 * the previous target first so a recycled card does not receive an older row's image.
 */
package com.weldemex.otolibs.fragment.dealwith;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.weldemex.otolibs.activity.evaluate.SubmitRemarkActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DealWithAdapter extends RecyclerView.Adapter<DealWithAdapter.DealHolder> {
    /**
     * Used to inflate cards, to start Glide loads and to launch SubmitRemarkActivity.
     */
    private Context context;
    /**
     * Null until the first setData or clearData; getItemCount treats null as zero.
     */
    private List<ToBeDealWithBean.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> list;

    public DealWithAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deal_with, null, false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder dealHolder, int i) {
        dealHolder.studentName.setText(list.get(i).getStudentName());
        // INVISIBLE rather than GONE keeps the icon's space, so cards with and without audio line
        // up.
        dealHolder.containAudio.setVisibility(TextUtils.isEmpty(list.get(i).getWorkAudioUrl()) ? View.INVISIBLE : View.VISIBLE);
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // createTime is treated as epoch milliseconds in the default time zone; for example,
        // 86400000 prints 1970-01-02 in a UTC+8 zone.
        dealHolder.workDate.setText(mDateFormat.format(Long.valueOf(list.get(i).getCreateTime())));
        // The raw work URL, with no resize query, is what the remark screen receives.
        String url = list.get(i).getWorkUrl();
        ToBeDealWithBean.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean.PictureFrame pictureFrame = list.get(i).getPictureFrame();
        // The frame path needs a non-null frame with both background URLs non-empty, although that
        // path then loads frameUrl or bannerFrameUrl rather than these backgrounds.
        if (pictureFrame == null || pictureFrame.getBackgroundUrl() == null || pictureFrame.getBannerBackgroundUrl() == null
            || TextUtils.isEmpty(pictureFrame.getBackgroundUrl()) || TextUtils.isEmpty(pictureFrame.getBannerBackgroundUrl())) {
            showTheOriginalPicture(dealHolder, i);
        } else {
            compositePictureWithFrame(dealHolder, i);
        }
        // The listener reads the item again at click time, using the position from this bind.
        dealHolder.dealWithRoot.setOnClickListener(view -> {
            int imageHigh = list.get(i).getImgHigh();
            int imageWide = list.get(i).getImgWide();
            // Uses the stored sizes, not the loaded image: 800 high by 600 wide gives true and
            // frameUrl; a square image gives false and bannerFrameUrl.
            boolean type = imageHigh > imageWide;
            String frameUrl = "";
            if (list.get(i).getPictureFrame() != null) {
                frameUrl = type ? list.get(i).getPictureFrame().frameUrl : list.get(i).getPictureFrame().bannerFrameUrl;
            }
            Intent intent = new Intent(context, SubmitRemarkActivity.class);
            // getScheduleCourseModel must be non-null here, since it is dereferenced for both
            // CourseId and EvaluationStatue.
            intent.putExtra("CourseId", list.get(i).getScheduleCourseModel().getId());
            intent.putExtra("StudentWorkId", list.get(i).getId());
            intent.putExtra("StudentWorkUrl", url);
            intent.putExtra("PictureFrameUrl", list.get(i).getPictureFrameUrl());
            intent.putExtra("MarkWorkUrl", list.get(i).getMarkWorkUrl());
            intent.putExtra("FrameUrl", frameUrl);
            intent.putExtra("VerType", type);
            intent.putExtra("WorkAudioUrl", list.get(i).getWorkAudioUrl());
            intent.putExtra("EvaluationStatue", list.get(i).getScheduleCourseModel().isHasEvaluation());
            context.startActivity(intent);
        });
    }

    /**
     * Loads the work at a width of 400, then sizes the work and frame views by orientation and
     * loads the matching frame image into background.
     */
    private void compositePictureWithFrame(DealHolder dealHolder, int i) {
        String url = list.get(i).getWorkUrl();
        if (url != null) {
            // The resize parameter is joined with & when a query already exists: a.jpg?v=1 becomes
            // a.jpg?v=1&x-oss-process=..., and a.jpg becomes a.jpg?x-oss-process=....
            if (url.contains("?")) {
                url = url.concat("&x-oss-process=image/resize,limit_0,w_400,m_mfit");
            } else {
                url = url.concat("?x-oss-process=image/resize,limit_0,w_400,m_mfit");
            }
        } else {
            // A null URL becomes empty and gets no resize query.
            url = "";
        }
        // A recycled holder may have had background hidden by showTheOriginalPicture.
        dealHolder.background.setVisibility(View.VISIBLE);
        // Cancels the holder's earlier request so its callback cannot overwrite this row.
        Glide.with(context).clear(dealHolder.workTarget);
        dealHolder.workTarget = Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                float w = resource.getIntrinsicWidth();
                float h = resource.getIntrinsicHeight();
                // h > w: the work is 126x210 dp, centred in a 200x262 dp frame. Equal or wider: 126x106 dp
                // in a 200x154 dp frame.
                if (h > w) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dealHolder.workImage.setLayoutParams(lp);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                    dealHolder.background.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dealHolder.workImage.setLayoutParams(lp);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                    dealHolder.background.setLayoutParams(layoutParams);
                }
                // The test matches the sizing above, so a square image gets the banner frame and
                // the 126x106 layout.
                if (w >= h) {
                    // The list can shrink between the request and this callback, for example after
                    // clearData on refresh. In that case the callback returns before loading the
                    // frame or setting the work image.
                    if (i >= list.size()) {
                        return;
                    }
                    Glide.with(context).load(list.get(i).getPictureFrame().getBannerFrameUrl()).into(dealHolder.background);
                } else {
                    if (i >= list.size()) {
                        return;
                    }
                    Glide.with(context).load(list.get(i).getPictureFrame().getFrameUrl()).into(dealHolder.background);
                }
                // The work is set only after the frame load has started, so an early return leaves
                // the previous image in place.
                dealHolder.workImage.setImageDrawable(resource);
            }
        });
    }

    /**
     * Picks the first non-empty URL in the order pictureFrameUrl, workUrl, markWorkUrl, loads it
     * at a width of 500 and sizes workImage to the grid column.
     */
    private void showTheOriginalPicture(@NonNull DealHolder dealHolder, int i) {
        String firstUrl;
        if (list.get(i).getPictureFrameUrl() != null && !TextUtils.isEmpty(list.get(i).getPictureFrameUrl())) {
            firstUrl = list.get(i).getPictureFrameUrl();
        } else if (list.get(i).getWorkUrl() != null && !TextUtils.isEmpty(list.get(i).getWorkUrl())) {
            firstUrl = list.get(i).getWorkUrl();
        } else if (list.get(i).getMarkWorkUrl() != null && !TextUtils.isEmpty(list.get(i).getMarkWorkUrl())) {
            firstUrl = list.get(i).getMarkWorkUrl();
        } else {
            firstUrl = "";
        }
        // An empty choice still gets the query appended, so the URL is just the query string.
        if (firstUrl.contains("?")) {
            firstUrl = firstUrl.concat("&x-oss-process=image/resize,limit_0,w_500,m_mfit");
        } else {
            firstUrl = firstUrl.concat("?x-oss-process=image/resize,limit_0,w_500,m_mfit");
        }
        // Hides the frame from any earlier composite bind of this holder.
        dealHolder.background.setVisibility(View.INVISIBLE);
        Glide.with(context).clear(dealHolder.workTarget);
        dealHolder.workTarget = Glide.with(context).load(firstUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                float w = resource.getIntrinsicWidth();
                float h = resource.getIntrinsicHeight();
                if (ScreenUtil.isPad(context)) {
                    // 190 and 84 are raw pixels, not dp. For example, a 1080 px phone gives
                    // (1080-84)/2 = 498 px per column, and a 1600 px pad gives (1600-190)/3 = 470.
                    int itemImageWidth = (ScreenUtil.getScreenWidth() - 190) / 3;
                    int itemImageHeight;
                    // A zero intrinsic size would make the ratio infinite or NaN, so a fixed 1.22
                    // ratio is used instead: 498 × 1.22 gives 607.
                    if (w == 0 || h == 0) {
                        itemImageHeight = (int) (itemImageWidth * 1.22);
                    } else {
                        // A 600x800 image gives a factor of 1.333, so a 498-wide column gets a
                        // height of 664.
                        float factor = h / w;
                        itemImageHeight = (int) (itemImageWidth * factor);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemImageWidth, itemImageHeight);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                } else {
                    int itemImageWidth = (ScreenUtil.getScreenWidth() - 84) / 2;
                    int itemImageHeight;
                    if (w == 0 || h == 0) {
                        itemImageHeight = (int) (itemImageWidth * 1.22);
                    } else {
                        float factor = h / w;
                        itemImageHeight = (int) (itemImageWidth * factor);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemImageWidth, itemImageHeight);
                    dealHolder.workImage.setLayoutParams(layoutParams);
                }
                dealHolder.workImage.setImageDrawable(resource);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Appends rather than replaces; contentBeans must be non-null for addAll.
     */
    public void setData(List<ToBeDealWithBean.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> contentBeans) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(contentBeans);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the fragment's result observer follows it with setData or
     * notifyDataSetChanged.
     */
    public void clearData() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
    }

    static class DealHolder extends RecyclerView.ViewHolder {
        RelativeLayout dealWithRoot;
        CardView cardView;
        ImageView background;
        ImageView workImage;
        TextView studentName;
        TextView workDate;
        ImageView containAudio;
        /**
         * Null until the holder's first load. Each later bind clears it and then replaces it.
         */
        SimpleTarget<Drawable> workTarget;

        DealHolder(@NonNull View itemView) {
            super(itemView);
            dealWithRoot = itemView.findViewById(R.id.dealWithRoot);
            cardView = itemView.findViewById(R.id.cardView);
            workImage = itemView.findViewById(R.id.workImage);
            background = itemView.findViewById(R.id.background);
            studentName = itemView.findViewById(R.id.studentName);
            workDate = itemView.findViewById(R.id.workDate);
            containAudio = itemView.findViewById(R.id.containAudio);
        }
    }
}
