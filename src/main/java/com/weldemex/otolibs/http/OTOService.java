/*
 * Retrofit endpoints for lesson rooms, class start and end, recording, homework and video work,
 * course tables, courseware, teacher feedback, appointments and trophies. Each returns an RxJava
 * Observable that sends its request only when subscribed. Relative paths resolve against the base
 * URL of the Retrofit instance that builds the interface, such as the one RequestHelper gets from
 * RequestManager, while absolute URLs ignore it. Most calls are form-encoded POSTs whose @Field
 * keys are the wire names, so renaming a Java parameter changes nothing on the wire but editing a
 * key string does. Responses arrive as feature beans, as BaseMsg wrappers, or as a raw
 * ResponseBody that the caller reads.
 */
package com.weldemex.otolibs.http;

import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.Base_1_Content;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.activity.courseware.CourseWareBean;
import com.weldemex.otolibs.bean.AuditionDetailsBean;
import com.weldemex.otolibs.bean.ClassInfo;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.bean.CommitVideoResultBean;
import com.weldemex.otolibs.bean.CorrectiveBean;
import com.weldemex.otolibs.bean.CourseDropDownBean;
import com.weldemex.otolibs.bean.EvaluValueBean;
import com.weldemex.otolibs.bean.EvaluationBean;
import com.weldemex.otolibs.bean.FastLoginTokenBean;
import com.weldemex.otolibs.bean.HomeworkBean;
import com.weldemex.otolibs.bean.HomeworkRemarkBean;
import com.weldemex.otolibs.bean.JdDropDownBean;
import com.weldemex.otolibs.bean.LastReportBean;
import com.weldemex.otolibs.bean.LessonPlanBean;
import com.weldemex.otolibs.bean.MechanismCommitWorkResultBean;
import com.weldemex.otolibs.bean.StudentJoinResult;
import com.weldemex.otolibs.bean.SubmitWorkRemarkBean;
import com.weldemex.otolibs.bean.TeacherJoinResult;
import com.weldemex.otolibs.bean.TrophyAddResultBean;
import com.weldemex.otolibs.bean.TrophyCountResultBean;
import com.weldemex.otolibs.bean.TxDropDownBean;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.bean.msgBean.OTOEvalutionBean;
import com.weldemex.otolibs.bean.msgBean.OTOJobBean;
import com.weldemex.otolibs.bean.msgBean.OTONetAtt;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.bean.msgBean.OneToOneStatus;
import com.weldemex.otolibs.bean.msgBean.QuestionConent;
import com.weldemex.otolibs.bean.msgBean.StartRecordResult;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.dealwith.ToBeDealWithBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No method chooses threads. Callers pick schedulers, as RequestHelper does with Schedulers.io for
 * the request and the Android main thread for the results.
 */
public interface OTOService {


    /**
     * Posts to the student class-in endpoint. The courseStruct argument goes out under the form
     * key sKey, as in the three calls that follow.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/classInWithStudent")
    Observable<StudentJoinResult> joinLesson(
            @Field("courseId") String courseId,
            @Field("sKey") String courseStruct
    );

    /**
     * Same two fields as joinLesson, posted to the student class-out endpoint.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/classOutWithStudent")
    Observable<StudentJoinResult> leaveLesson(
            @Field("courseId") String courseId,
            @Field("sKey") String courseStruct
    );

    /**
     * The teacher class-in and class-out calls send forms identical to the student ones but parse
     * a TeacherJoinResult.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/classInWithTeacher")
    Observable<TeacherJoinResult> startLesson(
            @Field("courseId") String courseId,
            @Field("sKey") String courseStruct
    );

    /**
     * Pairs with startLesson. The key sKey again carries courseStruct.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/classOutWithTeacher")
    Observable<TeacherJoinResult> endLesson(
            @Field("courseId") String courseId,
            @Field("sKey") String courseStruct
    );


    /**
     * The phone is the only field. The token comes back wrapped twice, in BaseMsg and
     * BaseVContent, as in commitAppointment.
     */
    @FormUrlEncoded
    @POST("msjserver/user/getFastLoginToken")
    Observable<BaseMsg<BaseVContent<FastLoginTokenBean>>> findFastToken(
            @Field("phone") String phone
    );

