/*
 * Holds one course record: schedule times, course and template names, teacher and student
 * identity, evaluation data, the student's submitted work (image size, video, exercise pictures)
 * and a nested picture frame. Each method only reads or writes one field, so the object computes
 * and checks nothing. Gson, imported here, uses each field's own name as its JSON key by default;
 * PictureFrame.newX is the exception, taking the key "new" through @SerializedName. Teacher and
 * PictureFrame are nested holders reached through teacherModel and pictureFrame, and either may be
 * null.
 */
package com.weldemex.otolibs.bean.msgBean;

import com.weldemex.commenlib.net.netbean.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fields without an access modifier are package-private, so other classes in this package can read
 * and write them directly without the accessors. Only exercisePictureList, showExercisePicture,
 * videoStatus, stuWorkVideoId and workVideoUrl are private and reachable only through their
 * methods.
 */
public class OTOCourseContent {
    String lessonPlanWorksUrl;
    String courseTemplateName;
    /**
     * Primitive longs stay 0 when never set or missing from the source data, so a 0 here cannot be
     * told apart from an absent time.
     */
    long createTime;
    long updateTime;
    String remark;
    /**
     * Typed as Object, so its runtime class depends on what was stored. When Gson fills it, a JSON
     * string arrives as a String, a number as a Double and an object as a map, so callers must
     * check the type before casting.
     */
    Object courseType;
    private ArrayList<String> exercisePictureList;

    /**
     * Returns only the stored hasEvaluation flag, false by default. It is kept apart from
     * evaluationState, evaluation and evaluationTime, and setting one never updates the others.
     */
    public boolean isHasEvaluation() {
        return hasEvaluation;
    }

    public void setHasEvaluation(boolean hasEvaluation) {
        this.hasEvaluation = hasEvaluation;
    }

    boolean hasEvaluation;

    /**
     * Returns the stored flag without looking at exercisePictureList, so true may come with a null
     * or empty list and callers need both checks before showing pictures.
     */
    public boolean isShowExercisePicture() {
        return showExercisePicture;
    }

    public void setShowExercisePicture(boolean showExercisePicture) {
        this.showExercisePicture = showExercisePicture;
    }

    private boolean showExercisePicture;

    /**
     * Returns the list held by this object, not a copy, so adding or removing entries through it
     * changes this bean.
     */
    public ArrayList<String> getExercisePictureList() {
        return exercisePictureList;
    }

    /**
     * Keeps the caller's list reference as is, including null, so later changes the caller makes
     * to that list show up here.
     */
    public void setExercisePictureList(ArrayList<String> exercisePictureList) {
        this.exercisePictureList = exercisePictureList;
    }

    /**
     * Gson reads and writes enum constants by their names, so renaming a constant changes the text
     * it matches.
     */
    public enum CourseStatus{
        NoStart,Starting,UnSubmitJob,SubmitJob,Cancel,Invalid
    }

    /**
     * Kept as a plain string, not a CourseStatus, and no method here converts between the two.
     */
    String status;
    private String videoStatus;
    private String stuWorkVideoId;
    private String workVideoUrl;
    long evaluationTime;
    long scheduleTime;
    /**
     * A schedule moment may be held twice, as a long in startTimeLong or endTimeLong and as text
     * in startTime or endTime. Each is set separately and nothing keeps the pairs in step.
     */
    long startTimeLong;
    long endTimeLong;
    String startTime;
    String endTime;
    String dateStr;
    String stuWorkId;
    /**
     * A boolean flag separate from the remark text; its getter is named getStuWorkRemark rather
     * than having an is prefix.
     */
    boolean stuWorkRemark;
    /**
     * Both dimensions stay 0 when not supplied, so code deriving an aspect ratio from them must
     * handle a zero width or height.
     */
    int imgWide;
    int imgHigh;
    String courseAttribute;
    String learningStage;
    String platform;
    String stuWorkType;

    public String getOrgClassName() {
        return orgClassName;
    }

    public void setOrgClassName(String orgClassName) {
        this.orgClassName = orgClassName;
    }

    String orgClassName;

    public String getStuWorkType() {
        return stuWorkType;
    }

    public void setStuWorkType(String stuWorkType) {
        this.stuWorkType = stuWorkType;
    }

    //课程背景图片
    PictureFrame pictureFrame;

