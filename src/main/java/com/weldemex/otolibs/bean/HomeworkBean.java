/*
 * Holds a nested JSON reply about one piece of homework, read and written by Gson field by field.
 * The outer object has a state string and a ContentBeanX. That object has its own state, msg, two
 * cache strings and a ContentBean with the homework record. The record points to a
 * ScheduleCourseModelBean for the lesson and to a PictureFrame, which is declared directly on
 * HomeworkBean. Callers reach the record through getContent().getContent(), and any level is null
 * when its key is missing. No method here computes or checks anything; each getter returns the
 * stored field and each setter replaces it.
 */
package com.weldemex.otolibs.bean;

import com.weldemex.commenlib.net.netbean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * Extends BaseBean, so when Gson fills this object, any fields declared in BaseBean are read from
 * the same JSON object as state and content.
 */
public class HomeworkBean extends BaseBean {

    /**
     * The top-level state; it is separate from ContentBeanX.state, and setting one never changes
     * the other.
     */
    private String state;
    /**
     * Null until it is set or until the reply holds a content object; no getter in this chain
     * guards against null.
     */
    private ContentBeanX content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored instance, not a copy, so a change made through it is seen by every holder
     * of this bean.
     */
    public ContentBeanX getContent() {
        return content;
    }

    public void setContent(ContentBeanX content) {
        this.content = content;
    }

    /**
     * Static, so Gson can build it through its implicit no-argument constructor without an
     * enclosing HomeworkBean instance.
     */
    public static class ContentBeanX {

        /**
         * Both cache values are kept as plain text; nothing in this class parses or validates
         * them.
         */
        private String authCache;
        private String userCache;
        /**
         * A second state at this level, read from this object's own state key; it can differ from
         * the outer HomeworkBean.state.
         */
        private String state;
        /**
         * The homework record; it stays null when the inner content key is absent or is JSON null.
         */
        private ContentBean content;
        /**
         * Free text from the reply, kept as is; it is null when the key is missing.
         */
        private String msg;

        public String getAuthCache() {
            return authCache;
        }

        public void setAuthCache(String authCache) {
            this.authCache = authCache;
        }

        public String getUserCache() {
            return userCache;
        }

        public void setUserCache(String userCache) {
            this.userCache = userCache;
        }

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

        /**
         * A single homework record. The private fields are listed first and package-private ones
         * follow from isLike onward. Gson works on fields, not accessors, so both kinds are filled
         * the same way from keys that match their names.
         */
        public static  class ContentBean {

