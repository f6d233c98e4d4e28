/*
 * Describes one scheduled one-to-one lesson by its id, a courseState string and the booked user
 * (id, appointment name, mobile). The state stays a plain string, so it is compared with a
 * CourseStatus constant's name(), for example CourseStatus.NoStart.name().
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 一对一排课（列表项）；没有 appointmentUserModel 的条目会被过滤掉
 */
public class OTOCourseScheduleBean {

    private String id;
    /**
     * A null or unknown value matches no constant, and CourseStatus.valueOf would throw
     * IllegalArgumentException for it, so comparing strings copes with unexpected values.
     */
    private String courseState;
    private AppointmentUserModel appointmentUserModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseState() {
        return courseState;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public AppointmentUserModel getAppointmentUserModel() {
        return appointmentUserModel;
    }

    public void setAppointmentUserModel(AppointmentUserModel appointmentUserModel) {
        this.appointmentUserModel = appointmentUserModel;
    }

    /**
     * 课程状态；name() 即服务器上的 courseState / otoState 取值
     */
    public enum CourseStatus {
        /**
         * Names are matched exactly and case-sensitively, so renaming or re-spelling a constant
         * breaks its match with the stored text.
         */
        NoStart, Starting, Finish, UnSubmitJob, SubmitJob, Cancel, Invalid, TeacherClose, StudentClose
    }

    public static class AppointmentUserModel {

        private String id;
        private String appointmentName;
        private String mobile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppointmentName() {
            return appointmentName;
        }

        public void setAppointmentName(String appointmentName) {
            this.appointmentName = appointmentName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