    /**
     * Returns the nested frame object itself, or null when none was set, so callers reaching
     * frameUrl or backgroundUrl must null-check first.
     */
    public PictureFrame getPictureFrame() {
        return pictureFrame;
    }

    public void setPictureFrame(PictureFrame pictureFrame) {
        this.pictureFrame = pictureFrame;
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

    /**
     * Stored independently of pictureFrame and not read from pictureFrame.frameUrl, so the two can
     * disagree, or one can be null while the other is set.
     */
    String pictureFrameUrl;

    public String getPictureFrameUrl() {
        return pictureFrameUrl;
    }

    public void setPictureFrameUrl(String pictureFrameUrl) {
        this.pictureFrameUrl = pictureFrameUrl;
    }

    String workUrl;

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public String getStuWorkId() {
        return stuWorkId;
    }

    public void setStuWorkId(String stuWorkId) {
        this.stuWorkId = stuWorkId;
    }

    public boolean getStuWorkRemark() {
        return stuWorkRemark;
    }

    public void setStuWorkRemark(boolean stuWorkRemark) {
        this.stuWorkRemark = stuWorkRemark;
    }

    String courseCoverUrl;

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public String getLessonPlanWorksUrl() {
        return lessonPlanWorksUrl;
    }

    public void setLessonPlanWorksUrl(String lessonPlanWorksUrl) {
        this.lessonPlanWorksUrl = lessonPlanWorksUrl;
    }

    public String getCourseTemplateName() {
        return courseTemplateName;
    }

    public void setCourseTemplateName(String courseTemplateName) {
        this.courseTemplateName = courseTemplateName;
    }

    public String getCourseLevelName() {
        return courseLevelName;
    }

    public void setCourseLevelName(String courseLevelName) {
        this.courseLevelName = courseLevelName;
    }

    String courseLevelName;

    public long getEvaluationTime() {
        return evaluationTime;
    }

    public void setEvaluationTime(long evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    String studentId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    String evaluationState;

    public String getEvaluationState() {
        return evaluationState;
    }

    public void setEvaluationState(String evaluationState) {
        this.evaluationState = evaluationState;
    }


    String id;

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

    public Object getCourseType() {
        return courseType;
    }

    public void setCourseType(Object courseType) {
        this.courseType = courseType;
    }

    /**
     * Nested teacher record; teacherName below is a separate string and is not derived from
     * teacherModel or its user.
     */
    Teacher teacherModel;

    public Teacher getTeacherModel() {
        return teacherModel;
    }

    public void setTeacherModel(Teacher teacherModel) {
        this.teacherModel = teacherModel;
    }

    String teacherName;
    String studentName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getLearningStage() {
        return learningStage;
    }

    public void setLearningStage(String learningStage) {
        this.learningStage = learningStage;
    }

    public String getCourseAttribute() {
        return courseAttribute;
    }

    public void setCourseAttribute(String courseAttribute) {
        this.courseAttribute = courseAttribute;
    }

    public String getCourseState() {
        return courseState;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    /**
     * A second state string alongside status; each is set through its own setter and neither is
     * derived from the other.
     */
    String courseState;

    public long getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Evaluation text, null when absent and independent of evaluationTime, which stays 0 unless
     * set.
     */
    String evaluation;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getStuWorkVideoId() {
        return stuWorkVideoId;
    }

    public void setStuWorkVideoId(String stuWorkVideoId) {
        this.stuWorkVideoId = stuWorkVideoId;
    }

    public String getWorkVideoUrl() {
        return workVideoUrl;
    }

    public void setWorkVideoUrl(String workVideoUrl) {
        this.workVideoUrl = workVideoUrl;
    }

    /**
     * Static nested, so it can be built without an enclosing OTOCourseContent. StudentPaintBean
     * declares a PictureFrame with the same fields, but the two are different types and one cannot
     * be assigned to the other.
     */
    public static class PictureFrame {
        public String color;
        /**
         * Java forbids new as a field name, so the annotation maps the JSON key new onto newX for
         * Gson reads and writes.
         */
        @SerializedName("new")
        boolean newX;
        /**
         * Unlike newX, these fields are public, so any code can set them directly without going
         * through the setters below.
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

    /**
     * An inner class, not static, so Java code must create it through an enclosing instance, as in
     * course.new Teacher(), and each instance keeps a reference to that outer object.
     */
    public class Teacher{
        String id;
        String code;
        /**
         * Account data of the common library's User type; null unless set.
         */
        User user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }
}
