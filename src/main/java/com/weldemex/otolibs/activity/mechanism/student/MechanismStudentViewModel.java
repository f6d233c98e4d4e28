/*
 * Loads a student's course tables, homework details, correction status and submitted paintings,
 * and publishes each result to a LiveData field that a screen observes. Each public method builds
 * one request through RequestManager, runs it on the IO scheduler and handles the reply on the
 * main thread. The three paged lists each keep their own page counter: a refresh resets it and
 * replaces the list, and a load-more asks for the next page and appends it. For paged replies both
 * the outer message state and the inner content state must be "Success" before data is published.
 * An "Exception" state carrying the authentication-missing message, while a token is stored, sends
 * the user to the fast-login screen.
 */
package com.weldemex.otolibs.activity.mechanism.student;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.activity.mechanism.service.MechanismService;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.bean.CorrectiveBean;
import com.weldemex.otolibs.bean.MechanismWorkBean;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.callback.HomeworkService;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * All writes to these fields happen in callbacks that run on the main thread because of observeOn,
 * which is why setValue is used rather than postValue.
 */
public class MechanismStudentViewModel extends BaseViewModel {
    /**
     * 没结束的
     */
    public MutableLiveData<ListData<OTOCourseContent>> unfinishedList = new MutableLiveData<>();
    /**
     * Filled by findStudentFinishTable with 20-item pages of the closed or submitted course
     * states, grown by appending on load-more.
     */
    public MutableLiveData<ListData<OTOCourseContent>> finishList = new MutableLiveData<>();
    /**
     * Set by getCorrectiveStatue only when the reply state is "Success"; other replies leave the
     * last value in place.
     */
    public MutableLiveData<CorrectiveBean> correctiveResult = new MutableLiveData<>();
    /**
     * Set by getHomeworkInfo only on a "Success" reply.
     */
    public MutableLiveData<MechanismWorkBean> homeworkResult = new MutableLiveData<>();
    public MutableLiveData<CommitResultBean> commitWorkResult = new MutableLiveData<>();
    /**
     * Filled by getPaintList in pages of 10, appended to on load-more.
     */
    public MutableLiveData<ListData<StudentPaintBean>> mPaintList = new MutableLiveData<>();
    int page1 = 0;//"未开始"和"进行中"的页码
    int page2 = 0;//其他类型的页码
    /**
     * Page counter for getPaintList, kept apart from page1 and page2 so paging one list never
     * shifts another.
     */
    int page = 0;

    public MechanismStudentViewModel(Application application) {
        super(application);
    }

