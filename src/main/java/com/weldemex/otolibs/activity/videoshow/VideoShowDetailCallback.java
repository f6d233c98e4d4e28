/*
 * Events the video list sends to its host: back, share and modify taps, and row attachment.
 */
package com.weldemex.otolibs.activity.videoshow;

public interface VideoShowDetailCallback {

    void onShareClick(int position);

    void onBackClick();

    void onModifyClick(int position);

    void onFirstAttach(VideoShowDetailAdapter.ShowHolder holder);
}
