/*
 * Loads course attachments in pages of 20 for two kinds, one requested with the "Pic" type and one
 * with "Video", and publishes each kind into its own LiveData. Each kind keeps its own page
 * counter. A refresh resets the counter to 0 and replaces the published list. A load-more advances
 * the counter first and appends the new page onto the existing list. Responses are handled on the
 * main thread: only an outer and an inner "Success" state yield data, an inner failure with a
 * message goes to setFailCode, and the page's last-page flag drives setNoMore.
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
import com.weldemex.otolibs.bean.msgBean.OTONetAtt;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 课程资料
 */
public class OTOAttVM extends BaseViewModel {

    public OTOAttVM(Application application) {
        super(application);
    }

    //课程资料存在两种类型=======doc,video
    public MutableLiveData<ListData<OTONetAtt>> mDocAtt_list = new MutableLiveData<>();

    public MutableLiveData<ListData<OTONetAtt>> mVideAtt_list = new MutableLiveData<>();

    /**
     * Zero-based page index for the doc list, kept between calls.
     */
    int page1 = 0;

    public void getDocAttList(boolean isLoadmore,String courseId) {
        // The counter moves before the request is sent and does not depend on the request's
        // outcome; for example, two load-mores after a refresh ask for page "2".
        if(!isLoadmore){
            page1 = 0;
        }else{
            page1++;
        }
        String page = page1+"";
        //Pic    ;   Video
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getCourseAttList(page,"20",courseId,"Pic")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<ListData<OTONetAtt>>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<ListData<OTONetAtt>>> baseMsg) {
                        if (baseMsg != null) {
                            // An outer state other than "Success", or a null message, ends here
                            // with no LiveData update and no failure code.
                            if (TextUtils.equals("Success", baseMsg.getState())) {
                                BaseVContent<ListData<OTONetAtt>> baseVContent = baseMsg.getContent();
                                if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())){
                                    ListData<OTONetAtt> data = baseVContent.getContent();
                                    if (data != null){
                                        //Last     最后一页标志

                                        if (isLoadmore){
                                            //加载更多
                                            if(mDocAtt_list.getValue() != null){
                                                //数据不为空
                                                ListData<OTONetAtt> data1 = mDocAtt_list.getValue();
                                                // Appends in place, then sets the same object again
                                                // so observers are notified: a first page of 20 plus
                                                // a second page of 20 leaves 40 items.
                                                data1.getContent().addAll(data.getContent());
                                                mDocAtt_list.setValue(data1);
                                            }else{
                                                //数据为空
                                                mDocAtt_list.setValue(data);
                                            }

                                            // A last page calls setNoMore(true) during a
                                            // load-more, and setNoMore(false) during a refresh.
                                            if (data.isLast())
                                                setNoMore(true);
                                        }else{
                                            //刷新
                                            if (data.isLast())
                                                setNoMore(false);

                                            // A refresh replaces the whole list and drops the
                                            // pages appended before it.
                                            mDocAtt_list.setValue(data);
                                        }
                                    }
                                }else if(baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())){
                                    // An inner failure without a message is dropped with no
                                    // failure code.
                                    setFailCode(baseVContent.getMsg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Page index for the video list, separate from the doc counter.
     */
    int page2 = 0;

    /**
     * Mirrors getDocAttList with the "Video" type, the page2 counter and mVideAtt_list.
     */
    public void getVideoAttList(boolean isLoadmore,String courseId) {
        if(!isLoadmore){
            page2 = 0;
        }else{
            page2++;
        }
        String page = page2+"";
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getCourseAttList(page,"20",courseId,"Video")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<ListData<OTONetAtt>>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<ListData<OTONetAtt>>> baseMsg) {
                        if (baseMsg != null) {
                            if (TextUtils.equals("Success", baseMsg.getState())) {
                                BaseVContent<ListData<OTONetAtt>> baseVContent = baseMsg.getContent();
                                if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())){
                                    ListData<OTONetAtt> data = baseVContent.getContent();
                                    if (data != null){
                                        //Last     最后一页标志

                                        if (isLoadmore){
                                            //加载更多
                                            if(mVideAtt_list.getValue() != null){
                                                ListData<OTONetAtt> data1 = mVideAtt_list.getValue();
                                                // Same in-place append as the doc list, so observers
                                                // receive the same ListData object again.
                                                data1.getContent().addAll(data.getContent());
                                                mVideAtt_list.setValue(data1);
                                            }else{
                                                mVideAtt_list.setValue(data);
                                            }

                                            if (data.isLast())
                                                setNoMore(true);
                                        }else{
                                            //刷新
                                            if (data.isLast())
                                                setNoMore(false);

                                            mVideAtt_list.setValue(data);
                                        }

                                    }

                                }else if(baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())){
                                    setFailCode(baseVContent.getMsg());
                                }
                            }
                        }
                    }
                });
    }

}
