/*
 * Declares the Retrofit endpoints of the video detail screen as RxJava Observables: one fetches
 * the micro-course ad, and the other reports a play of the course given by microCourseId.
 */
package com.weldemex.otolibs.activity.microdetail;

import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.otolibs.bean.AdBean;
import com.weldemex.otolibs.bean.VideoDetailBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoDetailInterface {
    @GET("api/mswapp/getMicroCourseAd")
    Observable<AdBean> getAd();

    @GET("msjserver/microCourse/incPlayCount")
    Observable<BaseMsg<BaseContent<VideoDetailBean>>> playCount(@Query("microCourseId") String microCourseId);
}
