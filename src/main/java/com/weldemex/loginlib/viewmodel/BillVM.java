/*
 * Loads the user's bill list 20 items per page and publishes it through mBill_List on the main
 * thread. getBillList picks one of two service calls depending on whether a type filter is given,
 * runs the request on an io thread and handles the answer on the main thread. A refresh replaces
 * the published list and a load-more appends to it. The shared page counter moves forward before
 * each load-more and steps back when that load-more fails. Session-expiry responses finish
 * from_activity and go to fast login, while other exception responses go to setFailCode.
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
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.BillBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillVM extends BaseViewModel {
    /**
     * Zero-based index of the last page requested. A failed load-more steps it back. Only
     * getBillList changes it.
     */
    int  page=0;
    public BillVM(Application application) {
        super(application);
    }
    /**
     * Holds the merged list. After a load-more it is the same ListData object with the new page's
     * items appended, set again so that observers are told.
     */
    public MutableLiveData<ListData<BillBean>> mBill_List=new MutableLiveData<>();
    //获取账单列表
    public void getBillList(boolean isLoadmore,String type){
        // The counter moves before the request, so the page number sent is already the new one.
        // For example, after pages 0 and 1, a load-more sets page to 2 and asks for page "2".
        if (!isLoadmore){
            page=0;
        }else {
            page++;
        }
        // Captured so that a failure steps page back only if no later call has moved it. The
        // doOnError step does this for transport errors, and the Exception branch does it for
        // server-reported ones. For example, if a refresh resets page to 0 while page 2 is in
        // flight, page stays 0 when page 2 fails.
        final int requested=page;
        // A null type uses getBillListNoType; any other value is sent as the type filter.
        if (type!=null){
            RequestManager.getIntance().entry().create(LoginService.class).getBillList(page + "", "20",type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> { if (isLoadmore&&page==requested) page--; })
                    .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<BillBean>>>>() {
                        @Override
                        public void doNext(BaseMsg<BaseVContent<ListData<BillBean>>> msg) {
                            if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                                BaseVContent<ListData<BillBean>> content=msg.getContent();
                                if (content!=null&&TextUtils.equals("Success",content.getState())){
                                    ListData<BillBean> data=content.getContent();
                                    if (data!=null){
                                        // Appends in place; if no list was published yet, this
                                        // page becomes the list. setNoMore(true) is called only
                                        // when the server marks this page as last.
                                        if (isLoadmore){
                                            ListData<BillBean> oldList=mBill_List.getValue();
                                            if (oldList!=null){
                                                oldList.getContent().addAll(data.getContent());
                                                mBill_List.setValue(oldList);
                                            }else {
                                                mBill_List.setValue(data);
                                            }
                                            if (data.isLast()){
                                                setNoMore(true);
                                            }
                                        }else {
                                            if (data.isLast()){
                                                setNoMore(false);
                                            }
                                            mBill_List.setValue(data);
                                        }
                                    }
                                }
                            }else if (msg!=null&& TextUtils.equals("Exception",msg.getState())){
                                // Reached only for state Exception. Any other state, and a Success
                                // whose content is missing or not Success, changes neither the
                                // list nor page.
                                if (isLoadmore&&page==requested) page--;
                                // Treated as an expired session only when a token is stored and
                                // the message matches this exact text; the current screen is then
                                // closed before the fast-login jump.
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
        }else {
            // Same handling as the typed branch above, so a change to one must be mirrored in the
            // other.
            RequestManager.getIntance().entry().create(LoginService.class).getBillListNoType(page + "", "20")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> { if (isLoadmore&&page==requested) page--; })
                    .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<BillBean>>>>() {
                        @Override
                        public void doNext(BaseMsg<BaseVContent<ListData<BillBean>>> msg) {
                            if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                                BaseVContent<ListData<BillBean>> content=msg.getContent();
                                if (content!=null&&TextUtils.equals("Success",content.getState())){
                                    ListData<BillBean> data=content.getContent();
                                    if (data!=null){
                                        if (isLoadmore){
                                            ListData<BillBean> oldList=mBill_List.getValue();
                                            if (oldList!=null){
                                                oldList.getContent().addAll(data.getContent());
                                                mBill_List.setValue(oldList);
                                            }else {
                                                mBill_List.setValue(data);
                                            }
                                            if (data.isLast()){
                                                setNoMore(true);
                                            }
                                        }else {
                                            if (data.isLast()){
                                                setNoMore(false);
                                            }
                                            mBill_List.setValue(data);
                                        }
                                    }
                                }
                            }else if (msg!=null&& TextUtils.equals("Exception",msg.getState())){
                                if (isLoadmore&&page==requested) page--;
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
}
