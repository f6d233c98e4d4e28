/*
 * Frame list answer with the same two layers as the other beans here: outer state, then an inner
 * state, msg and list of frames. Readers check both states before using the list, and every getter
 * returns its field unchanged, so any level can be null.
 */
package com.weldemex.otolibs.activity.photoframe;

import java.util.List;

/**
 * 相框列表（无 BaseMsg 包装）
 */
public class PhotoFrameBean {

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

    /**
     * Inner layer holding the frame list together with its own status and message.
     */
    public static class ContentBeanX {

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

        /**
         * One frame option; each carries an id, a name, a color string and four image urls.
         */
        public static class ContentBean {

            private String id;
            private String name;
            /**
             * Kept as the raw string from the answer; any parsing into a color is left to the
             * reader.
             */
            private String color;
            /**
             * The frame image url; bannerFrameUrl is a second url for the same frame.
             */
            private String frameUrl;
            private String bannerFrameUrl;
            /**
             * The background image url; bannerBackgroundUrl is a second url for the same
             * background.
             */
            private String backgroundUrl;
            private String bannerBackgroundUrl;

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

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getFrameUrl() {
                return frameUrl;
            }

            public void setFrameUrl(String frameUrl) {
                this.frameUrl = frameUrl;
            }

            public String getBannerFrameUrl() {
                return bannerFrameUrl;
            }

            public void setBannerFrameUrl(String bannerFrameUrl) {
                this.bannerFrameUrl = bannerFrameUrl;
            }

            public String getBackgroundUrl() {
                return backgroundUrl;
            }

            public void setBackgroundUrl(String backgroundUrl) {
                this.backgroundUrl = backgroundUrl;
            }

            public String getBannerBackgroundUrl() {
                return bannerBackgroundUrl;
            }

            public void setBannerBackgroundUrl(String bannerBackgroundUrl) {
                this.bannerBackgroundUrl = bannerBackgroundUrl;
            }
        }
    }
}
