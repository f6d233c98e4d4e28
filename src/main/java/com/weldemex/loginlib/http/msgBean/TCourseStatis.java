/*
 * A teacher's hour totals: an id with hours finished and hours arranged, both kept as strings and
 * null until set.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 老师课时统计
 */
public class TCourseStatis {

    private String id;
    private String classOverHours;
    private String arrangeHours;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassOverHours() {
        return classOverHours;
    }

    public void setClassOverHours(String classOverHours) {
        this.classOverHours = classOverHours;
    }

    public String getArrangeHours() {
        return arrangeHours;
    }

    public void setArrangeHours(String arrangeHours) {
        this.arrangeHours = arrangeHours;
    }
}
