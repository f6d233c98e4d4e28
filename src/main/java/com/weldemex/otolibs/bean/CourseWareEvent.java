/*
 * Carries one public flag, openCourseWare, which is false unless set.
 */
package com.weldemex.otolibs.bean;

public class CourseWareEvent {
    public boolean openCourseWare;
}