    // 获取学生待点评列表
    @FormUrlEncoded
    @POST("msjserver/studentWork/unSubmitRemarkListOfTeacher")
    Observable<ToBeDealWithBean> getToBeDealWith(
            @Field("page") int page,
            @Field("size") int size
    );

    // 获取学生视频作品列表
    @FormUrlEncoded
    @POST("msjserver/studentWork/findStudentVideoWork")
    Observable<VideoShowBean> getVideoWork(
            @Field("page") int page,
            @Field("size") int size
    );


    // 获取评估表数据
    @FormUrlEncoded
    @POST("msjserver/teacher/feedback/evaluate")
    Observable<EvaluValueBean> getEvaluateValue(
            @Field("courseId") String courseId,
            @Field("userId") String userId
    );

    // 获取老师评估表选项
    @FormUrlEncoded
    @POST("msjserver/teacher/feedback/questions")
    Observable<BaseMsg<BaseVContent<QuestionConent>>> findQues(
            @Field("libName") String libName
    );

    // 评估提交
    @FormUrlEncoded
    @POST("msjserver/teacher/feedback/submit")
    Observable<BaseMsg<BaseVContent>> submitFeedback(
            @Field("libId") String libId,
            @Field("courseId") String courseId,
            @Field("userId") String userId,
            @FieldMap Map<String, String> body
    );

    // 获取评估表是否已填写
    @FormUrlEncoded
    @POST("msjserver/teacher/feedback/exist")
    Observable<BaseMsg<BaseVContent<Boolean>>> getFeedbackStatu(
            @Field("courseId") String courseId
    );

    // 生成评估表
    @FormUrlEncoded
    @POST("msjserver/course/remark")
    Observable<CommitResultBean> commitRemark(
            @Field("id") String courseId,
            @Field("remark") String remark
    );


    // 获取课件列表
    @FormUrlEncoded
    @POST("msjserver/courseware/findByLearningStage")
    Observable<BaseMsg<BaseVContent<ListData<OTONetAtt>>>> getCourseAttList(
            @Field("page") String page,
            @Field("szie") String size,
            @Field("learningStage") String learningStage,
            @Field("dataType") String dataType
    );

    // 获取学生作品列表
    @FormUrlEncoded
    @POST("msjserver/studentWork/findStudentWork")
    Observable<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>> findStudentPaints(
            @Field("page") String page,
            @Field("size") String size
    );

    // 获取课表OTO状态
    @FormUrlEncoded
    @POST("doubleteacher/OTOCourseSchedule/findByCourseStatus")
    Observable<BaseMsg<ListData<OTOCourseScheduleBean>>> getStudentOTOList(
            @Field("otoCourseType") String otoCourseType,
            @Field("courseState") String courseState,
            @Field("dateType") String dateType,
            @Field("page") String page,
            @Field("size") String size,
            @Field("sort") String sort
    );

    // 获取课表OTO状态
    @FormUrlEncoded
    @POST("msjserver/course/findStudentCourseTable")
    Observable<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>> getStudentCourseTable(
            @Field("page") String page,
            @Field("size") String size,
            @Field("courseState") String courseState,
            @Field("evaluation") Boolean evaluation,
            @Field("version") String version,
            @Field("sort") String sort
    );

    // 获取课表OTO状态
    @FormUrlEncoded
    @POST("msjserver/course/findTeacherCourseTable")
    Observable<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>> getTeacherCourseTable(
            @Field("page") String page,
            @Field("size") String size,
            @Field("courseState") String courseState,
            @Field("version") String version,
            @Field("sort") String sort
    );

    // 获取课表OTO状态
    @FormUrlEncoded
    @POST("doubleteacher/OTOCourseSchedule/teacher/findByCourseStatus")
    Observable<BaseMsg<ListData<OTOCourseScheduleBean>>> getTeacherOTOList(
            @Field("courseState") String courseState,
            @Field("page") String page,
            @Field("size") String size
    );

    // 获取OTO评估列表
    @FormUrlEncoded
    @POST("doubleteacher/OTOEvaluation/findEvaluationByUser")
    Observable<BaseMsg<ListData<OTOEvalutionBean>>> getEvalutionList(
            @Field("page") String page,
            @Field("size") String size
    );


