/*
 * Runs the student side of a live class: a shared whiteboard from the herewhite SDK, an embedded
 * video player driven by the teacher, and a trophy counter with a reward animation. initView wires
 * the views, the view model observers and the sound pool, then creates the WhiteSdk; the host
 * activity later calls joinWBRoom, whose success path stores the room in setRoom, registers
 * listeners for six named magix events and broadcasts a kick command carrying this client's uid
 * and join time. Incoming events reach onEvent and are handled on the main thread, where they
 * switch lock flags, drive the player or start the trophy fetch, add and animation chain. The
 * flags isAtt, isVideo and isControl are shared with the whiteboard touch listener, which swallows
 * touches while any of them is set. penMs and rubMs hold the pen and eraser states that the tool
 * methods swap in and out of the room.
 */
package com.weldemex.otolibs.webclient.student;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.CourseWareEvent;
import com.weldemex.otolibs.bean.MyGlobalState;
import com.weldemex.otolibs.bean.PenEvent;
import com.weldemex.otolibs.bean.TrophyAddResultBean;
import com.weldemex.otolibs.bean.VideoEvent;
import com.weldemex.otolibs.player.OTOPlayer;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.AkkoEvent;
import com.herewhite.sdk.domain.AnimationMode;
import com.herewhite.sdk.domain.CameraConfig;
import com.herewhite.sdk.domain.EventEntry;
import com.herewhite.sdk.domain.EventListener;
import com.herewhite.sdk.domain.ImageInformationWithUrl;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.WhiteDisplayerState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives magix events from the room through EventListener, playback callbacks from the player
 * through StateListener, and taps on the trophy image through OnClickListener.
 */
public class WClientWBSFragment extends BaseFragment implements EventListener, OTOPlayer.StateListener, View.OnClickListener {


    View videoG;
    OTOPlayer mplayer;

    WhiteboardView whiteboardView;
    TextView whiteInfo;
    WhiteSdk whiteSdk;
    Room mRoom;
    boolean isTeacher = false;
    /**
     * True once the room has joined or reconnected, and false again on reconnecting or
     * disconnected phases; read by callers through isInit().
     */
    boolean isInit = false;
    /**
     * Eraser tool state, created on first use in useRubber and reused after that.
     */
    MemberState rubMs;
    /**
     * Last known pen tool state; restored whenever the eraser is switched off, and updated in
     * place by setPenSize and setPenColor.
     */
    MemberState penMs;
    TextView mModelTv;
    /**
     * Eraser toggle flag; the pen size and color setters clear it because they push penMs to the
     * room.
     */
    boolean isRub = false;
    /**
     * Set while the teacher's image mode is open; together with isVideo and isControl it makes the
     * whiteboard touch listener consume every touch.
     */
    boolean isAtt = false;
    /**
     * Set by setControlModel when the room exists; cleared when the courseware is reported closed.
     */
    boolean isControl = false;
    /**
     * Set by video commands of type 1, 3 and 4, and cleared by type 2 or a closed courseware.
     */
    boolean isVideo = false;
    RelativeLayout controlLayout;
    RelativeLayout controlLayoutPad;
    private String courseId;
    private String teacherId;
    private String studentId;
    private ClientStudentViewModel viewModel;
    /**
     * Last count from the server, or the number shown in trophyCountText when an add result
     * arrives; the end of the gif shows this value plus one.
     */
    private int trophyCount;
    /**
     * Payload of the latest medal event, kept until the add result arrives so playTrophy can read
     * its medalType and type keys.
     */
    private JSONObject addJson;
    /**
     * Marks that the next count result comes from a medal event and should be followed by an add
     * request; cleared after that one request.
     */
    private boolean addTrophy;
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load and used by playTrophy.
     */
    private int voiceId;
    private int mAgoraFirstUid; //声网uid
    private int mAgoraSecondUid; //第二个声网uid
    private boolean preClassVideoStatue; // 上课前视频状态
    private boolean preClassVideoStarted; // 上课前视频是否已开始过
    private boolean teacherPaused; // 老师是否暂停了视频
    private RelativeLayout preClassLayout;
    private TextView preClassModel;
    private RelativeLayout preClassPadLayout; // pad 上课前布局
    private RelativeLayout studentFragmentRoot; // 学生端 Fragment
    /**
     * onDetach sets this to -1, and the kick check then refuses to act on a fragment that is no
     * longer attached.
     */
    private volatile long joinTime; // 新加入房间 -> 加入声网的时间
    private volatile boolean isKickOut; // 是否被踢出了课堂
    private PopupWindow trophyPopupWindow; // 点击奖杯时 弹出的 popupWindow
    ImageView trophyCountImage; // 奖杯 图片
    TextView trophyCountText; // 奖杯数量
    ImageView trophyGif; // 领取奖杯 时需要显示的动画


