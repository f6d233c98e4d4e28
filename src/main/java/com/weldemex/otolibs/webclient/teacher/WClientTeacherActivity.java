/*
 * Runs the teacher side of a live one-to-one class: it starts the RTC engine, joins the channel,
 * hosts the whiteboard fragment and lays out the teacher view and up to two student video views.
 * Most toolbar clicks store a pending action in clickType and call checkToken, and the tokenResult
 * observer then runs handleType, which dispatches to the matching handler and resets clickType to
 * -1. View-model LiveData drives the lesson timer, the trophy count and image uploads, whose URLs
 * are placed on the whiteboard. Callbacks from the RTC SDK are moved onto the main thread with
 * RxJava before they touch views, and EventBus events lock or unlock tools while a courseware
 * video plays. Leaving goes through leaveChannel, which acts once, and then destroyEngine, which
 * finishes the activity.
 */
package com.weldemex.otolibs.webclient.teacher;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseClientActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.viewmodel.UpLoadVM;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.courseware.CourseWareBean;
import com.weldemex.otolibs.bean.CourseWare;
import com.weldemex.otolibs.bean.NetQualityBean;
import com.weldemex.otolibs.bean.PenEvent;
import com.weldemex.otolibs.bean.VideoEvent;
import com.weldemex.otolibs.config.SDKConfig;
import com.weldemex.otolibs.dialog.AttListDF;
import com.weldemex.otolibs.fragment.ReportBottomFragment;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.viewmodel.OTOTeachVM;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.AkkoEvent;
import com.herewhite.sdk.domain.ViewMode;
import com.umeng.analytics.AnalyticsConfig;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.utils.FileUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the courseware picker callback, so AttListDF can hand back an image set or a video,
 * and the report callback, so the report button can be hidden once a report is sent.
 */
public class WClientTeacherActivity extends BaseClientActivity implements AttListDF.OnCourseWareSelectListener, ReportBottomFragment.ReportCallback {

    /**
     * Containers and icons for the teacher view, the two student slots and the full-screen area.
     * The RTC renderers are moved between these containers when the layout changes.
     */
    FrameLayout masterFrameLayout;
    FrameLayout mFrameClient1;
    FrameLayout mFrameclient2;
    FrameLayout fullScreenFrameLayout;
    ImageView mAudio;
    ImageView mVideo;
    ImageView mLocal;
    ImageView mClient1;
    ImageView mClient2;
    ImageView mDoodle;
    ImageView clientSignalIv1;
    ImageView clientSignalIv2;
    private LinearLayout teacherWifiLayout;
    private LinearLayout studentWifiLayout;
    private ImageView video_mirror;
    ImageView beautyEffect;
    private TextView timeTotal;
    private TextView generateReport;
    private TextView generateReportPad;
    private LinearLayout teacherBottomControl;
    private LinearLayout teacherBottomControlPad;
    View master_check;
    /**
     * Pad layouts use ctRemote1CkPad for the first student's indicator, and phone layouts use
     * c1Check. Code that enables or disables it branches on ScreenUtil.isPad in the same way.
     */
    View c1Check;
    View ctRemote1CkPad;
    View c2Check;
    View c1Group;
    View c2Group;
    View masterGroup;
    View doodleCheck;
    private ImageView selectPhoto;
    private ImageView cleanScreen;
    private ImageView penSizeColor;
    private ImageView rubber;
    private ImageView courseWare;

    /**
     * Local layout flags, which record which video fills the full-screen area on this device.
     * reelsLocal clears all four before a new layout is applied.
     */
    boolean localTCheck;
    boolean localC1Check;
    boolean localC2Check;
    /**
     * Full-screen flags sent to the whiteboard room by sendFullCommand. At most one is true after
     * videoSwitchClick, because each branch clears the other three.
     */
    boolean tgbTeacher;
    boolean tgbDoodle;
    boolean tgbStudent1;
    boolean tgbStudent2;

    SurfaceView masterRender;
    SurfaceView clientRender1;
    SurfaceView clientRender2;

    ImageView mastSignalIv;

