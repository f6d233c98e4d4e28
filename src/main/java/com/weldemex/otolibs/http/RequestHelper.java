/*
 * Lazily created singleton that sends a schedule's new state to the server as a fire-and-forget
 * request. The request runs on the io scheduler, its callbacks run on the Android main thread, and
 * the outcome is only logged.
 */
package com.weldemex.otolibs.http;

import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class RequestHelper {

    /**
     * Stays null until the first getHelper call creates it.
     */
    static RequestHelper helper;

    private RequestHelper() {
    }

    /**
     * Checks for null, then checks again inside the class lock, so threads racing on the first
     * call end up with one instance.
     */
    public static RequestHelper getHelper() {
        if (helper == null) {
            synchronized (RequestHelper.class) {
                if (helper == null) {
                    helper = new RequestHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Sends status.name(), the enum constant's exact Java name, as otoState, so renaming a
     * constant changes the wire value. The Disposable is not kept, so callers cannot cancel the
     * request.
     */
    public void updateOTOState(String scheduleId, OTOCourseScheduleBean.CourseStatus status) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .editCourseState(scheduleId, status.name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        ULogger._i("修改OTO状态 onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ULogger._e("修改OTO状态失败：%s", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
