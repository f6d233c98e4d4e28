/*
 * Submits edited user-info fields as a string map and posts the server's reply on mResult. The
 * update runs on an io thread and the reply is handled on the main thread. An outer failure
 * reports a submit-failure text and an inner failure a save-failure text, so the two layers give
 * different codes.
 */
package com.weldemex.loginlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.loginlib.http.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class UEditVM extends BaseViewModel {
    public MutableLiveData<BaseMsg<BaseVContent>> mResult;

    public UEditVM(Application application) {
        super(application);
        mResult = new MutableLiveData<>();
    }

    /**
     * The map is sent unchanged. mResult gets the whole outer message only when the inner state is
     * exactly "Success"; a null or empty state counts as a failure.
     */
    public void updateU(HashMap<String, String> map) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .updateUInfor(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            setFailCode("提交失败");
                            return;
                        }
                        BaseVContent baseMsgContent = baseMsg.getContent();
                        if (baseMsgContent == null || TextUtils.isEmpty(baseMsgContent.getState()) || !TextUtils
                                .equals(baseMsgContent.getState(), "Success")) {
                            setFailCode("保存失败");

                        } else {
                            mResult.setValue(baseMsg);
                        }

                    }
                });
    }

}
