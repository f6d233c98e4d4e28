/*
 * Mutable holder for a response with a status string, a nested payload and an error record, every
 * field null until set. The payload repeats the state and msg pair one level down and carries a
 * list of background entries, each a type tag with a url. Each getter hands back the stored
 * reference, so a caller that edits the returned list changes the bean itself.
 */
package com.weldemex.otolibs.activity.workdetails;

import java.util.List;

/**
 * 作品详情背景图（无 BaseMsg 包装）；type 为 "h"（横版）或 "s"（竖版）
 */
public class HomeworkDetailBgBean {

    private String state;
    /**
     * Null until set, so a reader must check it before reaching the inner list or the inner state.
     */
    private ContentBeanX content;
    private ExceptionBean exception;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBeanX getContent() {
        return content;
    }

    public void setContent(ContentBeanX content) {
        this.content = content;
    }

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    public static class ContentBeanX {

        private String state;
        /**
         * Entries in received order; the list may be null or empty, and nothing here picks an
         * entry by its type.
         */
        private List<ContentBean> content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBean {

            /**
             * Plain string with no check, so a value outside the expected tags passes through
             * unchanged.
             */
            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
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
