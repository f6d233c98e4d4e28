package com.weldemex.otolibs.activity.photoframe;

/**
 * 照片框接口
 */

public interface PhotoFrameCallback {
    /**
     * 照片框选择
     *
     * @param index 照片框的位置索引
     */
    void onPhotoFrameSelect(int index);
}
