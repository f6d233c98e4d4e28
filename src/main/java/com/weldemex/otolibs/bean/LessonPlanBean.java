/*
 * Wraps a lesson plan reply in two layers: an outer state with a content wrapper and an exception
 * holder, and an inner state and message around a payload holding one address string. Getters
 * return fields as set, so reaching the address takes
 * getContent().getContent().getLessonPlanWorksUrl() with a null check at each step.
 */
package com.weldemex.otolibs.bean;

/**
 * 课程教案（无 BaseMsg 包装）
 */
public class LessonPlanBean {

    private String state;
    /**
     * Null until set; its state and msg are kept apart from the outer state, so both may need
     * checking.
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
        private ContentBean content;
        private String msg;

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

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBean {

            /**
             * The only field in the payload; stored as given, with no format check, so it may be
             * null or empty.
             */
            private String lessonPlanWorksUrl;

            public String getLessonPlanWorksUrl() {
                return lessonPlanWorksUrl;
            }

            public void setLessonPlanWorksUrl(String lessonPlanWorksUrl) {
                this.lessonPlanWorksUrl = lessonPlanWorksUrl;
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
