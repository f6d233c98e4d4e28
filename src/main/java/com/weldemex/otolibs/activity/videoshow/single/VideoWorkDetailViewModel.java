/*
 * Holds two LiveData fields for the results of committing and modifying a video. The ViewModel has
 * no logic of its own and needs only the Application for BaseViewModel.
 */
package com.weldemex.otolibs.activity.videoshow.single;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.otolibs.bean.CommitVideoResultBean;

public class VideoWorkDetailViewModel extends BaseViewModel {

    public MutableLiveData<CommitVideoResultBean> commitVideoResult = new MutableLiveData<>();
    public MutableLiveData<CommitVideoResultBean> modifyVideoResult = new MutableLiveData<>();

    public VideoWorkDetailViewModel(@NonNull Application application) {
        super(application);
    }


}
