/*
 * Full-screen courseware preview that, depending on the PreviewType extra, either pages through
 * image URLs in a ViewPager of zoomable PhotoViews or plays one video in the BaseJzPlayer.
 * initView reads the extras, moves the title bar below the notch on some device brands, and hands
 * off to initViewPager or initVideoPlayer, which each show their own view and hide the other. The
 * "page/total" label is set at start and refreshed from onPageSelected. onPause calls
 * JzvdStd.goOnPlayOnPause, and onResume reads Jzvd's saved state to decide whether the video
 * resumes or stays paused.
 */
package com.weldemex.otolibs.activity.courseware;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.player.BaseJzPlayer;
import com.weldemex.otolibs.utils.RomUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 课程资料文件预览界面
 */
public class CoursePreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private BaseJzPlayer videoPreview;
    private ViewPager viewPager;
    private TextView index;

    private int previewType;
    private ArrayList<String> fileWareUrlList;
    private String videoWareUrl;
    /**
     * Zero-based page to open; the label shows it plus one.
     */
    private int currentIndex;
    /**
     * -1 means no TotalSize extra; every label falls back to the URL list size.
     */
    private int totalSize = -1;
    private String videoWareThumb;

    @Override
    protected int getContentId() {
        // Android only honours requestWindowFeature before the content view is set, so the window
        // setup sits here next to the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent black status bar lets the layout reach the top edge; the notch handling in
        // initView then pushes the title bar down.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.BLACK);
        return R.layout.activity_course_preview;
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = findViewById(R.id.titleLayout);
        // When a notch is detected (for xiaomi, a nonzero status bar height), the title bar gets
        // new MATCH_PARENT params 88 px high with a top margin. The margin is 80 on OPPO, Huawei's
        // reported notch size, 54 on vivo, and the status bar height on xiaomi. Other brands keep
        // the XML params.
        if (TextUtils.equals("oppo", RomUtil.getDeviceBrand())) {
            if (RomUtil.hasNotchAtOPPO(this)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        88);
                layoutParams.topMargin = 80;
                titleLayout.setLayoutParams(layoutParams);
            }

        } else if (TextUtils.equals("huawei", RomUtil.getDeviceBrand())) {
            if (RomUtil.hasNotchAtHuawei(this)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        88);
                layoutParams.topMargin = RomUtil.getNotchSizeAtHuawei(this);
                titleLayout.setLayoutParams(layoutParams);
            }

        } else if (TextUtils.equals("vivo", RomUtil.getDeviceBrand())) {
            if (RomUtil.hasNotchAtVivo(this)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        88);
                layoutParams.topMargin = 54;
                titleLayout.setLayoutParams(layoutParams);
            }
        } else if (TextUtils.equals("xiaomi", RomUtil.getDeviceBrand())) {
            if (RomUtil.getStatusBarHeight(this) != 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        88);
                layoutParams.topMargin = RomUtil.getStatusBarHeight(this);
                titleLayout.setLayoutParams(layoutParams);
            }
        }

        // PreviewType 0 pages through the images in FileWareUrlList, 1 plays the single video in
        // VideoWareUrlList, and anything else finishes the screen. TotalSize defaults to -1 when
        // absent, so the -1 checks below fall back to the list size.
        previewType = getIntent().getIntExtra("PreviewType", -1);
        fileWareUrlList = getIntent().getStringArrayListExtra("FileWareUrlList");
        videoWareUrl = getIntent().getStringExtra("VideoWareUrlList");
        currentIndex = getIntent().getIntExtra("CurrentIndex", 0);
        totalSize = getIntent().getIntExtra("TotalSize", -1);
        videoWareThumb = getIntent().getStringExtra("VideoWareThumb");
        videoPreview = findViewById(R.id.videoPreview);

        viewPager = findViewById(R.id.viewPager);
        index = findViewById(R.id.index);

        videoPreview = findViewById(R.id.videoPreview);
        // The fullscreen button is hidden and disabled and the replay text hidden, so playback
        // stays inside this screen.
        videoPreview.fullscreenButton.setVisibility(View.INVISIBLE);
        videoPreview.fullscreenButton.setEnabled(false);
        videoPreview.replayTextView.setVisibility(View.INVISIBLE);
        videoPreview.startButton.setImageResource(R.drawable.place_holder);

        findViewById(R.id.lastPage).setOnClickListener(this);
        findViewById(R.id.nextPage).setOnClickListener(this);
        LinearLayout pageController = findViewById(R.id.pageController);

        String title;
        // Example: CurrentIndex 2 with TotalSize 5 passes 3 and 5 to R.string.index.
        if (previewType == 0) {
            if (totalSize != -1) {
                index.setText(getString(R.string.index, currentIndex + 1, totalSize));
            } else {
                index.setText(getString(R.string.index, currentIndex + 1, fileWareUrlList.size()));
            }

            pageController.setVisibility(View.VISIBLE);
            title = getIntent().getStringExtra("FileWareTitle");
            initViewPager();
        } else if (previewType == 1) {
            pageController.setVisibility(View.INVISIBLE);
            title = getIntent().getStringExtra("VideoWareTitle");
            initVideoPlayer();
        } else {
            showToast("出现了异常状况...");
            finish();
            return;
        }

        findViewById(R.id.backIcon).setOnClickListener(this);
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIcon) {
            finish();
        } else if (v.getId() == R.id.lastPage) {
            // Page 0 has no previous page, so the tap is ignored there.
            int index = viewPager.getCurrentItem();
            if (index == 0) {
                return;
            } else {
                viewPager.setCurrentItem(index - 1);
            }
        } else if (v.getId() == R.id.nextPage) {
            // ViewPager.setCurrentItem clamps to the adapter's count, so on the last page the
            // pager stays where it is.
            int index = viewPager.getCurrentItem();
            if (index == fileWareUrlList.size()) {
                return;
            } else {
                viewPager.setCurrentItem(index + 1);
            }
        } else if (v.getId() == R.id.videoImage) {
            // A tap on videoImage acts like the player's own start button.
            videoPreview.startButton.performClick();
        }
    }

    /**
     * Shows the player and hides the pager, loads the cover into the player's thumbnail, and sets
     * up the URL with an empty title. It then clicks start itself, so playback begins without a
     * user tap.
     */
    private void initVideoPlayer() {
        if (videoPreview.getVisibility() != View.VISIBLE) {
            videoPreview.setVisibility(View.VISIBLE);
        }
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.INVISIBLE);
        }
        Glide.with(this)
                .load(videoWareThumb)
                .into(videoPreview.thumbImageView);
        videoPreview.setUp(videoWareUrl, "", 0);
        videoPreview.startButton.performClick();
    }

    private void initViewPager() {
        if (viewPager.getVisibility() != View.VISIBLE) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (videoPreview.getVisibility() == View.VISIBLE) {
            videoPreview.setVisibility(View.INVISIBLE);
        }
        // Pauses a video that is still playing before the pager takes over the screen.
        if (videoPreview.isCurrentPlay()) {
            videoPreview.onStatePause();
        }

        // The activity listens for page changes so onPageSelected keeps the label in step with
        // swipes and button taps.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);

        if (totalSize != -1) {
            index.setText(getString(R.string.index, currentIndex + 1, totalSize));
        } else {
            index.setText(getString(R.string.index, currentIndex + 1, fileWareUrlList.size()));
        }
    }

    /**
     * Builds one PhotoView per page on demand and removes it when the pager drops the page.
     * Because instantiateItem returns the view itself, isViewFromObject can compare by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fileWareUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(CoursePreviewActivity.this)
                    .load(fileWareUrlList.get(position))
                    .placeholder(R.drawable.place_holder)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is zero-based; the total uses the same TotalSize-or-list-size rule as initView.
        index.setText(getString(R.string.index, i + 1, totalSize == -1 ? fileWareUrlList.size() : totalSize));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 恢复暂停前的播放状态 */
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd != null && previewType == 1) {
            if (jzvd.currentState == 5) {
                if (Jzvd.ON_PLAY_PAUSE_TMP_STATE == 5) {
                    jzvd.onStatePause();
                    JZMediaManager.pause();
                } else {
                    jzvd.onStatePlaying();
                    JZMediaManager.start();
                }
                Jzvd.ON_PLAY_PAUSE_TMP_STATE = 0;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hands the player to Jzvd's pause handling, which onResume later reads back.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
