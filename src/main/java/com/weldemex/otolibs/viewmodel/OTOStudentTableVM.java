/*
 * Pages the student's unfinished and finished lessons, 20 per page, from one course-table endpoint
 * called with two different pipe-separated value lists. It also fetches single records for a
 * lesson's class, room, homework, corrective status and lesson plan. It joins a class by sending
 * an MD5 of the stored user token, and submits or modifies video homework. Every request is
 * created through RequestManager, runs on the io scheduler and is observed on the main thread,
 * where each result goes to its own LiveData field through setValue. Most handlers follow one
 * pattern: null reports a generic failure, Success is published, and an Exception whose message
 * reports missing authentication sends a user with a stored token to fast login. The two list
 * loaders keep separate page counters, and each counter advances only when a page actually
 * arrives.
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
import com.weldemex.otolibs.bean.ClassInfo;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.bean.CommitVideoResultBean;
import com.weldemex.otolibs.bean.CorrectiveBean;
import com.weldemex.otolibs.bean.EvaluationBean;
import com.weldemex.otolibs.bean.HomeworkBean;
import com.weldemex.otolibs.bean.LessonPlanBean;
import com.weldemex.otolibs.bean.StudentJoinResult;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.http.StudentService;
import com.weldemex.otolibs.utils.Md5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OTOStudentTableVM extends BaseViewModel {

    /**
     * Zero-based index of the last unfinished-lesson page that arrived. findStudentTable_unF asks
     * for this value plus one on load-more.
     */
    int unfinishPage = 0;
    /**
     * The same counter for finished lessons, used only by findStudentTableF, so the two lists page
     * independently.
     */
    int finishPage = 0;
    /**
     * The unfinished lessons loaded so far. A load-more appends into the ListData held here.
     */
    public MutableLiveData<ListData<OTOCourseContent>> mUnfinish_list = new MutableLiveData<>();

    public MutableLiveData<ListData<OTOCourseContent>> mFinish_list = new MutableLiveData<>();

    /**
     * Set only when a room arrives inside two Success envelopes.
     */
    public MutableLiveData<OTORoom> mRoom = new MutableLiveData<>();
    public MutableLiveData<CommitResultBean> commitWorkResult = new MutableLiveData<>();
    public MutableLiveData<CorrectiveBean> correctiveResult = new MutableLiveData<>();
    public MutableLiveData<HomeworkBean> homeworkResult = new MutableLiveData<>();
    public MutableLiveData<ClassInfo> classInfoResult = new MutableLiveData<>();
    public MutableLiveData<EvaluationBean> evaluationResult = new MutableLiveData<>();
    public MutableLiveData<LessonPlanBean> lessonPlanResult = new MutableLiveData<>();
    /**
     * Receives the join response as it arrives, with none of the state filtering the other fields
     * get.
     */
    public MutableLiveData<StudentJoinResult> JoinResult = new MutableLiveData<>();
    public MutableLiveData<CommitVideoResultBean> commitVideoResult = new MutableLiveData<>();
    /**
     * Set by modifyVideoWork, while commitVideoWork sets commitVideoResult, so the two outcomes
     * reach different observers.
     */
    public MutableLiveData<CommitVideoResultBean> modifyVideoResult = new MutableLiveData<>();

    public OTOStudentTableVM(Application application) {
        super(application);
    }

    /**
     * Loads lessons that have not finished. false restarts at page 0 and true requests the next
     * page. The counter moves only once the requested page has arrived.
     */
    public void findStudentTable_unF(boolean isLoadmore){
        // The page is chosen locally and the counter is not touched yet. With unfinishPage at 2, a
        // load-more asks for page 3 and a refresh asks for page 0.
        final int page;
        if (!isLoadmore) {
            page =0;
        }else {
            page = unfinishPage + 1;
        }

        // The third argument carries NoStart|Starting, which separates this list from the finished
        // one. The last argument, which findStudentTableF fills with startTimeLong,DESC, is empty
        // here.
        RequestManager.getIntance().entry().create(OTOService.class).getStudentCourseTable("" + page,"20","NoStart|Starting",null,"1.0","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> value) {
                        // A null body publishes nothing, leaves the counter alone and reports a
                        // generic failure text.
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }
                        // The outer BaseMsg and the inner BaseVContent must both report Success
                        // before the list is used.
                        if(TextUtils.equals("Success",value.getState())){

                            BaseVContent<ListData<OTOCourseContent>> value_content = value.getContent();
                            if(value_content!=null && TextUtils.equals("Success",value_content.getState())){

                                ListData<OTOCourseContent> listData = value_content.getContent();
                                if(listData!=null){
                                    // The counter commits only here, once a non-null page has
                                    // arrived. A failed or rejected request leaves it unchanged,
                                    // so the next load-more asks for the same page again. A
                                    // refresh also resets the counter to 0 at this point, not when
                                    // it is sent.
                                    unfinishPage = page;
                                    if(isLoadmore){

                                        if(mUnfinish_list.getValue()!=null){
                                            ListData<OTOCourseContent> listData_old = mUnfinish_list.getValue();
                                            // Appends in place and sets the same object again.
                                            // LiveData dispatches on every setValue, so observers
                                            // are told the list grew.
                                            listData_old.getContent().addAll(listData.getContent());
                                            mUnfinish_list.setValue(listData_old);
                                        }else {
                                            // If nothing is held yet, the arriving page becomes
                                            // the whole list.
                                            mUnfinish_list.setValue(listData);
                                        }

                                        if(listData.isLast()){
                                            setNoMore(true);
                                        }

                                    }else {
                                        if(listData.isLast()){
                                            setNoMore(false);
                                        }

                                        mUnfinish_list.setValue(listData);
                                    }
                                }

                            }else if(TextUtils.equals("Exception", value.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                        TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }else if(value_content!=null && !TextUtils.isEmpty(value_content.getMsg())){
                                // When the inner state is not Success, the server message, if
                                // present, is reported as the failure.
                                setFailCode(value_content.getMsg());
                            }


                        }else if(TextUtils.equals("Exception", value.getState())) {
                            // Fast login is triggered only when a token is stored and the
                            // exception message is exactly the missing-authentication text. Any
                            // other exception does nothing.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }

                    }
                });
    }

    /**
     * Loads finished lessons the same way as findStudentTable_unF, with its own counter
     * finishPage, the six pipe-separated values from UnSubmitJob to Finish, and the
     * startTimeLong,DESC argument.
     */
    public void findStudentTableF(boolean isLoadMore){

        final int page;
        if (!isLoadMore) {
            page =0;
        }else {
            // Example: after pages 0 and 1 have arrived, finishPage is 1, so a load-more asks for
            // page 2.
            page = finishPage + 1;
        }

        RequestManager.getIntance().entry().create(OTOService.class).getStudentCourseTable("" + page,"20",
                "UnSubmitJob|SubmitJob|Invalid|StudentClose|TeacherClose|Finish",null,"1.0",
                "startTimeLong,DESC")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> value) {

                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }

                        if(value!=null && TextUtils.equals("Success",value.getState())){

                            BaseVContent<ListData<OTOCourseContent>> value_content = value.getContent();
                            if(value_content!=null && TextUtils.equals("Success",value_content.getState())){

                                ListData<OTOCourseContent> listData = value_content.getContent();
                                if(listData!=null){
                                    // Committed only when the page arrives, as in the unfinished
                                    // loader, so a failed load-more retries the same page.
                                    finishPage = page;
                                    if(isLoadMore){

                                        if(mFinish_list.getValue()!=null){
                                            ListData<OTOCourseContent> listData_old = mFinish_list.getValue();
                                            listData_old.getContent().addAll(listData.getContent());
                                            mFinish_list.setValue(listData_old);
                                        }else {
                                            mFinish_list.setValue(listData);
                                        }

                                        if(listData.isLast()){
                                            setNoMore(true);
                                        }

                                    }else {
                                        if(listData.isLast()){
                                            setNoMore(false);
                                        }

                                        // A refresh replaces the held list outright, dropping any
                                        // pages appended earlier.
                                        mFinish_list.setValue(listData);
                                    }
                                }

                            }else if(TextUtils.equals("Exception", value.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                        TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }else if(value_content!=null && !TextUtils.isEmpty(value_content.getMsg())){
                                setFailCode(value_content.getMsg());
                            }


                        }else if(TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }

                    }
                });
    }

    /**
     * Fetches class details. ClassInfo carries its state directly rather than inside a
     * BaseVContent, so the whole object is published when that state reads Success.
     */
    public void getClassInfo(String id){
        RequestManager.getIntance().entry().create(OTOService.class).getClassInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<ClassInfo>() {
                    @Override
                    public void doNext(ClassInfo value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }

                        // TextUtils.equals tolerates a null state. A null state fails both checks,
                        // and nothing is published or reported.
                        if (TextUtils.equals(value.getState(), "Success")) {
                            classInfoResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the student's room through the two-layer envelope. A null room inside a Success
     * envelope publishes nothing and reports nothing.
     */
    public void getRoomInfo(String id){

        RequestManager.getIntance().entry().create(OTOService.class).findRoomByStudent(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<OTORoom>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<OTORoom>> value) {

                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }
                        if(TextUtils.equals("Success",value.getState())){

                            BaseVContent<OTORoom> value_content = value.getContent();
                            if(value_content!=null && TextUtils.equals("Success",value_content.getState())){

                                OTORoom otoRoom = value_content.getContent();
                                if(otoRoom!=null){
                                    mRoom.setValue(otoRoom);

                                }

                            }else if(value_content!=null && !TextUtils.isEmpty(value_content.getMsg())){
                                // There is no inner Exception check here. A failed inner state
                                // only reports the server message, if there is one.
                                setFailCode(value_content.getMsg());
                            }


                        }else if(TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches corrective status with the single-layer pattern. Null fails, Success is published to
     * correctiveResult, Exception may open fast login, and any other state is ignored.
     */
    public void getCorrectiveStatue(String id){
        RequestManager.getIntance().entry().create(OTOService.class).getCorrectiveStatue(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CorrectiveBean>() {
                    @Override
                    public void doNext(CorrectiveBean value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }

                        if (TextUtils.equals(value.getState(), "Success")) {
                            correctiveResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * The same single-layer pattern for homework details, published to homeworkResult.
     */
    public void getHomeworkInfo(String id){
        RequestManager.getIntance().entry().create(OTOService.class).getHomeworkInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<HomeworkBean>() {
                    @Override
                    public void doNext(HomeworkBean value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals(value.getState(), "Success")) {
                            homeworkResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Joins the class, sending an MD5 hash of the stored user token with the class id rather than
     * the token itself.
     */
    public void classInWithStudent(String classId){
        String uid = USharePreference.getInstance().getUToken();
        String md5Str = Md5Util.getStringMd5(uid);

        RequestManager.getIntance().entry().create(StudentService.class).classInWithStudent(classId,md5Str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<StudentJoinResult>() {
                    @Override
                    public void doNext(StudentJoinResult value) {
                        // The response is published without the null or state checks the other
                        // handlers make, so observers of JoinResult must inspect its state
                        // themselves.
                        JoinResult.setValue(value);
                    }
                });
    }

    /**
     * Fetches the lesson plan for a class with the single-layer pattern, publishing to
     * lessonPlanResult.
     */
    public void getLastLessonPlan(String classId){
        RequestManager.getIntance().entry().create(OTOService.class).getLessonPlan(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<LessonPlanBean>() {
                    @Override
                    public void doNext(LessonPlanBean value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals(value.getState(), "Success")) {
                            lessonPlanResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Submits video homework. The work id, finish flag, video id and videoCase go straight to the
     * service, and only a Success response reaches commitVideoResult.
     */
    public void commitVideoWork(String workId,boolean isFinish,String videoId,int videoCase){
        RequestManager.getIntance().entry().create(OTOService.class).commitVideoWork(workId,isFinish,videoId,videoCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CommitVideoResultBean>() {
                    @Override
                    public void doNext(CommitVideoResultBean value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }

                        if (TextUtils.equals(value.getState(), "Success")) {
                            commitVideoResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors commitVideoWork but calls modifyVideoWork and publishes to modifyVideoResult, so an
     * observer of only one field never sees the other call's outcome.
     */
    public void modifyVideoWork(String workId,boolean isFinish,String videoId,int videoCase){
        RequestManager.getIntance().entry().create(OTOService.class).modifyVideoWork(workId,isFinish,videoId,videoCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CommitVideoResultBean>() {
                    @Override
                    public void doNext(CommitVideoResultBean value) {
                        if(value==null){
                            setFailCode("数据异常...");
                            return;
                        }

                        if (TextUtils.equals(value.getState(), "Success")) {
                            modifyVideoResult.setValue(value);
                        } else if (TextUtils.equals("Exception", value.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())&&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", value.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

}
