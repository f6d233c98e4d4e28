/*
 * Fetches course types and paged course lists through MicroInterface, subscribing on the io
 * scheduler and delivering on the main thread. Course types go into classificationLiveData and
 * list pages go into MicroLiveData, both observed by the fragment. A page whose state is not
 * "Success" is turned into a FAIL code on mCode instead of data.
 */
package com.weldemex.otolibs.fragment.microlesson;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MicroViewModel extends BaseViewModel {

    public MutableLiveData<MicroClassification> classificationLiveData = new MutableLiveData<>();
    public MutableLiveData<MicroBean> MicroLiveData = new MutableLiveData<>();

    public MicroViewModel(Application application) {
        super(application);
    }

    /**
     * Uses a plain Observer, so an error leaves classificationLiveData untouched and posts no code
     * to mCode.
     */
    public void getMicroClassification() {
        RequestManager.getIntance()
                .entry()
                .create(MicroInterface.class)
                .getMicroClassification()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroClassification>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MicroClassification microClassification) {
                        // setValue is legal here because observeOn moves delivery to the main
                        // thread.
                        if (microClassification != null) {
                            classificationLiveData.setValue(microClassification);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The page size is fixed at 10 items. The fragment passes its tag name as searchName and
     * always an empty courseTypeId.
     */
    public void getMicroVideoList(int page, String searchName, String courseTypeId) {
        RequestManager.getIntance()
                .entry()
                .create(MicroInterface.class)
                .getMicro(10, page, searchName, courseTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<MicroBean>() {
                    @Override
                    public void onNext(MicroBean microBean) {
                        if (microBean != null) {
                            // Only a state of exactly "Success" publishes the list. Any other
                            // state posts code FAIL with an empty message.
                            if (TextUtils.equals(microBean.getState(), "Success")) {
                                MicroLiveData.setValue(microBean);
                            } else {
                                mCode.setValue(new Coder(BaseViewModel.FAIL, ""));
                            }
                        }
                    }
                });
    }



}
