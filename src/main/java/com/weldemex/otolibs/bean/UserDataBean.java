/*
 * Wraps a state string and a nested ContentBean that holds one alias string. Reading it as
 * getContent().getAlias() needs a null check on content first, because content stays null until
 * set.
 */
package com.weldemex.otolibs.bean;

/**
 * 推送设备绑定结果（无 BaseMsg 包装），content.alias 为极光推送别名
 */
public class UserDataBean {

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

        private String alias;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
