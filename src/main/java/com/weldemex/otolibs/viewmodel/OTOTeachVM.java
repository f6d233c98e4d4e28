/*
 * Backs a one-to-one teaching screen: most public methods start an RxJava request or timer on the
 * io scheduler, switch back to the main thread, and post the outcome into one of the public
 * MutableLiveData fields that the screen observes. makeCourseWare asks for the size of each
 * courseware image and publishes a list of CourseWare items scaled to the screen width, reporting
 * progress through the inherited status code. courseTimer pushes a running millisecond value into
 * mShowTime once a second until stopCourseTimer or onCleared disposes it. teacherStartRecord
 * stores a resource id that teacherStopRecord requires, so stopping does nothing unless a start
 * succeeded first. The remaining methods fetch dropdown data and trophy counts, join or leave a
 * lesson, and update courseware through OTOService.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.CourseDropDownBean;
import com.weldemex.otolibs.bean.CourseWare;
import com.weldemex.otolibs.bean.JdDropDownBean;
import com.weldemex.otolibs.bean.TeacherJoinResult;
import com.weldemex.otolibs.bean.TeacherWareChangeBean;
import com.weldemex.otolibs.bean.TrophyCountResultBean;
import com.weldemex.otolibs.bean.TxDropDownBean;
import com.weldemex.otolibs.bean.msgBean.StartRecordResult;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewModel whose LiveData fields outlive configuration changes, so observers re-attaching after a
 * rotation receive the last posted values.
 */
public class OTOTeachVM extends BaseViewModel {
    final int minuteMillis = 60 * 1000; // 分钟内的毫秒数
    /**
     * Filled only once, in makeCourseWare's onComplete, with every item built from the URL list in
     * one go.
     */
    public MutableLiveData<List<CourseWare>> mCourseWares = new MutableLiveData<>();
    public MutableLiveData<Integer> mTimerCount = new MutableLiveData<>();
    /**
     * Holds the elapsed time as a decimal string of milliseconds, not formatted text; see
     * courseTimer.
     */
    public MutableLiveData<String> mShowTime = new MutableLiveData<>();
    public MutableLiveData<TrophyCountResultBean> trophyCountResult = new MutableLiveData<>();
    public MutableLiveData<TeacherJoinResult> teacherJoinResult = new MutableLiveData<>();
    /**
     * Only ever receives the Throwable from a failed teacherStartCourse call; a successful start
     * posts nothing here.
     */
    public MutableLiveData<Object> startResult = new MutableLiveData<>();

    public MutableLiveData<BaseMsg> teacherwarechangeM = new MutableLiveData<>();
    public MutableLiveData<TxDropDownBean> txdropdownM = new MutableLiveData<>();
    public MutableLiveData<JdDropDownBean> jddropdownM = new MutableLiveData<>();
    public MutableLiveData<CourseDropDownBean> coursedropdownM = new MutableLiveData<>();

    final int hourMillis = 60 * 60 * 1000; // 小时内的毫秒数
    /**
     * Kept so a new courseTimer call, stopCourseTimer and onCleared can cancel the running
     * interval.
     */
    Disposable courseTimer;
    Disposable lessonTimer;
    public OTOTeachVM(@NonNull Application application) {
        super(application);
    }

