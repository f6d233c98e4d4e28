/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): the engine's
 * callback class. Every callback is a no-op the app may override; RtcEngine calls them on the main looper.
 */
package io.agora.rtc;

import io.agora.rtc.models.UserInfo;

public abstract class IRtcEngineEventHandler {

    /** Call statistics handed to onLeaveChannel; nothing is measured here. */
    public static class RtcStats {
    }

    /** Outcome of a last-mile probe; nothing is measured here. */
    public static class LastmileProbeResult {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }
}
