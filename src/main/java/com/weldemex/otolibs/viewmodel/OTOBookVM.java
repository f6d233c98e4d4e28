/*
 * Sends booking-related requests through OTOService and publishes the results as LiveData for the
 * UI. Each method builds the service from RequestManager, runs the call on an io thread and
 * handles the response on the main thread. commitAppointment and commitPointment both write to
 * mResult, so an observer sees the latest successful result of either one without knowing which.
 * getLoginToken writes mToken or reports a failure message.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.otolibs.bean.FastLoginTokenBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: app相关 网络请求
 */
public class OTOBookVM extends BaseViewModel {
    public OTOBookVM(Application application) {
        super(application);
    }

    public MutableLiveData<BaseVContent> verifyCodeResult = new MutableLiveData<>();

    /**
     * Set only with a token bean whose token is not empty.
     */
    public MutableLiveData<FastLoginTokenBean> mToken = new MutableLiveData<>();

    public void getVerifyCode(String phone) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent> baseMsg) {
                    }
                });
    }

    /**
     * Success slot shared by both submission methods; it is set only when the content state is
     * "Success".
     */
    public MutableLiveData<BaseVContent> mResult = new MutableLiveData<>();

    /**
     * 预约
     *
     * @param token
     * @param personIds
     * @param fromCourseSetId
     * @param number
     * @param dateAndTime
     * @param lessonNumber
     */
    public void commitAppointment(String token, String personIds, String fromCourseSetId, String number,
                                  String dateAndTime, long lessonNumber, String verifyCodeStr, Map<String, String> map) {
        // All arguments, the extra map included, are passed straight to the service call.
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .commitAppointment(token,personIds,fromCourseSetId,number,dateAndTime,lessonNumber,verifyCodeStr,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<FastLoginTokenBean>>>() {
                    // The response is typed with FastLoginTokenBean content, but only the
                    // BaseVContent wrapper is published.
                    @Override
                    public void onNext(BaseMsg<BaseVContent<FastLoginTokenBean>> baseMsg) {
                        if (baseMsg != null) {
                            // Only the inner content state is checked here; the outer message
                            // state is not checked, unlike in the other methods.
                            BaseVContent baseVContent = baseMsg.getContent();
                            if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())) {
                                mResult.setValue(baseVContent);
                            }
                        }
                    }
                });
    }

    /**
     * 点阵添加
     * @param token
     * @param imgUrl
     * @param number
     * @param dotType
     * @param param
     */
    public void commitPointment(String token, String imgUrl, long number, String dotType, HashMap<String, String> param) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .addPointmentRecode(token, imgUrl, number, dotType, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {
                            BaseVContent baseVContent = baseMsg.getContent();
                            if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())) {
                                mResult.setValue(baseVContent);
                            }
                        }
                    }
                });
    }

    /**
     * token 找回
     */
    public void getLoginToken(String token) {
        // Looks up a fast-login token from an existing token.
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .findFastToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<FastLoginTokenBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<FastLoginTokenBean>> baseMsg) {
                        // An outer state other than "Success" is ignored, with no failure code.
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {
                            BaseVContent<FastLoginTokenBean> baseVContent = baseMsg.getContent();
                            if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())) {
                                FastLoginTokenBean contentBean = baseVContent.getContent();
                                // A missing or empty token counts as a failure and reports the
                                // same fixed message as a failed inner state, so the UI cannot
                                // tell the two cases apart.
                                if (contentBean != null && !TextUtils.isEmpty(contentBean.getToken())) {
                                    mToken.setValue(contentBean);
                                } else {
                                    setFailCode("获取验证码失败");
                                }
                            } else {
                                setFailCode("获取验证码失败");
                            }
                        }
                    }
                });
    }
}
