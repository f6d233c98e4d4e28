/*
 * Declares the Retrofit endpoints behind the home screen: the home payload, the micro-course video
 * list, the detail and list of showcase videos, and a teacher's approval of a work. Each method
 * returns an RxJava Observable that sends its request only when subscribed, so callers choose the
 * threads. GET methods append their arguments to the URL as query parameters, and the form-encoded
 * POST methods send them as form fields.
 */
package com.weldemex.otolibs.fragment.home.callback;

import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.ReviewVideoResultBean;
import com.weldemex.otolibs.bean.VideoWorkDetailBean;
import com.weldemex.otolibs.fragment.home.bean.HomeBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeService {

    //获取学生端首页信息
    @GET("msjserver/appHome/getHome")
    Observable<HomeBean> getStudentHome();


    /**
     * The list is paged through the size and page query parameters; HomeViewModel asks for page 0
     * with 4 items.
     */
    @GET("msjserver/microCourse/search")
    Observable<MicroBean> getHomeVideoList(@Query("size") int size, @Query("page") int page);

    //展示视频绘画
    @FormUrlEncoded
    @POST("msjserver/studentWork/queryStudentWorkVideo")
    Observable<VideoWorkDetailBean> getVideoShowDetails(@Field("workVideoId") String workVideoId);

    /**
     * Sends both flags as form fields alongside paging; HomeViewModel passes true, true, 10, 0 for
     * the first page of ten.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/searchStudentWorkVideoList")
    Observable<VideoShowBean> getVideoShowList(@Field("isPublicVideo") boolean isPublicVideo,
                                               @Field("isRecommendVideo") boolean isRecommendVideo,
                                               @Field("size") int size,
                                               @Field("page") int page);

    //老师审核作品
    @POST("msjserver/studentWork/approvalWorkStatus")
    @FormUrlEncoded
    Observable<ReviewVideoResultBean> reviewPicture(@Field("workId") String workId,
                                                    @Field("status") String status,
                                                    @Field("reason") String reason);
}
