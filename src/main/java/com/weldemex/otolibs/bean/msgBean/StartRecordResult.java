/*
 * Wraps the recording info, whose only field is resourceId. Reading it as
 * getCourseAgoraInfo().getResourceId() needs a null check on the wrapper first.
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 开始云录制结果
 */
public class StartRecordResult {

    private CourseAgoraInfoBean courseAgoraInfo;

    public CourseAgoraInfoBean getCourseAgoraInfo() {
        return courseAgoraInfo;
    }

    public void setCourseAgoraInfo(CourseAgoraInfoBean courseAgoraInfo) {
        this.courseAgoraInfo = courseAgoraInfo;
    }

    public static class CourseAgoraInfoBean {

        private String resourceId;

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }
    }
}