    // 修改OTO状态
    @FormUrlEncoded
    @POST("doubleteacher/OTOCourseSchedule/editCourseState")
    Observable<ResponseBody> editCourseState(
            @Field("id") String id,
            @Field("otoState") String otoState
    );

    //获取账单明细
    @FormUrlEncoded
    @POST("msjserver/courseRecord/findByStudent")
    Observable<ResponseBody> getStudentBillList(
            @Field("page") String page,
            @Field("size") String size
    );

    // 获取学生信息
    @POST("msjserver/student/getMyInfo")
    Observable<ResponseBody> getStudentCourseSummary();

    // 获取课程课件
    @FormUrlEncoded
    @POST("msjserver/course/courseware/findByScheduleCourse")
    Observable<CourseWareBean> getCourse(
            @Field("scheduleCourseId") String scheduleCourseId
    );

    /**
     * The three GETs below are linked by their path parameters: struct/list takes nothing,
     * level/list takes a courseStructId and template/list takes a courseLevelId. Retrofit
     * URL-encodes each id into the path and rejects a null one with IllegalArgumentException.
     */
    @GET("msjserver/course/courseware/template/list/{courseLevelId}")
    Observable<CourseDropDownBean> getCourseDropDownList(
            @Path("courseLevelId") String courseLevelId
    );

    /**
     * The courseStructId is substituted into the path, not sent as a field.
     */
    @GET("msjserver/course/courseware/level/list/{courseStructId}")
    Observable<JdDropDownBean> getJdDropDownList(
            @Path("courseStructId") String courseStructId
    );

    /**
     * Takes no arguments and supplies the entries at the top of the dropdown chain.
     */
    @GET("msjserver/course/courseware/struct/list")
    Observable<TxDropDownBean> getTxDropDownList();


    //更新老师训练讲义
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("msjserver/course/courseware/template/ware/update")
    Observable<BaseMsg> updateTeacherWareChange(@Body RequestBody body);

    //    获取学情反馈表
    @FormUrlEncoded
    @POST("msjserver/teacher/evaluation/image/report/info")
    Observable<HomeworkRemarkBean> getHomeworkRemarkInfo(
            @Field("courseId") String courseId
    );


    /**
     * Sends only the version string as a form field and parses the reply as a CorrectiveBean.
     */
    @FormUrlEncoded
    @POST("msjserver/corrective/getNew")
    Observable<CorrectiveBean> getCorrectiveStatue(
            @Field("version") String version
    );


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. The courseStruct argument becomes the query parameter courseId, and
     * a null value leaves it out.
     */
    @GET("/msjserver/teacher/evaluation/validate/lastCourse/getLastCourseGenerateReport")
    Observable<LastReportBean> getLastReportStatue(
            @Query("courseId") String courseStruct
    );

    /**
     * Unlike getLastReportStatue, the same courseId goes in the form body rather than the query
     * string.
     */
    @FormUrlEncoded
    @POST("msjserver/course/getLastUrl")
    Observable<EvaluationBean> getLastEvaluation(
            @Field("courseId") String courseStruct
    );


    @FormUrlEncoded
    @POST("msjserver/v1/app/addAppointmentRecord")
    Observable<BaseMsg<BaseVContent>> addPointmentRecode(
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("birthday") long birthday,
            @Field("source") String source,
            @FieldMap Map<String, String> data
    );


    //    获取验证码
    @FormUrlEncoded
    @POST("https://api.service.example/msjserver/appointmentRecord/pushCode")
    Observable<BaseMsg<BaseVContent>> getVerifyCode(
            @Field("phone") String phone
    );

    //    获取OTO状态
    @POST("doubleteacher/appointmentUser/exist")
    Observable<BaseMsg<OneToOneStatus>> appointmentUser(
    );

    //    预约OTO
    @FormUrlEncoded
    @POST("doubleteacher/appointmentUser/add")
    Observable<BaseMsg<Base_1_Content>> bookOTO(
            @Field("mobile") String mobile,
            @Field("appointmentName") String appointmentName,
            @Field("age") String age,
            @Field("address") String address,
            @Field("remark") String remark,
            @Field("channel") String channel
    );

