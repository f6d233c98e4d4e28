/*
 * Nests a second state and message inside the outer state, so the result has two status strings
 * that are set independently.
 */
package com.weldemex.otolibs.bean;

/**
 * 提交作品点评结果（无 BaseMsg 包装），看内层 state
 */
public class SubmitWorkRemarkBean {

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

        /**
         * Separate from the outer state; a caller must read this one through getContent(), which
         * may return null.
         */
        private String state;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
