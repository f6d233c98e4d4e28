/*
 * Describes one piece of work in a two-layer reply: an outer state and a content wrapper, then an
 * inner state, a message and a payload. The payload holds the work's id, its width and height as
 * ints, an original and a display image address, a frame address, and a text remark and an audio
 * remark. There is no exception field here, unlike the other two-layer replies with an exception
 * holder, so this class can report trouble only through its two state fields and msg.
 */
package com.weldemex.otolibs.bean;

/**
 * 机构作品详情及点评（无 BaseMsg 包装）
 */
public class MechanismHomeworkRemarkBean {

    private String state;
    /**
     * Null until set; the payload sits one level further down, under this wrapper's own content.
     */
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
        private ContentBean content;
        private String msg;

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

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBean {

            private String id;
            /**
             * Primitive ints default to 0, so a payload built without sizes reports 0 by 0 rather
             * than an absent value.
             */
            private int imgWide;
            private int imgHigh;
            /**
             * Two separate image addresses are kept, one original and one for display; neither is
             * derived from the other here.
             */
            private String stuWorkUrlOriginal;
            private String stuWorkUrlShow;
            private String pictureFrameUrl;
            /**
             * The text and audio remarks are independent strings, so either can be set while the
             * other stays null.
             */
            private String evaluateStr;
            private String evaluateMp3;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getImgWide() {
                return imgWide;
            }

            public void setImgWide(int imgWide) {
                this.imgWide = imgWide;
            }

            public int getImgHigh() {
                return imgHigh;
            }

            public void setImgHigh(int imgHigh) {
                this.imgHigh = imgHigh;
            }

            public String getStuWorkUrlOriginal() {
                return stuWorkUrlOriginal;
            }

            public void setStuWorkUrlOriginal(String stuWorkUrlOriginal) {
                this.stuWorkUrlOriginal = stuWorkUrlOriginal;
            }

            public String getStuWorkUrlShow() {
                return stuWorkUrlShow;
            }

            public void setStuWorkUrlShow(String stuWorkUrlShow) {
                this.stuWorkUrlShow = stuWorkUrlShow;
            }

            public String getPictureFrameUrl() {
                return pictureFrameUrl;
            }

            public void setPictureFrameUrl(String pictureFrameUrl) {
                this.pictureFrameUrl = pictureFrameUrl;
            }

            public String getEvaluateStr() {
                return evaluateStr;
            }

            public void setEvaluateStr(String evaluateStr) {
                this.evaluateStr = evaluateStr;
            }

            public String getEvaluateMp3() {
                return evaluateMp3;
            }

            public void setEvaluateMp3(String evaluateMp3) {
                this.evaluateMp3 = evaluateMp3;
            }
        }
    }
}