    /**
     * An absolute URL, so the request skips the base URL. verifiedPhone travels with smsCode,
     * separate from phone. The extras map follows the same FieldMap rules as addPointmentRecode,
     * and the reply carries a FastLoginTokenBean as findFastToken does.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/msjserver/appointmentRecord/addInLoadPage")
    Observable<BaseMsg<BaseVContent<FastLoginTokenBean>>> commitAppointment(
            @Field("verifiedPhone") String verifiedPhone,
            @Field("smsCode") String smsCode,
            @Field("phone") String phone,
            @Field("babyName") String babyName,
            @Field("subjectName") String subjectName,
            @Field("birthday") long birthDay,
            @Field("source") String source,
            @FieldMap Map<String, String> others
    );

    /**
     * Posts to the same studentWork/add path as commitHomework2 but sends only four fields and
     * parses the generic wrapper instead of a CommitResultBean.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("msjserver/studentWork/add")
    Observable<BaseMsg<BaseVContent>> commitHomework(
            @Field("workUrl") String url,
            @Field("imgWide") String imgWide,
            @Field("imgHigh") String imgHigh,
            @Field("courseId") String courseId
    );

    @FormUrlEncoded
    @POST("msjserver/studentWork/add")
    Observable<CommitResultBean> commitHomework2(
            @Field("workUrl") String url,
            @Field("imgWide") String imgWide,
            @Field("imgHigh") String imgHigh,
            @Field("courseId") String courseId,
            @Field("pictureFrameUrl") String pictureFrameUrl,
            @Field("version") String version,
            @Field("pictureFrameId") String pictureFrameId,
            @Field("isPublic") boolean isPublic,
            @Field("isRecommend") boolean isRecommend,
            @Field("workAudioUrl") String workAudioUrl
    );

    /**
     * Sends the course id alone and parses the reply as a HomeworkBean.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/findByCourseId")
    Observable<HomeworkBean> getHomeworkInfo(
            @Field("courseId") String courseId
    );

    /**
     * The remark is tied to a work by studentWorkId. A null remarkAudioUrl is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/submitRemark")
    Observable<SubmitWorkRemarkBean> submitWorkRemark(
            @Field("studentWorkId") String studentWorkId,
            @Field("remark") String remark,
            @Field("remarkAudioUrl") String remarkAudioUrl
    );

    /**
     * Organization endpoint that updates a work: workId goes out as id, and the original and
     * display image URLs use separate keys, where commitHomework2 sends a single workUrl.
     */
    @FormUrlEncoded
    @POST("msjserver/org/studentWork/update")
    Observable<MechanismCommitWorkResultBean> mechanismCommitHomework(
            @Field("stuWorkUrlOriginal") String url,
            @Field("imgWide") String imgWide,
            @Field("imgHigh") String imgHigh,
            @Field("courseId") String courseId,
            @Field("pictureFrameUrl") String pictureFrameUrl,
            @Field("version") String version,
            @Field("pictureFrameId") String pictureFrameId,
            @Field("isPublic") boolean isPublic,
            @Field("isRecommend") boolean isRecommend,
            @Field("id") String workId,
            @Field("stuWorkUrlShow") String stuWorkUrlShow
    );

    /**
     * Creates a video work keyed by courseId. videoDuration is an int sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/addStudentWorkVideo")
    Observable<CommitVideoResultBean> commitVideoWork(
            @Field("workVideoUrl") String url,
            @Field("isPublicVideo") boolean isPublicVideo,
            @Field("courseId") String courseId,
            @Field("videoDuration") int videoDuration
    );

    /**
     * Same fields as commitVideoWork, except that it targets an existing work by workVideoId
     * instead of a course.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/updateStudentWorkVideo")
    Observable<CommitVideoResultBean> modifyVideoWork(
            @Field("workVideoUrl") String url,
            @Field("isPublicVideo") boolean isPublicVideo,
            @Field("workVideoId") String workVideoId,
            @Field("videoDuration") int videoDuration
    );

    /**
     * The courseStructId argument is sent as courseId and channleName as cname. stopRecord below
     * identifies the recording by resourceId alone.
     */
    @FormUrlEncoded
    @POST("msjserver/netless/agora/startRecord")
    Observable<BaseMsg<BaseVContent<StartRecordResult>>> startRecord(
            @Field("courseId") String courseStructId,
            @Field("cname") String channleName
    );

