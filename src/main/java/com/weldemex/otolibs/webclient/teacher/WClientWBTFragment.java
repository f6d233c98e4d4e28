/*
 * Runs the teacher side of a shared whiteboard lesson. It joins a whiteboard room through
 * WhiteSdk, controls pen, eraser and courseware pages on that board, and sends local video
 * playback and medal animations to the other room members as magix events. Courseware image URLs
 * are rewritten with a resize query chosen from the network status code. OTOTeachVM turns them
 * into courseware items, and its observer places them as scenes under "/coursewate" once mRoom
 * exists. Most public methods return early, or show a toast, while mRoom is null, so joinWBRoom
 * must succeed before drawing or sending commands. OTOPlayer callbacks and a one-second ticker
 * keep the seek bar current and send the playback position to followers.
 */
package com.weldemex.otolibs.webclient.teacher;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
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
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.CourseWare;
import com.weldemex.otolibs.bean.MyGlobalState;
import com.weldemex.otolibs.bean.PenEvent;
import com.weldemex.otolibs.bean.VideoEvent;
import com.weldemex.otolibs.config.OTOConstants;
import com.weldemex.otolibs.player.OTOPlayer;
import com.weldemex.otolibs.viewmodel.OTOTeachVM;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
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
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.WhiteDisplayerState;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the listener for seven magix event names, the click handler for paging, closing
 * courseware and play/pause, and the state listener for the embedded OTOPlayer.
 */
public class WClientWBTFragment extends BaseFragment implements EventListener, View.OnClickListener, OTOPlayer.StateListener {

    WhiteboardView mWB;
    WhiteSdk whiteSdk;
    View p_next,p_last,close_ware,page_G;
    TextView whiteStatue,pageCount;
    /**
     * -1 means no page has been chosen yet. The courseware observer turns it into 0, and
     * updatePageUI wraps any index past the end of the list back to 0.
     */
    int pageIndex = -1;
    OTOTeachVM vm;
    List<CourseWare> cwList;
    Room mRoom;
    /**
     * Cached appliance states, so switching from the eraser back to the pen restores the last
     * pencil settings instead of defaults.
     */
    MemberState penMs,rubberMs;
    public MyGlobalState globalState;
    OTOPlayer mPlayer;
    String videoUrl;
    ImageView trophyGif;
    RelativeLayout controlLayout;
    RelativeLayout videoGroup;
    String courseId;
    private int mAgoraFirstUid;
    private int mAgoraSecondUid;
    /**
     * Set when the room phase reaches connected and reset to -1 on detach. The kick-each-other
     * comparison is skipped while either side holds -1.
     */
    private long joinTime;
    /*是否为老师端*/
    boolean isTeacher = false;
    /**
     * Becomes true only after setRoom has finished in the join promise.
     */
    boolean isInit = false;
    boolean isRub = false;
    /**
     * Stored by setNetStatusCode and read only by testNetwork when courseware images are sent.
     */
    private int netStatusCode;
    /**
     * Rewritten in place by initSendImages before it is handed to the view model.
     */
    private List<String> images;
    private SoundPool soundPool;
    private int voiceId;
    private ImageView playPause;
    private TextView currentDuration, totalDuration;
    private SeekBar seekProgress;
    /**
     * Target position in milliseconds, computed while the user drags the seek bar and applied only
     * when the drag ends.
     */
    private long seekCurrentTime;
    LinearLayout layoutBottom;
    /**
     * Subscription of the one-second follow ticker. It is disposed before a new ticker starts and
     * when the view is destroyed.
     */
    Disposable mDisposable;
    /**
     * Set by onPauseState, so the next onStartPlay sends an explicit resume command before
     * restarting the ticker.
     */
    boolean hasPause = false;

    public WClientWBTFragment() {
    }

