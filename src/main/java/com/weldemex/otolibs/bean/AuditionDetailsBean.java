/*
 * Mutable holder for a two-level envelope: an outer state plus a payload that repeats state and
 * msg around a single boolean.
 */
package com.weldemex.otolibs.bean;

/**
 * 是否显示试听课作品提示（无 BaseMsg 包装），内层 content 为 true 时弹窗
 */
public class AuditionDetailsBean {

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

    public static class ContentBean {

        private String state;
        /**
         * Primitive, so an absent value reads false, the same as an explicit false.
         */
        private boolean content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public boolean isContent() {
            return content;
        }

        public void setContent(boolean content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