    /**
     * Takes only the resourceId and parses the generic wrapper with no typed content.
     */
    @FormUrlEncoded
    @POST("msjserver/netless/agora/stopRecord")
    Observable<BaseMsg<BaseVContent>> stopRecord(
            @Field("resourceId") String resourceId
    );

    /**
     * A POST with no parameters and no form encoding, so Retrofit sends it with an empty body.
     */
    @POST("msjserver/appHome/showAuditionDetails")
    Observable<AuditionDetailsBean> getshowAuditionDetails();


    /**
     * classBegin parses a bare BaseMsg, while classOver parses BaseMsg<BaseVContent>, so their
     * callers read different shapes.
     */
    @FormUrlEncoded
    @POST("msjserver/course/classBegin")
    Observable<BaseMsg> startClass(
            @Field("courseId") String courseStructId
    );

    /**
     * Uses the same single courseId field as startClass.
     */
    @FormUrlEncoded
    @POST("msjserver/course/classOver")
    Observable<BaseMsg<BaseVContent>> endClass(
            @Field("courseId") String courseStructId
    );


    /**
     * The courseStructId argument goes out as the query parameter scheduleCourseId.
     */
    @GET("msjserver/course/struct/template/findByScheduleCourse")
    Observable<LessonPlanBean> getLessonPlan(@Query("scheduleCourseId") String courseStructId);

    /**
     * The same argument name is sent here as the query parameter courseId.
     */
    @GET("msjserver/course/scheduleCourse/info")
    Observable<ClassInfo> getClassInfo(@Query("courseId") String courseStructId);


    /**
     * The two neteaseservice room calls wrap OTORoom in BaseContent. The msjserver netlessRoom
     * calls below send the same courseId field but wrap it in BaseVContent, so they are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("neteaseservice/otoRoom/getRoomByStudent")
    Observable<BaseMsg<BaseContent<OTORoom>>> getRoomByStudent(@Field("courseId") String courseId);

    /**
     * Teacher counterpart of getRoomByStudent, with the same form field and wrapper.
     */
    @FormUrlEncoded
    @POST("neteaseservice/otoRoom/getRoomByTeacher")
    Observable<BaseMsg<BaseContent<OTORoom>>> getRoomByTeacher(@Field("courseId") String courseId);


    /**
     * Same form field as getRoomByStudent, but a different host path and a BaseVContent wrapper.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/getRoomByStudent")
    Observable<BaseMsg<BaseVContent<OTORoom>>> findRoomByStudent(@Field("courseId") String courseId);

    /**
     * Teacher counterpart of findRoomByStudent, with the same BaseVContent wrapper.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/getRoomByTeacher")
    Observable<BaseMsg<BaseVContent<OTORoom>>> findRoomByTeacher(@Field("courseId") String courseId);


    /**
     * Paging values are passed as strings and sent unchanged.
     */
    @FormUrlEncoded
    @POST("doubleteacher/OTOjob/findByUid")
    Observable<BaseMsg<ListData<OTOJobBean>>> findOTOJobByUid(@Field("page") String page, @Field("size") String size);

    /**
     * Reads a trophy count for one course, teacher and student. studentAddTrophy posts the same
     * three keys to add one.
     */
    @FormUrlEncoded
    @POST("msjserver/medal/getCountByStudentId")
    Observable<TrophyCountResultBean> studentgetTrophyCount(
            @Field("courseId") String courseId,
            @Field("teacherId") String teacherId,
            @Field("studentId") String studentId
    );

    /**
     * Form keys are identical to studentgetTrophyCount; only the path and the result bean differ.
     */
    @FormUrlEncoded
    @POST("msjserver/medal/add")
    Observable<TrophyAddResultBean> studentAddTrophy(
            @Field("courseId") String courseId,
            @Field("teacherId") String teacherId,
            @Field("studentId") String studentId
    );
}
