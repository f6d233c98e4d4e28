/*
 * Drives a teacher's course-table screen. Each public method sends one request through the
 * OTOService interface built by RequestManager, runs it on the IO scheduler, and handles the
 * response on the Android main thread. There the response is checked and posted to one of the
 * MutableLiveData fields the screen observes. Most responses carry a top-level state of "Success"
 * or "Exception", and the two list requests and the room request also check a nested content
 * state. The two paged lists keep separate page counters, and teacherFinishClass edits in place
 * whatever list findTeacherTable_unF last posted.
 */
package com.weldemex.otolibs.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.ClassInfo;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.bean.CorrectiveBean;
import com.weldemex.otolibs.bean.EvaluationBean;
import com.weldemex.otolibs.bean.EvaluationStatueBean;
import com.weldemex.otolibs.bean.HomeworkBean;
import com.weldemex.otolibs.bean.LastReportBean;
import com.weldemex.otolibs.bean.LessonPlanBean;
import com.weldemex.otolibs.bean.TeacherJoinResult;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.utils.Md5Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;

/**
 * Holds no request handles, so several calls may be in flight at once; whichever response arrives
 * last decides the value a field holds.
 */
public class OTOTeacherTableVM extends BaseViewModel {
    /**
     * Accumulated pages of courses with status NoStart or Starting. Load-more appends into the
     * object already held here, and teacherFinishClass removes entries from it, so the same
     * instance is re-posted rather than replaced.
     */
    public MutableLiveData<ListData<OTOCourseContent>> mUnfinishedList = new MutableLiveData<>();
    /**
     * Accumulated pages of finished, closed or invalid courses, filled only by findTeacherTable_F
     * in the same way as mUnfinishedList.
     */
    public MutableLiveData<ListData<OTOCourseContent>> mFinishList = new MutableLiveData<>();
    /**
     * Set only when the room request succeeds at both state levels and returns a non-null room.
     */
    public MutableLiveData<OTORoom> mRoom = new MutableLiveData<>();
    public MutableLiveData<ClassInfo> classInfoResult = new MutableLiveData<>();
    public MutableLiveData<CorrectiveBean> correctiveResult = new MutableLiveData<>();
    public MutableLiveData<CommitResultBean> commitWorkResult = new MutableLiveData<>();
    public MutableLiveData<HomeworkBean> homeworkResult = new MutableLiveData<>();
    public MutableLiveData<EvaluationBean> evaluationResult = new MutableLiveData<>();
    public MutableLiveData<EvaluationStatueBean> evaluationStatueResult = new MutableLiveData<>();
    public MutableLiveData<LessonPlanBean> lessonPlanResult = new MutableLiveData<>();
    public MutableLiveData<LastReportBean> lastReportResult = new MutableLiveData<>();
    /**
     * Receives the startLesson response unchecked, or null after a failed request, so observers
     * must handle both.
     */
    public MutableLiveData<TeacherJoinResult> teacherJoinResult = new MutableLiveData<>();

