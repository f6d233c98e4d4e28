/*
 * Loads a paged list of student orders and order statistics, posting them on mOrder_list and
 * mOrderStatis. The page field is shared between calls: getOrderList sets it before each request,
 * and the handlers read it to decide whether to step back after a failure. A load-more reply is
 * appended to the list already held in mOrder_list, and that same object is posted again. A
 * refresh reply replaces it.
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
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.OrderStatis;
import com.weldemex.loginlib.http.msgBean.StudentOrder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderVM extends BaseViewModel {

    /**
     * Holds the accumulated list across load-more calls; its content list is mutated in place.
     */
    public MutableLiveData<ListData<StudentOrder>> mOrder_list;
    public MutableLiveData<OrderStatis> mOrderStatis;

    public OrderVM(Application application) {
        super(application);
        mOrder_list = new MutableLiveData<>();
        mOrderStatis = new MutableLiveData<>();
    }

    int page = 0;

    /**
     * false resets to page 0. true advances before sending, and a failed load-more steps it back.
     * Example: a refresh then two load-mores request pages 0, 1 and 2.
     */
    public void getOrderList(boolean isLoadmore) {
        if (!isLoadmore) {
            page = 0;
        } else {
            page ++;
        }
        // Captures the page this request asked for. The rollbacks below fire only while page still
        // equals it, so a newer request that has already moved page is not undone. Example: a
        // load-more for page 3 fails after another load-more moved page to 4, and page stays 4.
        final int requested = page;

        RequestManager.getIntance().entry().create(LoginService.class)
                .getOrderList("" +page,"20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> { if (isLoadmore && page == requested) page--; })
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentOrder>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentOrder>>> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        }else{
                            if (isLoadmore && page == requested) page--;
                            return;
                        }
                        BaseVContent<ListData<StudentOrder>> baseVContent = baseMsg.getContent();
                        if (baseVContent != null && (TextUtils.equals("Success", baseVContent.getState()))) {

                        } else if (baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())) {
                            setFailCode(baseVContent.getMsg());
                            return;
                        } else {

                            return;
                        }
                        ListData<StudentOrder> listData = baseMsg.getContent().getContent();
                        if (listData!=null){
                            // Load-more appends into the current value when one exists and reposts
                            // that same instance. When nothing is loaded yet, the reply becomes
                            // the value.
                            if (isLoadmore){
                                if (mOrder_list.getValue()!=null){
                                    ListData<StudentOrder> aValue = mOrder_list.getValue();
                                    aValue.getContent().addAll(listData.getContent());
                                    mOrder_list.setValue(aValue);

                                }else{
                                    mOrder_list.setValue(listData);

                                }
                                // A last page on load-more passes true to setNoMore. A refresh
                                // that is already the last page passes false.
                                if (listData.isLast()){
                                    setNoMore(true);
                                }


                            }else{
                                if (listData.isLast()){

                                    setNoMore(false);
                                }
                                mOrder_list.setValue(listData);

                            }
                        }

                    }

                });
    }

    /**
     * Posts statistics only when both layers report Success and the payload is non-null. Both
     * failure branches pass the outer message to setFailCode.
     */
    public void getOrserStatis(){
        RequestManager.getIntance().entry().create(LoginService.class)
                .getOrderStatis()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<OrderStatis>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<OrderStatis>> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        }else{
                            setFailCode(baseMsg.getMsg());
                            return;
                        }
                        BaseVContent<OrderStatis> baseVContent = baseMsg.getContent();
                        if (baseVContent != null && (TextUtils.equals("Success", baseVContent.getState()))) {

                        } else {
                            setFailCode(baseMsg.getMsg());

                            return;
                        }
                        OrderStatis orderStatis = baseMsg.getContent().getContent();
                        if (orderStatis!=null){
                            mOrderStatis.setValue(orderStatis);
                        }

                    }

                });
    }
}
