/*
 * Holds the nearest booked lesson in three layers: an outer state with a ContentBeanX carrying its
 * own state and msg, plus a ContentBean that holds only the lesson id.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 最近一节已预约课程（无 BaseMsg 包装）；内层 content 为 null 表示没有预约
 */
public class AppointmentBean {

    private String state;
    private ContentBeanX content;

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

    public static class ContentBeanX {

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
             * The only field of the booked lesson; to reach it, a caller must first check both
             * content levels for null.
             */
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
