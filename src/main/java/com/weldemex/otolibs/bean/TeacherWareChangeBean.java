/*
 * Holds a scheduleCourseId and a list of wareIds. It is Serializable, so serializing it also
 * writes the list, and that only works if the list's own class is serializable.
 */
package com.weldemex.otolibs.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherWareChangeBean implements Serializable {

    private String scheduleCourseId;
    private List<String> wareIds;

    public String getScheduleCourseId() {
        return scheduleCourseId;
    }

    public void setScheduleCourseId(String scheduleCourseId) {
        this.scheduleCourseId = scheduleCourseId;
    }

    public List<String> getWareIds() {
        return wareIds;
    }

    public void setWareIds(List<String> wareIds) {
        this.wareIds = wareIds;
    }
}
