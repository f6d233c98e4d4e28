/*
 * Splash answer that SplashActivity reads: it shows anything only when state equals "Success" and
 * content holds a non-empty url. The getters return the stored fields unchanged, so a missing part
 * comes back as null and the caller must check it.
 */
package com.weldemex.otoclassroom.bean;

/**
 * 闪屏页信息（无 BaseMsg 包装）：content.type 为 "image" 或 "video"，url 为图片/视频地址
 */
public class SplashBean {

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
}
