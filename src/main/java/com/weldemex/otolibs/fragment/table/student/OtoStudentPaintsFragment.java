/*
 * Shows a student's works in two tabs, pictures and videos, which share one SmartRefreshLayout for
 * pull-to-refresh and load-more. Data comes from the activity-scoped OTOStudentPaintVM through
 * LiveData: mPaintList fills the picture adapter, videoShowResult fills the video adapter, mCode
 * reports request status, and two more streams answer token checks and video likes. The field
 * workType is set by the tab clicks in onClick and decides which list onRefresh and onLoadMore ask
 * for. A picture tap first asks for a token check, and the tokenResult observer then opens
 * WorkDetailsActivity through jumpToWorkDetail and jump. The fragment subscribes to EventBus in
 * onCreate and unsubscribes in onDestroy, and refreshes when a work is modified.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.weldemex.otolibs.bean.busbeans.ModifyVideoWork;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.table.student.adapter.StudentVideoWorkAdapter;
import com.weldemex.otolibs.fragment.table.student.callback.StudentVideoWorkClickListener;
import com.weldemex.otolibs.utils.DealWithItemDecoration;
import com.weldemex.otolibs.viewmodel.OTOStudentPaintVM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the refresh and load-more listener, the click listener for the two tab buttons, and the
 * like callback of the video adapter. workType has no initializer, so it starts at 0,
 * TYPE_PICTURE, and the picture tab is the default.
 */
public class OtoStudentPaintsFragment extends BaseFragment implements OnRefreshLoadMoreListener, View.OnClickListener, StudentVideoWorkClickListener {
    RecyclerView                       pictureRecycler;
    CommRecyclerAdapter<StudentPaintBean> adapter;
    OTOStudentPaintVM                     workViewModel;
    /**
     * currentPosition is the picture adapter position of the last tapped row, read when
     * tokenResult emits. currentVideoPosition is the row of the last liked video, set in
     * onLikeClick and read by the likeVideoResult observer; without an initializer it starts at 0.
     */
    private int     currentPosition, currentVideoPosition;
    /**
     * Set true by a picture tap and cleared by the next tokenResult emission, so an emission that
     * no tap asked for does not open a detail page, for example the last value LiveData replays to
     * a newly attached observer.
     */
    private boolean tokenCheckPending;
    /**
     * Copied from the tapped work in jumpToWorkDetail and passed on by jump.
     */
    boolean isPublic;
    /**
     * True when the tapped work is portrait. jumpToWorkDetail sets it before each call to jump,
     * which uses it to choose between portrait and banner frame URLs.
     */
    boolean jumpVerticalType;
    SmartRefreshLayout mSmart;
    View               noData;
    StudentVideoWorkAdapter videoWorkAdapter;
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_VIDEO = 1;
    /**
     * Either TYPE_PICTURE or TYPE_VIDEO.
     */
    private int workType;
    //视频列表页下拉时清空数据
    private boolean videoRefresh;
    //视频列表页加载页码序号
    private int videoWorkPageIndex;
    //视频列表加载更多请求中
    private boolean videoLoadingMore;
    RecyclerView       videoRecycler;

