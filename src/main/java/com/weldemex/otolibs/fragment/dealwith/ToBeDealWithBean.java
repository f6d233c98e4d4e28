/*
 * Models a paged list of works awaiting review, wrapped in four levels. The top holds state,
 * content and exception, ContentBeanXXX and ContentBeanXX each repeat state, msg and content, and
 * ContentBeanX holds the page itself. The items are reached as
 * getContent().getContent().getContent().getContent(), and each step can be null, so callers must
 * check every level. The page carries last and totalElements for paging. Each work has its URLs,
 * image size, an optional picture frame and the lesson it came from.
 */
package com.weldemex.otolibs.fragment.dealwith;

import java.util.List;

/**
 * 老师待点评作品分页列表（无 BaseMsg 包装）
 */
public class ToBeDealWithBean {

    private String state;
    private ContentBeanXXX content;
    /**
     * Held apart from content. A set exception does not clear the nested levels, and a null
     * exception does not guarantee that content is present.
     */
    private ExceptionBean exception;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBeanXXX getContent() {
        return content;
    }

    public void setContent(ContentBeanXXX content) {
        this.content = content;
    }

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    /**
     * state 为 "Exception" 时的异常信息
     */
    public static class ExceptionBean {

        /**
         * Both fields are null until set, so showing the message to the user needs a fallback
         * text.
         */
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

    /**
     * First inner envelope. Its state and msg are separate from the top level's and from
     * ContentBeanXX's, so a status check must pick the level it means.
     */
    public static class ContentBeanXXX {

        private String state;
        private ContentBeanXX content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public ContentBeanXX getContent() {
            return content;
        }

        public void setContent(ContentBeanXX content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Second inner envelope with the same three fields. Only its content leads on to the page
         * data.
         */
        public static class ContentBeanXX {

            private String state;
            private ContentBeanX content;
            private String msg;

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

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public static class ContentBeanX {

                private List<ContentBean> content;
                /**
                 * Defaults to false, so a page that never set this flag looks as if more pages
                 * follow. A pager that stops only on last would keep asking.
                 */
                private boolean last;
                /**
                 * Defaults to 0 when unset. It is stored apart from the list, so it need not equal
                 * getContent().size().
                 */
                private int totalElements;

                public List<ContentBean> getContent() {
                    return content;
                }

                public void setContent(List<ContentBean> content) {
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

                /**
                 * 待点评作品
                 */
                public static class ContentBean {

                    private String id;
                    private String studentName;
                    /**
                     * A primitive long, so a missing time reads as 0, and formatting it as a date
                     * would give the epoch start.
                     */
                    private long createTime;
                    /**
                     * These are four separate URL strings, and any of them may be null. Nothing
                     * here makes one fall back to another.
                     */
                    private String workUrl;
                    private String markWorkUrl;
                    private String pictureFrameUrl;
                    private String workAudioUrl;
                    /**
                     * imgWide and imgHigh default to 0, so an aspect ratio such as imgHigh /
                     * (float) imgWide breaks when they are unset. For example, 0 / 0f is NaN and
                     * 600 / 0f is infinity.
                     */
                    private int imgWide;
                    private int imgHigh;
                    /**
                     * Optional and null until set. pictureFrameUrl above is a separate string that
                     * can be set independently of it.
                     */
                    private PictureFrame pictureFrame;
                    /**
                     * The lesson's id and hasEvaluation flag come only through this object, so it
                     * must be null-checked before use.
                     */
                    private ScheduleCourseModelBean scheduleCourseModel;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getStudentName() {
                        return studentName;
                    }

                    public void setStudentName(String studentName) {
                        this.studentName = studentName;
                    }

                    public long getCreateTime() {
                        return createTime;
                    }

                    public void setCreateTime(long createTime) {
                        this.createTime = createTime;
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

                    public String getWorkAudioUrl() {
                        return workAudioUrl;
                    }

                    public void setWorkAudioUrl(String workAudioUrl) {
                        this.workAudioUrl = workAudioUrl;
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

                    public PictureFrame getPictureFrame() {
                        return pictureFrame;
                    }

                    public void setPictureFrame(PictureFrame pictureFrame) {
                        this.pictureFrame = pictureFrame;
                    }

                    public ScheduleCourseModelBean getScheduleCourseModel() {
                        return scheduleCourseModel;
                    }

                    public void setScheduleCourseModel(ScheduleCourseModelBean scheduleCourseModel) {
                        this.scheduleCourseModel = scheduleCourseModel;
                    }

                    public static class PictureFrame {

                        private String id;
                        /**
                         * frameUrl and bannerFrameUrl are public and also have accessors. Direct
                         * writes and setters change the same field.
                         */
                        public String frameUrl;
                        public String bannerFrameUrl;
                        /**
                         * The background URLs stay private. Frame and background each come in a
                         * plain and a banner variant.
                         */
                        private String backgroundUrl;
                        private String bannerBackgroundUrl;

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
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

                    public static class ScheduleCourseModelBean {

                        private String id;
                        /**
                         * Defaults to false, so an unset value reads as no evaluation yet.
                         */
                        private boolean hasEvaluation;

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public boolean isHasEvaluation() {
                            return hasEvaluation;
                        }

                        public void setHasEvaluation(boolean hasEvaluation) {
                            this.hasEvaluation = hasEvaluation;
                        }
                    }
                }
            }
        }
    }
}
