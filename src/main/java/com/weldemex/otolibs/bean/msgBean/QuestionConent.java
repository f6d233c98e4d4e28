/*
 * Holds a questionnaire as nested lists: the form has groups, each group has questions, and each
 * question may have options. Replies are kept on the same objects, in the public value and content
 * fields of QItme and the checked field of QOption. The one form object therefore carries both the
 * questions and the answers.
 */
package com.weldemex.otolibs.bean.msgBean;

import java.util.List;

/**
 * 老师评估表：题组 → 题目 → 选项。content / value / checked 也用来保存界面上的作答
 */
public class QuestionConent {

    private String id;
    /**
     * Null until set. An empty list yields a form with no questions.
     */
    private List<QGroup> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<QGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<QGroup> groups) {
        this.groups = groups;
    }

    public static class QGroup {

        private String name;
        private List<QItme> questions;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<QItme> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QItme> questions) {
            this.questions = questions;
        }
    }

    /**
     * 题目；type 为 "Select" 时是单选题，其余为文本题
     */
    public static class QItme {

        private String id;
        private String type;
        private String text;
        /**
         * May be null or empty for a text question, so code that walks the options must check
         * before iterating.
         */
        private List<QOption> options;
        /** 单选题选中的选项值 */
        public String value;
        /** 文本题填写的内容 */
        public String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<QOption> getOptions() {
            return options;
        }

        public void setOptions(List<QOption> options) {
            this.options = options;
        }
    }

    public static class QOption {

        private String text;
        /**
         * Nothing here links checked to the question's value field, so code that selects an option
         * must update both together.
         */
        private String value;
        /** 是否选中 */
        public boolean checked;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
