/*
 * Nested data holders for a paged response. The outer state and content lead to ContentBean, whose
 * content is a ContentBeanfirst page with paging counters, sort flags and a list of
 * ContentDataBean records. Each record nests a teacher model with a user, a timetable cell with
 * one curriculum slot, and a class adviser with a user model. Field names match the keys in the
 * embedded samples, so a by-name JSON mapper can fill the tree from one response. Nothing here
 * validates or derives values, and the deeper classes hold private fields only.
 */
package com.weldemex.loginlib.bean;

import java.util.List;

/**
 * Top of the tree; callers reach the records through getContent().getContent().getContent(), and
 * each step may return null if its key was absent.
 */
public class TeacherFinishBean {

    /**
     * Outer status text, separate from ContentBean.state; the two can differ, and neither is
     * checked against the other.
     */
    private String state;
    /**
     * Stays null until set; no default instance is created.
     */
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

    /**
     * Middle wrapper: besides the page it carries two cache slots, a status and a message, which
     * the sample shows as null or 0.
     */
    public static class ContentBean {
        /**
         * authCache : null
         * userCache : null
         * state : 0
         * msg : null
         */

        private Object authCache;
        /**
         * Typed Object because the sample has only null here; a non-null value keeps whatever
         * generic form the mapper builds for it.
         */
        private Object userCache;
        /**
         * A String although the sample shows 0, so compare it as text, for example
         * "0".equals(getState()).
         */
        private String state;
        /**
         * The page itself; the key name content is reused at three levels, each with a different
         * type.
         */
        private ContentBeanfirst content;
        /**
         * Null in the sample, and no fallback text is supplied here.
         */
        private String msg;

        public Object getAuthCache() {
            return authCache;
        }

        public void setAuthCache(Object authCache) {
            this.authCache = authCache;
        }

        public Object getUserCache() {
            return userCache;
        }

