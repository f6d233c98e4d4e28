/*
 * Mutable holder for a two-level response: an outer state and a payload that repeats state and msg
 * around one record holding a list of answers. Each answer ties a questionId to a type tag and a
 * value, all strings, so the caller decides how to read value from type. There is no error record.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 已提交的评估表答案（无 BaseMsg 包装）
 */
public class EvaluValueBean {

    private String state;
    /**
     * Null until set; reaching the answers takes getContent().getContent().getAnswerList(), and
     * each step can be null.
     */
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
             * List as received; it may be null or empty, and duplicate questionIds are neither
             * merged nor rejected here.
             */
            private List<AnswerListBean> answerList;

            public List<AnswerListBean> getAnswerList() {
                return answerList;
            }

            public void setAnswerList(List<AnswerListBean> answerList) {
                this.answerList = answerList;
            }

            public static class AnswerListBean {

                private String questionId;
                private String type;
                /**
                 * Raw string for every type; nothing here converts or validates it.
                 */
                private String value;

                public String getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(String questionId) {
                    this.questionId = questionId;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
