/*
 * Holds one homework record linked to a course by courseId, with its jobUrl and a long createTime.
 * As a primitive, createTime reads 0 when never set, so a 0 should not be treated as a real time.
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 一对一课后作业（列表项；目前没有界面读取字段）
 */
public class OTOJobBean {

    private String id;
    private String courseId;
    private String jobUrl;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getJobUrl() {
        return jobUrl;
    }

    public void setJobUrl(String jobUrl) {
        this.jobUrl = jobUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
