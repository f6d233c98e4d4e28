package com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.CommitVideoResultBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves a trimmed and uploaded video as a work: a new one for a course, or a new file for an
 * existing video work. Every answer is handed on, so the screen tells success from failure by its
 * state; a failed request hands on null.
 */
public class CutByMetadataViewModel extends BaseViewModel {

    public MutableLiveData<CommitVideoResultBean> commitVideoResult = new MutableLiveData<>();
    public MutableLiveData<CommitVideoResultBean> modifyVideoResult = new MutableLiveData<>();

    public CutByMetadataViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * @param videoDuration the trimmed length in whole seconds
     */
    public void commitVideoWork(String videoUrl, boolean isPublic, String courseId, int videoDuration) {
        RequestManager.getIntance().entry().create(OTOService.class)
                .commitVideoWork(videoUrl, isPublic, courseId, videoDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<CommitVideoResultBean>() {
                    @Override
                    public void onNext(CommitVideoResultBean value) {
                        if (isSessionLost(value)) {
                            jumpToFastLoginActivity();
                            return;
                        }
                        commitVideoResult.setValue(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        commitVideoResult.setValue(null);
                    }
                });
    }

    /**
     * @param videoDuration the trimmed length in whole seconds
     */
    public void modifyVideoWork(String videoUrl, boolean isPublic, String workVideoId, int videoDuration) {
        RequestManager.getIntance().entry().create(OTOService.class)
                .modifyVideoWork(videoUrl, isPublic, workVideoId, videoDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<CommitVideoResultBean>() {
                    @Override
                    public void onNext(CommitVideoResultBean value) {
                        if (isSessionLost(value)) {
                            jumpToFastLoginActivity();
                            return;
                        }
                        modifyVideoResult.setValue(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        modifyVideoResult.setValue(null);
                    }
                });
    }

    /**
     * The server's answer for an expired login, counted only while a token is stored.
     */
    private boolean isSessionLost(CommitVideoResultBean value) {
        return value != null && TextUtils.equals("Exception", value.getState())
                && value.getException() != null
                && !TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                && TextUtils.equals("An Authentication object was not found in the SecurityContext",
                value.getException().getMessage());
    }
}
