/*
 * Pages through the student's one-to-one jobs, 20 per page, and keeps the result in mJobData. The
 * upper page limit is read from the totalPages of the ListData already stored. This means
 * load-more relies on an earlier refresh: with nothing stored, totalPage1 keeps its previous value
 * (0 at first), and every load-more is refused with NOMORE.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.bean.msgBean.OTOJobBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OTOStudentCourseVM extends BaseViewModel {
    int page1 = 0;//第几页
    int totalPage1 = 0;//总页数
    public MutableLiveData<ListData<OTOJobBean>>mJobData = new MutableLiveData<>();
    public OTOStudentCourseVM(Application application) {
        super(application);
    }

    public void getStudentJob(boolean leadMore){
        if (mJobData.getValue()!=null){
            totalPage1 = mJobData.getValue().getTotalPages();
        }
        if (leadMore){
            page1++;
            // Pages are zero-based. With totalPages 3, load-more from page 2 makes page1 3; that
            // request is refused and NOMORE is posted without a request.
            if (page1>=totalPage1){
                getCode().code= BaseViewModel.NOMORE;
                mCode.setValue(getCode());
                return;
            }
        }else {
            page1 = 0;
        }
        // The reply's state is not checked. A body with no ListData or no content list is dropped
        // without setting any code.
        RequestManager.getIntance().entry().create(OTOService.class).findOTOJobByUid(page1+"","20").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<ListData<OTOJobBean>>>() {
            @Override
            public void doNext(BaseMsg<ListData<OTOJobBean>> content) {
                ListData<OTOJobBean> data = content.getContent();
                if (data==null||data.getContent()==null){
                    return;
                }
                ListData<OTOJobBean> data1 = mJobData.getValue();
                // Appending mutates the stored ListData and sets it again, so its totalPages, and
                // with it the page limit above, stays the value from the refresh.
                if (leadMore&&data1!=null){
                    data1.getContent().addAll(data.getContent());
                    mJobData.setValue(data1);
                }else {
                    mJobData.setValue(data);
                }

            }
        });
    }
}