    private TextView pictureWork;
    private TextView videoWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check guards against a second registration of the same instance, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.oto_s_paints;
    }

    /**
     * Gets the view model, attaches every observer and starts the first loads. initView calls it
     * after the views and the picture adapter are assigned, because the observers use adapter,
     * noData and mSmart.
     */
    private void initVM() {
        // Uses the activity field when it is a FragmentActivity and falls back to getActivity
        // otherwise. Either way the view model is scoped to the activity, so it outlives this
        // fragment.
        if (activity instanceof FragmentActivity) {
            workViewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(OTOStudentPaintVM.class);
        } else if (getActivity() != null) {
            workViewModel = ViewModelProviders.of(getActivity()).get(OTOStudentPaintVM.class);
        }
        // Each emission replaces the whole picture list with listData.getContent(). noData is
        // hidden first, and the mCode observer shows it again if the adapter ends up empty.
        workViewModel.mPaintList.observe(this, (listData) -> {
            noData.setVisibility(View.GONE);
            if (listData != null) {
                adapter.setList(listData.getContent());
            }
        });
        // An emission opens the detail page for currentPosition only while a tap is waiting for it,
        // whatever the message holds, so currentPosition must be set before checkToken is called.
        workViewModel.tokenResult.observe(this, msg -> {
            if (!tokenCheckPending) {
                return;
            }
            tokenCheckPending = false;
            jumpToWorkDetail(adapter.getData().get(currentPosition));
        });
        // Pictures are fetched only when the view model holds no list yet. A recreated fragment
        // therefore gets the list the view model already holds through the observer above and does
        // not fetch again.
        if (workViewModel.mPaintList.getValue() == null) {
            workViewModel.getPaintList(false);
        }
        workViewModel.mCode.observe(this, code -> {
            if (code == null) {
                return;
            }
            // Failure codes finish the header or footer as failed; NOMORE turns off load-more and
            // shows its message only when there is one.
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
            // After the switch, a code flagged as dismiss-loading finishes whichever of header and
            // footer is still active as a success and hides the loading dialog. The empty check
            // that follows looks only at the picture adapter.
            if (code.isDismissLoading()) {
                updateSmart(true);
                dismissLoading();
                if (adapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
            }
        });

        //初始化视频作品数据
        workViewModel.getVideoList(0);
        //视频列表滑动数据
        workViewModel.videoShowResult.observe(this, bean -> {
            // Both header and footer are finished before the null checks, so a response without
            // content still stops the spinner, although it leaves the paging flags unchanged.
            mSmart.finishRefresh();
            mSmart.finishLoadMore();
            if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null ||
                    bean.getContent().getContent().getContent() == null) {
                return;
            }
            List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> datas =
                    bean.getContent().getContent().getContent();
            // The page index moves only when a load-more answer arrives, empty or not. For
            // example, with the index at 2, onLoadMore asks for page 3 and this step sets the
            // index to 3, so the next load-more asks for page 4.
            if (videoLoadingMore) {
                videoWorkPageIndex++;
                videoLoadingMore = false;
            }
            // An empty page turns the footer into the no-more-data state. noData becomes visible
            // only when the empty page answers a refresh, and a refresh with items hides it.
            if (datas.isEmpty()) {
                //没有数据
                mSmart.finishLoadMoreWithNoMoreData();
                if (videoRefresh) {
                    //刷新过程没数据，显示空页面
                    noData.setVisibility(View.VISIBLE);
                }
            } else if (videoRefresh) {
                noData.setVisibility(View.GONE);
            }
            // The refresh flag is passed to the adapter and then cleared, so later pages are not
            // handled as a refresh.
            initVideoAdapter(datas, videoRefresh);
            videoRefresh = false;
        });
        //视频点赞
        workViewModel.likeVideoResult.observe(this, msg -> {
            if (msg != null) {
                if (TextUtils.equals("Success", msg.getState())) {
                    if (currentVideoPosition != -1 && videoWorkAdapter != null) {
                        //点赞成功
                        RecyclerView.ViewHolder viewHolder =
                                videoRecycler.findViewHolderForLayoutPosition(currentVideoPosition);
                            //点赞成功后，更新该位置的缓存数据
                            if (!videoWorkAdapter.getList().isEmpty() && currentVideoPosition < videoWorkAdapter.getList().size()) {
                                //是否点赞状态改变
                                videoWorkAdapter.getList().get(currentVideoPosition).setVideoIsLike(true);
                                //先获取原有的点赞数，然后更新点赞数据
                                int i = videoWorkAdapter.getList().get(currentVideoPosition).getLikesVideoNum();
                                videoWorkAdapter.getList().get(currentVideoPosition).setLikesVideoNum(i + 1);
                            }
                            if (viewHolder instanceof StudentVideoWorkAdapter.VideoHolder) {
                                StudentVideoWorkAdapter.VideoHolder holder = (StudentVideoWorkAdapter.VideoHolder) viewHolder;
                                holder.likeCount.setText(String.valueOf(videoWorkAdapter.getList().get(currentVideoPosition).getLikesVideoNum()));
                                holder.likeStatue.setImageResource(R.drawable.like_already);
                            }
                    }
                } else {
                    // Any state other than "Success" in a non-null message ends here.
                    Toast.makeText(activity, "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context in the context field that this class inherits from BaseFragment.
        this.context = context;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // Initialized before the isPad and dip2px calls below.
        ScreenUtil.init(getContext());
        pictureWork = (TextView) view.findViewById(R.id.pictureWork);
        pictureWork.setOnClickListener(this);
        videoWork = (TextView) view.findViewById(R.id.videoWork);
        videoWork.setOnClickListener(this);
        noData = view.findViewById(R.id.no_data);
        mSmart = view.findViewById(R.id.smart_refresh);
        pictureRecycler = view.findViewById(R.id.rec_content);
        videoRecycler = view.findViewById(R.id.videoRecycler);
        // With auto load-more off, load-more runs only when the user pulls the footer, not when
        // the list merely scrolls to its end.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);

        // Both recyclers get the same layout: three staggered columns with 10 dp spacing on a
        // tablet, two columns with 2 dp spacing on a phone.
        if (ScreenUtil.isPad(activity)) {
            pictureRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            pictureRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)));
            videoRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            videoRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)));
        } else {
            pictureRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            pictureRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2)));
            videoRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            videoRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2)));
        }
        // The picture adapter must exist before initVM attaches the observers that use it.
        initPictureAdapter();
        initVM();
    }


    /**
     * @param datas          视频作品的数据集合
     * @param IsRefreshStage 是否是下拉刷新阶段
     */
    private void initVideoAdapter(List<VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean> datas, boolean IsRefreshStage) {
        if (videoWorkAdapter == null) {
            videoWorkAdapter = new StudentVideoWorkAdapter(activity);
            videoWorkAdapter.setOnStudentVideoWorkClickListener(this);
        }
        if (videoRecycler.getAdapter() == null) {
            videoRecycler.setAdapter(videoWorkAdapter);
        }
        videoWorkAdapter.setData(datas, IsRefreshStage);
    }

    private void initPictureAdapter() {
        // The adapter starts with no list, and coverBind fills one row for each bound
        // StudentPaintBean.
        adapter = new CommRecyclerAdapter<StudentPaintBean>(null, getContext(), R.layout.item_oto_job) {
            @Override
            protected void coverBind(CommVH vh, StudentPaintBean bean, int position, boolean payload) {
                vh.setText(bean.getCourseTemplateName(), R.id.studentName);
                vh.setText(UString.dateStringFormat(bean.getCreateTime(), "yyyy-MM-dd"), R.id.workDate);
                vh.setText(String.valueOf(bean.getLikeNum()), R.id.likeCount);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the work
                // has audio.
                vh.getView(R.id.containAudio).setVisibility(TextUtils.isEmpty(bean.getWorkAudioUrl()) ? View.INVISIBLE : View.VISIBLE);

                // The like count, icon and touch area are shown only for public works. Private
                // works keep their space but show nothing.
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
                // intent that carries the stored role and the NEW_TASK flag, and a LoginEvent is
                // posted. A logged-in user who has not liked the work gets the new count and icon
                // at once, for example 7 becomes 8, before the request is sent. A work that is
                // already liked ignores the tap.
                vh.getView(R.id.likeRoot).setOnClickListener(v -> {
                    if (!isLogin()) {
                        //未登录时跳转登录页
                        Intent splashIntent = new Intent("com.weldemex.aiyioto.login.ENTER");
                        splashIntent.putExtra("Type", USharePreference.getInstance().getURole());
                        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(splashIntent);
                        EventBus.getDefault().post(new LoginEvent());
                    } else {
                        if (!bean.isLike()) {
                            //点赞功能
                            int likeNumCache = bean.getLikeNum() + 1;
                            bean.setLikeNum(likeNumCache);
                            bean.setLike(true);
                            vh.setText(String.valueOf(likeNumCache), R.id.likeCount);
                            vh.setImgResource(R.drawable.like_already, R.id.likeStatue);
                            workViewModel.likeCurrentWork(bean.getId());
                        }
                    }
                });
                // The framed layout is used only when a frame exists and both of its background
                // URLs are non-empty. A frame that lacks either one falls back to the plain
                // picture.
                StudentPaintBean.PictureFrame pictureFrame = bean.getPictureFrame();
                if (pictureFrame != null && pictureFrame.getBackgroundUrl() != null && pictureFrame.getBannerBackgroundUrl() != null &&
                        !(TextUtils.isEmpty(pictureFrame.getBackgroundUrl())) && !(TextUtils.isEmpty(pictureFrame.getBannerBackgroundUrl()))) {
                    compositePictureWithFrame(vh, bean);
                } else {
                    showTheOriginalPicture(vh, bean);
                }
                // Position and pending flag are set before checkToken because the tokenResult
                // observer reads them. isFastClick drops repeated taps.
                vh.getView(R.id.dealWithRoot).setOnClickListener(v -> {
                    if (isFastClick()) {
                        return;
                    }
                    currentPosition = position;
                    tokenCheckPending = true;
                    // 先检测token有效性，结果回调中跳转作品详情
                    workViewModel.checkToken();
                });
            }
        };
        pictureRecycler.setAdapter(adapter);
    }

    /**
     * Loads the work image at width 400 and places it inside the frame image. The resize parameter
     * is joined with "&" when the URL already has a query and with "?" otherwise, for example
     * "a.png" becomes "a.png?x-oss-process=..." and "a.png?v=1" becomes
     * "a.png?v=1&x-oss-process=...".
     */
    private void compositePictureWithFrame(CommVH holder, StudentPaintBean otoJobBean) {
        String workUrl = otoJobBean.getWorkUrl();
        String pictureUrl = "";
        if (workUrl != null) {
            if (workUrl.contains("?")) {
                pictureUrl = workUrl + "&" + "x-oss-process=image/resize,limit_0,w_400,m_mfit";
            } else {
                pictureUrl = workUrl + "?" + "x-oss-process=image/resize,limit_0,w_400,m_mfit";
            }
        }
        holder.getView(R.id.background).setVisibility(View.VISIBLE);
        // Holders are recycled, so the view may be bound to another work before Glide delivers.
        // The tag set here lets the callback drop a result that belongs to an earlier binding.
        holder.getView(R.id.workImage).setTag(R.id.workImage, otoJobBean);
        Glide.with(activity).load(pictureUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (holder.getView(R.id.workImage).getTag(R.id.workImage) != otoJobBean) {
                    return;
                }
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                //竖版为true,横板为false
                boolean orientation = height > width;
                if (orientation) {
                    //使用竖版
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(210));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.getView(R.id.workImage).setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                    holder.getView(R.id.background).setLayoutParams(layoutParams1);
                } else {
                    //使用横版
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(126), ScreenUtil.dip2px(106));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    holder.getView(R.id.workImage).setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                    holder.getView(R.id.background).setLayoutParams(layoutParams1);
                }

                // This test is the negation of the portrait test above, so the banner frame always
                // goes with the landscape sizes and the portrait frame with the portrait sizes.
                if (width >= height) {
                    //横版作品
                    Glide.with((Activity) activity).load(otoJobBean.getPictureFrame().getBannerFrameUrl()).into(((ImageView) holder.getView(R.id.background)));
                } else {
                    //竖版作品
                    Glide.with((Activity) activity).load(otoJobBean.getPictureFrame().getFrameUrl()).into(((ImageView) holder.getView(R.id.background)));
                }
                ((ImageView) holder.getView(R.id.workImage)).setImageDrawable(resource);
            }
        });
    }

    /**
     * Shows a work without a frame, choosing the URL in the order picture-frame URL, work URL,
     * mark URL, and asking for width 500. The frame background stays hidden, and the same tag
     * check as in the framed case discards stale results.
     */
    private void showTheOriginalPicture(CommVH holder, StudentPaintBean otoJobBean) {
        String original;
        String pictureFrameUrl;
        if (otoJobBean.getPictureFrameUrl() != null && !TextUtils.isEmpty(otoJobBean.getPictureFrameUrl())) {
            original = otoJobBean.getPictureFrameUrl();
        } else if (otoJobBean.getWorkUrl() != null && !TextUtils.isEmpty(otoJobBean.getWorkUrl())) {
            original = otoJobBean.getWorkUrl();
        } else if (otoJobBean.getMarkWorkUrl() != null && !TextUtils.isEmpty(otoJobBean.getMarkWorkUrl())) {
            //没有原图时使用标注图
            original = otoJobBean.getMarkWorkUrl();
        } else {
            //什么数据都没有，使用空地址
            original = "";
        }
        // The resize parameter is joined with "&" or "?" as in compositePictureWithFrame.
        if (original.contains("?")) {
            pictureFrameUrl = original + "&" + "x-oss-process=image/resize,limit_0,w_500,m_mfit";
        } else {
            pictureFrameUrl = original + "?" + "x-oss-process=image/resize,limit_0,w_500,m_mfit";
        }
        holder.getView(R.id.background).setVisibility(View.INVISIBLE);
        holder.getView(R.id.workImage).setTag(R.id.workImage, otoJobBean);
        Glide.with(activity).load(pictureFrameUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (holder.getView(R.id.workImage).getTag(R.id.workImage) != otoJobBean) {
                    return;
                }
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Unlike the framed case, a square image counts as portrait here.
                boolean orientation = height >= width;
                holder.getView(R.id.background).setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams;
                // Tablets get 200x262 dp for portrait and 200x154 dp for landscape, and phones get
                // 142x186 dp and 142x109 dp. FIT_XY then stretches the image to exactly these
                // bounds.
                if (orientation) {
                    //竖版的宽高是200*262,适配平板和手机
                    if (ScreenUtil.isPad(activity)) {
                        layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(262));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(142), ScreenUtil.dip2px(186));
                    }
                } else {
                    //横版的宽高为200*154
                    if (ScreenUtil.isPad(activity)) {
                        layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(200), ScreenUtil.dip2px(154));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(142), ScreenUtil.dip2px(109));
                    }
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.getView(R.id.workImage).setLayoutParams(layoutParams);
                ((ImageView) holder.getView(R.id.workImage)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) holder.getView(R.id.workImage)).setImageDrawable(resource);
            }
        });
    }

    /**
     * Picks a display URL in the same order as the row, picture-frame URL, then work URL, then
     * mark URL, and stops with a toast when all of them are empty. It then sets the orientation
     * and calls jump.
     */
    private void jumpToWorkDetail(StudentPaintBean data) {

        Log.e("test", "jumpToWorkDetail");
        if (data == null) {
            Toast.makeText(activity, "数据异常，请点击重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String pictureFrameUrl = data.getPictureFrameUrl();
        String workUrl = data.getWorkUrl();
        String markWorkUrl = data.getMarkWorkUrl();
        isPublic = data.isPublic();
        if (TextUtils.isEmpty(pictureFrameUrl)) {
            if (!TextUtils.isEmpty(workUrl)) {
                pictureFrameUrl = workUrl;
            } else {
                pictureFrameUrl = markWorkUrl;
            }
        }
        if (TextUtils.isEmpty(pictureFrameUrl)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }

        //作品数据缺少宽高时，加载图片来判断横竖版
        if (data.getImgWide() == 0 || data.getImgHigh() == 0) {
            Glide.with(activity).load(pictureFrameUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    int wide = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // Both branches treat a square image as landscape, since each test is strict.
                    jumpVerticalType = wide < height;
                    jump(data);
                }
            });
        } else {
            jumpVerticalType = data.getImgHigh() > data.getImgWide();
            jump(data);
        }
    }

    /**
     * Collects the work's fields and opens WorkDetailsActivity. The main image s is the work URL,
     * or the mark URL when that is empty. The picture-frame URL is not considered, so a work that
     * has only that URL passes jumpToWorkDetail but stops here with the toast.
     */
    private void jump(StudentPaintBean jobBean) {
        String pictureFrameUrl = "";
        String bannerFrameUrl = "";
        String workMaskFrameUrl = "";
        String bannerFrameUrlBackgroundUrl = "";
        String color = "";
        String workUrl = jobBean.getWorkUrl();
        String markWorkUrl = jobBean.getMarkWorkUrl();
        String courseTemplateName = jobBean.getCourseTemplateName();
        String s;
        if (!TextUtils.isEmpty(workUrl)) {
            s = workUrl;
        } else {
            s = markWorkUrl;
        }
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(activity, "无法获取图片，建议重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
        String workId = jobBean.getId();
        String remark = jobBean.getRemark();
        String studentName = jobBean.getStudentName();
        String courseId = jobBean.getCourseId();
        int studentAge = jobBean.getStudentAge();
        boolean isLike = jobBean.isLike();
        //作品有相框时取出相框相关数据
        if (jobBean.getPictureFrame() != null) {
            pictureFrameUrl = jobBean.getPictureFrame().getFrameUrl();
            bannerFrameUrl = jobBean.getPictureFrame().getBannerFrameUrl();
            workMaskFrameUrl = jobBean.getPictureFrame().getBackgroundUrl();
            bannerFrameUrlBackgroundUrl = jobBean.getPictureFrame().getBannerBackgroundUrl();
            color = jobBean.getPictureFrame().getColor();
        }
        //状态为空或为Adopt时视为我的画画
        boolean isMyDrawing = TextUtils.isEmpty(jobBean.getStatus()) || TextUtils.equals(jobBean.getStatus(), "Adopt");
        // The orientation chooses which frame pair is sent: the portrait frame URL with the
        // background URL, or the banner frame URL with the banner background URL.
        WorkDetailsActivity.startActivity(activity, s, jobBean.getWorkAudioUrl(), remark, jumpVerticalType,
                studentName, studentAge, jobBean.getCreateTime(), courseId, workId, workUrl, markWorkUrl,
                !jumpVerticalType ? bannerFrameUrl : pictureFrameUrl, false,
                jumpVerticalType ? workMaskFrameUrl : bannerFrameUrlBackgroundUrl, jobBean.getLikeNum(), isLike, color,
                false, isMyDrawing, isMyDrawing, isPublic, !isMyDrawing, false, courseTemplateName);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (workType == TYPE_PICTURE) {
            //图片作品上拉加载分页
            workViewModel.getPaintList(true);
        } else if (workType == TYPE_VIDEO) {
            //视频作品上拉加载分页
            videoRefresh = false;
            videoLoadingMore = true;
            workViewModel.getVideoList(videoWorkPageIndex + 1);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts video paging at page 0. It also turns load-more back on and clears
        // no-more-data, which an empty page or code NOMORE may have set.
        if (workType == TYPE_PICTURE) {
            //图片作品刷新
            workViewModel.getPaintList(false);
        } else if (workType == TYPE_VIDEO) {
            //视频作品下拉刷新
            videoRefresh = true;
            videoWorkPageIndex = 0;
            videoLoadingMore = false;
            workViewModel.getVideoList(videoWorkPageIndex);
        }
        // This runs for both tabs, after the request for either list has been made.
        mSmart.setEnableLoadMore(true);
        mSmart.setNoMoreData(false);
    }

    /**
     * Finishes only the direction that is active, header for a refresh and footer for a load-more,
     * with the given success flag.
     */
    private void updateSmart(boolean isSuc) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isSuc);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isSuc);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof ModifyWorkEvent) {
            mSmart.autoRefresh();
        } else if(event instanceof ModifyVideoWork){
            mSmart.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the registration in onCreate, so events stop after
        // the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button refreshes, sets workType, swaps the selected style and visibility
        // between the two recyclers, and clears the no-more-data footer state so the newly shown
        // list can load further pages.
        if (v.getId() == R.id.pictureWork) {
            //绘画作品点击事件
            mSmart.autoRefresh();
            workType = TYPE_PICTURE;
            pictureWork.setBackground(getResources().getDrawable(R.drawable.shape_work_select_bg));
            pictureWork.setTextColor(Color.parseColor("#ffffffff"));
            videoWork.setBackground(null);
            videoWork.setTextColor(Color.parseColor("#41AF19"));
            pictureRecycler.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
            mSmart.setNoMoreData(false);
        } else if (v.getId() == R.id.videoWork) {
            //视频作品点击事件
            mSmart.autoRefresh();
            workType = TYPE_VIDEO;
            videoWork.setTextColor(Color.parseColor("#ffffffff"));
            videoWork.setBackground(getResources().getDrawable(R.drawable.shape_work_select_bg));
            pictureWork.setBackground(null);
            pictureWork.setTextColor(Color.parseColor("#41AF19"));
            pictureRecycler.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
            mSmart.setNoMoreData(false);
        }
    }

    /**
     * Sends the like request and records the row position that the likeVideoResult observer uses
     * to update the cached item and the visible row.
     */
    @Override
    public void onLikeClick(int position, String videoInfoId) {
        //点赞只需要作品ID，记录位置用于结果回调中更新界面
        workViewModel.likeCurrentVideo(videoInfoId);
        currentVideoPosition = position;
    }
}
