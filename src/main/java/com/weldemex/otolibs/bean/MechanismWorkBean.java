/*
 * Models a paged list of student works in two layers: an outer state, a content wrapper and an
 * exception holder, then an inner state, msg and a page. The page holds a list of StudentPaintBean
 * items, a last-page flag and a total count, all passed through unchanged. Reading the first item
 * means walking content, content and its list, any of which may be null, and checking that the
 * list is not empty.
 */
package com.weldemex.otolibs.bean;

import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import java.util.List;

/**
 * 机构课程对应的学生作品（无 BaseMsg 包装），分页内容与 StudentPaintBean 相同，只读第一条
 */
public class MechanismWorkBean {

    private String state;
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

        private String state;
        private PageBean content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public PageBean getContent() {
            return content;
        }

        public void setContent(PageBean content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class PageBean {

            /**
             * Returned as the stored reference, so callers see and share the same list; may be
             * null or empty.
             */
            private List<StudentPaintBean> content;
            /**
             * Primitive, so false until set; it is only the stored value, not worked out from the
             * list or totalElements.
             */
            private boolean last;
            /**
             * An int count with a default of 0; it is not checked against the list size, which may
             * hold fewer items than this total.
             */
            private int totalElements;

            public List<StudentPaintBean> getContent() {
                return content;
            }

            public void setContent(List<StudentPaintBean> content) {
                this.content = content;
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
