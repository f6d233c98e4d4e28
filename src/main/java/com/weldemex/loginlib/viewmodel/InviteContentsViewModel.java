/*
 * Loads the invite list 20 items per page and publishes it through introduceContentsResult.
 * getInviteContentsData sends one request on an io thread and handles the answer on the main
 * thread. It records the page only after that page's data arrives, so a failed or rejected request
 * leaves the page counter as it was. A refresh replaces the list and a load-more appends to it,
 * while session-expiry responses close from_activity and go to fast login.
 */
package com.weldemex.loginlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.bean.InviteContentBean;
import com.weldemex.loginlib.http.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteContentsViewModel extends BaseViewModel {
    public InviteContentsViewModel(Application application) {
        super(application);
    }
    /**
     * Zero-based index of the last page whose data arrived. Only getInviteContentsData changes it.
     */
    int page=0;
    //介绍列表
    public MutableLiveData<ListData<InviteContentBean>> introduceContentsResult = new MutableLiveData<>();
   //获取我的统计邀请列表
    public void getInviteContentsData(boolean isLoadmore,String type){
        // A refresh restarts at page 0, and load-more requests the next page, which is kept once
        // its data arrives. For example, after pages 0 and 1, the next load-more requests page 2.
        final int requestPage;
        if (!isLoadmore){
            requestPage=0;
        }else {
            requestPage=page+1;
        }
        // The page size is fixed at 20 and type is passed through as given; requestPage is final
        // so that the callback can store it.
        RequestManager.getIntance().entry().create(LoginService.class).getInviteContentBean(requestPage + "", "20",type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<InviteContentBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<InviteContentBean>>> msg) {
                        if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                            BaseVContent<ListData<InviteContentBean>> content=msg.getContent();
                            if (content!=null&&TextUtils.equals("Success",content.getState())){
                                ListData<InviteContentBean> data=content.getContent();
                                if (data!=null){
                                    // Stored here rather than when the request is sent, so a
                                    // failed load-more is retried with the same page number next
                                    // time.
                                    page=requestPage;
                                    // Appends to the published list in place and sets it again so
                                    // that observers are notified; with nothing published yet,
                                    // this page becomes the list.
                                    if (isLoadmore){
                                        ListData<InviteContentBean> oldList=introduceContentsResult.getValue();
                                        if (oldList!=null){
                                            oldList.getContent().addAll(data.getContent());
                                            introduceContentsResult.setValue(oldList);
                                        }else {
                                            introduceContentsResult.setValue(data);
                                        }
                                        if (data.isLast()){
                                            setNoMore(true);
                                        }
                                    }else {
                                        // On refresh the no-more flag follows the page directly,
                                        // true for a last page and false otherwise, which clears a
                                        // flag left by an earlier load-more.
                                        setNoMore(data.isLast());
                                        introduceContentsResult.setValue(data);
                                    }
                                }
                            }
                        }else if (msg!=null&& TextUtils.equals("Exception",msg.getState())){
                            // Session expiry is recognised only when a token is stored and the
                            // message is exactly this text; other exception responses go to
                            // setFailCode with their message.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext"
                                            ,msg.getException().getMessage())){
                                if (from_activity!=null){
                                    from_activity.finish();
                                }
                                jumpToFastLoginActivity();
                            }else {
                                setFailCode(msg.getException().getMessage());
                            }
                        }
                    }
                });
    }


}