    /**
     * Fetches the unfinished course table into unfinishedList; isLoadMore false reloads from page
     * 0, true fetches the page after page1 and appends it.
     */
    @SuppressLint("CheckResult")
    public void findStudentUnfinishedTable(final boolean isLoadMore) {
        final int requested;
        // A refresh resets the counter before the request is sent, so page1 is 0 even if this
        // request later fails.
        if (!isLoadMore) {
            page1 = 0;
            requested = 0;
        } else {
            // The next page is asked for and the counter keeps it once it arrives. Pages start at
            // 0, so the first load-more asks for page 1, which with a size of 20 covers items 20
            // to 39.
            requested = page1 + 1;
        }
        // Arguments are the page index as a string, a page size of "20" and a pipe-separated
        // status filter; the sort argument is empty here, unlike in findStudentFinishTable.
        RequestManager.getIntance().entry()
                .create(MechanismService.class)
                .getStudentCourseTable(requested + "", "20", "NoStart|Starting", null, "1.0.2", "")
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> mechanismTimeTableBaseVContentBaseMsg) {
                        // A null reply is reported through setFailCode with a fixed message and
                        // nothing is published.
                        if (mechanismTimeTableBaseVContentBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        // The reply is nested: the outer BaseMsg and the inner BaseVContent each
                        // carry their own state, and the list is used only when both read
                        // "Success".
                        if (TextUtils.equals("Success", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> content = mechanismTimeTableBaseVContentBaseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<OTOCourseContent> data = content.getContent();
                                // A null list inside a successful reply publishes nothing and
                                // leaves the page counter unchanged.
                                if (data != null) {
                                    if (isLoadMore) {
                                        // The counter advances only here, once a page has arrived.
                                        // Example: page1 is 2, load-more requests 3; if that call
                                        // fails, page1 stays 2 and the next load-more requests 3
                                        // again instead of skipping it.
                                        page1 = requested;
                                        // The new items are added to the list already held and the
                                        // same object is set again; LiveData notifies observers on
                                        // every setValue, even with the same reference, so the
                                        // screen sees the combined list.
                                        if (unfinishedList.getValue() != null) {
                                            ListData<OTOCourseContent> oldValue = unfinishedList.getValue();
                                            oldValue.getContent().addAll(data.getContent());
                                            unfinishedList.setValue(oldValue);
                                        } else {
                                            // If no list was published yet, the fetched page
                                            // becomes the whole list.
                                            unfinishedList.setValue(data);
                                        }
                                        // The no-more flag is only set when the server marks this
                                        // page as the last; otherwise it is left as it was.
                                        if (data.isLast()) {
                                            setNoMore(true);
                                        }
                                    } else {
                                        // On a refresh the flag is passed false when the first
                                        // page is already the last, and the fetched page replaces
                                        // the whole list.
                                        if (data.isLast()) {
                                            setNoMore(false);
                                        }
                                        unfinishedList.setValue(data);
                                    }
                                }
                            } else if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                // The login redirect needs a non-empty stored token, so a user
                                // with no token stays on the screen when this exception arrives.
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    // The exception message must match this text exactly; any
                                    // other exception message is ignored without a callback.
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            } else {
                                // An inner state other than "Success" or "Exception" shows the
                                // server's message through setFailCode, and shows nothing when
                                // that message is null or empty.
                                if (content != null && !TextUtils.isEmpty(content.getMsg())) {
                                    setFailCode(content.getMsg());
                                }
                            }
                        } else {
                            // When the outer state is not "Success", only the authentication case
                            // is acted on; other failure states end without any callback.
                            if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the finished or closed course table into finishList with the same refresh and
     * load-more rules as findStudentUnfinishedTable, using page2 as its counter.
     */
    @SuppressLint("CheckResult")
    public void findStudentFinishTable(final boolean isLoadMore) {
        final int requested;
        // Resetting page2 here does not touch page1, so the two tabs page on their own.
        if (!isLoadMore) {
            page2 = 0;
            requested = 0;
        } else {
            requested = page2 + 1;
        }
        // The filter lists the submitted, invalid, closed and finished states, and the sort string
        // asks for startTimeLong in descending order.
        RequestManager.getIntance().entry()
                .create(MechanismService.class)
                .getStudentCourseTable(requested + "", "20", "UnSubmitJob|SubmitJob|Invalid|StudentClose|TeacherClose|Finish", null, "1.0.2", "startTimeLong,DESC")
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> mechanismTimeTableBaseVContentBaseMsg) {
                        if (mechanismTimeTableBaseVContentBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> content = mechanismTimeTableBaseVContentBaseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<OTOCourseContent> data = content.getContent();
                                if (data != null) {
                                    if (isLoadMore) {
                                        // Advances only after a page arrives; e.g. with page2 at 0
                                        // a load-more sends "1" and stores 1 on success.
                                        page2 = requested;
                                        if (finishList.getValue() != null) {
                                            ListData<OTOCourseContent> oldValue = finishList.getValue();
                                            // Appending to the held list and setting it again
                                            // makes observers see every page loaded so far.
                                            oldValue.getContent().addAll(data.getContent());
                                            finishList.setValue(oldValue);
                                        } else {
                                            finishList.setValue(data);
                                        }
                                        if (data.isLast()) {
                                            setNoMore(true);
                                        }
                                    } else {
                                        // On a refresh, the no-more flag is passed false when the
                                        // first page is already the last.
                                        if (data.isLast()) {
                                            setNoMore(false);
                                        }
                                        finishList.setValue(data);
                                    }
                                }
                            } else if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            } else {
                                // A missing or empty inner message leaves the failure silent.
                                if (content != null && !TextUtils.isEmpty(content.getMsg())) {
                                    setFailCode(content.getMsg());
                                }
                            }
                        } else {
                            // Outer states other than "Success" and the authentication exception
                            // produce no callback.
                            if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the correction status for one lesson id and publishes the bean only when its state
     * is "Success"; there is no paging and no counter.
     */
    @SuppressLint("CheckResult")
    public void getCorrectiveStatue(String classRoomLessonId) {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getCorrectiveStatue(classRoomLessonId)
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new ExceptionNetObserver<CorrectiveBean>() {
                    @Override
                    public void doNext(CorrectiveBean correctiveBean) {
                        // A null bean is reported through setFailCode and nothing is published.
                        if (correctiveBean == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals(correctiveBean.getState(), "Success")) {
                            correctiveResult.setValue(correctiveBean);
                        } else if (TextUtils.equals("Exception", correctiveBean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", correctiveBean.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches one homework record by id into homeworkResult; unlike the other requests it
     * subscribes with NetObserver and overrides onNext instead of doNext.
     */
    @SuppressLint("CheckResult")
    public void getHomeworkInfo(String homeworkId) {
        RequestManager.getIntance().entry()
                .create(MechanismService.class)
                .getHomeworkInfo(homeworkId)
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new NetObserver<MechanismWorkBean>() {
                    @Override
                    public void onNext(MechanismWorkBean bean) {
                        if (bean == null) {
                            setFailCode("数据异常...");
                            return;
                        }

                        // Returning after publishing keeps the exception check below from running
                        // on a successful reply.
                        if (TextUtils.equals(bean.getState(), "Success")) {
                            homeworkResult.setValue(bean);
                            return;
                        }

                        // Only the authentication-missing exception with a stored token leads
                        // anywhere, to the fast-login screen; other states end silently.
                        if (TextUtils.equals("Exception", bean.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", bean.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends a like for the work identified by unionId; no LiveData field is updated from the
     * reply.
     */
    @SuppressLint("CheckResult")
    public void likeCurrentWork(String unionId) {
        RequestManager.getIntance().entry()
                .create(HomeworkService.class)
                .likeStudentWork(unionId)
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg baseMsg) {

                    }
                });
    }

    /**
     * Fetches submitted paintings into mPaintList in pages of 10 with the same refresh and
     * load-more rules as the course tables, using page as its counter.
     */
    @SuppressLint("CheckResult")
    public void getPaintList(final boolean isLoadMore) {
        final int requested;
        // A refresh resets page to 0 before sending, so the first page always asks for "0".
        if (!isLoadMore) {
            page = 0;
            requested = 0;
        } else {
            requested = page + 1;
        }
        // The filter covers submitted work, whether evaluated or not, and there is no sort
        // argument.
        RequestManager.getIntance().entry()
                .create(MechanismService.class)
                .mechanismFindStudentPaints(requested + "", "10", "SubmitJob|SubmitJobNotEvaluate")
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程 处理请求结果
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> mechanismTimeTableBaseVContentBaseMsg) {
                        if (mechanismTimeTableBaseVContentBaseMsg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                            BaseVContent<ListData<StudentPaintBean>> content = mechanismTimeTableBaseVContentBaseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<StudentPaintBean> data = content.getContent();
                                if (data != null) {
                                    if (isLoadMore) {
                                        // With a size of 10, moving page from 0 to 1 covers items
                                        // 10 to 19; the counter stays put if the request fails.
                                        page = requested;
                                        if (mPaintList.getValue() != null) {
                                            ListData<StudentPaintBean> oldValue = mPaintList.getValue();
                                            // The new paintings are appended to the held list and
                                            // the same object is set again so observers redraw the
                                            // full list.
                                            oldValue.getContent().addAll(data.getContent());
                                            mPaintList.setValue(oldValue);
                                        } else {
                                            mPaintList.setValue(data);
                                        }
                                        if (data.isLast()) {
                                            setNoMore(true);
                                        }
                                    } else {
                                        // On a refresh, the no-more flag is passed false when the
                                        // first page is already the last, and the page replaces
                                        // the list.
                                        if (data.isLast()) {
                                            setNoMore(false);
                                        }
                                        mPaintList.setValue(data);
                                    }
                                }
                            } else if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            } else {
                                // A server message is shown only when the inner content exists and
                                // its message is not empty.
                                if (content != null && !TextUtils.isEmpty(content.getMsg())) {
                                    setFailCode(content.getMsg());
                                }
                            }
                        } else {
                            // Outer failure states lead to the login screen only for the
                            // authentication exception with a stored token.
                            if (TextUtils.equals("Exception", mechanismTimeTableBaseVContentBaseMsg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if (TextUtils.equals("An Authentication object was not found in the SecurityContext", mechanismTimeTableBaseVContentBaseMsg.getException().getMessage())) {
                                        jumpToFastLoginActivity();
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