            /**
             * A string, not a number, so an id is compared with equals and never with ==.
             */
            private String id;
            /**
             * Raw long timestamps that are 0 when their keys are missing; no conversion to a date
             * happens here.
             */
            private long createTime;
            private long updateTime;
            private String studentId;
            private String studentName;
            private String teacherId;
            private String teacherName;
            /**
             * workUrl and markWorkUrl are separate strings, and the shown code does not derive one
             * from the other.
             */
            private String workUrl;
            private String markWorkUrl;
            /**
             * Both are ints that stay 0 when the key is missing. Any size or ratio worked out from
             * them elsewhere must handle 0, for example a width of 400 with a height of 0.
             */
            private int imgWide;
            private int imgHigh;
            private String remark;
            private String remarkAudioUrl;
            /**
             * Points to the lesson bean nested below; it is null when the reply has no
             * scheduleCourseModel key.
             */
            private ScheduleCourseModelBean scheduleCourseModel;
            /**
             * An int that stays 0 when the key is missing, so 0 cannot be told apart from an
             * absent value.
             */
            private int age;
            private String pictureFrameUrl;
            private String studentPhone;
            /**
             * Maps the JSON key "new", which is a reserved word in Java and so cannot be a field
             * name, to newX; without the annotation Gson would look for a key named "newX".
             */
            @SerializedName("new")
            private boolean newX;
            /**
             * Set only from this record's own color key; PictureFrame has a separate color field
             * that is not copied here.
             */
            private String color;
            /**
             * Separate from likesNum further down. Each has its own JSON key and its own
             * accessors, and neither updates the other.
             */
            private int likeNumber;
            /**
             * Gson uses the field name, so the JSON key is "isPublic", while the accessors are
             * isPublic() and setPublic(). The later izPublic is a separate field with its own key.
             */
            private boolean isPublic;
            /**
             * Typed as HomeworkBean.PictureFrame. pictureFrameUrl and pictureFrameId beside it are
             * independent strings that the shown code never syncs with this object.
             */
            private PictureFrame pictureFrame;
            /**
             * Package-private, so classes in the same package can read or change it directly as
             * well as through isLike() and setLike().
             */
            boolean isLike;
            String scheduleId;
            String pictureFrameId;
            /**
             * An int that is 0 when missing; it is unrelated to likeNumber above.
             */
            int likesNum;
            String stuWorkType;
            /**
             * An int rather than a boolean, with 0 when the key is missing; the shown code gives
             * no other value a meaning.
             */
            int isDel;
            /**
             * izPublic and izRecommend are read from keys spelled with "iz" and are unrelated to
             * the isPublic field.
             */
            boolean izPublic;
            boolean izRecommend;
            String orgId;
            String classId;
            /**
             * Original and display addresses for the work are stored side by side; neither is
             * filled from workUrl.
             */
            String stuWorkUrlOriginal;
            String stuWorkUrlShow;
            String evaluateMp3;
            String evaluateStr;
            /**
             * This holds a copy of courseTemplateName as sent in this record's own JSON; it is not
             * read from scheduleCourseModel, so the two can differ.
             */
            String courseTemplateName;
            String learningStage;
            String teaType;
            String workVideoId;
            String videoStatus;
            String workVideoUrl;
            /**
             * Null when the key is missing, so callers must check it before indexing. A JSON array
             * that is present but empty gives a zero-length array.
             */
            String[] reason;
            String status;
            String workAudioUrl;
            public String getWorkAudioUrl() {
                return workAudioUrl;
            }

