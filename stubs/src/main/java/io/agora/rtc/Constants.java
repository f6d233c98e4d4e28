/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): the constants the
 * app reads. Mirror modes 1/2 match the app's use of VideoEncoderConfiguration.mirrorMode.
 */
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;

    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    public static final int VIDEO_REMOTE_STATE_STARTING = 1;
    public static final int VIDEO_REMOTE_STATE_DECODING = 2;

    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_DISCONNECTED = 0;
}
