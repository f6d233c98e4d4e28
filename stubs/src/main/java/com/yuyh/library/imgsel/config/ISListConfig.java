/*
 * Stand-in for the ImageSelector library's ISListConfig (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

/**
 * How the picker (ISListActivity) behaves and looks. Built with ISListConfig.Builder and passed
 * to the picker in its intent.
 */
public class ISListConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Several images can be ticked and confirmed; otherwise a tap picks one image at once. */
    public final boolean multiSelect;
    /** The last confirmed selection is ticked again the next time the picker opens. */
    public final boolean rememberSelected;
    /** Crop the picked image. This stand-in has no cropper: the picked file is returned as it is. */
    public final boolean needCrop;
    /** The first tile takes a photo with the camera. */
    public final boolean needCamera;
    /** Most images that can be ticked. */
    public final int maxNum;
    public final String title;
    public final int titleColor;
    public final int titleBgColor;
    public final int statusBarColor;
    public final int btnTextColor;
    public final int btnBgColor;
    /** Drawable of the back button; 0 shows a plain arrow. */
    public final int backResId;

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        rememberSelected = builder.rememberSelected;
        needCrop = builder.needCrop;
        needCamera = builder.needCamera;
        maxNum = builder.maxNum;
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        statusBarColor = builder.statusBarColor;
        btnTextColor = builder.btnTextColor;
        btnBgColor = builder.btnBgColor;
        backResId = builder.backResId;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private boolean needCrop;
        private boolean needCamera = true;
        private int maxNum = 9;
        private String title = "图片";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private int statusBarColor = Color.parseColor("#303F9F");
        private int btnTextColor = Color.WHITE;
        private int btnBgColor = Color.TRANSPARENT;
        private int backResId;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            this.btnBgColor = btnBgColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
