/*
 * Models a two-level response: an outer state with a content wrapper and an exception holder, and
 * inside the wrapper a second state, a message and a payload. The payload carries a result flag, a
 * template name, a cover address and a nested record of the last course with its date, times,
 * student, level and platform. Each class only stores what its setters receive, so a reader has to
 * walk content, then its content, then lastCourse, checking each level for null.
 */
package com.weldemex.otolibs.bean;

/**
 * 上节课是否已生成报告（无 BaseMsg 包装）；result 为 false 时展示上节课信息
 */
public class LastReportBean {

    private String state;
    /**
     * Null until set; it holds its own state and msg, separate from the outer state field.
     */
    private ContentBeanX content;
    /**
     * Kept beside content rather than in place of it, so both can be set or both null; nothing
     * here ties either one to the value of state.
     */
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

        /**
         * Inner status, distinct from the outer object's own state; the two can differ, and
         * neither is derived from the other.
         */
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
             * Primitive boolean, so a payload built without a result reads false, the same as an
             * explicit false.
             */
            private boolean result;
            private String courseTemplateName;
            private String courseCoverUrl;
            /**
             * Null until set; callers reading its fields must check it first.
             */
            private LastCourseBean lastCourse;

            public boolean isResult() {
                return result;
            }

            public void setResult(boolean result) {
                this.result = result;
            }

            public String getCourseTemplateName() {
                return courseTemplateName;
            }

            public void setCourseTemplateName(String courseTemplateName) {
                this.courseTemplateName = courseTemplateName;
            }

            public String getCourseCoverUrl() {
                return courseCoverUrl;
            }

            public void setCourseCoverUrl(String courseCoverUrl) {
                this.courseCoverUrl = courseCoverUrl;
            }

            public LastCourseBean getLastCourse() {
                return lastCourse;
            }

            public void setLastCourse(LastCourseBean lastCourse) {
                this.lastCourse = lastCourse;
            }

            public static class LastCourseBean {

                private String id;
                /**
                 * Date and the two times are kept as separate strings exactly as set; no parsing,
                 * and no check that startTime comes before endTime, is done here.
                 */
                private String dateStr;
                private String startTime;
                private String endTime;
                private String studentName;
                private String courseLevelName;
                private String platform;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getDateStr() {
                    return dateStr;
                }

                public void setDateStr(String dateStr) {
                    this.dateStr = dateStr;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }

                public String getStudentName() {
                    return studentName;
                }

                public void setStudentName(String studentName) {
                    this.studentName = studentName;
                }

                public String getCourseLevelName() {
                    return courseLevelName;
                }

                public void setCourseLevelName(String courseLevelName) {
                    this.courseLevelName = courseLevelName;
                }

                public String getPlatform() {
                    return platform;
                }

                public void setPlatform(String platform) {
                    this.platform = platform;
                }
            }
        }
    }

    /**
     * state 为 "Exception" 时的异常信息
     */
    public static class ExceptionBean {

        /**
         * Type and message are plain strings, with no fixed set of values checked here.
         */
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
