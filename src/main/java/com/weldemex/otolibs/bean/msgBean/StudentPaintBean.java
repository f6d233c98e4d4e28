/*
 * Carries one piece of student artwork with its metadata: image URLs and size, owner, teacher,
 * organization and class IDs, visibility and recommendation flags, like counts, evaluation text
 * and audio, video state and reason strings. Each method only reads or writes one field, so
 * nothing is computed or validated. Some facts are held twice in unrelated fields, izPublic and
 * isPublic, and likeNum and likesNum, and each accessor pair touches only its own field. Its
 * nested PictureFrame matches the one in OTOCourseContent field for field but is a separate type.
 */
package com.weldemex.otolibs.bean.msgBean;

import com.google.gson.annotations.SerializedName;

/**
 * Apart from the nested PictureFrame's public fields, every field is package-private, so classes
 * in this package can bypass the accessors.
 */
public class StudentPaintBean {
    String id;
    String workUrl;
    String markWorkUrl;
    String studentId;
    String teacherId;
    /**
     * izPublic and the later isPublic are two separate booleans. setIzPublic writes only izPublic
     * and setPublic writes only isPublic, so callers must read the one that was actually filled.
     */
    boolean izPublic;
    String remark;
    /**
     * Both times default to 0 when never set, which cannot be told apart from a missing value.
     */
    long createTime;
    long updateTime;
    /**
     * These original and display image URLs are separate from workUrl and markWorkUrl, and no
     * method derives one from another.
     */
    String stuWorkUrlOriginal;
    String stuWorkUrlShow;
    /**
     * Width and height stay 0 when not supplied, so any ratio computed from them needs a zero
     * check.
     */
    int imgWide;
    int imgHigh;
    boolean izRecommend;
    String orgId;
    String classId;
    String pictureFrameUrl;
    String scheduleId;
    String stuWorkType;
    /**
     * Held as an int rather than a boolean, so any value passes through unchanged; it is 0 when
     * not supplied.
     */
    int isDel;

    /**
     * The field is isLike while the accessors are isLike and setLike. Under Gson's default naming
     * the JSON key is the field name isLike.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    boolean isLike;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseStructId() {
        return courseStructId;
    }

    public void setCourseStructId(String courseStructId) {
        this.courseStructId = courseStructId;
    }

    String courseId;

    String courseStructId;

    /**
     * The nested frame, its URL in pictureFrameUrl and its id in pictureFrameId are three separate
     * fields that are never synced.
     */
    public PictureFrame getPictureFrame() {
        return pictureFrame;
    }

    public void setPictureFrame(PictureFrame pictureFrame) {
        this.pictureFrame = pictureFrame;
    }

    PictureFrame pictureFrame;

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    boolean isPublic;



    /**
     * likeNum here and likesNum further down are two unrelated counters, each with its own
     * accessor pair, and nothing copies one into the other.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    int likeNum;

    /**
     * An int that stays 0 when not supplied, so 0 means either unset or a stated age of zero.
     */
    public int getStudentAge() {
        return studentAge;
    }

    public void setStudentAge(int studentAge) {
        this.studentAge = studentAge;
    }

    int studentAge;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPictureFrameUrl() {
        return pictureFrameUrl;
    }

