/*
 * Fetches one page of works to be dealt with from OTOService, 16 items per page. The request runs
 * on an IO thread and the reply is handled on the main thread. Successful pages go to
 * dealWithBeanResult. Failures go through the base class's mCode and fail helpers, except an
 * authentication exception, which sends the user to fast login.
 */
package com.weldemex.otolibs.fragment.dealwith;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DealWithViewModel extends BaseViewModel {
    /**
     * Observed by the fragment; setValue is legal because the reply arrives on the main thread.
     */
    MutableLiveData<ToBeDealWithBean> dealWithBeanResult;

    public DealWithViewModel(@NonNull Application application) {
        super(application);
        dealWithBeanResult = new MutableLiveData<>();
    }

    /**
     * page is the fragment's zero-based page index and is passed through unchanged.
     */
    void getToBeDealWith(int page) {
        RequestManager.getIntance()
                .entry()
                .create(OTOService.class)
                .getToBeDealWith(page, 16)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<ToBeDealWithBean>() {
                    @Override
                    public void onNext(ToBeDealWithBean toBeDealWithBean) {
                        // A null body sets a fail message. "Success" posts the page. Any state
                        // other than "Exception" sets code FAIL, which the fragment uses only to
                        // stop its spinners.
                        if (toBeDealWithBean == null) {
                            setFailCode("数据异常...");
                        } else if (TextUtils.equals("Success", toBeDealWithBean.getState())) {
                            dealWithBeanResult.setValue(toBeDealWithBean);
                        } else if (TextUtils.equals("Exception", toBeDealWithBean.getState())) {
                            // Redirects only when a token is stored and the exception message is
                            // exactly the missing-authentication text. getException must be
                            // non-null whenever the state is "Exception".
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext",
                                        toBeDealWithBean.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        } else {
                            mCode.setValue(new Coder(BaseViewModel.FAIL, ""));
                        }
                    }
                });
    }
}
