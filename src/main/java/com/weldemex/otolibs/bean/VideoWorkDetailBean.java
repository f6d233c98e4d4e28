/*
 * Models a two-level response. The outer level has a state and a ContentBeanX, which again carries
 * its own state, msg and a ContentBean holding the work's id, student name, course template name,
 * video URL and status. Reading the video URL takes getContent().getContent().getWorkVideoUrl().
 * Each step can be null, because no field starts with an object.
 */
package com.weldemex.otolibs.bean;

/**
 * 单个视频作品详情（无 BaseMsg 包装；目前没有界面读取字段）
 */
public class VideoWorkDetailBean {

    private String state;
    private ContentBeanX content;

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

    /**
     * Inner envelope whose state and msg are separate from the outer state, so a status check must
     * pick the level it means.
     */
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

            private String id;
            private String studentName;
            private String courseTemplateName;
            private String workVideoUrl;
            /**
             * Kept as a raw string, and nothing here limits it to a fixed set of values, so
             * comparisons must be exact and handle null.
             */
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public String getCourseTemplateName() {
                return courseTemplateName;
            }

            public void setCourseTemplateName(String courseTemplateName) {
                this.courseTemplateName = courseTemplateName;
            }

            public String getWorkVideoUrl() {
                return workVideoUrl;
            }

            public void setWorkVideoUrl(String workVideoUrl) {
                this.workVideoUrl = workVideoUrl;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
