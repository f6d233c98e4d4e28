/*
 * Mutable holder for a scheduled-class response: outer status, payload and error record, with the
 * payload again wrapping state, msg and one class record. The class record keeps ids as strings, a
 * start time as a long, four int ids split between the student side and the teacher side, and a
 * nested teacher record that holds only an id. Getters return stored values directly, and setters
 * store whatever they get, including null, with no checks.
 */
package com.weldemex.otolibs.bean;

/**
 * 排课课程信息（无 BaseMsg 包装）
 */
public class ClassInfo {

    private String state;
    /**
     * Null until set; a caller must check it and then its inner content before reading any class
     * field.
     */
    private ContentBeanX content;
    private ExceptionBean exception;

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

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    public static class ContentBeanX {

        /**
         * The inner state and msg repeat the outer pair; this class keeps no rule about which one
         * wins.
         */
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

            /**
             * id, studentId and the teacher id are all plain strings with no format check.
             */
            private String id;
            private String studentId;
            /**
             * Kept as a raw string; no values are checked or enumerated here.
             */
            private String courseState;
            /**
             * Primitive long, so an absent value reads 0; this class does not fix its unit.
             */
            private long startTimeLong;
            /**
             * These four are primitive ints, so a missing value reads 0 and cannot be told apart
             * from a sent 0.
             */
            private int agoraUIdFirst;
            private int agoraUIdSecond;
            private int teacherAgoraUIdFirst;
            private int teacherAgoraUIdSecond;
            /**
             * Nested record with only an id; it is null until set, so getTeacherModel().getId()
             * needs a null check first.
             */
            private TeacherModelBean teacherModel;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStudentId() {
                return studentId;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public String getCourseState() {
                return courseState;
            }

            public void setCourseState(String courseState) {
                this.courseState = courseState;
            }

            public long getStartTimeLong() {
                return startTimeLong;
            }

            public void setStartTimeLong(long startTimeLong) {
                this.startTimeLong = startTimeLong;
            }

            public int getAgoraUIdFirst() {
                return agoraUIdFirst;
            }

            public void setAgoraUIdFirst(int agoraUIdFirst) {
                this.agoraUIdFirst = agoraUIdFirst;
            }

            public int getAgoraUIdSecond() {
                return agoraUIdSecond;
            }

            public void setAgoraUIdSecond(int agoraUIdSecond) {
                this.agoraUIdSecond = agoraUIdSecond;
            }

            public int getTeacherAgoraUIdFirst() {
                return teacherAgoraUIdFirst;
            }

            public void setTeacherAgoraUIdFirst(int teacherAgoraUIdFirst) {
                this.teacherAgoraUIdFirst = teacherAgoraUIdFirst;
            }

            public int getTeacherAgoraUIdSecond() {
                return teacherAgoraUIdSecond;
            }

            public void setTeacherAgoraUIdSecond(int teacherAgoraUIdSecond) {
                this.teacherAgoraUIdSecond = teacherAgoraUIdSecond;
            }

            public TeacherModelBean getTeacherModel() {
                return teacherModel;
            }

            public void setTeacherModel(TeacherModelBean teacherModel) {
                this.teacherModel = teacherModel;
            }

            public static class TeacherModelBean {

                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }

    /**
     * state 为 "Exception" 时的异常信息
     */
    public static class ExceptionBean {

        private String type;
        private String message;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
