/*
 * Shows a pull-to-refresh, paged staggered grid of student works and opens a detail screen for the
 * one tapped. initView builds the grid and its adapter, then initVM subscribes to LiveData on a
 * MechanismStudentViewModel taken from the host activity: the list data feeds the adapter, the
 * code stream ends refresh or load-more and toggles the empty view, and the token result opens the
 * work the user tapped. A tap stores the item position and asks the view model to check the token,
 * and only that token emission leads to jumpToWorkDetail and jump, which work out the orientation
 * and start WorkDetailsActivity. The fragment is registered on EventBus from onCreate to
 * onDestroy, and a ModifyWorkEvent triggers a refresh.
 */
package com.weldemex.otolibs.activity.mechanism.student;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.ModifyWorkEvent;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.utils.DealWithItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshLoadMoreListener so the SmartRefreshLayout calls onRefresh and onLoadMore
 * here directly.
 */
public class MechanismStudentPaintsFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    CommRecyclerAdapter<StudentPaintBean> adapter;
    MechanismStudentViewModel viewModel;
    private int pageIndex;
    /**
     * Adapter position of the last tapped card; the tokenResult observer reads it later, so the
     * click handler must set it before calling checkToken.
     */
    private int currentPosition;
    private String remark;
    private String studentName;
    private Context context;
    String id_2, pictureFrameUrl, textColor, workUrl, markWorkUrl, url;
    boolean isLike, isPublic, jumpVerticalType;
    long workDate;
    String courseId;
    int likeNumber, studentAge;
    /**
     * Empty-state view, hidden on every list update and shown only when a dismiss-loading code
     * arrives while the adapter holds no items.
     */
    View noData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case onCreate runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.mechanism_s_paints;
    }

    /**
     * Uses the activity-scoped view model so the list survives a view rebuild; it must run after
     * noData and the adapter exist, because the observers below use both.
     */
    private void initVM() {
        if (activity instanceof FragmentActivity) {
            viewModel = ViewModelProviders.of(((FragmentActivity) activity))
                    .get(MechanismStudentViewModel.class);
        } else if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MechanismStudentViewModel.class);
        }
        // Each observer is removed before it is added again, so repeated calls with this fragment
        // as owner do not stack duplicate observers.
        viewModel.mPaintList.removeObservers(this);
        viewModel.mPaintList.observe(this, studentPaintBeanListData -> {

            noData.setVisibility(View.GONE);

            if (studentPaintBeanListData != null) {
                adapter.setList(studentPaintBeanListData.getContent());
            }
        });
        viewModel.tokenResult.removeObservers(this);
        viewModel.tokenResult.observe(this, aBoolean -> {
            // The emitted boolean is ignored: any token result opens the item at currentPosition
            // as recorded by the last tap.
            jumpToWorkDetail(adapter.getData().get(currentPosition));
        });
        // Loads the first page only when the shared view model has no list yet, so a recreated
        // fragment reuses the cached data.
        if (viewModel.mPaintList.getValue() == null) {
            viewModel.getPaintList(false);
        }
        viewModel.mCode.removeObservers(this);
        viewModel.mCode.observe(this, code -> {
            if (code == null) {
                return;
            }
            // ERROR and FAIL finish the running header or footer as failed and show the message,
            // NOMORE shows an optional message and turns off load-more, EXCEPTION just fails the
            // animation; other codes only reach the dismiss check below.
            switch (code.code) {
                case BaseViewModel.EORROR:
                case BaseViewModel.FAIL:
                    updateSmart(false);
                    showToast(code.msg);
                    break;

                case BaseViewModel.NOMORE:
                    if (!TextUtils.isEmpty(code.msg)) {
                        showToast(code.msg);
                    }
                    mSmart.setEnableLoadMore(false);
                    break;
                case BaseViewModel.EXCEPTION:
                    updateSmart(false);
                    break;
            }
            // A dismiss-loading code finishes any still-active refresh or load-more as successful,
            // hides the loading dialog and reveals the empty view when nothing was loaded.
            if (code.isDismissLoading()) {
                updateSmart(true);
                dismissLoading();
                if (adapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View rootView) {
        // ScreenUtil is initialised first because dip2px and isPad are called just below and
        // during binding.
        ScreenUtil.init(getContext());
        noData = rootView.findViewById(R.id.no_data);
        mSmart = rootView.findViewById(R.id.smart_refresh);
        mRv = rootView.findViewById(R.id.rec_content);
        // Auto load-more is off, so the next page is requested only when the user pulls up at the
        // bottom.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        // Tablets get three columns with 10dp spacing on every side, phones two columns with 2dp.
        if (ScreenUtil.isPad(activity)) {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            mRv.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10),ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)));
        } else {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


            mRv.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2)));
        }
        // Built with a null list; the view model's first emission supplies the data.
        adapter = new CommRecyclerAdapter<StudentPaintBean>(null,getContext(), R.layout.item_oto_job) {
            @Override
            protected void coverBind(CommVH vh,  StudentPaintBean bean,int position, boolean isSelect) {
                vh.setText(bean.getStudentName(), R.id.studentName);
                vh.setText(UString.dateStringFormat(bean.getCreateTime(),"yyyy-MM-dd"), R.id.workDate);
                int likeNumber = bean.getLikeNum();
                vh.setText(String.valueOf(likeNumber), R.id.likeCount);
                // Like controls show only for public works; INVISIBLE rather than GONE keeps their
                // space so every card has the same layout.
                if (bean.isPublic()) {
                    vh.getView(R.id.likeCount).setVisibility(View.VISIBLE);
                    vh.getView(R.id.likeStatue).setVisibility(View.VISIBLE);
                    vh.getView(R.id.likeRoot).setVisibility(View.VISIBLE);
                    if (bean.isLike()) {
                        vh.setImgResource(R.drawable.like_already, R.id.likeStatue);
                    } else {
                        vh.setImgResource(R.drawable.like_normal, R.id.likeStatue);
                    }
                } else {
                    vh.getView(R.id.likeCount).setVisibility(View.INVISIBLE);
                    vh.getView(R.id.likeStatue).setVisibility(View.INVISIBLE);
                    vh.getView(R.id.likeRoot).setVisibility(View.INVISIBLE);
                }
                // A user who is not logged in is sent to the login screen through an implicit
                // intent carrying the stored role, and a LoginEvent is posted. Otherwise the like
                // is applied at once on screen, for example a count of 4 becomes 5 with the filled
                // icon, before the request goes out; a second tap on an already liked work does
                // nothing.
                vh.getView(R.id.likeRoot).setOnClickListener(v -> {
                    if (!isLogin()) {
                        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
                        intent.putExtra("Type", USharePreference.getInstance().getURole());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        EventBus.getDefault().post(new LoginEvent());
                        return;
                    }
                    if (!bean.isLike()) {
                        int likeNum = bean.getLikeNum() + 1;
                        bean.setLikeNum(likeNum);
                        bean.setLike(true);
                        vh.setText(String.valueOf(likeNum), R.id.likeCount);
                        //更改为已点赞图标
                        vh.setImgResource(R.drawable.like_already, R.id.likeStatue);
                        viewModel.likeCurrentWork(bean.getId());
                    }
                });
                // The bean is tagged onto the image view so the async Glide callbacks can tell
                // whether a recycled holder has since been bound to another item.
                vh.getView(R.id.workImage).setTag(R.id.workImage, bean);
                StudentPaintBean.PictureFrame pictureFrame = bean.getPictureFrame();
                // The framed layout is used only when the frame and both of its background URLs
                // are present and non-empty; otherwise the bare picture is shown.
                if (pictureFrame != null && pictureFrame.getBackgroundUrl() != null && pictureFrame.getBannerBackgroundUrl() != null && !TextUtils.isEmpty(pictureFrame.getBackgroundUrl()) && !TextUtils.isEmpty(pictureFrame.getBannerBackgroundUrl())) {
                    compositePictureWithFrame(vh, bean);
                } else {
                    showTheOriginalPicture(vh, bean);
                }
                // isFastClick drops rapid repeat taps; the screen opens only after checkToken
                // answers through tokenResult.
                vh.getView(R.id.dealWithRoot).setOnClickListener(v -> {
                    if (isFastClick()) {
                        return;
                    }
                    currentPosition = position;
                    viewModel.checkToken();
                });
            }
        };
        mRv.setAdapter(adapter);
        initVM();
    }

    /**
     * Loads the original work resized to 400px wide, then sizes the work and its frame by
     * orientation and loads the matching frame image behind it.
     */
    private void compositePictureWithFrame(CommVH vh, StudentPaintBean bean) {
        String stuWorkUrlShow = bean.getStuWorkUrlOriginal();
        if (stuWorkUrlShow == null) {
            stuWorkUrlShow = "";
        } else if (stuWorkUrlShow.contains("?")) {
            // The resize parameter joins an existing query with & and starts one with ? otherwise:
            // "a.png?v=1" becomes "a.png?v=1&x-oss-process=…" and "a.png" becomes
            // "a.png?x-oss-process=…".
            stuWorkUrlShow += "&x-oss-process=image/resize,limit_0,w_400,m_mfit";
        } else {
            stuWorkUrlShow += "?x-oss-process=image/resize,limit_0,w_400,m_mfit";
        }

        vh.getView(R.id.background).setVisibility(View.VISIBLE);
        final String finalUrl = stuWorkUrlShow;
        Glide.with(activity)
                .load(finalUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Skips the result if the holder now shows a different bean, so a late
                        // load cannot paint the wrong card.
                        if (vh.getView(R.id.workImage).getTag(R.id.workImage) != bean) {
                            return;
                        }
                        float width = resource.getIntrinsicWidth();
                        float height = resource.getIntrinsicHeight();
                        // Height equal to width counts as horizontal: a vertical work sits at
                        // 126x210dp inside a 200x262dp frame, a horizontal one at 126x106dp inside
                        // 200x154dp.
                        boolean isVertical = height > width;
                        if (isVertical) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            vh.getView(R.id.workImage).setLayoutParams(params);
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                            vh.getView(R.id.background).setLayoutParams(params1);
                        } else {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            vh.getView(R.id.workImage).setLayoutParams(params);
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                            vh.getView(R.id.background).setLayoutParams(params1);
                        }
                        // The frame follows the same orientation as the sizes above.
                        if (!isVertical) {
                            Glide.with(((Activity) activity )).load(bean.getPictureFrame().getBannerFrameUrl()).into(((ImageView) vh.getView(R.id.background)));
                        } else {
                            Glide.with(((Activity) activity )).load(bean.getPictureFrame().getFrameUrl()).into(((ImageView) vh.getView(R.id.background)));
                        }
                        ((ImageView) vh.getView(R.id.workImage)).setImageDrawable(resource);
                    }
                });

    }

    /**
     * Shows the work without a frame: it is resized to 500px wide and placed in a fixed centred
     * box whose size depends on orientation and on whether the device is a tablet. An empty
     * original URL returns before any load starts.
     */
    private void showTheOriginalPicture(CommVH vh, StudentPaintBean bean) {
        if (bean.getPictureFrameUrl() != null && !TextUtils.isEmpty(bean.getPictureFrameUrl())) {
            bean.getPictureFrameUrl();
        } else if (bean.getWorkUrl() != null && !TextUtils.isEmpty(bean.getWorkUrl())) {
            bean.getWorkUrl();
        } else if (bean.getMarkWorkUrl() != null && !TextUtils.isEmpty(bean.getMarkWorkUrl())) {
            bean.getMarkWorkUrl();
        }
        String stuWorkUrlShow = bean.getStuWorkUrlOriginal();
        if (TextUtils.isEmpty(stuWorkUrlShow)) {
            return;
        }
        if (stuWorkUrlShow.contains("?")) {
            stuWorkUrlShow += "&x-oss-process=image/resize,limit_0,w_500,m_mfit";
        } else {
            stuWorkUrlShow += "?x-oss-process=image/resize,limit_0,w_500,m_mfit";
        }
        vh.getView(R.id.background).setVisibility(View.INVISIBLE);
        final String finalUrl = stuWorkUrlShow;
        Glide.with(activity)
                .load(finalUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (vh.getView(R.id.workImage).getTag(R.id.workImage) != bean) {
                            return;
                        }
                        float width = resource.getIntrinsicWidth();
                        float height = resource.getIntrinsicHeight();
                        // Unlike the framed path, a square image counts as vertical here: a
                        // 300x300 picture on a phone gets the 142x186dp box.
                        boolean isVertical = height >= width;
                        vh.getView(R.id.background).setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams params1;
                        if (isVertical) {
                            if (ScreenUtil.isPad(activity)) {
                                params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                            } else {
                                params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(142), ScreenUtil.dip2px(186));
                            }
                        } else {
                            if (ScreenUtil.isPad(activity)) {
                                params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                            } else {
                                params1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(142), ScreenUtil.dip2px(109));
                            }
                        }
                        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        vh.getView(R.id.workImage).setLayoutParams(params1);
                        ImageView imageView = (ImageView) vh.getView(R.id.workImage);
                        // FIT_XY stretches the picture to fill the fixed box, whatever its own
                        // aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Shows a toast and stops when the bean is null or has neither a show URL nor an original URL.
     * Otherwise it takes the orientation from the stored pixel size, or, when either dimension is
     * zero, loads the image to measure it and calls jump from the callback.
     */
    private void jumpToWorkDetail( StudentPaintBean bean) {
        if(bean==null){
            Toast.makeText(activity,"数据异常，请点击重试",Toast.LENGTH_SHORT).show();
            return;
        }
        String stuWorkUrlOriginal = bean.getStuWorkUrlOriginal();
        String mStuWorkUrlShow = bean.getStuWorkUrlShow();
        isPublic = bean.isPublic();
        if (TextUtils.isEmpty(mStuWorkUrlShow) && TextUtils.isEmpty(stuWorkUrlOriginal)) {
            Toast.makeText(activity,"无法获取图片，建议重新上传",Toast.LENGTH_SHORT).show();
            return;
        }
        if (bean.getImgWide() != 0 && bean.getImgHigh() != 0) {
            // Taller than wide counts as vertical, so 600 wide by 800 high is vertical; a square
            // work counts as horizontal here and also in the measured branch below.
            jumpVerticalType = bean.getImgHigh() > bean.getImgWide();
            jump(bean);
            return;
        }
        //尺寸未知时先加载图片判断横竖
        Glide.with(activity)
                .load(TextUtils.isEmpty(stuWorkUrlOriginal) ? mStuWorkUrlShow : stuWorkUrlOriginal)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        jumpVerticalType = width < height;
                        jump(bean);
                    }
                });
    }

    /**
     * Builds the extras for WorkDetailsActivity: the original work URL is preferred for display
     * and the mark work URL is the fallback, and when both are empty a toast is shown instead.
     */
    private void jump( StudentPaintBean bean) {
        String workUrl = bean.getStuWorkUrlOriginal();
        String oldWorkUrl = bean.getMarkWorkUrl();
        String showUrl = oldWorkUrl;
        if (!TextUtils.isEmpty(workUrl)) {
            showUrl = workUrl;
        }
        if (TextUtils.isEmpty(showUrl)) {
            Toast.makeText(activity,"无法获取图片，建议重新上传",Toast.LENGTH_SHORT).show();
            return;
        }

        String id = bean.getId();
        String remark = bean.getRemark();
        String studentName = bean.getStudentName();
        String courseId = bean.getCourseId();
        int studentAge = bean.getStudentAge();
        boolean isLike = bean.isLike();
        String pictureFrameUrl_1 = "";
        String pictureFrameUrl_2 = "";
        String pictureFrameBackgroundUrl_1 = "";
        String pictureFrameBackgroundUrl_2 = "";
        String textColor = "";
        // Without a picture frame, all frame URLs and the text colour stay empty strings rather
        // than null.
        if (bean.getPictureFrame() != null) {
            pictureFrameUrl_1 = bean.getPictureFrame().getFrameUrl();
            pictureFrameUrl_2 = bean.getPictureFrame().getBannerFrameUrl();
            pictureFrameBackgroundUrl_1 = bean.getPictureFrame().getBackgroundUrl();
            pictureFrameBackgroundUrl_2 = bean.getPictureFrame().getBannerBackgroundUrl();
            textColor = bean.getPictureFrame().getColor();
        }
        // jumpVerticalType both sets the orientation flag and picks the frame pair: vertical uses
        // the frame URL and background, horizontal uses the banner variants.
        WorkDetailsActivity.startActivity(activity, showUrl, "", remark, jumpVerticalType, studentName, studentAge, bean.getCreateTime(), courseId, id, workUrl, oldWorkUrl, jumpVerticalType? pictureFrameUrl_1:pictureFrameUrl_2, false, jumpVerticalType?pictureFrameBackgroundUrl_1:pictureFrameBackgroundUrl_2, bean.getLikeNum(), isLike, textColor, false, true, true, isPublic,true,true,"");
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the next page by passing true to getPaintList, where a refresh passes false.
        pageIndex++;
        viewModel.getPaintList(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reloads the first page and re-enables load-more, which a NOMORE code turns off.
        viewModel.getPaintList(false);
        mSmart.setEnableLoadMore(true);

    }


    /**
     * Finishes whichever of the header or footer animation is currently running; true marks
     * success and false failure.
     */
    private void updateSmart(boolean isFinish) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isFinish);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isFinish);
        }
    }

    /**
     * Delivered on the main thread; autoRefresh runs the refresh animation, which calls back into
     * onRefresh and reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyWorkEvent event) {
        mSmart.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate so the bus drops its reference to this
        // fragment when it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
