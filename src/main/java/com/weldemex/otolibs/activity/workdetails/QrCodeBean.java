/*
 * Mutable holder for a share response: a status string, a payload with one image field and an
 * error record, each null until set. Its payload has no inner state or msg, so the outer state is
 * the only status to check.
 */
package com.weldemex.otolibs.activity.workdetails;

/**
 * 学生分享二维码（无 BaseMsg 包装）
 */
public class QrCodeBean {

    private String state;
    private ContentBean content;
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
         * The payload's single value; the getter returns it as stored, including null.
         */
        private String shareImg;

        public String getShareImg() {
            return shareImg;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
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
