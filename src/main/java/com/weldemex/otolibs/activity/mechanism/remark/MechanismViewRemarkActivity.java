/*
 * Shows a teacher's remark on one student homework: it picks a tablet or phone layout, asks a
 * MechanismRemarkViewModel for the remark of the WorkId intent extra, and observes the result.
 * When the remark arrives, the frame and homework images are sized by orientation and loaded with
 * Glide, the text remark is shown or hidden, and a non-empty MP3 URL is prepared asynchronously on
 * the single MediaPlayer made in initView. Playback state is shared through the prepared flag,
 * currentPosition and the timer disposable. The prepared callback sets the seek bar range and
 * starts a one-second timer that moves the seek bar, and the seek bar's listener writes the
 * elapsed-time label. onStop and the back button pause playback, and onDestroy disposes the timer
 * and releases the player.
 */
package com.weldemex.otolibs.activity.mechanism.remark;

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

public class MechanismViewRemarkActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String HTTP_HEADER = "http:";
    private ImageView studentHomework;

    private TextView textComment;

    private ImageView playControl;

    private TextView voiceCommentTitle;

    private LinearLayout voiceCommentLayout;

    private TextView textCommentTitle;

    private TextView totalDuration;

    private SeekBar seekBar;

    private TextView currentDuration;

    /**
     * Total audio length in milliseconds, read when the player reports it is prepared.
     */
    private int duration;

    private String audioUrl;

    /**
     * Reset for each loaded remark and released and set to null in onDestroy, so the null checks
     * in the handlers guard against use after destruction.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Stays false from reset until the prepared callback runs, and play and seek requests are
     * ignored while it is false, because start and seekTo are only valid on a prepared player.
     */
    private boolean prepared;

    /**
     * Kept so that each startTimer call cancels the previous subscription and only one progress
     * timer runs at a time.
     */
    private Disposable timer;

    /**
     * Position in milliseconds saved on pause, used by seekTo on the next play, and set back to 0
     * when playback completes.
     */
    private int currentPosition;

    private ImageView backgroundImage;

    @Override
    protected int getContentId() {
        // The same tablet check picks both the layout here and the image box sizes in initView and
        // initVM.
        boolean filterPad = ScreenUtil.isPad(this);
        if (filterPad) {
            return R.layout.activity_view_remark_pad;
        }
        return R.layout.activity_view_remark;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(R.string.viewTeacherRemark);
        findViewById(R.id.iv_back).setOnClickListener(this);
        studentHomework = findViewById(R.id.studentHomework);
        // Starting size of the homework image, centred in its parent; the observer in initVM
        // replaces it once the image orientation is known.
        int screenWidth = 0;
        int screenHeight = 0;
        if (ScreenUtil.isPad(this)) {
            screenWidth = ScreenUtil.dip2px(372);
            screenHeight = ScreenUtil.dip2px(486);
            RelativeLayout.LayoutParams layoutParamsInside = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParamsInside.addRule(RelativeLayout.CENTER_IN_PARENT);
            studentHomework.setLayoutParams(layoutParamsInside);
        } else {
            screenWidth = ScreenUtil.dip2px(210);
            screenHeight = ScreenUtil.dip2px(275);
            RelativeLayout.LayoutParams layoutParamsInside = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParamsInside.addRule(RelativeLayout.CENTER_IN_PARENT);
            studentHomework.setLayoutParams(layoutParamsInside);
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
        mediaPlayer = new MediaPlayer();
    }


    @Override
    public void initVM() {
        super.initVM();
        // Scoped to this activity, so the remark request is made again each time initVM runs.
        MechanismRemarkViewModel viewModel = ViewModelProviders.of(this).get(MechanismRemarkViewModel.class);
        //课程Id和作业Id
        String courseId = getIntent().getStringExtra("CourseId");
        String workId = getIntent().getStringExtra("WorkId");
        //获取作业批注建信息
        viewModel.getHomeworkRemarkInfo(workId);
        viewModel.homeworkRemarkResult.observe(this, (remarkBean) -> {
            // If any level of the response is missing, a toast is shown and the views keep the
            // sizes set in initView.
            if (remarkBean == null || remarkBean.getContent() == null || remarkBean.getContent().getContent() == null) {
                Toast.makeText(this, "数据异常..", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean overview = false;
            //图片的宽度
            int screenWidth = 0;
            //图片的高度
            int screenHeight = 0;
            //学生作业框的宽度
            int remarkWidth = 0;
            //学生作业框的高度
            int remarkHeight = 0;
            //判断图片的宽高
            int imgWide = remarkBean.getContent().getContent().getImgWide();
            int imgHigh = remarkBean.getContent().getContent().getImgHigh();
            // Equal sides count as landscape. For example, 600 wide and 800 high is portrait,
            // which on a tablet gives a 216x330 dp image inside a 372x486 dp frame.
            overview = imgHigh > imgWide;
            //图片是否为竖图
            if (overview) {
                if (ScreenUtil.isPad(this)) {
                    screenWidth = 216;
                    screenHeight = 330;
                    remarkWidth = 372;
                    remarkHeight = 486;
                } else {
                    screenWidth = 134;
                    screenHeight = 196;
                    remarkWidth = 166;
                    remarkHeight = 220;
                }
            } else {
                if (ScreenUtil.isPad(this)) {
                    screenWidth = 300;
                    screenHeight = 196;
                    remarkWidth = 486;
                    remarkHeight = 372;
                } else {
                    screenWidth = 166;
                    screenHeight = 120;
                    remarkWidth = 220;
                    remarkHeight = 166;
                }
            }
            //最后适配宽高
            screenWidth = ScreenUtil.dip2px(screenWidth);
            screenHeight = ScreenUtil.dip2px(screenHeight);
            remarkWidth = ScreenUtil.dip2px(remarkWidth);
            remarkHeight = ScreenUtil.dip2px(remarkHeight);
            RelativeLayout.LayoutParams layoutParamsInside = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParamsInside.addRule(RelativeLayout.CENTER_IN_PARENT);
            studentHomework.setLayoutParams(layoutParamsInside);
            RelativeLayout.LayoutParams layoutParamsInside2 = new RelativeLayout.LayoutParams(remarkWidth, remarkHeight);
            layoutParamsInside2.addRule(RelativeLayout.CENTER_IN_PARENT);
            backgroundImage.setLayoutParams(layoutParamsInside2);

            String stuWorkUrlOriginal = remarkBean.getContent().getContent().getStuWorkUrlOriginal();
            String stuWorkUrlShow = remarkBean.getContent().getContent().getStuWorkUrlShow();
            String pictureFrameUrl = remarkBean.getContent().getContent().getPictureFrameUrl();
            if (pictureFrameUrl != null && !pictureFrameUrl.startsWith("https:") && !pictureFrameUrl.contains(HTTP_HEADER)) {
                pictureFrameUrl = HTTP_HEADER + pictureFrameUrl;
            }
            Glide.with(this)
                    .load(pictureFrameUrl).into(backgroundImage);
            //学生作业
            if (!TextUtils.isEmpty(stuWorkUrlShow)) {
                Glide.with(this)
                        .load(stuWorkUrlShow).into(studentHomework);
            } else {
                if (!TextUtils.isEmpty(stuWorkUrlOriginal)) {
                    Glide.with(this)
                            .load(stuWorkUrlOriginal).into(studentHomework);
                }
            }
            //评价的文字批注
            String evaluateText = remarkBean.getContent().getContent().getEvaluateStr();
            if (TextUtils.isEmpty(evaluateText)) {
                textComment.setVisibility(View.GONE);
                textCommentTitle.setVisibility(View.GONE);
            } else {
                textComment.setText(evaluateText);
                textCommentTitle.setVisibility(View.VISIBLE);
                textComment.setVisibility(View.VISIBLE);
            }
            //评价的语音批注
            audioUrl = remarkBean.getContent().getContent().getEvaluateMp3();
            if (TextUtils.isEmpty(audioUrl)) {
                //隐藏组件 Mp3的组件
                voiceCommentTitle.setVisibility(View.GONE);
                voiceCommentLayout.setVisibility(View.GONE);
            } else {
                voiceCommentTitle.setVisibility(View.VISIBLE);
                voiceCommentLayout.setVisibility(View.VISIBLE);
                try {
                    // The flag is cleared before reset, so a tap during the new asynchronous
                    // preparation cannot start the player.
                    prepared = false;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioUrl);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    voiceCommentTitle.setVisibility(View.GONE);
                    voiceCommentLayout.setVisibility(View.GONE);
                }
                String ringDuring = getRingDuring(audioUrl);
                mediaPlayer.setOnPreparedListener(mp -> {
                    prepared = true;
                    // The label shows whole seconds after "00:". For example, 7500 ms gives
                    // "00:07" and 23000 ms gives "00:23".
                    duration = mediaPlayer.getDuration();
                    StringBuilder builder = new StringBuilder();
                    if (duration / 1000 < 10) {
                        builder.append("00:0").append(duration / 1000);
                    } else {
                        builder.append("00:").append(duration / 1000);
                    }
                    // The bar runs in whole seconds with a floor of 1, so a clip of 800 ms, which
                    // gives 0 seconds, still gets a maximum of 1.
                    seekBar.setMax(Math.max(1, duration / 1000));
                    totalDuration.setText(builder.toString());
                    startTimer();
                });
                mediaPlayer.setOnCompletionListener(mp -> {
                    // When playback ends, the player rewinds to the start, the bar and play icon
                    // reset, and stopTimer sets the label back to "00:00".
                    if (mp != null) {
                        currentPosition = 0;
                        mediaPlayer.seekTo(currentPosition);
                        seekBar.setProgress(0);
                        playControl.setImageResource(R.drawable.voice_play);
                        stopTimer();
                    }
                });
            }
        });
    }

    /**
     * Reads the duration metadata of a media URL, a millisecond string, while sending a User-Agent
     * request header. It returns null if the URI is null or if any step throws, because every
     * exception is caught and printed.
     */
    public static String getRingDuring(String myUri) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (myUri != null) {
                HashMap<String, String> headers = null;
                headers = new HashMap<String, String>(1);
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(myUri, headers);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released in every case, including after a failed setDataSource.
            try {
                mmr.release();
            } catch (Exception ex) {
                // release() declares IOException on SDK 29 and later; nothing is left to free then
            }
        }
        return duration;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving the position lets the next play tap resume where the activity was left.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playControl.setImageResource(R.drawable.voice_play);
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Pausing before finish stops the audio when the screen closes.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playControl.setImageResource(R.drawable.voice_play);
                mediaPlayer.pause();
            }
            finish();
        } else if (v.getId() == R.id.playControl) {
            // The same button pauses when audio is playing and otherwise starts it, but only once
            // preparation has finished.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playControl.setImageResource(R.drawable.voice_play);
                if (TextUtils.isEmpty(audioUrl)) {
                    showToast("录音异常，暂时无法播放..");
                    return;
                }
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            } else if (prepared) {
                if (mediaPlayer != null) {
                    // A seek is made only when a position was saved; after completion or on first
                    // play the player starts from its current position.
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


    public void startTimer() {
        // Cancelling the previous subscription keeps repeated play taps from stacking timers.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Each tick is moved to the main thread by observeOn, so it can update views. The first
        // tick comes one second after the call.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timer = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Progress is set in whole seconds, so 12400 ms becomes 12. Setting it
                        // calls onProgressChanged, which writes the label.
                        seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is disposed before the player is released, so no later tick reads the position
        // of a released player.
        if (timer != null) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label pads one-digit seconds with a zero, so progress 7 shows "00:07" and 42 shows
        // "00:42".
        if (seekBar.getProgress() <= 9) {
            currentDuration.setText(String.format("00:0%d", progress));
        } else {
            currentDuration.setText(String.format("00:%d", progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dropping the thumb seeks to its second and starts playback. For example, 12 seeks to
        // 12000 ms, and this happens even if the audio was paused.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            mediaPlayer.start();
            playControl.setImageResource(R.drawable.voice_pause);
            startTimer();
        }
    }

    private void stopTimer() {
        // The label is reset before the timer is cancelled, so the bar and label both read zero
        // after completion.
        currentDuration.setText("00:00");
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }
}