    /**
     * 构造课件
     *
     * @param urls
     * @param screenWidth
     */
    public void makeCourseWare(List<String> urls, final int screenWidth) {
        // flatMap runs apply once per URL in list order, and each inner Observable.just emits at
        // once, so items come out in the same order as the URLs.
        Observable.fromIterable(urls).flatMap(new Function<String, ObservableSource<CourseWare>>() {
            // Counter shared by every apply call of this Function instance, giving ids "0", "1",
            // "2" for a three-URL list whether or not the size lookup succeeded.
            int index = 0;

            @Override
            public Observable<CourseWare> apply(String url) {
                try {
                    // Runs a blocking HTTP call; this is allowed only because
                    // subscribeOn(Schedulers.io()) keeps apply off the main thread.
                    ImageInf imageInf = getImagInf(url + ",x-oss-process=image/info");
                    double w = screenWidth;
                    // Default 4:3 height used when no usable size comes back, e.g. screenWidth
                    // 1080 gives 810.
                    double h = screenWidth * .75;
                    if (imageInf != null && imageInf.height > 0 && imageInf.whith > 0) {
                        // ImageInf stores floats, so this divides as floating point: an 800x600
                        // image on a 1080-wide screen gives 600 / 800 * 1080 = 810.
                        h = imageInf.height / imageInf.whith * w;
                    }
                    CourseWare cw = new CourseWare("" + index, url, w, h);
                    ULogger._i("正在构建课件 :%s", cw.toString());
                    index++;
                    return Observable.just(cw);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                // Network or JSON failures fall back to the 4:3 size instead of failing the
                // stream, so onError here is reached only by exceptions not caught above.
                return Observable.just(new CourseWare("" + index++, url, screenWidth, screenWidth * .75));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseWare>() {
                    // Created in onSubscribe, so each subscription collects into a fresh list; an
                    // empty URL list completes with an empty list.
                    List<CourseWare> cws = null;
                    Disposable disposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Marks loading before any item is built; setSuccessCode in onComplete or
                        // setFailCode in onError ends this state.
                        getCode().code = BaseViewModel.LOADING;
                        mCode.setValue(getCode());
                        disposable = d;
                        cws = new ArrayList<>();
                    }

                    @Override
                    public void onNext(@NonNull CourseWare courseWare) {
                        if (cws != null) {
                            cws.add(courseWare);
                            ULogger._i("完成课件数：%s", cws.size());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposable.dispose();
                        setFailCode("加载课件失败");
                        ULogger._i("构建课件异常 终止构建：%s", cws.size());
                    }

                    @Override
                    public void onComplete() {
                        ULogger._i("课件构建完毕");
                        // Publishes the whole list in one value, so observers see no partially
                        // built courseware.
                        mCourseWares.setValue(cws);
                        setSuccessCode();
                    }
                });
    }

    /**
     * 获取课件长宽
     *
     * @param url
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private ImageInf getImagInf(String url) throws IOException, JSONException {
        // A new client is built for each image, with a 30-second connect timeout and 15-second
        // read and write timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        Request request = requestBuilder.build();
        Response response = builder.build().newCall(request).execute();
        // A body that is not a JSON object throws JSONException here, which makeCourseWare turns
        // into the default size.
        JSONObject json = new JSONObject(response.body().string());
        // Returns null instead of throwing when either dimension or its "value" entry is missing,
        // and the caller then keeps the 4:3 default.
        if (!json.has("ImageHeight") || !json.has("ImageWidth")) {
            return null;
        }
        JSONObject hei = json.getJSONObject("ImageHeight");
        JSONObject wid = json.getJSONObject("ImageWidth");
        if (!hei.has("value") || !wid.has("value")) {
            return null;
        }
        // Constructor takes width first, then height.
        return new ImageInf(wid.getInt("value"), hei.getInt("value"));
    }

    /**
     * Restarting cancels any previous interval so only one timer writes to mShowTime.
     */
    public void courseTimer(final long start) {
        if (courseTimer != null && !courseTimer.isDisposed()) {
            courseTimer.dispose();
        }
        // interval emits 0, 1, 2, ... with the first tick one second after subscribing.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        courseTimer = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // With start 5000, the ticks 0, 1, 2 produce 5000, 6000, 7000, so the
                        // first value shown equals start and appears after one second.
                        long x = start + aLong * 1000;
                        mShowTime.setValue(String.valueOf(x));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Also clears the field, so a later courseTimer call skips the dispose check.
     */
    public void stopCourseTimer() {
        if (courseTimer != null) {
            courseTimer.dispose();
            courseTimer = null;
        }
    }

    @Override
    protected void onCleared() {
        // Stops any timer still running when the ViewModel is destroyed, so no tick calls setValue
        // on a cleared ViewModel.
        if (courseTimer != null && !courseTimer.isDisposed()) {
            courseTimer.dispose();
        }
        if (lessonTimer != null && !lessonTimer.isDisposed()) {
            lessonTimer.dispose();
        }
        super.onCleared();
    }

    /**
     * Image size parsed from the size-lookup response; the fields are float so makeCourseWare's
     * height/width ratio keeps its fraction.
     */
    public class ImageInf {
        public float whith;
        public float height;

        public ImageInf(float whith, float height) {
            this.whith = whith;
            this.height = height;
        }
    }

    /**
     * 设置课程开启状态
     *
     * @param id
     */
    public void teacherStartCourse(String id, String ids) {
        // Only id is sent to startClass; success is just logged, while failure is posted to
        // startResult.
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .startClass(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull BaseMsg baseMsg) {
                        ULogger._i("修改OTO状态 onNext");

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ULogger._e("修改OTO状态失败：%s", e.getMessage());
                        startResult.setValue(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 教师进入教室
     *
     * @param lessonId
     */
    public void teacherJoin(String lessonId) {
        // The stored user token is sent as its MD5 hash, not as plain text.
        String token = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .startLesson(lessonId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherJoinResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull TeacherJoinResult resultBean) {
                        // Only successful responses reach observers; errors are dropped without a
                        // status change.
                        teacherJoinResult.setValue(resultBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void teacherLeave(String lessonId) {
        // Same hashed token as teacherJoin; the response and any error are ignored.
        String token = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .endLesson(lessonId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherJoinResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(TeacherJoinResult teacherJoinResult) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Set only by a fully successful teacherStartRecord response and read by teacherStopRecord.
     */
    String resouceId;
    /**
     * Allows one retry of teacherStartRecord; it is never set back to true in this class, so only
     * the first failure in this ViewModel's life triggers a retry.
     */
    boolean tryAgin = true;

    public void teacherStartRecord(String courseId, String channel) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .startRecord(courseId, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<StartRecordResult>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<StartRecordResult>> baseVContentBaseMsg) {
                        // The resource id is kept only when both the outer message and the nested
                        // content report state "Success" and the Agora info is present; any other
                        // reply leaves resouceId unchanged.
                        if (baseVContentBaseMsg != null && TextUtils.equals("Success", baseVContentBaseMsg.getState())) {
                            BaseVContent<StartRecordResult> content = baseVContentBaseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                StartRecordResult baseMsg = content.getContent();
                                if (baseMsg != null && baseMsg.getCourseAgoraInfo() != null) {
                                    resouceId = baseMsg.getCourseAgoraInfo().getResourceId();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (tryAgin) {
                            tryAgin = false;
                            // Retries with the same arguments; because tryAgin is already false, a
                            // second failure ends here.
                            teacherStartRecord(courseId, channel);
                        }
                    }
                });
    }

    public void teacherStopRecord() {
        // Skips the request when no start has stored a resource id, so stopping without a
        // successful start sends nothing.
        if (!TextUtils.isEmpty(resouceId)) {
            RequestManager.getIntance().entry()
                    .create(OTOService.class)
                    .stopRecord(resouceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<BaseMsg<BaseVContent>>() {
                        @Override
                        public void onNext(BaseMsg<BaseVContent> baseVContentBaseMsg) {
                            ULogger._i("结束录制");
                        }
                    });
        }
    }

    /**
     * 获取奖杯数据
     *
     */
    public void getTrophyCount(String courseId, String userId, String userToken) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .studentgetTrophyCount(courseId, userId, userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TrophyCountResultBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull TrophyCountResultBean resultBean) {
                        // A null body reports failure through the status code instead of posting
                        // to trophyCountResult.
                        if (resultBean == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        // "Success" publishes the result; "Exception" sends the user to the login
                        // screen through the inherited jumpToFastLoginActivity; any other state is
                        // ignored.
                        if (TextUtils.equals(resultBean.getState(), "Success")) {
                            trophyCountResult.setValue(resultBean);
                        } else {
                            if (TextUtils.equals(
                                    "Exception", resultBean.getState())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    public void requestTxDropDownList() {
        RequestManager.getIntance()
                .entry()
                .create(OTOService.class)
                .getTxDropDownList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TxDropDownBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull TxDropDownBean bean) {
                        // Null responses are skipped, so observers keep the previous list; errors
                        // are only logged under EventBus.TAG.
                        if (bean != null) {
                            txdropdownM.setValue(bean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(EventBus.TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(EventBus.TAG, "onComplete.");
                    }
                });

    }

    public void requestJdDropDownList(String scheduleCourseId) {
        RequestManager.getIntance()
                .entry()
                .create(OTOService.class)
                .getJdDropDownList(scheduleCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JdDropDownBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JdDropDownBean bean) {
                        // Same handling as the other dropdown requests: a non-null bean is posted,
                        // errors are only logged.
                        if (bean != null) {
                            jddropdownM.setValue(bean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(EventBus.TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(EventBus.TAG, "onComplete.");
                    }
                });

    }

    public void requestCourseDropDownList(String id) {
        RequestManager.getIntance()
                .entry()
                .create(OTOService.class)
                .getCourseDropDownList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseDropDownBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CourseDropDownBean bean) {
                        // Posts a non-null bean for the given id; on error nothing is posted and
                        // the last value stays.
                        if (bean != null) {
                            coursedropdownM.setValue(bean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(EventBus.TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(EventBus.TAG, "onComplete.");
                    }
                });

    }

    /**
     * 更新课件
     * @param bean
     */
    public void requestTeacherWareChange(TeacherWareChangeBean bean) {
        // Builds a JSON body with exactly the keys scheduleCourseId and wareIds, sent as
        // application/json.
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("scheduleCourseId",bean.getScheduleCourseId());
        hashMap.put("wareIds",bean.getWareIds());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new org.json.JSONObject(hashMap).toString());
        RequestManager.getIntance()
                .entry()
                .create(OTOService.class)
                .updateTeacherWareChange(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(BaseMsg baseMsg) {
                        // A reply whose content is null is not posted, so observers see only
                        // updates that carry content.
                        if (baseMsg.getContent() != null) {
                            teacherwarechangeM.setValue(baseMsg);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(EventBus.TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(EventBus.TAG, "onComplete.");
                    }
                });
    }
}
