/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): called members only.
 * Joining succeeds and calls back on the main looper as the app expects; settings and flags are kept
 * on the engine; nothing is captured, drawn or sent. A last-mile probe measures nothing, so it reports
 * quality 0 (unknown). Each engine stands for one device's: the engines in one channel in this process
 * are told of each other as the service tells the users in a channel, on the main looper too: a join
 * (onUserJoined, to those already there and, of each of them, to the one joining), the video going on
 * or off (onRemoteVideoStateChanged, decoding or stopped) and a leave (onUserOffline, quit).
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngine {

    private static final int OK = 0;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int QUALITY_UNKNOWN = 0;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    private static final int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;
    private static final int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;

    /** Uids handed out when joinChannel is asked to pick one (uid 0). */
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10000);

    /** The engines created and not yet released, oldest first. */
    private static final List<RtcEngine> ENGINES = new ArrayList<>();

    /** The engines in each channel, by channel name. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;

    private boolean destroyed;
    private String channel;
    private int localUid;
    private boolean probing;
    private int probeId;
    /** Whether the others in the channel were told that this engine's video is on; under CHANNELS. */
    private boolean videoToldOn;

    private String parameters;
    private String logFile;
    private int channelProfile;
    private int clientRole;
    private boolean webSdkInteroperability;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localVideoMuted;
    private int localVideoMirrorMode;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private boolean defaultRouteToSpeakerphone;
    private boolean speakerphoneEnabled;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("RtcEngine.create needs a context and an app id");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /**
     * Releases the engine of the screen that calls it, as far as can be told: the one created last
     * of those in no channel (the app leaves its channel first), else the one created last. Later
     * calls on it fail and post no callbacks.
     */
    public static synchronized void destroy() {
        RtcEngine released = ENGINES.isEmpty() ? null : ENGINES.get(ENGINES.size() - 1);
        for (RtcEngine engine : ENGINES) {
            if (!engine.inChannel()) {
                released = engine;
            }
        }
        if (released != null) {
            ENGINES.remove(released);
            released.release();
        }
    }

    /** A plain view to put a video in; nothing is ever drawn into it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private synchronized boolean inChannel() {
        return channel != null;
    }

    private synchronized void release() {
        destroyed = true;
        if (channel != null) {
            leaveRelay();
        }
        channel = null;
        probing = false;
        remoteCanvases.clear();
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        localUid = uid != 0 ? uid : NEXT_UID.getAndIncrement();
        final String joined = channel;
        final int joinedUid = localUid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(joined, joinedUid, 0);
            }
        });
        joinRelay();
        return OK;
    }

    public synchronized int leaveChannel() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channel != null) {
            leaveRelay();
            channel = null;
            remoteCanvases.clear();
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return OK;
    }

    /** Reports one quality value (unknown) and then a probe result, unless the probe is stopped first. */
    public synchronized int startLastmileProbeTest(LastmileProbeConfig config) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        probing = true;
        final int id = ++probeId;
        post(new Runnable() {
            @Override
            public void run() {
                if (isProbing(id)) {
                    handler.onLastmileQuality(QUALITY_UNKNOWN);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (isProbing(id)) {
                    handler.onLastmileProbeResult(new IRtcEngineEventHandler.LastmileProbeResult());
                }
            }
        });
        return OK;
    }

    public synchronized int stopLastmileProbeTest() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        probing = false;
        return OK;
    }

    private synchronized boolean isProbing(int id) {
        return probing && !destroyed && id == probeId;
    }

    public synchronized int setParameters(String parameters) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.parameters = parameters;
        return OK;
    }

    public synchronized int setLogFile(String filePath) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.logFile = filePath;
        return OK;
    }

    public synchronized int setChannelProfile(int profile) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.channelProfile = profile;
        return OK;
    }

    public synchronized int setClientRole(int role) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.clientRole = role;
        return OK;
    }

    public synchronized int enableWebSdkInteroperability(boolean enabled) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.webSdkInteroperability = enabled;
        return OK;
    }

    public synchronized int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.beautyEnabled = enabled;
        this.beautyOptions = options;
        return OK;
    }

    public synchronized int enableVideo() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.videoEnabled = true;
        relayVideo();
        return OK;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.localVideoEnabled = enabled;
        relayVideo();
        return OK;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.localAudioEnabled = enabled;
        return OK;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.localVideoMuted = muted;
        relayVideo();
        return OK;
    }

    public synchronized int setLocalVideoMirrorMode(int mode) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.localVideoMirrorMode = mode;
        return OK;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (configuration == null) {
            return ERR_INVALID_ARGUMENT;
        }
        this.encoderConfiguration = configuration;
        return OK;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.localCanvas = canvas;
        return OK;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return OK;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.defaultRouteToSpeakerphone = speakerphone;
        return OK;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        this.speakerphoneEnabled = enabled;
        return OK;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    private boolean videoOn() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    /** Tells the others in the channel of this join, and this engine of each of them. */
    private void joinRelay() {
        synchronized (CHANNELS) {
            List<RtcEngine> engines = CHANNELS.get(channel);
            if (engines == null) {
                engines = new ArrayList<>();
                CHANNELS.put(channel, engines);
            }
            videoToldOn = videoOn();
            for (RtcEngine other : engines) {
                other.postUserJoined(localUid);
                if (videoToldOn) {
                    other.postRemoteVideo(localUid, true);
                }
                postUserJoined(other.localUid);
                if (other.videoToldOn) {
                    postRemoteVideo(other.localUid, true);
                }
            }
            engines.add(this);
        }
    }

    /** Tells the others in the channel that this engine's video went on or off, if it did. */
    private void relayVideo() {
        if (channel == null) {
            return;
        }
        synchronized (CHANNELS) {
            if (videoToldOn == videoOn()) {
                return;
            }
            videoToldOn = videoOn();
            for (RtcEngine other : CHANNELS.get(channel)) {
                if (other != this) {
                    other.postRemoteVideo(localUid, videoToldOn);
                }
            }
        }
    }

    /** Takes this engine out of its channel and tells the others that it left. */
    private void leaveRelay() {
        synchronized (CHANNELS) {
            List<RtcEngine> engines = CHANNELS.get(channel);
            engines.remove(this);
            if (engines.isEmpty()) {
                CHANNELS.remove(channel);
            }
            for (RtcEngine other : engines) {
                other.postUserOffline(localUid);
            }
        }
    }

    private void postUserJoined(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(uid, 0);
            }
        });
    }

    private void postRemoteVideo(final int uid, final boolean on) {
        post(new Runnable() {
            @Override
            public void run() {
                int state = on ? Constants.VIDEO_REMOTE_STATE_DECODING : REMOTE_VIDEO_STATE_STOPPED;
                handler.onRemoteVideoStateChanged(uid, state,
                        on ? REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED : REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED, 0);
            }
        });
    }

    private void postUserOffline(final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUserOffline(uid, USER_OFFLINE_QUIT);
            }
        });
    }

    private void post(Runnable callback) {
        if (handler != null) {
            mainHandler.post(callback);
        }
    }
}
