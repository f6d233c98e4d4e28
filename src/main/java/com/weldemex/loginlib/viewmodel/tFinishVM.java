/*
 * Requests teacher-finish data from a map of query values and publishes the result on
 * tFinishResult, or the error on tFinishError. Unlike the envelope-based view models, it checks no
 * Success state. The handler only requires four nested content levels to be non-null before
 * posting.
 */
package com.weldemex.loginlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.loginlib.bean.TeacherFinishBean;
import com.weldemex.loginlib.http.LoginService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class tFinishVM extends BaseViewModel {

    public tFinishVM(Application application) {
        super(application);
    }

    /**
     * Set only when the innermost content exists, so observers can read the nested levels without
     * null checks.
     */
    public MutableLiveData<TeacherFinishBean> tFinishResult = new MutableLiveData<>();

    public MutableLiveData<Throwable> tFinishError = new MutableLiveData<>();

    public void setTeacherFinishData(HashMap<String, Object> map) {
        RequestManager.getIntance()
                .entry()
                .create(LoginService.class)
                .getTeacherFinishAllsData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherFinishBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TeacherFinishBean teacherFinishBean) {
                        // A reply missing any nested level is dropped silently, and neither
                        // LiveData is updated.
                        if ((teacherFinishBean!= null)&&(teacherFinishBean.getContent()!= null)
                                &&(teacherFinishBean.getContent().getContent()!= null)
                                &&(teacherFinishBean.getContent().getContent().getContent()!= null)){
                            Log.e("asd","View model---onNext"+teacherFinishBean.getContent().getContent().getContent().size());
                            tFinishResult.setValue(teacherFinishBean);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The error is logged with its stack trace, then posted for observers.
                        Log.e("asd", "View model---onError", e);
                        tFinishError.setValue(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
