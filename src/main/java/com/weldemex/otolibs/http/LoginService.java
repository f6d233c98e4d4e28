/*
 * Retrofit endpoint that asks the server for the newest app version, given a system type and
 * channel.
 */
package com.weldemex.otolibs.http;

import com.weldemex.otolibs.bean.msgBean.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    /**
     * The absolute URL overrides whatever base URL the Retrofit instance was built with.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/msjserver/app/getApplicationNewVersion")
    Observable<VersionBean> getLatestVersion(
            @Field("systemType") String systemType,
            @Field("channel") String channel
    );

}
