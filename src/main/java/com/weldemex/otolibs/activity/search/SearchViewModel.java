/*
 * Runs the two SearchInterface requests on the IO scheduler and posts their parsed replies to
 * LiveData on the main thread: tagResult for the course-type list and searchResult for search
 * pages. Null replies are dropped, and a failed search posts nothing, so in either case the
 * activity gets no update. Both LiveData fields are package-private so that SearchActivity can
 * observe them.
 */
package com.weldemex.otolibs.activity.search;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchViewModel extends BaseViewModel {

    /**
     * Carries first pages and later pages alike; the observer has to know which kind it asked for,
     * which SearchActivity tracks with its refresh and loadMore flags.
     */
    MutableLiveData<MicroBean> searchResult = new MutableLiveData<>();
    MutableLiveData<MicroClassification> tagResult = new MutableLiveData<>();

    public SearchViewModel(Application application) {
        super(application);
    }

    void getSearchTypeId() {
        RequestManager.getIntance().entry().create(SearchInterface.class).getMicroTagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<MicroClassification>() {
                    @Override
                    public void onNext(MicroClassification microClassification) {
                        if (microClassification == null) {
                            return;
                        }
                        tagResult.setValue(microClassification);
                    }
                });
    }
    /**
     * The page size is fixed at 10, and pageIndex is sent as the page query, so page 2 asks for
     * items 20 to 29 if the server counts from zero.
     */
    void searchMicro(int pageIndex, String courseTypeId, String searchStr) {

        RequestManager.getIntance().entry().create(SearchInterface.class).searchMicro(10, pageIndex, courseTypeId, searchStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MicroBean microBean) {
                        if (microBean == null) {
                            return;
                        }
                        searchResult.setValue(microBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
