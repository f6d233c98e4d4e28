package com.weldemex.otolibs.activity.photoframe;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 照片框接口
 */

public interface PhotoFrameInterface {
    /**
     * 获取照片框接口
     *
     * @param content 从服务器端获取 size个图片
     * @param index   页码
     * @param picType 照片框类型
     * @param nameTag 模糊查询关键字
     * @deprecated 已废弃
     */
    @Deprecated
    @POST("msjserver/pictureFrame/search")
    @FormUrlEncoded
    Observable<PhotoFrameBean> getPhotoFrame(@Field("size") int content, @Field("page") int index, @Field("type") String picType, @Field("frameName") String nameTag);

    /**
     * 获取照片框接口
     */
    @GET("msjserver/pictureFrame/queryList")
    Observable<PhotoFrameBean> getPhotoFrameList();
}
