/*
 * Lets the user pick a range of a local video and cuts that range into a new file with FFmpeg. It
 * uploads the file and then submits it either as a new video work for a course or as a replacement
 * for an existing work. Launching goes through call(), whose extras initView reads. Tapping the
 * submit text locks the trimmer, settles whether the work is public and runs upload(). The FFmpeg
 * subscriber measures the cut file and hands it to UpLoadVM. The uploaded URL, observed in
 * initViewModel, triggers the commit or modify request, whose result either finishes the screen or
 * unlocks the controls. While the loading layout is visible, leaving the screen is blocked.
 */
package com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.viewmodel.UpLoadVM;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.callback.VideoTrimListener;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.widget.VideoTrimmerView;
import com.weldemex.otolibs.activity.videoshow.timelineEditor.TimeFormatUtil;
import com.weldemex.otolibs.bean.busbeans.ModifyVideoWork;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CutByMetadataActivity extends BaseActivity implements VideoTrimListener, View.OnClickListener {

    private static final String VIDEO_PATH_KEY = "video-file-path";
    private static final String COURSE_ID = "courseId";
    private static final String MODIFY_STATUE = "ModifyStatue";
    private static final String WORK_VIDEO_ID = "WorkVideoId";
    private static final String VIDEO_DURATION = "VideoDuration";
    /**
     * Request code used by call(). On a successful new upload the caller receives RESULT_OK with
     * the uploaded URL under "CommitVideoUrl".
     */
    public static final int VIDEO_TRIM_REQUEST_CODE = 1;
    private VideoTrimmerView trimmerView;
    public TextView textFunction;
    private String videoPath;
    private String courseId;
    private LinearLayout loadingLayout;
    private TextView loadingStatue;

    /**
     * Set from the first uploaded URL and reused by both result observers.
     */
    private String videoUrl;
    private int isPublic = -1;   //-1表示未选择，按本地设置处理；0公开，1不公开
    private UpLoadVM upLoadViewModel;
    private CutByMetadataViewModel viewModel;

    private boolean modifyVideoStatue; //是否是修改视频作品接口
    private String workVideoId; //视频作品id
    private int videoDuration; //视频时长
    /**
     * Kept so that onDestroy can dispose a cut that is still running.
     */
    private MyRxFfmPegSubscriber rxFfmPegSubscriber;
    /**
     * Set by the subscriber and sent to the server as whole seconds, e.g. 23456 becomes 23.
     */
    private long cutAfterDuration; //剪切之后视频时长
    /**
     * Timestamped path of the current cut file, which the subscriber reads after FFmpeg finishes.
     */
    private String outputPath;

    @Override
    protected int getContentId() {
        return R.layout.activity_cut_by_meatadata;
    }

    @Override
    protected void initView() {
        // When the extras are missing, every field keeps its default, e.g. an empty path and
        // modifyVideoStatue false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoPath = extras.getString(VIDEO_PATH_KEY);
            courseId = extras.getString(COURSE_ID);
            workVideoId = extras.getString(WORK_VIDEO_ID);
            videoDuration = extras.getInt(VIDEO_DURATION);
            modifyVideoStatue = extras.getBoolean(MODIFY_STATUE);
        }
        trimmerView = findViewById(R.id.trimmerView);
        // An empty path only shows a toast here; the file type check below decides whether setup
        // continues.
        if (!TextUtils.isEmpty(videoPath)) {
            trimmerView.initVideoByURI(Uri.parse(videoPath));
        } else {
            Toast.makeText(this, "获取视频路径失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
        // For a path that is not a video, setup stops here: no click handlers are attached and no
        // view models are created.
        if (!MediaHelper.isVideoFileType(videoPath)) {
            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        textFunction = findViewById(R.id.textFunction);
        textFunction.setOnClickListener(this);

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingStatue = findViewById(R.id.loadingStatue);
        showLoadingLayout(false);//隐藏loading布局

        initViewModel();
    }


    private void initViewModel() {
        upLoadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);
        viewModel = ViewModelProviders.of(this).get(CutByMetadataViewModel.class);
        upLoadViewModel.mCode.observe(this, coder -> {
            // An exception or error code from the upload restores the submit button, hides the
            // loading layout and allows playback again.
            if (coder != null && (coder.code == BaseViewModel.EXCEPTION || coder.code == BaseViewModel.EORROR)) {
                //操作失败
                textFunction.setClickable(true);
                showLoadingLayout(false);
                trimmerView.setPlayEnable(true);
            }
        });

        upLoadViewModel.mFileUrls.observe(this, urlList -> {
            if (urlList != null && !urlList.isEmpty()) {
                videoUrl = urlList.get(0);
            }
            if (urlList != null && !urlList.isEmpty()) {
                // isPublic -1 falls back to the stored preference, 0 means public (true) and 1
                // means not public (false). modifyVideoStatue decides whether the URL replaces
                // workVideoId or is committed as new work under courseId.
                boolean isPublicInt = false;
                if (isPublic == -1) {
                    isPublicInt = USharePreference.getInstance().getWorkPublicStatue();
                } else {
                    isPublicInt = isPublic == 0;
                }
                if (modifyVideoStatue) {
                    viewModel.modifyVideoWork(videoUrl, isPublicInt, workVideoId, (int) (cutAfterDuration / 1000));
                } else {
                    viewModel.commitVideoWork(videoUrl, isPublicInt, courseId, (int) (cutAfterDuration / 1000));
                }
            }
        });

        viewModel.commitVideoResult.observe(this, resultBean -> {
            // A null result is treated as a failure: the controls are unlocked and the screen
            // stays open.
            if (resultBean == null) {
                Toast.makeText(CutByMetadataActivity.this, "好像哪里出了问题，请稍后重试...", Toast.LENGTH_SHORT).show();
                textFunction.setClickable(true);
                trimmerView.setPlayEnable(true);
                showLoadingLayout(false);
                return;
            }
            // Only the state "Success" counts. The result intent carries the uploaded URL back to
            // the screen that used call().
            if (TextUtils.equals(resultBean.getState(), "Success")) {
                Toast.makeText(CutByMetadataActivity.this, "上传成功，后台审核中...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("CommitVideoUrl", videoUrl);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(CutByMetadataActivity.this, "上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            }
            // The controls are re-enabled in both branches, including after finish() on success.
            textFunction.setClickable(true);
            trimmerView.setPlayEnable(true);
            showLoadingLayout(false);
        });
        // A successful change is announced through EventBus with the new URL instead of an
        // activity result, then the screen closes. A failure re-enables submit and playback, and
        // the loading layout is already hidden.
        viewModel.modifyVideoResult.observe(this, bean -> {
            showLoadingLayout(false);
            if (bean != null && bean.getContent() != null && TextUtils.equals("Success", bean.getContent().getState())) {
                Toast.makeText(this, "视频修改成功,后台审核中...", Toast.LENGTH_SHORT).show();
                ModifyVideoWork modifyVideoWork = new ModifyVideoWork();
                modifyVideoWork.setNewUrl(videoUrl);
                EventBus.getDefault().post(modifyVideoWork);
                finish();
            } else {
                textFunction.setClickable(true);
                trimmerView.setPlayEnable(true);
            }
        });
    }

    public static void call(Activity activity, String videoPath, String courseId, boolean isModifyStatue, String workVideoId, int videoDuration) {
        // An empty path launches nothing.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_PATH_KEY, videoPath);
        bundle.putString(COURSE_ID, courseId);
        bundle.putBoolean(MODIFY_STATUE, isModifyStatue);
        bundle.putString(WORK_VIDEO_ID, workVideoId);
        bundle.putInt(VIDEO_DURATION, videoDuration);
        Intent intent = new Intent(activity, CutByMetadataActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, VIDEO_TRIM_REQUEST_CODE);
    }

    /**
     * 显示Loading 布局
     */
    private void showLoadingLayout(boolean isShow) {
        loadingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartTrim() {
    }

    @Override
    public void onFinishTrim(String uri) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Leaving is refused while the loading layout shows, that is, while cutting or
            // uploading. The isFinishing check keeps finish from running twice.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                //正在loading  禁止返回
                return;
            }
            trimmerView.onDestroy();
            if (!this.isFinishing()) {
                finish();
            }
        } else if (v.getId() == R.id.textFunction) {
            // 设置不能拖动和播放
            trimmerView.setPlayEnable(false);
            // Locking happens before the public choice, so the range cannot change while the
            // dialog is open.
            trimmerView.setVideoThumbRecyclerViewEnable(false);
            // With the public preference on, the work is uploaded as public without asking.
            // Otherwise a dialog that cannot be cancelled forces a choice, and either button sets
            // isPublic and starts upload.
            if (USharePreference.getInstance().getWorkPublicStatue()) {  //默认公开
                isPublic = 0;
                upload();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("是否公开上传");
                builder.setMessage("公开上传将有机会获得老师推荐机会，推荐的作品会在首页作品墙展示给所有用户");
                builder.setCancelable(false).
                        setPositiveButton("公开上传", (dialog, which) -> {
                            isPublic = 0;
                            upload();
                        }).
                        setNegativeButton("不公开上传", (dialog, which) -> {
                            isPublic = 1;
                            upload();
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Button colors are set after show(), once the dialog has created its buttons.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(com.weldemex.commenlib.R.color.green));   //获取"公开上传"按钮，修改其字体颜色
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(com.weldemex.commenlib.R.color.text_333333));   //获取"不公开上传"按钮，修改其字体颜色
            }
        }
    }


    private void upload() {
        // Locks the range bar and the submit text and shows loading for the whole cut-and-upload
        // run.
        trimmerView.enableRangeSeekBarView(false);
        textFunction.setClickable(false);
        showLoadingLayout(true);
        // The selected range is measured before cutting. A range that is too short undoes every
        // lock set in onClick and here.
        if ((trimmerView.mRightProgressPos - trimmerView.mLeftProgressPos) < BaseFragment.MIN_VIDEO_DURATION) {  //视频长度小于20s
            showLoadingLayout(false);
            // The controls locked for the upload are given back so the user can choose again.
            textFunction.setClickable(true);
            trimmerView.setPlayEnable(true);
            trimmerView.enableRangeSeekBarView(true);
            trimmerView.setVideoThumbRecyclerViewEnable(true);
            Toast.makeText(this, "视频长不足20秒,无法上传", Toast.LENGTH_SHORT).show();
        } else {
            trimmerView.mVideoView.pause();
            String after;
            String duration;
            // When the right edge is far enough past the duration, the start is shifted back by
            // the overshoot and the full duration is passed. Example: duration 60000, right 85000,
            // left 70000 gives an offset of 25000, a start of 45000 and a length of 60000.
            // Otherwise the start is the left edge and the length is right minus left.
            if ((trimmerView.mRightProgressPos - 20 * 1000) >= trimmerView.mDuration) {  //右侧位置超出视频时长时，起点按超出部分向前平移
                long offsetTime = trimmerView.mRightProgressPos - trimmerView.mDuration;
                after = TimeFormatUtil.formatUsToString2(trimmerView.mLeftProgressPos - offsetTime);
                duration = TimeFormatUtil.formatUsToString2(trimmerView.mDuration);
            } else {
                after = TimeFormatUtil.formatUsToString2(trimmerView.mLeftProgressPos);
                duration = TimeFormatUtil.formatUsToString2(trimmerView.mRightProgressPos - trimmerView.mLeftProgressPos);
            }
            // The output folder is created before ffmpeg needs it. mkdir creates only this one
            // level.
            // External storage is asked for rather than named ("/storage/emulated/0" is only the
            // primary user's usual mount point).
            File file = new File(Environment.getExternalStorageDirectory(), "meishuwa");
            if (!file.exists()) {
                file.mkdir();
            }

            // The timestamp gives each cut its own file name.
            outputPath = file.getPath() + "/video_show" + System.currentTimeMillis() + ".mp4";
            // 逐个传参，路径中含空格时也不会被拆开
            String[] commands = {"ffmpeg", "-ss", after, "-i", videoPath, "-vcodec", "copy", "-acodec", "copy",
                    "-to", duration, outputPath};
            // The start goes to -ss before the input and the computed length to -to.
            rxFfmPegSubscriber = new MyRxFfmPegSubscriber(this);
            // Both streams are copied without re-encoding. The cut file's real length is read back
            // in onFinish rather than taken from the selection.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commands)
                    .subscribe(rxFfmPegSubscriber);
            // The status reads cropping while FFmpeg runs; onFinish changes it to uploading.
            loadingStatue.setText("裁剪中");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also marks the trimmer to restore its state when the screen returns.
        trimmerView.onVideoPause();
        trimmerView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trimmerView != null) {
            trimmerView.onDestroy();
        }
        // Disposing stops a running cut from calling back into a destroyed screen.
        if (rxFfmPegSubscriber != null) {
            rxFfmPegSubscriber.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers screens where setup stopped before the loading layout was looked
        // up.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            //正在loading  禁止返回
            return;
        }
        super.onBackPressed();
    }


    /**
     * It is static and holds the activity through a weak reference, so a running FFmpeg job does
     * not keep a closed activity alive. Every callback does nothing once the activity is gone.
     */
    public static class MyRxFfmPegSubscriber extends RxFFmpegSubscriber {

        private final WeakReference<CutByMetadataActivity> mWeakReference;

        public MyRxFfmPegSubscriber(CutByMetadataActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {

            CutByMetadataActivity activity = mWeakReference.get();
            if (activity != null) {
                if (!TextUtils.isEmpty(activity.outputPath)) {
                    List<OssImgBean> ossPathList = new ArrayList<>();

                    // The last path segment, the file name, is the upload name, paired with the
                    // full local path.
                    String[] pathSplit = activity.outputPath.split("/");
                    String splitItem = pathSplit[pathSplit.length - 1];
                    ossPathList.add(new OssImgBean(splitItem, activity.outputPath));

                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(activity.outputPath);
                        // The duration metadata is a string of milliseconds, parsed to int.
                        activity.cutAfterDuration = Integer.parseInt(mmr.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION));   //获取剪切后视频时长，ms
                    } finally {
                        // The retriever is released even if parsing throws; errors from release
                        // itself are ignored.
                        try {
                            mmr.release();
                        } catch (Exception ignored) {
                        }
                    }

                    // A cut shorter than the minimum unlocks every control and asks for a new
                    // range instead of uploading.
                    if (activity.cutAfterDuration < BaseFragment.MIN_VIDEO_DURATION) {
                        activity.showLoadingLayout(false);
                        activity.textFunction.setClickable(true);
                        activity.trimmerView.setPlayEnable(true);
                        activity.trimmerView.enableRangeSeekBarView(true);
                        activity.trimmerView.setVideoThumbRecyclerViewEnable(true);
                        Toast.makeText(activity, "视频时长过短，请重新裁剪", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The uploaded URL arrives in the mFileUrls observer in initViewModel, which
                    // submits the work.
                    activity.upLoadViewModel.updateMutImg(ossPathList);
                }
                // This label is set even when outputPath is empty, in which case no upload starts.
                activity.loadingStatue.setText("上传中");
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            CutByMetadataActivity activity = mWeakReference.get();
            if (activity != null) {
                // Playback is turned off on every progress report while the cut runs.
                activity.trimmerView.setPlayEnable(false);
            }
        }

        @Override
        public void onCancel() {
            // Cancel and error both restore the submit button, hide loading and allow playback.
            CutByMetadataActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.textFunction.setClickable(true);
                activity.showLoadingLayout(false);
                activity.trimmerView.setPlayEnable(true);
            }
        }

        @Override
        public void onError(String message) {
            CutByMetadataActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.textFunction.setClickable(true);
                activity.showLoadingLayout(false);
                activity.trimmerView.setPlayEnable(true);
            }
        }
    }

}
