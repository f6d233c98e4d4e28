/*
 * Declares Retrofit endpoints for the institution module. Each one is a form-encoded POST whose
 * @Field values become the request body, and whose reply is mapped to the declared bean. Calls
 * return RxJava Observables, so no request is sent until something subscribes. Course tables come
 * back as paged ListData wrapped in BaseVContent and BaseMsg. Three methods share the
 * studentWork/seach path and differ only in the fields they send and the type the reply is parsed
 * into.
 */
package com.weldemex.otolibs.activity.mechanism.service;

import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.bean.CorrectiveBean;
import com.weldemex.otolibs.bean.MechanismHomeworkRemarkBean;
import com.weldemex.otolibs.bean.MechanismWorkBean;
import com.weldemex.otolibs.bean.SubmitWorkRemarkBean;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MechanismService {

    /**
     * 机构（学生，老师）查看课程表
     */
    @FormUrlEncoded
    @POST("msjserver/org/scheduleCourse/findTeacherCourseTable")
    Observable<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>> getTeacherCourseTable(@Field("page") String page,
                                                                                        @Field("size") String size,
                                                                                        @Field("courseState") String courseState,
                                                                                        @Field("version") String version,
                                                                                        @Field("sort") String sort);

    /**
     * 机构（学生，老师）查看课程表
     */
    @FormUrlEncoded
    @POST("msjserver/org/scheduleCourse/findStudentCourseTable")
    Observable<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>> getStudentCourseTable(@Field("page") String page,
                                                                                        @Field("size") String size,
                                                                                        @Field("courseState") String courseState,
                                                                                        @Field("evaluation") Boolean evaluation,
                                                                                        @Field("version") String version,
                                                                                        @Field("sort") String sort);

    /**
     * Sends only scheduleId to the shared search path and parses the reply as a single
     * MechanismWorkBean rather than a paged list.
     */
    @FormUrlEncoded
    @POST("msjserver/org/studentWork/seach")
    Observable<MechanismWorkBean> getHomeworkInfo(@Field("scheduleId") String scheduleId);


    /**
     * Builds the same request as mechanismFindStudentPaints: Retrofit writes these int values as
     * decimal text, so page 1 and size 20 produce the same body as the String form "1" and "20".
     */
    @FormUrlEncoded
    @POST("msjserver/org/studentWork/seach")
    Observable<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>> getToBeDealWith(@Field("page") int page,
                                                                                  @Field("size") int size,
                                                                                  @Field("stuWorkTypeStr") String typeStr);

    /**
     * Posts only the client version, and the reply is parsed into CorrectiveBean.
     */
    @FormUrlEncoded
    @POST("msjserver/corrective/getNew")
    Observable<CorrectiveBean> getCorrectiveStatue(@Field("version") String version);

    @FormUrlEncoded
    @POST("msjserver/org/studentWork/seach")
    Observable<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>> mechanismFindStudentPaints(@Field("page") String page, @Field("size") String size, @Field("stuWorkTypeStr") String typeStr);

    /**
     * Sends a remark on one work item: the written text and the evaluateMp3 value travel as
     * separate fields under the work id.
     */
    @FormUrlEncoded
    @POST("msjserver/org/studentWork/submitRemark")
    Observable<SubmitWorkRemarkBean> submitWorkRemark(@Field("id") String id,
                                                      @Field("evaluateStr") String evaluateStr,
                                                      @Field("evaluateMp3") String evaluateMp3);


    /**
     * Fetches one work item by id from the detail path, parsed as MechanismHomeworkRemarkBean.
     */
    @FormUrlEncoded
    @POST("msjserver/org/studentWork/detail")
    Observable<MechanismHomeworkRemarkBean> viewWorkRemark(@Field("id") String id);

}
