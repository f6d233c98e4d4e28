/*
 * Fetches two kinds of video list and a single video's details over the network, and publishes
 * each response through its own LiveData for the screen to observe. Each call builds a service
 * from the shared RequestManager, runs the request on the IO scheduler and delivers on the main
 * thread, where LiveData.setValue may be called. Only results that reach onNext are published.
 * Because LiveData keeps the latest value, an observer that attaches later still receives it.
 */
package com.weldemex.otolibs.activity.videoshow;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.VideoWorkDetailBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.home.callback.HomeService;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoShowViewModel extends BaseViewModel {

    /**
     * Each source has its own holder, so a screen can observe only the one it requested.
     */
    public MutableLiveData<VideoShowBean> videoShowResult = new MutableLiveData<>();
    public MutableLiveData<VideoShowBean> videoWallResult = new MutableLiveData<>();
    public MutableLiveData<VideoWorkDetailBean> videoDetailResult = new MutableLiveData<>();

    public VideoShowViewModel(Application application) {
        super(application);
    }

    /**
     * 视频表现流程列表
     */
    public void getVideoShowList(int page) {
        // Asks for pages of 10 items; the page number is passed through unchanged.
        RequestManager.getIntance().entry().create(HomeService.class)
                .getVideoShowList(true, true, 10, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<VideoShowBean>() {
                    @Override
                    public void onNext(VideoShowBean bean) {
                        videoShowResult.setValue(bean);
                    }
                });
    }

    /**
     * 视频作品展示流程视频列表接口
     */
    public void getVideoWallList(int page) {
        // Uses the same page size of 10, but this service takes the page before the size.
        RequestManager.getIntance().entry().create(OTOService.class)
                .getVideoWork(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<VideoShowBean>() {
                    @Override
                    public void onNext(VideoShowBean bean) {
                        videoWallResult.setValue(bean);
                    }
                });
    }

    public void getVideoWorkDetail(String id) {
        // Fetches the details by work id; the result lands in videoDetailResult.
        RequestManager.getIntance().entry().create(HomeService.class)
                .getVideoShowDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<VideoWorkDetailBean>() {
                    @Override
                    public void onNext(VideoWorkDetailBean bean) {
                        Log.e("test", "getVideoWorkDetail");
                        videoDetailResult.setValue(bean);
                    }
                });
    }
}
