package com.weldemex.otolibs.activity.microdetail;

/**
 * 视频详情页面回调接口
 */

public interface VideoDetailCallback {
    /**
     * 返回图标点击事件
     */
    void onBackClick();

    /**
     * 分享图标点击事件
     *
     * @param position 分享的条目
     */
    void onShare(int position);

    /**
     * 播放控制
     *
     * @param position 播放的条目
     */
    void onPlayControlClick(int position);

    /**
     * 广告点击事件
     */
    void onAdClick();

    /**
     * 第一次绑定
     *
     * @param holder holder
     */
    void onFirstAttach(VideoDetailAdapter.DetailHolder holder);
}
