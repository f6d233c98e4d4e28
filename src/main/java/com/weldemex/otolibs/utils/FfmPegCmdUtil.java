package com.weldemex.otolibs.utils;

import android.util.Log;

public class FfmPegCmdUtil {

    /**
     * 单张图片生成视频
     *
     * @param imgName
     * @param videoName
     * @param duration
     * @param size
     * @return
     */
    public static String[] cmdCreateVideoWith1Image(String imgName, String videoName, float duration, int size) {
        // The arguments are split on spaces, so paths must not contain spaces. The image loops, -t
        // caps the length, and at 20 fps a duration of 3.0 yields 60 frames. The output is scaled
        // to a square of size by size.
        String str1 = "-loop 1 -i "
                + imgName
                + " -r 20 -t "
                + duration
                + " -vcodec mpeg4 -q:v 3 -vf scale="
                + size
                + ":"
                + size + " "
                + videoName;
        return str1.split(" ");
    }

    /**
     * 图片序列生成视频
     *
     * @param duration      每张图片的持续时长
     * @param outImgName    out-%d.jpg
     * @param videoName     out.mp4
     * @param size          输出视频尺寸
     * @return
     */
    public static String[] cmdCreateVideo(float duration, String outImgName, String videoName, int size) {
        // A frame rate of 1/duration shows each image for duration seconds. For example, 2.0 gives
        // "1/2.0", and at the 20 fps output each image fills 40 frames. With -start_number 0, the
        // sequence must begin at index 0.
        String str5 = "-framerate 1/" + duration + " -start_number 0 -i " + outImgName + " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=" + size + ":" + size +
                " " + videoName;
        Log.e("", "str5 = " + str5);
        return str5.split(" ");
    }

    /**
     * 音频、视频合成新的视频----无需字幕
     *
     * @param videoName      输入视频名字
     * @param audioName      输入音频名字
     * @param allVideoName   输出视频名字
     * @return
     */
    public static String[] cmdAddAudioToVideo(String videoName, String audioName, String allVideoName) {
        // The arguments are split on "@#" rather than spaces, so these paths may contain spaces
        // but not "@#". With -shortest, the output ends when the shorter input ends.
        String str8 = "-i@#" + videoName + "@#-i@#" + audioName
                + "@#-vcodec@#mpeg4@#-q:v@#3@#-c:v@#copy@#-c:a@#aac@#-strict@#experimental@#-shortest@#" + allVideoName;
        return str8.split("@#");
    }

    /**
     * 音频文件循环拼接成一个新的音频文件
     *
     * @param audioListName     输入音频列表名字
     * @param videoName         输出文件名字
     * @return
     */
    public static String[] cmdCreateLoopAudio(String audioListName, String videoName) {
        // The concat demuxer reads the list file, and -safe 0 allows absolute paths inside it.
        // Stream copy means the listed files must share a codec. -y overwrites an existing output.
        String str9 = "-f concat -safe 0 -i " + audioListName + " -c copy -y " + videoName;
        return str9.split(" ");
    }

    /**
     * 视频与边框合成视频
     *
     * @param loopVideo
     * @param bgVideo
     * @param outVideoPath
     * @return
     */
    public static String[] cmdAddBorderToVideo(String loopVideo, String bgVideo, String outVideoPath) {
        // The second input is drawn over the first, anchored at the top-left corner.
        String str10 = "-i " + loopVideo + " -i " + bgVideo + " -filter_complex [0:v][1:v]overlay=0:0 -vcodec mpeg4 -q:v 3 -acodec copy " + outVideoPath;
        return str10.split(" ");
    }

    /**
     * 可隔n帧截取一帧
     *
     * @param videoName 输入视频名字
     * @return
     */
    public static String[] cmdGetFrameRate(String videoName) {
        // -r 1 extracts one frame per second, so a 10 s video gives about ten images. They are
        // always written to this fixed directory with three-digit numbering.
        String str16 = "-i " + videoName +
                " -r 1 -q:v 2 -f image2 /storage/emulated/0/drawclass/pic-%03d.jpg";
        return str16.split(" ");
    }

    /**
     * 截取视频时间
     *
     * @return
     */
    public static String[] cmdCutByVideo(String fileName, String startTime, String cutTime, String outAllName) {
        // Placing -ss before -i seeks the input. With stream copy, the cut starts at a keyframe,
        // so it may begin earlier than requested. cutTime is a duration, not an end time.
        String str22 = "-ss " + startTime + " -i " + fileName + " -vcodec copy -acodec copy -t " + cutTime + " " + outAllName;
        return str22.split(" ");
    }
}
