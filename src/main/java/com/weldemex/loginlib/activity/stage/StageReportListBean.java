/*
 * Holds a stage report list answer in two layers: an outer state with a ContentBeanX, which
 * carries its own state, a message and the list of reports. Each ContentBean is one report with
 * its id, start and end times as ready-made strings, and a url.
 */
package com.weldemex.loginlib.activity.stage;

import java.util.List;

/**
 * 阶段报告列表（无 BaseMsg 包装）
 */
public class StageReportListBean {

    /**
     * The outer state is a separate field from ContentBeanX.state; the two can hold different
     * values, so a check must read the right layer.
     */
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
        /**
         * Null until set, so code walking the reports must check it before iterating.
         */
        private List<ContentBean> content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBean {

            private String id;
            /**
             * Times are kept as text, so sorting or comparing them needs parsing first.
             */
            private String beginTimeStr;
            private String endTimeStr;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBeginTimeStr() {
                return beginTimeStr;
            }

            public void setBeginTimeStr(String beginTimeStr) {
                this.beginTimeStr = beginTimeStr;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public void setEndTimeStr(String endTimeStr) {
                this.endTimeStr = endTimeStr;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
