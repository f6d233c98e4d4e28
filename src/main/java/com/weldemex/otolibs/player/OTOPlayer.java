/*
 * Video view for one-to-one sessions, with most playback controls hidden and its touch handling
 * replaced. It installs an ExoPlayer-backed engine, uses its own layout, and reports start, pause,
 * prepared and auto-complete states through an optional StateListener. setTeacher also hides the
 * close button, the start button and the progress bars. onCompletion tears down the surface and
 * texture view held statically in JZMediaManager, so a later player starts from a fresh rendering
 * state.
 */
package com.weldemex.otolibs.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.weldemex.commenlib.player.JZExoPlayer;
import com.weldemex.otolibs.R;

public class OTOPlayer extends JzvdStd {

    boolean isTeacher;

    public OTOPlayer(Context context) {
        super(context);
    }

    public OTOPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Besides storing the flag, this hides the controls, so it must be called after construction,
     * once the views exist.
     */
    public void setTeacher(boolean teacher) {
        this.isTeacher = teacher;
        //教师不能关闭播放器
        findViewById(R.id.close).setVisibility(View.GONE);
        startButton.setEnabled(false);
        startButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setEnabled(false);
        bottomContainer.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // Releases the engine left by an earlier player before a new JZExoPlayer is swapped in.
        JZMediaManager.instance().jzMediaInterface.release();
        Jzvd.setMediaInterface(new JZExoPlayer());
        SAVE_PROGRESS = false;
        progressBar.setEnabled(false);
        bottomContainer.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);
    }

    public int getLayoutId() {
        return R.layout.oto_player_content;
    }

    @Override
    public void onStatePlaying() {
        // Sets the state and starts the progress timer itself instead of calling the parent, so
        // every control except the top bar stays hidden while playing.
        currentState = Jzvd.CURRENT_STATE_PLAYING;
        startProgressTimer();
        topContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);
        mRetryLayout.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onStartPlay();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onCompletion() {
        // Progress is saved only when playback was running or paused; any other state skips the
        // save.
        if (currentState == Jzvd.CURRENT_STATE_PLAYING || currentState == Jzvd.CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        // The texture view is detached here, and the shared surface and texture are released
        // further down with their static references cleared, so a later player must create new
        // ones.
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Gives up audio focus and lets the screen turn off again now that playback has stopped.
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();

        if (JZMediaManager.surface != null) JZMediaManager.surface.release();
        if (JZMediaManager.savedSurfaceTexture != null)
            JZMediaManager.savedSurfaceTexture.release();
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;

        cancelDismissControlViewTimer();
        if (clarityPopWindow != null) clarityPopWindow.dismiss();

    }

    @Override
    public void onStatePause() {
        // Only notifies the listener; the parent's pause handling is not invoked.
        if (listener != null) {
            listener.onPauseState();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (listener != null) {
            listener.onFinishPlay();
        }
    }

    @Override
    public void dissmissControlView() {
        // Controls are hidden only while a video is active; in the idle, error or finished states
        // they are left as they are.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            // Posted so the view changes run on the UI thread whatever thread calls this method.
            post(() -> {
                bottomContainer.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
                // 3: 小窗模式
                if (currentScreen != 3) {
                    bottomProgressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        if (listener != null) {
            listener.onStatePrepared();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void startVideo() {
        // The bottom bar and bottom progress bar are hidden again after the parent has started
        // playback.
        super.startVideo();
        bottomContainer.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Not calling the parent skips its touch handling, and returning false leaves the event
     * unconsumed by this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false; //强制直播无法暂停或滑动
    }

    /**
     * Optional; each place that calls it checks for null, so leaving it unset just drops the
     * events.
     */
    StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 需要对播放器状态进行精细处理，故使用以下接口来通知外部当前播放器状态
     * <p>
     * 有需要的话，以下接口根据需求，可拓展
     */
    public interface StateListener {
        //开始播放
        void onStartPlay();

        //暂停播放时触发
        void onPauseState();

        //播放结束时触发
        void onFinishPlay();

        //提供数据资源完毕即准备完毕后触发
        void onStatePrepared();

        void onProgressChangedFromUser();

    }
}
