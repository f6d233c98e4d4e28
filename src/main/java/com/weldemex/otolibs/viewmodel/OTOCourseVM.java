/*
 * Holds the data for the one-to-one course screens: the student and teacher schedule lists, the
 * teacher's room, the student's one-to-one status and a version check, each in its own
 * MutableLiveData. Every public method builds a service through RequestManager, runs the request
 * on the io scheduler and handles the reply on the Android main thread, where LiveData.setValue is
 * allowed. The two schedule lists page independently: page1 and last1 belong to getStudentList,
 * and page2 and last2 belong to getTeacherList. A load-more call depends on an earlier refresh of
 * the same list having stored both data and the last flag. Errors and the no-more state are
 * reported through the codes inherited from BaseViewModel.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.bean.msgBean.OneToOneStatus;
import com.weldemex.otolibs.bean.msgBean.VersionBean;
import com.weldemex.otolibs.http.LoginService;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OTOCourseVM extends BaseViewModel {
    /**
     * Counts from 0. A refresh resets it to 0, and each load-more call increments it before last1
     * is checked.
     */
    int page1 = 0;//学生一对一课程页数
    /**
     * Holds isLast from the most recent student page that loaded. While it is true, load-more
     * calls send no request.
     */
    boolean last1 = false;//学生一对一课程是否最后一页
    int page2 = 0;//教师一对一课程页数
    boolean last2 = false;//教师一对一课程是否最后一页

    /**
     * A refresh replaces this list, while load-more grows it in place and sets the same list
     * instance again.
     */
    public MutableLiveData<List<OTOCourseScheduleBean>>s_oto = new MutableLiveData<>();
    public MutableLiveData<List<OTOCourseScheduleBean>>t_oto = new MutableLiveData<>();
    public MutableLiveData<OTORoom>s_room = new MutableLiveData<>();
    public MutableLiveData<OTORoom>t_room = new MutableLiveData<>();
    public MutableLiveData<OneToOneStatus>s_status = new MutableLiveData<>();
    public MutableLiveData<VersionBean>versionResult = new MutableLiveData<>();



    public OTOCourseVM(Application application) {
        super(application);
    }
    /***********************************************一对一课表**************************************************/

    /**
     * 学生一对一列表
     * @param isLoadMore
     * @param date
     * @param orderBy
     * @param userId
     */
    public void getStudentList(boolean isLoadMore, String date, String orderBy, String userId){
        // page1 goes up before last1 is checked. When last1 is true the request is skipped, but
        // the higher page1 stays until the next refresh sets it back to 0.
        if (!isLoadMore){
            page1 = 0;
        }else {
            page1++;
            if (last1){
                // NOMORE is the same code posted below when the server reports the last page. It
                // goes out through mCode.
                getCode().code = BaseViewModel.NOMORE;
                mCode.setValue(getCode());
                return;
            }
        }
            // Asks for page page1 with a page size of 20 in ascending order. The reply is handled
            // on the main thread.
            RequestManager.getIntance().entry().create(OTOService.class).getStudentOTOList(date,orderBy,userId,page1+"",20+"","ASC").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<ListData<OTOCourseScheduleBean>>>() {
                @Override
                public void doNext(BaseMsg<ListData<OTOCourseScheduleBean>> listDataBaseMsg) {
                    // A reply whose state is not Success posts neither success nor failure. Only a
                    // Success reply with no ListData sets the fail code.
                    if (listDataBaseMsg != null&&listDataBaseMsg.getState().equals("Success")){
                        ListData<OTOCourseScheduleBean> listData = listDataBaseMsg.getContent();
                        if (listData!=null){
                            List<OTOCourseScheduleBean> listre = listData.getContent();
                            // Entries without an appointment user model are removed from the
                            // server's list in place, so both branches below store the filtered
                            // list. Example: a page of 20 with 3 such entries adds 17 items.
                            Iterator<OTOCourseScheduleBean> beanIterator = listre.iterator();
                            while (beanIterator.hasNext()){
                                OTOCourseScheduleBean bean = beanIterator.next();
                                if (bean.getAppointmentUserModel()==null){
                                    beanIterator.remove();//过滤掉无效数据
                                }
                            }
                            // Load-more appends to the stored list, or to a new empty list if
                            // nothing has been stored yet.
                            if (isLoadMore){
                                List<OTOCourseScheduleBean> valu = new ArrayList<>();
                                if (s_oto.getValue()!=null){
                                    valu = s_oto.getValue();
                                }
                                valu.addAll(listData.getContent());
                                s_oto.setValue(valu);
                                // Only the load-more path posts NOMORE here. A refresh whose first
                                // page is already the last does not.
                                if (listData.isLast()){
                                    getCode().code = BaseViewModel.NOMORE;
                                    mCode.setValue(getCode());
                                }
                            }else {
                                s_oto.setValue(listData.getContent());
                            }
                            // Updated on both paths, so a refresh that returns the last page also
                            // blocks the next load-more.
                            last1 = listData.isLast();
                            setSuccessCode();
                        }else {
                            setFailCode("服务器打盹");
                        }
                    }
                }
            });
    }

    /**
     * 老师一对一列表
     * @param isLoadMore
     * @param date
     */
    public void getTeacherList(boolean isLoadMore, String date){
        // Uses the same paging rules as getStudentList but with page2 and last2. NOMORE is posted
        // here only when a load-more call finds last2 already true, never from the reply.
        if (!isLoadMore){
            page2 = 0;
        }else {
            page2++;
            if (last2){
                getCode().code = BaseViewModel.NOMORE;
                mCode.setValue(getCode());
                return;
            }
        }
        // Sends only the date, the page and a page size of 20, with no ordering arguments.
        RequestManager.getIntance().entry().create(OTOService.class).getTeacherOTOList(date,page2+"",20+"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<ListData<OTOCourseScheduleBean>>>() {
            @Override
            public void doNext(BaseMsg<ListData<OTOCourseScheduleBean>> listDataBaseMsg) {
                if (listDataBaseMsg != null&&listDataBaseMsg.getState().equals("Success")){
                    ListData<OTOCourseScheduleBean> listData = listDataBaseMsg.getContent();
                    if (listData!=null){
                        List<OTOCourseScheduleBean> listre = listData.getContent();
                        Iterator<OTOCourseScheduleBean> beanIterator = listre.iterator();
                        while (beanIterator.hasNext()){
                            OTOCourseScheduleBean bean = beanIterator.next();
                            if (bean.getAppointmentUserModel()==null){
                                beanIterator.remove();//过滤掉无效数据
                            }
                        }
                        if (isLoadMore){
                            List<OTOCourseScheduleBean> valu = new ArrayList<>();
                            if (t_oto.getValue()!=null){
                                valu = t_oto.getValue();
                            }
                            valu.addAll(listData.getContent());
                            t_oto.setValue(valu);
                        }else {
                            t_oto.setValue(listData.getContent());
                        }
                        // Gates the next load-more the same way last1 does for the student list.
                        last2 = listData.isLast();
                        setSuccessCode();
                    }else {
                        setFailCode("服务器打盹");
                    }
                }
            }
        });
    }

    /**
     * 老师获取自己的房间号码
     * @param teacherId
     */
    public void tGetRoomInfor(String teacherId){
        // The room is taken from an inner BaseContent whose own state must also be Success,
        // otherwise the fail code is set. A non-Success outer reply is ignored.
        RequestManager.getIntance().entry().create(OTOService.class).getRoomByTeacher(teacherId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseContent<OTORoom>>>() {
            @Override
            public void doNext(BaseMsg<BaseContent<OTORoom>> baseContentBaseMsg) {
                if (baseContentBaseMsg != null&&baseContentBaseMsg.getState().equals("Success")){
                    BaseContent<OTORoom> baseContent = baseContentBaseMsg.getContent();
                    if (baseContent.getState().equals("Success")){
                        t_room.setValue(baseContent.getResult());
                    }else {
                        setFailCode("服务器打盹");
                    }
                }
            }
        });
    }

    /**
     * 学生获取老师房间号码
     */
    public void appointmentUser(){
        // Posts the returned OneToOneStatus to s_status. A Success reply with no content sets the
        // fail code instead.
        RequestManager.getIntance().entry().create(OTOService.class).appointmentUser().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<OneToOneStatus>>() {
            @Override
            public void doNext(BaseMsg<OneToOneStatus> stringBaseMsg) {
                if (stringBaseMsg != null&&stringBaseMsg.getState().equals("Success")){
                    OneToOneStatus base = stringBaseMsg.getContent();
                    if (base!=null){
                        s_status.setValue(base);
                    }
                    else {
                        setFailCode("服务器打盹");
                    }
                }
            }
        });
    }
    /**
     * Asks LoginService for the latest version for the platform "Android", given currentVersion.
     * It uses NetObserver and overrides onNext directly. A null body leaves versionResult
     * unchanged.
     */
    public void getLatestVersion(String currentVersion){
        RequestManager.getIntance().entry().create(LoginService.class).getLatestVersion("Android",currentVersion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<VersionBean>() {
            @Override
            public void onNext(VersionBean versionBean) {
                if (versionBean==null){
                    return;
                }
                versionResult.setValue(versionBean);
            }
        });
    }

}
