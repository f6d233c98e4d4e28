/*
 * Carries a tapped work's ids, image and frame URLs, and two flags to the listener.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

public interface DealWithCallback
{
    void dealResultCallback(String courseId, String studentWorkId, String pictureFrameUrl, String workUrlOriginal, String frameUrl, boolean verType, boolean evaluationStatue);
}
