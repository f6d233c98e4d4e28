/*
 * Fetches the remark details for a course id and publishes them through homeworkRemarkResult,
 * which ViewRemarkActivity observes. The request runs on the io scheduler and its reply is
 * delivered on the main thread, where setValue is used.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.HomeworkRemarkBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ViewRemarkViewModel extends BaseViewModel {

    public MutableLiveData<HomeworkRemarkBean> homeworkRemarkResult = new MutableLiveData<>();

    public ViewRemarkViewModel(Application application) {
        super(application);
    }

    public void getHomeworkRemarkInfo(String courseId){
        RequestManager.getIntance().entry().create(OTOService.class)
                .getHomeworkRemarkInfo(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<HomeworkRemarkBean>() {
                    @Override
                    public void doNext(HomeworkRemarkBean homeworkRemarkBean) {
                        // A null reply is not published, so observers keep the previous value and
                        // never receive null from here. No error handler is overridden in this
                        // observer.
                        if (homeworkRemarkBean != null) {
                            homeworkRemarkResult.setValue(homeworkRemarkBean);
                        }
                    }
                });
    }
}
