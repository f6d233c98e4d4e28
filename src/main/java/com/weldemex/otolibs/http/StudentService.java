/*
 * Retrofit endpoint for the student class-in call, posting courseId and sKey to the same path as
 * OTOService.joinLesson.
 */
package com.weldemex.otolibs.http;

import com.weldemex.otolibs.bean.StudentJoinResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StudentService {


    /**
     * The courseStruct argument goes out under the form key sKey.
     */
    @FormUrlEncoded
    @POST("msjserver/netlessRoom/classInWithStudent")
    Observable<StudentJoinResult> classInWithStudent(
            @Field("courseId") String courseId,
            @Field("sKey") String courseStruct
    );


}
