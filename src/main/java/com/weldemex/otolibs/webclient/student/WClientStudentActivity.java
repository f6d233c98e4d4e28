package com.weldemex.otolibs.webclient.student;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseClientActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.CourseWareEvent;
import com.weldemex.otolibs.bean.NetQualityBean;
import com.weldemex.otolibs.bean.PenEvent;
import com.weldemex.otolibs.bean.VideoEvent;
import com.weldemex.otolibs.config.SDKConfig;
import com.umeng.analytics.AnalyticsConfig;
import com.yuyh.library.imgsel.utils.FileUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生端教室：声网视频通话 + 白板（WClientWBSFragment）
 * <p>
 * Started for a result by the student's lesson list and home feed. It returns RESULT_OK when the
 * student leaves the room, which lets the caller offer the teacher evaluation. The teacher steers
 * the layout through the whiteboard's full-screen command, which arrives in commandWindow.
 */
public class WClientStudentActivity extends BaseClientActivity {

    /**
     * Layouts: the whiteboard with both video tiles, the teacher's video in full screen, or the
     * student's own video in full screen.
     */
    private static final int LAYOUT_DOODLE = 0;
    private static final int LAYOUT_TEACHER = 1;
    private static final int LAYOUT_LOCAL = 2;

    FrameLayout teacherFrameLayout;
    FrameLayout localFrameLayout;
    FrameLayout fullScreenFrameLayout;
    ImageView teacherHolder;
    ImageView mAudio;
    ImageView mVideo;
    ImageView mTeacherBtn;
    ImageView mLocalBtn;
    ImageView mDoodleBtn;
    ImageView mastSignalIv;
    ImageView clientSignalIv;
    private ImageView penSizeColor;
    private ImageView rubber;
    private LinearLayout studentBottomControl;
    private TextView timeTotal;

    SurfaceView localRender;
    SurfaceView teacherRender;

    private RtcEngine mRtcEngine;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    WClientWBSFragment wbFragment;
    private ClientStudentViewModel studentViewModel;

    String wToken, wUuId, courseId, teacherId, studentId, channelId;
    int mAgoraFirstUid;
    int mAgoraSecondUid;
    int mTeacherFirstUid;
    int mTeacherSecondUid;
    long localUid;
    long startTimeLong;
    private long already;
    boolean isTeacher = false;
    boolean preClassVideo;
    /**
     * Millisecond units for the clock: M = 60000, H = 3600000.
     */
    private final int M = 60 * 1000;
    private final int H = M * 60;

