/*
 * Lets a reviewer write a text remark on a student work, optionally dictate it by voice while the
 * audio is recorded, and submit it. Recording gestures on the record layout call startRecord,
 * stopRecord or cancelRecord. startRecord points the speech recognizer at a fresh file, appends
 * recognized text to the input box, and runs a one-second RxJava timer that writes the length into
 * duration. Submitting needs at least 20 trimmed characters. With a recording, the view model
 * uploads the file first and its URL observer then submits the remark; without one, the remark is
 * submitted with an empty audio URL. filePath, preFilePath, duration and lastDuration are shared
 * by the record, cancel and playback paths, so a cancelled take restores the previous one.
 */
package com.weldemex.otolibs.activity.mechanism.remark;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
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
 * The activity is its own listener for clicks, recognizer init, dictation results, recording
 * gestures and text edits, so each interface method below is called back by a different source;
 * several of them are left empty because only part of each interface is used.
 */
public class MechanismSubmitRemarkActivity extends BaseActivity implements View.OnClickListener, InitListener, RecognizerDialogListener, RecognizerListener, RecordRelativeLayout.RecordStatueChangeListener, TextWatcher {

    private RecordRelativeLayout audioLayout;
    private MediaPlayer mediaPlayer;
    private TextView textFunction,recordTime,playRecord,audio;
    private RelativeLayout cancelRecord,recordLayout,playRecordRoot;
    private AudioView audioView;
    private EditText editSubmit;
    private SpeechRecognizer mIat;
    /**
     * Duration of the previous take, captured when a new recording timer subscribes, so
     * cancelRecord can put duration back.
     */
    private int lastDuration;
    /**
     * disposable holds the recording timer and countDown holds the playback countdown; each is
     * disposed before a new interval starts, so only one of each kind ticks at a time.
     */
    Disposable disposable,countDown;
    //文件路径
    private String filePath,preFilePath;
    //是否还没有完成过录音
    private boolean firstRecord = true;
    //录音时长
    private int duration;
    /**
     * Seconds left shown during playback; it starts at duration and drops by one per tick.
     */
    int count;
    /**
     * Flags read from the launch extras: evolutionStatue picks the button label and whether a
     * report page opens after a successful submit, and mechanismStatue hides the audio section.
     */
    private boolean evolutionStatue,mechanismStatue;
    /**
     * Views where a touch must not hide the soft keyboard; only the input box is added.
     */
    private List<View> excludeView;
    private ImageView playImage;
    private MechanismRemarkViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //应用appid
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // Configures the recognizer once the speech utility has been created on the line above.
        init();
    }

    @Override
    protected int getContentId() {
        // Pads get their own layout, so every id looked up in initView must exist in both layouts.
        return ScreenUtil.isPad(this)?R.layout.activity_submit_remark_pad:R.layout.activity_submit_remark;
    }

    @Override
    protected void initView() {
        mediaPlayer = new MediaPlayer();
        ((TextView) findViewById(R.id.top_title)).setText(R.string.submitRemark);
        textFunction = findViewById(R.id.textFunction);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            evolutionStatue = bundle.getBoolean("EvaluationStatue",false);
            mechanismStatue = bundle.getBoolean("MechanismStatue",false);
        }
        // When MechanismStatue is true the audio section is hidden, so recording cannot be started
        // from this screen.
        findViewById(R.id.containAudio).setVisibility(mechanismStatue?View.GONE:View.VISIBLE);
        // Read again straight from the intent with a false default; this is the value the rest of
        // the class uses.
        evolutionStatue = getIntent().getBooleanExtra("EvaluationStatue",false);
        // false shows the report label and true shows the finish label; either way the button
        // starts grey until the text reaches 20 characters.
        if (!evolutionStatue) {
            textFunction.setText(R.string.report);
        }else {
            textFunction.setText("完成");
        }
        textFunction.setTextColor(getResources().getColor(R.color.text_999999));
        textFunction.setVisibility(View.VISIBLE);
        textFunction.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        //学生作品
        ImageView studentHomework = findViewById(R.id.studentHomework);
        //背景框
        ImageView backgroundImage = findViewById(R.id.backgroundImage);
        String pictureFrameUrlPath = getIntent().getStringExtra("PictureFrameUrl");
        String workUrlPath = getIntent().getStringExtra("WorkUrlOriginal");
        String frameUrl = getIntent().getStringExtra("FrameUrl");
        //区分横屏还是竖屏 true为竖屏 false为横屏
        boolean verType = getIntent().getBooleanExtra("VerType", false);

        // Image size depends on the orientation flag and the device: portrait is 216x330 dp on a
        // pad and 134x196 dp on a phone, landscape is 300x196 dp on a pad and 166x120 dp on a
        // phone.
        RelativeLayout.LayoutParams lp;
        if (verType){
          if (ScreenUtil.isPad(this)){
              lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(216), ScreenUtil.dip2px(330));

          }else {
              lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(134), ScreenUtil.dip2px(196));

          }
        }else {
            if (ScreenUtil.isPad(this)){
                lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(300), ScreenUtil.dip2px(196));
            }else {
                //设置控件宽高
                lp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(166), ScreenUtil.dip2px(120));

            }
        }
        //图片相对本页面居中
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //给imageview设置相对属性
        studentHomework.setLayoutParams(lp);

        // The work image comes from the WorkUrlOriginal extra and the background from the FrameUrl
        // extra.
        Glide.with(this).load(workUrlPath).into(studentHomework);
        Glide.with(this).load(frameUrl).into(backgroundImage);
        //editSubmit---输入框控件
        editSubmit = findViewById(R.id.editSubmit);
        editSubmit.addTextChangedListener(this);
        //audioLayout---录音界面
        audioLayout = findViewById(R.id.audioLayout);
        // The layout reports press, slide-to-cancel and release gestures back through the
        // RecordStatueChangeListener methods further down.
        audioLayout.addRecordStatueChangeListener(this);
        //cancelRecord---取消录制提示
        cancelRecord = findViewById(R.id.cancelRecord);
        //recordLayout---录音波浪布局
        recordLayout = findViewById(R.id.recordLayout);
        //audioView---音频view
        audioView = findViewById(R.id.audioView);
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_HOLLOW_LUMP);
        //recordTime---录制时间
        recordTime = findViewById(R.id.recordTime);
        //playRecord---播放录音
        playRecord = findViewById(R.id.playRecord);
        //点击播放录音按钮才有监听（录音结束后才会显示此按钮）
        playRecordRoot = findViewById(R.id.playRecordRoot);
        // Only this container takes clicks for playback; it becomes visible once a take has been
        // kept.
        playRecordRoot.setOnClickListener(this);
        //音频控件
        audio = findViewById(R.id.audio);
        //播放界面的音频信号
        playImage = findViewById(R.id.playImage);


        excludeView = new ArrayList<>();
        excludeView.add(editSubmit);
        initViewModel();
        // Requests storage and microphone access at start; the result decides whether audioLayout
        // intercepts touches.
        checkPermission();
    }


    private void initViewModel() {
        // The view model is scoped to this activity, and its three LiveData streams drive the
        // upload-then-submit flow.
        viewModel = ViewModelProviders.of(this).get(MechanismRemarkViewModel.class);
        // Fires after the audio upload. The first URL becomes the remark's audio URL; a null or
        // empty list shows a retry toast and nothing is submitted.
        viewModel.mFileUrls.observe(this, results -> {
            String studentWorkId = getIntent().getStringExtra("StudentWorkId");
            // The content is re-read when the upload finishes, so any edits made during the upload
            // are included.
            String content = editSubmit.getText().toString().trim();
            if (results == null || results.isEmpty())  {
                Toast.makeText(this, "上传失败，请重试..", Toast.LENGTH_SHORT).show();
                return;
            }
            String videoUrl = results.get(0);
            viewModel.submitRemark(studentWorkId,content,videoUrl);
        });

        // Only error and exception codes are shown to the user; every other code is ignored here.
        viewModel.mCode.observe(this,coder -> {
            if (coder == null) return;
            int code1 = coder.code;
            if (code1 == BaseViewModel.EORROR || code1 == BaseViewModel.EXCEPTION) {
                Toast.makeText(this, coder.msg, Toast.LENGTH_SHORT).show();
            }
        });

        // A null result shows the failure toast. Otherwise a Success state closes the screen with
        // RESULT_OK, and when evolutionStatue is false the evaluation report web page is opened
        // first.
        viewModel.submitResult.observe(this, submitWorkViewPointResultBean -> {
            if (submitWorkViewPointResultBean == null){
                Toast.makeText(this, "上传失败，请重试..", Toast.LENGTH_SHORT).show();
                return;
            }
            // The state must equal Success exactly, case included; any other value shows the
            // submit-failed toast and keeps the screen open.
            if (TextUtils.equals("Success",submitWorkViewPointResultBean.getContent().getState())){
                Toast.makeText(this, "提交评价成功!", Toast.LENGTH_SHORT).show();
                if (!evolutionStatue){
                    String courseId = getIntent().getStringExtra("CourseId");
                    WebActivity.startWebActivity(this, OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(),courseId),"生成测评报告",isLogin());
                    setResult(RESULT_OK);
                    finish();
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }else {
                Toast.makeText(this, "提交失败...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }else if (v.getId() == R.id.textFunction) {//完成
            String studentWorkId = getIntent().getStringExtra("StudentWorkId");
            String content = editSubmit.getText().toString().trim();
            // The length is counted after trimming, so 19 letters followed by spaces is still
            // rejected.
            if (content.length() < 20) {
                showToast("评论必须在20字以上");
                return;
            }
            List<OssImgBean> images = new ArrayList<>();
            // With a recorded file, the upload goes first and the mFileUrls observer submits
            // afterwards; without one, the remark is sent right away with an empty audio URL.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                OssImgBean imgBean = new OssImgBean(file.getName(), filePath );
                images.add(imgBean);
                viewModel.getAliOssToken(images);
            } else {
                viewModel.submitRemark(studentWorkId,content,"");
            }

        }else if (v.getId() == R.id.playRecordRoot) {
            startPlaying(filePath);
        }
    }
    //开始播放
    private void startPlaying(String mFileName) {
        // If no file exists at the path, a toast is shown and playback is skipped.
        File file = new File(mFileName);
        if (!file.exists()) {
            showToast("文件不存在...");
            return;
        }
        try {
            // reset lets the single player be reused on every tap. prepare runs synchronously, so
            // a bad source ends up in the IOException branch.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mFileName);
            mediaPlayer.prepare();

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // 开始播放
            mediaPlayer.start();
            // When playback ends, the countdown stops and the label and icon go back to the idle
            // text with the full duration.
            mediaPlayer.setOnCompletionListener(mp -> {
                //播放完了
                stopCountDown();
                playRecord.setText("点击播放"+duration+"''" );
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
            });
            playRecord.setText("正在播放"+duration+"''" );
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
     * Ticks once a second on the main thread while audio plays. count starts at duration and falls
     * by one each tick, so a 5-second take shows 4, 3, 2, 1, 0.
     */
    private void startCountDown() {
        //先取消掉。防止计时器跑
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countDown = d;
                        // Reset on every subscription, so each playback counts down from the full
                        // recording length.
                        count = duration;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        count--;
                        playRecord.setText("正在播放"+count+"''" );
                        // Tick 0 shows play_record2, tick 1 shows play_record1, tick 2 shows
                        // play_record3, and the cycle then repeats.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The colour only hints at the 20-character minimum. This length is untrimmed, unlike the
        // check in onClick.
        if (s.length() < 20) {
            textFunction.setTextColor(getResources().getColor(R.color.text_999999));
        } else {
            textFunction.setTextColor(getResources().getColor(R.color.text_333333));
        }
    }

    @Override
    public void onInit(int code) {

    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Each delivered result is appended to the trimmed existing text, so dictation builds up
        // across results. setText also triggers afterTextChanged, which updates the button colour.
        String result = recognizerResult.getResultString();
        String preResult = editSubmit.getText().toString().trim();
        editSubmit.setText(String.format("%s%s",preResult,result));

    }

    @Override
    public void onError(SpeechError speechError) {
        // Any recognition error ends the take the same way a normal stop does, keeping its file
        // path as the current one.
        showToast("识别失败...");
        stopRecord();
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        // When the engine detects the end of speech, the take ends just as if the user had
        // released.
        stopRecord();
    }

    @SuppressLint("CheckResult")
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Permission permission) {
                // Each permission arrives on its own. A denial turns interception off and a grant
                // turns it on, so whichever permission is emitted last decides the final state.
                if (!permission.granted){
                    switch (permission.name) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            showToast("没有存储权限");
                            audioLayout.setInterceptTouchEvent(false);
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            showToast("没有麦克风权限");
                            audioLayout.setInterceptTouchEvent(false);
                            break;
                    }
                }else {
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

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // While recording, volume callbacks pass the raw audio bytes to the waveform view.
        audioView.setWaveData(data);
    }

    private void init() {
        // Passing this as the init listener routes onInit here, where the code is ignored.
        mIat = SpeechRecognizer.createRecognizer(this, this);
        // Grammar and subject are cleared, so free dictation is used, in Mandarin Chinese on the
        // cloud engine, with plain-text results.
        mIat.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        mIat.setParameter(SpeechConstant.SUBJECT, null);
        /**
         * 设置返回结果为纯文本
         */
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // Up to ten seconds of silence is allowed before speech begins and after it ends; the end
        // timeout leads to onEndOfSpeech and so to stopRecord.
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
        //是否开启标点符号
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

        //设置音频保存格式为wav
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
    }

    /**
     * Called when the record gesture begins. Each time, a new timestamped path is set as the
     * recognizer's audio output, while the previous take stays in preFilePath so a cancel can
     * restore it.
     */
    @Override
    public void startRecord() {
        //每次都new一个字符串。不然文件被覆盖
        filePath = Environment.getExternalStorageDirectory()+"/msw/record/" +System.currentTimeMillis() + ".mp3";
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, filePath);
        //audioLayout---录音界面
        audio.setText(R.string.upToEnd);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record_pressed));
        //阻止事件穿透。拦截touch事件。不向下传递
        audioLayout.setInterceptTouchEvent(true);
        recordLayout.setVisibility(View.VISIBLE);
        playRecordRoot.setVisibility(View.GONE);
        // Listening starts only when the recognizer is idle, but the timer restarts in every case.
        if (mIat != null && !mIat.isListening()) {
            mIat.startListening(this);
        }

        startTimer();
    }
    /**
     * Shows 0'' first; then, each second, aLong+1 is written to both the label and duration, so
     * after three ticks duration is 3. lastDuration is taken on subscribe, before duration
     * changes.
     */
    public void startTimer(){
        //设置初始值
        recordTime.setText(String.format("%d''",0));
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
                        lastDuration = duration;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        recordTime.setText(String.format("%d''", aLong+1));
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
        // Disposing stops the ticks, leaving duration at the last value written.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    /**
     * Shown while the finger is dragged into the cancel zone; continueRecordTip reverses it when
     * the finger moves back.
     */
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
     * Discards the current take. filePath and duration return to the values saved by the last
     * stopRecord and the last timer start, so a kept 6-second take survives a cancelled 2-second
     * one. The play control comes back only if an earlier take exists.
     */
    @Override
    public void cancelRecord() {
        //重置状态
        filePath = preFilePath;
        duration = lastDuration;

        audio.setText(R.string.audioTip);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record));
        recordLayout.setVisibility(View.INVISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
        // Both the shared recognizer and mIat are cancelled, so the dropped take delivers no
        // further result.
        if (SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().cancel();
        }
        if (!firstRecord) {
            playRecordRoot.setVisibility(View.VISIBLE);
        }
        mIat.cancel();
        stopTimer();
    }

    @Override
    public boolean isCanRecord() {
        //true为有这个权限
        final boolean[] isCan = {false};

        if (isCan[0]) {
            return true;
        }
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant shows a toast and leaves the flag false.
                        if (!all) {
                            Toast.makeText(getBaseContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isCan[0] = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial opens the system permission settings for this app.
                        if (never) {
                            Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                        }
                    }
                });
        return isCan[0];
    }

    /**
     * Keeps the take. Its path becomes preFilePath for later cancels, and firstRecord is cleared
     * so the play control stays available from now on.
     */
    @Override
    public void stopRecord() {
        //给filePath加一个缓存。用于重置录音文件路径
        preFilePath = filePath;
        firstRecord = false;
        audio.setText(R.string.restartRecord);
        audio.setBackground(getResources().getDrawable(R.drawable.shape_start_record));
        playRecordRoot.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
        //停止听写
        if (SpeechRecognizer.getRecognizer()!= null && SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().stopListening();
        } else {
            mIat.cancel();
        }
        stopTimer();
        // duration holds the last tick written by the timer, so the label shows the take's length
        // in seconds.
        playRecord.setText("点击播放"+duration+"''" );
    }

    @Override
    protected void onStop() {
        super.onStop();
        //防止在点击播放之后。再按返回键回到前一个页面会继续播放录音。以及倒计时会继续显示
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Both timers are disposed so no tick updates the views while the screen is hidden, and
        // the label and icon are reset to the idle state.
        stopTimer();
        stopCountDown();
        playRecord.setText("点击播放"+duration+"''" );
        playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_record3));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and set to null, so later null checks skip it; the recognizer is
        // cancelled before it is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch runs the keyboard check first and is then dispatched as usual, so hiding the
        // keyboard never consumes the event.
        hideInputWhenTouchOtherView(this, ev, excludeView);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only on ACTION_DOWN. A touch inside an excluded view is ignored; otherwise the keyboard
     * is hidden when the focused view is an EditText and the touch lies outside it.
     */
    public void hideInputWhenTouchOtherView(Activity act, MotionEvent ev, List<View> excludeViews) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击在排除的View内时不处理
            if (excludeViews != null && !excludeViews.isEmpty()) {
                for (int i = 0; i < excludeViews.size(); i++) {
                    if (isTouchView(excludeViews.get(i), ev)) {
                        return;
                    }
                }
            }
            // 获得当前得到焦点的View
            View v = act.getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        }
    }

    /**
     * Compares raw touch coordinates with the view's window location using strict bounds, so a
     * touch on the edge counts as outside. For example, a 50x40 view at (100, 200) matches only x
     * strictly between 100 and 150 and y strictly between 200 and 240.
     */
    public boolean isTouchView(View v, MotionEvent event) {

        boolean isTouch = false;
        if (v != null && event != null) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是该View区域
                isTouch = true;
            }
        }
        return isTouch;
    }

    /**
     * 焦点在输入框上且点击位置不在输入框内时需要隐藏软键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can cause hiding; a null focus or any other view type
        // returns false.
        if (v instanceof EditText) {
            boolean isTouchView = isTouchView(v, event);
            if (!isTouchView) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }
}
