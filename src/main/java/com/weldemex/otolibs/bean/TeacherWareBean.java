/*
 * Holds a state and one content object whose only field is a list of entries, each with an id, a
 * name, a cover address and a data type. Unlike most replies here, there is no inner state or msg,
 * so status lives only in the outer state.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 老师课件列表；ListBean 为单个课件，dataType 为 "Video" 时只显示封面
 */
public class TeacherWareBean {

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
         * Stored and returned by reference; may be null or empty and is not copied.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String id;
            private String name;
            private String coverUrl;
            /**
             * A free-form string; no set of allowed values is checked here.
             */
            private String dataType;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getDataType() {
                return dataType;
            }

            public void setDataType(String dataType) {
                this.dataType = dataType;
            }
        }
    }
}