    public void setPictureFrameUrl(String pictureFrameUrl) {
        this.pictureFrameUrl = pictureFrameUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    String studentName;
    String teacherName;

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    /**
     * Held apart from workUrl; the getter returns null until setMarkWorkUrl is called or the value
     * is filled.
     */
    public String getMarkWorkUrl() {
        return markWorkUrl;
    }

    public void setMarkWorkUrl(String markWorkUrl) {
        this.markWorkUrl = markWorkUrl;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getPictureFrameId() {
        return pictureFrameId;
    }

    public void setPictureFrameId(String pictureFrameId) {
        this.pictureFrameId = pictureFrameId;
    }

    String pictureFrameId;
    int likesNum;

    public int getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(int likesNum) {
        this.likesNum = likesNum;
    }

    public String getStuWorkType() {
        return stuWorkType;
    }

    public void setStuWorkType(String stuWorkType) {
        this.stuWorkType = stuWorkType;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public boolean isIzPublic() {
        return izPublic;
    }

    public void setIzPublic(boolean izPublic) {
        this.izPublic = izPublic;
    }

    public boolean isIzRecommend() {
        return izRecommend;
    }

    public void setIzRecommend(boolean izRecommend) {
        this.izRecommend = izRecommend;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    /**
     * The audio URL here and the text in evaluateStr are set separately, so either can be null
     * while the other is present.
     */
    public String getEvaluateMp3() {
        return evaluateMp3;
    }

    public void setEvaluateMp3(String evaluateMp3) {
        this.evaluateMp3 = evaluateMp3;
    }

    String evaluateMp3;

    public String getEvaluateStr() {
        return evaluateStr;
    }

    public void setEvaluateStr(String evaluateStr) {
        this.evaluateStr = evaluateStr;
    }

    String evaluateStr;
    String courseTemplateName;

    public String getLearningStage() {
        return learningStage;
    }

    public void setLearningStage(String learningStage) {
        this.learningStage = learningStage;
    }

    public String getCourseTemplateName() {
        return courseTemplateName;
    }

    public void setCourseTemplateName(String courseTemplateName) {
        this.courseTemplateName = courseTemplateName;
    }

    String learningStage;

    public String getTeaType() {
        return teaType;
    }

    public void setTeaType(String teaType) {
        this.teaType = teaType;
    }

    String teaType;
    public String getStudentPhone() {
        return studentPhone;
    }

    public void setStudentPhone(String studentPhone) {
        this.studentPhone = studentPhone;
    }

    String studentPhone;

    public String getWorkVideoId() {
        return workVideoId;
    }

    public void setWorkVideoId(String workVideoId) {
        this.workVideoId = workVideoId;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getWorkVideoUrl() {
        return workVideoUrl;
    }

    public void setWorkVideoUrl(String workVideoUrl) {
        this.workVideoUrl = workVideoUrl;
    }

    /**
     * Video id, status and URL are independent strings; changing workVideoUrl leaves videoStatus
     * as it was.
     */
    String workVideoId;
    String videoStatus;
    String workVideoUrl;

    /**
     * Returns the stored array itself, so writing into its elements changes this bean; it is null
     * when no reason was set.
     */
    public String[] getReason() {
        return reason;
    }

    /**
     * Stores the caller's array reference without copying, so later edits to that array are seen
     * through getReason.
     */
    public void setReason(String[] reason) {
        this.reason = reason;
    }

    String[] reason;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A general status string, separate from videoStatus above.
     */
    String status;

    public String getWorkAudioUrl() {
        return workAudioUrl;
    }

    public void setWorkAudioUrl(String workAudioUrl) {
        this.workAudioUrl = workAudioUrl;
    }

    /**
     * Work audio URL, held apart from evaluateMp3; the two are never compared or copied.
     */
    String workAudioUrl;

    /**
     * Same fields as OTOCourseContent.PictureFrame but a distinct type, so moving frame data
     * between the two beans means copying field by field.
     */
    public static class PictureFrame {
        public String color;
        /**
         * new is a reserved word in Java, so this annotation tells Gson to use the JSON key new
         * for newX.
         */
        @SerializedName("new")
        boolean newX;
        /**
         * These are public, unlike newX, so they can be changed directly without the setters.
         */
        public String id;
        public long createTime;
        public long updateTime;

        public String frameUrl;
        public String bannerFrameUrl;
        public String backgroundUrl;
        public String bannerBackgroundUrl;
        public String name;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isNewX() {
            return newX;
        }

        public void setNewX(boolean newX) {
            this.newX = newX;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