    public OTOTeacherTableVM(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts a lesson for the given course id and posts the raw response to teacherJoinResult.
     */
    @SuppressLint("CheckResult")
    public void teacherJoin(String courseId) {
        // The stored user token is not sent as is: its MD5 digest from Md5Util goes to startLesson
        // together with the course id.
        String uToken = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .startLesson(courseId, uToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherJoinResult>() {
                    // The Disposable is not kept, so nothing in this class can cancel the request
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TeacherJoinResult teacherJoinResult) {
                        // Posts the response without looking at its state; judging success is left
                        // to the observer.
                        OTOTeacherTableVM.this.teacherJoinResult.setValue(teacherJoinResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request posts null, which the screen reports as a data error.
                        OTOTeacherTableVM.this.teacherJoinResult.setValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Zero-based page index for the unfinished list, with 20 items per page. A refresh requests
     * page 0 and each load-more the page after it; the index moves only when the requested page
     * arrives. For example, a refresh followed by two load-mores requests pages "0", "1" and "2".
     */
    private int page1 = 0;
    /**
     * Loads one 20-item page of the unfinished course table. Refresh replaces mUnfinishedList, and
     * load-more appends to it.
     */
    @SuppressLint("CheckResult")
    public void findTeacherTable_unF(boolean isLoadMore) {

        // The counter moves when the requested page arrives, so a failed load-more is asked for
        // again by the next call.
        final int page = isLoadMore ? page1 + 1 : 0;
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getTeacherCourseTable("" + page, "20", "NoStart|Starting", "1.0", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> listBaseMsg) {
                        // A null response is reported as a data error and leaves both the list and
                        // page1 unchanged.
                        if (listBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        // Success needs both the outer message state and the nested content state
                        // to be "Success". An inner failure is reported with the outer message's
                        // text.
                        if (TextUtils.equals("Success", listBaseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> listBaseVContent = listBaseMsg.getContent();
                            if (listBaseVContent != null && TextUtils.equals("Success", listBaseVContent.getState())) {
                                ListData<OTOCourseContent> listData = listBaseVContent.getContent();
                                // A null page body ends the handler quietly: no update, no fail
                                // code, and page1 is not advanced.
                                if (listData != null) {
                                    // Records the page that actually arrived. For example, with
                                    // page1 at 2, a load-more requests page 3 and page1 becomes 3
                                    // only here; a refresh resets it to 0.
                                    page1 = page;
                                    if (isLoadMore) {
                                        if (mUnfinishedList.getValue() != null) {
                                            ListData<OTOCourseContent> listValue = mUnfinishedList.getValue();
                                            if (listValue != null) {
                                                // Appends the new items into the list object already
                                                // held, then posts that same object so observers are
                                                // notified again.
                                                listValue.getContent().addAll(listData.getContent());
                                                mUnfinishedList.setValue(listValue);
                                            }
                                        } else {
                                            // A load-more with nothing held yet, such as a first
                                            // call made with isLoadMore true, simply stores the
                                            // page it received.
                                            mUnfinishedList.setValue(listData);
                                        }
                                        // A load-more that reaches the last page calls
                                        // setNoMore(true). A page that is not the last calls
                                        // neither branch.
                                        if (listData.isLast()) {
                                            setNoMore(true);
                                        }
                                    } else {
                                        // A refresh whose first page is already the last calls
                                        // setNoMore(false) before posting the list.
                                        if (listData.isLast()) {
                                            setNoMore(false);
                                        }
                                        mUnfinishedList.setValue(listData);
                                    }
                                }
                            } else {
                                setFailCode(listBaseMsg.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", listBaseMsg.getState())) {
                            // An "Exception" state leads to fast login only when a user token is
                            // stored and the exception message says no authentication object was
                            // found. Any other exception passes without a fail code.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", listBaseMsg.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        } else {
                            // Any outer state other than "Success" or "Exception" is reported with
                            // the server's message.
                            setFailCode(listBaseMsg.getMsg());
                        }
                    }
                });
    }

    /**
     * Zero-based page index for the finished list, kept apart from page1 so each list pages on its
     * own. It moves only when a requested page arrives.
     */
    private int page2 = 0;
    /**
     * Loads one 20-item page of the finished course table into mFinishList, following the same
     * refresh and load-more rules as findTeacherTable_unF.
     */
    @SuppressLint("CheckResult")
    public void findTeacherTable_F(boolean isLoadMore) {

        // A failed load-more leaves page2 where it was, so the next load-more asks for the same
        // page again.
        final int page = isLoadMore ? page2 + 1 : 0;

        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getTeacherCourseTable("" + page, "20", "UnSubmitJob|SubmitJob|Invalid|StudentClose|TeacherClose|Finish", "1.0", "startTimeLong,DESC")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> listBaseMsg) {
                        if (listBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", listBaseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> listBaseVContent = listBaseMsg.getContent();
                            if (listBaseVContent != null && TextUtils.equals("Success", listBaseVContent.getState())) {
                                ListData<OTOCourseContent> listData = listBaseVContent.getContent();
                                if (listData != null) {
                                    // From here on the handler mirrors the unfinished branch, with
                                    // page2 and mFinishList in place of page1 and mUnfinishedList.
                                    page2 = page;
                                    if (isLoadMore) {
                                        if (mFinishList.getValue() != null) {
                                            ListData<OTOCourseContent> listValue = mFinishList.getValue();
                                            if (listValue != null) {
                                                listValue.getContent().addAll(listData.getContent());
                                                mFinishList.setValue(listValue);
                                            }
                                        } else {
                                            mFinishList.setValue(listData);
                                        }
                                        // As with the unfinished list, true is passed on load-more
                                        // and false on refresh when the received page is the last.
                                        if (listData.isLast()) {
                                            setNoMore(true);
                                        }
                                    } else {
                                        if (listData.isLast()) {
                                            setNoMore(false);
                                        }
                                        mFinishList.setValue(listData);
                                    }
                                }
                            } else {
                                setFailCode(listBaseMsg.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", listBaseMsg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", listBaseMsg.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        } else {
                            setFailCode(listBaseMsg.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the room for a room id and posts it to mRoom.
     */
    @SuppressLint("CheckResult")
    public void getRoomInfo(String roomId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .findRoomByTeacher(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<OTORoom>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<OTORoom>> listBaseMsg) {
                        // Null and non-Success responses are both sent past this branch. A nested
                        // failure reports the outer message.
                        if (listBaseMsg != null && TextUtils.equals("Success", listBaseMsg.getState())) {
                            BaseVContent<OTORoom> listBaseVContent = listBaseMsg.getContent();
                            if (listBaseVContent != null && TextUtils.equals("Success", listBaseVContent.getState())) {
                                OTORoom room = listBaseVContent.getContent();
                                // A null room in an otherwise successful response leaves mRoom
                                // unchanged and reports nothing.
                                if (room != null) {
                                    mRoom.setValue(room);
                                }
                            } else {
                                setFailCode(listBaseMsg.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", listBaseMsg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", listBaseMsg.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        } else {
                            // For states other than "Success" and "Exception", the server message
                            // is reported only when the response object exists.
                            if (listBaseMsg != null) {
                                setFailCode(listBaseMsg.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Requests the last report status for a classroom and posts the bean only on a "Success"
     * state.
     */
    @SuppressLint("CheckResult")
    public void getLastReportStatue(String classRoomId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getLastReportStatue(classRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<LastReportBean>() {
                    @Override
                    public void doNext(LastReportBean lastReportBean) {
                        if (lastReportBean == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        // Only one state level is checked here. A state that is neither "Success"
                        // nor "Exception" produces no update and no fail code.
                        if (TextUtils.equals(lastReportBean.getState(), "Success")) {
                            lastReportResult.setValue(lastReportBean);
                        } else if (TextUtils.equals("Exception", lastReportBean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", lastReportBean.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Ends the class for a course id. After the server confirms, the course is removed from the
     * locally held unfinished list, so the unfinished list is updated without being reloaded.
     */
    @SuppressLint("CheckResult")
    public void teacherFinishClass(String courseId) {
        // The "test" log lines mark which branch the handler took.
        Log.e("test", "teacherFinishClass");
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .endClass(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent> baseVContentBaseMsg) {
                        Log.e("test", "teacherFinishClass--->111");
                        if (baseVContentBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        Log.e("test", "teacherFinishClass--->2222");
                        if (TextUtils.equals("Success", baseVContentBaseMsg.getState())) {
                            BaseVContent baseVContent = baseVContentBaseMsg.getContent();
                            // Both the outer and nested states must be "Success" before the local
                            // list is touched.
                            if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())) {
                                ListData<OTOCourseContent> unfinishedList = mUnfinishedList.getValue();
                                // A null or empty unfinished list is left alone and nothing is
                                // posted, so the screen only sees the change when it had loaded
                                // that list.
                                if (unfinishedList != null && unfinishedList.getContent() != null && unfinishedList.getContent().size() > 0) {
                                    Iterator<OTOCourseContent> contentIterator = unfinishedList.getContent().iterator();
                                    while (contentIterator.hasNext()) {
                                        // Removes the first entry whose id matches the course id,
                                        // and stops there. If no id matches, the unchanged list is
                                        // still re-posted.
                                        if (TextUtils.equals(contentIterator.next().getId(), courseId)) {
                                            contentIterator.remove();
                                            break;
                                        }
                                    }
                                    Log.e("test", "teacherFinishClass--->333");
                                    // Re-posts the same list object after the removal so observers
                                    // redraw without it.
                                    mUnfinishedList.setValue(unfinishedList);
                                } else {
                                    Log.e("test", "teacherFinishClass--->444");
                                }
                            } else {
                                // A nested failure reports a fixed end-of-class failure message
                                // instead of the server's text.
                                setFailCode("下课失败");
                            }
                        } else if (TextUtils.equals("Exception", baseVContentBaseMsg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", baseVContentBaseMsg.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        } else {
                            setFailCode(baseVContentBaseMsg.getMsg());
                        }
                    }
                });
    }

    /**
     * Loads class details for a task id into classInfoResult.
     */
    @SuppressLint("CheckResult")
    public void getClassInfo(String taskId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getClassInfo(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<ClassInfo>() {
                    @Override
                    public void doNext(ClassInfo classInfo) {
                        // Success also requires non-null content, so a "Success" response without
                        // content falls to the data-error branch at the end.
                        if (TextUtils.equals(classInfo.getState(), "Success") && classInfo.getContent() != null) {
                            classInfoResult.setValue(classInfo);
                        } else if (TextUtils.equals("Exception", classInfo.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", classInfo.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        } else {
                            // Every state other than "Exception", and "Success" with empty
                            // content, is reported as a data error.
                            setFailCode("数据异常");
                        }
                    }
                });
    }

    /**
     * Fetches the correction status for a task id and posts the bean on a "Success" state.
     */
    @SuppressLint("CheckResult")
    public void getCorrectiveStatue(String taskId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getCorrectiveStatue(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CorrectiveBean>() {
                    @Override
                    public void doNext(CorrectiveBean bean) {
                        if (bean == null) {
                            setFailCode("数据异常");
                            return;
                        }
                        // States other than "Success" and "Exception" are dropped silently, as are
                        // exceptions with any other message.
                        if (TextUtils.equals(bean.getState(), "Success")) {
                            correctiveResult.setValue(bean);
                        } else if (TextUtils.equals("Exception", bean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", bean.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches homework details by id. A network failure here raises a data-error fail code, while
     * teacherJoin posts null in that case.
     */
    @SuppressLint("CheckResult")
    public void getHomeworkInfo(String homeworkId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getHomeworkInfo(homeworkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeworkBean>() {
                    // This request uses a plain Observer, so the subscription is not kept, and
                    // errors arrive at onError below.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeworkBean bean) {
                        // A null bean raises the same data error as a failed request.
                        if (bean == null) {
                            setFailCode("数据异常");
                            return;
                        }
                        // On "Success" the whole bean is posted to homeworkResult, and the screen
                        // reads the details from it.
                        if (TextUtils.equals(bean.getState(), "Success")) {
                            homeworkResult.setValue(bean);
                        } else if (TextUtils.equals("Exception", bean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", bean.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request, whatever its cause, is reported with the
                        // same data-error text.
                        setFailCode("数据异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the lesson plan for a task id and posts the bean to lessonPlanResult on a "Success"
     * state.
     */
    @SuppressLint("CheckResult")
    public void getLastLessonPlan(String taskId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getLessonPlan(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<LessonPlanBean>() {
                    @Override
                    public void doNext(LessonPlanBean bean) {
                        if (bean == null) {
                            setFailCode("数据异常");
                            return;
                        }
                        // Other states besides the recognised login case produce no update and no
                        // fail code, so the screen keeps its previous plan.
                        if (TextUtils.equals(bean.getState(), "Success")) {
                            lessonPlanResult.setValue(bean);
                        } else if (TextUtils.equals("Exception", bean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) &&
                                    TextUtils.equals("An Authentication object was not found in the SecurityContext", bean.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                        }
                    }
                });
    }
}
