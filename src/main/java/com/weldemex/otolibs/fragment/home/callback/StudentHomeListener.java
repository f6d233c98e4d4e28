/*
 * Callbacks from the student home screen's views to their host, covering video, work-type tab,
 * like, lesson, banner and ad taps.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface StudentHomeListener {

    //视频
    void onVideoClick(int position);

    //推荐&最新上传
    void onWorkTypeChanged(int position);

    void onMoreClick();

    void onRecommendLikeClick(String id);

    void onRootClick(String placeHolder);

    void onLessonClick(boolean isJoin);

    void onBannerClick(String content);

    void onAdClick(String content);
}
