/*
 * Shows a vertically paged list of work videos, one item per screen, loaded page by page from a
 * view model that fetches either the video-show or the video-wall list, as chosen by the launch
 * bundle. jumpToShowDetail packs the source, start item, start page and a video URL into that
 * bundle; onCreate reads it and issues the first request. The two LiveData observers attach the
 * adapter, then either put a refreshed earlier page into it or append the next page, and jump to
 * the start item once. Playback starts when scrolling settles, on the first attached holder, after
 * a load-more, or after a modify event, and a rotating spinner stays up until the player reports
 * preparing, playing or an error. The share sheet offers sharing the item as a web page or
 * downloading its video once storage permissions are granted.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.callback.VideoDownloadCallback;
import com.weldemex.commenlib.dialog.ProgressDialogFragment;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.commenlib.utill.WxShareUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.media.LocalVideoActivity;
import com.weldemex.otolibs.bean.busbeans.ModifyVideoWork;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean.ContentBeanXX.ContentBeanX.ContentBean;
import com.weldemex.otolibs.player.JzCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName VideoShowDetailActivity
 * @Description 作品秀&作品墙详情页
 */
public class VideoShowDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener
        , VideoShowDetailCallback, JzCallback, ShareBottomFragment.ShareCallback, VideoDownloadCallback {

    /**
     * Stored under "FromType" and compared in initViewModel, onLoadMore and onRefresh to pick
     * which list to request; any other value sends no request at all.
     */
    public static final String FROM_TYPE_WORK_VIDEO_WALL = "WorkVideoWall";
    public static final String FROM_TYPE_VIDEO_SHOW = "VideoShow";

    private SmartRefreshLayout smartRefresh;
    private RecyclerView recyclerView;
    private VideoShowViewModel viewModel;
    private VideoShowDetailAdapter detailAdapter;

    private String fromType;
    /**
     * The page the list started on. Refresh moves it down.
     */
    private int currentPageIndex;
    /**
     * The last page appended. Load-more moves it up.
     */
    private int lastPageIndex;
    /**
     * Set by onRefresh and passed as the second argument of setData for the refreshed page; when
     * true it also schedules the delayed scroll that re-arms isFirstAttach.
     */
    private boolean insert;

    /**
     * Shared by the scroll listener and the delayed load-more callbacks to find the visible
     * positions.
     */
    private LinearLayoutManager manager;

    /**
     * 首次加载后定位到的作品下标
     */
    private int currentItemIndex = -1;

    /**
     * Kept between downloads so the same dialog is reused while the URL is unchanged; a different
     * URL replaces it.
     */
    private ProgressDialogFragment progressDialogFragment;


    /**
     * Shown and hidden together with loadingStroke by showAnimation; only the stroke is rotated by
     * objectAnimator.
     */
    private ImageView loadingImage;
    private ImageView loadingStroke;

    /**
     * 视频加载动画
     */
    private ObjectAnimator objectAnimator;

    /**
     * 是否下拉刷新
     */
    private boolean isRefresh;

    /**
     * Created on the first share click and reused afterwards, so the arguments set there apply to
     * every later showing.
     */
    private ShareBottomFragment shareBottomFragment;

    /**
     * 分享的作品下标
     */
    private int sharePosition;
    /**
     * 修改的作品下标
     */
    private int modifyPosition = -1;

    // 非空时不自动播放首个视频
    private String videoUrl;

    /**
     * Created on first use in checkReadWritePermission.
     */
    RxPermissions permissions;

    /**
     * Lets onFirstAttach start playback once; it is cleared after the first call and set to true
     * again after the delayed scroll that follows a refresh with insert.
     */
    private boolean isFirstAttach = true;

    @Override
    protected int getContentId() {
        return R.layout.activity_video_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bundle, no request is sent and no observer is registered, so the list stays
        // empty; a missing key inside the bundle reads as null or 0.
        Bundle bundle = getIntent().getBundleExtra("VideoShowDetailExtra");
        if (null != bundle) {
            fromType = bundle.getString("FromType");
            videoUrl = bundle.getString("VideoUrl");
            currentItemIndex = bundle.getInt("CurrentItemIndex");
            currentPageIndex = bundle.getInt("CurrentPageIndex");
            // Both page cursors start at the opening page: if it is page 3, a refresh asks for 2
            // and a load-more asks for 4.
            lastPageIndex = currentPageIndex;
            initViewModel();
        }

        // The guard keeps the activity from registering twice; onDestroy undoes this, and
        // ModifyVideoWork events arrive through onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        smartRefresh = findViewById(R.id.smartRefresh);
        // With auto load-more, reaching the bottom of the list calls onLoadMore without a pull.
        smartRefresh.setEnableAutoLoadMore(true);
        smartRefresh.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        loadingImage = findViewById(R.id.loadingImage);
        loadingStroke = findViewById(R.id.loadingStroke);
        initRecycler();
        addScrollListener();
        // Must run after loadingStroke is found, because the animator targets that view and
        // showAnimation(true) uses both loading views.
        initAnimator();
    }

    // 初始化RecyclerView
    private void initRecycler() {
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The snap helper settles every fling on a single item, so once scrolling is idle the
        // first visible position is the item on screen.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
    }

    // 初始化滑动监听
    private void addScrollListener() {
        // Any scroll movement hides the support action bar; each non-idle state hides the spinner,
        // and the idle state tries to play the item in view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Jzvd.hideSupportActionBar(VideoShowDetailActivity.this);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("test", "SCROLL_STATE_IDLE");
                    // 当不滚动时
                    // 获取当前位置
                    int position = manager.findFirstVisibleItemPosition();
                    // 尝试播放
                    Jzvd.hideSupportActionBar(VideoShowDetailActivity.this);
                    RecyclerView.ViewHolder holder;
                    holder = recyclerView.findViewHolderForAdapterPosition(position);
                    // With no bound holder at that position, the spinner is hidden and nothing is
                    // played.
                    if (null == holder) {
                        showAnimation(false);
                        return;
                    } else {
                        // Playback needs a ShowHolder and a non-empty data list; the spinner then
                        // waits for the player callbacks to hide it.
                        if (holder instanceof VideoShowDetailAdapter.ShowHolder) {
                            List<ContentBean> list = detailAdapter.getVideoPathList();
                            if (null != list && !list.isEmpty()) {
                                showAnimation(true);
                                playVideo((VideoShowDetailAdapter.ShowHolder) holder, position);
                            }
                        }
                    }

                    // Whenever a holder was found, the spinner is shown here; onStatePreparing,
                    // onStatePlaying or onError hides it again.
                    showAnimation(true);
                } else {
                    showAnimation(false);
                }

                Jzvd.hideSupportActionBar(VideoShowDetailActivity.this);
            }
        });
    }

    // 初始化ViewModel
    private void initViewModel() {
        // The view model is scoped to this activity; with an empty fromType the method returns
        // before any request or observer is set up.
        viewModel = ViewModelProviders.of(this).get(VideoShowViewModel.class);
        if (TextUtils.isEmpty(fromType)) {
            return;
        }
        if (FROM_TYPE_VIDEO_SHOW.equals(fromType)) {
            // 从作品秀跳入的视频详情
            viewModel.getVideoShowList(currentPageIndex);
        } else if (FROM_TYPE_WORK_VIDEO_WALL.equals(fromType)) {
            // 从作品墙跳入的视频详情
            viewModel.getVideoWallList(currentPageIndex);
        }
        // 作品秀返回结果
        viewModel.videoShowResult.observe(this, bean -> {
            if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null) {
                isRefresh = false;
                smartRefresh.finishRefresh();
                smartRefresh.finishLoadMore();
                return;
            }
            // The adapter is created and attached on the first usable result, so an early empty
            // response leaves the RecyclerView without an adapter.
            if (null == detailAdapter) {
                detailAdapter = new VideoShowDetailAdapter(this, fromType);
                detailAdapter.setCallback(this);
            }
            if (null == recyclerView.getAdapter()) {
                recyclerView.setAdapter(detailAdapter);
            }
            List<ContentBean> list = bean.getContent().getContent().getContent();
            // Only onRefresh sets isRefresh, so the first request and every load-more take the
            // else branch below.
            if (isRefresh) {
                smartRefresh.finishRefresh();
                detailAdapter.setData(list, insert);
                if (insert) {
                    // After one second the list jumps to position 9 and isFirstAttach is set
                    // again, so the next first-attach callback may start playback.
                    recyclerView.postDelayed(() -> {
                        recyclerView.scrollToPosition(9);
                        isFirstAttach = true;
                    }, 1000);
                }
                isRefresh = false;
            } else {
                // An empty page marks the end of the data, so SmartRefreshLayout stops asking for
                // more.
                if (list.isEmpty()) {
                    smartRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    detailAdapter.setData(list, false);
                    smartRefresh.finishLoadMore();
                    // After one second the last visible item is scrolled into place and played; a
                    // position of -1 means nothing is laid out, and the callback then does
                    // nothing.
                    recyclerView.postDelayed(() -> {
                        // 获取当前位置
                        int position = manager.findLastVisibleItemPosition();
                        if (position == -1) {
                            return;
                        }
                        recyclerView.scrollToPosition(position);
                        VideoShowDetailAdapter.ShowHolder holder = (VideoShowDetailAdapter.ShowHolder) recyclerView.findViewHolderForLayoutPosition(position);
                        if (null != holder) {
                            playVideo(holder, position);
                        }
                    }, 1000);
                }
            }
            // 停留在指定位置
            if (currentItemIndex != -1) {
                recyclerView.scrollToPosition(currentItemIndex);
                currentItemIndex = -1;
            }
        });
        // 作品墙返回结果
        viewModel.videoWallResult.observe(this, bean -> {
            if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null) {
                isRefresh = false;
                smartRefresh.finishRefresh();
                smartRefresh.finishLoadMore();
                return;
            }
            if (null == detailAdapter) {
                detailAdapter = new VideoShowDetailAdapter(this, fromType);
                detailAdapter.setCallback(this);
            }
            if (null == recyclerView.getAdapter()) {
                recyclerView.setAdapter(detailAdapter);
            }
            List<ContentBean> list = bean.getContent().getContent().getContent();
            if (isRefresh) {
                smartRefresh.finishRefresh();
                detailAdapter.setData(list, insert);
                if (insert) {
                    recyclerView.postDelayed(() -> {
                        recyclerView.scrollToPosition(9);
                        isFirstAttach = true;
                    }, 2000);
                }
                isRefresh = false;
            } else {
                if (list.isEmpty()) {
                    smartRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    detailAdapter.setData(list, false);
                    smartRefresh.finishLoadMore();
                    recyclerView.postDelayed(() -> {
                        // 获取当前位置
                        int position = manager.findFirstVisibleItemPosition();
                        if (position == -1) {
                            return;
                        }
                        recyclerView.scrollToPosition(position);
                    }, 2000);
                }
            }
            // 停留在指定位置
            if (currentItemIndex != -1) {
                recyclerView.scrollToPosition(currentItemIndex);
                currentItemIndex = -1;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        if (object instanceof ModifyVideoWork) {
            String newUrl = ((ModifyVideoWork) object).getNewUrl();
            if (!TextUtils.isEmpty(newUrl)) {
                ContentBean target = detailAdapter.getVideoPathList().get(modifyPosition);
                target.setWorkVideoUrl(newUrl);
                VideoShowDetailAdapter.ShowHolder holder = (VideoShowDetailAdapter.ShowHolder) recyclerView.findViewHolderForLayoutPosition(modifyPosition);
                playVideo(holder, modifyPosition);
            }
        }
    }

    @Override
    public void onFirstAttach(VideoShowDetailAdapter.ShowHolder holder) {
        // The flag is cleared after every call, so only the first attached holder since start, or
        // since a refresh with insert, can start autoplay; a non-empty videoUrl from the bundle
        // suppresses it but still clears the flag.
        int adapterPosition = holder.getLayoutPosition();
        if (adapterPosition != -1 && isFirstAttach && TextUtils.isEmpty(videoUrl)) {
            playVideo(holder, adapterPosition);
            Log.e("test", "onFirstAttach");
        }
        isFirstAttach = false;
    }

    /**
     * 修改作品
     *
     * @param position
     */
    @Override
    public void onModifyClick(int position) {
        // Both storage permissions must be granted before LocalVideoActivity is opened for this
        // item. A partial grant shows a toast and stops; a permanent denial also opens the app's
        // permission settings.
        XXPermissions.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toast.makeText(getBaseContext(), "获取部分权限成功，但部分权限未正常授予,请同意全部权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 进行跳转
                        ContentBean contentBean = detailAdapter.getData().get(position);
                        LocalVideoActivity.jumpToLocalVideoActivity(VideoShowDetailActivity.this, contentBean.getId(), true, contentBean.getId());
                        // The position is recorded so the ModifyVideoWork event that comes back
                        // later knows which item to update.
                        modifyPosition = position;

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                        }
                    }
                });

    }

    // 播放视频
    private void playVideo(VideoShowDetailAdapter.ShowHolder holder, int adapterPosition) {
        Log.e("test", "playVideo");
        // A holder without a player view, or an empty data list, is skipped; otherwise
        // adapterPosition must be a valid index into getVideoPathList.
        if (null == holder.jzVideo) {
            return;
        }
        List<ContentBean> list = detailAdapter.getVideoPathList();
        if (list.isEmpty()) {
            return;
        }
        // The item URL is set with an empty title. Playback is started by clicking the start
        // button and then through the media manager, and this activity is registered so the player
        // callbacks can hide the spinner.
        holder.jzVideo.setUp(list.get(adapterPosition).getWorkVideoUrl(), "", 0);
        holder.jzVideo.startButton.performClick();
        JZMediaManager.start();
        holder.jzVideo.setCallback(this);
    }

    /**
     * 跳转到详情页
     *
     * @param context
     * @param fromType
     * @param currentItemIndex
     * @param currentPageIndex
     * @param videoUrl         非空时不自动播放首个视频
     * @param auditStatus
     */
    public static void jumpToShowDetail(Context context, String fromType, int currentItemIndex
            , int currentPageIndex, String videoUrl, String auditStatus) {
        // The bundle keys here must match the ones read in onCreate, and the bundle travels under
        // the "VideoShowDetailExtra" extra.
        Intent intent = new Intent(context, VideoShowDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FromType", fromType);
        bundle.putString("VideoUrl", videoUrl);
        bundle.putInt("CurrentItemIndex", currentItemIndex);
        bundle.putInt("CurrentPageIndex", currentPageIndex);
        bundle.putString("AuditStatus", auditStatus);
        intent.putExtra("VideoShowDetailExtra", bundle);
        context.startActivity(intent);
    }

    // 初始化加载动画
    private void initAnimator() {
        // With a single target value, the stroke rotates from its current angle to 360 degrees
        // every two seconds and repeats without end; the spinner is shown at once, before any
        // video loads.
        objectAnimator = ObjectAnimator.ofFloat(loadingStroke, "rotation", 360);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(Animation.INFINITE);
        objectAnimator.start();
        showAnimation(true);
    }

    // 显示加载动画
    private void showAnimation(boolean show) {
        // Showing restarts the animator and hiding cancels it; only the hide path checks for null,
        // so initAnimator must have run before any call with true.
        if (show) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingStroke.setVisibility(View.VISIBLE);
            objectAnimator.start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingStroke.setVisibility(View.GONE);
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePause();
            JZMediaManager.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePause();
            JZMediaManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePlaying();
            JZMediaManager.start();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The cursor moves before the request, so a list opened on page 2 fetches page 3 on its
        // first load-more.
        lastPageIndex++;
        if (FROM_TYPE_VIDEO_SHOW.equals(fromType)) {
            viewModel.getVideoShowList(lastPageIndex);
        } else if (FROM_TYPE_WORK_VIDEO_WALL.equals(fromType)) {
            viewModel.getVideoWallList(lastPageIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // From page 2 a refresh asks for page 1 with insert true; at page 0 or below it asks for
        // page 0 again with insert false.
        isRefresh = true;
        if (currentPageIndex > 0) {
            currentPageIndex--;
            insert = true;
        } else {
            currentPageIndex = 0;
            insert = false;
        }
        if (FROM_TYPE_VIDEO_SHOW.equals(fromType)) {
            viewModel.getVideoShowList(currentPageIndex);
        } else if (FROM_TYPE_WORK_VIDEO_WALL.equals(fromType)) {
            viewModel.getVideoWallList(currentPageIndex);
        }
    }

    @Override
    public void onBackClick() {
        // The isFinishing check avoids a second finish request during a repeated back click.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onShareClick(int position) {
        // The position is read later by the share and download handlers.
        sharePosition = position;
        // The first call builds the sheet with the download entry shown and the modify entry
        // hidden, and shows it at once with showNow. Later calls show it again, re-add it under
        // its class-name tag if the manager holds it there unattached, or just show the fragment
        // found under that tag.
        if (shareBottomFragment == null) {
            shareBottomFragment = new ShareBottomFragment();
            shareBottomFragment.addShareCallback(VideoShowDetailActivity.this);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ShowDownloadVideo", true);
            bundle.putBoolean("ShowModifyWork", false);
            shareBottomFragment.setArguments(bundle);
            shareBottomFragment.showNow(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
        } else {
            if (!shareBottomFragment.isAdded()) {
                shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
            } else {
                Fragment widgetFragment = getSupportFragmentManager().findFragmentByTag(shareBottomFragment.getClass().getSimpleName());
                if (widgetFragment != null && !widgetFragment.isAdded()) {
                    //fragment未添加到fragmentManager
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(shareBottomFragment, shareBottomFragment.getClass().getSimpleName())
                            .show(shareBottomFragment)
                            .commit();
                } else if (widgetFragment != null) {
                    getSupportFragmentManager().beginTransaction().show(widgetFragment).commit();
                }
            }
        }
    }

    @Override
    public void onCompletion() {

    }

    /**
     * Each of these player callbacks hides the spinner that was shown while scrolling or loading.
     */
    @Override
    public void onError() {
        showAnimation(false);
    }

    @Override
    public void onStatePreparing() {
        showAnimation(false);
    }

    @Override
    public void onStatePlaying() {
        showAnimation(false);
    }

    @Override
    public void onShareFriend() {
        //分享到微信好友
        if (null == detailAdapter || null == detailAdapter.getData() || detailAdapter.getData().isEmpty()) {
            shareBottomFragment.dismiss();
            return;
        }
        if (sharePosition >= detailAdapter.getData().size()) {
            showToast("数据加载中...");
            shareBottomFragment.dismiss();
            return;
        }
        shareBottomFragment.dismiss();
        // 获取分享缩略图
        Glide.with(this)
                .asBitmap()
                .override(200, 200)
                .load(R.mipmap.ic_msw_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WxShareUtil.shareWeb(VideoShowDetailActivity.this, getString(R.string.wxAppId)
                                , "http://m.example/#/appShare/works?workVideoId=" + Uri.encode(detailAdapter.getData().get(sharePosition).getId())
                                , "示例学堂1对1学习视频作品"
                                , detailAdapter.getData().get(sharePosition).getStudentName() + "分享了" + detailAdapter.getData().get(sharePosition).getCourseTemplateName() + "的视频作品，快来看看吧"
                                , resource
                                , 0);
                    }
                });

    }

    @Override
    public void onShareMoments() {
        //分享到微信朋友圈
        if (null == detailAdapter || null == detailAdapter.getData() || detailAdapter.getData().isEmpty()) {
            shareBottomFragment.dismiss();
            return;
        }
        if (sharePosition >= detailAdapter.getData().size()) {
            showToast("数据加载中...");
            shareBottomFragment.dismiss();
            return;
        }
        shareBottomFragment.dismiss();
        // 获取分享缩略图
        Glide.with(this)
                .asBitmap()
                .override(200, 200)
                .load(R.mipmap.ic_msw_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WxShareUtil.shareWeb(VideoShowDetailActivity.this, getString(R.string.wxAppId)
                                , "http://m.example/#/appShare/works?workVideoId=" + Uri.encode(detailAdapter.getData().get(sharePosition).getId())
                                , "示例学堂1对1学习视频作品"
                                , detailAdapter.getData().get(sharePosition).getStudentName() + "分享了" + detailAdapter.getData().get(sharePosition).getCourseTemplateName() + "的视频作品，快来看看吧"
                                , resource
                                , 1);
                    }
                });
    }

    @Override
    public void onModifyWork() {

    }

    @Override
    public void onDownloadPic() {

    }

    @Override
    public void onDownloadVideo() {
        // The current video is paused and the spinner hidden before the permission request;
        // onCancelDownload resumes playback.
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePause();
            JZMediaManager.pause();
        }
        showAnimation(false);
        if (null != shareBottomFragment) {
            shareBottomFragment.dismiss();
        }
        checkReadWritePermission(this);
    }

    private void checkReadWritePermission(Activity activity) {
        // requestEach emits one Permission result per requested name, and a new observer is
        // subscribed on each call, so result starts true each time.
        if (permissions == null) {
            permissions = new RxPermissions((FragmentActivity) activity);
        }
        permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Permission>() {
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Each denied permission turns result false and shows a toast naming what
                        // is missing; a grant leaves result unchanged.
                        if (!permission.granted) {
                            result = false;
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    Toast.makeText(activity, "没有写入存储权限", Toast.LENGTH_SHORT).show();
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    Toast.makeText(activity, "没有读取存储权限", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The download dialog opens only if no permission was denied; an error
                        // ends the stream through onError, which does nothing, so no dialog
                        // appears.
                        if (result) {
                            showProgressDialogFragment();
                        }
                    }
                });
    }

    private void showProgressDialogFragment() {
        // The URL comes from the item chosen in onShareClick, so downloading relies on
        // sharePosition being set there.
        String url = detailAdapter.getData().get(sharePosition).getWorkVideoUrl();
        // The file name is the last path segment: a URL ending in "/a/clip.mp4" gives "clip.mp4",
        // and a URL without a slash is used whole.
        String[] split = url.split("/");
        // A new dialog is built only when there is none yet or its stored URL differs, so asking
        // again for the same video reuses the existing dialog and its callback.
        if (null == progressDialogFragment
                || !url.equals(progressDialogFragment.getArguments().getString("Url"))) {
            //<editor-fold desc="新建弹窗">
            progressDialogFragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("FileName", split[split.length - 1]);
            progressDialogFragment.setArguments(bundle);
            progressDialogFragment.setCallback(this);
            //</editor-fold>
        }
        Fragment widgetFragment = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
        // If this dialog is already registered under the tag, it is only shown. Otherwise the
        // dialog is added under its class name.
        if (widgetFragment == progressDialogFragment) {
            getSupportFragmentManager().beginTransaction().show(progressDialogFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(progressDialogFragment, ProgressDialogFragment.class.getSimpleName()).show(progressDialogFragment)
                    .commit();
        }
    }

    @Override
    public void onCancelDownload() {
        // Called when the download is cancelled; it restarts the player that onDownloadVideo
        // paused.
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePlaying();
            JZMediaManager.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, and releasing all videos stops
        // every player instance before the activity is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        JzvdStd.releaseAllVideos();

    }
}
