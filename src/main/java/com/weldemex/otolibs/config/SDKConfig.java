package com.weldemex.otolibs.config;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Video call quality options. OTOSettingActivity lists RESOL, FRAMRATE and CODERATE; the classroom
 * finds the stored label in one of them and takes the value at the same index from VD, FR or VC,
 * so each label array and its value array must keep the same order and length.
 */
public class SDKConfig {

    /**
     * Resolution labels; "480x360" is USharePreference's default.
     */
    public static final String[] RESOL = {"320x240", "480x360", "640x360", "640x480", "960x720", "1280x720"};

    public static final VideoEncoderConfiguration.VideoDimensions[] VD = {
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_960x720,
            VideoEncoderConfiguration.VD_1280x720
    };

    /**
     * Frame rate labels; "Fps15" is USharePreference's default.
     */
    public static final String[] FRAMRATE = {"Fps7", "Fps10", "Fps15", "Fps24", "Fps30"};

    public static final VideoEncoderConfiguration.FRAME_RATE[] FR = {
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30
    };

    /**
     * Bit rate labels; "Standard" is USharePreference's default.
     */
    public static final String[] CODERATE = {"Standard", "Compatible"};

    public static final int[] VC = {
            VideoEncoderConfiguration.STANDARD_BITRATE,
            VideoEncoderConfiguration.COMPATIBLE_BITRATE
    };
}