            public void setWorkAudioUrl(String workAudioUrl) {
                this.workAudioUrl = workAudioUrl;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Returns the stored array itself, so writing an element through this reference
             * changes this bean.
             */
            public String[] getReason() {
                return reason;
            }

            /**
             * Keeps the caller's array reference without copying it, so later changes the caller
             * makes to that array show through getReason().
             */
            public void setReason(String[] reason) {
                this.reason = reason;
            }

            public String getWorkVideoUrl() {
                return workVideoUrl;
            }

            public void setWorkVideoUrl(String workVideoUrl) {
                this.workVideoUrl = workVideoUrl;
            }

            public String getVideoStatus() {
                return videoStatus;
            }

            public void setVideoStatus(String videoStatus) {
                this.videoStatus = videoStatus;
            }

            public String getWorkVideoId() {
                return workVideoId;
            }

            public void setWorkVideoId(String workVideoId) {
                this.workVideoId = workVideoId;
            }

            public String getTeaType() {
                return teaType;
            }

            public void setTeaType(String teaType) {
                this.teaType = teaType;
            }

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

            public String getEvaluateMp3() {
                return evaluateMp3;
            }

            public void setEvaluateMp3(String evaluateMp3) {
                this.evaluateMp3 = evaluateMp3;
            }

            public String getEvaluateStr() {
                return evaluateStr;
            }

            public void setEvaluateStr(String evaluateStr) {
                this.evaluateStr = evaluateStr;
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

            /**
             * Returns likesNum, not likeNumber; code that wants one like count must pick the field
             * the reply actually fills.
             */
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

            /**
             * Returns the raw int, not a boolean test, so callers compare it with values they
             * know.
             */
            public int getIsDel() {
                return isDel;
            }

            public void setIsDel(int isDel) {
                this.isDel = isDel;
            }

            /**
             * Named from the field izPublic, which gives isIzPublic(). The plain isPublic()
             * accessor reads the other field.
             */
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
             * Reads the isPublic field only, so it can disagree with isIzPublic() when the reply
             * sets the two keys differently.
             */
            public boolean isPublic() {
                return isPublic;
            }

            /**
             * The parameter is named aPublic, so the bare assignment reaches the field. A
             * parameter named isPublic would hide the field and need this. to set it.
             */
            public void setPublic(boolean aPublic) {
                isPublic = aPublic;
            }

            public PictureFrame getPictureFrame() {
                return pictureFrame;
            }

            public void setPictureFrame(PictureFrame pictureFrame) {
                this.pictureFrame = pictureFrame;
            }

            public boolean isLike() {
                return isLike;
            }

            /**
             * The parameter like does not hide the field isLike, so the plain assignment sets the
             * field.
             */
            public void setLike(boolean like) {
                isLike = like;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public int getLikeNumber() {
                return likeNumber;
            }

            public void setLikeNumber(int likeNumber) {
                this.likeNumber = likeNumber;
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

            public String getRemarkAudioUrl() {
                return remarkAudioUrl;
            }

            public void setRemarkAudioUrl(String remarkAudioUrl) {
                this.remarkAudioUrl = remarkAudioUrl;
            }

            /**
             * May return null; no default lesson object is created when the key is missing.
             */
            public ScheduleCourseModelBean getScheduleCourseModel() {
                return scheduleCourseModel;
            }

            public void setScheduleCourseModel(ScheduleCourseModelBean scheduleCourseModel) {
                this.scheduleCourseModel = scheduleCourseModel;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public String getPictureFrameUrl() {
                return pictureFrameUrl;
            }

            public void setPictureFrameUrl(String pictureFrameUrl) {
                this.pictureFrameUrl = pictureFrameUrl;
            }

            public String getStudentPhone() {
                return studentPhone;
            }

            public void setStudentPhone(String studentPhone) {
                this.studentPhone = studentPhone;
            }

            /**
             * Returns the value read from the JSON key "new"; it is false when that key is absent.
             */
            public boolean isNewX() {
                return newX;
            }

            public void setNewX(boolean newX) {
                this.newX = newX;
            }

            /**
             * Lesson details attached to a homework record. It is static so Gson can create it on
             * its own, and its private fields are reached through accessors only.
             */
            public static class ScheduleCourseModelBean {

                /**
                 * Its own id, separate from the enclosing record's id; the two are never compared
                 * here.
                 */
                private String id;
                private long createTime;
                private long updateTime;
                private String customerId;
                private String studentName;
                private String studentId;
                private String followPerson;
                /**
                 * scheduleTime, startTimeLong and endTimeLong are raw longs that are 0 when
                 * missing. No check keeps the end after the start.
                 */
                private long scheduleTime;
                private long startTimeLong;
                private long endTimeLong;
                /**
                 * Text forms of the start and end, kept apart from the long fields above. Setting
                 * startTimeLong leaves startTime unchanged, so a caller that updates one must
                 * update the other itself.
                 */
                private String startTime;
                private String endTime;
                private String learningStage;
                private String teacherName;
                private String courseStructId;
                private String courseStructName;
                private String courseLevelId;
                private String courseLevelName;
                private String courseTemplateId;
                private String courseTemplateName;
                private String courseState;
                private String operator;
                private String operatorName;
                /**
                 * workUrl, markWorkUrl and studentWorkUrl are stored separately from the record's
                 * own workUrl and markWorkUrl, and nothing copies values between the levels.
                 */
                private String workUrl;
                private String markWorkUrl;
                private String remark;
                private String evaluationState;
                /**
                 * Another raw long that is 0 when the key is missing.
                 */
                private long paikeTime;
                private String studentWorkUrl;
                private String pictureFrameUrl;
                /**
                 * Same "new" key mapping as in ContentBean; this flag is read from the lesson
                 * object, not from the record.
                 */
                @SerializedName("new")
                private boolean newX;
                /**
                 * stuWorkId and studentWorkId are two distinct keys, and the code does not make
                 * them hold the same value.
                 */
                private String stuWorkId;
                private String stuWorkType;
                /**
                 * Kept as text exactly as received; no parsing into a date happens here.
                 */
                private String dateStr;
                private String courseAttribute;
                private String platform;
                private String evaluation;
                private String evaluationTime;
                private String teacherCurriculumCell;
                private String classAdviser;
                /**
                 * Both flags are false when their keys are missing, so false cannot be told apart
                 * from absent.
                 */
                private boolean stuWorkRemark;
                private boolean hasVideo;
                private String studentWorkId;
                private String market;
                private String classLeader;
                /**
                 * Another raw long that is 0 when the key is missing.
                 */
                private long classOverTimeLong;

                /**
                 * These four strings come after the main block but are filled the same way, from
                 * keys matching their names.
                 */
                private String courseCoverUrl;
                private String lessonPlanWorksUrl;
                private String teacherModel;
                private String studentModel;
                /**
                 * An int count that is 0 when the key is missing.
                 */
                private int medalCount;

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

                public String getCourseStructId() {
                    return courseStructId;
                }

                public void setCourseStructId(String courseStructId) {
                    this.courseStructId = courseStructId;
                }

                public String getCourseStructName() {
                    return courseStructName;
                }

                public void setCourseStructName(String courseStructName) {
                    this.courseStructName = courseStructName;
                }

                public String getCourseLevelId() {
                    return courseLevelId;
                }

                public void setCourseLevelId(String courseLevelId) {
                    this.courseLevelId = courseLevelId;
                }

                public String getCourseLevelName() {
                    return courseLevelName;
                }

                public void setCourseLevelName(String courseLevelName) {
                    this.courseLevelName = courseLevelName;
                }

                public String getCourseTemplateId() {
                    return courseTemplateId;
                }

                public void setCourseTemplateId(String courseTemplateId) {
                    this.courseTemplateId = courseTemplateId;
                }

                public String getCourseTemplateName() {
                    return courseTemplateName;
                }

                public void setCourseTemplateName(String courseTemplateName) {
                    this.courseTemplateName = courseTemplateName;
                }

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

                public String getTeacherModel() {
                    return teacherModel;
                }

                public void setTeacherModel(String teacherModel) {
                    this.teacherModel = teacherModel;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }

                public String getStudentModel() {
                    return studentModel;
                }

                public void setStudentModel(String studentModel) {
                    this.studentModel = studentModel;
                }

                public String getStudentName() {
                    return studentName;
                }

                public void setStudentName(String studentName) {
                    this.studentName = studentName;
                }


                public String getStudentId() {
                    return studentId;
                }

                public void setStudentId(String studentId) {
                    this.studentId = studentId;
                }

                public String getCustomerId() {
                    return customerId;
                }

                public void setCustomerId(String customerId) {
                    this.customerId = customerId;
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

                public long getScheduleTime() {
                    return scheduleTime;
                }

                public void setScheduleTime(long scheduleTime) {
                    this.scheduleTime = scheduleTime;
                }

                /**
                 * Returns the long form; callers that need the text form use getStartTime()
                 * instead, because the two are not derived from each other.
                 */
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


                /**
                 * Returns the string as received, which may be null even when getStartTimeLong()
                 * is non-zero.
                 */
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

                public String getEvaluationTime() {
                    return evaluationTime;
                }

                public void setEvaluationTime(String evaluationTime) {
                    this.evaluationTime = evaluationTime;
                }

                public String getTeacherCurriculumCell() {
                    return teacherCurriculumCell;
                }

                public void setTeacherCurriculumCell(String teacherCurriculumCell) {
                    this.teacherCurriculumCell = teacherCurriculumCell;
                }

                public String getFollowPerson() {
                    return followPerson;
                }

                public void setFollowPerson(String followPerson) {
                    this.followPerson = followPerson;
                }

                public String getClassAdviser() {
                    return classAdviser;
                }

                public void setClassAdviser(String classAdviser) {
                    this.classAdviser = classAdviser;
                }

                public String getOperator() {
                    return operator;
                }

                public void setOperator(String operator) {
                    this.operator = operator;
                }

                public String getMarkWorkUrl() {
                    return markWorkUrl;
                }

                public void setMarkWorkUrl(String markWorkUrl) {
                    this.markWorkUrl = markWorkUrl;
                }

                public String getWorkUrl() {
                    return workUrl;
                }

                public void setWorkUrl(String workUrl) {
                    this.workUrl = workUrl;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getEvaluationState() {
                    return evaluationState;
                }

                public void setEvaluationState(String evaluationState) {
                    this.evaluationState = evaluationState;
                }

                public String getOperatorName() {
                    return operatorName;
                }

                public void setOperatorName(String operatorName) {
                    this.operatorName = operatorName;
                }

                public long getPaikeTime() {
                    return paikeTime;
                }

                public void setPaikeTime(long paikeTime) {
                    this.paikeTime = paikeTime;
                }

                public String getStudentWorkUrl() {
                    return studentWorkUrl;
                }

                public void setStudentWorkUrl(String studentWorkUrl) {
                    this.studentWorkUrl = studentWorkUrl;
                }

                public String getPictureFrameUrl() {
                    return pictureFrameUrl;
                }

                public void setPictureFrameUrl(String pictureFrameUrl) {
                    this.pictureFrameUrl = pictureFrameUrl;
                }

                /**
                 * Reads the lesson-level "new" flag, not the record-level one returned by
                 * ContentBean.isNewX().
                 */
                public boolean isNewX() {
                    return newX;
                }

                public void setNewX(boolean newX) {
                    this.newX = newX;
                }

                public String getClassLeader() {
                    return classLeader;
                }

                public void setClassLeader(String classLeader) {
                    this.classLeader = classLeader;
                }

                public String getMarket() {
                    return market;
                }

                public void setMarket(String market) {
                    this.market = market;
                }

                public String getStudentWorkId() {
                    return studentWorkId;
                }

                public void setStudentWorkId(String studentWorkId) {
                    this.studentWorkId = studentWorkId;
                }

                public String getStuWorkId() {
                    return stuWorkId;
                }

                public void setStuWorkId(String stuWorkId) {
                    this.stuWorkId = stuWorkId;
                }

                public String getStuWorkType() {
                    return stuWorkType;
                }

                public void setStuWorkType(String stuWorkType) {
                    this.stuWorkType = stuWorkType;
                }

                /**
                 * Returns false both when the reply says false and when the key is missing.
                 */
                public boolean isStuWorkRemark() {
                    return stuWorkRemark;
                }

                public void setStuWorkRemark(boolean stuWorkRemark) {
                    this.stuWorkRemark = stuWorkRemark;
                }

                public boolean isHasVideo() {
                    return hasVideo;
                }

                public void setHasVideo(boolean hasVideo) {
                    this.hasVideo = hasVideo;
                }

                /**
                 * Returns 0 when the reply left the key out, the same result as an explicit zero.
                 */
                public int getMedalCount() {
                    return medalCount;
                }

                public void setMedalCount(int medalCount) {
                    this.medalCount = medalCount;
                }

                public long getClassOverTimeLong() {
                    return classOverTimeLong;
                }

                public void setClassOverTimeLong(long classOverTimeLong) {
                    this.classOverTimeLong = classOverTimeLong;
                }
            }
        }
    }

    /**
     * Declared on HomeworkBean rather than inside ContentBean, and the nested pictureFrame field
     * refers to it. Its data fields are public, so they can be read and written without the
     * accessors.
     */
    public static class PictureFrame {
        /**
         * Package-private, unlike the public fields below, and mapped from the JSON key "new" in
         * the same way as in the other beans.
         */
        @SerializedName("new")
        boolean newX;
        /**
         * Public fields, so direct writes skip the setters; the setters hold no extra logic, so
         * both routes give the same result.
         */
        public String id;
        public long createTime;
        public long updateTime;
        public String frameUrl;
        public String bannerFrameUrl;
        public String backgroundUrl;
        public String bannerBackgroundUrl;
        /**
         * This frame's own color, separate from ContentBean.color; nothing copies one into the
         * other.
         */
        public String color;
        public String name;

        public String getColor() {
            return color;
        }
        public void setColor(String color) {
            this.color = color;
        }
        /**
         * Returns false when the frame JSON has no "new" key.
         */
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

        /**
         * A raw long that stays 0 when the key is missing.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * The frame and banner addresses are kept as separate fields, and none of them is built
         * from another.
         */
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

        /**
         * Null when the frame JSON has no name key.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
