/*
 * Holds the stage report LiveData that StageReportListActivity observes. getStageReportList runs
 * the network call on the io scheduler and delivers the result on the main thread. Each
 * subscription's Disposable goes into one CompositeDisposable, which is cleared in onCleared so
 * pending requests stop when the ViewModel ends. On error, the current value is posted again
 * instead of a failure state.
 */
package com.weldemex.loginlib.activity.stage;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.loginlib.http.LoginService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StageReportViewModel extends BaseViewModel {
    public StageReportViewModel(@NonNull Application application) {
        super(application);
    }

    //班级阶段报告
    public MutableLiveData<StageReportListBean> stageReportListData = new MutableLiveData<>();

    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // Disposing in-flight requests here stops callbacks from reaching a ViewModel that has
        // been cleared.
        requestDisposables.clear();
        super.onCleared();
    }

    public void getStageReportList() {
        // Each call starts a new subscription and does not cancel earlier ones. Overlapping
        // refreshes therefore each deliver their own result.
        RequestManager.getIntance().entry().create(LoginService.class).getStageReportList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StageReportListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposables.add(d);
                    }

                    @Override
                    public void onNext(StageReportListBean stageReportListBean) {
                        // setValue must run on the main thread, which the observeOn step above
                        // guarantees.
                        stageReportListData.setValue(stageReportListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Posts the current value again so the screen ends its refresh.
                        stageReportListData.setValue(stageReportListData.getValue());
                    }


                    // Nothing to do here, because the value was already posted in onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
