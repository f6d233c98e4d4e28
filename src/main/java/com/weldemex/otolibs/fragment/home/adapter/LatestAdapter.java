/*
 * Binds a list of student artwork entries to RecyclerView rows, showing name, date, like count and
 * a thumbnail that is either shown plain or composed inside a frame over a background. Tapping a
 * row checks login, then opens a detail screen once the image is known to be portrait or
 * landscape, from stored dimensions or by loading the image. Tapping like either hands off to an
 * optional callback or updates the shared list and the row in place. Images load asynchronously
 * through Glide, and each load carries a per-bind tag so that late results for recycled rows are
 * dropped. At most 100 rows are shown.
 */
package com.weldemex.otolibs.fragment.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.weldemex.otolibs.fragment.home.callback.LatestClickCallback;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.LatestHolder> {

    private Activity activity;
    /**
     * Held by reference, so the like handler's in-place edits and getDataList reach the caller's
     * list.
     */
    private List<StudentPaintBean> dataList;
    /**
     * Optional; when unset, like taps are applied locally.
     */
    private LatestClickCallback latestClickCallback;
   /**
    * Carries the orientation worked out in jumpToWorkDetail into jump, which may run later from an
    * image load callback.
    */
   boolean jumpVerticalType;
    /**
     * Distribution channel read from the analytics config once and handed to every holder.
     */
    String channel;
    /**
     * Shared by all rows, so a tap on one row can suppress a tap on another within the debounce
     * window.
     */
    private long lastClickTime;

    public LatestAdapter(Activity activity, List<StudentPaintBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        channel = AnalyticsConfig.getChannel(activity);
    }

    public List<StudentPaintBean> getDataList() {
        return dataList;
    }

    public void setLatestClickCallback(LatestClickCallback latestClickCallback) {
        this.latestClickCallback = latestClickCallback;
    }

    @NonNull
    @Override
    public LatestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_latest, parent, false);
        return new LatestHolder(view,channel);
    }

    @Override
    public void onBindViewHolder(@NonNull LatestHolder holder, int position) {
        holder.studentName.setText(dataList.get(position).getStudentName());
        holder.workDate.setText(UString.dateStringFormat(Long.valueOf(dataList.get(position).getCreateTime()), "yyyy-MM-dd"));
        // Visibility and icon are reset on every bind because holders are recycled and may still
        // show another row's state.
        holder.likeCount.setVisibility(View.VISIBLE);
        holder.likeCount.setText(String.valueOf(dataList.get(position).getLikeNum()));
        if (dataList.get(position).isLike()) {
            holder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_already));
        } else {
            holder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_normal));
        }
             holder.likeRoot.setVisibility(View.VISIBLE);
            holder.likeRoot.setOnClickListener(v -> {
                // A logged-out like opens the login screen by implicit action, passing the stored
                // role, and posts a LoginEvent instead of liking.
                if(!isLogin()){
                    Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
                    intent.putExtra("Type", USharePreference.getInstance().getURole());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    EventBus.getDefault().post(new LoginEvent());
                    return;
                }
                // An already-liked item only gets a toast, so one user can add at most one like
                // per item from this row.
                if (!dataList.get(position).isLike()) {
                    if (latestClickCallback != null) {
                        // The callback receives the item id and the holder's current layout
                        // position, which can differ from the captured bind position after moves.
                        latestClickCallback.onLatestLikeClick(dataList.get(position).getId(), holder.getLayoutPosition());
                    } else {
                        // Local path: for example a count of 5 becomes 6, the item is marked
                        // liked, and the row is updated without rebinding.
                        int num = dataList.get(position).getLikeNum();
                        num++;
                        dataList.get(position).setLikeNum(num);
                        dataList.get(position).setLike(true);
                        holder.likeCount.setText(String.valueOf(num));
                        holder.likeStatue.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_already));
                    }
                } else {
                    Toast.makeText(activity, "不能重复点赞", Toast.LENGTH_SHORT).show();
                }
            });

        //合成作品展示
        StudentPaintBean.PictureFrame frame = dataList.get(position).getPictureFrame();
        // Framed display needs both background URLs present and non-empty; a missing frame or
        // either URL null or empty falls back to the plain picture.
        if (frame == null || frame.getBackgroundUrl() == null || frame.getBannerBackgroundUrl() == null || TextUtils.isEmpty(frame.getBackgroundUrl()) || TextUtils.isEmpty(frame.getBannerBackgroundUrl())) {
            showTheOriginalPicture(holder, position);
        } else {
            compositePictureWithFrame(holder, position);
        }

        holder.dealWithRoot.setOnClickListener(v->{
            // Debounced so a double tap does not start the detail screen twice.
            if (isFastClick()) {
                return;
            }
            if(isLogin()){
                jumpToWorkDetail(dataList.get(position));
            }else{
                jumpToFastLoginActivity();
            }
        });
    }

    /**
     * Treats a click as fast when it comes under 800 ms after the previous one; for example taps
     * at 1000 and 1500 ms return true for the second. lastClickTime is updated even on suppressed
     * clicks, so taps every 500 ms keep being rejected. The first tap compares against 0 and
     * passes.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < 800;
        lastClickTime = time;
        return flag;
    }

    /**
     * Logs the app out before opening login with the fixed type "Login", unlike the like path,
     * which passes the stored role.
     */
    public void jumpToFastLoginActivity(){
        CommApp.getApp().logOut();
        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
        intent.putExtra("Type", "Login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Picks the first non-empty URL in the order frame URL, work URL, marked work URL, asks the
     * image service for a 260 px wide version, and sizes the view to the image's aspect ratio.
     * With no URL at all, only the query suffix is loaded.
     */
    private void showTheOriginalPicture(LatestHolder holder, int position) {
        String workUrl = "";
        if (dataList.get(position).getPictureFrameUrl() != null && !TextUtils.isEmpty(dataList.get(position).getPictureFrameUrl())) {
            workUrl = dataList.get(position).getPictureFrameUrl();
        } else if (dataList.get(position).getWorkUrl() != null && !TextUtils.isEmpty(dataList.get(position).getWorkUrl())) {
            workUrl = dataList.get(position).getWorkUrl();
        } else if (dataList.get(position).getMarkWorkUrl() != null && !TextUtils.isEmpty(dataList.get(position).getMarkWorkUrl())) {
            workUrl = dataList.get(position).getMarkWorkUrl();
        }

        // Appends the resize parameter with & when a query string already exists; for example
        // "a.png?v=1" becomes "a.png?v=1&x-oss-process=...".
        if(workUrl.contains("?")){
            workUrl=workUrl.concat("&x-oss-process=image/resize,limit_0,w_260,m_mfit");
        }else{
            workUrl=workUrl.concat("?x-oss-process=image/resize,limit_0,w_260,m_mfit");
        }

        // Hidden rather than gone, so the frame background keeps its space in the layout but draws
        // nothing.
        holder.background.setVisibility(View.INVISIBLE);
        // A fresh object per bind; the callback compares by identity, so a result that arrives
        // after the holder is rebound to another row is dropped.
        final Object loadTag = new Object();
        holder.workImage.setTag(R.id.workImage, loadTag);
        Glide.with(activity).load(workUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                if (holder.workImage.getTag(R.id.workImage) != loadTag) {
                    return;
                }
                float oWidth = resource.getIntrinsicWidth();
                float oHeight = resource.getIntrinsicHeight();
                if (ScreenUtil.isPad(activity)) {
                    // Tablets fit three columns: a 2000 px screen gives (2000-190)/3 = 603 px.
                    int width = (ScreenUtil.getScreenWidth() - 190) / 3;
                    // Height follows the image ratio; with an unknown intrinsic size (0) the
                    // height falls back to 1.22 times the width, for example 603 gives 735.
                    int height = oWidth != 0 && oHeight != 0 ? (int) (width * (oHeight / oWidth)) : (int) (width * 1.22);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.workImage.setLayoutParams(params);
                } else {
                    // Phones fit two columns: a 1080 px screen gives 498 px width, and a 400x600
                    // image then gets 747 px height.
                    int width = (ScreenUtil.getScreenWidth() - 84) / 2;
                    int height = oWidth != 0 && oHeight != 0 ? (int) (width * (oHeight / oWidth)) : (int) (width * 1.22);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.workImage.setLayoutParams(params);
                }
                holder.workImage.setImageDrawable(resource);
            }
        });
    }

    /**
     * Loads the resized work image, then sizes the picture and frame to fixed dp boxes by
     * orientation and loads the matching frame into the background view behind it.
     */
    private void compositePictureWithFrame(LatestHolder holder, int position) {
        String workUrl = dataList.get(position).getWorkUrl();
        // A null work URL becomes an empty string and gets no resize suffix.
        if(workUrl == null){
            workUrl = "";
        }else if(workUrl.contains("?")){
            workUrl=workUrl.concat("&x-oss-process=image/resize,limit_0,w_260,m_mfit");
        }else{
            workUrl=workUrl.concat("?x-oss-process=image/resize,limit_0,w_260,m_mfit");
        }

        holder.background.setVisibility(View.VISIBLE);
        final Object loadTag = new Object();
        holder.workImage.setTag(R.id.workImage, loadTag);
        Glide.with(activity).load(workUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                if (holder.workImage.getTag(R.id.workImage) != loadTag) {
                    return;
                }
                float oWidth = resource.getIntrinsicWidth();
                float oHeight = resource.getIntrinsicHeight();
                // Portrait only when strictly taller than wide; a square image takes the landscape
                // boxes.
                boolean verticalType = oHeight > oWidth;
                if (verticalType) {
                    // Portrait: a 126x210 dp picture centered in a 200x262 dp frame.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.workImage.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.background.setLayoutParams(params1);
                } else {
                    // Landscape: a 126x106 dp picture centered in a 200x154 dp frame.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.workImage.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.background.setLayoutParams(params1);
                }

                // Guards against the list shrinking between bind and load completion, which would
                // make the index invalid.
                if (position < dataList.size()) {
                    // Uses the same rule as verticalType, so a square image gets the banner frame
                    // to match its landscape boxes.
                    if (oWidth >= oHeight) {
                        Glide.with(activity).load(dataList.get(position).getPictureFrame().getBannerFrameUrl()).into(holder.background);
                    } else {
                        Glide.with(activity).load(dataList.get(position).getPictureFrame().getFrameUrl()).into(holder.background);
                    }
                    holder.workImage.setImageDrawable(resource);
                }
            }
        });
    }

    /**
     * Logged in only when the application is a CommApp and both its token and its role are
     * non-empty.
     */
    private boolean isLogin() {
        return activity.getApplication() instanceof CommApp &&
                !TextUtils.isEmpty(((CommApp) activity.getApplication()).getUToken()) && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }

    private void jumpToWorkDetail(StudentPaintBean data) {
        // Prefers the work URL and falls back to the marked work URL; with neither, a toast is
        // shown and nothing opens.
        String workUrl = data.getWorkUrl();

        String bigImage = data.getMarkWorkUrl();
        if (TextUtils.isEmpty(workUrl)) {
            workUrl = bigImage;
        }
        if (TextUtils.isEmpty(workUrl)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the stored dimensions include a zero, the image is loaded just to measure it, so
        // the detail screen opens only after that load finishes. Otherwise, for example a stored
        // 800x1200 gives portrait at once.
        if (data.getImgWide() == 0 || data.getImgHigh() == 0) {
            Glide.with(activity).load(workUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    int oWidth = resource.getIntrinsicWidth();
                    int oHeight = resource.getIntrinsicHeight();
                    jumpVerticalType = oWidth < oHeight;
                    jump(data);
                }
            });
        } else {
            jumpVerticalType = data.getImgHigh() > data.getImgWide();
            jump(data);
        }
    }

    /**
     * Rebuilds the image URL choice, because it can be called from a callback, and passes the
     * frame and background that match jumpVerticalType to the detail screen.
     */
    private void jump(StudentPaintBean data) {
        String workUrl = data.getWorkUrl();
        String bigImageUrl = data.getMarkWorkUrl();
        String workImageUrl = TextUtils.isEmpty(workUrl) ? bigImageUrl : workUrl;
        if (TextUtils.isEmpty(workImageUrl)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
        String studentId = data.getId();
        String remark = data.getRemark();
        String studentName = data.getStudentName();
        String courseId = data.getCourseId();
        int studentAge = data.getStudentAge();
        boolean isLike = data.isLike();
        // Frame values stay empty strings when the item has no picture frame.
        String byBg = "";
        String vBg = "";
        String hBg = "";
        String frameUrl = "";
        String listMaskColor="";
        StudentPaintBean.PictureFrame pictureFrame = data.getPictureFrame();
        if (pictureFrame != null) {
            frameUrl = data.getPictureFrame().getFrameUrl();
            vBg = data.getPictureFrame().getBannerFrameUrl();
            byBg = data.getPictureFrame().getBackgroundUrl();
            hBg = data.getPictureFrame().getBannerBackgroundUrl();
            listMaskColor=data.getPictureFrame().getColor();
        }
        // Portrait passes the frame URL and background URL; landscape passes the banner frame and
        // banner background. Both raw URLs are passed next to the chosen one.
        WorkDetailsActivity.startActivity(activity,
                workImageUrl,
                data.getWorkAudioUrl(),
                remark,
                jumpVerticalType,
                studentName,
                studentAge,
                data.getCreateTime(),
                courseId,
                studentId,
                workUrl,
                bigImageUrl,
                !jumpVerticalType ? vBg : frameUrl,
                false,
                jumpVerticalType ? byBg : hBg,
                data.getLikeNum(),
                isLike,
                listMaskColor,
                false,
                true,
                true,true,false,false,false,
                data.getCourseTemplateName());
    }

    @Override
    public int getItemCount() {
        // Caps the row count: a list of 150 items shows 100 rows, and a null list shows none.
        return dataList == null ? 0 : Math.min(dataList.size(), 100);
    }

    /**
     * Null or empty input is ignored, so this cannot clear the list; otherwise the adapter adopts
     * the given list by reference and redraws every row.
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

    /**
     * Caches the row's views once per holder so binding does not repeat the lookups.
     */
    public static class LatestHolder extends RecyclerView.ViewHolder {

        RelativeLayout dealWithRoot;
        LinearLayout infoRoot;
        RelativeLayout workRoot;
        ImageView workImage;
        ImageView background;
        TextView studentName;
        TextView workDate;
        LinearLayout likeRoot;
        ImageView containAudio;
        public TextView likeCount;
        public ImageView likeStatue;


        public LatestHolder(View itemView,String channel) {
            super(itemView);
            dealWithRoot = itemView.findViewById(R.id.dealWithRoot);
            infoRoot = itemView.findViewById(R.id.infoRoot);
            workRoot = itemView.findViewById(R.id.workRoot);
            workImage = itemView.findViewById(R.id.workImage);
            background = itemView.findViewById(R.id.background);
            studentName = itemView.findViewById(R.id.studentName);
            workDate = itemView.findViewById(R.id.workDate);
            likeRoot = itemView.findViewById(R.id.likeRoot);
            likeCount = itemView.findViewById(R.id.likeCount);
            likeStatue = itemView.findViewById(R.id.likeStatue);
            containAudio = itemView.findViewById(R.id.containAudio);
            // The cast requires likeRoot's parent to be a LinearLayout.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)likeRoot.getLayoutParams();
            // Both channel cases set the like area's right margin to 10 dp.
            if(!TextUtils.equals("bubugao",channel)){
                params.rightMargin = ScreenUtil.dip2px(10);
            }else{
                params.rightMargin = ScreenUtil.dip2px(10);
            }
            likeRoot.setLayoutParams(params);
        }
    }

}
