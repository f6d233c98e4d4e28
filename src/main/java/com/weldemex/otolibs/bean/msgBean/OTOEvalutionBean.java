/*
 * Holds one evaluation record: its id, the course it belongs to, the evaluation's URL and a
 * createTime kept as a long. Because createTime is a primitive, a missing value reads as 0 rather
 * than null.
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 一对一评估（列表项；目前没有界面读取字段）
 */
public class OTOEvalutionBean {

    private String id;
    private String courseId;
    private String evaluationUrl;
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

    public String getEvaluationUrl() {
        return evaluationUrl;
    }

    public void setEvaluationUrl(String evaluationUrl) {
        this.evaluationUrl = evaluationUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
