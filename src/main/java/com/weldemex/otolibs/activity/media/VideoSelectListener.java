/*
 * Callbacks from the grid to its host: a video was picked, or the capture tile was tapped.
 */
package com.weldemex.otolibs.activity.media;

import com.weldemex.commenlib.bean.VideoInfo;

public interface VideoSelectListener{
    void onVideoSelect(VideoInfo videoInfo);
    void onTakeVideoClick();
}
