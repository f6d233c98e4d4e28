/*
 * Declares the Retrofit endpoints for the course-type list and the paged micro-course search. Each
 * call returns an RxJava Observable of the parsed response bean.
 */
package com.weldemex.otolibs.fragment.microlesson;

import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MicroInterface {


    /**
     * Takes no parameters and returns the full course-type list that feeds the tag row.
     */
    @GET("msjserver/courseType/search")
    Observable<MicroClassification> getMicroClassification();

    /**
     * Each parameter is sent as a query value; a null String makes Retrofit leave that parameter
     * out of the URL.
     */
    @GET("msjserver/microCourse/search")
    Observable<MicroBean> getMicro(@Query("size") int size, @Query("page") int page, @Query("searchName") String searchName, @Query("courseTypeId") String courseTypeId);
}
