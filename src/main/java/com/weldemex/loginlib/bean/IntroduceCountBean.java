/*
 * Holds referral counts in three layers: an outer state with a ContentBean, which has its own
 * state and msg plus the ContentsBean of numbers. That innermost class holds allNum, registerNum,
 * haveAuditionNum, havePayNum and haveRefundNum, with totalHours alongside.
 */
package com.weldemex.loginlib.bean;

/**
 * 转介绍统计（无 BaseMsg 包装）
 */
public class IntroduceCountBean {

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
         * Inner state, separate from the outer one; msg beside it is plain text.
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
             * The five counters are primitive longs, so a count that was never set reads as 0 and
             * cannot be told apart from a real zero.
             */
            private long allNum;
            private long registerNum;
            private long haveAuditionNum;
            private long havePayNum;
            private long haveRefundNum;
            /**
             * An Integer, unlike the counters: it stays null when never set, and unboxing it into
             * an int then throws NullPointerException.
             */
            private Integer totalHours;

            public long getAllNum() {
                return allNum;
            }

            public void setAllNum(long allNum) {
                this.allNum = allNum;
            }

            public long getRegisterNum() {
                return registerNum;
            }

            public void setRegisterNum(long registerNum) {
                this.registerNum = registerNum;
            }

            public long getHaveAuditionNum() {
                return haveAuditionNum;
            }

            public void setHaveAuditionNum(long haveAuditionNum) {
                this.haveAuditionNum = haveAuditionNum;
            }

            public long getHavePayNum() {
                return havePayNum;
            }

            public void setHavePayNum(long havePayNum) {
                this.havePayNum = havePayNum;
            }

            public long getHaveRefundNum() {
                return haveRefundNum;
            }

            public void setHaveRefundNum(long haveRefundNum) {
                this.haveRefundNum = haveRefundNum;
            }

            public Integer getTotalHours() {
                return totalHours;
            }

            public void setTotalHours(Integer totalHours) {
                this.totalHours = totalHours;
            }
        }
    }
}
