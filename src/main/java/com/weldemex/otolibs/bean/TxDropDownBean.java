/*
 * Holds a dropdown list response made of a state string, a msg string and a list of ContentBean
 * entries, each with an id, a display name and a check flag. The list is null until set, and check
 * starts false on every new entry.
 */
package com.weldemex.otolibs.bean;

import java.util.List;

/**
 * 课件体系下拉列表（无 BaseMsg 包装）；check 仅用于界面选中状态
 */
public class TxDropDownBean {

    private String state;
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
        private String name;
        /**
         * Nothing in this class ties this flag to id or name, so callers that change the selection
         * must clear the old entry's flag themselves.
         */
        private boolean check;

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

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
