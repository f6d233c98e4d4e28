/*
 * Loads two paged lists of student works from the homework service, one recommended and one
 * latest, and sends a like for a single work. Each request is built through RequestManager, runs
 * on the io scheduler and delivers its reply on the main thread. There the observer checks the
 * outer message state and then the inner content state before it publishes anything. A successful
 * page goes into recommendList or latestList for observers to read. Failures go to setFailCode,
 * and an authentication-missing exception while a user token is stored leads to
 * jumpToFastLoginActivity.
 */
package com.weldemex.otolibs.fragment.home.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.callback.HomeworkService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecommendViewModel extends BaseViewModel {
    public RecommendViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Holds the most recent page from getRecommendWork. It is filled with setValue, which LiveData
     * requires on the main thread, so the observeOn step before it must stay.
     */
    public MutableLiveData<ListData<StudentPaintBean>> recommendList = new MutableLiveData<>();

    /**
     * Holds the most recent page from getLatestWork and is filled the same way as recommendList.
     */
    public MutableLiveData<ListData<StudentPaintBean>> latestList = new MutableLiveData<>();


    /**
     * Requests one page of recommended works with the given page and size, sorted by updateTime
     * descending, and publishes it to recommendList. Nothing is returned, because the result
     * arrives asynchronously through the LiveData.
     */
    public void getRecommendWork(int page, int size) {
        RequestManager.getIntance().entry().create
                (HomeworkService.class).getRecommendHomework(true, true, page, size, "updateTime,desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> paintBeanBaseMsg) {
                        // A null reply publishes nothing and reports a fixed data-error message
                        // instead.
                        if (paintBeanBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }

                        // Both layers must report Success and the list must be non-null before
                        // anything is published. A Success reply with a null list leaves
                        // recommendList unchanged.
                        if (TextUtils.equals("Success", paintBeanBaseMsg.getState())){
                            BaseVContent<ListData<StudentPaintBean>> dataBaseVContent = paintBeanBaseMsg.getContent();
                            if (dataBaseVContent != null && TextUtils.equals("Success", dataBaseVContent.getState())){
                                ListData<StudentPaintBean> paintBeans = dataBaseVContent.getContent();
                                if (paintBeans != null){
                                    recommendList.setValue(paintBeans);
                                }
                            }else if (TextUtils.equals("Exception", paintBeanBaseMsg.getState())){
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())){
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", paintBeanBaseMsg.getException().getMessage())){
                                        jumpToFastLoginActivity();
                                    }
                                }
                            } else if (dataBaseVContent != null && !TextUtils.isEmpty(dataBaseVContent.getMsg())){
                                setFailCode(dataBaseVContent.getMsg());
                            }
                        }else if (TextUtils.equals("Exception", paintBeanBaseMsg.getState())){
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())){
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", paintBeanBaseMsg.getException().getMessage())){
                                    jumpToFastLoginActivity();
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Follows the same flow as getRecommendWork, but passes false as the first flag and sorts by
     * createTime descending, and its results go to latestList.
     */
    public void getLatestWork(int page, int size) {
        RequestManager.getIntance().entry().create
                (HomeworkService.class).getRecommendHomework(false, true, page, size, "createTime,desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> paintBeanBaseMsg) {
                        if (paintBeanBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }

                        // Applies the same two-level Success check as getRecommendWork, with
                        // latestList as the target.
                        if (TextUtils.equals("Success", paintBeanBaseMsg.getState())){
                            BaseVContent<ListData<StudentPaintBean>> dataBaseVContent = paintBeanBaseMsg.getContent();
                            if (dataBaseVContent != null && TextUtils.equals("Success", dataBaseVContent.getState())){
                                ListData<StudentPaintBean> paintBeans = dataBaseVContent.getContent();
                                if (paintBeans != null){
                                    latestList.setValue(paintBeans);
                                }
                            }else if (TextUtils.equals("Exception", paintBeanBaseMsg.getState())){
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())){
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", paintBeanBaseMsg.getException().getMessage())){
                                        jumpToFastLoginActivity();
                                    }
                                }
                            } else if (dataBaseVContent != null && !TextUtils.isEmpty(dataBaseVContent.getMsg())){
                                setFailCode(dataBaseVContent.getMsg());
                            }
                        }else if (TextUtils.equals("Exception", paintBeanBaseMsg.getState())){
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())){
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", paintBeanBaseMsg.getException().getMessage())){
                                    jumpToFastLoginActivity();
                                }
                            }

                        }
                    }
                });
    }


    /**
     * Sends a like for the work with the given id on the io scheduler. doNext does nothing with
     * the reply, so neither LiveData changes as a result of this call.
     */
    public void likeCurrentWork(String workId) {
        RequestManager.getIntance().entry().create(HomeworkService.class)
                .likeStudentWork(workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg paintBeanBaseMsg) {
                    }
                });
    }
}
