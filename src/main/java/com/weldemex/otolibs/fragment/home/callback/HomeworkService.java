/*
 * Declares the Retrofit endpoints for student works and lessons: two listings of works, liking a
 * work or a work video, and finding the nearest lesson not yet started. The listing and lesson
 * calls return the BaseMsg envelope, whose content is a BaseVContent that carries a state of its
 * own, so callers must check both layers before using the data. The like calls return a bare
 * BaseMsg.
 */
package com.weldemex.otolibs.fragment.home.callback;

import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both listing methods post to the same path and differ only in whether isRecommend is sent and in
 * the sort string. HomeViewModel passes "updateTime,desc" for recommended works and
 * "createTime,desc" for the latest ones.
 */
public interface HomeworkService {
    //推荐作品
    @FormUrlEncoded
    @POST("msjserver/studentWork/searchStudentWorkList")
    Observable<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>> getRecommendHomework(@Field("isRecommend") boolean isRecommend,
                                                                                       @Field("isPublic") boolean isPublic,
                                                                                       @Field("page") int page,
                                                                                       @Field("size") int size,
                                                                                       @Field("sort") String sort);

    //最新上传的作品
    @FormUrlEncoded
    @POST("msjserver/studentWork/searchStudentWorkList")
    Observable<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>> getLatestHomework(@Field("isPublic") boolean isPublic,
                                                                                        @Field("page") int page,
                                                                                        @Field("size") int size,
                                                                                        @Field("sort") String sort);

    //点赞
    @FormUrlEncoded
    @POST("msjserver/studentWork/likeStudentWork")
    Observable<BaseMsg> likeStudentWork(@Field("workId") String workId);

    //查看最近一节未开始的课
    @POST("msjserver/course/nearestNoStartCourse")
    Observable<BaseMsg<BaseVContent<OTOCourseContent>>> checkNearestLesson();

    /**
     * The video counterpart of likeStudentWork; the id is sent in the workVideoId field instead of
     * workId.
     */
    @FormUrlEncoded
    @POST("msjserver/studentWork/likeStudentWorkVideo")
    Observable<BaseMsg> likeStudentVideo(@Field("workVideoId") String workVideoId);
}
