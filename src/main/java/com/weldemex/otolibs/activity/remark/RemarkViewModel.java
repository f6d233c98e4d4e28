/*
 * Sends a remark for an id through OTOService.commitRemark, with the request on the IO scheduler
 * and the reply on the main thread. Only a non-null response whose state is "Success" is posted to
 * commitWorkResult. Any other response goes to setFailCode with a failure message, so the
 * activity's observer never sees a null or failed value from this path.
 */
package com.weldemex.otolibs.activity.remark;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemarkViewModel extends BaseViewModel{
    /**
     * Package-private so RemarkActivity can observe it; only the outer state is checked here, and
     * the inner content state is left to the observer.
     */
    MutableLiveData<CommitResultBean> commitWorkResult = new MutableLiveData<>();

    public RemarkViewModel(Application application) {
        super(application);
    }

    public void commitRemark(String id, String remark){
        RequestManager.getIntance().entry().create(OTOService.class)
                .commitRemark(id, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CommitResultBean>() {
                    @Override
                    public void doNext(CommitResultBean commitResultBean) {
                        // A null response is treated like a failed state and never reaches the
                        // LiveData.
                        if (commitResultBean == null || !TextUtils.equals("Success", commitResultBean.getState())){
                            setFailCode("提交失败");
                        }else {
                            commitWorkResult.setValue(commitResultBean);
                        }
                    }
                });
    }
}
