/*
 * Runs the network calls of the video detail screen and hands the results to the screen through
 * MutableLiveData fields. Each request is built from RequestManager, subscribed on the io
 * scheduler and observed on the Android main thread, which lets the callbacks call setValue
 * directly. Search results by course and by tag go to separate fields and the ad goes to adData. A
 * failed play-count report shows only through setFailCode.
 */
package com.weldemex.otolibs.activity.microdetail;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.otolibs.activity.search.SearchInterface;
import com.weldemex.otolibs.bean.AdBean;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.VideoDetailBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VideoDetailViewModel extends BaseViewModel {
    /**
     * Filled by searchById with any non-null reply, whatever its state.
     */
    MutableLiveData<MicroBean> searchByIdResult = new MutableLiveData<>();
    /**
     * Filled by searchByTag only when the reply state is "Success".
     */
    MutableLiveData<MicroBean> searchByTagResult = new MutableLiveData<>();
    /**
     * Holds the latest non-null ad reply from getAd.
     */
    MutableLiveData<AdBean> adData = new MutableLiveData<>();

    public VideoDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * @param start    当前页
     * @param keepFrom 课程ID
     */
    void searchById(int start, String keepFrom) {
        // Sends keepFrom with an empty tag, and searchByTag sends the reverse, so one endpoint
        // serves both searches. The plain Observer has an empty onError, so a failed request
        // leaves searchByIdResult unchanged.
        RequestManager.getIntance().entry()
                .create(SearchInterface.class).searchMicro(10, start, keepFrom, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MicroBean microBean) {
                        if (microBean != null) {
                            searchByIdResult.setValue(microBean);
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

    void searchByTag(int start, String tag) {
        // The same endpoint as searchById, with an empty course ID and the tag filled in.
        RequestManager.getIntance().entry()
                .create(SearchInterface.class).searchMicro(10, start, "", tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<MicroBean>() {
                    @Override
                    public void onNext(MicroBean microBean) {
                        if (microBean != null && TextUtils.equals(microBean.getState(), "Success")) {
                            searchByTagResult.setValue(microBean);
                        }
                    }
                });
    }

    /**
     * 获取广告
     */
    void getAd() {
        RequestManager.getIntance().entry()
                .create(VideoDetailInterface.class)
                .getAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<AdBean>() {
                    @Override
                    public void onNext(AdBean adBean) {
                        if (adBean != null) {
                            adData.setValue(adBean);
                        }
                    }
                });
    }

    void playCount(String microCourseId) {
        // A successful report posts nothing to any LiveData, because only the failure branch below
        // acts.
        RequestManager.getIntance().entry()
                .create(VideoDetailInterface.class)
                .playCount(microCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseContent<VideoDetailBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseContent<VideoDetailBean>> detailBeanBaseMsg) {
                        BaseContent<VideoDetailBean> content = detailBeanBaseMsg.getContent();
                        // Failure shows only when content exists and carries a non-empty message.
                        // For example, state "Error" with msg "x" calls setFailCode("x"), while a
                        // null content or an empty message reports nothing.
                        if (content == null || !TextUtils.equals("Success", content.getState())) {
                            if (content != null && !TextUtils.isEmpty(content.getMsg())) {
                                setFailCode(content.getMsg());
                            }
                        }
                    }
                });
    }
}
