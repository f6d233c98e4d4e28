/*
 * Declares the Retrofit endpoints behind login, profile editing, course and order statistics,
 * billing, referrals, stage reports, version checks and teacher course lists. Every method issues
 * one POST; methods marked FormUrlEncoded send their Field and FieldMap values as a form body, the
 * others send an empty body. Each call returns an RxJava Observable, so nothing goes over the
 * network until it is subscribed. Most payloads arrive inside BaseMsg, usually with BaseVContent
 * nested inside, while some endpoints return a bean directly and findFastToken2 hands back the raw
 * ResponseBody for the caller to parse. Relative paths resolve against the Retrofit base URL,
 * whereas an absolute URL in the annotation replaces it for that call. Non-String fields such as
 * the long timestamps are converted to text before sending, and Retrofit rejects a FieldMap entry
 * with a null key or value by throwing IllegalArgumentException.
 */
package com.weldemex.loginlib.http;

import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.loginlib.activity.stage.StageReportListBean;
import com.weldemex.loginlib.bean.IntroduceCountBean;
import com.weldemex.loginlib.bean.InviteContentBean;
import com.weldemex.loginlib.bean.StudentWorkCountBean;
import com.weldemex.loginlib.bean.TeacherFinishBean;
import com.weldemex.loginlib.http.msgBean.AppointmentBean;
import com.weldemex.loginlib.http.msgBean.BillBean;
import com.weldemex.loginlib.http.msgBean.FastLogin;
import com.weldemex.loginlib.http.msgBean.FastLoginTokenBean;
import com.weldemex.loginlib.http.msgBean.LogisticsDataBean;
import com.weldemex.loginlib.http.msgBean.OrderStatis;
import com.weldemex.loginlib.http.msgBean.PDLoginBean;
import com.weldemex.loginlib.http.msgBean.PageTypeBean;
import com.weldemex.loginlib.http.msgBean.SCourseStatis;
import com.weldemex.loginlib.http.msgBean.StudentOrder;
import com.weldemex.loginlib.http.msgBean.TCourseStatis;
import com.weldemex.loginlib.http.msgBean.VersionBean;
import com.weldemex.otolibs.bean.StageReportBean;
import com.weldemex.otolibs.bean.UserDataBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登录接口
 */
public interface LoginService {

    /** 获取快登令牌 */
    @FormUrlEncoded
    @POST("ucenter/user/getFastToken")
    Observable<BaseMsg<FastLoginTokenBean>> getFastToken(@Field("phone")String phone);
    /** 刚注册用户 */
    @FormUrlEncoded
    @POST("ucenter/user/fast")
    Observable<BaseMsg<FastLogin>> fastLogIn(@Field("token")String token, @Field("code")String code, @Field("expireTime")String expireTime);
    /** 正常登录 */
    @FormUrlEncoded
    @POST("ucenter/user/login")
    Observable<BaseMsg<FastLogin>> logIn(@Field("token")String token, @Field("code")String code, @Field("passWord")String passWord, @Field("expireTime")String expireTime);
    /** 获取登录令牌 */
    @FormUrlEncoded
    @POST("ucenter/user/getLoginToken")
    Observable<BaseMsg<FastLoginTokenBean>> getLoginToken(@Field("loginType")String loginType, @Field("loginName")String loginName);

    /**
     * Sends the same phone-only form field as getFastToken, but to the msjserver path, and the
     * token bean comes back nested one level deeper inside BaseVContent.
     */
    @FormUrlEncoded
    @POST("msjserver/user/getFastLoginToken")
    Observable<BaseMsg<BaseVContent<FastLoginTokenBean>>> findFastToken(@Field("phone")String phone);

