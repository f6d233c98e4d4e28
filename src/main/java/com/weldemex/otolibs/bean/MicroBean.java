/*
 * Models a paged list of short courses behind two wrappers: an outer state and content, then an
 * inner state, msg and a page. The page keeps its items with empty and last flags, total elements
 * and pages, a page number and a page size, each stored as set with no check that they agree. Each
 * item holds an id, a name, a course address, an image address and a play count.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 微课分页列表（无 BaseMsg 包装）
 */
public class MicroBean {

    private String state;
    /**
     * Null until set; the page sits under this wrapper's own content, two calls deeper.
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

            /**
             * Stored by reference and returned as is; may be null even when empty is false, since
             * nothing links the two.
             */
            private List<ContentBean> content;
            /**
             * Kept as its own flag rather than worked out from content, so it can disagree with
             * the list if set that way.
             */
            private boolean empty;
            private boolean last;
            private int totalElements;
            /**
             * totalPages, number and size are plain ints defaulting to 0 and are never computed
             * from each other; for example, size 10 and totalElements 25 do not set totalPages to
             * 3 here.
             */
            private int totalPages;
            /**
             * The code fixes no base for this index, so whether the first page is 0 or 1 depends
             * entirely on what is set.
             */
            private int number;
            private int size;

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

            public int getTotalPages() {
                return totalPages;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public static class ContentBean {

                private String id;
                private String courseName;
                private String courseUrl;
                private String imgUrl;
                /**
                 * Primitive int, so a missing count reads 0 rather than null.
                 */
                private int playCount;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCourseName() {
                    return courseName;
                }

                public void setCourseName(String courseName) {
                    this.courseName = courseName;
                }

                public String getCourseUrl() {
                    return courseUrl;
                }

                public void setCourseUrl(String courseUrl) {
                    this.courseUrl = courseUrl;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public int getPlayCount() {
                    return playCount;
                }

                public void setPlayCount(int playCount) {
                    this.playCount = playCount;
                }
            }
        }
    }
}
