/*
 * Describes one courseware item by id, name, url, a dataType string and a learningStage string.
 * Both dataType and learningStage are free strings with no checks here, so code that branches on
 * them must compare exact text and handle other values.
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 课件（按学习阶段查询的列表项，dataType 为 Pic 或 Video；目前没有界面读取字段）
 */
public class OTONetAtt {

    private String id;
    private String name;
    private String url;
    private String dataType;
    private String learningStage;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getLearningStage() {
        return learningStage;
    }

    public void setLearningStage(String learningStage) {
        this.learningStage = learningStage;
    }
}