    @Override
    protected int getContentId() {
        // Tablets get a separate layout; initView likewise doubles the trophy size on them.
        if(ScreenUtil.isPad(activity)){
            return R.layout.fragment_t_whitebroad_pad;
        }else {
            return R.layout.fragment_t_whitebroad;
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Observes three LiveData streams of the view model, each bound to this fragment's lifecycle.
     */
    private void initVM() {
        vm = ViewModelProviders.of(this).get(OTOTeachVM.class);
        vm.mCode.observe(this, coder -> {
            if (coder == null) {
                dismissLoading();
                return;
            }
            switch (coder.code) {
                // LOADING shows the loading dialog; any other code, or null, hides it.
                case BaseViewModel.LOADING:
                    showLoading();
                    break;
                default:
                    dismissLoading();
                    break;
            }
        });
        vm.mCourseWares.observe(this, cws -> {
            cwList = cws;
            // Scenes are pushed only once the room exists. A list that arrives earlier is still
            // stored in cwList.
            if (mRoom != null && cws != null && cws.size() > 0) {
                Scene[] scenes = new Scene[cws.size()];
                for (int i = 0; i < cws.size(); i++) {
                    CourseWare cw = cws.get(i);
                    // Each courseware item becomes one scene, named by its path and showing its
                    // image at its own width and height.
                    scenes[i] = new Scene(cw.getPath(), new PptPage(cw.getImgUrl(), cw.getWith(), cw.getHeight()));
                }
                // Index 0 puts the new scenes at the start of the directory. updatePageUI then
                // addresses a page as "/coursewate/" plus its path.
                mRoom.putScenes("/coursewate", scenes, 0);
                if (pageIndex == -1) {
                    pageIndex = 0;
                }
                updatePageUI();
                page_G.setVisibility(View.VISIBLE);
            }
        });
        vm.mTimerCount.observe(this, integer -> {
            if (mPlayer != null && mPlayer.currentState == OTOPlayer.CURRENT_STATE_PLAYING) {
                // The position is converted from milliseconds to seconds. For example, 2500 ms
                // gives 2.5 and is broadcast, while a position at or below one second is not sent.
                double current = mPlayer.getCurrentPositionWhenPlaying() / 1000F;
                if (current > 1) {
                    playingCommand(current);
                }
                ULogger._e("getCurrentPositionWhenPlaying :%s current:%s", mPlayer.getCurrentPositionWhenPlaying(), current);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        initVM();
        initSoundPoll();
        mWB = (WhiteboardView) view.findViewById(R.id.white);
        whiteStatue = (TextView) view.findViewById(R.id.info);
        page_G = (View) view.findViewById(R.id.page_group);
        close_ware = view.findViewById(R.id.off_att);
        p_last = view.findViewById(R.id.tv_lastpage);
        p_next = view.findViewById(R.id.tv_nextpage);
        pageCount = (TextView) view.findViewById(R.id.tv_pagecount);
        mPlayer = (OTOPlayer) view.findViewById(R.id.oto_player);
        trophyGif = (ImageView) view.findViewById(R.id.trophyGif);
        controlLayout = (RelativeLayout) view.findViewById(R.id.controlLayout);
        // The trophy animation is a centred square of 360 dp on tablets and 180 dp on phones.
        RelativeLayout.LayoutParams layoutParams;
        if(ScreenUtil.isPad(activity)){
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(360),ScreenUtil.dip2px(360));
        }else {
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(180),ScreenUtil.dip2px(180));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        trophyGif.setLayoutParams(layoutParams);

        // Player controls and the whiteboard SDK are set up after all views are found, because
        // their listeners and the board touch handler read these fields.
        initPlayerControl(view);
        mPlayer.setTeacher(true);
        mPlayer.setListener(this);
        p_next.setOnClickListener(this);
        p_last.setOnClickListener(this);
        close_ware.setOnClickListener(this);
        initWBSDK();

    }

    private void initPlayerControl(View view) {
        videoGroup = (RelativeLayout) view.findViewById(R.id.videoGroup);
        layoutBottom = view.findViewById(R.id.layoutBottom);
        playPause = view.findViewById(R.id.playPause);
        playPause.setOnClickListener(this);
        currentDuration = view.findViewById(R.id.currentDuration);
        seekProgress = view.findViewById(R.id.seekBar);
        seekProgress.setEnabled(true);
        totalDuration = view.findViewById(R.id.totalDuration);

        seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied once, on release, rather than on every progress change. The
                // new position is then broadcast if playback is running.
                JZMediaManager.seekTo(seekCurrentTime);
                if (mPlayer != null && mPlayer.currentState == OTOPlayer.CURRENT_STATE_PLAYING) {
                    double current = mPlayer.getCurrentPositionWhenPlaying() / 1000F;
                    playingCommand(current);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is a percentage, so the target is duration * progress / 100. For
                    // example, a 200000 ms video at 30 gives 60000 ms.
                    seekCurrentTime = JZMediaManager.getDuration() * progress / 100;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    private void initWBSDK() {
        WhiteSdkConfiguration config = new WhiteSdkConfiguration(getString(R.string.app_identifier));
        HashMap<String, String> fonts = new HashMap<>(3);
        fonts.put("Calibri", "https://your-cdn.com/Calibri.ttf");
        fonts.put("宋体", "https://your-cdn.com/Songti.ttf");
        fonts.put("楷体", "https://your-cdn.com/Kaiti.ttf");
        config.setFonts(fonts);
        // The last argument returns each value it receives unchanged.
        whiteSdk = new WhiteSdk(mWB, context, config, value -> {
            return value;
        });
        // Touching the board hides the palette, posts a PenEvent through EventBus, and falls back
        // to a pencil if the room has no member state yet. Returning false lets the board still
        // handle the touch.
        mWB.setOnTouchListener((v, event) -> {
            controlLayout.setVisibility(View.GONE);
            paletteClick(false);
            EventBus.getDefault().post(new PenEvent());
            if (mRoom != null && mRoom.getMemberState() == null) {
                if (penMs == null) {
                    penMs = new MemberState();
                    penMs.setCurrentApplianceName("pencil");
                }
                mRoom.setMemberState(penMs);
            }
            return false;
        });
        // Registers MyGlobalState as the custom global state class before any room is joined.
        WhiteDisplayerState.setCustomGlobalStateClass(MyGlobalState.class);


    }

    public void joinWBRoom(String roomId, String token, boolean isTeacher) {
        this.isTeacher = isTeacher;
        RoomParams params = new RoomParams(roomId, token);
        // Erasing does not remove inserted images, so courseware and single images survive eraser
        // strokes.
        params.setDisableEraseImage(true);
        whiteSdk.joinRoom(params, new AbstractRoomCallbacks() {
            @Override
            public void onPhaseChanged(RoomPhase phase) {
                super.onPhaseChanged(phase);
                // The phase is handled on the Android main thread because the handler updates the
                // status view.
                Observable.just(phase).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(roomPhase -> {
                            switch (roomPhase) {
                                case reconnecting:
                                    whiteStatue.setVisibility(View.VISIBLE);
                                    whiteStatue.setText("重连白板");
                                    break;
                                case disconnected:
                                    whiteStatue.setVisibility(View.VISIBLE);
                                    whiteStatue.setText("白板断开");
                                    break;
                                case connecting:
                                    whiteStatue.setText("正在连接白板");
                                    break;
                                case connected:
                                    whiteStatue.setVisibility(View.GONE);
                                    // joinTime and the two uids are captured here on each
                                    // connected phase. The uids are read only when fragment
                                    // arguments exist.
                                    joinTime = System.currentTimeMillis();
                                    if (null != getArguments()) {
                                        courseId = getArguments().getString("CourseId");
                                        mAgoraFirstUid = getArguments().getInt("AgoraFirstUid");
                                        mAgoraSecondUid = getArguments().getInt("AgoraSecondUid");
                                    }
                                    break;
                                default:
                                    break;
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
            public void onRoomStateChanged(RoomState modifyState) {
                super.onRoomStateChanged(modifyState);
            }

            @Override
            public void onCatchErrorWhenAppendFrame(long errorFrameId, Exception error) {
                super.onCatchErrorWhenAppendFrame(errorFrameId, error);
            }
        }, new Promise<Room>() {
            @Override
            public void then(Room room) {
                ULogger._i("加入白板房间 success");
                // setRoom runs before isInit is set, so a true isInit() means listeners, member
                // state and global state are already in place.
                setRoom(room);
                isInit = true;
            }

            @Override
            public void catchEx(SDKError t) {

                ULogger._i("加入白板房间 fail:%s", t.toString());
            }
        });
    }

    /**
     * Reapplies Broadcaster mode and refits the camera to the screen; does nothing before a room
     * exists.
     */
    public void setBroadcaster() {
        if (mRoom == null) return;
        mRoom.setViewMode(ViewMode.Broadcaster);
        moveCameraToContainer(mRoom);
    }

    /**
     * Registers this fragment for every magix event name it handles, sets a black pencil of width
     * 5.0, marks courseware open in the global state and broadcasts this side's join time.
     */
    private void setRoom(Room room) {
        mRoom =room;
        room.setViewMode(ViewMode.Broadcaster);
        moveCameraToContainer(room);
        mRoom.addMagixEventListener("otoEvent", this);
        mRoom.addMagixEventListener("magixEventImagesMode", this);
        mRoom.addMagixEventListener("magixEventFullScreenControl", this);
        mRoom.addMagixEventListener("magixEventPlayVideoControl", this);
        mRoom.addMagixEventListener("magixEventPlayMedal", this);
        mRoom.addMagixEventListener("magixEventPcFullScreen", this);
        mRoom.addMagixEventListener("magixEventKickEachOther", this);
        setMemberState(room);

        globalState = new MyGlobalState();
        globalState.setCoursewareOpen(true);
        mRoom.setGlobalState(globalState);
        //广播本端的加入时间，同账号较早加入的一端收到后退出
        kickEachOtherCommand(mAgoraFirstUid, joinTime);
        // A second switch to Broadcaster, 1.5 seconds later, repeats the view mode set at the
        // start of this method.
        whiteStatue.postDelayed(() -> {
            mRoom.setViewMode(ViewMode.Broadcaster);
        }, 1500);
    }

    private void moveCameraToContainer(Room room) {
        // The camera fits a rectangle the size of the full screen, applied with no animation.
        RectangleConfig config = new RectangleConfig(1.0 * ScreenUtil.screenWidth,
                1.0 * ScreenUtil.screenHeight);
        config.setAnimationMode(AnimationMode.Immediately);
        room.moveCameraToContainer(config);
    }

    private void setMemberState(Room mRoom) {
        MemberState memberState = new MemberState();
        String currentApplianceName = "pencil";
        memberState.setCurrentApplianceName(currentApplianceName);
        // The stroke colour is an RGB triple; {0, 0, 0} is black.
        int[] strokeColorArray = {0, 0, 0};
        memberState.setStrokeColor(strokeColorArray);
        double strokeWidth = 5.0;
        memberState.setStrokeWidth(strokeWidth);
        mRoom.setMemberState(memberState);
    }

    /**
     * Before switching to the eraser, the current state is kept in penMs only if it is a pencil,
     * so a later switch back restores the user's pen size and colour.
     */
    private void useRubber() {
        if (mRoom != null) {
            MemberState memberState = mRoom.getMemberState();
            if (memberState != null && TextUtils.equals(memberState.getCurrentApplianceName(), "pencil")) {
                penMs = memberState;
            }
            if (null == rubberMs) {
                rubberMs = new MemberState();
                rubberMs.setCurrentApplianceName("eraser");
            }
            mRoom.setMemberState(rubberMs);
        }
    }

    public boolean getRubberStatue() {
        return isRub;
    }

    /**
     * true switches to the eraser. false restores penMs, creating a default pencil when none is
     * cached.
     */
    public void setRubberStatue(boolean status) {
        isRub = status;
        if (status) useRubber();
        else {
            if (mRoom != null) {
                if (null == penMs) {
                    penMs = new MemberState();
                    penMs.setCurrentApplianceName("pencil");
                }
                mRoom.setMemberState(penMs);
            }
        }
    }


    public void rubberClick() {
        if (mRoom == null) {
            showToast("白板不可用");
            return;
        }
        // Toggles the mode. The false branch goes through setRubberStatue, which writes isRub
        // false again and restores the pen.
        isRub = ! isRub;
        if (isRub) useRubber();
        else {
            setRubberStatue(false);
        }

    }

    public void setPenSize(int strokeWidth) {
        if (mRoom == null) return;
        if (penMs == null) {
            penMs = new MemberState();
            String currentApplianceName = "pencil";
            penMs.setCurrentApplianceName(currentApplianceName);
        }

        // Setting a size always returns to the pen, so isRub is cleared to match.
        penMs.setStrokeWidth((double) strokeWidth);
        mRoom.setMemberState(penMs);
        isRub = false;
    }

    /**
     * Like setPenSize, applies the cached pen state with the new colour and leaves eraser mode.
     */
    public void setPenColor(int[] strokeColorArray) {
        if (mRoom == null) return;
        if (penMs == null) {
            penMs = new MemberState();
        }
        penMs.setStrokeColor(strokeColorArray);
        mRoom.setMemberState(penMs);
        isRub = false;
    }

    public void clean() {

        if (mRoom != null) {
            mRoom.cleanScene(false);
        }
    }

    public void addSingleImg(String imageUrl, double w, double h) {
        if (mRoom == null) return;
        // The image is scaled to the screen width, keeping its aspect ratio. For example, w=800
        // and h=600 on a 1080 px wide screen gives a height of 810, placed at 0,0.
        double fitHeight = (h / w) * (double) ScreenUtil.screenWidth;
        ImageInformationWithUrl imageInfo = new ImageInformationWithUrl(0.0, 0.0, (double) ScreenUtil.screenWidth, fitHeight, imageUrl);
        mRoom.insertImage(imageInfo);
        // After inserting, the camera is reset, the view is forced back to Broadcaster and the
        // camera is refitted to the screen.
        mRoom.moveCamera(new CameraConfig());
        mRoom.setViewMode(ViewMode.Broadcaster);
        moveCameraToContainer(mRoom);
    }

    public boolean isInit() {
        return isInit;
    }

    public void paletteClick() {
        // Toggles between VISIBLE and INVISIBLE. The boolean overload and the board touch handler
        // hide with GONE instead, and getPenSizeStatue treats both as closed.
        controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    public void paletteClick(boolean open) {
        controlLayout.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public boolean getPenSizeStatue() {
        return controlLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Every outgoing command passes through here. With no room it only shows a toast, so commands
     * sent before joining are dropped.
     */
    public void sendOTOEvent(AkkoEvent event) {
        if (connectReady()) {
            mRoom.dispatchMagixEvent(event);
            mRoom.setViewMode(ViewMode.Broadcaster);
        } else {
            showToast("通信异常");
        }
    }

    public boolean connectReady() {
        return mRoom != null;
    }

    public void closeVideo() {

        // Hides the player, pauses only if a media interface exists, and tells peers to close.
        // Players are released only when this player's source holds the URL now playing and the
        // current player is not fullscreen.
        videoGroup.setVisibility(View.INVISIBLE);
        if (JZMediaManager.instance().jzMediaInterface != null) {
            JZMediaManager.pause();
        }
        closeCommand();
        if (null != mPlayer && null != mPlayer.jzDataSource && mPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
            if (jzvd != null && jzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
        EventBus.getDefault().post(new VideoEvent());
    }

    @Override
    public void onEvent(EventEntry event) {
        // The payload is serialised to JSON once and the handling branches on the event name.
        // Images-mode and fullscreen-control events are received but ignored, and video-control
        // events are only logged.
        String json = JSON.toJSONString(event.getPayload());
        if (TextUtils.equals("magixEventFullScreenControl", event.getEventName()) ||
                TextUtils.equals("magixEventImagesMode", event.getEventName())) {

        } else if (TextUtils.equals("magixEventPlayVideoControl", event.getEventName())) {
            ULogger._e("OTOEvent eventName:%s event:%s", event.getEventName(), json);
        } else if (TextUtils.equals("magixEventPcFullScreen", event.getEventName())) {
            if (null != mRoom) {
                mRoom.refreshViewSize();
            }
        } else if (TextUtils.equals("magixEventKickEachOther", event.getEventName())) {
            // Both fields arrive as strings, because kickEachOtherCommand sends them through
            // String.valueOf. A missing or empty joinTime stays -1, and a missing uid stays 0.
            JSONObject jsonObject = JSON.parseObject(json);
            long joinTime = -1;
            if (jsonObject.containsKey("joinTime")) {
                String joinTimeStr = (String) jsonObject.get("joinTime");
                if (null != joinTimeStr && !TextUtils.isEmpty(joinTimeStr)) {
                    joinTime = Long.valueOf(joinTimeStr);
                }
            }
            int uid = 0;
            if (jsonObject.containsKey("uid")) {
                String uidStr = (String) jsonObject.get("uid");
                if (null != uidStr) {
                    uid = Integer.valueOf(uidStr);
                }

                if ((mAgoraFirstUid == uid || mAgoraSecondUid == uid) && null != activity && activity instanceof WClientTeacherActivity) {
                    // Only a later join by one of this side's uids logs this side out. For
                    // example, a peer joining at 2000 while this side joined at 1000 finishes this
                    // activity; equal times, or -1 on either side, keep both.
                    if (joinTime != -1 && this.joinTime != -1 && joinTime > this.joinTime) {
                        // The order is: leave the channel, destroy the engine, log out the app,
                        // open the login screen with a logout flag, then finish.
                        activity.setResult(Activity.RESULT_OK);
                        ((WClientTeacherActivity) activity).leaveChannel();
                        ((WClientTeacherActivity) activity).destroyEngine();
                        CommApp.getApp().logOut();
                        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
                        intent.putExtra("logout", true);
                        activity.startActivity(intent);
                        ((WClientTeacherActivity) activity).showToast(getString(R.string.longin));
                        activity.finish();
                    }
                }
            }
            // Runs for every kick event, whether or not this side left.
            setBroadcaster();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting to -1 turns off the kick comparison once the fragment is detached.
        joinTime = -1;
    }

    /**
     * Sets up the local player in fullscreen mode, sends peers the video URL, cover and title as
     * type 1, then starts playing and posts a VideoEvent with startPlay set.
     */
    public void startPlayWithPath(String videoUrl, String imageUrl, String title) {
        videoGroup.setVisibility(View.VISIBLE);
        this.videoUrl = videoUrl;
        mPlayer.setUp(videoUrl, title, Jzvd.SCREEN_WINDOW_FULLSCREEN);
        startPlayWithPathCommand(videoUrl, imageUrl, title);
        mPlayer.startVideo();
        VideoEvent event = new VideoEvent();
        event.startPlay = true;
        EventBus.getDefault().post(event);
    }

    /**
     * A null list falls back to OTOConstants.COURSE_WERA. testNetwork then picks a resize width,
     * and the images are sent.
     */
    public void setImgCourseWare(List<String> images) {
        if (images != null) {
            this.images = images;
        } else {
            this.images = Arrays.asList(OTOConstants.COURSE_WERA);
        }
        testNetwork();

    }

    /**
     * size 0 maps to a width of 1024, size 1 to 768 and any other value to 512, formatted into the
     * resize parameter.
     */
    protected void initSendImages(int size) {
        int limit = 0;
        String limitStr = "x-oss-process=image/resize,limit_0,w_%d,m_mfit";
        switch (size) {
            case 0:
                limit = 1024;
                break;
            case 1:
                limit = 768;
                break;
            default:
                limit = 512;
                break;
        }

        String format = String.format(limitStr, limit);
        if (images == null) return;

        for (int i = 0; i < images.size(); i++) {
            // A URL whose last query part already has a resize parameter gets that single
            // &-separated piece replaced. For example, a?k=v&x-oss-process=image/resize,w_100
            // keeps k=v and takes the new format in place of the old piece.
            if (images.get(i).contains("x-oss-process=image/resize")) {
                String[] urls = images.get(i).split("\\?");
                if (urls[urls.length - 1].contains("x-oss-process=image/resize")) {
                    String[] str = urls[urls.length - 1].split("&");
                    String temp = "";
                    for (int j = 0; j < str.length; j++) {
                        if (str[j].contains("x-oss-process=image/resize")) {
                            str[j] = format;
                        }
                        temp = temp.isEmpty() ? str[j] : temp + "&" + str[j];
                    }
                    urls[urls.length - 1] = temp;
                    images.set(i, TextUtils.join("?", urls));
                } else {
                    // When the marker is not in the last part, the pieces are joined with no
                    // separator, so every ? is dropped and no new parameter is added.
                    String url = "";
                    for (int j = 0; j < urls.length; j++) {
                        url = url.isEmpty() ? urls[j] : url + urls[j];
                    }
                    images.set(i, url);
                }
            } else if (images.get(i).contains("?")) {
                images.set(i, images.get(i) + "&" + format);
            } else {
                images.set(i, images.get(i) + "?" + format);
            }
        }
        // Because the rewrite replaces an existing resize piece, calling this again swaps the
        // width rather than adding a second parameter.
        sendImage();
    }


    public void setNetStatusCode(int code) {
        this.netStatusCode = code;
    }

    private void testNetwork() {

        // Codes 1 to 3 request the 1024 px width and 5 requests 512. Anything else, including the
        // default 0, requests 768.
        switch (netStatusCode) {
            case 1:
            case 2:
            case 3:
                initSendImages(0);
                break;
            case 5:
                initSendImages(2);
                break;
            default:
                initSendImages(1);
                break;
        }
    }

    private void sendImage() {
        if (vm != null) {
            // The view model builds courseware from the rewritten URLs at screen width. Its result
            // comes back through the mCourseWares observer, which pushes the scenes.
            vm.makeCourseWare(images, ScreenUtil.screenWidth);
        }
        sendAttCommand(true);
        globalState.setCoursewareOpen(true);
        mRoom.setGlobalState(globalState);
        mRoom.setViewMode(ViewMode.Broadcaster);
    }

    /**
     * Video-control messages carry a numeric type. 1 starts, with url, cover and title in data; 2
     * closes; 3 pauses or resumes, with isPause; 4 sends the current position in seconds.
     */
    private void startPlayWithPathCommand(String url, String imageUrl, String title) {
        Map<String, Object> temp = new HashMap(2);
        Map<String, Object> event = new HashMap<>(3);
        event.put("videoUrl", url);
        event.put("coverUrl", imageUrl);
        event.put("title", title);
        temp.put("type", 1);
        temp.put("data", event);
        sendOTOEvent(new AkkoEvent("magixEventPlayVideoControl", temp));

    }

    private void playingCommand(Double current) {
        Map<String, Object> temp = new HashMap(2);
        temp.put("type", 4);
        temp.put("data", current);
        sendOTOEvent(new AkkoEvent("magixEventPlayVideoControl", temp));
    }

    private void pauseCommand(boolean isPause) {
        Map<String, Object> temp = new HashMap(2);
        Map<String, Object> data = new HashMap(1);
        temp.put("type", 3);
        data.put("isPause", isPause);
        temp.put("data", data);
        sendOTOEvent(new AkkoEvent("magixEventPlayVideoControl", temp));

        // After a pause or resume, the position is also sent if playback is still running, so
        // followers realign.
        if (mPlayer.currentState == OTOPlayer.CURRENT_STATE_PLAYING) {
            double current = mPlayer.getCurrentPositionWhenPlaying() / 1000F;
            if (current > 1) {
                playingCommand(current);
            }
            ULogger._e("getCurrentPositionWhenPlaying :%s current:%s", mPlayer.getCurrentPositionWhenPlaying(), current);
        }
    }


    /**
     * Sends the uid and join time as strings, which onEvent parses back on the receiving side.
     */
    public void kickEachOtherCommand(int uid, long joinTime) {
        Map<String, Object> temp = new HashMap(2);
        temp.put("uid", String.valueOf(uid));
        temp.put("joinTime", String.valueOf(joinTime));
        sendOTOEvent(new AkkoEvent("magixEventKickEachOther", temp));
    }

    private void closeCommand() {
        // {"type":2}
        Map<String, Object> temp = new HashMap(1);
        temp.put("type", 2);
        sendOTOEvent(new AkkoEvent("magixEventPlayVideoControl", temp));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only release playback this player owns; then tell peers to close, drop the event
        // listeners, stop the follow ticker and release the sound pool.
        if (null != mPlayer.jzDataSource && mPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd.releaseAllVideos();
        }
        if (null != mRoom) {
            closeCommand();
            mRoom.removeMagixEventListener("otoEvent");
            mRoom.removeMagixEventListener("magixEventImagesMode");
            mRoom.removeMagixEventListener("magixEventFullScreenControl");
            mRoom.removeMagixEventListener("magixEventPlayVideoControl");
            mRoom.removeMagixEventListener("magixEventPlayMedal");
            mRoom.removeMagixEventListener("magixEventPcFullScreen");
            mRoom.removeMagixEventListener("magixEventKickEachOther");
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Paging stops at both ends with a toast. Closing removes the courseware directory, hides
        // the paging controls and tells peers that images mode is off.
        if (v.equals(p_last)) {
            if (pageIndex < 1) {
                showToast("首页");
                return;
            } else {
                pageIndex--;
            }
            updatePageUI();
        } else if (v.equals(p_next)) {
            if (pageIndex == cwList.size() - 1) {
                showToast("尾页");
                return;
            } else {
                pageIndex++;
            }
            updatePageUI();
        } else if (v.equals(close_ware)) {
            if (mRoom != null && cwList != null) {
                mRoom.removeScenes("/coursewate");
                page_G.setVisibility(View.GONE);
                sendAttCommand(false);
            }
        } else if (v.getId() == R.id.playPause) {
            // Play/pause drives the shared media manager directly and mirrors each change to
            // peers. The pause command is sent after pausing, and the resume command is sent
            // before starting.
            if (JZMediaManager.isPlaying()) {
                JZMediaManager.pause();
                JzvdStd.goOnPlayOnPause();
                playPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_statue_pause));
                pauseCommand(true);
            } else {
                pauseCommand(false);
                JZMediaManager.start();
                playPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_statue_play));
            }

        }

    }

    public void updatePageUI() {
        if (mRoom == null || cwList == null) return;
        if (pageIndex >= cwList.size()) {
            pageIndex = 0;
        }
        ULogger._i("setScenPath:%s", "/coursewate" + cwList.get(pageIndex).getPath());
        mRoom.setScenePath("/coursewate/" + cwList.get(pageIndex).getPath());
        // The counter shows one-based numbering; for example, index 2 of 5 pages shows 3/5.
        pageCount.setText(pageIndex + 1 + "/" + cwList.size());
    }

    public void sendAttCommand(boolean status) {
        Map<String, Object> temp = new HashMap(1);
        temp.put("open", status);
        sendOTOEvent(new AkkoEvent("magixEventImagesMode", temp));
    }

    /**
     * Tells peers to show medal type 1, then plays the trophy locally.
     */
    public void sendPlayMedal() {
        Map<String, Object> temp = new HashMap(2);
        temp.put("medalType", 1);
        temp.put("type", 1);
        sendOTOEvent(new AkkoEvent("magixEventPlayMedal", temp));
        this.playTrophy();
    }

    private void initSoundPoll() {
        // Builds a single-stream pool on the music stream. API 21 and later use the builder; older
        // versions use the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        voiceId = soundPool.load(context, R.raw.madel, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

            }
        });
    }

    public void playTrophy() {
        trophyGif.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.drawable.trophy)
                .listener(new MyRequestListener())
                .into(trophyGif);
        // Plays at full left and right volume, with priority 1, no loop and normal rate.
        soundPool.play(voiceId, 1, 1, 1, 0, 1);
    }

    @Override
    public void onStartPlay() {
        // A start that follows a pause first sends a resume command, then restarts the follow
        // ticker.
        if (hasPause) {
            pauseCommand(false);
            hasPause = false;
        }
        startFollow();
        playPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_statue_play));
    }

    private void startFollow() {
        // Any earlier ticker is disposed first so only one runs. Ticks begin after one second on
        // the io scheduler and are delivered on the main thread.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The ticker stops itself once the position equals the duration, but still
                        // updates the label on that final tick.
                        if (JZMediaManager.getCurrentPosition() == JZMediaManager.getDuration()) {
                            mDisposable.dispose();
                        }
                        currentDuration.setText(JZUtils.stringForTime(JZMediaManager.getCurrentPosition()));
                        if (JZMediaManager.getDuration() != 0) {
                            // Progress is a whole percentage; for example, 45000 ms of 180000 ms
                            // gives 25. A zero duration skips the update.
                            int progress = (int) ((float) JZMediaManager.getCurrentPosition() / JZMediaManager.getDuration() * 100);
                            seekProgress.setProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.isDisposed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.isDisposed();
                        }

                    }
                });
    }

    @Override
    public void onPauseState() {
        // Marks the pause so the next start sends a resume, then tells peers and shows the paused
        // icon.
        hasPause = true;
        pauseCommand(true);
        playPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_statue_pause));
    }

    @Override
    public void onFinishPlay() {
        // Also hides the bottom control bar, then releases the player on the same condition as
        // closeVideo and tells peers to close.
        videoGroup.setVisibility(View.INVISIBLE);
        layoutBottom.setVisibility(View.GONE);
        if (mPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
            if (jzvd != null && jzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
        closeCommand();
        EventBus.getDefault().post(new VideoEvent());
    }

    @Override
    public void onStatePrepared() {
        // The total duration label is filled only once the media is prepared, when the duration is
        // known.
        layoutBottom.setVisibility(View.VISIBLE);
        totalDuration.setText(JZUtils.stringForTime(JZMediaManager.getDuration()));
    }

    @Override
    public void onProgressChangedFromUser() {
        // User seeks reported by the player are sent as a position in seconds; for example, 12345
        // ms becomes 12.345.
        playingCommand(JZMediaManager.getCurrentPosition() / 1000.0);
    }

    /**
     * Hides the trophy view after the GIF plays once, timing it by reading each frame's delay
     * through reflection on Glide's internals.
     */
    class MyRequestListener implements RequestListener {
        @Override//加载成功
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                ((GifDrawable) resource).setLoopCount(1);
                //计时器
                try {
                    // Walks GifDrawable.state, then its frameLoader, then gifDecoder, to reach the
                    // decoder's getDelay(int).
                    Field stateField = GifDrawable.class.getDeclaredField("state");
                    stateField.setAccessible(true);
                    Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field gifFrameLoaderField = gifStateClass.getDeclaredField("frameLoader");
                    gifFrameLoaderField.setAccessible(true);
                    Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                    gifDecoderField.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(stateField.get(resource)));
                    Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelayMethod.setAccessible(true);
                    //总时长：500ms 加上各帧时长之和
                    int totalDuration = 0;
                    int frameCount = ((GifDrawable) resource).getFrameCount();
                    totalDuration += 500;
                    for (int i = 0; i < frameCount; i++) {
                        int duration;
                        try {
                            // For example, three frames of 100 ms each give 500 + 300 = 800 ms in
                            // total.
                            duration = (int) getDelayMethod.invoke(gifDecoder, i);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            //反射额外获时长会出现异常，这里使用2S兜底时间
                            duration = 2000;
                            totalDuration += duration;
                            // After a failed frame the loop stops, so frames already counted stay
                            // in the total and 2000 ms is added for the rest.
                            break;
                        }
                        totalDuration += duration;
                    }
                    trophyGif.postDelayed(() -> {
                        trophyGif.setVisibility(View.GONE);
                    }, totalDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets Glide still set the resource on the target view.
            return false;
        }

        @Override//加载失败
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide go on with its normal failure handling.
            return false;
        }
    }
}
