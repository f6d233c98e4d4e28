/*
 * Lets a user pick a decorative frame for a cropped photo, turn it in quarter steps, optionally
 * record a voice note, preview it, and upload the result as new homework or as a change to an
 * existing work. initView reads the intent extras and sizes the photo and frame views from the
 * photo's shape. It then loads the frames through PhotoFrameViewModel and wires the LiveData
 * observers. Frame taps and rotations keep backgroundUrl, frameUrl and pictureFrameId in step.
 * Uploading renders the frame area to a bitmap and saves it with the rotated photo and any
 * recording; UpLoadVM then returns URLs that drive the commit or modify call, and that call's
 * result closes the screen. Recording follows RecordRelativeLayout callbacks and a speech
 * recognizer that writes the audio file, while one MediaPlayer plays either that file or the
 * earlier audio URL, with a 20 ms ticker moving the seek bar.
 */
package com.weldemex.otolibs.activity.photoframe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.viewmodel.UpLoadVM;
import com.weldemex.commenlib.widgets.AudioView;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.evaluate.SubmitRemarkActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.ModifyWorkEvent;
import com.weldemex.otolibs.utils.BitmapUtil;
import com.weldemex.otolibs.widget.MyNestedScrollView;
import com.weldemex.otolibs.widget.RecordRelativeLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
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

import org.greenrobot.eventbus.EventBus;

