/*
 * Fetches a course's courseware through OTOService.getCourse, running on an io thread and
 * delivering on the main thread, then publishes successful responses in courseResult for
 * CourseWareActivity. A null response calls setFailCode. A state of "Exception" leads to fast
 * login only when a token is stored and the exception message is the missing-authentication text.
 * All other states are dropped.
 */
package com.weldemex.otolibs.activity.courseware;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CourseWareModel extends BaseViewModel {
    /**
     * Observed by CourseWareActivity, which splits each value into its two tabs.
     */
    public MutableLiveData<CourseWareBean> courseResult = new MutableLiveData<>();

    public CourseWareModel(Application application) {
        super(application);
    }

    public void getCourseWare(String courseid){
        RequestManager.getIntance().entry().create(OTOService.class).getCourse(courseid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseViewModel.ExceptionNetObserver<CourseWareBean>() {

                    @Override
                    public void doNext(CourseWareBean response) {
                        if (response == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", response.getState())) {
                            // setValue may only be called on the main thread, which
                            // observeOn(AndroidSchedulers.mainThread()) provides here.
                            courseResult.setValue(response);
                        } else if (TextUtils.equals("Exception", response.getState())) {
                            String token = USharePreference.getInstance().getUToken();
                            if (!TextUtils.isEmpty(token) && TextUtils.equals("An Authentication object was not found in the SecurityContext", response.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }
}