    private RtcEngine mRtcEngine;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    WClientWBTFragment wbFragment;
    ImageView mDoodleF;
    AttListDF mAttDialogFragment;
    private UpLoadVM upLoadViewModel;
    private ImageView teacherHolder;
    private ImageView teacherHolderPad;
    private OTOTeachVM teachViewModel;
    private ImageView trophyImage;
    private ReportBottomFragment reportBottomFragment;
    /**
     * Course identifiers and whiteboard credentials, filled from the launch intent in initView.
     */
    String wToken, wUuId, courseId, teacherId, studentId, channelId, learnStage;
    /**
     * Set in onJoinChannelSuccess and sent as the teacher's uid when the teacher view is made full
     * screen.
     */
    long localUid;
    /**
     * Remote uids of the two student slots. -1 means the slot is empty, and freeRemote writes -1
     * back when a user leaves.
     */
    int C1_Uid = -1;
    int C2_Uid = -1;
    int mAgoraFirstUid;
    int mAgoraSecondUid;
    /**
     * Course start time in epoch milliseconds. It defaults to the moment of launch when the intent
     * has no value.
     */
    long startTimeLong;
    /**
     * Milliseconds already taught, as returned by teacherJoin. Negative values are clamped to 0
     * before the timer starts.
     */
    private long already;
    /**
     * One minute (60,000 ms) and one hour (3,600,000 ms), used for timer formatting and for the
     * report button delay.
     */
    private final int M = 60 * 1000;
    private final int H = M * 60;
    private boolean hasEvaluation;
    boolean isTeacher = false;
    /**
     * -1 until the first getTrophyCount result arrives. From 10 upward, sending is refused.
     */
    private int trophyCount = -1;
    private boolean beautyStatue = true;
    private BeautyOptions beautyOptions;
    /**
     * Holds the only picked image when exactly one was chosen, so the upload observer can read its
     * local file for sizing.
     */
    OssImgBean singleImgBean;
    private String uAccount;
    /**
     * True only between a trophy tap and the next count result. It tells a user-triggered result
     * apart from the count fetched at start, so a medal is sent only in the first case.
     */
    private boolean trophyClick;
    /**
     * Pending action code, consumed after checkToken. 0 photo, 1 trophy, 5 courseware, 8 back, 9
     * report, 10 to 14 full-screen toggles. Codes 2, 3, 4, 6, 7, 16 and 17 have no case in
     * handleType, because their handlers run at once. -1 means nothing pending.
     */
    private int clickType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration if onCreate runs while this instance is already
        // registered. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        // Pads get their own layout, so pad-only and phone-only view ids exist in just one of the
        // two layouts.
        if (ScreenUtil.isPad(this)) {
            return R.layout.activity_web_oto_teacher_pad;
        }
        return R.layout.activity_web_oto_teacher;
    }

    @Override
    public void initVM() {
        upLoadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);
        teachViewModel = ViewModelProviders.of(this).get(OTOTeachVM.class);
        // Each token check result replays the pending click. An action therefore runs only after
        // checkToken has answered, and nothing runs when clickType is -1.
        teachViewModel.tokenResult.observe(this, tag -> {
            if (clickType == -1) return;
            handleType(clickType);
        });

        // Code LOADING shows the loading indicator. Any other code hides it and shows the message,
        // if there is one.
        teachViewModel.mCode.observe(this, code -> {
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
        // Shown when the view model reports that starting the course failed. The dialog cannot be
        // cancelled, so the teacher must either retry teacherStartCourse or leave and destroy the
        // engine.
        teachViewModel.startResult.observe(this, o -> {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
            normalDialog.setTitle("温馨提示");
            normalDialog.setMessage("由于系统未能获取到上课时间，为了上课状态准确性，请刷新页面重试。");
            normalDialog.setCancelable(false).setPositiveButton("立刻刷新", (dialog, which) -> {
                teachViewModel.teacherStartCourse(courseId, channelId);
                dialog.dismiss();
            }).setNegativeButton("退出教室", (dialog, which) -> {
                leaveChannel();
                destroyEngine();
            }).create().show();
        });
        // Handles both the count fetched at start and the count fetched after a trophy tap. Below
        // 10 with the button enabled and a tap pending, a medal is sent and the button is locked
        // for 5000 ms. At 10 or more, only the icon changes to unusable.
        teachViewModel.trophyCountResult.observe(this, bean -> {
            if (bean != null) {
                trophyCount = bean.getContent();
                // A disabled button here means the 5-second lock from a previous medal is still
                // on, so the tap is answered with a "too frequent" toast.
                if (trophyCount < 10) {
                    if (trophyImage.isEnabled() && trophyImage.isClickable()) {
                        if (trophyClick) {
                            wbFragment.sendPlayMedal();
                            trophyImage.setEnabled(false);
                            trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
                            trophyImage.postDelayed(() -> {
                                trophyImage.setEnabled(true);
                                trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_normal));
                            }, 5000);

                        }
                    } else {
                        trophyImage.setEnabled(false);
                        trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
                        showToast("发送太频繁了\n请稍后重新发送");
                    }
                } else {
                    trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
                }
                // Cleared on every result, so a later count refresh cannot send another medal
                // without a new tap.
                trophyClick = false;
            }
        });
        teachViewModel.teacherJoinResult.observe(this, result -> {
            if (result != null) {
                // A missing content value counts as 0 elapsed milliseconds.
                already = Long.valueOf(result.getContent() == null ? 0 : result.getContent());
                if (already < 0) {
                    already = 0;
                }
            }

            // Before the scheduled start, the label reads as "preparing" and the timer is started
            // from 0 at the start moment. For example, with the start 90,000 ms ahead,
            // courseTimer(0) runs 90 seconds later. Otherwise counting resumes from the server's
            // elapsed value.
            if (System.currentTimeMillis() - startTimeLong <= 0) {
                timeTotal.setText("准备上课");
                timeTotal.postDelayed(() -> teachViewModel.courseTimer(0), startTimeLong - System.currentTimeMillis());
            } else {
                teachViewModel.courseTimer(already);
            }
        });
        // Formats elapsed milliseconds as HH:MM:SS. For example, 3,725,000 ms gives 1 hour,
        // (3,725,000 % 3,600,000) / 60,000 = 2 minutes and (3,725,000 % 60,000) / 1000 = 5
        // seconds, shown as 01:02:05.
        teachViewModel.mShowTime.observe(this, showTime -> {
            // The null test comes after isEmpty, but TextUtils.isEmpty already returns true for
            // null, so a null value still returns early.
            if (TextUtils.isEmpty(showTime) || showTime == null) return;
            long time = Long.valueOf(showTime);
            String formatTime;
            if (time > 1000) {
                StringBuilder formatTimeBuilder = new StringBuilder();
                long minutes = time / M;
                long seconds = (time % M) / 1000;
                // Hours appear only from one hour upward. Below that, the hour field is the fixed
                // text 00.
                if (time >= H) {
                    long hours = time / H;
                    minutes = (time % H) / M;
                    if (hours < 10) {
                        formatTimeBuilder.append('0');
                    }
                    formatTimeBuilder.append(hours).append(':');
                } else {
                    formatTimeBuilder.append("00").append(':');
                }
                if (minutes < 10) {
                    formatTimeBuilder.append('0');
                }
                formatTimeBuilder.append(minutes).append(':');
                if (seconds < 10) {
                    formatTimeBuilder.append('0');
                }
                formatTimeBuilder.append(seconds);
                formatTime = formatTimeBuilder.toString();
            } else {
                // Values up to 1000 ms take this branch: under 1000 shows 00:00:00 and exactly
                // 1000 shows 00:00:01.
                if (time < 1000) {
                    formatTime = "00:00:00";
                } else {
                    formatTime = "00:00:01";
                }

            }
            timeTotal.setText("正在上课:" + formatTime);
            // From one hour onward, the label switches to orange text and an overtime background.
            // It switches back below one hour.
            if (time >= H) {
                timeTotal.setTextColor(Color.parseColor("#FFFC4604"));
                timeTotal.setBackground(getResources().getDrawable(R.drawable.shape_lesson_count_down_over));
            } else {
                timeTotal.setTextColor(Color.parseColor("#ffffffff"));
                timeTotal.setBackground(getResources().getDrawable(R.drawable.shape_lesson_count_down));
            }
        });
        upLoadViewModel.mCode.observe(this, code -> {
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
        // Several URLs become an image courseware on the whiteboard. A single URL is placed as one
        // image sized from the local file.
        upLoadViewModel.mFileUrls.observe(this, urlList -> {
            if (urlList != null && urlList.size() > 1) {
                wbFragment.setImgCourseWare(urlList);
            } else if (urlList != null && urlList.size() == 1) {
                if (singleImgBean != null) {
                    Drawable drawable = Drawable.createFromPath(singleImgBean.getPath());
                    double screenWidth = ScreenUtil.screenWidth;
                    // Default box is 4:3, for example 1080 wide by 810 high. With a readable
                    // image, the height follows its own ratio, so an 800 by 600 image on a 1080
                    // screen also gives 0.75 × 1080 = 810.
                    double screenHeight = 0.75 * screenWidth;
                    // If the local file cannot be decoded into a Drawable, the single image is not
                    // added at all.
                    if (drawable != null) {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        if (intrinsicHeight > 0 && intrinsicWidth > 0) {
                            float i = (intrinsicHeight) / (1.0f * intrinsicWidth);
                            screenHeight = i * screenWidth;
                        }
                        wbFragment.addSingleImg(urlList.get(0), screenWidth, screenHeight);
                    }

                }
            }
        });
        // The image picker library loads its thumbnails through UGlide from local paths.
        ISNav.getInstance().init((context, path, imageView) -> UGlide.LoadNativeRes(path, imageView));
    }

    /**
     * Dispatches the pending clickType once the token check returns. Unknown codes fall through
     * without resetting clickType.
     */
    private void handleType(int clickType) {
        switch (clickType) {
            case 0:
                handleSelectPhoto();
                break;
            case 1:
                handleSendTrophy();
                break;
            case 5:
                handleCourseWare();
                break;
            case 8:
                onBackPressed();
                break;
            case 9:
                showBottomReport();
                break;
            case 10:
                handleLocalFrame();
                break;
            case 11:
                handleWhiteFrame();
                break;
            case 12:
                handleWhiteButton();
                break;
            case 13:
                handleStudent1Frame();
                break;
            case 14:
                handleStudent2Frame();
                break;
            case 15:
                handleStudent2Button();
                break;
        }
    }

    /**
     * Leaves when the button is disabled, which happens while a courseware video plays. The album
     * opens, and the other tool icons return to their normal look.
     */
    private void handleSelectPhoto() {
        if (!selectPhoto.isEnabled()) return;
        openAlbum();
        cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_normal));
        penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
        rubber.setImageDrawable(getResources().getDrawable(R.drawable.rubber_normal));
        clickType = -1;
    }

    /**
     * With 10 or more trophies, the limit toast is shown. Otherwise an enabled button asks the
     * server for the current count, and trophyCountResult decides whether a medal is sent.
     */
    private void handleSendTrophy() {
        if (trophyCount >= 10) {
            showToast("不能再发送了\n每节课最多只能发送10个奖杯");
            teachViewModel.checkToken();
        } else if (trophyImage.isEnabled()) {
            teachViewModel.getTrophyCount(courseId, teacherId, studentId);
        } else {
            showToast("发送太频繁了\n请稍后重新发送");
        }
        clickType = -1;
    }

    /**
     * Runs straight from menuClick, not through the token round trip, and resets every drawing
     * tool icon before clearing the board.
     */
    private void handleCleanScreen() {
        if (!cleanScreen.isEnabled()) return;
        selectPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_normal));
        cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_normal));
        penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
        rubber.setImageDrawable(getResources().getDrawable(R.drawable.rubber_normal));
        wbFragment.clean();
        clickType = -1;
    }

    /**
     * Turns the rubber off, then flips the pen icon according to the fragment's pen panel state
     * before the palette is toggled. The icon is picked from the state before paletteClick runs.
     */
    private void handlePencil() {
        if (!penSizeColor.isEnabled()) return;
        wbFragment.setRubberStatue(false);
        if (wbFragment.getPenSizeStatue()) {
            penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
        } else {
            penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_pen_size_select));
        }
        wbFragment.paletteClick();
        rubber.setImageDrawable(getResources().getDrawable(R.drawable.rubber_normal));
        clickType = -1;
    }

    /**
     * The rubber is toggled and the palette closed first, so getRubberStatue reports the new state
     * that the icons then follow.
     */
    private void handleRubber() {
        if (!rubber.isEnabled()) return;
        wbFragment.rubberClick();
        wbFragment.paletteClick(false);
        if (wbFragment.getRubberStatue()) {
            penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
            rubber.setImageDrawable(getResources().getDrawable(R.drawable.ic_rubber_select));
        } else {
            penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
            rubber.setImageDrawable(getResources().getDrawable(R.drawable.rubber_normal));
        }
        clickType = -1;
    }

    private void handleCourseWare() {
        if (!courseWare.isEnabled()) return;
        attList();
        clickType = -1;
    }

    /**
     * enableLocalAudio starts or stops microphone capture, and the icon follows the new value.
     */
    private void handleAudio() {
        enableAudio = !enableAudio;
        mRtcEngine.enableLocalAudio(enableAudio);
        mAudio.setImageResource(enableAudio ? R.drawable.ic_1v1_sound : R.drawable.ic_1v1_sound_off);
        clickType = -1;
    }

    /**
     * muteLocalVideoStream receives the old value, so an enabled camera is muted before the flag
     * flips. When video is off, the teacher's indicator shows the default header, and on phones
     * the holder image does too.
     */
    private void handleVideo() {
        mRtcEngine.muteLocalVideoStream(enableVideo);
        enableVideo = !enableVideo;
        mVideo.setImageResource(enableVideo ? R.drawable.ic_1v1_video : R.drawable.ic_1v1_video_off);
        if (!enableVideo) {
            if (ScreenUtil.isPad(this)) {
                master_check.setBackground(getResources().getDrawable(R.drawable.ic_otm_view_default_header));
            } else {
                master_check.setBackground(getResources().getDrawable(R.drawable.ic_otm_view_default_header));
                teacherHolder.setImageDrawable(getResources().getDrawable(R.drawable.ic_otm_view_default_header));
            }
        } else {
            if (ScreenUtil.isPad(this)) {
                master_check.setBackground(getResources().getDrawable(R.drawable.bg_oto_video_check));
            } else {
                master_check.setBackground(getResources().getDrawable(R.drawable.bg_oto_video_check));
            }
        }
        clickType = -1;
    }

    /**
     * Makes sure the teacher's container is visible, then broadcasts the teacher view's
     * full-screen state with the local uid.
     */
    private void handleLocalFrame() {
        if (masterFrameLayout.getVisibility() != View.VISIBLE) {
            masterFrameLayout.setVisibility(View.VISIBLE);
        }
        sendFullCommand(1, tgbTeacher, localUid);
        clickType = -1;
    }

    /**
     * Type 2 with uid -1 marks the whiteboard itself, not a video user.
     */
    private void handleWhiteFrame() {
        sendFullCommand(2, tgbDoodle, -1);
        clickType = -1;
    }

    /**
     * Returns to the whiteboard layout only if it is not already active, and shows the drawing
     * toolbar again. freeRemote also calls this after a student leaves.
     */
    private void handleWhiteButton() {
        if (!localDCheck) {
            localDoodleClick();
            localDCheck = true;
            if (ScreenUtil.isPad(this)) {
                teacherBottomControlPad.setVisibility(View.VISIBLE);
            } else {
                teacherBottomControl.setVisibility(View.VISIBLE);
            }
        }
        clickType = -1;

    }

    /**
     * Broadcasts the first student's full-screen state. C1_Uid is -1 if no student is in slot 1.
     */
    private void handleStudent1Frame() {
        sendFullCommand(1, tgbStudent1, C1_Uid);
        clickType = -1;

    }

    private void handleStudent2Frame() {
        sendFullCommand(1, tgbStudent2, C2_Uid);
        clickType = -1;
    }

    /**
     * Puts the second student in full screen and hides the drawing toolbar, unless that layout is
     * already active.
     */
    private void handleStudent2Button() {
        if (!localC2Check) {
            ULogger._i("do C2");
            localC2Click();
            localC2Check = true;
            if (ScreenUtil.isPad(this)) {
                teacherBottomControlPad.setVisibility(View.INVISIBLE);
            } else {
                teacherBottomControl.setVisibility(View.INVISIBLE);
            }
        }
        clickType = -1;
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
            learnStage = intent.getStringExtra("learnState");
            startTimeLong = intent.getLongExtra("courseStartTime", System.currentTimeMillis());
            hasEvaluation = intent.getBooleanExtra("hasEvaluation", false);
            // Defaults to teacher when the intent does not say otherwise.
            isTeacher = intent.getBooleanExtra("isTeacher", true);
            uAccount = intent.getStringExtra("UACCOUNT");
            // Without an account in the intent, the logged-in user's uid is used if one exists.
            if (TextUtils.isEmpty(uAccount) && CommApp.getApp().getUser_2() != null) {
                uAccount = CommApp.getApp().getUser_2().getUid();
            }
        }
        if (ScreenUtil.isPad(this)) {
            generateReportPad = findViewById(R.id.generateReportPad);
            teacherBottomControlPad = findViewById(R.id.teacherBottomControlPad);
        } else {
            generateReport = findViewById(R.id.generateReport);
            teacherBottomControl = findViewById(R.id.teacherBottomControl);
        }

        // The report button is offered only for courses not yet evaluated. It appears 45 minutes
        // after the start (start + 60 − 15 minutes), either by a delayed post or at once if that
        // moment has passed.
        if (!hasEvaluation) {
            if (ScreenUtil.isPad(this)) {
                long showReportTime = startTimeLong + H - 15 * M;
                if (showReportTime > System.currentTimeMillis()) {
                    generateReportPad.postDelayed(() -> {
                        generateReportPad.setVisibility(View.VISIBLE);
                    }, showReportTime - System.currentTimeMillis());
                } else {
                    generateReportPad.setVisibility(View.VISIBLE);
                }
                generateReportPad.setOnClickListener(v -> {
                    // The report opens only after the token check, through handleType case 9.
                    clickType = 9;
                    teachViewModel.checkToken();
                });
            } else {
                long showReportTime = startTimeLong + H - 15 * M;
                if (showReportTime > System.currentTimeMillis()) {
                    generateReport.postDelayed(() -> {
                        generateReport.setVisibility(View.VISIBLE);
                    }, showReportTime - System.currentTimeMillis());
                } else {
                    generateReport.setVisibility(View.VISIBLE);
                }
                generateReport.setOnClickListener(v -> {
                    clickType = 9;
                    teachViewModel.checkToken();
                });
            }
        }
        // Fetches the trophy count once at start so the button state reflects earlier sends.
        // trophyClick is false here, so no medal is sent.
        teachViewModel.getTrophyCount(courseId, teacherId, studentId);
        masterFrameLayout = (FrameLayout) findViewById(R.id.master_f);
        masterGroup = findViewById(R.id.local_fg);
        c1Group = findViewById(R.id.remote_fg1);
        c2Group = findViewById(R.id.remote_fg2);
        mFrameClient1 = (FrameLayout) findViewById(R.id.client_f1);
        mFrameclient2 = (FrameLayout) findViewById(R.id.client_f2);
        mDoodleF = findViewById(R.id.doodle_f);
        fullScreenFrameLayout = (FrameLayout) findViewById(R.id.full_f);

        master_check = findViewById(R.id.ct_loacl_ck);
        c1Check = findViewById(R.id.ct_remote_1_ck);
        ctRemote1CkPad = findViewById(R.id.ct_remote_1_ck_pad);
        c2Check = findViewById(R.id.ct_remote_2_ck);
        doodleCheck = findViewById(R.id.ct_doole_ck);

        mAudio = (ImageView) findViewById(R.id.audio_sw);
        mVideo = (ImageView) findViewById(R.id.video_sw);
        beautyEffect = findViewById(R.id.beautyEffect);

        mLocal = (ImageView) findViewById(R.id.local_btn);
        mClient1 = (ImageView) findViewById(R.id.client_1_btn);
        mClient2 = (ImageView) findViewById(R.id.client_2_btn);
        mDoodle = (ImageView) findViewById(R.id.doodle_btn);
        mastSignalIv = (ImageView) findViewById(R.id.master_signal);
        clientSignalIv1 = (ImageView) findViewById(R.id.client_signal);
        clientSignalIv2 = (ImageView) findViewById(R.id.client_signal2);
        teacherWifiLayout = findViewById(R.id.teacherWifiLayout);
        studentWifiLayout = findViewById(R.id.studentWifiLayout);
        video_mirror = findViewById(R.id.video_mirror);

        wbFragment = (WClientWBTFragment) getSupportFragmentManager().findFragmentById(R.id.wb_f);
        timeTotal = findViewById(R.id.timeTotal);
        if (ScreenUtil.isPad(this)) {
            teacherHolderPad = findViewById(R.id.teacherHolderPad);
        } else {
            teacherHolder = findViewById(R.id.teacherHolder);
        }
        // Passes the course id and both RTC uids to the whiteboard fragment before it joins its
        // room.
        Bundle bundle = new Bundle();
        bundle.putString("CourseId", courseId);
        bundle.putInt("AgoraFirstUid", mAgoraFirstUid);
        bundle.putInt("AgoraSecondUid", mAgoraSecondUid);
        wbFragment.setArguments(bundle);
        initEngine();
        joinChannel();
        selectPhoto = findViewById(R.id.selectPhoto);
        cleanScreen = findViewById(R.id.cleanScreen);
        penSizeColor = findViewById(R.id.penSizeColor);
        rubber = findViewById(R.id.rubber);
        courseWare = findViewById(R.id.courseWare);
        trophyImage = findViewById(R.id.trophyImage);
        // The full-screen indicators start disabled because no view is full screen yet.
        master_check.setEnabled(false);
        doodleCheck.setEnabled(false);
        if (ScreenUtil.isPad(this)) {
            ctRemote1CkPad.setEnabled(false);
        } else {
            c1Check.setEnabled(false);
        }
        c2Check.setEnabled(false);
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_off);
    }

    /**
     * Creates the report sheet on first use with a URL built from the user token and course id.
     * Later calls show it again if it is still attached, or reload the URL and show it again if it
     * was removed.
     */
    private void showBottomReport() {
        if (reportBottomFragment == null) {
            reportBottomFragment = new ReportBottomFragment();
            reportBottomFragment.setCancelable(false);
            reportBottomFragment.addReportCallback(this);
            Bundle bundle = new Bundle();
            bundle.putString("URL", OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), courseId));
            reportBottomFragment.setArguments(bundle);
            reportBottomFragment.show(getSupportFragmentManager(), reportBottomFragment.getClass().getSimpleName());
        } else {
            if (reportBottomFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .show(reportBottomFragment)
                        .commit();
            } else {
                reportBottomFragment.setUrl(OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), courseId));
                reportBottomFragment.show(getSupportFragmentManager(), reportBottomFragment.getClass().getSimpleName());
            }
        }
    }

    /**
     * Creates the engine with mRtcEventHandler, applies beauty and logging settings, and joins as
     * a broadcaster in a live-broadcasting channel. Any failure is rethrown as a RuntimeException,
     * so the activity does not run without an engine.
     */
    private void initEngine() {
        ULogger._e("initEngine");
        try {
            mRtcEngine = RtcEngine.create(CommApp.getApp().getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            String channel = AnalyticsConfig.getChannel(WClientTeacherActivity.this);
            // One specific analytics channel value turns hardware encoding off through a raw
            // engine parameter.
            if (!TextUtils.isEmpty(channel) && TextUtils.equals("bubugao", channel)) {
                mRtcEngine.setParameters("{\"che.hardware_encoding\":0}");
            }
            // Contrast level 1, lightening 0.5, smoothness 0.5 and redness 0. The options are kept
            // in a field so the beauty toggle can reuse them.
            beautyOptions = new BeautyOptions(1, 0.5f, 0.5f, 0.0f);
            mRtcEngine.setBeautyEffectOptions(beautyStatue, beautyOptions);
            if (FileUtils.isSdCardAvailable()) {
                // The SDK log goes to external storage only when an SD card is available.
                mRtcEngine.setLogFile(Environment.getExternalStorageDirectory() + "/agorasdk.log");
            }
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Joins with a null token using mAgoraFirstUid. Only a return of 0 sets up video, joins the
     * whiteboard room and reports the course start and teacher join. Other codes are only logged.
     */
    private void joinChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            int joinChanne = mRtcEngine.joinChannel(null, channelId, "oto", mAgoraFirstUid);
            String code = "";
            switch (joinChanne) {
                case 0:
                    code = "加入频道成功";
                    setupVideo();
                    wbFragment.joinWBRoom(wUuId, wToken, isTeacher);
                    teachViewModel.teacherStartCourse(courseId, channelId);
                    teachViewModel.teacherJoin(courseId);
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
     * Chooses the encoder settings from stored preferences. Each preference is looked up in an
     * SDKConfig name array, and the same index picks the value from the matching array, so the
     * paired arrays must line up. A missing preference keeps 480x360, 15 fps or bitrate 0.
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
        // mirrorMode 1 matches the enabled local mirror set above. The mirror button toggles it
        // between 1 and 2.
        videoEncoderConfiguration.mirrorMode = 1;
        mRtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);
        setupLocalVideo();
    }

    /**
     * The local renderer is created once and then moved between containers by the layout methods.
     * uid 0 in the canvas refers to the local user.
     */
    private void setupLocalVideo() {
        masterRender = RtcEngine.CreateRendererView(getBaseContext());
        masterRender.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        masterFrameLayout.addView(masterRender);
        mRtcEngine.setupLocalVideo(new VideoCanvas(masterRender, VideoCanvas.RENDER_MODE_FIT, 0));
    }

    /**
     * Fills student slot 1 first, then slot 2 for a different uid, and ignores later uids. The
     * renderer's tag keeps its uid, so a repeated state callback for the slot-1 user does not take
     * slot 2.
     */
    private void setupRemoteVideo(int uid) {
        ULogger._i("设置远端视频：%s", uid);
        if (clientRender1 == null) {
            c1Group.setVisibility(View.VISIBLE);
            mFrameClient1.removeAllViews();
            clientRender1 = RtcEngine.CreateRendererView(getBaseContext());
            mRtcEngine.setupRemoteVideo(new VideoCanvas(clientRender1, VideoCanvas.RENDER_MODE_FIT, uid));
            clientRender1.setTag(uid);
            mFrameClient1.addView(clientRender1);
            C1_Uid = uid;
        } else if (clientRender2 == null && !clientRender1.getTag().equals(uid)) {
            c2Group.setVisibility(View.VISIBLE);
            mFrameclient2.removeAllViews();
            clientRender2 = RtcEngine.CreateRendererView(getBaseContext());
            mRtcEngine.setupRemoteVideo(new VideoCanvas(clientRender2, VideoCanvas.RENDER_MODE_FIT, uid));
            clientRender2.setTag(uid);
            mFrameclient2.addView(clientRender2);
            C2_Uid = uid;
        }
    }

    /**
     * Runs on the main thread because the offline callback arrives from the SDK. It empties the
     * slot whose uid matches, hides the full-screen area, returns to the whiteboard layout and
     * shows the drawing toolbar.
     */
    private void freeRemote(final int uid) {
        Observable.just(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (C1_Uid == integer) {
                        mFrameClient1.removeAllViews();
                        clientRender1 = null;
                        c1Group.setVisibility(View.GONE);
                        C1_Uid = -1;
                    } else if (C2_Uid == integer) {
                        mFrameclient2.removeAllViews();
                        clientRender2 = null;
                        c2Group.setVisibility(View.GONE);
                        C2_Uid = -1;
                    }
                    if (fullScreenFrameLayout != null) {
                        fullScreenFrameLayout.setVisibility(View.GONE);
                        mFrameClient1.setVisibility(View.VISIBLE);
                        handleWhiteButton();
                    }
                    if (ScreenUtil.isPad(this)) {
                        teacherBottomControlPad.setVisibility(View.VISIBLE);
                    } else {
                        teacherBottomControl.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Toggles full screen for the tapped view and clears the other three flags, updates the
     * indicators, then sends the command after the token check through codes 10, 11, 13 or 14.
     * Nothing happens while the whiteboard connection is not ready.
     */
    public void videoSwitchClick(View view) {
        if (wbFragment != null && wbFragment.connectReady()) {
            if (view == masterFrameLayout) {
                tgbTeacher = !tgbTeacher;
                tgbDoodle = false;
                tgbStudent1 = false;
                tgbStudent2 = false;
                clickType = 10;
            } else if (view == mFrameClient1) {
                tgbStudent1 = !tgbStudent1;
                tgbTeacher = false;
                tgbDoodle = false;
                tgbStudent2 = false;
                clickType = 13;
            } else if (view == mFrameclient2) {
                tgbStudent2 = !tgbStudent2;
                tgbTeacher = false;
                tgbDoodle = false;
                tgbStudent1 = false;
                clickType = 14;
            } else if (view == mDoodleF) {
                tgbDoodle = !tgbDoodle;
                tgbTeacher = false;
                tgbStudent1 = false;
                tgbStudent2 = false;
                // The whiteboard frame icon becomes the normal image when it turns full screen and
                // the selected image when it leaves full screen. Pads use their own selected
                // image.
                if (tgbDoodle) {
                    if (ScreenUtil.isPad(this)) {
                        Glide.with(this).load(R.drawable.ic_frame_normal).into(mDoodleF);
                    } else {
                        Glide.with(this).load(R.drawable.ic_frame_normal).into(mDoodleF);
                    }
                } else {
                    if (ScreenUtil.isPad(this)) {
                        Glide.with(this).load(R.drawable.ic_frame_select_pad).into(mDoodleF);
                    } else {
                        Glide.with(this).load(R.drawable.ic_frame_select).into(mDoodleF);
                    }
                }
                clickType = 11;
            }
            master_check.setEnabled(tgbTeacher);
            doodleCheck.setEnabled(tgbDoodle);
            if (ScreenUtil.isPad(this)) {
                ctRemote1CkPad.setEnabled(tgbStudent1);
            } else {
                c1Check.setEnabled(tgbStudent1);
            }
            c2Check.setEnabled(tgbStudent2);
            teachViewModel.checkToken();
        } else {
            showToast("通信通道不可用");
        }
    }

    // 全屏幕点击
    public void fullClick(View view) {
        if (localTCheck) videoSwitchClick(masterFrameLayout);
        else if (localC1Check) videoSwitchClick(mFrameClient1);
        else if (localC2Check) videoSwitchClick(mFrameclient2);
    }

    /**
     * Audio and video toggle at once. Back waits for the token check (code 8 leads to the leave
     * dialog). Beauty and mirror act at once and also trigger a token check.
     */
    public void controlClick(View v) {
        if (v.getId() == R.id.audio_sw) {
            clickType = 6;
            handleAudio();
        } else if (v.getId() == R.id.video_sw) {
            clickType = 7;
            handleVideo();
        } else if (v.getId() == R.id.back_arrow) {
            clickType = 8;
            teachViewModel.checkToken();
        } else if (v.getId() == R.id.beautyEffect) {
            clickType = 16;
            beautyStatue = !beautyStatue;
            beautyEffect.setImageResource(beautyStatue ? R.drawable.ic_1v1_beauty_on : R.drawable.ic_1v1_beauty_off);
            mRtcEngine.setBeautyEffectOptions(beautyStatue, beautyOptions);
            teachViewModel.checkToken();
        } else if (v.getId() == R.id.video_mirror) {
            clickType = 17;
            teachViewModel.checkToken();
            if (mRtcEngine != null && videoEncoderConfiguration != null) {
                // Switches both the encoded stream's mirroring and the local preview mirroring, so
                // the two stay in step.
                if (this.videoEncoderConfiguration.mirrorMode == 1) {
                    this.videoEncoderConfiguration.mirrorMode = 2;
                    mRtcEngine.setVideoEncoderConfiguration(this.videoEncoderConfiguration);
                    mRtcEngine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
                    video_mirror.setBackgroundResource(R.drawable.live_audio_close);
                } else {
                    this.videoEncoderConfiguration.mirrorMode = 1;
                    mRtcEngine.setVideoEncoderConfiguration(this.videoEncoderConfiguration);
                    mRtcEngine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
                    video_mirror.setBackgroundResource(R.drawable.live_audio_open);
                }
            }
        }
    }

    /**
     * Both start true, because the engine captures audio and video by default after enableVideo.
     */
    boolean enableAudio = true;
    boolean enableVideo = true;

    /**
     * Changes only this device's layout, with no room command. Each choice acts only when not
     * already active. Tapping the first student's button again just clears its flag without
     * changing the layout.
     */
    public void tgbClick(View view) {
        if (view == mLocal) {
            if (!localTCheck) {
                localTabClick();
                localTCheck = true;
                if (ScreenUtil.isPad(this)) {
                    teacherBottomControlPad.setVisibility(View.INVISIBLE);
                } else {
                    teacherBottomControl.setVisibility(View.INVISIBLE);
                }
            }
        } else if (view == mClient1) {
            if (!localC1Check) {
                ULogger._i("do C1");
                localC1Click();
                localC1Check = true;
            } else {
                localC1Check = false;

            }
        } else if (view == mClient2) {
            if (!localC2Check) {
                ULogger._i("do C2");
                localC2Click();
                localC2Check = true;
                if (ScreenUtil.isPad(this)) {
                    teacherBottomControlPad.setVisibility(View.INVISIBLE);
                } else {
                    teacherBottomControl.setVisibility(View.INVISIBLE);
                }
            }
        } else if (view == mDoodle) {
            if (!localDCheck) {
                localDoodleClick();
                localDCheck = true;
                if (ScreenUtil.isPad(this)) {
                    teacherBottomControlPad.setVisibility(View.VISIBLE);
                } else {
                    teacherBottomControl.setVisibility(View.VISIBLE);

                }
            }
        }
        teachViewModel.checkToken();
        ULogger._i("T :%s C1:%s C2:%s Doodle:%s", localTCheck, localC1Check, localC2Check, localDCheck);
    }

    /**
     * Takes every renderer out of its container and clears the local layout flags. Each layout
     * method calls this first because a view can have only one parent, and adding a renderer still
     * attached elsewhere would throw.
     */
    private void reelsLocal() {
        fullScreenFrameLayout.removeAllViews();
        masterFrameLayout.removeAllViews();
        mFrameClient1.removeAllViews();
        mFrameclient2.removeAllViews();

        mLocal.setImageResource(R.drawable.ic_1v1_teacher_1_off_pad);
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_on);
        mClient1.setImageResource(R.drawable.ic_1v1_student_1_off_pad);
        mClient2.setImageResource(R.drawable.ic_1v1_student_1_off_pad);

        localTCheck = false;
        localDCheck = false;
        localC1Check = false;
        localC2Check = false;
    }

    /**
     * Starts true because the whiteboard layout is the initial one, so handleWhiteButton does
     * nothing until another layout has been chosen.
     */
    boolean localDCheck = true;

    /**
     * Restores the whiteboard layout: the teacher and students go back into their small
     * containers, and the full-screen area is hidden. If only slot 2 is filled, that renderer is
     * shown.
     */
    private void localDoodleClick() {
        reelsLocal();
        if (doodleCheck.getVisibility() != View.VISIBLE) {
            doodleCheck.setVisibility(View.VISIBLE);
        }
        if (mDoodleF.getVisibility() != View.VISIBLE) {
            mDoodleF.setVisibility(View.VISIBLE);
        }
        fullScreenFrameLayout.setVisibility(View.GONE);
        masterFrameLayout.addView(masterRender);
        masterFrameLayout.setVisibility(View.VISIBLE);
        teacherWifiLayout.setVisibility(View.VISIBLE);
        if (clientRender1 != null) {
            if (mFrameClient1 != null) {
                mFrameClient1.addView(clientRender1);
                mFrameClient1.setVisibility(View.VISIBLE);
            }
            studentWifiLayout.setVisibility(View.VISIBLE);
            if (mFrameclient2 != null) {
                if (clientRender2 != null) {
                    mFrameclient2.addView(clientRender2);
                }
                mFrameclient2.setVisibility(View.VISIBLE);
            }
        } else {
            if (clientRender2 != null) {
                if (mFrameclient2 != null) {
                    mFrameclient2.addView(clientRender2);
                    mFrameclient2.setVisibility(View.VISIBLE);
                }
                studentWifiLayout.setVisibility(View.VISIBLE);
                if (mFrameclient2 != null) {
                    if (clientRender1 != null) {
                        clientRender1.setVisibility(View.GONE);
                    }
                }
            }
        }
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_on);
    }

    /**
     * Puts the second student full screen. The teacher and first student stay on top as media
     * overlays, so their small surfaces draw above the full-screen one.
     */
    private void localC2Click() {
        reelsLocal();
        mFrameclient2.setVisibility(View.INVISIBLE);
        if (clientRender2 != null) {
            fullScreenFrameLayout.addView(clientRender2);
            clientRender2.setZOrderMediaOverlay(false);
        }
        masterFrameLayout.addView(masterRender);
        masterFrameLayout.setVisibility(View.VISIBLE);
        teacherWifiLayout.setVisibility(View.VISIBLE);
        fullScreenFrameLayout.setVisibility(View.VISIBLE);
        if (clientRender1 != null) {
            mFrameClient1.addView(clientRender1);
            clientRender1.setZOrderMediaOverlay(true);
        }
        mFrameClient1.setVisibility(View.VISIBLE);
        studentWifiLayout.setVisibility(View.VISIBLE);
        masterRender.setZOrderMediaOverlay(true);
        mClient2.setImageResource(R.drawable.ic_1v1_student_1_on_pad);
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_off);
    }

    /**
     * Does nothing if the first student has not arrived. Otherwise it moves that renderer to full
     * screen and hides the drawing toolbar.
     */
    private void localC1Click() {
        if (clientRender1 == null) return;
        if (ScreenUtil.isPad(this)) {
            teacherBottomControlPad.setVisibility(View.INVISIBLE);
        } else {
            teacherBottomControl.setVisibility(View.INVISIBLE);
        }
        reelsLocal();
        mFrameClient1.setVisibility(View.INVISIBLE);
        studentWifiLayout.setVisibility(View.INVISIBLE);
        fullScreenFrameLayout.addView(clientRender1);
        masterFrameLayout.addView(masterRender);
        masterFrameLayout.setVisibility(View.VISIBLE);
        teacherWifiLayout.setVisibility(View.VISIBLE);
        fullScreenFrameLayout.setVisibility(View.VISIBLE);
        clientRender1.setZOrderMediaOverlay(false);
        if (clientRender2 != null) {
            mFrameclient2.addView(clientRender2);
            mFrameclient2.setVisibility(View.VISIBLE);
            clientRender2.setZOrderMediaOverlay(true);
        }
        masterRender.setZOrderMediaOverlay(true);
        mClient1.setImageResource(R.drawable.ic_1v1_student_1_on_pad);
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_off);
    }

    /**
     * Moves the teacher's own renderer to full screen and overlays any student renderers above it.
     * The teacher's small container is hidden again at the end.
     */
    private void localTabClick() {
        reelsLocal();
        masterFrameLayout.setVisibility(View.INVISIBLE);
        teacherWifiLayout.setVisibility(View.INVISIBLE);
        fullScreenFrameLayout.addView(masterRender);
        fullScreenFrameLayout.setVisibility(View.VISIBLE);
        if (clientRender1 != null) {
            mFrameClient1.addView(clientRender1);
            mFrameClient1.setVisibility(View.VISIBLE);
            studentWifiLayout.setVisibility(View.VISIBLE);
            masterRender.setZOrderMediaOverlay(false);
            if (clientRender2 != null) {
                mFrameclient2.addView(clientRender2);
                mFrameclient2.setVisibility(View.VISIBLE);
                clientRender2.setZOrderMediaOverlay(true);
            }
            clientRender1.setZOrderMediaOverlay(true);
        } else {
            if (clientRender2 != null) {
                if (mFrameclient2 != null) {
                    mFrameclient2.addView(clientRender2);
                    mFrameclient2.setVisibility(View.VISIBLE);
                    clientRender2.setZOrderMediaOverlay(true);
                }
                studentWifiLayout.setVisibility(View.VISIBLE);
                if (mFrameclient2 != null) {
                    if (clientRender1 != null) {
                        clientRender1.setVisibility(View.GONE);
                        c1Group.setVisibility(View.GONE);
                    }
                }
            }
        }
        mDoodle.setImageResource(R.drawable.ic_1v1_whiteboard_off);
        mLocal.setImageResource(R.drawable.ic_1v1_teacher_1_on_pad);
        masterFrameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignores taps until the whiteboard is initialised. Pen, clean and rubber run at once, while
     * photo, trophy and courseware run after the token check.
     */
    public void menuClick(View v) {
        if (!wbFragment.isInit()) {
            showToast("白板准备中");
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.selectPhoto) {
            clickType = 0;
        } else if (viewId == R.id.trophyImage) {
            clickType = 1;
            trophyClick = true;
        } else if (viewId == R.id.courseWare) {
            clickType = 5;
        } else if (viewId == R.id.penSizeColor) {
            clickType = 3;
            handlePencil();
        } else if (viewId == R.id.cleanScreen) {
            handleCleanScreen();
            clickType = 2;
        } else if (viewId == R.id.rubber) {
            clickType = 4;
            handleRubber();
        }
        teachViewModel.checkToken();
    }

    private void openAlbum() {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.ic_courseatt_1v1_previous)
                .title("图片")
                .titleColor(Color.WHITE)
                .needCrop(false)
                .needCamera(true)
                .maxNum(5)
                .build();

        ISNav.getInstance().toListActivity(this, config, 101);
    }


    /**
     * Sets pen width 5, 10 or 25, or an RGB colour, for example {209, 2, 28} for the red swatch,
     * and then calls the fragment's paletteClick.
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
        wbFragment.paletteClick();
    }

    // close video view
    public void closeVideoClick(View v) {
        // Re-enables the drawing tools that were locked while the video played. The trophy state
        // is left to the VideoEvent handler.
        wbFragment.closeVideo();
        selectPhoto.setEnabled(true);
        selectPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_normal));
        cleanScreen.setEnabled(true);
        cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_normal));
        penSizeColor.setEnabled(true);
        penSizeColor.setImageDrawable(getResources().getDrawable(R.drawable.pen_size_normal));
        rubber.setEnabled(true);
        rubber.setImageDrawable(getResources().getDrawable(R.drawable.rubber_normal));
    }

    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key code is routed to the same leave confirmation and marked as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                confirmLeave();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes leaveChannel act once, since both the leave dialog and onDestroy call it.
     */
    boolean hasLeave = false;

    /**
     * Leaves the RTC channel, reports the teacher's departure and stops the timer. If courseware
     * was loaded, it also removes the courseware scenes and marks courseware closed in the room's
     * global state, so students' boards close it too.
     */
    public void leaveChannel() {
        if (mRtcEngine != null && !hasLeave) {
            ULogger._e("leaveChannel:%s", localUid);
            mRtcEngine.leaveChannel();
            hasLeave = true;
            teachViewModel.teacherLeave(courseId);
            teachViewModel.stopCourseTimer();
            if (wbFragment.mRoom != null && wbFragment.cwList != null) {
                wbFragment.mRoom.removeScenes("/coursewate");
                wbFragment.sendAttCommand(false);
                wbFragment.globalState.setCoursewareOpen(false);
                wbFragment.mRoom.setGlobalState(wbFragment.globalState);
            } else {
                Room room = wbFragment.mRoom;
                List<CourseWare> cwList = wbFragment.cwList;
            }
        }
    }

    /**
     * Broadcasts a full-screen control event to the whiteboard room: type 1 for a video view, 2
     * for the whiteboard, the new state and the target uid.
     */
    private void sendFullCommand(int type, boolean isFullScreen, long uid) {
        Map<String, Object> payload = new HashMap<>(2);
        payload.put("type", type);
        payload.put("isFullScreen", isFullScreen);
        payload.put("uid", uid);
        wbFragment.sendOTOEvent(new AkkoEvent("magixEventFullScreenControl", payload));
    }

    /**
     * Double taps are dropped. Only the positive button leaves and destroys the engine, and any
     * button closes the dialog.
     */
    private void confirmLeave() {
        if (isFastClick()) {
            return;
        }
        BaseDialogHelper.getHelper().getInfoDialog("课程提醒", "确认离开教学房间吗 ?",
                WClientTeacherActivity.this, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        leaveChannel();
                        destroyEngine();
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * The courseware dialog is built once with the learning stage and course id, then reused on
     * later opens.
     */
    private void attList() {
        if (isFastClick()) {
            return;
        }
        if (mAttDialogFragment == null) {
            mAttDialogFragment = new AttListDF();
            Bundle bundle = new Bundle();
            bundle.putString("learn_stage", learnStage);
            bundle.putString("CourseId", courseId);
            mAttDialogFragment.setArguments(bundle);
            mAttDialogFragment.setChooseAttListener(this);
        }
        mAttDialogFragment.show(getSupportFragmentManager(), "attList");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 matches the album opened by openAlbum. Each picked path becomes an
        // upload entry named after its last segment, so /sdcard/DCIM/a.jpg is named a.jpg.
        if (requestCode == 101) {
            if (data != null) {
                List<String> result = data.getStringArrayListExtra("result");
                if (result != null && result.size() > 0) {
                    List<OssImgBean> urlList = new ArrayList<>();
                    for (String path : result) {
                        String[] split = path.split("/");
                        String name = split[split.length - 1];
                        urlList.add(new OssImgBean(name, path));
                    }
                    // Only a one-image pick is remembered, because only that case is placed with
                    // its own size when the upload returns.
                    if (urlList.size() == 1) {
                        singleImgBean = urlList.get(0);
                    }
                    upLoadViewModel.updateMutImg(urlList);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (teachViewModel != null) {
            teachViewModel.stopCourseTimer();
        }
        leaveChannel();
        RtcEngine.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Destroys the engine on an IO thread with a loading indicator shown. The activity finishes on
     * success or on error, so leaving never stalls on a failed destroy.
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
     * The SDK reports on its own threads, so callbacks that touch views hop to the main thread
     * through RxJava first.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            localUid = i;
            wbFragment.setBroadcaster();
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            // Once a remote stream starts or decodes, its renderer is set up on the main thread.
            // setupRemoteVideo ignores users who already have a slot.
            if (state == io.agora.rtc.Constants.VIDEO_REMOTE_STATE_DECODING || state == io.agora.rtc.Constants.VIDEO_REMOTE_STATE_STARTING) {
                Observable.just(uid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> setupRemoteVideo(integer));
            }
            wbFragment.setBroadcaster();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Assigns the joining uid to the first free slot id. setupRemoteVideo later assigns
            // renderers in the same order.
            Observable.just(uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        if (C1_Uid == -1) {
                            C1_Uid = integer;
                        } else {
                            C2_Uid = integer;
                        }
                    });
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
        }

        // After each route change, output is forced back to the speakerphone. The result is only
        // logged.
        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.setEnableSpeakerphone(true);
            if (mRtcEngine.isSpeakerphoneEnabled()) {
                Log.e("s扬声器", "kai");
            } else {
                Log.e("s扬声器", "guan");
            }

        }

        // Frees the departed user's slot and resets the whiteboard view mode to broadcaster.
        @Override
        public void onUserOffline(int i, int i1) {
            ULogger._e("远端用户离线 uid:%s reason:%s", i, i1);
            freeRemote(i);
            if (wbFragment.mRoom != null) {
                wbFragment.mRoom.setViewMode(ViewMode.Broadcaster);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
            super.onLeaveChannel(rtcStats);
            ULogger._e("onLeaveChannel");
        }

        // Only uplink quality is shown. uid 0 is the local user and updates the teacher's icon.
        // Every remote uid updates the first student's icon.
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Observable.just(new NetQualityBean(uid, txQuality))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(netQualityBean -> {
                        if (netQualityBean.getUid() == 0) {
                            updateSignalIv(mastSignalIv, netQualityBean.getQulity(), netQualityBean.getUid() == 0 ? true : false);
                        } else {
                            updateSignalIv(clientSignalIv1, netQualityBean.getQulity(), netQualityBean.getUid() == 0 ? true : false);

                        }
                    });
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            switch (type) {
                case io.agora.rtc.Constants.NETWORK_TYPE_DISCONNECTED:
                    showToast("网络已断开");
                    break;
                case io.agora.rtc.Constants.NETWORK_TYPE_UNKNOWN:
                    showToast("未知网络");
                    break;
            }
        }
    };

    /**
     * Also reports the quality code to the whiteboard fragment. Codes 1 to 3 show the full signal
     * icon, 4 the middle one, and 5 or any other code, including 0, the lowest. A hidden icon is
     * made visible.
     */
    private void updateSignalIv(ImageView voipSignalIanSocket, int qulity, boolean local) {
        if (wbFragment != null) {
            wbFragment.setNetStatusCode(qulity);
        }

        int i;
        switch (qulity) {
            case 1:
                i = R.drawable.ic_t_oto_signal_3;
                break;
            case 2:
                i = R.drawable.ic_t_oto_signal_3;
                break;
            case 3:
                i = R.drawable.ic_t_oto_signal_3;
                break;
            case 4:
                i = R.drawable.ic_t_oto_signal_2;
                break;
            case 5:
                i = R.drawable.ic_t_oto_signal_1;
                break;
            default:
                i = R.drawable.ic_t_oto_signal_1;
                break;
        }

        voipSignalIanSocket.setImageResource(i);
        if (!voipSignalIanSocket.isShown()) {
            voipSignalIanSocket.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPicWareSelect(CourseWareBean.ContentBeanX.ContentBean bean, int position) {
        if (bean.getImgs() != null && bean.getImgs().size() > 0) {
            wbFragment.setPageIndex(position);
            wbFragment.setImgCourseWare(bean.getImgs());
        } else {
            showToast("课件异常！请选用其他课件！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof VideoEvent) {
            if (((VideoEvent) event).startPlay) {
                trophyImage.setEnabled(false);
                trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
                selectPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_enable));
                selectPhoto.setEnabled(false);
                cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_enable));
                cleanScreen.setEnabled(false);
            } else {
                if (trophyCount < 10) {
                    trophyImage.setEnabled(true);
                    trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_normal));
                } else {
                    trophyImage.setEnabled(true);
                    trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
                }
                selectPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_normal));
                selectPhoto.setEnabled(true);
                cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_normal));
                cleanScreen.setEnabled(true);
            }
        } else if (event instanceof LoginEvent) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PenEvent eventBus) {
        penSizeColor.setImageResource(R.drawable.pen_size_normal);
    }

    @Override
    public void onVideoWareSelect(CourseWareBean.ContentBeanX.ContentBean bean) {
        if (!TextUtils.isEmpty(bean.getUrl())) {
            wbFragment.startPlayWithPath(bean.getUrl(), bean.getCoverUrl(), bean.getName());
            selectPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_img_enable));
            selectPhoto.setEnabled(false);
            cleanScreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_clean_img_enable));
            cleanScreen.setEnabled(false);
            trophyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_trophy_unuseable));
            trophyImage.setEnabled(false);
        } else {
            showToast("课件异常！请选用其他课件！");
        }
    }

    @Override
    public void onReportSuccess() {
        if (ScreenUtil.isPad(this)) {
            generateReportPad.setVisibility(View.INVISIBLE);
        } else {
            generateReport.setVisibility(View.INVISIBLE);
        }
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
        // Hides any loading indicator so it does not stay up behind another screen.
        super.onPause();
        dismissLoading();

    }
}