    private int layoutMode = LAYOUT_DOODLE;
    private final Runnable startTimerTask = () -> studentViewModel.courseTimer(0);
    /**
     * Set while the teacher keeps a video tile in full screen. The student's own layout buttons do
     * nothing until the teacher releases it or the courseware state is reset.
     */
    boolean controlLock;
    /**
     * Set while the teacher keeps the whiteboard in front. The student cannot switch away from it.
     */
    boolean doodleLock;
    /**
     * Attention mode: the teacher is presenting courseware images. Set by WClientWBSFragment.
     */
    boolean isAtt;
    boolean enableAudio = true;
    boolean enableVideo = true;
    /**
     * A click that waits for the token check; -1 means none is pending.
     */
    private int clickType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_web_oto_student;
    }

    @Override
    public void initVM() {
        studentViewModel = ViewModelProviders.of(this).get(ClientStudentViewModel.class);
        studentViewModel.tokenResult.observe(this, tag -> {
            if (clickType == -1) return;
            handleType(clickType);
        });
        studentViewModel.mCode.observe(this, code -> {
            if (code == null) {
                return;
            }
            if (code.code == BaseViewModel.LOADING) {
                showLoading("");
            } else {
                dismissLoading();
                if (!TextUtils.isEmpty(code.msg)) {
                    showToast(code.msg);
                }
            }
        });
        // A failed join request leaves the clock without a start: the student retries or leaves.
        studentViewModel.startResult.observe(this, o -> {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
            normalDialog.setTitle("温馨提示");
            normalDialog.setMessage("由于系统未能获取到上课时间，为了上课状态准确性，请刷新页面重试。");
            normalDialog.setCancelable(false).setPositiveButton("立刻刷新", (dialog, which) -> {
                studentViewModel.studentJoin(courseId);
                dialog.dismiss();
            }).setNegativeButton("退出教室", (dialog, which) -> {
                setResult(Activity.RESULT_OK);
                leaveChannel();
                destroyEngine();
            }).create().show();
        });
        // content is how long the lesson has been running, in ms. Only a "Success" answer counts;
        // otherwise the clock starts from 0 and the server's message is shown.
        studentViewModel.studentJoinResult.observe(this, result -> {
            already = 0;
            if (result != null) {
                if (TextUtils.equals("Success", result.getState())) {
                    already = result.getContent() == null ? 0 : result.getContent();
                } else if (!TextUtils.isEmpty(result.getMsg())) {
                    showToast(result.getMsg());
                }
            }
            if (already < 0) {
                already = 0;
            }
            // Before the scheduled start the clock shows "preparing" and starts from 0 at the
            // start time; after it, the clock resumes from already.
            if (System.currentTimeMillis() - startTimeLong <= 0) {
                timeTotal.setText("准备上课");
                timeTotal.postDelayed(startTimerTask, startTimeLong - System.currentTimeMillis());
            } else {
                studentViewModel.courseTimer(already);
            }
        });
        // HH:MM:SS from a millisecond count, e.g. 3725000 gives 01:02:05.
        studentViewModel.mShowTime.observe(this, showTime -> {
            if (TextUtils.isEmpty(showTime)) return;
            long time = Long.valueOf(showTime);
            long hours = time / H;
            long minutes = (time % H) / M;
            long seconds = (time % M) / 1000;
            String formatTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            timeTotal.setText("正在上课:" + formatTime);
            // From one hour on, the clock switches to the over-time colour and background.
            if (time >= H) {
                timeTotal.setTextColor(Color.parseColor("#FFFC4604"));
                timeTotal.setBackground(getResources().getDrawable(R.drawable.shape_lesson_count_down_over));
            } else {
                timeTotal.setTextColor(Color.parseColor("#ffffffff"));
                timeTotal.setBackground(getResources().getDrawable(R.drawable.shape_lesson_count_down));
            }
        });
    }

    /**
     * Runs the click parked in clickType once the token check reports back.
     */
    private void handleType(int clickType) {
        switch (clickType) {
            case CLICK_TYPE_LEAVE_CHANNEL:
                this.clickType = -1;
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
            teacherId = intent.getStringExtra("teacherId");
            studentId = intent.getStringExtra("studentId");
            channelId = intent.getStringExtra("agoraChannelId");
            wToken = intent.getStringExtra("whiteToken");
            wUuId = intent.getStringExtra("whiteUUID");
            mAgoraFirstUid = intent.getIntExtra("AgoraFirstUid", 0);
            mAgoraSecondUid = intent.getIntExtra("AgoraSecondUid", 0);
            mTeacherFirstUid = intent.getIntExtra("AgoraTeacherFirstUid", 0);
            mTeacherSecondUid = intent.getIntExtra("AgoraTeacherSecondUid", 0);
            startTimeLong = intent.getLongExtra("courseStartTime", System.currentTimeMillis());
            isTeacher = intent.getBooleanExtra("isTeacher", false);
            preClassVideo = intent.getBooleanExtra("PreClassVideo", false);
        }
        teacherFrameLayout = findViewById(R.id.teacher_f);
        localFrameLayout = findViewById(R.id.local_f);
        fullScreenFrameLayout = findViewById(R.id.full_f);
        teacherHolder = findViewById(R.id.teacher_holder);
        mAudio = findViewById(R.id.audio_sw);
        mVideo = findViewById(R.id.video_sw);
        mTeacherBtn = findViewById(R.id.teacher_btn);
        mLocalBtn = findViewById(R.id.local_btn);
        mDoodleBtn = findViewById(R.id.doodle_btn);
        mastSignalIv = findViewById(R.id.master_signal);
        clientSignalIv = findViewById(R.id.client_signal);
        penSizeColor = findViewById(R.id.penSizeColor);
        rubber = findViewById(R.id.rubber);
        studentBottomControl = findViewById(R.id.studentBottomControl);
        timeTotal = findViewById(R.id.timeTotal);

        wbFragment = (WClientWBSFragment) getSupportFragmentManager().findFragmentById(R.id.wb_f);
        // The fragment reads these once its whiteboard connects and in onActivityCreated, both
        // after this point.
        Bundle bundle = new Bundle();
        bundle.putString("CourseId", courseId);
        bundle.putString("TeacherId", teacherId);
        bundle.putString("StudentId", studentId);
        bundle.putInt("AgoraFirstUid", mAgoraFirstUid);
        bundle.putInt("AgoraSecondUid", mAgoraSecondUid);
        bundle.putBoolean("PreClassVideo", preClassVideo);
        wbFragment.setArguments(bundle);

        initEngine();
        joinChannel();
        applyLayout();
    }

    /**
     * Any failure in engine setup ends the app, since nothing here works without the engine.
     */
    private void initEngine() {
        ULogger._e("initEngine");
        try {
            mRtcEngine = RtcEngine.create(CommApp.getApp().getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            String channel = AnalyticsConfig.getChannel(WClientStudentActivity.this);
            if (!TextUtils.isEmpty(channel) && TextUtils.equals("bubugao", channel)) {
                mRtcEngine.setParameters("{\"che.hardware_encoding\":0}");
            }
            if (FileUtils.isSdCardAvailable()) {
                mRtcEngine.setLogFile(Environment.getExternalStorageDirectory() + "/agorasdk.log");
            }
            // The student publishes audio and video too, so it joins as a broadcaster.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins with the student's first uid. Video, the whiteboard room and the join request are set
     * up only when the engine accepts the call (0); other codes are only logged.
     */
    private void joinChannel() {
        if (mRtcEngine != null) {
            int joinChanne = mRtcEngine.joinChannel(null, channelId, "oto", mAgoraFirstUid);
            String code;
            switch (joinChanne) {
                case 0:
                    code = "加入频道成功";
                    setupVideo();
                    wbFragment.joinWBRoom(wUuId, wToken, isTeacher);
                    studentViewModel.studentJoin(courseId);
                    break;
                case -5:
                    code = joinChanne + ":调用被拒绝 ";
                    break;
                case -3:
                    code = joinChanne + ": sdk 初始化失败";
                    break;
                case -2:
                    code = joinChanne + ":参数错误";
                    break;
                default:
                    code = "加入频道失败 code:" + joinChanne;
                    break;
            }
            Log.e("kele", code);
        } else {
            Log.e("kele", "引擎不可用");
        }
    }

    /**
     * Same encoder settings as the teacher's side: 480x360 at 15 fps by default, overridden by the
     * values saved on the classroom settings screen.
     */
    private void setupVideo() {
        mRtcEngine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
        mRtcEngine.enableVideo();
        VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_480x360;
        VideoEncoderConfiguration.FRAME_RATE FRAME_RATE = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        int frameIndex = Arrays.asList(SDKConfig.RESOL).indexOf(USharePreference.getInstance().getOTOReslot());
        int FRAMRATEIndex = Arrays.asList(SDKConfig.FRAMRATE).indexOf(USharePreference.getInstance().getOTOFrameRate());
        int CODERATEIndex = Arrays.asList(SDKConfig.CODERATE).indexOf(USharePreference.getInstance().getOTOBitRate());
        videoDimensions = frameIndex == -1 ? videoDimensions : SDKConfig.VD[frameIndex];
        FRAME_RATE = FRAMRATEIndex == -1 ? FRAME_RATE : SDKConfig.FR[FRAMRATEIndex];
        int bitrate = CODERATEIndex == -1 ? 0 : SDKConfig.VC[CODERATEIndex];
        videoEncoderConfiguration = new VideoEncoderConfiguration(videoDimensions, FRAME_RATE, bitrate, orientation_mode);
        videoEncoderConfiguration.mirrorMode = 1;
        mRtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);

        localRender = RtcEngine.CreateRendererView(getBaseContext());
        localRender.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Uid 0 in the canvas refers to the local user.
        mRtcEngine.setupLocalVideo(new VideoCanvas(localRender, VideoCanvas.RENDER_MODE_FIT, 0));
    }

    /**
     * The student's own uids, including the one the engine confirmed. A remote user with one of
     * them is this account on another device, not the teacher.
     */
    private boolean isOwnUid(long uid) {
        return uid == mAgoraFirstUid || uid == mAgoraSecondUid || uid == localUid;
    }

    private boolean isTeacherUid(int uid) {
        return uid == mTeacherFirstUid || uid == mTeacherSecondUid;
    }

    /**
     * Main thread. The teacher's video goes into the teacher tile; a later uid of the teacher (the
     * other device) replaces it. The tag keeps the uid so repeated state callbacks do nothing.
     */
    private void setupRemoteVideo(int uid) {
        ULogger._i("设置远端视频：%s", uid);
        if (isOwnUid(uid) || mRtcEngine == null) {
            return;
        }
        if (teacherRender != null && teacherRender.getTag().equals(uid)) {
            return;
        }
        teacherRender = RtcEngine.CreateRendererView(getBaseContext());
        mRtcEngine.setupRemoteVideo(new VideoCanvas(teacherRender, VideoCanvas.RENDER_MODE_FIT, uid));
        teacherRender.setTag(uid);
        applyLayout();
        teacherArrived();
    }

    /**
     * Main thread. Clears the teacher tile when that user leaves; a full-screen teacher view goes
     * back to the whiteboard and the teacher's locks are released.
     */
    private void freeRemote(int uid) {
        if (teacherRender != null && teacherRender.getTag().equals(uid)) {
            teacherRender = null;
            if (layoutMode == LAYOUT_TEACHER) {
                layoutMode = LAYOUT_DOODLE;
            }
            controlLock = false;
            doodleLock = false;
            wbFragment.setControlModel(false);
            applyLayout();
        }
    }

    /**
     * The pre-class video plays only while the teacher is away, so it stops once the teacher is
     * in the room.
     */
    private void teacherArrived() {
        if (wbFragment != null && wbFragment.getPreClassVideoStatue()) {
            wbFragment.stopPreClassVideo();
        }
    }

    /**
     * Places the render views for layoutMode. A SurfaceView can have only one parent, so every
     * container is emptied first. The full-screen surface sits below the media overlay layer and
     * the tiles above it, or the full-screen one could cover them. A full-screen layout without
     * its video falls back to the whiteboard.
     */
    private void applyLayout() {
        fullScreenFrameLayout.removeAllViews();
        teacherFrameLayout.removeAllViews();
        localFrameLayout.removeAllViews();
        SurfaceView full = null;
        if (layoutMode == LAYOUT_TEACHER) {
            full = teacherRender;
        } else if (layoutMode == LAYOUT_LOCAL) {
            full = localRender;
        }
        if (full != null) {
            full.setZOrderMediaOverlay(false);
            fullScreenFrameLayout.addView(full);
            fullScreenFrameLayout.setVisibility(View.VISIBLE);
            studentBottomControl.setVisibility(View.INVISIBLE);
        } else {
            fullScreenFrameLayout.setVisibility(View.GONE);
            studentBottomControl.setVisibility(View.VISIBLE);
        }
        if (teacherRender != null && teacherRender != full) {
            teacherRender.setZOrderMediaOverlay(true);
            teacherFrameLayout.addView(teacherRender);
        }
        if (localRender != null && localRender != full) {
            localRender.setZOrderMediaOverlay(true);
            localFrameLayout.addView(localRender);
        }
        teacherHolder.setVisibility(teacherRender == null || teacherRender == full ? View.VISIBLE : View.GONE);
        mTeacherBtn.setImageResource(full != null && full == teacherRender ? R.drawable.ic_1v1_teacher_1_on_pad : R.drawable.ic_1v1_teacher_1_off_pad);
        mLocalBtn.setImageResource(full != null && full == localRender ? R.drawable.ic_1v1_student_1_on_pad : R.drawable.ic_1v1_student_1_off_pad);
        mDoodleBtn.setImageResource(full == null ? R.drawable.ic_1v1_whiteboard_on : R.drawable.ic_1v1_whiteboard_off);
    }

    /**
     * The teacher's full-screen command (magixEventFullScreenControl): type 1 is a video tile
     * named by uid, type 2 the whiteboard; isFullScreen false releases it. While a tile is held in
     * full screen the whiteboard takes no input and the student's layout buttons are locked.
     */
    public void commandWindow(JSONObject json) {
        if (json == null || !json.containsKey("type")) {
            return;
        }
        int type = json.getIntValue("type");
        boolean isFullScreen = json.getBooleanValue("isFullScreen");
        long uid = json.getLongValue("uid");
        if (type == 1) {
            if (isFullScreen) {
                layoutMode = isOwnUid(uid) ? LAYOUT_LOCAL : LAYOUT_TEACHER;
                controlLock = true;
            } else {
                layoutMode = LAYOUT_DOODLE;
                controlLock = false;
            }
            doodleLock = false;
            wbFragment.setControlModel(controlLock);
        } else if (type == 2) {
            layoutMode = LAYOUT_DOODLE;
            doodleLock = isFullScreen;
            controlLock = false;
            wbFragment.setControlModel(false);
        } else {
            return;
        }
        applyLayout();
    }

    /**
     * Turns the drawing tools on or off (off during the pre-class video and the teacher's
     * courseware video). Turning them off also closes the palette and leaves the eraser icon.
     */
    public void enableBottomControl(boolean enable) {
        penSizeColor.setEnabled(enable);
        rubber.setEnabled(enable);
        studentBottomControl.setAlpha(enable ? 1f : 0.4f);
        if (!enable) {
            wbFragment.paletteClick(false);
            resetToolIcons();
        }
    }

    private void resetToolIcons() {
        penSizeColor.setImageResource(R.drawable.pen_size_normal);
        rubber.setImageResource(R.drawable.rubber_normal);
    }

    /**
     * Layout buttons: teacher, own video or whiteboard in full screen. Locked while the teacher
     * holds the layout.
     */
    public void tgbClick(View view) {
        if (controlLock || doodleLock) {
            showToast("老师正在控制画面");
            return;
        }
        if (view == mTeacherBtn) {
            if (teacherRender == null) {
                showToast("老师还没有打开视频");
                return;
            }
            layoutMode = LAYOUT_TEACHER;
        } else if (view == mLocalBtn) {
            layoutMode = LAYOUT_LOCAL;
        } else if (view == mDoodleBtn) {
            layoutMode = LAYOUT_DOODLE;
        }
        applyLayout();
        studentViewModel.checkToken();
    }

    /**
     * Audio and video act at once; back waits for the token check.
     */
    public void controlClick(View v) {
        if (v.getId() == R.id.audio_sw) {
            clickType = CLICK_TYPE_AUDIO_STATUE;
            handleAudio();
        } else if (v.getId() == R.id.video_sw) {
            clickType = CLICK_TYPE_VIDEO_STATUE;
            handleVideo();
        } else if (v.getId() == R.id.back_arrow) {
            clickType = CLICK_TYPE_LEAVE_CHANNEL;
            studentViewModel.checkToken();
        }
    }

    private void handleAudio() {
        enableAudio = !enableAudio;
        mRtcEngine.enableLocalAudio(enableAudio);
        mAudio.setImageResource(enableAudio ? R.drawable.ic_1v1_sound : R.drawable.ic_1v1_sound_off);
        clickType = -1;
    }

    /**
     * The mute call runs before the flag flips: while video is on, enableVideo is true, so this
     * mutes the stream.
     */
    private void handleVideo() {
        mRtcEngine.muteLocalVideoStream(enableVideo);
        enableVideo = !enableVideo;
        mVideo.setImageResource(enableVideo ? R.drawable.ic_1v1_video : R.drawable.ic_1v1_video_off);
        clickType = -1;
    }

    /**
     * Pen and eraser act at once and refresh the token check. Neither works before the whiteboard
     * is ready, in attention mode or while the teacher's video plays.
     */
    public void menuClick(View v) {
        if (!wbFragment.isInit()) {
            showToast("白板准备中");
            return;
        }
        if (isAtt) {
            showToast("老师正在讲解课件，请认真听讲");
            return;
        }
        if (wbFragment.getVideoAttStatue()) {
            showToast("正在播放视频");
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.penSizeColor) {
            clickType = CLICK_TYPE_PENCIL;
            handlePencil();
        } else if (viewId == R.id.rubber) {
            clickType = CLICK_TYPE_RUBBER;
            handleRubber();
        }
        studentViewModel.checkToken();
    }

    private void handlePencil() {
        wbFragment.setRubberStatue(false);
        if (wbFragment.getPenSizeStatue()) {
            penSizeColor.setImageResource(R.drawable.pen_size_normal);
        } else {
            penSizeColor.setImageResource(R.drawable.ic_pen_size_select);
        }
        wbFragment.paletteClick();
        rubber.setImageResource(R.drawable.rubber_normal);
        clickType = -1;
    }

    private void handleRubber() {
        wbFragment.rubberClick();
        wbFragment.paletteClick(false);
        penSizeColor.setImageResource(R.drawable.pen_size_normal);
        rubber.setImageResource(wbFragment.getRubberStatue() ? R.drawable.ic_rubber_select : R.drawable.rubber_normal);
        clickType = -1;
    }

    /**
     * Pen sizes 5, 10 and 25; colours are RGB triples. The palette closes after a choice.
     */
    public void paletteClick(View v) {
        if (wbFragment == null) return;
        if (!wbFragment.isInit()) {
            showToast("白板准备中");
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.size_1x) {
            wbFragment.setPenSize(5);
        } else if (viewId == R.id.size_2x) {
            wbFragment.setPenSize(10);
        } else if (viewId == R.id.size_3x) {
            wbFragment.setPenSize(25);
        } else if (viewId == R.id.black_color_image) {
            wbFragment.setPenColor(new int[]{0, 0, 0});
        } else if (viewId == R.id.red_color_image) {
            wbFragment.setPenColor(new int[]{209, 2, 28});
        } else if (viewId == R.id.yellow_color_image) {
            wbFragment.setPenColor(new int[]{253, 220, 1});
        } else if (viewId == R.id.green_color_image) {
            wbFragment.setPenColor(new int[]{125, 210, 31});
        } else if (viewId == R.id.blue_color_image) {
            wbFragment.setPenColor(new int[]{34, 139, 247});
        } else if (viewId == R.id.purple_color_image) {
            wbFragment.setPenColor(new int[]{155, 13, 245});
        }
        wbFragment.paletteClick(false);
        resetToolIcons();
    }

    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    /**
     * Leaving on purpose returns RESULT_OK, which lets the lesson list offer the evaluation.
     */
    private void confirmLeave() {
        if (isFastClick()) {
            return;
        }
        BaseDialogHelper.getHelper().getInfoDialog("课程提醒", "确认离开教学房间吗 ?",
                WClientStudentActivity.this, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        setResult(Activity.RESULT_OK);
                        leaveChannel();
                        destroyEngine();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Set once the channel has been left, so later calls skip leaving again.
     */
    boolean hasLeave = false;

    /**
     * Runs once, although the leave dialog, the kick-out branch and onDestroy all call it.
     */
    public void leaveChannel() {
        if (mRtcEngine != null && !hasLeave) {
            ULogger._e("leaveChannel:%s", localUid);
            mRtcEngine.leaveChannel();
            hasLeave = true;
            studentViewModel.studentLeave(courseId);
            studentViewModel.stopCourseTimer();
        }
    }

    /**
     * RtcEngine.destroy() runs on an IO thread; the activity finishes when it returns, and also if
     * it fails.
     */
    public void destroyEngine() {
        Observable.just(mRtcEngine)
                .subscribeOn(Schedulers.io()).map(engine -> {
            ULogger._e("destroyEngine");
            RtcEngine.destroy();
            return true;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoading("");
            }

            @Override
            public void onNext(Boolean result) {
                dismissLoading();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * These callbacks may come on the engine's thread, so view work is moved to the main thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            localUid = i;
            runOnUiThread(() -> wbFragment.setFollow());
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            if (state == Constants.VIDEO_REMOTE_STATE_DECODING || state == Constants.VIDEO_REMOTE_STATE_STARTING) {
                Observable.just(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> setupRemoteVideo(integer));
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (isTeacherUid(uid)) {
                runOnUiThread(() -> teacherArrived());
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            // Output always goes back to the speakerphone.
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.setEnableSpeakerphone(true);
        }

        @Override
        public void onUserOffline(int i, int i1) {
            ULogger._e("远端用户离线 uid:%s reason:%s", i, i1);
            Observable.just(i)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        freeRemote(integer);
                        wbFragment.setFollow();
                    });
        }

        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
            ULogger._e("onLeaveChannel");
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Uid 0 is the student (own icon); the other side's quality goes on the teacher's
            // icon. Only the uplink quality is used.
            Observable.just(new NetQualityBean(uid, txQuality))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(netQualityBean -> {
                        if (netQualityBean.getUid() == 0) {
                            updateSignalIv(clientSignalIv, netQualityBean.getQulity());
                        } else if (!isOwnUid(netQualityBean.getUid())) {
                            updateSignalIv(mastSignalIv, netQualityBean.getQulity());
                        }
                    });
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            runOnUiThread(() -> {
                switch (type) {
                    case Constants.NETWORK_TYPE_DISCONNECTED:
                        showToast("网络已断开");
                        break;
                    case Constants.NETWORK_TYPE_UNKNOWN:
                        showToast("未知网络");
                        break;
                    default:
                        break;
                }
            });
        }
    };

    /**
     * Quality 1-3 shows full signal, 4 two bars, and 5 or anything else (0 is unknown) one bar.
     */
    private void updateSignalIv(ImageView signalIv, int qulity) {
        int i;
        switch (qulity) {
            case 1:
            case 2:
            case 3:
                i = R.drawable.ic_t_oto_signal_3;
                break;
            case 4:
                i = R.drawable.ic_t_oto_signal_2;
                break;
            default:
                i = R.drawable.ic_t_oto_signal_1;
                break;
        }
        signalIv.setImageResource(i);
        if (!signalIv.isShown()) {
            signalIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Events posted by WClientWBSFragment: the teacher's courseware video starts (finish false) or
     * ends (finish true), which turns the drawing tools off and on again; courseware opening or
     * closing returns the tool icons to rest. A LoginEvent (token no longer valid) closes the
     * classroom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof VideoEvent) {
            enableBottomControl(((VideoEvent) event).finish);
        } else if (event instanceof CourseWareEvent) {
            wbFragment.paletteClick(false);
            resetToolIcons();
        } else if (event instanceof LoginEvent) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PenEvent eventBus) {
        penSizeColor.setImageResource(R.drawable.pen_size_normal);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRtcEngine != null) {
            mRtcEngine.enableLocalVideo(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeTotal != null) {
            timeTotal.removeCallbacks(startTimerTask);
        }
        if (studentViewModel != null) {
            studentViewModel.stopCourseTimer();
        }
        leaveChannel();
        RtcEngine.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
