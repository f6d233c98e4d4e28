/*
 * Binds student artwork items to grid cells that show the student name, a creation date, a like
 * counter and the artwork picture. A frame with a background is composited around the picture only
 * when both background URLs are set; otherwise the picture is sized to the screen on its own. Taps
 * on the like area either delegate to the optional callback or update the item in place. Taps on
 * the cell open the work details screen after a login check and an 800 ms double-tap guard. When
 * the item has no stored size, the details screen opens only after the picture has loaded and been
 * measured.
 */
package com.weldemex.otolibs.fragment.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.callback.CommendClickCallback;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendHolder> {

    private final Activity activity;
    private List<StudentPaintBean> dataList;
    /**
     * Umeng distribution channel, read once in the constructor and passed to every holder created.
     */
    String channel;
    /**
     * Orientation handed from jumpToWorkDetail to jump: true when the picture is taller than it is
     * wide; it must be set before jump runs.
     */
    boolean jumpVerticalType;
    /**
     * Time of the last tap on any cell, shared by all rows, so a quick tap on a second cell is
     * also ignored; like taps do not use it.
     */
    private long lastClickTime;
    /**
     * Optional; while null, a like is applied locally to the item and its views.
     */
    private CommendClickCallback commendClickCallback;


    /**
     * The list is kept by reference, so the caller and this adapter share the same list object.
     */
    public CommendAdapter(Activity activity, List<StudentPaintBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        channel = AnalyticsConfig.getChannel(activity);
    }

    public void setCommendClickCallback(CommendClickCallback commendClickCallback){
        this.commendClickCallback = commendClickCallback;

    }

    /**
     * Returns the live list; changes made through it reach the screen only after a notify call.
     */
    public List<StudentPaintBean> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public CommendHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the RecyclerView can attach and recycle the view
        // itself.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_commend, viewGroup, false);
        return new CommendHolder(rootView,channel);
    }

    @Override
    public void onBindViewHolder(@NonNull CommendHolder myHolder, int i) {
        myHolder.studentName.setText(dataList.get(i).getStudentName());
        // createTime is parsed as a long, so non-numeric text throws NumberFormatException while
        // binding.
        myHolder.workDate.setText(UString.dateStringFormat(Long.valueOf(dataList.get(i).getCreateTime()), "yyyy-MM-dd"));
        myHolder.likeCount.setVisibility(View.VISIBLE);
        myHolder.likeCount.setText(String.valueOf(dataList.get(i).getLikeNum()));
        // The icon is reset on every bind so a recycled holder never keeps the state of the row it
        // showed before.
        if (dataList.get(i).isLike()) {
            myHolder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_already));
        } else {
            myHolder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_normal));
        }
        myHolder.likeRoot.setVisibility(View.VISIBLE);
        // The listener reads dataList.get(i) with the index captured when this row was bound.
        myHolder.likeRoot.setOnClickListener(v -> {
            // A guest is sent to the login screen, with the stored role as Type, and a LoginEvent
            // is posted; nothing is liked.
            if (!isLogin()) {
                Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
                intent.putExtra("Type", USharePreference.getInstance().getURole());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                EventBus.getDefault().post(new LoginEvent());
                return;
            }
            if (!dataList.get(i).isLike()) {
                if (isLogin()){
                    if(commendClickCallback != null){
                        // The callback receives the item id and the holder's current layout
                        // position, and any count or icon change is left to it.
                        commendClickCallback.onCommendLikeClick(dataList.get(i).getId(), myHolder.getLayoutPosition());
                    }else{
                        // Optimistic local like: for example, a count of 7 becomes 8 and the
                        // filled icon is shown, with no server call here.
                        int likeNum = dataList.get(i).getLikeNum() + 1;
                        dataList.get(i).setLikeNum(likeNum);
                        dataList.get(i).setLike(true);
                        myHolder.likeCount.setText(String.valueOf(likeNum));
                        myHolder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_already));

                    }
                }else{
                    jumpToFastLoginActivity();
                }
            } else {
                Toast.makeText(activity, "不能重复点赞", Toast.LENGTH_SHORT).show();
            }
        });


        // The frame is used only when both the portrait and the banner background URLs are
        // non-empty; otherwise the plain picture is shown.
        if(dataList.get(i).getPictureFrame() != null){
            StudentPaintBean.PictureFrame pictureFrame = dataList.get(i).getPictureFrame();
            //添加背景
            if(pictureFrame.getBackgroundUrl() != null && pictureFrame.getBannerBackgroundUrl() != null && !TextUtils.isEmpty(pictureFrame.getBackgroundUrl()) && !TextUtils.isEmpty(pictureFrame.getBannerBackgroundUrl())){
                compositePictureWithFrame(myHolder,i);
            }else{
                showTheOriginalPicture(myHolder,i);
            }
        }else {
            showTheOriginalPicture(myHolder,i);
        }

        // Order matters: the tap guard runs first, so even a guest's second tap within 800 ms is
        // dropped.
        myHolder.dealWithRoot.setOnClickListener(v -> {
            if (isFastClick()) {
                return;
            }
            if (isLogin()) {
                jumpToWorkDetail(dataList.get(i));
            } else {
                jumpToFastLoginActivity();
            }
        });


    }

    /**
     * Compares with the previous tap and then records this one, so the window slides. Taps at
     * 1000, 1500 and 2400 ms give false, true and false, since 500 < 800 but 900 is not.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag;
        if ((currentTime - lastClickTime) < 800) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * Looks up the cell's views once, so binding does not search the view tree again.
     */
    public static class CommendHolder extends RecyclerView.ViewHolder {
        ImageView background;
        LinearLayout infoRoot;
        RelativeLayout dealWithRoot;
        RelativeLayout workRoot;
        ImageView workImage;
        TextView studentName;
        TextView workDate;
        LinearLayout likeRoot;
        public TextView likeCount;
        public ImageView likeStatue;
        ImageView containAudio;

        public CommendHolder(@NonNull View itemView,String channel) {
            super(itemView);
            dealWithRoot = itemView.findViewById(R.id.dealWithRoot);
            infoRoot = itemView.findViewById(R.id.infoRoot);
            workRoot = itemView.findViewById(R.id.workRoot);
            background = itemView.findViewById(R.id.background);
            workImage = itemView.findViewById(R.id.workImage);
            studentName = itemView.findViewById(R.id.studentName);
            workDate = itemView.findViewById(R.id.workDate);
            likeRoot = itemView.findViewById(R.id.likeRoot);
            likeCount = itemView.findViewById(R.id.likeCount);
            likeStatue = itemView.findViewById(R.id.likeStatue);
            containAudio = itemView.findViewById(R.id.containAudio);
            // likeRoot must sit in a LinearLayout, or this cast throws; its right margin ends up
            // 10 dp for any channel.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)likeRoot.getLayoutParams();
            if (TextUtils.equals("bubugao",channel)){
                layoutParams.rightMargin = ScreenUtil.dip2px(10);
            }else {
                layoutParams.rightMargin = ScreenUtil.dip2px(10);
            }
            likeRoot.setLayoutParams(layoutParams);
        }

    }

    /**
     * Logs the app out before opening the login screen with Type "Login", so any old token and
     * role are cleared.
     */
    public void jumpToFastLoginActivity() {
        CommApp.getApp().logOut();
        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
        intent.putExtra("Type", "Login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
    *
    *@description 合成画框作品图片方式
    */
    private void compositePictureWithFrame(CommendHolder commendHolder,int position){
        // Appends a resize parameter with width 260, joined by & when the URL already has a query,
        // so "a.png?v=1" becomes "a.png?v=1&x-oss-process=..."; a null URL becomes "" and gets no
        // parameter.
        String imgUrl = dataList.get(position).getWorkUrl();
        if (imgUrl != null){
            if (imgUrl.contains("?")) {
                imgUrl = imgUrl.concat("&x-oss-process=image/resize,limit_0,w_260,m_mfit");
            } else {
                imgUrl = imgUrl.concat("?x-oss-process=image/resize,limit_0,w_260,m_mfit");
            }

        } else {
            imgUrl = "";
        }
        // The frame image view is made visible here because showTheOriginalPicture hides it on
        // recycled holders.
        commendHolder.background.setVisibility(View.VISIBLE);
        String finalImgUrl = imgUrl;
        Glide.with(activity)
                .load(finalImgUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The load is asynchronous; if the holder was rebound to another row
                        // meanwhile, this result is dropped so it cannot overwrite that row.
                        if (commendHolder.getAdapterPosition() != position) {
                            return;
                        }
                        // Height > width gets the tall 126x210 dp box inside a 200x262 dp frame;
                        // a square image gets the wide box.
                        if (resource.getIntrinsicHeight() > resource.getIntrinsicWidth()) {
                            //竖屏适配
                            RelativeLayout.LayoutParams workImageLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                            workImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            commendHolder.workImage.setLayoutParams(workImageLayoutParams);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            commendHolder.background.setLayoutParams(layoutParams);
                        }else{
                            //横屏适配
                            RelativeLayout.LayoutParams workImageLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                            workImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            commendHolder.workImage.setLayoutParams(workImageLayoutParams);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200),ScreenUtil.dip2px(154));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            commendHolder.background.setLayoutParams(layoutParams);

                        }
                        // This test is the exact complement of the one above, so a square picture
                        // gets both the wide box and the banner frame.
                        if(resource.getIntrinsicWidth() >= resource.getIntrinsicHeight()){
                            //横屏背景
                            if (position < dataList.size())
                                Glide.with(activity).load(dataList.get(position).getPictureFrame().getBannerFrameUrl()).into(commendHolder.background);
                        }else{
                            // The index is checked again before loading the portrait frame because
                            // the list may have shrunk during the load.
                            if (position < dataList.size())
                                Glide.with(activity).load(dataList.get(position).getPictureFrame().getFrameUrl()).into(commendHolder.background);//竖屏背景
                        }
                        // The picture is set only after both boxes are sized, so it is drawn into
                        // the new layout.
                        commendHolder.workImage.setImageDrawable(resource);
                    }
                });
    }

    /**
     *
     *@description 显示原图
     */
    private void showTheOriginalPicture(CommendHolder commendHolder,int position){
        String imgUrl;

        // Chooses the first non-empty URL in this order: framed picture, then work picture, then
        // marked picture, then "".
        if(dataList.get(position).getPictureFrameUrl() != null && !TextUtils.isEmpty(dataList.get(position).getPictureFrameUrl())){
            imgUrl = dataList.get(position).getPictureFrameUrl();
        }else if(dataList.get(position).getWorkUrl() != null && !TextUtils.isEmpty(dataList.get(position).getWorkUrl())) {
            imgUrl = dataList.get(position).getWorkUrl();
        }else if(dataList.get(position).getMarkWorkUrl() != null && !TextUtils.isEmpty(dataList.get(position).getMarkWorkUrl())){
            imgUrl = dataList.get(position).getMarkWorkUrl();
        }else{
            imgUrl = "";
        }

        // Unlike the framed path, an empty URL here still receives "?x-oss-process=...", so Glide
        // is given a bare query string.
        if (imgUrl.contains("?")) {
            imgUrl = imgUrl.concat("&x-oss-process=image/resize,limit_0,w_260,m_mfit");
        } else {
            imgUrl = imgUrl.concat("?x-oss-process=image/resize,limit_0,w_260,m_mfit");
        }

        // Hides the frame image in case this holder last showed a framed item.
        commendHolder.background.setVisibility(View.GONE);
        String finalImgUrl = imgUrl;
        Glide.with(activity)
                .load(finalImgUrl)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (commendHolder.getAdapterPosition() != position) {
                            return;
                        }
                        // Tablets fit three columns and phones two; the picture keeps its aspect
                        // ratio at that width.
                        if (ScreenUtil.isPad(activity)) {
                            int widthPixels = 0;
                            int heightPixels= 0;

                            // For example, a 2048 px screen gives (2048 - 190) / 3 = 619 px per
                            // cell.
                            widthPixels  = (ScreenUtil.getScreenWidth() - 190)/3;
                            // A picture with zero width or height would divide by zero, so the
                            // height falls back to 1.22 times the width.
                            if (resource.getIntrinsicWidth()==0||resource.getIntrinsicHeight()==0){
                                heightPixels  = (int)(widthPixels*(1.22));
                            }else{
                                heightPixels  = (int)(widthPixels*(resource.getIntrinsicHeight()/(resource.getIntrinsicWidth()*1f)));
                            }

                            RelativeLayout.LayoutParams workImageLayoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
                            commendHolder.workImage.setLayoutParams(workImageLayoutParams);


                        } else {
                            int widthPixels = 0;
                            int heightPixels= 0;

                            // For example, a 1080 px screen gives (1080 - 84) / 2 = 498 px; a
                            // 400x600 picture then gets a height of 498 * 1.5 = 747 px, and a
                            // zero-size one gets 607.
                            widthPixels  = (ScreenUtil.getScreenWidth() - 84)/2;
                            if (resource.getIntrinsicWidth()==0||resource.getIntrinsicHeight()==0){
                                heightPixels  = (int)(widthPixels*((1.22)));
                            }else{
                                heightPixels  = (int)(widthPixels*(resource.getIntrinsicHeight()/(resource.getIntrinsicWidth()*1f)));
                            }

                            RelativeLayout.LayoutParams workImageLayoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
                            commendHolder.workImage.setLayoutParams(workImageLayoutParams);
                        }
                        commendHolder.workImage.setImageDrawable(resource);
                    }
                });
    }



    /**
     * Logged in means the Application is a CommApp and both the token and the role are non-empty.
     */
    private boolean isLogin() {
        return activity.getApplication() instanceof CommApp && !TextUtils.isEmpty(((CommApp) activity.getApplication()).getUToken()) && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }

    /**
     * 跳转作品详情
     */
    private void jumpToWorkDetail(StudentPaintBean data) {
        // The work picture URL is used, or the marked one when it is empty; with neither, a toast
        // is shown and nothing opens.
        String url = data.getWorkUrl();
        String markUrl = data.getMarkWorkUrl();
        if (TextUtils.isEmpty(url)) {
            url = markUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the item has no stored size, the picture is loaded only to measure it, so the
        // details screen opens once the load finishes.
        if (data.getImgWide() == 0 || data.getImgHigh() == 0) {
            Glide.with(activity).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // Width < height counts as portrait, so a square picture opens in landscape,
                    // which matches the banner choice in the frame path.
                    jumpVerticalType = width < height;
                    jump(data);
                }
            });
        } else {
            // Uses the stored size; for example, 600 high by 400 wide gives portrait.
            jumpVerticalType = data.getImgHigh() > data.getImgWide();
            jump(data);
        }
    }

    /**
     * Builds the details launch from the item and the jumpVerticalType set just before, checking
     * the picture URL again in case jump is reached on its own.
     */
    private void jump(StudentPaintBean data) {
        String url = data.getWorkUrl();
        String markUrl = data.getMarkWorkUrl();
        if (TextUtils.isEmpty(url)) {
            url = markUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }

        String workId = data.getId();
        String remark = data.getRemark();
        String studentName = data.getStudentName();
        String courseId = data.getCourseId();
        int workAge = data.getStudentAge();
        boolean isLike = data.isLike();

        String imgUrl = "";
        String bannerImgUrl = "";
        String backgroundUrl = "";
        String bannerBackgroundUrl = "";
        String frameColor = "";
        // Without a frame, all four frame URLs and the color stay "".
        if(data.getPictureFrame() != null){
            imgUrl = data.getPictureFrame().getFrameUrl();
            bannerImgUrl = data.getPictureFrame().getBannerFrameUrl();
            backgroundUrl = data.getPictureFrame().getBackgroundUrl();
            bannerBackgroundUrl = data.getPictureFrame().getBannerBackgroundUrl();
            frameColor = data.getPictureFrame().getColor();
        }

        // The portrait frame and portrait background are passed for tall pictures, and the banner
        // versions otherwise.
        WorkDetailsActivity.startActivity(activity, url, data.getWorkAudioUrl(),
                remark, jumpVerticalType, studentName,
                workAge, data.getCreateTime(), courseId,
                workId, data.getWorkUrl(), data.getMarkWorkUrl(),
                !jumpVerticalType ? bannerImgUrl : imgUrl,
                false,
                jumpVerticalType ? backgroundUrl : bannerBackgroundUrl,
                data.getLikeNum(), isLike, frameColor, false, true, true, true, false, false, false,data.getCourseTemplateName());
    }

    @Override
    public int getItemCount() {
        // Never shows more than 100 rows; for example, a list of 150 items shows 100.
        return dataList == null ? 0 : Math.min(dataList.size(), 100);
    }

    /**
     * A null or empty list is ignored, so this cannot clear the grid. Any other list replaces the
     * stored one by reference, and the whole grid is rebound.
     */
    public void setData(List<StudentPaintBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
