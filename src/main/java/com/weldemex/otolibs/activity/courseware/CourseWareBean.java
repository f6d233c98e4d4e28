/*
 * Courseware answer in two layers: the outer state and exception describe the call, and the inner
 * ContentBeanX carries its own state, msg and the list of items. A reader checks the outer state
 * first, then the inner one, before walking the items. Getters return the stored fields unchanged,
 * so any level can be null.
 */
package com.weldemex.otolibs.activity.courseware;

import java.util.List;

/**
 * 排课课程的课件列表（无 BaseMsg 包装）；dataType 为 Pic/PPT（imgs 为各页图片）或 Video（url、coverUrl）
 */
public class CourseWareBean {

    /**
     * Outer call status; it tells whether content or exception holds the answer.
     */
    private String state;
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

    /**
     * Inner layer, with its own status and message next to the item list; the list may be null or
     * empty even when the outer call succeeded.
     */
    public static class ContentBeanX {

        private String state;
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

        /**
         * One courseware item; which of imgs or url and coverUrl is filled depends on dataType, so
         * readers branch on it before reading either.
         */
        public static class ContentBean {

            private String id;
            private String name;
            private String dataType;
            /**
             * Page images for picture or slide items, one url string per entry.
             */
            private List<String> imgs;
            private String url;
            private String coverUrl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDataType() {
                return dataType;
            }

            public void setDataType(String dataType) {
                this.dataType = dataType;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public void setImgs(List<String> imgs) {
                this.imgs = imgs;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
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
