/*
 * Models one page of student video works in three nested layers: an outer state, an inner result
 * with its own state and msg, and a page object carrying the item list plus paging flags. A caller
 * reaches the items through getContent().getContent().getContent(), and any step returns null when
 * its key was absent, so each level needs a null check. The paging flags and counts are stored as
 * given; nothing here derives empty or last from the list. Primitive fields default to false or 0
 * when absent, so a missing last flag reads the same as last being false.
 */
package com.weldemex.otolibs.fragment.home.bean;

import java.util.List;

/**
 * 学生视频作品分页列表（无 BaseMsg 包装）
 */
public class VideoShowBean {

    private String state;
    private ContentBeanXX content;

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

    /**
     * Carries a second state next to msg, so the outer and inner state are both kept as given and
     * neither is checked here.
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

            /**
             * Items of this page only; size and totalElements are separate values from the
             * response, and nothing ties them to the length of this list.
             */
            private List<ContentBean> content;
            private boolean empty;
            private boolean last;
            /**
             * An int, so a total beyond Integer.MAX_VALUE cannot be held.
             */
            private int totalElements;
            private int size;

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            /**
             * Bean-style is getter for the empty flag; it does not look at content, so it can
             * disagree with an empty or null list.
             */
            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }

            /**
             * Stored flag only; paging code that stops on it gets false when the key is missing.
             */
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

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            /**
             * 视频作品；status 为空或 "Adopt" 表示审核通过
             */
            public static class ContentBean {

                private String id;
                private String studentName;
                private String courseTemplateName;
                /**
                 * A long as given, with no unit fixed by this class.
                 */
                private long createTime;
                private String workVideoUrl;
                private int videoDuration;
                /**
                 * A plain string that may be null, so comparisons should start from the constant
                 * side.
                 */
                private String status;
                /**
                 * The accessors are isIsPublicVideo and setIsPublicVideo because the field keeps
                 * its own is prefix; renaming them can change which key a bean-style mapper binds
                 * to this field.
                 */
                private boolean isPublicVideo;
                private boolean videoIsLike;
                /**
                 * setVideoIsLike does not touch this count; the like flag and the count are
                 * updated separately.
                 */
                private int likesVideoNum;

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

                public String getCourseTemplateName() {
                    return courseTemplateName;
                }

                public void setCourseTemplateName(String courseTemplateName) {
                    this.courseTemplateName = courseTemplateName;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public String getWorkVideoUrl() {
                    return workVideoUrl;
                }

                public void setWorkVideoUrl(String workVideoUrl) {
                    this.workVideoUrl = workVideoUrl;
                }

                public int getVideoDuration() {
                    return videoDuration;
                }

                public void setVideoDuration(int videoDuration) {
                    this.videoDuration = videoDuration;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public boolean isIsPublicVideo() {
                    return isPublicVideo;
                }

                public void setIsPublicVideo(boolean isPublicVideo) {
                    this.isPublicVideo = isPublicVideo;
                }

                public boolean isVideoIsLike() {
                    return videoIsLike;
                }

                public void setVideoIsLike(boolean videoIsLike) {
                    this.videoIsLike = videoIsLike;
                }

                public int getLikesVideoNum() {
                    return likesVideoNum;
                }

                public void setLikesVideoNum(int likesVideoNum) {
                    this.likesVideoNum = likesVideoNum;
                }
            }
        }
    }
}
