/*
 * Shows a remark on a student's work: the work image, optionally placed in front of a frame image,
 * a text remark, and a playable voice remark. initVM requests the remark using the "CourseId"
 * intent extra. When the reply arrives, it sizes the two image views by the work's orientation and
 * device type, picks which URLs to load, and prepares a MediaPlayer for the audio. The fields
 * prepared, currentPosition and duration hold playback state, shared by the play button, the seek
 * bar, a one-second RxJava ticker and the lifecycle methods. The seek bar counts whole seconds,
 * and the ticker copies the player position into it.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.arch.lifecycle.ViewModelProviders;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click listener for the back and play buttons and as its own seek bar listener.
 */
public class ViewRemarkActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView studentHomework;
    private TextView textComment;

    private ImageView playControl;
    private TextView voiceCommentTitle;
    private LinearLayout voiceCommentLayout;
    private TextView textCommentTitle;

    private ImageView backgroundImage;

    /**
     * Subscription of the progress ticker. startTimer replaces it, and stopTimer and onDestroy
     * dispose it.
     */
    private Disposable timer;

    private TextView totalDuration;
    private SeekBar seekBar;
    private TextView currentDuration;
    /**
     * Remark audio URL from the latest reply. When it is empty, the voice section is hidden; the
     * play button also checks it.
     */
    private String audioUrl;

    @Override
    protected int getContentId() {
        // Pad and phone use different layouts. initView and initVM check isPad again to pick sizes
        // that match the chosen layout.
        if (ScreenUtil.isPad(this)) {
            return R.layout.activity_view_remark_pad;
        } else {
            return R.layout.activity_view_remark;
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(R.string.viewTeacherRemark);
        findViewById(R.id.iv_back).setOnClickListener(this);
        studentHomework = findViewById(R.id.studentHomework);
        // Sets the starting size of the work image before data arrives: 372x486 dp on pad, 210x275
        // dp on phone, centered. initVM replaces this once the work's own width and height are
        // known.
        if (ScreenUtil.isPad(this)) {
            int wPixels = ScreenUtil.dip2px(372);
            int hPixels = ScreenUtil.dip2px(486);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(wPixels, hPixels);
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            studentHomework.setLayoutParams(rp);
        }else {
            int wPixels = ScreenUtil.dip2px(210);
            int hPixels = ScreenUtil.dip2px(275);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(wPixels, hPixels);
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            studentHomework.setLayoutParams(rp);
        }
        textComment = findViewById(R.id.textComment);

        playControl = findViewById(R.id.playControl);
        playControl.setOnClickListener(this);
        voiceCommentTitle = findViewById(R.id.voiceCommentTitle);
        voiceCommentLayout = findViewById(R.id.voiceCommentLayout);
        textCommentTitle = findViewById(R.id.textCommentTitle);

        totalDuration = findViewById(R.id.totalDuration);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        currentDuration = findViewById(R.id.currentDuration);
        backgroundImage = findViewById(R.id.backgroundImage);
        // The player is created once and reused. initVM resets it before giving it a new source,
        // and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void initVM() {
        super.initVM();
        ViewRemarkViewModel viewModel = ViewModelProviders.of(this).get(ViewRemarkViewModel.class);
        // The request is sent on every initVM call, and the observer below handles each bean the
        // ViewModel publishes.
        viewModel.getHomeworkRemarkInfo(getIntent().getStringExtra("CourseId"));
        viewModel.homeworkRemarkResult.observe(this, bean -> {
            // Each level down to the student work is null-checked. If any level is missing, the
            // generic data-error toast is shown and the views keep the sizes set in initView.
            if (bean != null && bean.getContent() != null && bean.getContent().getContent() != null
                    && bean.getContent().getContent().getStudentWork() != null) {
                int width = bean.getContent().getContent().getStudentWork().getImgWide();
                int height = bean.getContent().getContent().getStudentWork().getImgHigh();

                // Work that is taller than wide is treated as portrait; equal sides count as
                // landscape. Example on a phone: 600x900 is portrait, so the work view is 134x196
                // dp inside a 166x220 dp background. 900x600 gives 166x120 dp inside 220x166 dp.
                boolean isPicInPicType = height > width;
                int wPixels, hPixels, bPixels, aPixels;
                if (isPicInPicType) {
                    if (ScreenUtil.isPad(this)) {
                        wPixels = ScreenUtil.dip2px(216);
                        hPixels = ScreenUtil.dip2px(330);
                        bPixels = ScreenUtil.dip2px(372);
                        aPixels = ScreenUtil.dip2px(486);
                    } else {
                        wPixels = ScreenUtil.dip2px(134);
                        hPixels = ScreenUtil.dip2px(196);
                        bPixels = ScreenUtil.dip2px(166);
                        aPixels = ScreenUtil.dip2px(220);
                    }
                } else {
                    if (ScreenUtil.isPad(this)) {
                        wPixels = ScreenUtil.dip2px(300);
                        hPixels = ScreenUtil.dip2px(196);
                        bPixels = ScreenUtil.dip2px(486);
                        aPixels = ScreenUtil.dip2px(372);
                    } else {
                        wPixels = ScreenUtil.dip2px(166);
                        hPixels = ScreenUtil.dip2px(120);
                        bPixels = ScreenUtil.dip2px(220);
                        aPixels = ScreenUtil.dip2px(166);
                    }
                }
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(wPixels, hPixels);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                studentHomework.setLayoutParams(rp);

                RelativeLayout.LayoutParams rpb = new RelativeLayout.LayoutParams(bPixels, aPixels);
                rpb.addRule(RelativeLayout.CENTER_IN_PARENT);
                backgroundImage.setLayoutParams(rpb);
                String pictureFrameUrl = bean.getContent().getContent().getStudentWork().getPictureFrameUrl();
                String workUrl = bean.getContent().getContent().getStudentWork().getWorkUrl();
                String markWorkUrl = bean.getContent().getContent().getStudentWork().getMarkWorkUrl();

                String frameUrl;

                // The frame object supplies a tall frame for portrait work and a banner frame for
                // landscape work. With no frame object, frameUrl starts empty.
                if(bean.getContent().getContent().getStudentWork().getPictureFrame() == null){
                    frameUrl = "";
                }else{
                    if (isPicInPicType) {
                        frameUrl = bean.getContent().getContent().getStudentWork().getPictureFrame().getFrameUrl();
                    } else {
                        frameUrl = bean.getContent().getContent().getStudentWork().getPictureFrame().getBannerFrameUrl();
                    }
                }


                // With no frame, the first non-empty of pictureFrameUrl, workUrl and markWorkUrl
                // is loaded into the work view, and the background view is left unloaded. Example:
                // with no frame object, an empty pictureFrameUrl and a set workUrl, workUrl goes
                // into studentHomework. With a frame, the frame goes into the background view and
                // workUrl into the work view.
                if (TextUtils.isEmpty(frameUrl)) {
                    if (!TextUtils.isEmpty(pictureFrameUrl)) {
                        frameUrl = pictureFrameUrl;
                    } else if (!TextUtils.isEmpty(workUrl)) {
                        frameUrl = workUrl;
                    } else if (!TextUtils.isEmpty(markWorkUrl)) {
                        frameUrl = markWorkUrl;
                    } else {
                        frameUrl = "";
                    }
                    Glide.with(this).load(frameUrl).into(studentHomework);
                } else {
                    Glide.with(this).load(frameUrl).into(backgroundImage);
                    Glide.with(this).load(workUrl).into(studentHomework);
                }

                // The title and the text are hidden together when the remark is empty, so no
                // heading is shown without a remark.
                String remark = bean.getContent().getContent().getStudentWork().getRemark();
                if (TextUtils.isEmpty(remark)) {
                    textComment.setVisibility(View.GONE);
                    textCommentTitle.setVisibility(View.GONE);
                } else {
                    textComment.setText(remark);
                    textCommentTitle.setVisibility(View.VISIBLE);
                    textComment.setVisibility(View.VISIBLE);
                }

                audioUrl = bean.getContent().getContent().getStudentWork().getRemarkAudioUrl();
                if (TextUtils.isEmpty(audioUrl)) {
                    voiceCommentTitle.setVisibility(View.GONE);
                    voiceCommentLayout.setVisibility(View.GONE);
                } else {
                    voiceCommentTitle.setVisibility(View.VISIBLE);
                    voiceCommentLayout.setVisibility(View.VISIBLE);
                    try {
                        // prepared is cleared before reset, so the play button and seek bar ignore
                        // the player until the new source finishes preparing asynchronously. If
                        // setting the source fails, the voice section is hidden instead.
                        prepared = false;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audioUrl);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        voiceCommentTitle.setVisibility(View.GONE);
                        voiceCommentLayout.setVisibility(View.GONE);
                    }
                    getRingDuring(audioUrl);
                    // Once the player is prepared, the clip length in ms is shown as whole seconds
                    // and becomes the seek bar maximum. Example: 7400 ms gives 7, shown as
                    // "00:07", and 42000 ms gives "00:42". Math.max keeps the maximum at least 1
                    // for clips under one second. The progress ticker starts here, before playback
                    // begins.
                    mediaPlayer.setOnPreparedListener(mp -> {
                        prepared = true;
                        duration = mediaPlayer.getDuration();
                        StringBuilder stringBuilder = new StringBuilder();
                        if(duration/1000<10) {
                            stringBuilder.append("00:0").append(duration / 1000);
                        }else{
                            stringBuilder.append("00:").append(duration / 1000);
                        }
                        seekBar.setMax(Math.max(1, duration / 1000));
                        totalDuration.setText(stringBuilder);
                        startTimer();
                    });

                    // At the end of the clip everything returns to the start: the saved position
                    // and the player go back to 0, the seek bar is set to 0, the play icon is
                    // shown, and stopTimer resets the text to 00:00.
                    mediaPlayer.setOnCompletionListener(mp -> {
                        if(mp!=null){
                            currentPosition = 0;
                            mediaPlayer.seekTo(0);
                            seekBar.setProgress(0);
                            playControl.setImageResource(R.drawable.voice_play);
                            stopTimer();
                        }
                    });

                }
            } else {
                Toast.makeText(this, "数据异常..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the duration metadata of a media URL, sending a fixed browser-style User-Agent header
     * with the request. It returns the duration string in milliseconds, or null when the source
     * cannot be read. The finally block releases the retriever whether or not reading succeeded.
     */
    public static String getRingDuring(String mUri) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // With a null uri no source is set. Any exception that extractMetadata then throws is
            // caught, and duration stays null.
            if (mUri != null) {
                HashMap<String, String> headers = new HashMap<>(1);
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(mUri, headers);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            // duration stays null when the source cannot be read
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                // release() declares IOException on SDK 29 and later; nothing is left to free then
            }
        }
        return duration;
    }


    /**
     * Player state shared by the click, seek and lifecycle handlers. prepared is true only between
     * onPrepared and the next reset or release. currentPosition is the saved resume point in ms,
     * where 0 means start from the beginning. duration is the clip length in ms.
     */
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int currentPosition;
    private int duration;

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses playback and saves the position, so a later press on play
        // resumes from that point.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playControl.setImageResource(R.drawable.voice_play);
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    public void onClick(View v) {
        // Back pauses any audio before finishing; onDestroy releases the player itself.
        if (v.getId() == R.id.iv_back) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playControl.setImageResource(R.drawable.voice_play);
                mediaPlayer.pause();
            }
            finish();
        } else if (v.getId() == R.id.playControl) {
            // While audio is playing, a press pauses it and saves the position. While it is not
            // playing, a press starts playback only if the player is prepared, seeking first to
            // any non-zero saved position. Before preparation finishes, a press does nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playControl.setImageResource(R.drawable.voice_play);
                if (TextUtils.isEmpty(audioUrl)) {
                    showToast("录音异常，暂时无法播放..");
                } else {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            } else if (prepared) {
                // The pause icon is shown only once the player is prepared.
                if (mediaPlayer != null) {
                    if (currentPosition != 0) {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    mediaPlayer.start();
                    startTimer();
                }
                playControl.setImageResource(R.drawable.voice_pause);
            }
        }
    }

    /**
     * Only one ticker runs at a time, because any live one is disposed first. Each second the
     * player position is copied into the seek bar in whole seconds. Example: 12800 ms sets
     * progress 12, and onProgressChanged then updates the elapsed-time text.
     */
    public void startTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored here because this Observer form of subscribe
                        // returns nothing.
                        timer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker is disposed before the player is released and set to null, so no later tick
        // reads the player.
        if (timer != null) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Formats the whole-seconds progress as 00:ss text, matching the seek bar scale set in
        // onPrepared. Example: 5 gives "00:05" and 12 gives "00:12".
        if(seekBar.getProgress()<=9){
            currentDuration.setText(String.format("00:0%d", progress));
        }else{
            currentDuration.setText(String.format("00:%d", progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb seeks to that second, progress times 1000 ms, and starts playback
        // even if it was paused. Example: releasing at 15 seeks to 15000 ms. The release is
        // ignored until the player is prepared.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            mediaPlayer.start();

            playControl.setImageResource(R.drawable.voice_pause);

            startTimer();
        }

    }

    /**
     * Resets the elapsed-time text and disposes the ticker. The disposed subscription stays in the
     * field, and startTimer and onDestroy both handle one that is already disposed.
     */
    private void stopTimer() {
        currentDuration.setText("00:00");
        if (timer != null) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
        }
    }
}