    /**
     * Counterpart to fastLogIn on the msjserver path: the same token, code and expireTime form
     * fields, with the result nested in BaseVContent. The later variant doFastLogin2 adds phone,
     * source and country fields and posts to an absolute URL.
     */
    @FormUrlEncoded
    @POST("msjserver/user/fastLogin")
    Observable<BaseMsg<BaseVContent<FastLogin>>> doFastLogin(@Field("token")String token, @Field("code")String code, @Field("expireTime")String expireTime);

    //获取快登令牌
    @FormUrlEncoded
    @POST("msjserver/user/getFastLoginToken2")
    Observable<ResponseBody> findFastToken2(@Field("phone") String phone,
                                            @Field("robotToken") String robotToken,
                                            @Field("robotCode") String robotCode,
                                            @Field("countryName") String countryName,
                                            @Field("smsSendAreaCode") String smsSendAreaCode);
    //快登
    @FormUrlEncoded
    @POST("https://api.sample-school.example/msjserver/user/fastLogin2")
    Observable<BaseMsg<BaseVContent<FastLogin>>> doFastLogin2(@Field("phone")String phone,
                                                              @Field("token")String token,
                                                              @Field("code")String code,
                                                              @Field("expireTime")String expireTime,
                                                              @Field("source")String source,
                                                              @Field("countryName")String countryName,
                                                              @Field("smsSendAreaCode")String smsSendAreaCode);

    /**
     * The form field sent is "registrationId", whatever the Java parameter is called; the response
     * is parsed straight into UserDataBean with no BaseMsg wrapper.
     */
    @FormUrlEncoded
    @POST("pushcenter/device/bind")
    Observable<UserDataBean> userType(@Field("registrationId")String token);

    /** 登录 */
    @FormUrlEncoded
    @POST("msjserver/user/login")
    Observable<BaseMsg<BaseVContent<PDLoginBean>>> pwdLogin(@Field("phone")String phone, @Field("passWord")String passWord, @Field("expireTime")String expireTime);

    /** 获取学生个人信息 */
    @POST("msjserver/student/getMyInfo")
    Observable<BaseMsg<BaseVContent<SCourseStatis>>> getCourseStatis();

    /** 获取个人信息 */
    @POST("msjserver/user/getNocache")
    Observable<BaseMsg<BaseVContent<UserConent>>> getUserInfo();

    /** 获取老师个人信息 */
    @POST("msjserver/classInfo/teacher/getMyInfo")
    Observable<BaseMsg<BaseVContent<TCourseStatis>>> getTCourseStatis();


    /** 修改个人信息 */
    @FormUrlEncoded
    @POST("msjserver/user/update")
    Observable<BaseMsg<BaseVContent>> updateUInfor(@FieldMap Map<String , String> infs);

    /** 获取修改密码的令牌 */
    @FormUrlEncoded
    @POST("msjserver/user/getUpdatePassWordToken")
    Observable<BaseMsg<BaseVContent<FastLoginTokenBean>>> getUPDToken(@Field("phone")String phone, @Field("countryName")String countryName, @Field("smsSendAreaCode")String smsSendAreaCode);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("msjserver/user/updatePassWord")
    Observable<BaseMsg<BaseVContent>> updatePWD(@Field("token")String token, @Field("code")String code, @Field("passWord")String passWord);

    /** 获取账单列表 */
    @FormUrlEncoded
    @POST("msjserver/courseRecord/findByStudent")
    Observable<BaseMsg<BaseVContent<ListData<BillBean>>>> getBillListNoType(@Field("page")String page,@Field("size")String num);

    /** 获取账单列表 */
    @FormUrlEncoded
    @POST("msjserver/courseRecord/findByStudent")
    Observable<BaseMsg<BaseVContent<ListData<BillBean>>>> getBillList(@Field("page")String page, @Field("size")String size, @Field("type")String type);


    /** 获取预约课程 */
    @POST("https://api.sample-school.example/msjserver/course/nearestScheduleCourse")
    Observable<AppointmentBean> getAppointment();


