/*
 * Runs a screen where a teacher writes a text remark on a student's work, can dictate or record a
 * voice note with the iFlytek recognizer, and submits both. A press-and-hold layout drives
 * recording through the start, stop and cancel callbacks, which share the file path and duration
 * fields with the playback and countdown code. The work's own audio plays through one MediaPlayer
 * and the local recording through another; each path stops the other first. Submitting goes
 * through the view model: an optional upload comes first, then the remark, and its result decides
 * whether a report page opens before the screen finishes.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.widgets.AudioView;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.widget.RecordRelativeLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click, recognizer, record-gesture and text listener, so all UI and speech
 * events come back to this instance.
 */
public class SubmitRemarkActivity extends BaseActivity implements View.OnClickListener,
        InitListener, RecognizerDialogListener, RecognizerListener, RecordRelativeLayout.RecordStatueChangeListener, TextWatcher {

    String pictureFrameUrl;
    String frameUrl;
    String studentWorkUrl;
    String markWorkUrl;
    /**
     * True selects the portrait thumbnail sizes in initView and false the landscape ones; read
     * from the "VerType" extra.
     */
    boolean verType;
    // 讯飞语音识别
    private SpeechRecognizer mIat;

    private ImageView containAudio;
    private RecordRelativeLayout audioLayout;
    private RelativeLayout cancelRecord;
    private RelativeLayout recordLayout;
    private AudioView audioView;
    private TextView recordTime;
    private TextView playRecord;
    private TextView audio;
    private TextView textFunction;

    Disposable disposable;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerLocal;
    /**
     * Stays true until the first stopRecord; while true, a cancelled recording leaves the playback
     * row hidden because there is nothing to play.
     */
    private boolean firstRecord = true;
    /**
     * Length in seconds of the current recording, updated on each timer tick and shown in the play
     * labels.
     */
    private int duration;
    /**
     * Path of the recording to upload and play; startRecord replaces it and cancelRecord restores
     * it from preFilePath.
     */
    private String filePath;
    /**
     * Path of the last recording that was stopped normally, kept so a cancelled take can fall back
     * to it.
     */
    private String preFilePath;
    /**
     * Duration captured when the recording timer subscribes, so cancelRecord can restore the
     * previous take's length.
     */
    private int lastDuration;
    private EditText editSubmit;
    /**
     * Views whose touches must not hide the soft keyboard; holds only the remark input.
     */
    private List<View> excludeView;
    private String workId;
    ObjectAnimator audioButtonAnimator;

    Disposable countDown;
    /**
     * Seconds remaining shown while the local recording plays; seeded from duration and
     * decremented on each tick.
     */
    int count;
    private RelativeLayout playRecordRoot;
    private ImageView playImage;
    private String workAudioUrl;
    private SubmitRemarkViewModel viewModel;
    /**
     * When false, a successful submit also opens the evaluation report page; when true the screen
     * just finishes.
     */
    private boolean evolutionStatue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int getContentId() {
        // Tablets get a separate layout, and initView applies tablet-specific thumbnail sizes to
        // match.
        if (ScreenUtil.isPad(this)) {
            return R.layout.activity_submit_remark_pad;
        } else {
            return R.layout.activity_submit_remark;
        }
    }

    @Override
    protected void initView() {
        // Must run first, because verType, frameUrl, the image URLs and workAudioUrl below are all
        // read from the fields it fills.
        getExtra();

        mediaPlayer = new MediaPlayer();
        mediaPlayerLocal = new MediaPlayer();
        TextView topTitle = findViewById(R.id.top_title);
        topTitle.setText(R.string.submitRemark);
        textFunction = findViewById(R.id.textFunction);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            evolutionStatue = bundle.getBoolean("EvaluationStatue", false);
        }

        evolutionStatue = getIntent().getBooleanExtra("EvaluationStatue", false);

        if (!evolutionStatue) {
            textFunction.setText(R.string.report);
        } else {
            textFunction.setText("完成");
        }

        containAudio = findViewById(R.id.containAudio);
        // The work-audio button is hidden but still takes layout space when no audio URL was
        // passed.
        containAudio.setVisibility(TextUtils.isEmpty(workAudioUrl) ? View.INVISIBLE : View.VISIBLE);
        containAudio.setOnClickListener(this);
        textFunction.setTextColor(getResources().getColor(R.color.text_999999));
        textFunction.setVisibility(View.VISIBLE);
        textFunction.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ImageView studentHome = findViewById(R.id.studentHomework);
        ImageView background = findViewById(R.id.backgroundImage);

        RelativeLayout.LayoutParams layoutParams;
        int width;
        int height;
        // Dimensions in dp: portrait is 216x330 on tablets and 134x196 on phones; landscape is
        // 300x196 and 166x120.
        if (verType) {
            if (ScreenUtil.isPad(this)) {
                width = ScreenUtil.dip2px(216);
                height = ScreenUtil.dip2px(330);
            } else {
                width = ScreenUtil.dip2px(134);
                height = ScreenUtil.dip2px(196);
            }

        } else {
            if (ScreenUtil.isPad(this)) {
                width = ScreenUtil.dip2px(300);
                height = ScreenUtil.dip2px(196);
            } else {
                width = ScreenUtil.dip2px(166);
                height = ScreenUtil.dip2px(120);
            }
        }
        layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        studentHome.setLayoutParams(layoutParams);
        // Without a frame, a single image shows the first non-empty of the picture frame, student
        // work and marked work URLs; with a frame, the frame fills the background and the student
        // work sits centred on top of it.
        if (TextUtils.isEmpty(frameUrl)) {
            String imageUrl;
            if (!TextUtils.isEmpty(pictureFrameUrl)) {
                imageUrl = pictureFrameUrl;
            } else if (!TextUtils.isEmpty(studentWorkUrl)) {
                imageUrl = studentWorkUrl;
            } else if (!TextUtils.isEmpty(markWorkUrl)) {
                imageUrl = markWorkUrl;
            } else {
                imageUrl = "";
            }
            Glide.with(this).load(imageUrl).into(studentHome);
        } else {

            Glide.with(this).load(frameUrl).into(background);
            Glide.with(this).load(studentWorkUrl).into(studentHome);
        }
        editSubmit = findViewById(R.id.editSubmit);
        editSubmit.addTextChangedListener(this);
        audioLayout = findViewById(R.id.audioLayout);
        audioLayout.addRecordStatueChangeListener(this);
        cancelRecord = findViewById(R.id.cancelRecord);
        recordLayout = findViewById(R.id.recordLayout);
        audioView = findViewById(R.id.audioView);
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_HOLLOW_LUMP);
        recordTime = findViewById(R.id.recordTime);
        playRecord = findViewById(R.id.playRecord);
        playRecordRoot = findViewById(R.id.playRecordRoot);
        playRecordRoot.setOnClickListener(this);
        audio = findViewById(R.id.audio);
        playImage = findViewById(R.id.playImage);
        excludeView = new ArrayList<>();
        // Touches on the remark field itself must keep the keyboard open; see
        // hideInputWhenTouchOtherView.
        excludeView.add(editSubmit);

        initViewModel();

        checkPermission();
    }

    /**
     * Wires the three LiveData outputs of the view model; observing with this activity as owner
     * ties them to its lifecycle.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SubmitRemarkViewModel.class);
        // Fires after the upload started from onClick; only the first returned URL is sent with
        // the remark, and an empty or null list aborts with a toast.
        viewModel.mFileUrls.observe(this, obs -> {
            // Reads the work id and content again at this point, so edits made while the upload
            // ran are included.
            String studentWorkId = getIntent().getStringExtra("StudentWorkId");
            String content = editSubmit.getText().toString().trim();
            if (obs == null || obs.isEmpty()) {
                Toast.makeText(this, "上传失败，请重试..", Toast.LENGTH_SHORT).show();
                return;
            }
            String fileUrl = obs.get(0);
            viewModel.submitRemark(studentWorkId, content, fileUrl);

        });

        // EORROR and EXCEPTION both just toast the message; other codes are ignored.
        viewModel.mCode.observe(this, coder -> {
            if (coder == null) {
                return;
            }
            switch (coder.code) {
                case BaseViewModel.EORROR:
                    Toast.makeText(this, coder.msg, Toast.LENGTH_SHORT).show();
                    break;
                case BaseViewModel.EXCEPTION:
                    Toast.makeText(this, coder.msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        });
        viewModel.submitResult.observe(this, bean -> {
            if (bean == null) {
                Toast.makeText(this, "上传失败，请重试..", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the state "Success" counts as success; any other state toasts a failure and
            // keeps the screen open so the user can retry.
            if (TextUtils.equals("Success", bean.getContent().getState())) {
                Toast.makeText(this, "提交评价成功!", Toast.LENGTH_SHORT).show();
                if (!evolutionStatue) {
                    String courseId = getIntent().getStringExtra("CourseId");
                    // The report URL is built from the app's user token and the CourseId extra,
                    // and finishing afterwards returns RESULT_OK to the caller.
                    WebActivity.startWebActivity(this,
                            OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), courseId),
                            "生成测评报告", isLogin());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                Toast.makeText(this, "提交失败...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getExtra() {
        pictureFrameUrl = getIntent().getStringExtra("PictureFrameUrl");
        studentWorkUrl = getIntent().getStringExtra("StudentWorkUrl");
        markWorkUrl = getIntent().getStringExtra("MarkWorkUrl");
        frameUrl = getIntent().getStringExtra("FrameUrl");
        verType = getIntent().getBooleanExtra("VerType", false);
        workId = getIntent().getStringExtra("WorkVideoId");
        workAudioUrl = getIntent().getStringExtra("WorkAudioUrl");
    }

    @Override
    public void onClick(View v) {
        // Handles back, submit, playing the local recording and toggling the work audio.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.textFunction) {
            String studentWorkId = getIntent().getStringExtra("StudentWorkId");
            String content = editSubmit.getText().toString().trim();
            // Enforces a minimum of 20 characters after trimming; afterTextChanged greys the
            // submit text under the same limit but counts untrimmed text.
            if (content.length() < 20) {
                showToast("评论必须在20字以上");
                return;
            }
            List<OssImgBean> list = new ArrayList<>();
            // With a recording, only the upload starts here and the remark is sent later by the
            // mFileUrls observer; without one, the remark goes out at once with an empty file URL.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                OssImgBean bean = new OssImgBean(file.getName(), filePath);
                list.add(bean);
                viewModel.getAliOssToken(list);
            } else {
                viewModel.submitRemark(studentWorkId, content, "");
            }

        } else if (v.getId() == R.id.playRecordRoot) {
            startPlayingLocal(filePath);
        } else if (v.getId() == R.id.containAudio) {
            //播放音频
            containAudio.setClickable(false);
            if (!TextUtils.isEmpty(workAudioUrl)) {
                if (mediaPlayerLocal.isPlaying()) {
                    mediaPlayerLocal.pause();
                    stopCountDown();
                }
                // Acts as a toggle: a tap while playing pauses. The next tap goes through
                // playAudioByUrl, which resets the player, so playback starts again from the
                // beginning.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (audioButtonAnimator != null) {
                        audioButtonAnimator.pause();
                    }
                    containAudio.setClickable(true);
                } else {
                    playAudioByUrl(workAudioUrl);
                    startAnimator();
                }
            } else {
                Toast.makeText(this, "好像哪里出了问题...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The rotation animator is built once, turning the audio button 0 to 360 degrees every 2000 ms
     * with no repeat limit; start() restarts it from 0.
     */
    private void startAnimator() {
        if (audioButtonAnimator == null) {
            audioButtonAnimator = ObjectAnimator.ofFloat(containAudio, "rotation", 0f, 360f);
            audioButtonAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            audioButtonAnimator.setDuration(2000);
        }
        audioButtonAnimator.start();
    }

    /**
     * Stops the local recording and its countdown first, so only one player is audible, and resets
     * the recording label and icon.
     */
    private void playAudioByUrl(String workAudioUrl) {
        if (mediaPlayerLocal.isPlaying()) {
            mediaPlayerLocal.stop();
        }
        stopCountDown();
        playRecord.setText("点击播放" + duration + "''");
        playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
        try {
            // reset() returns the player to idle so a new data source can be set even after an
            // earlier playback or pause.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(workAudioUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                containAudio.setClickable(true);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (audioButtonAnimator != null) {
                    audioButtonAnimator.pause();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (audioButtonAnimator != null) {
                    audioButtonAnimator.pause();
                }
                showToast("播放失败...");
                containAudio.setClickable(true);
                // Returning true marks the error as handled.
                return true;
            });
        } catch (IOException e) {
            showToast("播放失败...");
            containAudio.setClickable(true);
        }
    }

    /**
     * Plays the saved recording, pausing the work audio and cancelling its animator first. A
     * missing file, for example after a cancelled first take, only shows a toast.
     */
    private void startPlayingLocal(String path) {
        containAudio.setClickable(true);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (audioButtonAnimator != null) {
                audioButtonAnimator.pause();
                audioButtonAnimator.cancel();
            }
        }
        File file = new File(path);
        if (!file.exists()) {
            showToast("文件不存在...");
            return;
        }
        try {
            mediaPlayerLocal.reset();
            mediaPlayerLocal.setDataSource(path);
            mediaPlayerLocal.prepareAsync();
            mediaPlayerLocal.setOnPreparedListener(mp -> mediaPlayerLocal.start());
            mediaPlayerLocal.setOnCompletionListener(mp -> {
                stopCountDown();
                playRecord.setText("点击播放" + duration + "''");
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
            });
            // The label and countdown start right after prepareAsync, before playback actually
            // begins; the completion listener stops the countdown and restores the label.
            playRecord.setText("正在播放" + duration + "''");
            startCountDown();
        } catch (IOException e) {
            showToast("播放失败...");
        }
    }

    private void stopCountDown() {
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
    }

    /**
     * Ticks once a second on the main thread, counting down from the recording length. For
     * duration 4 the label shows 3, 2, 1, 0 on the first four ticks, while the icon cycles
     * play_record2, play_record1, play_record3 by tick index mod 3.
     */
    private void startCountDown() {
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here lets stopCountDown end this run; any older
                        // run was disposed just above.
                        countDown = d;
                        count = duration;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        count--;
                        playRecord.setText("正在播放" + count + "''");
                        if (aLong % 3 == 0) {
                            playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record2));
                        } else if (aLong % 3 == 1) {
                            playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record1));
                        } else if (aLong % 3 == 2) {
                            playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
                        }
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
    public void onInit(int i) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        // When the recognizer reports the end of speech, the recording is finished the same way as
        // releasing the record button.
        stopRecord();
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Each result is appended to the trimmed current text; with result_type "plain" the result
        // string is plain text.
        String editContent = editSubmit.getText().toString().trim();
        editSubmit.setText(String.format("%s%s", editContent, recognizerResult.getResultString()));
    }

    @Override
    public void onError(SpeechError speechError) {
        showToast("识别失败...");
        stopRecord();
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        // Feeds the raw volume bytes to the waveform view while listening.
        audioView.setWaveData(bytes);
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    /**
     * Requests storage and microphone permissions together; requestEach emits one result per
     * permission.
     */
    private void checkPermission() {
        new RxPermissions(this).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe(new io.reactivex.Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Each result overwrites the layout's intercept flag, so whichever
                        // permission result is handled last decides whether the record layout
                        // intercepts touches.
                        if (!permission.granted) {
                            switch (permission.name) {
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    showToast("没有存储权限");
                                    audioLayout.setInterceptTouchEvent(false);
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    showToast("没有麦克风权限");
                                    audioLayout.setInterceptTouchEvent(false);
                                    break;
                            }
                        } else {
                            audioLayout.setInterceptTouchEvent(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 讯飞相关接口
     */
    private void init() {
        // Creates the recognizer with this activity as its init listener and sets cloud dictation
        // for Mandarin with plain-text results.
        mIat = SpeechRecognizer.createRecognizer(this, this);
        mIat.setParameter("cloud_grammar", null);

        mIat.setParameter("subject", null);
        mIat.setParameter("result_type", "plain");

        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "10000");
        mIat.setParameter("vad_eos", "10000");
        mIat.setParameter("asr_ptt", "1");
        mIat.setParameter("audio_format", "wav");
    }

    /**
     * Called when the record gesture begins. It stops both players, pauses the button animation,
     * points the recognizer's saved-audio path at a new timestamped file, starts listening if not
     * already listening, and starts the recording timer.
     */
    @Override
    public void startRecord() {
        Log.e("test", "startRecord");
        if (mediaPlayerLocal.isPlaying()) {
            mediaPlayerLocal.stop();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (audioButtonAnimator != null) {
            audioButtonAnimator.pause();
        }
        // The file sits under the external storage root in msw/record, named by the current
        // milliseconds so each take gets a new file.
        filePath = Environment.getExternalStorageDirectory() + "/msw/record/"
                + System.currentTimeMillis() + ".mp3";
        mIat.setParameter("asr_audio_path", filePath);
        audio.setText(R.string.upToEnd);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record_pressed));
        audioLayout.setInterceptTouchEvent(true);
        recordLayout.setVisibility(View.VISIBLE);
        playRecordRoot.setVisibility(View.GONE);
        //聆听
        if (null != mIat) {
            if (!mIat.isListening()) {
                mIat.startListening(this);
            }
        }

        startTimer();
    }

    /**
     * Shows 0'' at once, then each tick writes the elapsed seconds into both the label and
     * duration. After three ticks duration is 3 and the label reads 3''.
     */
    public void startTimer() {
        recordTime.setText(String.format("%d''", 0));
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Saved before the first tick overwrites duration, so a cancel can restore
                        // the previous recording's length.
                        lastDuration = duration;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        recordTime.setText(String.format("%d''", aLong + 1));
                        duration = (int) (aLong + 1);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isCanRecord() {
        final boolean[] isCan = {false};
        if (isCan[0]) {
            return true;
        }
        // Asks for the microphone and storage permissions; a partial grant only toasts, and a
        // permanent denial also opens the app's permission settings page.
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {//申请多个权限
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            Toast.makeText(getBaseContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isCan[0] = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean neverAskAgain) {
                        if (neverAskAgain) {
                            Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                            return;
                        }
                    }
                });
        return isCan[0];
    }

    @Override
    public void cancelRecordTip() {
        cancelRecord.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void continueRecordTip() {
        recordLayout.setVisibility(View.VISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
    }

    /**
     * Discards the current take: it restores the previous path and duration saved by stopRecord
     * and startTimer, cancels recognition and stops the timer. Example: a 5'' take exists and a
     * new one reaches 3'' before being cancelled, so duration returns to 5 and filePath to the 5''
     * file.
     */
    @Override
    public void cancelRecord() {
        filePath = preFilePath;
        duration = lastDuration;
        audio.setText(R.string.audioTip);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record));
        recordLayout.setVisibility(View.INVISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
        // Uses the recognizer's shared instance to cancel listening.
        if (SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().cancel();
        }
        if (!firstRecord) {
            playRecordRoot.setVisibility(View.VISIBLE);
        }
        stopTimer();
    }

    @Override
    public void stopRecord() {
        // Marks this take as the one a later cancel falls back to, and shows the playback row with
        // the final length.
        preFilePath = filePath;
        firstRecord = false;
        audio.setText(R.string.restartRecord);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record));
        playRecordRoot.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
        // Also reached from onEndOfSpeech and onError, so the recognizer may already have stopped;
        // the isListening check skips stopping it again.
        if (SpeechRecognizer.getRecognizer() != null && SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().stopListening();
        }
        stopTimer();
        playRecord.setText("点击播放" + duration + "''");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Greys the submit text under 20 characters and darkens it from 20 on.
        if (s.length() < 20) {
            textFunction.setTextColor(getResources().getColor(R.color.text_999999));
        } else {
            textFunction.setTextColor(getResources().getColor(R.color.text_333333));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
        if (audioButtonAnimator != null) {
            audioButtonAnimator.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and both timers whenever the screen leaves the foreground; onStop also
        // pauses the button animation.
        releaseMediaPlayer();
    }

    /**
     * Stops the players without releasing them, so they can be reused after the screen resumes.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayerLocal != null && mediaPlayerLocal.isPlaying()) {
            mediaPlayerLocal.stop();
        }
        stopTimer();
        stopCountDown();
        // Resets the recording label and icon to the idle "play" state with the current duration.
        playRecord.setText("点击播放" + duration + "''");
        playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioButtonAnimator != null) {
            audioButtonAnimator.cancel();
            audioButtonAnimator = null;
        }
        // Runs before release(), because isPlaying on a released MediaPlayer throws
        // IllegalStateException.
        releaseMediaPlayer();
        mediaPlayer.release();
        mediaPlayerLocal.release();
        // Cancels any recognition in progress before destroying the recognizer.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks for hiding the keyboard before normal dispatch; the event is always passed on to
        // the default dispatch.
        hideInputWhenTouchOtherView(this, ev, excludeView);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only on ACTION_DOWN: a touch inside any excluded view returns early. Otherwise the
     * keyboard is hidden when the focused view is an EditText and the touch lies outside it.
     */
    public void hideInputWhenTouchOtherView(Activity act, MotionEvent ev, List<View> excludeView) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (excludeView != null && !excludeView.isEmpty()) {
                for (int i = 0; i < excludeView.size(); i++) {
                    if (isTouchView(excludeView.get(i), ev)) {
                        return;
                    }
                }
            }
            View view = act.getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 判断触点是否落在指定view范围内
     *
     * @param v  view
     * @param ev 触摸事件
     * @return 触点在view范围内返回true，否则返回false
     */
    public boolean isTouchView(View v, MotionEvent ev) {
        if (v != null && ev != null) {
            int[] l = new int[]{0, 0};
            // Compares the view's window position with the event's raw screen coordinates. The
            // bounds are strict, so a touch on the edge counts as outside. Example: a 50x40 view
            // at (100, 200) matches only when x is between 100 and 150 and y is between 200 and
            // 240, exclusive.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return ev.getRawX() > (float) left && ev.getRawX() < (float) right && ev.getRawY() > (float) top && ev.getRawY() < (float) bottom;
        } else {
            return false;
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only EditText focus triggers hiding; any other focused view, or none, returns false.
        if (v instanceof EditText) {
            return !isTouchView(v, ev);
        }
        return false;
    }
}
