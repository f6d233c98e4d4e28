/*
 * Mutable holder for a two-level response: an outer state and a payload that repeats state and msg
 * around one record holding a student work. The work record carries an id, a size as two ints
 * (imgWide, imgHigh), several url strings, a nested frame record with two more urls, a text remark
 * and an audio url. Each getter returns its field as stored and each setter stores what it gets,
 * so nulls pass straight through; a caller walks getContent().getContent().getStudentWork() and
 * must null-check each hop.
 */
package com.weldemex.otolibs.bean;

/**
 * 学情反馈（作品及老师点评，无 BaseMsg 包装）
 */
public class HomeworkRemarkBean {

    private String state;
    /**
     * Null until set; when it is missing, the outer state is the only status left.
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

            private StudentWorkBean studentWork;

            public StudentWorkBean getStudentWork() {
                return studentWork;
            }

            public void setStudentWork(StudentWorkBean studentWork) {
                this.studentWork = studentWork;
            }

            public static class StudentWorkBean {

                private String id;
                /**
                 * Primitive ints, so a missing size reads 0, and any ratio taken from them must
                 * handle 0.
                 */
                private int imgWide;
                private int imgHigh;
                private String workUrl;
                /**
                 * A second url kept beside workUrl; this class does not choose between them, so
                 * the caller decides which to show.
                 */
                private String markWorkUrl;
                /**
                 * pictureFrameUrl and the nested pictureFrame hold separate frame data; setting
                 * one does not update the other.
                 */
                private String pictureFrameUrl;
                private PictureFrameBean pictureFrame;
                /**
                 * The text remark and remarkAudioUrl are independent, so either, both or neither
                 * may be null.
                 */
                private String remark;
                private String remarkAudioUrl;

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

                public String getWorkUrl() {
                    return workUrl;
                }

                public void setWorkUrl(String workUrl) {
                    this.workUrl = workUrl;
                }

                public String getMarkWorkUrl() {
                    return markWorkUrl;
                }

                public void setMarkWorkUrl(String markWorkUrl) {
                    this.markWorkUrl = markWorkUrl;
                }

                public String getPictureFrameUrl() {
                    return pictureFrameUrl;
                }

                public void setPictureFrameUrl(String pictureFrameUrl) {
                    this.pictureFrameUrl = pictureFrameUrl;
                }

                public PictureFrameBean getPictureFrame() {
                    return pictureFrame;
                }

                public void setPictureFrame(PictureFrameBean pictureFrame) {
                    this.pictureFrame = pictureFrame;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getRemarkAudioUrl() {
                    return remarkAudioUrl;
                }

                public void setRemarkAudioUrl(String remarkAudioUrl) {
                    this.remarkAudioUrl = remarkAudioUrl;
                }

                /**
                 * Two url strings, each null until set; no rule here links frameUrl to
                 * bannerFrameUrl.
                 */
                public static class PictureFrameBean {

                    private String frameUrl;
                    private String bannerFrameUrl;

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
                }
            }
        }
    }
}
