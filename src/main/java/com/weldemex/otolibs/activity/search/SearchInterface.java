/*
 * Declares the Retrofit GET endpoints for a paged micro-course search, filtered by course type id
 * and search name, and for the list of course-type tags; each returns an RxJava Observable of the
 * parsed reply.
 */
package com.weldemex.otolibs.activity.search;

import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchInterface {
    //搜索
    @GET("msjserver/microCourse/search")
    Observable<MicroBean> searchMicro(@Query("size") int size, @Query("page") int page,
                                      @Query("courseTypeId") String courseTypeId,
                                      @Query("searchName") String searchName);

    //标签
    @GET("msjserver/courseType/search")
    Observable<MicroClassification> getMicroTagList();
}
