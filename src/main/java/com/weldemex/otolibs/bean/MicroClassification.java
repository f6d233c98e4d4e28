/*
 * Holds a paged set of category tags in two wrappers: an outer state and content, then an inner
 * state, msg and a page. The page keeps a list of entries, empty and last flags and a total count;
 * each entry is just an id and a type name. The layout matches MicroBean's page but has no page
 * number, size or total pages.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 微课分类标签（无 BaseMsg 包装）
 */
public class MicroClassification {

    private String state;
    /**
     * Null until set; reaching the tags takes content, content and content again, with a null
     * check at each step.
     */
    private ContentBeanXX content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBeanXX getContent() {
        return content;
    }

    public void setContent(ContentBeanXX content) {
        this.content = content;
    }

    public static class ContentBeanXX {

        private String state;
        private ContentBeanX content;
        private String msg;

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

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBeanX {

            private List<ContentBean> content;
            /**
             * Both flags are primitives defaulting to false and are stored as set, not derived
             * from the list.
             */
            private boolean empty;
            private boolean last;
            /**
             * Int count defaulting to 0, unchecked against the list's size.
             */
            private int totalElements;

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }

            public boolean isLast() {
                return last;
            }

            public void setLast(boolean last) {
                this.last = last;
            }

            public int getTotalElements() {
                return totalElements;
            }

            public void setTotalElements(int totalElements) {
                this.totalElements = totalElements;
            }

            public static class ContentBean {

                private String id;
                /**
                 * Stored exactly as set, with no trimming or uniqueness check, so duplicate names
                 * can appear.
                 */
                private String courseTypeName;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCourseTypeName() {
                    return courseTypeName;
                }

                public void setCourseTypeName(String courseTypeName) {
                    this.courseTypeName = courseTypeName;
                }
            }
        }
    }
}
