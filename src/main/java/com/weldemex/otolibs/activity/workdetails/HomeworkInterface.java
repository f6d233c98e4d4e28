/*
 * Declares Retrofit endpoints for the work-details screens. Each method POSTs a form-encoded body
 * to a path relative to the client's base URL. Each returns an RxJava Observable of the parsed
 * response bean, which callers subscribe to.
 */
package com.weldemex.otolibs.activity.workdetails;

import com.weldemex.otolibs.activity.photoframe.ModifyResultBean;
import com.weldemex.otolibs.bean.CorrectiveBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomeworkInterface {
    /**
     * The user token travels as the utoken form field, and the reply is parsed into a QrCodeBean.
     */
    @POST("msjserver/student/getMyQrCode")
    @FormUrlEncoded
    Observable<QrCodeBean> getQrCode(@Field("utoken") String utoken);

    @POST("msjserver/course/getPresentationImgConfig")
    @FormUrlEncoded
    Observable<HomeworkDetailBgBean> getHomeworkBg(@Field("utoken") String utoken);

    /**
     * Unlike the other calls, this one sends only a version string and no user token.
     */
    @POST("msjserver/corrective/getNew")
    @FormUrlEncoded
    Observable<CorrectiveBean> getCorrectiveStatue(@Field("version") String version);

    /**
     * Each parameter becomes one form field under its annotated name. Floats and booleans are sent
     * as their string forms, such as 12.5 or true. A null String argument is left out of the body.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/update")
    Observable<ModifyResultBean> modifyHomework(
            @Field("id") String id,
            @Field("workUrl") String workUrl,
            @Field("pictureFrameUrl") String pictureFrameUrl,
            @Field("markWorkUrl") String markWorkUrl,
            @Field("imgWide") float wide,
            @Field("imgHigh") float high,
            @Field("pictureFrameId") String frameId,
            @Field("isPublic") boolean isPublic,
            @Field("isRecommend") boolean isReCommend,
            @Field("workAudioUrl") String workAudioUrl
    );
}
