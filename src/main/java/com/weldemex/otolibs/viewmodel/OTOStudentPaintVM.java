/*
 * Loads student paintings in pages of 20 and one page of video works, and sends likes for works
 * and videos, publishing results through LiveData fields. Each request is built through
 * RequestManager, runs on the io scheduler and is delivered on the Android main thread, where
 * setValue updates the fields. getPaintList shares one page counter across calls, and the pages it
 * loads pile up in mPaintList. A painting response must pass two layers of state before its data
 * is published. Failures go to setFailCode, or to the fast login screen when authentication is
 * lost.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.home.callback.HomeworkService;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OTOStudentPaintVM extends BaseViewModel {
    /**
     * Zero-based index of the painting page that getPaintList last asked for. In this class only
     * getPaintList reads or writes it, because getVideoList's parameter of the same name shadows
     * it.
     */
    int page = 0;

    /**
     * Holds the paintings loaded so far. A load-more appends into the ListData already held here
     * instead of replacing it.
     */
    public MutableLiveData<ListData<StudentPaintBean>> mPaintList = new MutableLiveData<>();
    public MutableLiveData<VideoShowBean> videoShowResult = new MutableLiveData<>();
    public MutableLiveData<BaseMsg> likeVideoResult = new MutableLiveData<>();

    public OTOStudentPaintVM(Application application) {
        super(application);
    }

    /**
     * false restarts at page 0 and true asks for the next page. The counter moves before the
     * request is sent, and a failed load-more steps it back.
     */
    public void getPaintList(boolean isLoadMore){
        if (!isLoadMore) {
            page =0;
        }else {
            page++;
        }
        // Final snapshot of the page this call asked for, so the error lambda and the observer can
        // capture it. Both compare it with page before stepping back, so a newer call that moved
        // the counter is not undone. For example, a load-more from 2 asks for 3, and if a refresh
        // sets page to 0 before the failure arrives, 0 != 3 and the counter stays 0.
        final int requested = page;

        // doOnError comes after observeOn, so the step-back runs on the main thread before the
        // error reaches the observer.
        RequestManager.getIntance().entry().create(OTOService.class).findStudentPaints("" + page,"20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> { if (isLoadMore && page == requested) page--; })
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> value) {
                        // A null body publishes nothing and reports a generic failure text.
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }
                        // The outer BaseMsg and the inner BaseVContent that wraps the ListData
                        // must both read Success.
                        if(TextUtils.equals("Success",value.getState())){

                            BaseVContent<ListData<StudentPaintBean>> value_content = value.getContent();
                            if(value_content!=null && TextUtils.equals("Success",value_content.getState())){

                                ListData<StudentPaintBean> listData = value_content.getContent();
                                if(listData!=null){
                                    if(isLoadMore){

                                        if(mPaintList.getValue()!=null){
                                            ListData<StudentPaintBean> listData_old = mPaintList.getValue();
                                            // Appends the new page in place, then sets the same
                                            // object again so observers see the longer list.
                                            listData_old.getContent().addAll(listData.getContent());
                                            mPaintList.setValue(listData_old);
                                        }else {
                                            mPaintList.setValue(listData);
                                        }

                                        if(listData.isLast()){
                                            setNoMore(true);
                                        }

                                    }else {
                                        if(listData.isLast()){
                                            setNoMore(false);
                                        }

                                        mPaintList.setValue(listData);
                                    }
                                }

                            }else if(TextUtils.equals("Exception", value.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                        TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }else if(value_content!=null && !TextUtils.isEmpty(value_content.getMsg())){
                                // When the inner state is not Success, the server's own message,
                                // if there is one, is reported as the failure.
                                setFailCode(value_content.getMsg());
                            }


                        }else if(TextUtils.equals("Exception", value.getState())) {
                            // An outer Exception state also counts as a failed load-more, so the
                            // counter steps back under the same guard as doOnError.
                            if (isLoadMore && page == requested) page--;
                            // Fast login is opened only when a token is stored and the exception
                            // message is exactly the missing-authentication text. Any other
                            // exception has no effect here.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }

                    }
                });

    }

    /**
     * Requests one page of 10 video works. The caller supplies the page number, which is separate
     * from the painting counter, and the result is published with no null or state check.
     */
    public void getVideoList(int page){
        RequestManager.getIntance().entry().create(OTOService.class).getVideoWork(page,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<VideoShowBean>() {
                    @Override
                    public void onNext(VideoShowBean value) {
                        videoShowResult.setValue(value);
                    }
                });
    }

    /**
     * Sends a like for a work. The response is received but updates no LiveData.
     */
    public void likeCurrentWork(String id){
        RequestManager.getIntance().entry().create(HomeworkService.class).likeStudentWork(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg value) {

                    }
                });
    }

    /**
     * Sends a like for a video and publishes the raw response, whatever its state, to
     * likeVideoResult.
     */
    public void likeCurrentVideo(String id){
        RequestManager.getIntance().entry().create(HomeworkService.class).likeStudentVideo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg value) {
                        likeVideoResult.setValue(value);
                    }
                });
    }

}
