/*
 * Fetches several statistics for the current user and publishes each in its own MutableLiveData:
 * student and teacher course totals, the student's work counts, the pay-page configuration, the
 * introduce count and the invite list. Each public method starts one independent request on an io
 * thread and handles the answer on the main thread, so the methods can be called in any order, and
 * each LiveData changes only through its own method. Wrapped responses must have state Success at
 * both the message and content level before a value is published. The work-count and
 * introduce-count calls instead receive the bean directly.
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
import com.weldemex.loginlib.bean.IntroduceCountBean;
import com.weldemex.loginlib.bean.InviteContentBean;
import com.weldemex.loginlib.bean.StudentWorkCountBean;
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.PageTypeBean;
import com.weldemex.loginlib.http.msgBean.SCourseStatis;
import com.weldemex.loginlib.http.msgBean.TCourseStatis;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CourseStatisVM extends BaseViewModel {
    public CourseStatisVM(Application application) {
        super(application);
    }
    //介绍列表
    public MutableLiveData<ListData<InviteContentBean>> mineTotalResult = new MutableLiveData<>();
    //获取推荐统计数
    public MutableLiveData<IntroduceCountBean> introduceRecordCountResult = new MutableLiveData<>();
    /**
     * Set only by getStudentStatis, and only with a non-null statistics object.
     */
    public MutableLiveData<SCourseStatis> studentCourse=new MutableLiveData<>();
    /**
     * Set by getStudentMyinfo with each bean the service emits, without checks.
     */
    public MutableLiveData<StudentWorkCountBean> studentWorkCountResult = new MutableLiveData<>();
    /**
     * Set only by getTeacherStatis, and only with a non-null statistics object.
     */
    public MutableLiveData<TCourseStatis> teacherCourse=new MutableLiveData<>();
    //学生端课程统计
    public void getStudentStatis(){
        // A non-Success state at either level goes to setFailCode with the outer message's text. A
        // Success whose inner content is null publishes nothing and reports nothing.
        RequestManager.getIntance().entry().create(LoginService.class).getCourseStatis()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<SCourseStatis>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<SCourseStatis>> msg) {
                        if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                            BaseVContent<SCourseStatis> content=msg.getContent();
                            if (content!=null&&TextUtils.equals("Success",content.getState())){
                                SCourseStatis statis=content.getContent();
                                if (statis!=null){
                                    studentCourse.setValue(statis);
                                }
                            }else {
                                setFailCode(msg.getMsg());
                            }
                        }else {
                            setFailCode(msg.getMsg());
                        }

                    }
                });
    }
    //学生端我的统计
    public void getStudentMyinfo(){
        // Unlike the wrapped calls, there are no state checks here; every emitted bean is
        // published as it arrives.
        RequestManager.getIntance().entry().create(LoginService.class).getStudentWorkData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StudentWorkCountBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StudentWorkCountBean msg) {
                        // Each emission replaces the previous value, so observers see only the
                        // latest counts.
                        studentWorkCountResult.setValue(msg);
                    }

                    // Errors are passed to setFailCode, and studentWorkCountResult keeps its
                    // previous value.
                    @Override
                    public void onError(Throwable e) {
                        setFailCode(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    //老师端课程统计
    public void getTeacherStatis(){
        // Same two-level Success check as getStudentStatis, publishing to teacherCourse instead.
        RequestManager.getIntance().entry().create(LoginService.class).getTCourseStatis()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<TCourseStatis>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<TCourseStatis>> msg) {
                        if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                            BaseVContent<TCourseStatis> content=msg.getContent();
                            if (content!=null&&TextUtils.equals("Success",content.getState())){
                                TCourseStatis statis=content.getContent();
                                if (statis!=null){
                                    teacherCourse.setValue(statis);
                                }
                            }else {
                                setFailCode(msg.getMsg());
                            }
                        }else {
                            setFailCode(msg.getMsg());
                        }

                    }
                });
    }
    /**
     * Set by getPayPage with the inner content, which is stored even when it is null.
     */
    public MutableLiveData<PageTypeBean> mPay=new MutableLiveData<>();
    //获取支付页配置
    public void getPayPage(){
        // Asks for the page type named "Paypage". Non-Success states at either level are ignored
        // and leave mPay at its previous value, while transport errors are left to NetObserver.
        RequestManager.getIntance().entry().create(LoginService.class).getPageType("Paypage")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<PageTypeBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<PageTypeBean>> msg) {
                        if (msg!=null&&TextUtils.equals("Success",msg.getState())){
                            BaseVContent<PageTypeBean> content=msg.getContent();
                            if (content!=null&&TextUtils.equals("Success",content.getState())){
                                PageTypeBean     data= content.getContent();
                                mPay.setValue(data);
                            }
                        }
                    }
                });
    }
//获取推荐统计数

    public void getCountIntroduceNum(){
        // Unwrapped response like getStudentMyinfo. Errors are passed to setFailCode and
        // introduceRecordCountResult keeps its last value.
        RequestManager.getIntance().entry().create(LoginService.class).getIntroduceCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IntroduceCountBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IntroduceCountBean msg) {
                        introduceRecordCountResult.setValue(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setFailCode(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //获取我的统计邀请列表
    public void getInviteContentsDataTotal(boolean isLoadmore,String type){
        // Pages of 500. A load-more asks for the page after those already held, and isLoadmore
        // decides whether the result replaces or is appended to mineTotalResult.
        ListData<InviteContentBean> held = mineTotalResult.getValue();
        // For example, with 1000 items held, a load-more asks for page "2". A refresh, or a
        // load-more with nothing held, asks for page "0".
        String page = isLoadmore && held != null ? String.valueOf(held.getContent().size() / 500) : "0";
        // The page size is passed as the string "500" and type is passed through unchanged;
        // mineTotalResult is the only LiveData this method reads or writes.
        RequestManager.getIntance().entry().create(LoginService.class).getInviteContentBean(page, "500",type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<InviteContentBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<InviteContentBean>>> msg) {
                        if (msg!=null&& TextUtils.equals("Success",msg.getState())){
                            BaseVContent<ListData<InviteContentBean>> content=msg.getContent();
                            // A non-Success content or a null list leaves mineTotalResult as it
                            // was and reports nothing.
                            if (content!=null&&TextUtils.equals("Success",content.getState())){
                                ListData<InviteContentBean> data=content.getContent();
                                if (data!=null){
                                    // Appends in place and sets the same object again so that
                                    // observers see the change; with nothing held, this page
                                    // becomes the list. setNoMore(true) follows only when this
                                    // page is marked as last.
                                    if (isLoadmore){
                                        ListData<InviteContentBean> oldList=mineTotalResult.getValue();
                                        if (oldList!=null){
                                            oldList.getContent().addAll(data.getContent());
                                            mineTotalResult.setValue(oldList);
                                        }else {
                                            mineTotalResult.setValue(data);
                                        }
                                        if (data.isLast()){
                                            setNoMore(true);
                                        }
                                    }else {
                                        if (data.isLast()){
                                            setNoMore(false);
                                        }
                                        mineTotalResult.setValue(data);
                                    }
                                }
                            }
                        }else if (msg!=null&& TextUtils.equals("Exception",msg.getState())){
                            // Checks for session expiry the same way as the other list loaders. A
                            // stored token plus this exact message closes from_activity and jumps
                            // to fast login; any other exception text goes to setFailCode.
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