        public void setUserCache(Object userCache) {
            this.userCache = userCache;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Returns the page object, not the list; calling getContent on that page gives the
         * records.
         */
        public ContentBeanfirst getContent() {
            return content;
        }

        public void setContent(ContentBeanfirst content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * One page of results, with the paging counters stored beside the record list.
         */
        public static class ContentBeanfirst {
            /**
             * pageable : {"sort":{"sorted":false,"unsorted":true,"empty":true},"offset":0,"pageSize":6,"pageNumber":1,"paged":true,"unpaged":false}
             * last : true
             * totalElements : 2
             * totalPages : 1
             * sort : {"sorted":false,"unsorted":true,"empty":true}
             * first : true
             * numberOfElements : 1
             * size : 6
             * number : 1
             * empty : false
             */

            private PageableBean pageable;
            /**
             * In the sample both last and first are true with totalPages 1, meaning a single page
             * that is both the first and the final one.
             */
            private boolean last;
            /**
             * Count across all pages, 2 in the sample, whereas numberOfElements counts only this
             * page.
             */
            private int totalElements;
            /**
             * The int fields here keep Java's default 0 if nothing sets them, which reads the same
             * as a real zero.
             */
            private int totalPages;
            /**
             * Sort flags at page level; a different class from the SortBean nested in
             * PageableBean, though both hold the same three booleans.
             */
            private SortBean sort;
            private boolean first;
            /**
             * Records on this page, 1 in the sample, while size is 6.
             */
            private int numberOfElements;
            /**
             * Page capacity, 6 in the sample, the same as pageable.pageSize.
             */
            private int size;
            /**
             * Page index, 1 in the sample, while pageable.offset there is 0, so number times size
             * (6) does not give the offset for this data.
             */
            private int number;
            /**
             * Defaults to false, so a missing key reads as a non-empty page; check content for
             * null as well.
             */
            private boolean empty;
            /**
             * The records of this page; null rather than empty when the key is absent, so check
             * for null before iterating.
             */
            private List<ContentDataBean> content;


            /**
             * Returns the stored list reference itself, so changes a caller makes show up in this
             * object.
             */
            public List<ContentDataBean> getContent() {
                return content;
            }

            public void setContent(List<ContentDataBean> content) {
                this.content = content;
            }

            public PageableBean getPageable() {
                return pageable;
            }

            public void setPageable(PageableBean pageable) {
                this.pageable = pageable;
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

            public int getTotalPages() {
                return totalPages;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }

            public SortBean getSort() {
                return sort;
            }

            public void setSort(SortBean sort) {
                this.sort = sort;
            }

            public int getNumberOfElements() {
                return numberOfElements;
            }

            public void setNumberOfElements(int numberOfElements) {
                this.numberOfElements = numberOfElements;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            /**
             * Reports the stored flag, not whether content.size() is 0.
             */
            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }

            /**
             * One record per entry of the page list. It holds ids and names for course struct,
             * level and template, teacher and student, timing in numeric and text form, work and
             * media links, and several flags.
             */
            public static class ContentDataBean {

                /**
                 * The ids here are Strings, so ids that look numeric compare as text.
                 */
                private String id;
                /**
                 * A long, because 13-digit values such as the 1601044819000 in the nested sample
                 * exceed int's maximum of 2147483647.
                 */
                private long createTime;
                private long updateTime;
                private String courseStructId;
                private String courseStructName;
                private String courseLevelId;
                private String courseLevelName;
                private String courseTemplateId;
                private String courseTemplateName;
                private String courseCoverUrl;
                private String lessonPlanWorksUrl;
                /**
                 * Nested teacher details; teacherName beside it is a separate flat value and is
                 * not taken from this object.
                 */
                private TeacherModelBean teacherModel;
                /**
                 * Typed Object, so unlike teacherModel it has no fixed structure here.
                 */
                private Object studentModel;
                private String teacherName;
                private String studentName;
                private String studentId;
                private String customerId;
                private String learningStage;
                private String courseAttribute;
                private String courseState;
                /**
                 * scheduleTime, startTimeLong and endTimeLong are longs, while the text startTime
                 * and endTime are stored separately and not computed from them.
                 */
                private long scheduleTime;
                private long startTimeLong;
                private long endTimeLong;
                /**
                 * Text held as received, with no parsing or format check.
                 */
                private String startTime;
                private String endTime;
                /**
                 * A plain string; no date parsing happens here.
                 */
                private String dateStr;
                private String platform;
                /**
                 * evaluation and hasEvaluation are independent fields, and setting one does not
                 * update the other.
                 */
                private Object evaluation;
                private boolean hasEvaluation;
                private Object evaluationTime;
                /**
                 * The timetable slot this record belongs to, with its year, month, week of year
                 * and curriculum times.
                 */
                private TeacherCurriculumCellBean teacherCurriculumCell;
                private Object followPerson;
                /**
                 * Adviser details, with its own nested user model.
                 */
                private ClassAdviserBean classAdviser;
                private Object operator;
                private Object market;
                private Object markWorkUrl;
                private Object workUrl;
                private Object remark;
                /**
                 * Kept as text, with no mapping to a fixed set of values.
                 */
                private String evaluationState;
                private String operatorName;
                /**
                 * Held as a long, like createTime and updateTime.
                 */
                private long paikeTime;
                private Object studentWorkUrl;
                private Object pictureFrameUrl;
                private Object classLeader;
                /**
                 * studentWorkId and stuWorkId are two separate fields; nothing here links them or
                 * copies one into the other.
                 */
                private Object studentWorkId;
                private Object stuWorkId;
                private String stuWorkType;
                /**
                 * A boolean despite the Remark name, unlike remark above, which is an Object.
                 */
                private boolean stuWorkRemark;
                private boolean hasVideo;
                private Object medalCount;
                private Object classOverTimeLong;
                /**
                 * A String field; TeacherCurriculumCellBean has its own separate durationType,
                 * whose sample value is LONG.
                 */
                private String durationType;
                /**
                 * Four int ids, two for the record and two under the teacher prefix; each is 0 if
                 * never set.
                 */
                private int agoraUIdFirst;
                private int agoraUIdSecond;
                private int teacherAgoraUIdFirst;
                private int teacherAgoraUIdSecond;
                private Object pictureFrame;
                /**
                 * imgWide and imgHigh are Objects, so numeric sizes must be cast or parsed before
                 * any arithmetic.
                 */
                private Object imgWide;
                private Object imgHigh;
                private Object workAudioUrl;
                private Object status;
                private Object stuWorkVideoId;
                private Object workVideoUrl;
                private Object videoStatus;
                private Object exercisePictureList;
                private boolean showExercisePicture;
                /**
                 * A separate field from the newX in ClassAdviserBean.
                 */
                private boolean newX;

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

                public TeacherModelBean getTeacherModel() {
                    return teacherModel;
                }

                public void setTeacherModel(TeacherModelBean teacherModel) {
                    this.teacherModel = teacherModel;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }

                public Object getStudentModel() {
                    return studentModel;
                }

                public void setStudentModel(Object studentModel) {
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

                public Object getEvaluation() {
                    return evaluation;
                }

                public void setEvaluation(Object evaluation) {
                    this.evaluation = evaluation;
                }

                /**
                 * The getter is named is plus the field name, following the accessor convention
                 * for a boolean field called hasEvaluation.
                 */
                public boolean isHasEvaluation() {
                    return hasEvaluation;
                }

                public void setHasEvaluation(boolean hasEvaluation) {
                    this.hasEvaluation = hasEvaluation;
                }

                public Object getEvaluationTime() {
                    return evaluationTime;
                }

                public void setEvaluationTime(Object evaluationTime) {
                    this.evaluationTime = evaluationTime;
                }

                public TeacherCurriculumCellBean getTeacherCurriculumCell() {
                    return teacherCurriculumCell;
                }

                public void setTeacherCurriculumCell(TeacherCurriculumCellBean teacherCurriculumCell) {
                    this.teacherCurriculumCell = teacherCurriculumCell;
                }

                public Object getFollowPerson() {
                    return followPerson;
                }

                public void setFollowPerson(Object followPerson) {
                    this.followPerson = followPerson;
                }

                public ClassAdviserBean getClassAdviser() {
                    return classAdviser;
                }

                public void setClassAdviser(ClassAdviserBean classAdviser) {
                    this.classAdviser = classAdviser;
                }

                public Object getOperator() {
                    return operator;
                }

                public void setOperator(Object operator) {
                    this.operator = operator;
                }

                public Object getMarket() {
                    return market;
                }

                public void setMarket(Object market) {
                    this.market = market;
                }

                public Object getMarkWorkUrl() {
                    return markWorkUrl;
                }

                public void setMarkWorkUrl(Object markWorkUrl) {
                    this.markWorkUrl = markWorkUrl;
                }

                public Object getWorkUrl() {
                    return workUrl;
                }

                public void setWorkUrl(Object workUrl) {
                    this.workUrl = workUrl;
                }

                public Object getRemark() {
                    return remark;
                }

                public void setRemark(Object remark) {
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

                public Object getStudentWorkUrl() {
                    return studentWorkUrl;
                }

                public void setStudentWorkUrl(Object studentWorkUrl) {
                    this.studentWorkUrl = studentWorkUrl;
                }

                public Object getPictureFrameUrl() {
                    return pictureFrameUrl;
                }

                public void setPictureFrameUrl(Object pictureFrameUrl) {
                    this.pictureFrameUrl = pictureFrameUrl;
                }

                public Object getClassLeader() {
                    return classLeader;
                }

                public void setClassLeader(Object classLeader) {
                    this.classLeader = classLeader;
                }

                public Object getStudentWorkId() {
                    return studentWorkId;
                }

                public void setStudentWorkId(Object studentWorkId) {
                    this.studentWorkId = studentWorkId;
                }

                public Object getStuWorkId() {
                    return stuWorkId;
                }

                public void setStuWorkId(Object stuWorkId) {
                    this.stuWorkId = stuWorkId;
                }

                public String getStuWorkType() {
                    return stuWorkType;
                }

                public void setStuWorkType(String stuWorkType) {
                    this.stuWorkType = stuWorkType;
                }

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

                public Object getMedalCount() {
                    return medalCount;
                }

                public void setMedalCount(Object medalCount) {
                    this.medalCount = medalCount;
                }

                public Object getClassOverTimeLong() {
                    return classOverTimeLong;
                }

                public void setClassOverTimeLong(Object classOverTimeLong) {
                    this.classOverTimeLong = classOverTimeLong;
                }

                public String getDurationType() {
                    return durationType;
                }

                public void setDurationType(String durationType) {
                    this.durationType = durationType;
                }

                public int getAgoraUIdFirst() {
                    return agoraUIdFirst;
                }

                public void setAgoraUIdFirst(int agoraUIdFirst) {
                    this.agoraUIdFirst = agoraUIdFirst;
                }

                public int getAgoraUIdSecond() {
                    return agoraUIdSecond;
                }

                public void setAgoraUIdSecond(int agoraUIdSecond) {
                    this.agoraUIdSecond = agoraUIdSecond;
                }

                public int getTeacherAgoraUIdFirst() {
                    return teacherAgoraUIdFirst;
                }

                public void setTeacherAgoraUIdFirst(int teacherAgoraUIdFirst) {
                    this.teacherAgoraUIdFirst = teacherAgoraUIdFirst;
                }

                public int getTeacherAgoraUIdSecond() {
                    return teacherAgoraUIdSecond;
                }

                public void setTeacherAgoraUIdSecond(int teacherAgoraUIdSecond) {
                    this.teacherAgoraUIdSecond = teacherAgoraUIdSecond;
                }

                public Object getPictureFrame() {
                    return pictureFrame;
                }

                public void setPictureFrame(Object pictureFrame) {
                    this.pictureFrame = pictureFrame;
                }

                public Object getImgWide() {
                    return imgWide;
                }

                public void setImgWide(Object imgWide) {
                    this.imgWide = imgWide;
                }

                public Object getImgHigh() {
                    return imgHigh;
                }

                public void setImgHigh(Object imgHigh) {
                    this.imgHigh = imgHigh;
                }

                public Object getWorkAudioUrl() {
                    return workAudioUrl;
                }

                public void setWorkAudioUrl(Object workAudioUrl) {
                    this.workAudioUrl = workAudioUrl;
                }

                public Object getStatus() {
                    return status;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public Object getStuWorkVideoId() {
                    return stuWorkVideoId;
                }

                public void setStuWorkVideoId(Object stuWorkVideoId) {
                    this.stuWorkVideoId = stuWorkVideoId;
                }

                public Object getWorkVideoUrl() {
                    return workVideoUrl;
                }

                public void setWorkVideoUrl(Object workVideoUrl) {
                    this.workVideoUrl = workVideoUrl;
                }

                public Object getVideoStatus() {
                    return videoStatus;
                }

                public void setVideoStatus(Object videoStatus) {
                    this.videoStatus = videoStatus;
                }

                public Object getExercisePictureList() {
                    return exercisePictureList;
                }

                public void setExercisePictureList(Object exercisePictureList) {
                    this.exercisePictureList = exercisePictureList;
                }

                public boolean isShowExercisePicture() {
                    return showExercisePicture;
                }

                public void setShowExercisePicture(boolean showExercisePicture) {
                    this.showExercisePicture = showExercisePicture;
                }

                public boolean isNewX() {
                    return newX;
                }

                public void setNewX(boolean newX) {
                    this.newX = newX;
                }

                /**
                 * Teacher profile nested in each record, with private fields only and a user
                 * sub-object.
                 */
                public static class TeacherModelBean {

                    private String id;
                    private String realName;
                    private String type;
                    private String teachingPhilosophy;
                    private String code;
                    private String level;
                    /**
                     * entryTime is a String here but a long in ClassAdviserBean, so the two cannot
                     * be compared without converting one of them.
                     */
                    private String entryTime;
                    private String graduateSchool;
                    private String position;
                    private String faceUrl;
                    /**
                     * Object-typed fields such as ageTypes have no fixed type; their values arrive
                     * in whatever generic form the mapper produces.
                     */
                    private Object ageTypes;
                    private Object arrangeHours;
                    private String assignClassStatus;
                    private String awardExperience;
                    private Object character;
                    private Object classOverHours;
                    /**
                     * A long, for the same range reason as ContentDataBean.createTime.
                     */
                    private long createTime;
                    private Object device;
                    private Object education;
                    private Object goodAtSubjects;
                    private String otherCharacter;
                    private String otherTeacherLike;
                    private Object scheduleCourseCount;
                    /**
                     * The one list of strings in this class; null when the key is absent.
                     */
                    private List<String> step;
                    private Object teaType;
                    private Object teacherLike;
                    private Object teacheringYear;
                    private long updateTime;
                    /**
                     * Account details for the teacher; see UserBean.
                     */
                    private UserBean user;
                    /**
                     * ContentDataBean also has a field named workUrl; the two are separate fields
                     * at different levels.
                     */
                    private Object workUrl;

                    /**
                     * Account fields with the same keys as ClassAdviserBean.UserModelBean, but
                     * here nickName is an Object and openId a String, the reverse of that class.
                     */
                    public static class UserBean {
                        /**
                         * A long, so the value is read as a number, not as text.
                         */
                        private long birthday;
                        private Object faceUrl;
                        private String id;
                        /**
                         * A list, so one user can carry several identity strings.
                         */
                        private List<String> identities;
                        private Object nickName;
                        /**
                         * A String here and an Object in UserModelBean.
                         */
                        private String openId;
                        private String phone;
                        private String realName;
                        private String sex;
                        private String uid;
                    }

                }

                /**
                 * Timetable cell holding a teacher id, year, month, week of year, duration type
                 * and one curriculum slot.
                 */
                public static class TeacherCurriculumCellBean {
                    /**
                     * id : 51002
                     * createTime : 1601044819000
                     * updateTime : 1606042956000
                     * teacherId : 5840
                     * year : 2020
                     * month : 11
                     * weekOfYear : 46
                     * durationType : LONG
                     * curriculum : {"startTime":"18:00","endTime":"20:30","id":"165","dow":"3","stable":false,"lessonTime":2,"startTimeLong":64800,"endTimeLong":73800,"enable":true,"createTime":1580490522000,"updateTime":1584090738000,"temporary":false}
                     */

                    private String id;
                    /**
                     * A long, because the sample values 1601044819000 and 1606042956000 exceed
                     * int's maximum.
                     */
                    private long createTime;
                    private long updateTime;
                    /**
                     * Text, though the sample shows 5840.
                     */
                    private String teacherId;
                    /**
                     * year, month and weekOfYear are ints, 2020, 11 and 46 in the sample.
                     */
                    private int year;
                    private int month;
                    private int weekOfYear;
                    /**
                     * Text such as LONG in the sample, not an enum.
                     */
                    private String durationType;
                    /**
                     * A single slot, not a list.
                     */
                    private CurriculumBean curriculum;

                    /**
                     * Weekly slot holding the day, start and end in both text and numeric form, a
                     * lesson count and three flags.
                     */
                    public static class CurriculumBean {

                        private long createTime;
                        /**
                         * Text, "3" in the sample, so compare it as a string.
                         */
                        private String dow;
                        private boolean enable;
                        private String endTime;
                        /**
                         * An int is enough here, since the sample's 73800 is far below int's
                         * limit, while ContentDataBean's endTimeLong is a long.
                         */
                        private int endTimeLong;
                        private String id;
                        /**
                         * 2 in the sample for the 18:00 to 20:30 slot; the value is stored, not
                         * derived from the times.
                         */
                        private int lessonTime;
                        /**
                         * stable, enable and temporary are three independent flags, false, true
                         * and false in the sample.
                         */
                        private boolean stable;
                        private String startTime;
                        /**
                         * In the sample 18:00 pairs with 64800, which is 18 × 3600, and 20:30 with
                         * 73800, which is 20 × 3600 + 30 × 60; the text and numeric forms are
                         * stored separately and never recomputed.
                         */
                        private int startTimeLong;
                        private boolean temporary;
                        private long updateTime;

                    }
                }

                /**
                 * Adviser record holding identity, contact details, counts, timestamps and a
                 * nested user model.
                 */
                public static class ClassAdviserBean {

                    private String id;
                    private String name;
                    private UserModelBean userModel;
                    private String sex;
                    /**
                     * age and quota are ints that default to 0 when unset, which looks the same as
                     * a real 0.
                     */
                    private int age;
                    /**
                     * num is a String, while introduceNum beside it is an Object.
                     */
                    private String num;
                    private Object introduceNum;
                    private Object introduceCount;
                    private int quota;
                    private String phone;
                    private String remark;
                    /**
                     * A long here but a String in TeacherModelBean.
                     */
                    private long entryTime;
                    private long createTime;
                    private long updateTime;
                    private String functionType;
                    /**
                     * Separate from ContentDataBean.newX.
                     */
                    private boolean newX;

                    /**
                     * Same keys as UserBean, differing in nickName, a String here, and openId, an
                     * Object here.
                     */
                    public static class UserModelBean {


                        private long birthday;
                        private Object faceUrl;
                        private String id;
                        private List<String> identities;
                        /**
                         * A String here and an Object in UserBean.
                         */
                        private String nickName;
                        private Object openId;
                        private String phone;
                        private String realName;
                        private String sex;
                        private String uid;
                    }

                }
            }

            /**
             * Three flags stored as given; in the sample sorted is false and both unsorted and
             * empty are true, and nothing here keeps sorted and unsorted opposite.
             */
            public static class SortBean {
                /**
                 * sorted : false
                 * unsorted : true
                 * empty : true
                 */

                private boolean sorted;
                /**
                 * Stored as received, with no link to the sorted flag.
                 */
                private boolean unsorted;
                private boolean empty;

            }

            /**
             * Paging request data: offset, page size, page number and the paged flags, plus its
             * own sort flags.
             */
            public static class PageableBean {
                /**
                 * sort : {"sorted":false,"unsorted":true,"empty":true}
                 * offset : 0
                 * pageSize : 6
                 * pageNumber : 1
                 * paged : true
                 * unpaged : false
                 */

                private SortBean sort;
                /**
                 * offset is 0, pageSize 6 and pageNumber 1 in the sample; offset is stored as
                 * given, not derived from pageSize and pageNumber.
                 */
                private int offset;
                private int pageSize;
                private int pageNumber;
                /**
                 * paged and unpaged are separate booleans, true and false in the sample.
                 */
                private boolean paged;
                private boolean unpaged;

                /**
                 * Inside PageableBean the name SortBean refers to this nested class, not
                 * ContentBeanfirst.SortBean, so pageable.sort and the page's sort have different
                 * types.
                 */
                public static class SortBean {
                    /**
                     * sorted : false
                     * unsorted : true
                     * empty : true
                     */

                    private boolean sorted;
                    /**
                     * The same three flags as the page-level SortBean, in a class of its own.
                     */
                    private boolean unsorted;
                    private boolean empty;


                }
            }
        }
    }
}
