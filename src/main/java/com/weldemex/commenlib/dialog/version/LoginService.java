/*
 * Retrofit API with one form-encoded POST that sends the system type and channel fields and
 * returns an RxJava Observable of VersionBean.
 */
package com.weldemex.commenlib.dialog.version;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    @FormUrlEncoded
    @POST("https://api.service.example/msjserver/app/getApplicationNewVersion")
    Observable<VersionBean> getLatestVersion(@Field("systemType")String systemType,@Field("channel") String channelStr);

}
