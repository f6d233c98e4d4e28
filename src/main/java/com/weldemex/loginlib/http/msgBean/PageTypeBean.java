/*
 * Pairs a page type with its url; both stay null until set.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 客户端页面配置（按 type 取）
 */
public class PageTypeBean {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
