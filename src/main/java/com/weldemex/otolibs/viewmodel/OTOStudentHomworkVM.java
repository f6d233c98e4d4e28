/*
 * Loads the student's unsubmitted homework, 20 per page, from the getStudentCourseTable endpoint
 * filtered by the status "UnSubmitJob", and keeps the combined result in mHomework. A refresh
 * resets page1 to 0 and replaces the data. A load-more increments page1 before requesting and
 * appends to the stored ListData. Reaching the last page is signalled through setNoMore.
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
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OTOStudentHomworkVM extends BaseViewModel {
    int page1 = 0;//第几页
    public MutableLiveData<ListData<OTOCourseContent>>mHomework = new MutableLiveData<>();

    public OTOStudentHomworkVM(Application application) {
        super(application);
    }

    public void findStudentHomework(boolean leadmore){
        if (!leadmore){
            page1 = 0;
        }else {
            // page1 moves forward when the request is made, not when it succeeds, so a load-more
            // whose reply fails still leaves it one higher.
            page1++;
        }
        RequestManager.getIntance().entry().create(OTOService.class).getStudentCourseTable(page1+"","20","UnSubmitJob",null,"1.0","").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
            @Override
            public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> listBaseMsg) {
                if (listBaseMsg!=null&& TextUtils.equals("Success",listBaseMsg.getState())){
                    BaseVContent<ListData<OTOCourseContent>> content =listBaseMsg.getContent();
                    if (content!=null&&TextUtils.equals("Success",content.getState())){
                        ListData<OTOCourseContent> data = content.getContent();
                        if (data!=null){
                            // Load-more appends to the stored ListData's content list and sets it
                            // again. If nothing is stored yet, the new page is stored as it is.
                            if (leadmore){
                                if (mHomework.getValue()!=null){
                                    ListData<OTOCourseContent> data1 = mHomework.getValue();
                                    data1.getContent().addAll(data.getContent());
                                    mHomework.setValue(data1);
                                }else {
                                    mHomework.setValue(data);
                                }
                                if (data.isLast()){
                                    setNoMore(true);
                                }
                            }else {
                                // After a refresh that is already the last page, setNoMore(false)
                                // is called, whereas a load-more that reaches the last page calls
                                // setNoMore(true).
                                if (data.isLast()){
                                    setNoMore(false);
                                }
                                mHomework.setValue(data);
                            }
                        }
                    }else{
                        setFailCode(listBaseMsg.getMsg());
                    }
                }else{
                    setFailCode(listBaseMsg.getMsg());
                }
            }
        });
    }
}
