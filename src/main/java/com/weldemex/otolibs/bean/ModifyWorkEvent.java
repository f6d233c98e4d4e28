/*
 * Carries two address strings, one for a work and one for its frame, each set and read
 * independently with no link between them.
 */
package com.weldemex.otolibs.bean;

/**
 * 作品被修改/重新提交（EventBus）
 */
public class ModifyWorkEvent {

    private String workUrl;
    private String pictureFrameUrl;

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public String getPictureFrameUrl() {
        return pictureFrameUrl;
    }

    public void setPictureFrameUrl(String pictureFrameUrl) {
        this.pictureFrameUrl = pictureFrameUrl;
    }
}
