package com.weldemex.commenlib.net;

import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.Base_1_Content;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.net.netbean.LiveCourse;
import com.weldemex.commenlib.net.netbean.OssSTSBean;
import com.weldemex.commenlib.net.netbean.OssSTSResult;
import com.weldemex.commenlib.net.netbean.RobotContent;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Calls of the common library. All are form POSTs answered with the BaseMsg envelope.
 */
public interface ApiService {

    /** Checks that the stored login token is still valid; state "Success" if it is. */
    @POST("msjserver/user/checkToken")
    Observable<BaseMsg> checkToken();

    /**
     * One upload ticket per file. files is a JSON array of {"path", "storageName"}; the tickets
     * come back in the same order.
     */
    @FormUrlEncoded
    @POST("msjserver/oss/getMutSTSToken")
    Observable<BaseMsg<Base_1_Content<List<OssSTSBean>>>> getMutSTSToken(@Field("files") String files);

    /**
     * Reports the uploaded files. ids is a JSON array of the tickets' ids; the answer has one
     * readable URL per file.
     */
    @FormUrlEncoded
    @POST("msjserver/oss/putUpMutResult")
    Observable<BaseMsg<BaseContent<List<OssSTSResult>>>> putUpMutResult(@Field("ids") String ids);

    /**
     * Answers a captcha at the address the server gave with it (RobotImg.resultRequest): the
     * fields of the request that was held up, plus the picture's token and the rotation angle.
     * The answer is the held-up request's own, read as text.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> robotVerifiResult(@Url String url,
                                               @FieldMap Map<String, String> params,
                                               @Field("robotToken") String robotToken,
                                               @Field("robotCode") String robotCode);

    /** Checks a rotation answer on its own. */
    @FormUrlEncoded
    @POST("msjserver/robot/verify")
    Observable<BaseMsg<RobotContent>> getVerifiResult(@Field("robotToken") String robotToken,
                                                      @Field("robotCode") String robotCode);

    /** One page of live courses; size is the page size. Empty values do not filter. */
    @FormUrlEncoded
    @POST("msjserver/live/getLiveCourses")
    Observable<BaseMsg<ListData<LiveCourse>>> getLiveCourses(@Field("name") String name,
                                                              @Field("type") String type,
                                                              @Field("state") String state,
                                                              @Field("page") String page,
                                                              @Field("size") String size);
}
