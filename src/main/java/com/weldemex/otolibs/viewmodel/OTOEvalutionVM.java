/*
 * Loads the student's paged course list for evaluation and checks whether a given course already
 * has a feedback record. Both calls go through OTOService on the io scheduler and deliver on the
 * main thread. Each reply is unwrapped from BaseMsg and then BaseVContent, and both must report
 * Success before any LiveData is set. The course list is kept in mData and extended on load-more.
 * page1 records only the last page that actually arrived.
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

public class OTOEvalutionVM extends BaseViewModel {
    /**
     * Zero-based index of the last page that loaded. Starting at 0 means the first load-more asks
     * for page 1.
     */
    int page1 = 0;
    public MutableLiveData<ListData<OTOCourseContent>>mData = new MutableLiveData<>();
    public MutableLiveData<FeedbackResult>mFeedbackResult = new MutableLiveData<>();



    public OTOEvalutionVM(Application application) {
        super(application);
    }

    /**
     * leadMore false restarts at page 0. True requests the page after page1; page1 is updated
     * only when the requested page loads.
     */
    public void getStudentEvaList(boolean leadMore){
        // page is final so the reply handler can copy it into page1 once data arrives. Example:
        // page1 is 2 and load-more asks for page 3. If that reply fails, page1 stays 2 and the
        // next load-more asks for page 3 again.
        final int page;
        if (!leadMore){
            page = 0;
        }else {
            page = page1 + 1;
        }
        RequestManager.getIntance().entry().create(OTOService.class).getStudentCourseTable(page+"","20","",true,"1.0","").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
            @Override
            public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> content) {
                if (content!=null&& TextUtils.equals("Success",content.getState())){
                    BaseVContent<ListData<OTOCourseContent>> content1 = content.getContent();
                    if (content1!=null&&TextUtils.equals("Success",content1.getState())){
                        ListData<OTOCourseContent> data = content1.getContent();
                        if (data!=null){
                            page1 = page;
                            // Load-more appends the new items to the stored ListData's content
                            // list and sets that same ListData again. Its other fields keep the
                            // values from the page it was first stored with.
                            if (leadMore){
                                if (mData.getValue()!=null){
                                    ListData<OTOCourseContent> listData = mData.getValue();
                                    listData.getContent().addAll(data.getContent());
                                    mData.setValue(listData);
                                }else {
                                    mData.setValue(data);
                                }
                                if (data.isLast()){
                                    setNoMore(true);
                                }
                            }else {
                                // A refresh that is already the last page calls setNoMore(false),
                                // and a load-more that reaches the last page calls
                                // setNoMore(true).
                                if (data.isLast()){
                                    setNoMore(false);
                                }
                                mData.setValue(data);
                            }
                        }
                    }else{
                        setFailCode(content.getMsg());
                    }
                }else{
                    setFailCode(content.getMsg());
                }
            }
        });
    }
    /**
     * Pairs the Boolean answer with the courseId it was asked for, so an observer of
     * mFeedbackResult can tell which course the answer belongs to.
     */
    public void getFeedbackStatu(String courseId){
        RequestManager.getIntance().entry().create(OTOService.class).getFeedbackStatu(courseId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<Boolean>>>() {
            @Override
            public void doNext(BaseMsg<BaseVContent<Boolean>> content) {
                if (content!=null&&TextUtils.equals("Success",content.getState())){
                    BaseVContent<Boolean> data = content.getContent();
                    if (data!=null&&TextUtils.equals("Success",data.getState())){
                        mFeedbackResult.setValue(new FeedbackResult(data.getContent(),courseId));
                    }else {
                        setFailCode(content.getMsg());
                    }
                }else {
                    setFailCode(content.getMsg());
                }
            }
        });
    }
    /**
     * A non-static inner class, so each instance keeps a reference to the view model that created
     * it.
     */
    public class FeedbackResult{
        public FeedbackResult(boolean hasRecord, String courseId) {
            this.hasRecord = hasRecord;
            this.courseId = courseId;
        }

        public boolean hasRecord;
        public String courseId;
    }
}