public class PhotoFrameActivity extends BaseActivity implements View.OnClickListener,
        PhotoFrameCallback, RecordRelativeLayout.RecordStatueChangeListener, InitListener,
        RecognizerListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    /**
     * Cumulative rotation in degrees. It grows by 90 on each tap and never wraps. The code tests
     * its parity as currentDegrees / 90 % 2, so 270 gives 3 % 2 = 1 (an odd number of quarter
     * turns) and 360 gives 0.
     */
    private float currentDegrees = 0.0f;
    String filePath;
    private PhotoFrameAdapter adapter;
    private ImageView verticalImage, verticalFrame, playLocalRecord;
    private List<PhotoFrameBean.ContentBeanX.ContentBean> frameList;
    private String frameUrl, backgroundUrl,textColor;
    /**
     * Index of the frame last chosen in the adapter; the rotate handler reads it to pick the
     * matching background.
     */
    private int selectPosition;
    private RelativeLayout verticalTypeRoot;
    /**
     * prepared is false only while audio is being prepared for playback: the history audio after
     * it is set, or a recording between its end and the moment it is prepared.
     */
    private boolean verticalType, modifyStatue, pauseState, prepared = true, hasEvaluation,
            isMechanismStudent, firstRecord = true;
    boolean evaluationStatue;
    private RecordRelativeLayout audioLayout, recordStatueLayout;
    private SpeechRecognizer mIat;
    private AudioView audioView;
    private PhotoFrameViewModel viewModel;
    private RelativeLayout cancelRecord, recordLayout;
    private LinearLayout soundPlayLayout;
    private UpLoadVM upLoadViewModel;
    private MediaPlayer mediaPlayer;
    private TextView recordTime, retry, recordTip, audioDurationTextView, currentDurationTextView;
    /**
     * disposable holds the one-second recording timer and also serves as the "recording in
     * progress" signal checked in onError; countDown holds the 20 ms seek-bar ticker used during
     * playback.
     */
    Disposable disposable, countDown;
    private Bitmap rootBitmap;
    /**
     * preFilePath keeps the path of the last finished recording, so cancelRecord can restore
     * audioFilePath after an abandoned new take. historyAudioUrl is audio passed in by the caller
     * and is cleared once a new recording finishes.
     */
    private String markWorkUrl, workUrl, pictureFrameUrl, pictureFrameId,
            modifyAudioUrl, historyAudioUrl, preFilePath;
    String audioFilePath;
    /**
     * duration counts whole seconds while the record timer runs and is replaced by the player's
     * length in milliseconds once a file is prepared; lastDuration is the value saved at timer
     * start for cancelRecord to put back.
     */
    private int duration, lastDuration;
    /**
     * Pixel size of the rotated framed bitmap, sent as strings with the commit calls.
     */
    private float imageWidth, imageHeight;
    private boolean isPublic;
    private SeekBar seekBar;
    String courseId, workId;
    private static final String ROLE_STUDENT = "Student";
    private static final String ROLE_TEACHER = "Teacher";
    MyNestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int getContentId() {
        if (ScreenUtil.isPad(this))return R.layout.activity_photo_frame_pad;
        return R.layout.activity_photo_frame;
    }

    @Override
    protected void initView() {
        // Extras must be read first: the role branch below depends on isMechanismStudent and
        // hasEvaluation, and initLayoutParams decodes filePath.
        getBundleExtra();
        mediaPlayer = new MediaPlayer();
        ((TextView) findViewById(R.id.top_title)).setText(R.string.choseFrame);
        TextView textFunction = findViewById(R.id.textFunction);
        String URole = CommApp.getApp().getURole();
        audioDurationTextView = findViewById(R.id.audioDuration);
        currentDurationTextView = findViewById(R.id.currentDuration);
        seekBar = findViewById(R.id.seekBar);
        retry = findViewById(R.id.retry);
        retry.setOnClickListener(this);
        audioLayout = findViewById(R.id.audioLayout);
        audioLayout.addRecordStatueChangeListener(this);
        recordStatueLayout = findViewById(R.id.recordStatueLayout);
        recordTip = findViewById(R.id.recordTip);
        recordTip.setText(R.string.audio_record_tip);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        // With no role set, setup stops here, so the listeners, recycler, view models and
        // permission request below are not set up.
        if (TextUtils.isEmpty(URole)) {
            ULogger._i("角色为空");
            return;
        } else {
            // Students get a finish label and, unless isMechanismStudent is set, the record
            // control. Teachers never see the record control and get the evaluate label only until
            // an evaluation exists. Any other role opens the remark screen straight away but still
            // finishes setup.
            if (TextUtils.equals(URole, ROLE_STUDENT)){
                textFunction.setText("完成");
                if (isMechanismStudent) audioLayout.setVisibility(View.GONE);
                else {
                    audioLayout.setVisibility(View.VISIBLE);
                    recordTip.setVisibility(View.VISIBLE);
                }
            }else if (TextUtils.equals(URole, ROLE_TEACHER)){
                if (hasEvaluation) textFunction.setText("完成");
                else textFunction.setText("评价");
                audioLayout.setVisibility(View.GONE);
                recordTip.setVisibility(View.GONE);
            }else {
                textFunction.setText("评价");
                jumpToSubmitRemarkActivity();
            }
        }
        soundPlayLayout = findViewById(R.id.soundPlayLayout);
        cancelRecord = findViewById(R.id.cancelRecord);
        recordLayout = findViewById(R.id.recordLayout);
        playLocalRecord = findViewById(R.id.playLocalRecord);
        playLocalRecord.setOnClickListener(this);
        recordTime = findViewById(R.id.recordTime);
        textFunction.setVisibility(View.VISIBLE);
        textFunction.setOnClickListener(this);
        verticalTypeRoot = findViewById(R.id.verticalTypeRoot);
        verticalFrame = findViewById(R.id.verticalFrame);
        verticalImage = findViewById(R.id.verticalImage);
        findViewById(R.id.rotateRoot).setOnClickListener(this);
        findViewById(R.id.previewWork).setOnClickListener(this);
        audioView = findViewById(R.id.audioView);
        // Order matters: initLayoutParams decides verticalType, which initRecycler uses for the
        // adapter's frame type and the frame observer uses to choose between portrait and banner
        // URLs.
        initLayoutParams();
        initRecycler();
        initViewModel();
        checkPermission();

        if (TextUtils.equals(URole, ROLE_STUDENT)) {
            // With no earlier audio, the player panel stays hidden until a recording finishes.
            // Otherwise the URL is prepared asynchronously and the seek bar stays disabled until
            // the duration is known.
            if (TextUtils.isEmpty(historyAudioUrl)) {
                soundPlayLayout.setVisibility(View.GONE);
                seekBar.setOnSeekBarChangeListener(this);
            } else {
                seekBar.setEnabled(false);
                try {
                    mediaPlayer.setDataSource(historyAudioUrl);
                    prepared = false;
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(mp -> {
                        currentDurationTextView.setText(MediaHelper.timeParse(0));
                        audioDurationTextView.setText(MediaHelper.timeParse(mediaPlayer.getDuration()));
                        duration = mediaPlayer.getDuration();
                        // Max is kept at 1 or more, so a zero-length clip still gives the seek bar
                        // a valid range.
                        seekBar.setMax(Math.max(1, duration));
                        seekBar.setEnabled(true);
                        seekBar.setOnSeekBarChangeListener(this);
                        prepared = true;
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                soundPlayLayout.setVisibility(View.VISIBLE);
            }
            // Only students get the completion listener, which resets the seek bar and play icon
            // when a clip ends.
            mediaPlayer.setOnCompletionListener(this);
        } else {
            soundPlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Most extras are read only when a bundle exists, some through getIntent() rather than the
     * bundle; WorkId is read in every case.
     */
    private void getBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filePath = bundle.getString("CropFilePath");
            courseId = bundle.getString("CourseId");
            evaluationStatue = bundle.getBoolean("EvaluationStatue",false);
            modifyStatue = bundle.getBoolean("ModifyStatue");
            workUrl = bundle.getString("WorkUrl");
            pictureFrameUrl = bundle.getString("PictureFrameUrl");
            markWorkUrl = getIntent().getStringExtra("MarkWorkUrl");
            isMechanismStudent = getIntent().getBooleanExtra("IsMechanismStudent", false);
            historyAudioUrl = getIntent().getStringExtra("AudioUrl");
            hasEvaluation = getIntent().getBooleanExtra("HasEvaluation",false);
        }
        workId = getIntent().getStringExtra("WorkId");
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PhotoFrameViewModel.class);
        upLoadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);

        // Requests the frame list; the answer arrives through the photoFrameResult observer below.
        viewModel.getPhotoFrame();
        //上传作品照片
        upLoadViewModel.mFileUrls.observe(this, fileUrls -> {
            // URLs are read by position, matching the order in which uploadHomework adds files: 0
            // is the rotated photo, 1 the framed composite, and 2 the new recording when one was
            // attached. With only two URLs, a modify keeps the earlier audio URL, while a new
            // commit sends an empty audio string.
            if (fileUrls == null || fileUrls.isEmpty()) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            } else {
                // rootBitmap is set only by uploadHomework, so URLs that arrive before any upload
                // from this screen are ignored.
                if (rootBitmap == null) return;
                if (fileUrls.size() >= 2) {
                    workUrl = fileUrls.get(0);
                    pictureFrameUrl = fileUrls.get(1);
                    if (fileUrls.size() == 3){
                        modifyAudioUrl = fileUrls.get(2);
                    }else {
                        modifyAudioUrl = historyAudioUrl;
                    }
                    // When isMechanismStudent is set, both the new and the modify path go through
                    // mechanismCommitHomework with public false and a 400-wide resize query
                    // appended to the photo URL. Other users call modifyHomework when editing an
                    // existing work or commitHomework for a new one.
                    if (modifyStatue) {
                        if (isMechanismStudent) {
                            viewModel.mechanismCommitHomework(fileUrls.get(0), String.valueOf(imageWidth),
                                    String.valueOf(imageHeight), courseId, fileUrls.get(1), pictureFrameId,false,workId,
                                     fileUrls.get(0)+"&x-oss-process=image/resize,limit_0,w_400,m_mfit");
                        } else {
                            viewModel.modifyHomework(workId, workUrl, pictureFrameUrl, markWorkUrl, imageWidth, imageHeight, pictureFrameId, isPublic,modifyAudioUrl);
                        }
                    } else {
                        if (isMechanismStudent) {
                            viewModel.mechanismCommitHomework(fileUrls.get(0), String.valueOf(imageWidth), String.valueOf(imageHeight), courseId, fileUrls.get(1), pictureFrameId,
                                    false,workId,fileUrls.get(0)+"&x-oss-process=image/resize,limit_0,w_400,m_mfit");
                        } else {
                            viewModel.commitHomework(fileUrls.get(0), String.valueOf(imageWidth), String.valueOf(imageHeight), courseId, fileUrls.get(1), pictureFrameId,
                                    isPublic,fileUrls.size() == 3 ? fileUrls.get(2) : "");
                        }
                    }
                }
            }
        });

        // On a successful mechanism submission, the new work and frame URLs are posted on the
        // EventBus and the screen closes with RESULT_OK; on failure it stays open.
        viewModel.mechanismCommitWorkResult.observe(this, result -> {
            dismissLoading();
            if (result != null && TextUtils.equals("Success", result.getState())) {
                Log.e("test", "上传成功");
                ModifyWorkEvent modifyWorkEvent = new ModifyWorkEvent();
                modifyWorkEvent.setWorkUrl(workUrl);
                modifyWorkEvent.setPictureFrameUrl(pictureFrameUrl);
                EventBus.getDefault().post(modifyWorkEvent);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * 修改作品
         */
        viewModel.modifyWorkResult.observe(this,response->{
           // A null response means the modify request returned nothing; the screen stays open so
           // the user can try again.
           if (response == null){
               showToast("修改失败，请再次尝试...");
               setResult(RESULT_CANCELED);
               dismissLoading();
           }else {
               if (TextUtils.equals(response.getContent().getState(),"Success")){
                   showToast("修改成功");
                   dismissLoading();
                   ModifyWorkEvent modifyWorkEvent = new ModifyWorkEvent();
                   Log.e("test", "修改成功  ModifyWorkEvent");
                   modifyWorkEvent.setWorkUrl(workUrl);
                   modifyWorkEvent.setPictureFrameUrl(pictureFrameUrl);
                   EventBus.getDefault().post(modifyWorkEvent);
                   setResult(RESULT_OK);
                   // A teacher who has not yet evaluated is sent on to the remark screen with the
                   // work id from the response before this screen finishes.
                   if (TextUtils.equals(CommApp.getApp().getURole(),"Teacher") && !hasEvaluation){
                       jumpToSubmit(response.getContent().getContent());
                   }
                   finish();
               } else {
                   showToast("修改失败，请再次尝试...");
                   dismissLoading();
               }
           }
        });

        viewModel.mCode.observe(this, netWorkCodeEvent -> {
            if (netWorkCodeEvent == null) {
                dismissLoading();
                return;
            }
            // Only FAIL reveals the retry button; error and exception codes just clear the loading
            // dialog.
            switch (netWorkCodeEvent.code) {
                case BaseViewModel.EORROR:
                    dismissLoading();
                    break;
                case BaseViewModel.FAIL:
                    showRetry();
                    break;
                case BaseViewModel.EXCEPTION:
                    dismissLoading();
                    break;
                default:
                    break;
            }
        });

        viewModel.photoFrameResult.observe(this, photoFrameBean -> {
            // Only the first non-empty list is kept, because frameList is filled only while it is
            // empty, so a later result from retry is not appended. The first frame becomes the
            // default for the id, the background and the displayed frame.
            if (photoFrameBean != null && !photoFrameBean.getContent().getContent().isEmpty()) {
                List<PhotoFrameBean.ContentBeanX.ContentBean> contentBeans = photoFrameBean.getContent().getContent();
                if (frameList == null) frameList =new ArrayList<>();
                if (frameList.isEmpty())frameList.addAll(contentBeans);
                if (frameList == null || frameList.isEmpty()) {
                    showRetry();
                } else{
                    pictureFrameId = contentBeans.get(0).getId();
                }
                // Vertical photos use the portrait frame and background; horizontal ones use the
                // banner variants.
                if (verticalType) {
                    Glide.with(this).load(frameList.get(0).getFrameUrl()).into(verticalFrame);
                    adapter.setData(frameList, true);
                    backgroundUrl = frameList.get(0).getBackgroundUrl();
                } else {
                    adapter.setData(frameList, false);
                    backgroundUrl = frameList.get(0).getBannerBackgroundUrl();
                    Glide.with(this).load(frameList.get(0).getBannerFrameUrl()).into(verticalFrame);
                }
            }
        });

        // A successful new commit finishes with RESULT_OK, first opening the remark screen for a
        // teacher without an evaluation; a failure keeps the screen open.
        viewModel.commitWorkResult.observe(this, result -> {
            dismissLoading();
            if (result != null && TextUtils.equals("Success", result.getState())) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(CommApp.getApp().getURole(),"Teacher") && !hasEvaluation){
                    jumpToSubmit(result.getContent().getContent());
                }
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initLayoutParams() {
        // A photo whose width is not greater than its height, such as 1080x1080 or 900x1600,
        // counts as vertical.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap.getWidth() <= bitmap.getHeight()) verticalType = true;
        else verticalType = false;

        // Photo and frame boxes are fixed dp sizes that are swapped between portrait and landscape
        // and enlarged on tablets. For example, a phone portrait photo sits in a 145x210 dp box
        // inside a 262x343 dp frame.
        RelativeLayout.LayoutParams imageParams;
        if (verticalType) {
            if (ScreenUtil.isPad(this)) imageParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(255), ScreenUtil.dip2px(370));
            else imageParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(145), ScreenUtil.dip2px(210));
        } else {
            if (ScreenUtil.isPad(this)) imageParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(386), ScreenUtil.dip2px(332));
            else imageParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(210), ScreenUtil.dip2px(145));
        }
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        verticalImage.setLayoutParams(imageParams);
        verticalImage.setImageBitmap(bitmap);


        RelativeLayout.LayoutParams params;
        if (verticalType){
            if (ScreenUtil.isPad(this)) params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(372), ScreenUtil.dip2px(486));
            else params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(262), ScreenUtil.dip2px(343));
        } else {
            if (ScreenUtil.isPad(this)) params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(486), ScreenUtil.dip2px(372));
            else params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(343), ScreenUtil.dip2px(262));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        verticalFrame.setLayoutParams(params);

    }

    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.frameRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PhotoFrameAdapter(this);
        // 2000: vertical frames, 2001: horizontal frames
        if (verticalType) adapter.setFrameType(2000);
        else adapter.setFrameType(2001);
        // The activity is the adapter's callback, so frame taps arrive in onPhotoFrameSelect.
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }

    private void showRetry() {
        retry.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the background for the current rotation and the frame image for the photo's shape. A
     * vertical photo always keeps its portrait frame and a horizontal one its banner frame, while
     * the background flips with each quarter turn. For example, a vertical photo at 90 degrees (90
     * / 90 % 2 = 1) gets the banner background.
     */
    @Override
    public void onPhotoFrameSelect(int position) {
        selectPosition = position;

        if (frameList == null || frameList.isEmpty())return;
        if (verticalType) {
            if (currentDegrees / 90f % 2 == 0) {
                backgroundUrl = frameList.get(position).getBackgroundUrl();
                frameUrl = frameList.get(position).getFrameUrl();
            } else {
                backgroundUrl = frameList.get(position).getBannerBackgroundUrl();
                frameUrl = frameList.get(position).getFrameUrl();
            }
        } else {
            if (currentDegrees / 90f % 2 == 1) {
                backgroundUrl = frameList.get(position).getBackgroundUrl();
                frameUrl = frameList.get(position).getBannerFrameUrl();
            } else {
                backgroundUrl = frameList.get(position).getBannerBackgroundUrl();
                frameUrl = frameList.get(position).getBannerFrameUrl();
            }
        }
        // Only the frame image is redrawn here; backgroundUrl and textColor are used later when
        // the preview screen is opened.
        Glide.with(this).load(frameUrl).into(verticalFrame);
        pictureFrameId = frameList.get(position).getId();
        textColor = frameList.get(position).getColor();
    }

    /**
     * Closes without saving, so the caller receives RESULT_CANCELED.
     */
    public void backClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rotateRoot) {
            // Animates the root from the current angle to 90 degrees more, then stores the new
            // angle, which drives the parity checks and the rotation applied on upload.
            ObjectAnimator animator = ObjectAnimator.ofFloat(verticalTypeRoot, "rotation", currentDegrees, currentDegrees + 90);
            animator.start();
            currentDegrees += 90f;
            if (frameList == null || frameList.isEmpty()) return;
            // Matches onPhotoFrameSelect: a vertical photo at an odd quarter turn, or a horizontal
            // one at an even turn, shows the banner background.
            if (verticalType){
                if (currentDegrees / 90f % 2 == 1) backgroundUrl = frameList.get(selectPosition).getBannerBackgroundUrl();
                else backgroundUrl = frameList.get(selectPosition).getBackgroundUrl();
            } else {
                if (currentDegrees / 90f % 2 == 0) backgroundUrl = frameList.get(selectPosition).getBannerBackgroundUrl();
                else backgroundUrl = frameList.get(selectPosition).getBackgroundUrl();
            }
        } else if (view.getId() == R.id.retry) {
            // Requests the frames again and hides the retry button until a FAIL code shows it
            // again.
            viewModel.getPhotoFrame();
            retry.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.previewWork) {
            // Pauses playback before the preview opens; setting pauseState lets the play button
            // resume later instead of starting a new ticker.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pauseState = true;
                playLocalRecord.setImageResource(R.drawable.play_sound);
            }

            // The preview uses the new local recording if there is one, otherwise the earlier
            // audio URL; an empty URL tells the preview there is no audio.
            String url = "";
            if (!TextUtils.isEmpty(audioFilePath)){
                url = audioFilePath;
            } else if (!TextUtils.isEmpty(historyAudioUrl)){
                url = historyAudioUrl;
            }
            WorkDetailsActivity.startActivity(this, filePath, backgroundUrl, verticalType, currentDegrees, true,textColor,!TextUtils.isEmpty(url),url);
        } else if (view.getId() == R.id.textFunction) {
            // A student with isMechanismStudent set uploads privately without being asked. Other
            // users upload publicly when the stored preference says so, or choose in a dialog that
            // cannot be cancelled. isPublic is read only when the uploaded URLs come back through
            // mFileUrls.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
            if (isMechanismStudent) {
                uploadHomework();
                isPublic = false;
            } else {
                if (USharePreference.getInstance().getWorkPublicStatue()) {
                    uploadHomework();
                    isPublic = true;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("是否公开上传");
                    builder.setMessage("公开上传将有机会获得老师推荐机会，推荐的作品会在首页作品墙展示给所有用户");
                    builder.setCancelable(false).setPositiveButton("公开上传", (dialog, which) -> {
                        uploadHomework();
                        isPublic = true;
                    }).setNegativeButton("不公开上传", (dialog, which) -> {
                        uploadHomework();
                        isPublic = false;
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(com.weldemex.commenlib.R.color.green));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(com.weldemex.commenlib.R.color.text_333333));
                }
            }
        }else if (view.getId() == R.id.playLocalRecord){
            // start is only called on a prepared player, so taps while a source is still preparing
            // just show a wait message.
            if (isFastClick())return;

            if (!prepared){
                Toast.makeText(this, "音频缓存中，请稍候点击重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The branch for earlier audio and the branch for a local recording follow the same
            // pattern. Pausing leaves the 20 ms ticker running and sets pauseState, and a fresh
            // start launches the ticker.
            if (!TextUtils.isEmpty(historyAudioUrl)){
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    pauseState = true;
                    playLocalRecord.setImageResource(R.drawable.play_sound);
                }else {
                    playLocalRecord.setImageResource(R.drawable.sound_playing);
                    // A resume after a pause clears pauseState and relies on the ticker that was
                    // left running.
                    if (pauseState) {
                        pauseState = false;
                    } else {
                        startCountDown();
                    }
                    mediaPlayer.start();
                }
            }else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    pauseState = true;
                    Log.e("test","mediaPlayer  111");
                    playLocalRecord.setImageResource(R.drawable.play_sound);
                }else {
                    if (mediaPlayer != null) {
                        Log.e("test","mediaPlayer  222");
                        mediaPlayer.start();
                    }
                    Log.e("test","mediaPlayer  3333");
                    playLocalRecord.setImageResource(R.drawable.sound_playing);
                    // The ticker is started only when this is not a resume from a pause.
                    if (!pauseState){
                        Log.e("test","mediaPlayer  4444");
                        startCountDown();
                    }
                }
            }
        }
    }

    /**
     * Builds the upload list from the rendered frame area and the photo file, each rotated by
     * currentDegrees and saved as a JPEG under external storage with a millisecond timestamp, plus
     * the current recording if there is one. It then shows loading and hands the list to UpLoadVM.
     */
    void uploadHomework() {
        // A view's own rotation is not part of its drawing cache, so the current angle is applied
        // to the captured bitmap below.
        verticalTypeRoot.buildDrawingCache();
        verticalTypeRoot.setDrawingCacheEnabled(true);
        rootBitmap = verticalTypeRoot.getDrawingCache();
        Bitmap bitmap = adjustPhotoRotation(rootBitmap, (int) currentDegrees);
        if (bitmap == null) {
            showToast("上传失败");
            return;
        }
        String url = Environment.getExternalStorageDirectory() + "/homework" + System.currentTimeMillis() + ".jpg";
        // Width and height come from the rotated composite, so a 90-degree turn swaps them; for
        // example, 343x262 becomes 262x343.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        BitmapUtil.saveBitmap(PhotoFrameActivity.this, bitmap, url);


        Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
        Bitmap rotationBitmap = adjustPhotoRotation(imageBitmap, (int) currentDegrees);
        if (rotationBitmap == null) {
            showToast("上传失败");
            return;
        }
        String rotationUrl = Environment.getExternalStorageDirectory() + "/homework_rotation_" + System.currentTimeMillis() + ".jpg";
        BitmapUtil.saveBitmap(PhotoFrameActivity.this, rotationBitmap, rotationUrl);

        List<OssImgBean> bitmaps = new ArrayList<>();
        // Each upload name is the last path segment, for example homework_rotation_<millis>.jpg;
        // the rotated photo is added first and the composite second.
        String[] filePathList = rotationUrl.split("/");
        String name = filePathList[filePathList.length - 1];
        bitmaps.add(new OssImgBean(name, rotationUrl));

        filePathList = url.split("/");
        name = filePathList[filePathList.length - 1];
        bitmaps.add(new OssImgBean(name, url));

        // The recording is added last, which produces the third URL that the mFileUrls observer
        // checks for.
        if (!TextUtils.isEmpty(audioFilePath)){
            filePathList = audioFilePath.split("/");
            name = filePathList[filePathList.length - 1];
            bitmaps.add(new OssImgBean(name, audioFilePath));
        }

        showLoading("");
        upLoadViewModel.updateMutImg(bitmaps);
    }

    /**
     * Rotates about the bitmap's centre, and createBitmap sizes the result to the rotated bounds.
     * It returns null when memory runs out, which uploadHomework reports as an upload failure.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        } catch (OutOfMemoryError ex) {
        }
        return null;

    }

    /**
     * Asks for storage and microphone permission when the screen opens. Each result sets whether
     * audioLayout intercepts touches, so the flag reflects whichever permission result arrives
     * last.
     */
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (!permission.granted) {
                            switch (permission.name){
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    showToast("没有存储权限");
                                    audioLayout.setInterceptTouchEvent(false);
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    showToast("没有麦克风权限");
                                    audioLayout.setInterceptTouchEvent(false);
                                    break;
                                default:break;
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

    /**
     * Sets up dictation: cloud engine, Mandarin Chinese, plain-text results, both voice-activity
     * timeouts at 10000 ms and the WAV audio format.
     */
    private void init() {
        mIat = SpeechRecognizer.createRecognizer(this, this);
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("subject", null);
        mIat.setParameter("result_type", "plain");
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "10000");
        mIat.setParameter("vad_eos", "10000");
        mIat.setParameter("asr_ptt", "1");
        mIat.setParameter("audio_format", "wav");
    }

    /**
     * Disables scrolling in the scroll view while the record control is held, shows the recording
     * overlay and hides the player, then starts the recognizer writing to a new timestamped file
     * under msw/record.
     */
    @Override
    public void startRecord() {
        Log.e("test", "startRecord");
        // Playback is paused, not stopped, so the player can still start if the recording is
        // cancelled; stopRecord resets it before reuse.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopCountDown();
        }
        playLocalRecord.setImageResource(R.drawable.play_sound);
        nestedScrollView.setScrollingEnabled(false);
        nestedScrollView.setNestedScrollingEnabled(false);
        nestedScrollView.stopNestedScroll();
        audioLayout.setInterceptTouchEvent(true);
        recordStatueLayout.setVisibility(View.VISIBLE);
        recordStatueLayout.setInterceptTouchEvent(true);
        recordLayout.setVisibility(View.VISIBLE);
        // audioFilePath is replaced before the recognizer starts; the previous path survives only
        // in preFilePath, for cancelRecord.
        audioFilePath = Environment.getExternalStorageDirectory() + "/msw/record/" + System.currentTimeMillis() + ".mp3";
        mIat.setParameter("asr_audio_path", audioFilePath);
        audioLayout.setVisibility(View.VISIBLE);
        soundPlayLayout.setVisibility(View.GONE);
        // A recognizer that is already listening is left running rather than restarted.
        if (mIat != null && !mIat.isListening()) {
            mIat.startListening(this);
        }
        startRecordTimer();
    }

    /**
     * Shown while the finger slides up: swaps the timer for the cancel prompt and shows the player
     * again only if a recording already exists.
     */
    @Override
    public void cancelRecordTip() {
        Log.e("test", "提示上滑取消");
        cancelRecord.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        audioLayout.setVisibility(View.VISIBLE);
        if (!firstRecord){
            soundPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses cancelRecordTip when the finger moves back.
     */
    @Override
    public void continueRecordTip() {
        recordLayout.setVisibility(View.VISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
    }

    /**
     * Discards the take: puts back the previous recording's path and duration, hides the overlays,
     * re-enables scrolling and stops the timer. The player is left alone, so the previous clip
     * stays loaded.
     */
    @Override
    public void cancelRecord() {
        mIat.cancel();
        Log.e("test", "取消录音");
        audioFilePath = preFilePath;
        duration = lastDuration;
        audioLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        cancelRecord.setVisibility(View.INVISIBLE);
        recordStatueLayout.setVisibility(View.INVISIBLE);
        nestedScrollView.setScrollingEnabled(true);
        nestedScrollView.setNestedScrollingEnabled(true);
        recordStatueLayout.setInterceptTouchEvent(true);
        if (SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().cancel();
        }
        stopTimer();
    }

    /**
     * Ends a take, whether triggered by the record control or by the recognizer's end-of-speech
     * and error callbacks. It makes the new file current, clears historyAudioUrl so playback and
     * upload use the local file, and marks the player unprepared.
     */
    @Override
    public void stopRecord() {
        Log.e("test", "停止录音");
        historyAudioUrl = "";
        preFilePath = audioFilePath;
        firstRecord = false;
        prepared = false;
        playLocalRecord.setImageResource(R.drawable.play_sound);
        seekBar.setProgress(0);
        currentDurationTextView.setText(R.string._00_00);
        audioLayout.setVisibility(View.VISIBLE);
        soundPlayLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        cancelRecord.setVisibility(View.INVISIBLE);
        recordStatueLayout.setVisibility(View.INVISIBLE);
        nestedScrollView.setScrollingEnabled(true);
        nestedScrollView.setNestedScrollingEnabled(true);
        recordStatueLayout.setInterceptTouchEvent(false);
        if (SpeechRecognizer.getRecognizer() != null && SpeechRecognizer.getRecognizer().isListening()) {
            SpeechRecognizer.getRecognizer().stopListening();
        }
        stopTimer();
        recordTip.setText(R.string.audio_record_tip_2);

        // After 1000 ms the file is checked, and the player is reset and prepared with it.
        // prepared becomes true again when preparation completes or on an IOException; a missing
        // file returns early and leaves it false.
        recordTip.postDelayed(() -> {
            if (mediaPlayer == null) return;
            if (!new File(audioFilePath).exists()) {
                showToast("文件不存在...");
                return;
            }
            Log.e("test", "audioFilePath--->" + audioFilePath);
            try {
                mediaPlayer.reset();
                pauseState = false;
                mediaPlayer.setDataSource(audioFilePath);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mp -> {
                    // duration switches here from recorded seconds to player milliseconds.
                    duration = mediaPlayer.getDuration();
                    audioDurationTextView.setText(MediaHelper.timeParse(duration));
                    seekBar.setMax(Math.max(1, duration));
                    seekBar.setEnabled(true);
                    prepared = true;
                    seekBar.setOnSeekBarChangeListener(this);
                });
            } catch (IOException e) {
                prepared = true;
                showToast("播放失败...");
            }
        }, 1000);

    }

    @Override
    public boolean isCanRecord() {
        final boolean[] isCan = {false};
        if (isCan[0])return true;
        else {
            XXPermissions.with(this)
                    // 申请录音权限
                    .permission(Manifest.permission.RECORD_AUDIO)
                    // 申请文件读写权限
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                Toast.makeText(getBaseContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            isCan[0] = true;
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never means further prompts are blocked, so the app's permission
                            // settings page is opened instead.
                            if (never) {
                                Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                            }
                        }
                    });
        }
        return isCan[0];
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        stopRecord();
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {

    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        audioView.setWaveData(data);
    }

    @Override
    public void onError(SpeechError speechError) {
        // Only a recording still in progress (its timer running) is ended here.
        if (disposable != null && !disposable.isDisposed()) {
            showToast("识别失败...");
            stopRecord();
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    @Override
    public void onInit(int i) {

    }

    /**
     * Ticks once a second on the main thread, with the first tick one second after start. After
     * three ticks (aLong = 2) the label reads 3'' and duration is 3. Subscribing also saves the
     * previous duration into lastDuration for cancelRecord.
     */
    public void startRecordTimer() {
        recordTime.setText(String.format("%d''", 0));
        // Any earlier timer is disposed so two timers never update the label at once.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                lastDuration = duration;
            }

            @Override
            public void onNext(Long aLong) {
                recordTime.setText(String.format("%d''", (aLong + 1)));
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

    /**
     * Disposing the timer also marks the recording as finished for the check in onError.
     */
    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Opens the remark screen for the work id returned by the server, with the URLs just uploaded.
     */
    private void jumpToSubmit(String studentWorkId) {
        Intent intent = new Intent(this, SubmitRemarkActivity.class);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("StudentWorkUrl", workUrl);
        intent.putExtra("MarkWorkUrl", markWorkUrl);
        intent.putExtra("StudentWorkId", studentWorkId);
        intent.putExtra("CourseId",courseId);
        intent.putExtra("EvaluationStatue",evaluationStatue);
        startActivity(intent);
    }
    /**
     * Opens the remark screen for the work passed in, using the URLs from the intent rather than
     * any new upload.
     */
    private void jumpToSubmitRemarkActivity() {
        Intent intent = new Intent(this, SubmitRemarkActivity.class);
        intent.putExtra("CourseId",courseId);
        intent.putExtra("StudentWorkId",workId);
        intent.putExtra("StudentWorkUrl", workUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("MarkWorkUrl", markWorkUrl);
        intent.putExtra("StudentWorkId",workId);
        intent.putExtra("EvaluationStatue",evaluationStatue);
        startActivity(intent);
    }

    /**
     * Consumes every touch on the audio view and only logs it; other views get false so their own
     * handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.audio) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    Log.e("test","ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("test","ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("test","ACTION_MOVE");
                    break;
                default:break;
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the position for both ticker updates and user drags; progress is in player
     * milliseconds.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentDurationTextView.setText(MediaHelper.timeParse(seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the thumb always seeks and starts playback along with the ticker, whether or not
     * the clip was playing before.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null){
            mediaPlayer.seekTo(seekBar.getProgress());
            mediaPlayer.start();
            playLocalRecord.setImageResource(R.drawable.voice_pause);
            startCountDown();
        }
    }

    private void stopCountDown() {
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
    }

    /**
     * Polls the player every 20 ms and copies its position to the seek bar, with Math.max keeping
     * the value at 1 or more. A ticker already running is disposed first.
     */
    private void startCountDown() {
        if (countDown != null && !countDown.isDisposed()) {
            countDown.dispose();
        }
        Observable.interval(20, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                countDown = d;
            }

            @Override
            public void onNext(Long aLong) {
                Log.e("test","progress-->"+mediaPlayer.getCurrentPosition());
                Log.e("test","progress-->"+mediaPlayer.getCurrentPosition());
                seekBar.setProgress(Math.max(1, mediaPlayer.getCurrentPosition()));
            }

            @Override
            public void onError(Throwable e) {
                if (countDown != null && !countDown.isDisposed()){
                    countDown.dispose();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Playback is paused in both onPause and onStop; the player is released only in onDestroy, so
     * coming back to the screen can resume the clip.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * Only pauses and resets the icon; the player and its prepared source are kept.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                pauseState = true;
            }
            playLocalRecord.setImageResource(R.drawable.play_sound);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    /**
     * Stops both tickers before releasing the player, because the 20 ms ticker reads mediaPlayer
     * on each tick, and cancels the recognizer so no recording continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        stopCountDown();
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mIat != null) {
            mIat.cancel();
        }
    }

    /**
     * super finishes the activity first, then playback is paused.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                pauseState = true;
            }
            playLocalRecord.setImageResource(R.drawable.play_sound);
        }
    }

    /**
     * Stops the ticker, moves the seek bar to its end and then back to zero, and clears pauseState
     * so the next play starts a new ticker.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopCountDown();
        currentDurationTextView.setText(R.string._00_00);
        seekBar.setProgress(seekBar.getMax());
        seekBar.setProgress(0);
        playLocalRecord.setImageResource(R.drawable.play_sound);
        pauseState = false;
    }
}
