/*
 * Event object carrying one flag that says whether the finish-course option should be shown.
 */
package com.weldemex.commenlib.event;

public class HomeworkEvent {
    //结束课程标志
    public boolean isShowFinishCourse() {
        return showFinishCourse;
    }

    public void setShowFinishCourse(boolean showFinishCourse) {
        this.showFinishCourse = showFinishCourse;
    }

    private boolean showFinishCourse;


}
