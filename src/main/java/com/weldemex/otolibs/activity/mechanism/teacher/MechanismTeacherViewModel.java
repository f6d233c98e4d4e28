/*
 * Loads the teacher's lesson schedule and to-do items from MechanismService on an IO thread and
 * publishes the results on the main thread through LiveData. The NoStart/Starting lessons and the
 * lessons in finished-side states are paged separately, each with its own last-loaded page index
 * and LiveData. A load more merges the new page into the list already held. Failures and
 * end-of-list go through the base class's fail and no-more calls, which the fragments read from
 * mCode. The to-do list is fetched for a page the caller chooses and replaces its previous value.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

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
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MechanismTeacherViewModel extends BaseViewModel {
    /**
     * Index of the last page that loaded successfully: page1 for the NoStart/Starting query and
     * page2 for the other. A refresh resets it to 0, and a load more advances it only once the
     * next page has arrived, so a failed load more asks for the same page again.
     */
    private int page1 = 0, page2 = 0;

    /**
     * Each holds the whole list shown so far; after a load more it is the same ListData object
     * with later pages appended.
     */
    public MutableLiveData<ListData<OTOCourseContent>> mUnfinishedList = new MutableLiveData<>();
    public MutableLiveData<ListData<OTOCourseContent>> finishList = new MutableLiveData<>();

    public MechanismTeacherViewModel(Application application) {
        super(application);
    }

    /**
     * Requests 20 lessons per page in state NoStart or Starting. A refresh resets to page 0, and
     * load more requests the next index, keeping it once that page arrives. Results are observed on the main thread,
     * which LiveData.setValue requires.
     */
    public void findTeacherUnfinishedTable(boolean isLoadMore) {
        final int page;
        if (!isLoadMore) {
            page1 = 0;
            page = 0;
        } else {
            page = page1 + 1;
        }
        RequestManager.getIntance().entry().create(MechanismService.class)
                .getTeacherCourseTable(page + "", "20", "NoStart|Starting", "1.0", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> baseMsg) {
                        if (baseMsg == null) {
                            setFailCode("数据异常...");
                        } else if (TextUtils.equals("Success", baseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> content = baseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<OTOCourseContent> data = content.getContent();
                                if (data == null) return;
                                if (isLoadMore) {
                                    page1 = page;
                                    // Appends the page into the held list and sets that same
                                    // object again so observers are notified; with nothing held
                                    // yet, the page itself becomes the list.
                                    if (mUnfinishedList.getValue() != null) {
                                        ListData<OTOCourseContent> currentList = mUnfinishedList.getValue();
                                        currentList.getContent().addAll(data.getContent());
                                        mUnfinishedList.setValue(currentList);
                                    } else {
                                        mUnfinishedList.setValue(data);
                                    }
                                    if (data.isLast()) {
                                        setNoMore(true);
                                    }

                                } else {
                                    if (data.isLast()) {
                                        setNoMore(false);
                                    }
                                    mUnfinishedList.setValue(data);
                                }
                            } else {
                                setFailCode(baseMsg.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", baseMsg.getState())) {
                            // Sends the user to fast login only when a token is stored and the
                            // server reports that no authentication was found; other exception
                            // messages set no code.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) && TextUtils.equals("An Authentication object was not found in the SecurityContext", baseMsg.getException().getMessage()))
                                jumpToFastLoginActivity();
                        } else {
                            setFailCode(baseMsg.getMsg());
                        }
                    }

                });
    }

    /**
     * Loads lessons in any of the six listed states, 20 per page and newest first by
     * startTimeLong, using page2 the way findTeacherUnfinishedTable uses page1. For example, after
     * a refresh page2 is 0; a load more asks for page 1 and sets page2 to 1 only once that page
     * arrives.
     */
    public void findTeacherFinishTable(boolean isLoadMore) {
        final int page;
        if (!isLoadMore) {
            page2 = 0;
            page = 0;
        } else {
            page = page2 + 1;
        }
        RequestManager.getIntance().entry().create(MechanismService.class)
                .getTeacherCourseTable(page + "", "20", "UnSubmitJob|SubmitJob|Invalid|StudentClose|TeacherClose|Finish", "1.0", "startTimeLong,DESC")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<OTOCourseContent>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<OTOCourseContent>>> baseMsg) {
                        if (baseMsg == null) {
                            setFailCode("数据异常...");
                            // Returns early so the null message is not read below.
                            return;
                        }
                        if (TextUtils.equals("Success", baseMsg.getState())) {
                            BaseVContent<ListData<OTOCourseContent>> content = baseMsg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<OTOCourseContent> data = content.getContent();
                                if (data == null) return;
                                if (isLoadMore) {
                                    page2 = page;
                                    if (finishList.getValue() != null) {
                                        ListData<OTOCourseContent> currentList = finishList.getValue();
                                        currentList.getContent().addAll(data.getContent());
                                        finishList.setValue(currentList);
                                    } else {
                                        finishList.setValue(data);
                                    }
                                    // The end of the list is reported through setNoMore; its
                                    // argument tells whether the last page came from a load more
                                    // (true) or a refresh (false).
                                    if (data.isLast()) {
                                        setNoMore(true);
                                    }

                                } else {
                                    if (data.isLast()) {
                                        setNoMore(false);
                                    }
                                    finishList.setValue(data);
                                }
                            } else {
                                setFailCode(baseMsg.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", baseMsg.getState())) {
                            // Same fast-login check as the other lesson query; an outer state
                            // other than Success or Exception sets no code here.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) && TextUtils.equals("An Authentication object was not found in the SecurityContext", baseMsg.getException().getMessage()))
                                jumpToFastLoginActivity();
                        }
                    }

                });
    }

    /**
     * Latest to-do page; each response replaces it instead of being appended, so paging is left to
     * the caller.
     */
    public MutableLiveData<ListData<StudentPaintBean>> dealWithBeanResult = new MutableLiveData<>();

    /**
     * Fetches one page of 16 StudentPaintBean items in state SubmitJobNotEvaluate for the given
     * page index; on success that page replaces dealWithBeanResult.
     */
    void getToBeDealWith(int page) {
        RequestManager.getIntance().entry().create(MechanismService.class)
                .getToBeDealWith(page, 16, "SubmitJobNotEvaluate")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {

                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> msg) {
                        if (msg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", msg.getState())) {
                            BaseVContent<ListData<StudentPaintBean>> content = msg.getContent();
                            if (content != null && TextUtils.equals("Success", content.getState())) {
                                ListData<StudentPaintBean> data = content.getContent();
                                if (data == null) return;
                                dealWithBeanResult.setValue(data);
                            } else if (TextUtils.equals("Exception", msg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) && TextUtils.equals("An Authentication object was not found in the SecurityContext", msg.getException().getMessage()))
                                    jumpToFastLoginActivity();
                            } else if (content != null && !TextUtils.isEmpty(content.getMsg())) {
                                setFailCode(content.getMsg());
                            }
                        } else if (TextUtils.equals("Exception", msg.getState())) {
                            // An outer Exception state leads to fast login under the same token
                            // and message check as the lesson queries.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) && TextUtils.equals("An Authentication object was not found in the SecurityContext", msg.getException().getMessage()))
                                jumpToFastLoginActivity();
                        }
                    }

                });
    }
}
