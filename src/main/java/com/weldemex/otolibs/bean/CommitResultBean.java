/*
 * Mutable holder for a two-level result: an outer state and a payload that repeats state and msg
 * around a single string content. It has no error record, so failure can show only in the state
 * strings or msg.
 */
package com.weldemex.otolibs.bean;

/**
 * 提交作品/备注结果（无 BaseMsg 包装），内层 content 为新作品 id
 */
public class CommitResultBean {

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
         * Plain string, null until set and not parsed here.
         */
        private String content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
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
