/*
 * Mutable holder for a result envelope: outer state, payload and error record. The payload repeats
 * state and msg and carries its value as one string, so a caller reads success from the states and
 * the value from content.
 */
package com.weldemex.otolibs.bean;

/**
 * 提交/修改视频作品结果（无 BaseMsg 包装）
 */
public class CommitVideoResultBean {

    private String state;
    /**
     * Null until set; check it before reading the inner state or content.
     */
    private ContentBean content;
    /**
     * Null until set; read it together with state before using type or message.
     */
    private ExceptionBean exception;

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

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    public static class ContentBean {

        /**
         * Inner status, separate from the outer one; a caller may need to check both.
         */
        private String state;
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

    /**
     * state 为 "Exception" 时的异常信息
     */
    public static class ExceptionBean {

        private String type;
        private String message;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
