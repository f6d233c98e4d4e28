/*
 * Holds the student home page configuration as a tree of plain mutable objects: a state string and
 * a content object whose three lists hold banners, buttons and activity entries. Each entry pairs
 * a url with a TargetBean of type and value. No method computes or checks anything, and each
 * getter returns the stored reference, so callers share and can change the same lists. Every field
 * starts as null, so a response without a key leaves that list or target null, and readers must
 * check before iterating.
 */
package com.weldemex.otolibs.fragment.home.bean;

import java.util.List;

/**
 * 学生端首页配置（无 BaseMsg 包装）：轮播图、四个入口按钮、活动广告；target.type 为 "url" 或 "app"
 */
public class HomeBean {

    /**
     * Kept as a raw string; nothing in this class compares it against any value.
     */
    private String state;
    private ContentBean content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be created without an outer HomeBean; the three lists are
     * independent and their indexes do not line up with one another.
     */
    public static class ContentBean {

        private List<BannersBean> banners;
        private List<ButtonsBean> buttons;
        private List<ActivityBean> activity;

        /**
         * Returns the stored list itself, not a copy, and null until setBanners has run.
         */
        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonsBean> buttons) {
            this.buttons = buttons;
        }

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<ActivityBean> activity) {
            this.activity = activity;
        }

        public static class BannersBean {

            private String url;
            private TargetBean target;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public TargetBean getTarget() {
                return target;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }
        }

        /**
         * Unlike the banner and activity entries, a button also carries its own text label.
         */
        public static class ButtonsBean {

            private String url;
            private String text;
            private TargetBean target;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            /**
             * Null when the entry has no target, so a tap handler must check before reading type
             * or value.
             */
            public TargetBean getTarget() {
                return target;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }
        }

        public static class ActivityBean {

            private String url;
            private TargetBean target;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public TargetBean getTarget() {
                return target;
            }

            public void setTarget(TargetBean target) {
                this.target = target;
            }
        }

        /**
         * Shared by all three entry kinds; type is a free string, and nothing here holds it to the
         * expected values.
         */
        public static class TargetBean {

            private String type;
            private String value;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Read according to type; this class does not interpret it.
             */
            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
