/*
 * Issues the student home screen's network calls through the shared Retrofit client. Each call
 * runs on an IO thread and delivers its result on the main thread. A successful reply is pushed
 * into the LiveData for that call (page type, user data, appointment or stage report), and the
 * view observes these fields. The calls are independent of one another, and a failed call leaves
 * its LiveData unchanged.
 */
package com.weldemex.otoclassroom.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.AppointmentBean;
import com.weldemex.loginlib.http.msgBean.PageTypeBean;
import com.weldemex.loginlib.http.msgBean.VersionBean;
import com.weldemex.otolibs.bean.StageReportBean;
import com.weldemex.otolibs.bean.UserDataBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OTOStudentHomeVM extends BaseViewModel{

    /**
     * Set by getPageType only when both the outer message and its inner content report the state
     * "Success".
     */
    public MutableLiveData<PageTypeBean> mData = new MutableLiveData<>();

    /**
     * Receives every user-type reply from getUserType without any check.
     */
    public MutableLiveData<UserDataBean> muserData = new MutableLiveData<>();

    public MutableLiveData<VersionBean> versionResult = new MutableLiveData<>();

    /**
     * Updated only with non-null appointment replies.
     */
    public MutableLiveData<AppointmentBean> appointmentResult = new MutableLiveData<>();

    /**
     * Written by getStageReport. ignoreStageReport never touches it.
     */
    public MutableLiveData<StageReportBean> stageReportResult = new MutableLiveData<>();

    public OTOStudentHomeVM(Application application) {
        super(application);
    }

    /**
     * Requests the appointment status and publishes any non-null reply to appointmentResult. The
     * Disposable passed to onSubscribe is not kept, so the call cannot be cancelled from here.
     */
    public void getAppointmentStatue() {
        RequestManager.getIntance().entry().create(LoginService.class)
                .getAppointment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppointmentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AppointmentBean appointmentBean) {
                        if (appointmentBean != null) {
                            appointmentResult.setValue(appointmentBean);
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

    /**
     * Looks up the page type for an article id. The reply is wrapped twice and each layer carries
     * its own state string, so success is checked at both levels before anything is published.
     */
    public void getPageType(String articleId) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .getPageType(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<PageTypeBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<PageTypeBean>> pageTypeBeanBaseMsg) {
                        // The comparison is case-sensitive, and TextUtils.equals treats a null
                        // state as a mismatch, so a missing state counts as failure.
                        if (pageTypeBeanBaseMsg != null &&
                                TextUtils.equals("Success", pageTypeBeanBaseMsg.getState())) {
                            BaseVContent<PageTypeBean> result = pageTypeBeanBaseMsg.getContent();
                            if (result != null && TextUtils.equals("Success", result.getState())) {
                                PageTypeBean pageTypeBean = result.getContent();
                                // A null inner content still reaches this line and is published as
                                // null.
                                mData.setValue(pageTypeBean);
                            } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {

                            }
                        }
                    }
                });
    }


    /**
     * Fetches the current stage report and publishes any non-null reply to stageReportResult.
     */
    public void getStageReport() {
        RequestManager.getIntance().entry().create(LoginService.class)
                .getStageReport()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StageReportBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StageReportBean stageReportBean) {
                        if (stageReportBean != null) {
                            stageReportResult.setValue(stageReportBean);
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
    /**
     * Sends the ignore request for the given report id and discards the reply. stageReportResult
     * is not cleared, so a report that was already published stays in it.
     */
    public void ignoreStageReport(String reportId) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .ignoreStageReport(reportId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StageReportBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StageReportBean stageReportBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fetches the data for userId and forwards each reply straight to muserData.
     */
    public void getUserType(String userId) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .userType(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserDataBean userDataBean) {
                        muserData.setValue(userDataBean);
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