    // 物流网络地址  快递鸟
    @FormUrlEncoded
    @POST("https://api.kdniao.com/Ebusiness/EbusinessOrderHandle.aspx")
    Observable<LogisticsDataBean> getLogisic(@Field("RequestData")String RequestData,
                                             @Field("DataSign")String DataSign,
                                             @Field("EBusinessID")String EBusinessID,
                                             @Field("RequestType")String RequestType,
                                             @Field("DataType")String DataType
    );


    /** 获取版本更新 */
    @FormUrlEncoded
    @POST("https://api.sample-school.example/msjserver/app/getApplicationNewVersion")
    Observable<VersionBean> getLatestVersion(@Field("systemType")String systemType, @Field("channel")String channel);

    //获取课网的Role(授权)
    @POST("https://testapi.demo-learning.example/doubleteacher/OTOCourseSchedule/getRole")
    Observable<BaseMsg<BaseContent<String>>> getRole();


    /** 获取客户端内容配置 */
    @FormUrlEncoded
    @POST("msjserver/page/findByType")
    Observable<BaseMsg<BaseVContent<PageTypeBean>>> getPageType(@Field("type") String type);

    /**获取学生成长记录课程统计数据*/
    @POST("msjserver/courseRecord/CountCourseRecord")
    Observable<StudentWorkCountBean> getStudentWorkData();

    //获取订单列表
    @FormUrlEncoded
    @POST("msjserver/v1/app/searchOrderList")
    Observable<BaseMsg<BaseVContent<ListData<StudentOrder>>>> getOrderList(@Field("page")String page,@Field("size")String size);

    //获取订单统计数据
    @POST("msjserver/v1/app/searchOrderCourseNum")
    Observable<BaseMsg<BaseVContent<OrderStatis>>> getOrderStatis();

    //获取介绍次数
    @POST("msjserver/introduceRecord/countIntroduceNum")
    Observable<IntroduceCountBean> getIntroduceCount();

    //获取邀约列表
    @FormUrlEncoded
    @POST("msjserver/introduceRecord/findListByView")
    Observable<BaseMsg<BaseVContent<ListData<InviteContentBean>>>> getInviteContentBean(@Field("page")String page,@Field("size")String size, @Field("statusList")String statusList);

    /**
     * Absolute URL, so this call ignores the configured base URL; no form body is sent and the
     * reply is read directly as a StageReportBean.
     */
    @POST("https://api.sample-school.example/msjserver/stageReport/queryHasStageReport")
    Observable<StageReportBean> getStageReport();

    /**
     * Posts the report id as form field "id" to the query path and parses the same StageReportBean
     * shape that getStageReport returns.
     */
    @FormUrlEncoded
    @POST("https://api.sample-school.example/msjserver/stageReport/queryStageReport")
    Observable<StageReportBean> ignoreStageReport(@Field("id")String id);

    /**
     * Relative path, unlike the two calls above, so it resolves against the base URL; the list
     * bean is returned without a BaseMsg wrapper.
     */
    @POST("msjserver/stageReport/queryStageReportList")
    Observable<StageReportListBean> getStageReportList();

    /**
     * 教师课程结课
     */
    @FormUrlEncoded
    @POST("msjserver/course/findCourseList")
    Observable<TeacherFinishBean> getTeacherFinishAllsData(@FieldMap HashMap<String, Object> params);

    /**
     * 教师结课
     */
    @FormUrlEncoded
    @POST("course/findCourseList")
    Observable<TeacherFinishBean> getTeacherFinishAllData(@Field("id")String teacherid,@Field("startTime")long starimeStemp
            ,@Field("endTime")long endtimeStamp);


    /**
     * 教师结课 按课程属性筛选
     */
    @FormUrlEncoded
    @POST("course/findCourseList")
    Observable<TeacherFinishBean> getTeacherFinishData(@Field("id")String teacherid,@Field("courseAttribute")String courseAttractitbute, @Field("startTime")long starimeStemp
            ,@Field("endTime")long endtimeStamp);

}
