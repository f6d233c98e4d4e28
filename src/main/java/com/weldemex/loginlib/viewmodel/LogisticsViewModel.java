/*
 * Fetches logistics tracking data through LogsiticRequestManager, not the RequestManager used by
 * the other view models. The outcome is split across two LiveData fields: the raw bean on success,
 * the Throwable on error. The request runs on an io thread and results are posted on the main
 * thread.
 */
package com.weldemex.loginlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.LogsiticRequestManager;
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.LogisticsDataBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LogisticsViewModel extends BaseViewModel {
    public LogisticsViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<LogisticsDataBean> logisiticContentResult = new MutableLiveData<>();

    public MutableLiveData<Throwable> logisiticErrorResult = new MutableLiveData<>();

    /**
     * All five arguments go to getLogisic unchanged. No envelope state is checked, so every
     * emitted bean is posted as it arrives.
     */
    public void setLogisicData(String traceName, String traceNumber, String tel,
                               String resultv2, String AppKey) {
        LogsiticRequestManager.getIntance()
                .entry()
                .create(LoginService.class)
                .getLogisic(traceName, traceNumber, tel, resultv2, AppKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LogisticsDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LogisticsDataBean logisticsDataBean) {
                        logisiticContentResult.setValue(logisticsDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach only logisiticErrorResult and never change the content
                        // field, so observers need to watch both.
                        logisiticErrorResult.setValue(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