    @Override
    protected int getContentId() {
        return R.layout.fragment_s_whitebroad;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones are held in portrait whenever the configuration changes; pads keep whatever
        // orientation they get.
        if (!ScreenUtil.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        if (mRoom != null) {
            // The whiteboard only has its new size after the next layout pass, so the refresh
            // waits for that pass and then removes itself, so it runs once for each configuration
            // change.
            whiteboardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    mRoom.refreshViewSize();
                    mRoom.setViewMode(ViewMode.Follower);
                    // 只刷新一次，移除对 globalLayout 的监听
                    whiteboardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses viewModel, so initViewModel must already have run from initView before this
        // callback.
        if (getArguments() != null) {
            courseId = getArguments().getString("CourseId");
            teacherId = getArguments().getString("TeacherId");
            studentId = getArguments().getString("StudentId");
            // 获取奖杯数量
            viewModel.studentGetTrophyCount(courseId, teacherId, studentId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses any Jzvd playback while the fragment is not visible.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A video the teacher paused through a type 3 command stays paused when the fragment comes
        // back.
        if (!teacherPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {

        initViewModel();

        initSoundPoll();

        whiteboardView = view.findViewById(R.id.white);
        whiteInfo = view.findViewById(R.id.info);
        mModelTv = view.findViewById(R.id.tv_model);
        videoG = view.findViewById(R.id.video_group);
        mplayer = view.findViewById(R.id.oto_player);
        studentFragmentRoot = view.findViewById(R.id.studentFragmentRoot);
        preClassLayout = view.findViewById(R.id.preClassLayout);
        preClassPadLayout = view.findViewById(R.id.preClassPadLayout);
        trophyCountImage = view.findViewById(R.id.trophyCountImage);
        trophyCountImage.setOnClickListener(this);
        trophyCountText = view.findViewById(R.id.trophyCountText);
        trophyGif = view.findViewById(R.id.trophyGif);
        preClassModel = view.findViewById(R.id.preClassModel);


        // gif margin 设置
        RelativeLayout.LayoutParams gifLayoutParams;
        // The reward gif is centered and is twice as large on pads: 360 dp by 360 dp, against 180
        // dp by 180 dp on phones.
        if (ScreenUtil.isPad(activity)) {
            gifLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(360), ScreenUtil.dip2px(360));
        } else {
            gifLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(180), ScreenUtil.dip2px(180));
        }
        gifLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        trophyGif.setLayoutParams(gifLayoutParams);

        // This fragment starts as the player listener; playPreClassVideo swaps in a looping
        // listener and stopPreClassVideo puts this one back.
        mplayer.setTeacher(false);
        mplayer.setListener(this);
        // Only one of the two palette layouts is looked up, so every later use has to branch on
        // ScreenUtil.isPad the same way or it would reach a null field.
        if (ScreenUtil.isPad(activity)) {
            controlLayoutPad = view.findViewById(R.id.controlLayoutPad);

        } else {
            controlLayout = view.findViewById(R.id.controlLayout);
        }
        // 设置奖杯和奖杯数量的margin top
        RelativeLayout.LayoutParams trophyCountImageLayoutParams = (RelativeLayout.LayoutParams) trophyCountImage.getLayoutParams();
        RelativeLayout.LayoutParams trophyCountTextLayoutParams = (RelativeLayout.LayoutParams) trophyCountText.getLayoutParams();
        // The count text's margin is a few dp smaller than the image's on both device types, which
        // lifts the number slightly against the icon.
        if (ScreenUtil.isPad(activity)) {
            trophyCountImageLayoutParams.topMargin = ScreenUtil.dip2px(232);
            trophyCountTextLayoutParams.topMargin = ScreenUtil.dip2px(229);
        } else {
            trophyCountImageLayoutParams.topMargin = ScreenUtil.dip2px(154);
            trophyCountTextLayoutParams.topMargin = ScreenUtil.dip2px(152);
        }

        // Runs last because the touch listener it installs uses whiteboardView and the palette
        // layout found above.
        initWBSDK();


    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClientStudentViewModel.class);
        // First step of the reward chain: a count result always updates the shown number, and only
        // a fetch started by a medal event goes on to request an add.
        viewModel.trophyCountResult.observe(this, value -> {
            if (value != null) {
                // getContent supplies the number that is both stored and shown; a null value is
                // ignored and leaves the old count on screen.
                trophyCount = value.getContent();
                trophyCountText.setText(String.valueOf(trophyCount));
                // The add runs only for a count fetch started by a medal event and only below 10.
                // Clearing addTrophy stops later count refreshes from adding again.
                if (trophyCount < 10 && getArguments() != null && addTrophy) {
                    courseId = getArguments().getString("CourseId");
                    teacherId = getArguments().getString("TeacherId");
                    studentId = getArguments().getString("StudentId");
                    viewModel.studentAddTrophy(courseId, teacherId, studentId);
                    addTrophy = false;
                }
            }
        });
        // Last step of the reward chain: the server has accepted an add, so the animation plays
        // unless the shown count is already 10 or more.
        viewModel.trophyAddResult.observe(this, new Observer<TrophyAddResultBean>() {
            @Override
            public void onChanged(TrophyAddResultBean value) {
                // 取当前 奖杯数量
                String text = (String) trophyCountText.getText();
                // Trusts the displayed text over the field, so a count that the gif callback has
                // already bumped by one is the value compared here.
                if (!TextUtils.isEmpty(text)) {
                    trophyCount = Integer.valueOf(text).intValue();
                }
                // 当前 奖杯 数量 大于等于10 之后 不再播放领取动画
                if (trophyCount >= 10) {
                    return;
                }
                // Uses the payload stored by the medal event that started this chain; playTrophy
                // returns at once if it is null.
                playTrophy(addJson);
            }
        });
    }


    private void initWBSDK() {
        // Builds the SDK configuration from the app identifier resource, then creates the SDK and
        // registers MyGlobalState as the class for global state, which lets onRoomStateChanged
        // cast getGlobalState to it.
        WhiteSdkConfiguration wb = new WhiteSdkConfiguration(getString(R.string.app_identifier)); //wb id
        //这里对字体进行配置字体名称对应字体文件的URL
        HashMap<String, String> fontFamilyPathMap = new HashMap<>();
        // Maps whiteboard font family names to the font files the SDK should load for them.
        fontFamilyPathMap.put("Calibri", "https://your-cdn.com/Calibri.ttf");
        fontFamilyPathMap.put("宋体", "https://your-cdn.com/Songti.ttf");
        fontFamilyPathMap.put("楷体", "https://your-cdn.com/Kaiti.ttf");
        wb.setFonts(fontFamilyPathMap);

        // 资源 url 原样返回，不做重定向
        whiteSdk = new WhiteSdk(whiteboardView, getContext(), wb, source -> source);

        // Any touch on the whiteboard first hides the pen palette.
        whiteboardView.setOnTouchListener((v, event) -> {
            if (ScreenUtil.isPad(activity)) {
                controlLayoutPad.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.GONE);
            }
            paletteClick(false);
            // Returning true consumes the touch so the whiteboard draws nothing while the teacher
            // has image mode, a video or control active; otherwise a PenEvent is posted and the
            // whiteboard handles the touch as drawing.
            if (isAtt || isVideo || isControl) {
                return true;
            } else {
                EventBus.getDefault().post(new PenEvent());
                return false;
            }
        });

        //自定义GlobalState
        WhiteDisplayerState.setCustomGlobalStateClass(MyGlobalState.class);

    }

    /**
     * Stores the role flag and joins the room; the phase and state callbacks arrive off the main
     * thread and are moved onto it before they touch views.
     */
    public void joinWBRoom(String roomUuid, String roomToken, boolean teacher) {

        isTeacher = teacher;
        RoomParams roomParams = new RoomParams(roomUuid, roomToken);
        // Asks the SDK to keep images from being removed by the eraser.
        roomParams.setDisableEraseImage(true);

        whiteSdk.joinRoom(roomParams, new AbstractRoomCallbacks() {
                    @Override
                    public void onPhaseChanged(RoomPhase phase) {
                        super.onPhaseChanged(phase);
                        // Phase changes are moved to the main thread because every branch updates
                        // whiteInfo or starts playback.
                        Observable.just(phase)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(phase1 -> {
                                    if (phase1.equals(RoomPhase.connecting)) {
                                        whiteInfo.setText("正在连接白板");
                                    } else if (phase1.equals(RoomPhase.reconnecting)) {
                                        whiteInfo.setVisibility(View.VISIBLE);
                                        whiteInfo.setText("重连白板");
                                        // Any drop of the connection clears isInit, so callers of
                                        // isInit() see the board as not ready until the connected
                                        // phase comes back.
                                        isInit = false;
                                    } else if (phase1.equals(RoomPhase.disconnected)) {
                                        whiteInfo.setVisibility(View.VISIBLE);
                                        whiteInfo.setText("白板断开");
                                        isInit = false;
                                    } else if (phase1.equals(RoomPhase.connected)) {
                                        whiteInfo.setVisibility(View.GONE);
                                        isInit = true;
                                        // Marks the moment this client connected; the kick handler
                                        // compares it with the join time in a magix kick event to
                                        // decide which client leaves.
                                        joinTime = System.currentTimeMillis();
                                        if (getArguments() != null) {
                                            courseId = getArguments().getString("CourseId");
                                            mAgoraFirstUid = getArguments().getInt("AgoraFirstUid");
                                            mAgoraSecondUid = getArguments().getInt("AgoraSecondUid");
                                            // preClassVideoStarted makes the intro play only once
                                            // for this fragment, even when later reconnects report
                                            // connected again.
                                            if (getArguments().getBoolean("PreClassVideo") && !preClassVideoStarted) {
                                                // 播放上课前 视频
                                                preClassVideoStarted = true;
                                                playPreClassVideo();
                                                showPreClassVideoPopup();
                                            }
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onDisconnectWithError(Exception e) {
                        super.onDisconnectWithError(e);
                        ULogger._e("白板异常断开：%s", e.getMessage());
                    }

                    @Override
                    public void onKickedWithReason(String reason) {
                        super.onKickedWithReason(reason);
                        ULogger._e("被踢出白板：%s", reason);
                    }

                    @Override
                    public void onRoomStateChanged(RoomState state) {
                        super.onRoomStateChanged(state);
                        //这里在房间状态的更新返回中，订阅房间内 globalState 内容，当主动 setGlobalState 时，对应的 globalState 也会收到返回
                        setFollow();
                        // Leaves after forcing follower mode when no global state has been set
                        // yet, since the cast below needs one.
                        if (mRoom.getGlobalState() == null) {
                            return;
                        }
                        Observable.just(state)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(state1 -> {
                        // A global state with coursewareOpen false means the teacher closed the
                        // courseware: the video is closed, the courseware scenes are removed,
                        // every lock is lifted and the activity's bottom controls are unlocked.
                        if (!((MyGlobalState) mRoom.getGlobalState()).isCoursewareOpen()) {
                            closeVideo();
                            mRoom.removeScenes("/coursewate");
                            setAttModel(false);
                            setVideoAtt(false);
                            setControlModel(false);
                            isControl = false;

                            if (getActivity() != null) {
                                ((WClientStudentActivity) getActivity()).enableBottomControl(true);
                                ((WClientStudentActivity) getActivity()).controlLock = false;
                                ((WClientStudentActivity) getActivity()).doodleLock = false;
                            }

                            // Sets coursewareOpen back to true; the state callback this produces
                            // sees true and skips the block, so the reset runs once for each
                            // close.
                            MyGlobalState gs = new MyGlobalState();
                            gs.setCoursewareOpen(true);
                            mRoom.setGlobalState(gs);

                            // Puts the pen back in case the eraser was active when the courseware
                            // closed.
                            if (mRoom != null) {
                                mRoom.setMemberState(penMs); //切换画笔
                            }
                        }
                                });
                    }

                    @Override
                    public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
                        super.onCatchErrorWhenAppendFrame(userId, error);
                        //当有一个用户收到的 event 处理报错时，会收到错误提醒
                    }
                },
                new Promise<Room>() {
                    @Override
                    public void then(Room room) {
                        ULogger._i("加入白板房间 success");
                        // setRoom must run before setPenColor, because the pen setters do nothing
                        // while mRoom is null.
                        setRoom(room);
                        isInit = true;
                        // RGB triple for the pen; it replaces the black color that setRoom gives
                        // the member state.
                        setPenColor(new int[]{34, 139, 247});
                    }

                    @Override
                    public void catchEx(SDKError t) {
                        Log.e("test", "catchEx");
                        ULogger._i("加入白板房间 fail:%s", t.toString());
                    }
                }
        );
    }

    /**
     * Stores the room and sets it up: follower view with camera changes locked, default camera,
     * device input on, the six event listeners, a black pencil and an open courseware state.
     */
    private void setRoom(Room room) {

        mRoom = room;
        setFollow();
        mRoom.moveCamera(new CameraConfig());
        room.disableDeviceInputs(false);

        // Each name registered here has a matching branch in onEvent; a name left out would never
        // reach this fragment.
        mRoom.addMagixEventListener("magixEventImagesMode", this);
        mRoom.addMagixEventListener("magixEventFullScreenControl", this);
        mRoom.addMagixEventListener("magixEventPlayVideoControl", this);
        mRoom.addMagixEventListener("magixEventPlayMedal", this);
        mRoom.addMagixEventListener("magixEventPcFullScreen", this);
        mRoom.addMagixEventListener("magixEventKickEachOther", this);
        // Black pencil of width 5 as the starting tool; joinWBRoom overwrites the color right
        // after.
        setMemberState(room);
        // Starts the room with the courseware open, so onRoomStateChanged does not run its close
        // block just because a new client joined.
        MyGlobalState gs = new MyGlobalState();
        gs.setCoursewareOpen(true);
        mRoom.setGlobalState(gs);

        // Announces this client's uid and join time; another client that has the same uid and
        // joined earlier leaves the class when this arrives.
        kickEachOtherCommand(mAgoraFirstUid, joinTime);

    }

    /**
     * Centers the camera on a 960 by 540 rectangle whose corner is at (-480, -270), so the origin
     * is its middle; Immediately skips the camera animation.
     */
    private void moveCameraToContainer(Room room) {
        RectangleConfig rectangleConfig = new RectangleConfig(-480.0, -270.0, 960.0, 540.0);
        rectangleConfig.setAnimationMode(AnimationMode.Immediately);
        room.moveCameraToContainer(rectangleConfig);
    }


    /**
     * @return 当前学生是否被踢出
     */
    public boolean getKickOutStatue() {
        return isKickOut;
    }

    /**
     * 播放 上课前 视频
     */
    public void playPreClassVideo() {
        // Locks the activity's bottom controls, shows the pre-class label and plays the intro in
        // the shared player.
        if (getActivity() != null) {
            ((WClientStudentActivity) getActivity()).enableBottomControl(false);
        }
        preClassVideoStatue = true;
        preClassModel.setVisibility(View.VISIBLE);
        startPlayWithPath("https://video.example/preclass/intro.mp4", "", "");
        // While the intro plays, a listener that only restarts the video on finish replaces this
        // fragment, so the intro loops until stopPreClassVideo runs.
        mplayer.setListener(new OTOPlayer.StateListener() {
            @Override
            public void onStartPlay() {

            }

            @Override
            public void onPauseState() {

            }

            @Override
            public void onProgressChangedFromUser() {

            }

            @Override
            public void onFinishPlay() {
                mplayer.startVideo();
            }

            @Override
            public void onStatePrepared() {

            }
        });
    }

    /**
     * @return 当前是否 处于上课前播放视频状态
     */
    public boolean getPreClassVideoStatue() {
        return preClassVideoStatue;
    }


    /**
     * 停止 上课前 视频
     */
    public void stopPreClassVideo() {
        // Undoes playPreClassVideo: bottom controls back on, label hidden, this fragment restored
        // as player listener, then the player closed.
        if (getActivity() != null) {
            ((WClientStudentActivity) getActivity()).enableBottomControl(true);
        }
        preClassVideoStatue = false;
        preClassModel.setVisibility(View.INVISIBLE);
        // Puts this fragment back as listener before closing, so finished videos again hide the
        // player and post a VideoEvent.
        mplayer.setListener(this);
        closeVideo();
    }

    /**
     * Pushes a fresh pencil member state to the room without storing it in penMs.
     */
    private void setMemberState(Room room) {
        MemberState memberState = new MemberState();
        memberState.setCurrentApplianceName("pencil"); //使用画笔
        memberState.setStrokeColor(new int[]{0, 0, 0}); //画笔颜色
        memberState.setStrokeWidth(5.0); //画笔粗细
        room.setMemberState(memberState);
    }


    /**
     * Puts the room in follower view and locks camera moves; it returns at once before a room
     * exists, so it can be called from anywhere.
     */
    public void setFollow() {
        if (mRoom == null) {
            return;
        }
        mRoom.setViewMode(ViewMode.Follower);
        mRoom.disableCameraTransform(true);
    }

    /**
     * Saves the current tool as penMs when it is a pencil, so switching back restores that pen's
     * color and width, then switches the room to the shared eraser state.
     */
    public void useRubber() {
        if (mRoom != null) {
            MemberState mms = mRoom.getMemberState();
            // Only a pencil state is saved, which keeps an eraser state from being restored later
            // as the pen.
            if (mms != null && TextUtils.equals(mms.getCurrentApplianceName(), "pencil")) {
                //用户记录当前工具
                penMs = mms;
            }

            if (rubMs == null) {
                rubMs = new MemberState();
                rubMs.setCurrentApplianceName("eraser");
            }
            mRoom.setMemberState(rubMs);
        }
    }

    public boolean getRubberStatue() {
        return isRub;
    }

    /**
     * Sets the eraser flag from outside and applies the matching tool; the room is moved to
     * follower view first.
     */
    public void setRubberStatue(boolean rubberStatue) {
        setFollow();
        this.isRub = rubberStatue;
        if (rubberStatue) {
            // 注意 这里 也要修改 useRubber()
            useRubber();
        } else {
            // With no saved pen, a black pencil of width 5 is built; the two setters push it to
            // the room only when one exists.
            if (penMs == null) {
                penMs = new MemberState();
                penMs.setCurrentApplianceName("pencil");
                setPenColor(new int[]{0, 0, 0});
                setPenSize(5);
            }
            if (mRoom != null) {
                mRoom.setMemberState(penMs);
            }
        }
    }

    /**
     * Toggles between eraser and pen; without a room it shows a toast and leaves isRub unchanged.
     */
    public void rubberClick() {

        if (mRoom == null) {
            showToast("白板不可用");
            return;
        }
        isRub = !isRub;
        if (isRub) {
            useRubber();
        } else {
            mRoom.setMemberState(penMs);
        }
    }

    /**
     * Edits the saved pen in place and applies it, so a later switch back from the eraser keeps
     * this width; nothing changes while there is no room.
     */
    public void setPenSize(int penSize) {
        if (mRoom != null) {
            if (penMs == null) {
                penMs = new MemberState();
            }
            penMs.setStrokeWidth((double) penSize);
            mRoom.setMemberState(penMs);
            // The pen was just applied, so the eraser flag is cleared to match.
            isRub = false;
        }
    }

    /**
     * Same pattern as setPenSize for the color: edit penMs, apply it, clear the eraser flag, and
     * only when a room exists.
     */
    public void setPenColor(int[] colors) {
        if (mRoom != null) {
            if (penMs == null) {
                penMs = new MemberState();
            }
            penMs.setStrokeColor(colors);
            mRoom.setMemberState(penMs);
            isRub = false;
        }
    }

    /**
     * Clears the current whiteboard scene when a room exists; false is passed as the SDK's clean
     * option.
     */
    public void clean() {
        if (mRoom != null) {
            mRoom.cleanScene(false);
        }
    }

    /**
     * Puts the image at the origin with the given width and height, after forcing follower mode.
     */
    public void addSingleImg(String imgUrl, double width, double height) {
        if (mRoom != null) {
            setFollow();
            //同步添加图片到房间中
            ImageInformationWithUrl imageInformation = new ImageInformationWithUrl(0.0, 0.0, width, height, imgUrl);
            mRoom.insertImage(imageInformation);
        }
    }

    public boolean isInit() {
        return isInit;
    }


    /**
     * Toggles the palette for the current device type.
     */
    public void paletteClick() {

        if (ScreenUtil.isPad(activity)) {
            controlLayoutPad.setVisibility(controlLayoutPad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows or hides the palette directly; the whiteboard touch listener calls it with false.
     */
    public void paletteClick(boolean visable) {

        if (ScreenUtil.isPad(activity)) {
            controlLayoutPad.setVisibility(visable ? View.VISIBLE : View.GONE);
        } else {
            controlLayout.setVisibility(visable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports whether the palette is visible.
     */
    public boolean getPenSizeStatue() {

        if (ScreenUtil.isPad(activity)) {
            return controlLayoutPad.getVisibility() == View.VISIBLE;
        } else {
            return controlLayout.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Each listener callback is turned into a JSONObject and handled on the main thread, where the
     * event name picks the branch.
     */
    @Override
    public void onEvent(EventEntry eventEntry) {
        // The payload is written to a JSON string and parsed back, which gives a JSONObject
        // whatever type the SDK delivers.
        String json = JSON.toJSONString(eventEntry.getPayload());
        ULogger._i("OTOEvent eventName:%s event:%s", eventEntry.getEventName(), json);
        JSONObject obj = JSON.parseObject(json);
        String eventName = eventEntry.getEventName();
        Observable.just(obj)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    setFollow(); //不要修改这个方法的使用和顺序
                    if (TextUtils.equals("magixEventFullScreenControl", eventName)) {
                        if (getActivity() instanceof WClientStudentActivity) {
                            ((WClientStudentActivity) getActivity()).commandWindow(jsonObject);
                        }
                    } else if (TextUtils.equals("magixEventImagesMode", eventName)) {
                        // An open key toggles image mode; the CourseWareEvent carries the opposite
                        // flag, so open true posts openCourseWare false.
                        if (obj.containsKey("open")) {
                            setAttModel(obj.getBoolean("open"));
                            CourseWareEvent event = new CourseWareEvent();
                            event.openCourseWare = !obj.getBoolean("open");
                            EventBus.getDefault().post(event);
                        }
                    } else if (TextUtils.equals("magixEventPlayVideoControl", eventName)) {
                        // Types 1 to 4 start, close, pause or resume, and seek the teacher's
                        // video.
                        commandVideo(jsonObject);
                    } else if (TextUtils.equals("magixEventPlayMedal", eventName)) {
                        // 获取领取奖励
                        // 要先刷新一下当前学生的奖杯数量，若奖杯数量不足 则领取奖励
                        if (getArguments() != null) {
                            // Only sets the flag and asks for the count; the add and the animation
                            // follow from the view model observers when the count result arrives.
                            courseId = getArguments().getString("CourseId");
                            teacherId = getArguments().getString("TeacherId");
                            studentId = getArguments().getString("StudentId");
                            addTrophy = true;
                            viewModel.studentGetTrophyCount(courseId, teacherId, studentId);
                        }
                        // Stored on every medal event, even without arguments, for playTrophy to
                        // read later.
                        addJson = obj;
                    } else if (TextUtils.equals("magixEventKickEachOther", eventEntry.getEventName())) {
                        // -1 stands for no join time; with it the kick check below never fires.
                        long platformJoinTime = -1; // platform join time
                        if (obj.containsKey("joinTime")) {
                            String joinTimeStr = (String) obj.get("joinTime");
                            if (joinTimeStr != null && !TextUtils.isEmpty(joinTimeStr)) {
                                platformJoinTime = Long.valueOf(joinTimeStr);
                            }

                        }
                        // A missing uid string leaves kickedUid at 0.
                        if (obj.containsKey("uid")) {
                            int kickedUid = 0;
                            String uidStr = (String) obj.get("uid");
                            if (uidStr != null) {
                                kickedUid = Integer.valueOf(uidStr);
                            }
                            // 踢出自己
                            if (mAgoraFirstUid == kickedUid || mAgoraSecondUid == kickedUid) {
                                // This client leaves only when the event names one of its uids and
                                // carries a later join time. Example: own joinTime 1000 and event
                                // joinTime 2000 means an earlier-joined client receives the newer
                                // login and quits. Equal times do not kick, because the comparison
                                // is strict.
                                if (activity != null && activity instanceof WClientStudentActivity && platformJoinTime != -1 && joinTime != -1 && joinTime < platformJoinTime) {
                                    // 被踢出
                                    isKickOut = true;
                                    // Teardown order: leave the channel, destroy the engine, stop
                                    // the intro, log out, open the login screen with a logout
                                    // flag, show a toast, then finish the activity with
                                    // RESULT_CANCELED.
                                    activity.setResult(Activity.RESULT_OK);
                                    ((WClientStudentActivity) activity).leaveChannel();
                                    ((WClientStudentActivity) activity).destroyEngine();
                                    stopPreClassVideo(); // 停止上课前视频
                                    CommApp.getApp().logOut();
                                    Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
                                    intent.putExtra("logout", true);
                                    activity.startActivity(intent);
                                    ((WClientStudentActivity) activity).showToast(getString(R.string.longin));
                                    activity.setResult(Activity.RESULT_CANCELED);
                                    activity.finish();

                                }
                            } else {
                                // 踢人
                                setFollow();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment as detached for the kick check.
        joinTime = -1;
    }

    private void initSoundPoll() {
        // One stream on the music channel; the builder API is used from API 21 and the older
        // constructor below that.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Loads the medal sound once at start; its priority is 1.
        voiceId = soundPool.load(context, R.raw.madel, 1);//prority=1
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
    }

    /**
     * Shows the trophy gif when the payload has medalType 1 or type 1, with each check loading on
     * its own, and plays the medal sound for any non-null payload.
     */
    public void playTrophy(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.containsKey("medalType") && json.getIntValue("medalType") == 1) {
            trophyGif.setVisibility(View.VISIBLE);
            Glide.with(this).load(Integer.valueOf(R.drawable.trophy)).listener(new MyRequestListener()).into(trophyGif);
        }

        if (json.containsKey("type") && json.getIntValue("type") == 1) {
            trophyGif.setVisibility(View.VISIBLE);
            Glide.with(this).load(Integer.valueOf(R.drawable.trophy)).listener(new MyRequestListener()).into(trophyGif);
        }

        // Full volume on both channels, priority 1, no repeat, normal speed.
        soundPool.play(voiceId, 1, 1, 1, 0, 1);
    }


    /**
     * Only records the video lock; the touch listener reads it.
     */
    private void setVideoAtt(boolean att) {
        isVideo = att;
    }


    public boolean getVideoAttStatue() {
        return this.isVideo;
    }


    /**
     * Applies image mode: shows or hides the mode label, tells the activity, and locks or unlocks
     * camera moves and device input. It uses mRoom without a null check, so it needs a joined
     * room.
     */
    private void setAttModel(boolean att) {

        isAtt = att;
        mModelTv.setVisibility(att ? View.VISIBLE : View.GONE);

        if (getActivity() instanceof WClientStudentActivity) {
            ((WClientStudentActivity) getActivity()).enableBottomControl(true);
            ((WClientStudentActivity) getActivity()).isAtt = att;
        }

        mRoom.disableCameraTransform(isAtt);
        mRoom.disableDeviceInputs(isAtt);
    }

    /**
     * Locks or unlocks camera moves and input for control mode; nothing changes while there is no
     * room.
     */
    public void setControlModel(boolean control) {
        if (mRoom != null) {
            isControl = control;
            mRoom.disableCameraTransform(isControl);
            mRoom.disableDeviceInputs(isControl);
        }
    }

    /**
     * Reads the integer type and acts on it; a missing type or an unknown value does nothing.
     */
    private void commandVideo(JSONObject jsonObject) {
        if (jsonObject.containsKey("type")) {

            int type = jsonObject.getIntValue("type");
            switch (type) {
                // Start: with data.videoUrl present, posts an unfinished VideoEvent and plays that
                // URL with its cover and title; the video lock is set even without data.
                case 1:
                    if (jsonObject.containsKey("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.containsKey("videoUrl")) {
                            VideoEvent event = new VideoEvent();
                            event.finish = false;
                            EventBus.getDefault().post(event);
                            startPlayWithPath(data.getString("videoUrl"), data.getString("coverUrl"), data.getString("title"));
                        }
                    }
                    setVideoAtt(true);
                    break;
                // Close: the player is released and hidden, the lock is cleared and a finished
                // VideoEvent is posted.
                case 2:
                    closeVideo();
                    setVideoAtt(false);
                    VideoEvent event = new VideoEvent();
                    event.finish = true;
                    EventBus.getDefault().post(event);
                    break;
                // Pause or resume from data.isPause; a missing key only sets the video lock.
                case 3:
                    if (jsonObject.containsKey("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.containsKey("isPause")) {

                            boolean isPause = data.getBoolean("isPause");
                            if (isPause) {
                                pauseVideo();
                            } else {
                                startPlay();
                            }
                        }
                    }

                    setVideoAtt(true);
                    break;
                // Seek: the data value is a position in seconds.
                case 4:
                    if (jsonObject.containsKey("data")) {
                        seekTo(jsonObject.getDoubleValue("data"));
                    }
                    setVideoAtt(true);
                    break;
                default:
                    break;
            }
        }
    }

    private void seekTo(double data) {
        // Does nothing before a source has been set; a player that is not in the playing state is
        // started first so the seek lands in active playback.
        if (mplayer.jzDataSource == null) {
            return;
        }

        // 3: 播放中
        if (mplayer.currentState != 3) {
            mplayer.startVideo();
        }

        // The multiply runs before the cast, so 12.7 s becomes 12700 ms.
        JZMediaManager.seekTo((long) (data * 1000));
    }

    /**
     * Resumes shared playback and clears teacherPaused, so onResume may restart the video again.
     */
    private void startPlay() {
        if (mplayer.jzDataSource != null) {
            teacherPaused = false;
            JZMediaManager.start();
        }
    }

    /**
     * Sends the uid and join time as decimal strings, which is the form onEvent parses back with
     * Long.valueOf and Integer.valueOf.
     */
    public void kickEachOtherCommand(int uid, long joinTime) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("uid", String.valueOf(uid));
        params.put("joinTime", String.valueOf(joinTime));
        AkkoEvent event = new AkkoEvent("magixEventKickEachOther", params);
        sendOTOEvent(event);
    }


    /**
     * dispatchMagixEvent
     *
     * @param event AkkoEvent
     */
    public void sendOTOEvent(AkkoEvent event) {
        // Dispatches only once a room exists, otherwise shows a toast; the view is put back in
        // follower mode after each send.
        if (connectReady()) {
            mRoom.dispatchMagixEvent(event); //发送消息到房间内其他连接客户端
            mRoom.setViewMode(ViewMode.Follower);
        } else {
            showToast("通信异常");
        }
    }

    /**
     * Ready simply means a room object has been stored.
     */
    public boolean connectReady() {
        return mRoom != null;
    }


    /**
     * Pauses shared playback and sets teacherPaused, which keeps onResume from restarting the
     * video.
     */
    private void pauseVideo() {
        if (mplayer.jzDataSource != null) {
            teacherPaused = true;
            JZMediaManager.pause();
        }
    }

    /**
     * Releases playback only when this player owns the current URL and the current Jzvd is not
     * full screen, then hides the player and sets the window to full screen.
     */
    public void closeVideo() {
        if (mplayer.isCurrentPlay() && mplayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            // 2: 全屏
            if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                Jzvd.releaseAllVideos();
            }
        }
        videoG.setVisibility(View.GONE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * An empty URL is logged and ignored, and the player stays hidden.
     */
    public void startPlayWithPath(String url, String coverUrl, String title) {
        if (TextUtils.isEmpty(url)) {
            ULogger._e("video Url 为空");
            return;
        }
        videoG.setVisibility(View.VISIBLE);
        if (mplayer != null) {
            ULogger._i(url);
            teacherPaused = false;
            // Loads the URL with its title in screen mode 0 and starts at once; teacherPaused is
            // cleared because a new video starts playing.
            mplayer.setUp(url, title, 0);
            mplayer.startVideo();
        }
    }

    @Override
    public void onDestroyView() {
        // Same release rule as closeVideo: only this player's current URL, and never a full screen
        // Jzvd.
        if (mplayer.jzDataSource != null && mplayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                Jzvd.releaseAllVideos();
            }
        }
        // Frees the medal sound before the view is torn down.
        soundPool.release();
        super.onDestroyView();
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onPauseState() {

    }

    @Override
    public void onProgressChangedFromUser() {

    }

    /**
     * A finished teacher video hides the player, pauses and releases it, and posts a finished
     * VideoEvent; during the intro this listener is swapped out, so it does not run.
     */
    @Override
    public void onFinishPlay() {
        videoG.setVisibility(View.GONE);
        JZMediaManager.pause();
        if (mplayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {

            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                Jzvd.releaseAllVideos();
            }
        }
        VideoEvent event = new VideoEvent();
        event.finish = true;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStatePrepared() {

    }


    /**
     * 动画
     */
    public class MyYAnimation extends Animation {
        /**
         * Each frame is computed inside a save and restore pair on this camera, so the rotation
         * does not pile up from frame to frame.
         */
        Camera camera = new Camera();
        int centerX;
        int centerY;

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Both pivot coordinates come from the width, so the turn is around (width/2,
            // width/2); one full turn takes 1000 ms and slows toward the end.
            centerX = centerY = width / 2;
            setDuration(1000);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();
            camera.save();
            // Rotates from 0 to 360 degrees around the Y axis as the interpolated time goes from 0
            // to 1.
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Moving the origin to the pivot before the rotation and back after it makes the turn
            // happen around that point and not the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            camera.restore();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the trophy image is registered with this listener.
        if (v.getId() == R.id.trophyCountImage) {
            // 展示 奖杯 toast 提示
            showTrophyPopup(v);
        }
    }

    /**
     * Shows the pre-class tip for the device type and hides both tip layouts after 3 seconds.
     */
    private void showPreClassVideoPopup() {
        if (ScreenUtil.isPad(activity)) {
            preClassPadLayout.setVisibility(View.VISIBLE);
        } else {
            preClassLayout.setVisibility(View.VISIBLE);
        }
        // Both layouts are hidden, since only one of them was shown.
        studentFragmentRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                preClassLayout.setVisibility(View.INVISIBLE);
                preClassPadLayout.setVisibility(View.INVISIBLE);
            }
        }, 3 * 1000);
    }

    /**
     * Creates the tip popup once and reuses it; a tap while it is showing is ignored, and every
     * shown popup closes after 1 second.
     */
    private void showTrophyPopup(View view) {
        if (trophyPopupWindow != null && trophyPopupWindow.isShowing()) {
            return;
        } else if (trophyPopupWindow == null) {
            if (ScreenUtil.isPad(activity)) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_trophy_tip_pad, null, false);
                trophyPopupWindow = new PopupWindow(contentView, ScreenUtil.dip2px(332), ScreenUtil.dip2px(129));
            } else {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_trophy_tip, null, false);
                trophyPopupWindow = new PopupWindow(contentView, ScreenUtil.dip2px(229), ScreenUtil.dip2px(87));
            }
            trophyPopupWindow.setOutsideTouchable(true);
        }
        // 这里适配一下 pad 端
        if (ScreenUtil.isPad(activity)) {
            // Offsets from the trophy image: 200 px right on pads, 170 px on phones, and 200 px up
            // on both.
            trophyPopupWindow.showAsDropDown(view, 200, -200);
        } else {
            trophyPopupWindow.showAsDropDown(view, 170, -200);
        }

        // 隐藏Popup
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again, since the popup may already have closed by tapping outside it.
                if (trophyPopupWindow != null && trophyPopupWindow.isShowing()) {
                    trophyPopupWindow.dismiss();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Hides the gif and snaps its transform back to full size at its layout position. The 1 ms
     * duration makes the set jump almost at once to its end values of scale 1 and translation 0.
     */
    private void resetAnimator() {
        trophyGif.setVisibility(View.GONE);
        int measuredWidth = trophyGif.getMeasuredWidth();
        int screenWidth = ScreenUtil.getScreenWidth();
        // Starting offset to the left; for example a 1080 px screen and a 540 px gif give -(1080 -
        // 540 - 100) = -440.
        float from = (float) (-(screenWidth - measuredWidth - 100));
        float to = 0f;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(trophyGif, "translationX", from, to);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(trophyGif, "translationY", -200f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(trophyGif, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(trophyGif, "scaleY", 0.3f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY).with(translationX).with(translationY);
        animSet.setDuration(1);
        animSet.start();
    }


    /**
     * Once the reward gif has loaded, limits it to one loop and hides it when that loop ends.
     */
    class MyRequestListener implements RequestListener {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // False lets Glide go on with its normal failure handling.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                // 定义所需要的图片的播放次数，默认循环播放，0为循环播放，1为播放一次，2为播放两次...
                ((GifDrawable) resource).setLoopCount(1);
                // Glide's GifDrawable does not give the frame delays publicly, so reflection
                // follows state, then frameLoader, then gifDecoder to reach the decoder's getDelay
                // method.
                try {
                    // 获取 GifDrawable 文件中的 state
                    Field fState = GifDrawable.class.getDeclaredField("state");
                    fState.setAccessible(true);

                    // 获取 GifState 文件中的 frameLoder
                    Field fFrameLoder = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    fFrameLoder.setAccessible(true);

                    // 获取 GifFrameLoader 文件中的 gifDecoder
                    Field fGifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    fGifDecoder.setAccessible(true);

                    // 获取 GfiDecoder 类
                    Class<?> clsGifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    // GifDrawable 中的 GifState 中的 frameLoader 中的 gifDecoder 对象
                    Object gifDecoder = fGifDecoder.get(fFrameLoder.get(fState.get(resource)));



                    // 获取每一帧的延时 方法
                    Method getDelay = clsGifDecoder.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);

                    // The total of all frame delays is the length of one loop; for example 20
                    // frames of 50 ms give 1000 ms.
                    int duration = 0;
                    for (int i = 0, count = ((GifDrawable) resource).getFrameCount(); i < count; i++) {
                        try {
                            // A failed call stops the sum early, so the gif is hidden sooner.
                            duration += (int) getDelay.invoke(gifDecoder, i);
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                            break;
                        }
                    }
                    // Hides the gif one second after one loop ends, so with a 1000 ms loop it
                    // disappears after 2000 ms.
                    trophyGif.postDelayed(() -> {
                        trophyGif.setVisibility(View.GONE);
                        // Shows one more than the stored count without asking the server again.
                        trophyCountText.setText(trophyCount + 1 + "");
                    }, 1000 + duration);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            // False lets Glide still put the drawable into the target.
            return false;
        }
    }


}
