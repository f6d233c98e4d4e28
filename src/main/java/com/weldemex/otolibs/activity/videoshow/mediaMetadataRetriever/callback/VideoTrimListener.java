package com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.callback;

/**
 * Told by VideoTrimmerView when the user starts moving the range handles and when the new range is
 * settled. The trimmer looks this listener up from its own context.
 */
public interface VideoTrimListener {
    void onStartTrim();

    /**
     * @param uri the uri of the video whose range was chosen
     */
    void onFinishTrim(String uri);
}
