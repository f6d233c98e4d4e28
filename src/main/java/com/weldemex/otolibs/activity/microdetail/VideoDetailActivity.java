/*
 * Shows a vertical, page-snapping feed of videos in which the item that comes to rest plays by
 * itself, and more items are fetched when the user pulls to load more. Starting lists of video
 * URLs, titles, ids and thumbnails arrive in an Intent bundle. initView reads them and, when the
 * flag is set and Wi-Fi is absent, asks for confirmation before init builds the RecyclerView and
 * view model. The view model's LiveData results append to the same lists the adapter was handed,
 * so those lists are shared state read by adapter position. Playback goes through the Jzvd
 * player's static managers, follows the activity lifecycle, and a bottom sheet shares the chosen
 * item.
 */
package com.weldemex.otolibs.activity.microdetail;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.commenlib.utill.WxShareUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.player.JzCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity implements VideoDetailCallback, OnLoadMoreListener, JzCallback, ShareBottomFragment.ShareCallback {
    private SmartRefreshLayout smartRefresh;
    private RecyclerView recyclerView;
    private VideoDetailViewModel viewModel;
    private VideoDetailAdapter videoDetailAdapter;
    /**
     * Page last requested from the view model. onLoadMore increments it before each request, and
     * page 0 is the only page where leading entries may be dropped.
     */
    private int pageIndex;
    private LinearLayoutManager manager;
    /**
     * Parallel lists indexed by adapter position. playVideo reads the URL and id at the same
     * index, so they must stay aligned. Both search observers append URL, title and id, but only
     * the tag search also appends thumbnails.
     */
    private ArrayList<String> videoUrlList;
    private ArrayList<String> videoTitleList;
    private ArrayList<String> videoIdList;
    private ArrayList<String> thumbnailList;
    private String searchContent;
    private ImageView loadingImage;
    private ImageView loadingStroke;
    private boolean byTag;
    private ObjectAnimator objectAnimator;
    /**
     * When set, the first tag-search page drops its first removeSize entries before they are
     * appended.
     */
    private boolean remove;
    private int removeSize;
    /**
     * Item chosen in onShare, read later when the sheet reports which share target was picked.
     */
    private int sharePosition;
    private ShareBottomFragment shareBottomFragment;
    /**
     * Limits autoplay from onFirstAttach to the first holder the adapter reports.
     */
    boolean isFirstAttach = true;

    @Override
    protected int getContentId() {
        return R.layout.activity_video_detail;
    }

    /**
     * Always requests a tag search from page 0 with an empty search string and removal turned on.
     * So the first page loaded here skips removeSize entries, and the passed lists become the
     * starting feed.
     */
    public static void jumpToVideoDetailActivity(Context context, ArrayList<String> videoUrlList, ArrayList<String> videoTitleList, ArrayList<String>  videoIdList, ArrayList<String>  thumbnailList,int removeSize) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SearchContent", "");
        bundle.putStringArrayList("VideoUrlList", videoUrlList);
        bundle.putStringArrayList("VideoTitleList", videoTitleList);
        bundle.putStringArrayList("VideoIdList", videoIdList);
        bundle.putStringArrayList("ThumbnailList", thumbnailList);
        bundle.putInt("PageIndex", 0);
        bundle.putBoolean("ByTag", true);
        bundle.putBoolean("Remove",true);
        bundle.putInt("RemoveSize",removeSize);
        intent.putExtra("VideoDetailBundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        smartRefresh.setOnLoadMoreListener(this);
        smartRefresh.setEnableScrollContentWhenLoaded(true);
        // Without the bundle none of the fields below can be filled, so the activity shows a
        // toast, finishes and returns before any view is touched.
        Bundle bundle = getIntent().getBundleExtra("VideoDetailBundle");
        if (bundle == null) {
            showToast("出现了异常状况...");
            finish();
            return;
        }
        pageIndex = bundle.getInt("PageIndex");
        videoUrlList = bundle.getStringArrayList("VideoUrlList");
        videoTitleList = bundle.getStringArrayList("VideoTitleList");
        videoIdList = bundle.getStringArrayList("VideoIdList");
        thumbnailList = bundle.getStringArrayList("ThumbnailList");
        byTag = bundle.getBoolean("ByTag");
        searchContent = bundle.getString("SearchContent");
        remove = bundle.getBoolean("Remove");
        removeSize = bundle.getInt("RemoveSize");
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        loadingStroke = (ImageView) findViewById(R.id.loadingStroke);
        // Clearing the static flag after showing the prompt means later launches go straight to
        // init unless the flag is set again.
        if (CommApp.SHOW_WIFI_STATUE && !getIsWifiConnect(this)) {
            // The animator does not exist yet at this point, which is why showAnimation checks it
            // for null when hiding.
            showAnimation(false);
            BaseDialogHelper.getHelper().getInfoDialog("", "当前为非WIFI环境，确定继续播放么？", this, (dialog, which) -> {
                switch (which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE. Any other button, such as the
                    // negative one, finishes the activity instead of loading.
                    case -1:
                        init();
                        showAnimation(true);
                        dialog.dismiss();
                        break;
                    default:
                        finish();

                }
            }).show();
            CommApp.SHOW_WIFI_STATUE = false;
        } else {
            init();
        }
    }

    /**
     * The recycler must be built before the view model, because the observers registered there use
     * videoDetailAdapter and manager. The animator spins the stroke image one full turn every 2000
     * ms, repeating until showAnimation cancels it.
     */
    private void init() {
        initRecycler();
        initViewModel();
        objectAnimator = ObjectAnimator.ofFloat(loadingStroke, "rotation", 360);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
        showAnimation(true);
    }

    /**
     * Returns false when there is no active network at all, so offline counts the same as mobile
     * data.
     */
    public boolean getIsWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The ad and first page are requested before the observers are attached. A value set earlier
     * is still delivered, since LiveData hands its latest value to a newly active observer.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VideoDetailViewModel.class);
        viewModel.getAd();
        if (byTag) {
            viewModel.searchByTag(pageIndex, searchContent);
        } else {
            viewModel.searchById(pageIndex, searchContent);
        }
        viewModel.adData.observe(this, data -> {
            videoDetailAdapter.setAdData(data);
        });

        // An empty or null page leaves the lists as they are and tells the refresh layout there is
        // no more data. A non-empty page is appended in full, with no trimming on this path.
        viewModel.searchByIdResult.observe(this, data -> {
            if (data != null) {
                List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> contentBeanList =
                        data.getContent().getContent().getContent();
                if (contentBeanList == null || contentBeanList.isEmpty()) {
                    videoDetailAdapter.setData(videoUrlList, videoTitleList);
                    smartRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefresh.finishLoadMore();
                    // Two seconds later the list scrolls to its current first visible item,
                    // re-aligning the snapped page after rows were added. If nothing is laid out
                    // the position is -1 and nothing happens.
                    recyclerView.postDelayed(() -> {
                        int pos = manager.findFirstVisibleItemPosition();
                        if (pos == -1) return;
                        recyclerView.scrollToPosition(pos);
                    }, 2000);

                    for (MicroBean.ContentBeanXX.ContentBeanX.ContentBean contentBean : contentBeanList) {
                        videoUrlList.add(contentBean.getCourseUrl());
                        videoTitleList.add(contentBean.getCourseName());
                        videoIdList.add(contentBean.getId());

                    }
                    videoDetailAdapter.setData(videoUrlList, videoTitleList);
                    videoDetailAdapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.searchByTagResult.observe(this, data -> {
            smartRefresh.finishLoadMore();
            if (data != null) {
                List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> contentBeanList =
                        data.getContent().getContent().getContent();
                if (contentBeanList == null || contentBeanList.isEmpty()) {
                    videoDetailAdapter.setData(videoUrlList, videoTitleList);
                    smartRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefresh.finishLoadMore();
                    recyclerView.postDelayed(() -> {
                        int pos = manager.findFirstVisibleItemPosition();
                        if (pos == -1) return;
                        recyclerView.scrollToPosition(pos);
                    }, 2000);
                    // Trims only the first page, and only if it is at least removeSize long.
                    // Example: removeSize 3 and 10 results gives subList(3, 10), so 7 entries are
                    // appended. With 2 results nothing is dropped.
                    if (pageIndex == 0 && remove && contentBeanList.size() >= removeSize)
                        contentBeanList = contentBeanList.subList(removeSize,contentBeanList.size());
                    // Unlike the id path, this path extends thumbnailList as well, so sharing can
                    // read a thumbnail for these rows. setData is called after each appended
                    // entry.
                    for (MicroBean.ContentBeanXX.ContentBeanX.ContentBean contentBean : contentBeanList) {
                        thumbnailList.add(contentBean.getImgUrl());
                        videoUrlList.add(contentBean.getCourseUrl());
                        videoTitleList.add(contentBean.getCourseName());
                        videoIdList.add(contentBean.getId());
                        videoDetailAdapter.setData(videoUrlList, videoTitleList);
                    }
                }
            }
        });
    }

    /**
     * PagerSnapHelper snaps one item per screen, so once scrolling stops the first visible
     * position is the page being shown.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        videoDetailAdapter = new VideoDetailAdapter(this);
        videoDetailAdapter.setCallback(this);
        videoDetailAdapter.setData(videoUrlList, videoTitleList);
        recyclerView.setAdapter(videoDetailAdapter);
        // While the list is moving the spinner is hidden. When it settles, the snapped item is
        // played and the spinner stays up until onStatePlaying hides it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Jzvd.hideSupportActionBar(VideoDetailActivity.this);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    Jzvd.hideSupportActionBar(VideoDetailActivity.this);
                    RecyclerView.ViewHolder viewHolder =
                            recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                    // No holder is bound at that position yet, so there is nothing to play and the
                    // spinner is hidden.
                    if (viewHolder == null) {
                        showAnimation(false);
                        return;
                    }
                    // 判定类型以及could play list是不是空
                    if (viewHolder instanceof VideoDetailAdapter.DetailHolder &&
                            videoUrlList != null && !videoUrlList.isEmpty()
                    ) playVideo((VideoDetailAdapter.DetailHolder) viewHolder, firstVisibleItemPosition);
                    showAnimation(true);
                } else {
                    showAnimation(false);
                }
                Jzvd.hideSupportActionBar(VideoDetailActivity.this);
            }
        });

    }

    /**
     * Sets the URL on the holder's player and starts it by clicking its start button, then
     * starting the shared media manager. It registers this activity as callback so onStatePlaying
     * can clear the spinner. A play count is sent only when the URL is non-empty. position must be
     * below the size of both videoUrlList and videoIdList.
     */
    private void playVideo(VideoDetailAdapter.DetailHolder holder, int position) {
        if (holder.jzVideo == null) return;
        holder.jzVideo.setUp(videoUrlList.get(position), "", 0);
        holder.jzVideo.startButton.performClick();
        JZMediaManager.start();
        holder.jzVideo.setCallback(VideoDetailActivity.this);

        if (!TextUtils.isEmpty(videoUrlList.get(position))) viewModel.playCount(videoIdList.get(position));
    }

    /**
     * The show branch restarts the animator that init created. Only the hide branch checks for
     * null, because initView can call it before init runs.
     */
    private void showAnimation(boolean show) {
        if (show) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingStroke.setVisibility(View.VISIBLE);
            objectAnimator.start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingStroke.setVisibility(View.GONE);
            if (objectAnimator != null) objectAnimator.cancel();
        }
    }

    /**
     * Pauses whichever Jzvd is current, so playback stops while the activity is not in front.
     * onResume restarts that same player.
     */
    @Override
    protected void onPause() {
        super.onPause();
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

    /**
     * The page index moves forward before the request. The matching observer ends the load-more
     * state, with no-more-data set when an empty page comes back.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        if (byTag) {
            viewModel.searchByTag(pageIndex, searchContent);
        } else {
            viewModel.searchById(pageIndex, searchContent);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * The flag is cleared even when the first holder has no layout position (-1). In that case no
     * autoplay happens, and playback waits for the next scroll to settle.
     */
    @Override
    public void onFirstAttach(VideoDetailAdapter.DetailHolder holder) {
        int pos = holder.getLayoutPosition();
        if (pos != -1 && isFirstAttach) playVideo(holder, pos);
        isFirstAttach = false;
    }

    /**
     * The sheet is created once and reused. If it is not added it is shown again. If it is marked
     * added, the fragment manager is checked by tag and the sheet is either re-added or shown.
     */
    @Override
    public void onShare(int position) {
        sharePosition = position;
        if (shareBottomFragment == null) {
            shareBottomFragment = new ShareBottomFragment();
            shareBottomFragment.addShareCallback(this);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ShowDownload",false);
            bundle.putBoolean("ShowModifyWork",false);
            shareBottomFragment.setArguments(bundle);
            shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
        } else if (!shareBottomFragment.isAdded()) {
            shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(shareBottomFragment.getClass().getSimpleName());
            if (fragment != null && !fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(shareBottomFragment, shareBottomFragment.getClass().getSimpleName()).show(shareBottomFragment).commit();
            } else if (fragment != null) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            }
        }
    }

    /**
     * Releases every Jzvd player held by the library's static state so playback does not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }

    /**
     * Left empty. The sheet is created with ShowDownload and ShowModifyWork set to false.
     */
    @Override
    public void onDownloadVideo() {

    }

    @Override
    public void onModifyWork() {

    }

    @Override
    public void onDownloadPic() {

    }

    /**
     * Hides the spinner first. If the current player does not report itself as the current play,
     * its video is started again.
     */
    @Override
    public void onStatePlaying() {
        showAnimation(false);
        if (JzvdMgr.getCurrentJzvd() != null) {
            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
            if (!jzvd.isCurrentPlay()) {
                jzvd.startVideo();
            }
        }
    }

    /**
     * The remaining player and adapter callbacks are left empty.
     */
    @Override
    public void onStatePreparing() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onPlayControlClick(int playStatue) {

    }

    /**
     * Bails out, dismissing the sheet, when either list is empty or sharePosition is out of range.
     * The latter can happen on the id path, where thumbnails are not appended. The thumbnail loads
     * as a 200x200 bitmap, and sharePosition is read again once it is ready, so a newer onShare in
     * between changes which item is shared.
     */
    @Override
    public void onShareFriend() {
        if (videoUrlList == null || videoUrlList.isEmpty() ||
                thumbnailList == null || thumbnailList.isEmpty()){
            shareBottomFragment.dismiss();
            return;
        }
        if (sharePosition >= videoUrlList.size() || sharePosition >= thumbnailList.size()) {
            showToast("数据加载中...");
            shareBottomFragment.dismiss();
            return;
        }
        shareBottomFragment.dismiss();
        Glide.with(this)
                .asBitmap()
                .override(200, 200)
                .load(thumbnailList.get(sharePosition))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The share link carries the item's video URL, passed through Uri.encode
                        // so it stays intact inside the query string.
                        WxShareUtil.shareWeb(VideoDetailActivity.this, getString(R.string.wxAppId)
                                , "http://m.share-site.example/#/active/courseShare?videoUrl=" + Uri.encode(videoUrlList.get(sharePosition)),
                                videoTitleList.get(sharePosition), "少儿美术一对一启蒙导师", resource, 0);

                    }
                });

    }

    /**
     * Same checks, thumbnail load and link as onShareFriend. The only difference is the final
     * argument passed to shareWeb, 1 here instead of 0.
     */
    @Override
    public void onShareMoments() {
        if (videoUrlList == null || videoUrlList.isEmpty() ||
                thumbnailList == null || thumbnailList.isEmpty()){
            shareBottomFragment.dismiss();
            return;
        }
        if (sharePosition >= videoUrlList.size() || sharePosition >= thumbnailList.size()) {
            showToast("数据加载中...");
            shareBottomFragment.dismiss();
            return;
        }
        shareBottomFragment.dismiss();
        Glide.with(this)
                .asBitmap()
                .override(200, 200)
                .load(thumbnailList.get(sharePosition))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WxShareUtil.shareWeb(VideoDetailActivity.this, getString(R.string.wxAppId)
                                , "http://m.share-site.example/#/active/courseShare?videoUrl=" + Uri.encode(videoUrlList.get(sharePosition)),
                                videoTitleList.get(sharePosition), "少儿美术一对一启蒙导师", resource, 1);

                    }
                });
    }
}
