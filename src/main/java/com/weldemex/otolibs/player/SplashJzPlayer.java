/*
 * Video view for the launch screen. It hides every control, blocks all touches, restarts the clip
 * each time it ends, and reports the preparing, playing and error states through the callback
 * inherited from BaseJzPlayer. Its onCompletion tears down the surface and texture held in
 * JZMediaManager and restores the normal screen orientation.
 */
package com.weldemex.otolibs.player;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.weldemex.otolibs.R;

/**
 * 开屏页的播放器
 */
public class SplashJzPlayer extends BaseJzPlayer {

    private Context context;

    public SplashJzPlayer(Context context) {
        this(context, null);
        this.context = context;
    }

    public SplashJzPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These flags are set in the constructor, before any playback starts, so the first video
        // already runs with progress saving off.
        WIFI_TIP_DIALOG_SHOWED = true;
        seekToManulPosition = -1;
        SAVE_PROGRESS = false;
        progressBar.setVisibility(GONE);
        progressBar.setEnabled(false);
        startButton.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
        Jzvd.hideSupportActionBar(context);
        // Paints a white fill behind the video surface.
        textureViewContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        cancelProgressTimer();
    }

    public int getLayoutId() {
        return R.layout.splash_video_root;
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Hidden after the parent runs, so the start button never shows on the launch screen.
        startButton.setVisibility(GONE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        startButton.setVisibility(GONE);
    }

    @Override
    public void onStatePreparing() {
        // Replaces the parent's preparing handling: it only hides the start button and the loading
        // spinner and sets the state itself.
        startButton.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        // 1: 准备中
        currentState = 1;
        if (callback != null) {
            callback.onStatePreparing();
        }
    }

    @Override
    public void onCompletion() {
        if (currentState == Jzvd.CURRENT_STATE_PLAYING || currentState == Jzvd.CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            // Progress is saved only while playing or paused, and only when a data source and its
            // URL exist.
            if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
                JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
            }
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);

        // Releasing the static surface and texture and then clearing them makes the next player
        // build new ones.
        if (JZMediaManager.surface != null) JZMediaManager.surface.release();
        if (JZMediaManager.savedSurfaceTexture != null)
            JZMediaManager.savedSurfaceTexture.release();
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
    }

    @Override
    public void onAutoCompletion() {
        //保证开屏页循环播放
        startVideo();
    }

    /**
     * Call the event outside
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (callback != null) {
            callback.onStatePlaying();
        }
    }

    /**
     * Call the event outside
     * 回传错误回调信息给具体播放体
     */
    @Override
    public void onStateError() {
        // Errors go only to the callback; the parent is not called, so with no callback set
        // nothing happens.
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * Runs on each progress update; it keeps the bottom progress bar hidden and skips the parent's
     * progress handling.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        bottomProgressBar.setVisibility(GONE);
    }

    /**
     * 屏蔽开屏页播放器的所有触摸操作
     **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event keeps it away from the parent's touch handling.
        return true;
    }
}
