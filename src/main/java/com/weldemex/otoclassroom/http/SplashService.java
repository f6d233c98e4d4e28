/*
 * Declares a Retrofit GET endpoint that returns the splash screen data as an RxJava Observable of
 * SplashBean.
 */
package com.weldemex.otoclassroom.http;

import com.weldemex.otoclassroom.bean.SplashBean;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SplashService {

    /**
     * 获取闪屏页信息
     */
    @GET("msjserver/appHome/getIndexAd")
    Observable<SplashBean> getSplashInfo();

}
