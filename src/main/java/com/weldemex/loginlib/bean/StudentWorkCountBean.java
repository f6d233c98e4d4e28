/*
 * Holds a student's hour totals in three layers: an outer state with a ContentBean, which has its
 * own state and msg plus the ContentsBean of totals for remaining, overall and consumed hours.
 */
package com.weldemex.loginlib.bean;

/**
 * 学生课时统计（无 BaseMsg 包装）
 */
public class StudentWorkCountBean {

    private String state;
    private ContentBean content;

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

    public static class ContentBean {

        /**
         * Inner state, separate from the outer state at the top; msg sits beside it.
         */
        private String state;
        private ContentsBean content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public ContentsBean getContent() {
            return content;
        }

        public void setContent(ContentsBean content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentsBean {

            /**
             * All three totals are strings and null if never set, so any sum or comparison needs a
             * null check and parsing first; a value such as "12.5" stays exactly as given.
             */
            private String totalRemaining;
            private String totalHours;
            private String totalConsumed;

            public String getTotalRemaining() {
                return totalRemaining;
            }

            public void setTotalRemaining(String totalRemaining) {
                this.totalRemaining = totalRemaining;
            }

            public String getTotalHours() {
                return totalHours;
            }

            public void setTotalHours(String totalHours) {
                this.totalHours = totalHours;
            }

            public String getTotalConsumed() {
                return totalConsumed;
            }

            public void setTotalConsumed(String totalConsumed) {
                this.totalConsumed = totalConsumed;
            }
        }
    }
}
