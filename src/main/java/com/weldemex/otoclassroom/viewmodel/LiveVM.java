/*
 * Loads a list of live courses through the shared Retrofit client and exposes it as LiveData for a
 * view to observe.
 */
package com.weldemex.otoclassroom.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.ApiService;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.net.netbean.LiveCourse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LiveVM extends BaseViewModel {

    /**
     * Holds the latest course list and stays unset until a reply arrives whose outer and inner
     * content are both non-null, so a failed or empty reply gives observers no update.
     */
    public MutableLiveData<List<LiveCourse>> mData = new MutableLiveData<>();

    public LiveVM(Application application) {
        super(application);
    }

    public void findLiveList() {

        // The request runs on an IO thread and the result comes back on the main thread, which
        // setValue requires. All five string arguments are fixed, and the last one is passed as
        // "20".
        RequestManager.getIntance().entry().create(ApiService.class)
                .getLiveCourses("", "ArtExamination", "", "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<ListData<LiveCourse>>>() {
                    @Override
                    public void onNext(BaseMsg<ListData<LiveCourse>> listDataBaseMsg) {
                        // A null at either level of content skips the update, so mData keeps its
                        // previous value.
                        if (listDataBaseMsg.getContent() != null &&
                                listDataBaseMsg.getContent().getContent() != null) {
                            mData.setValue(listDataBaseMsg.getContent().getContent());
                        }
                    }
                });

    }
}
