/*
 * Sends a work's review verdict to the server through HomeService and exposes the reply as
 * LiveData, which the bottom-sheet fragment observes so it can close itself.
 */
package com.weldemex.otolibs.fragment.reviewvideo;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.ReviewVideoResultBean;
import com.weldemex.otolibs.fragment.home.callback.HomeService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReviewVideoViewModel extends BaseViewModel {
    /**
     * Package-private so the fragment in this package can observe it; it holds the last reply
     * received.
     */
    MutableLiveData<ReviewVideoResultBean> reviewVideoResult = new MutableLiveData<>();

    public ReviewVideoViewModel(@NonNull Application application) {
        super(application);
    }

    public void reviewPicture(String workId, String result) {
        // The request runs on an IO thread and the reply is delivered on the main thread, which
        // setValue requires. The third argument is always an empty string.
        RequestManager.getIntance().entry().create(HomeService.class).reviewPicture(workId, result, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<ReviewVideoResultBean>() {
                    @Override
                    public void onNext(ReviewVideoResultBean reviewVideoResultBean) {
                        Log.e("test", "getVideoWorkDetail");
                        reviewVideoResult.setValue(reviewVideoResultBean);
                    }
                });
    }
}
