/*
 * Holds the LiveData that the work-details screen observes and fills it from three
 * HomeworkInterface calls. Each request is built through the shared RequestManager client, runs on
 * the RxJava io scheduler and delivers on the Android main thread, so setValue runs on the main
 * thread. Every response goes through the same triage: a null bean, an Exception state, a Success
 * state, or any other state. Success publishes the bean to the matching LiveData. Other outcomes
 * go to setFailCode, or to the fast-login jump when authentication was lost while a token is still
 * stored.
 */
package com.weldemex.otolibs.activity.workdetails;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.CorrectiveBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkDetailViewModel extends BaseViewModel {
    /**
     * This field is public so views outside the package can observe it; only getQrCode writes to
     * it, and only on success.
     */
    public MutableLiveData<QrCodeBean> qrCodeResult = new MutableLiveData<>();
    /**
     * This field is package-private and created at declaration; only getHomeworkBg writes to it,
     * on a Success state.
     */
    MutableLiveData<HomeworkDetailBgBean> backgroundResult = new MutableLiveData<>();
    /**
     * This field is created in the constructor rather than at declaration; only
     * getCorrectiveStatue writes to it.
     */
    MutableLiveData<CorrectiveBean> correctiveResult;

    public WorkDetailViewModel(Application application) {
        super(application);
        // mCode is not declared in this class, so it is inherited, and here it is given a fresh
        // MutableLiveData.
        mCode = new MutableLiveData<>();
        correctiveResult = new MutableLiveData<>();
    }

    /**
     * The Observable is subscribed immediately. The result arrives later, either through
     * qrCodeResult or through setFailCode.
     */
    public void getQrCode(String utoken) {
        RequestManager.getIntance().entry()
                .create(HomeworkInterface.class)
                .getQrCode(utoken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<QrCodeBean>() {
                    @Override
                    public void onNext(QrCodeBean entity) {
                        // A null bean gets a fixed message, so observers of the failure channel
                        // still learn that the request failed.
                        if (entity == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        // An Exception state leads to re-login only when a token is stored locally
                        // and the server message matches that exact text. If the stored token is
                        // empty, the same message is reported through setFailCode instead.
                        if (TextUtils.equals("Exception", entity.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                                    && TextUtils.equals("An Authentication object was not found in the SecurityContext", entity.getException().getMessage())) {
                                // Only this request finishes from_activity, when it is set, before
                                // jumping to login; the other two requests jump without closing
                                // it.
                                if (from_activity != null) {
                                    from_activity.finish();
                                }
                                jumpToFastLoginActivity();
                            } else {
                                setFailCode(entity.getException().getMessage());
                            }
                        } else if (TextUtils.equals("Success", entity.getState())) {
                            qrCodeResult.setValue(entity);
                        } else {
                            // Any state other than Exception or Success is passed as the failure
                            // text itself.
                            setFailCode(entity.getState());
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getQrCode, but in the authentication case it jumps to login without
     * finishing from_activity.
     */
    void getHomeworkBg(String utoken) {
        RequestManager.getIntance().entry()
                .create(HomeworkInterface.class)
                .getHomeworkBg(utoken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<HomeworkDetailBgBean>() {
                    @Override
                    public void onNext(HomeworkDetailBgBean entity) {
                        if (entity == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Exception", entity.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                                    && TextUtils.equals("An Authentication object was not found in the SecurityContext", entity.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            } else {
                                setFailCode(entity.getException().getMessage());
                            }
                        } else if (TextUtils.equals("Success", entity.getState())) {
                            backgroundResult.setValue(entity);
                        } else {
                            setFailCode(entity.getState());
                        }
                    }
                });
    }

    public void getCorrectiveStatue(String version) {
        RequestManager.getIntance().entry()
                .create(HomeworkInterface.class)
                .getCorrectiveStatue(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CorrectiveBean>() {
                    @Override
                    public void doNext(CorrectiveBean entity) {
                        if (entity == null) {
                            setFailCode("数据异常...");
                            return;
                        }

                        if (TextUtils.equals("Exception", entity.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                                    && TextUtils.equals("An Authentication object was not found in the SecurityContext", entity.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            } else {
                                setFailCode(entity.getException().getMessage());
                            }
                        } else if (TextUtils.equals("Success", entity.getState())) {
                            // The whole bean is published only on a Success state; every other
                            // outcome leaves correctiveResult unchanged.
                            correctiveResult.setValue(entity);
                        } else {
                            setFailCode(entity.getState());
                        }
                    }

                });
    }


}
