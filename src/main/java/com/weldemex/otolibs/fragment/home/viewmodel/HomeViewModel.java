/*
 * Loads the student home screen's data and publishes each result through its own LiveData for the
 * view to observe. Each method builds a Retrofit service from RequestManager, runs the request on
 * the io scheduler and delivers the result on the Android main thread. Envelope responses are
 * unwrapped in two layers, and data is published only when both report Success. An Exception
 * state, with a stored token and the exact authentication-missing message, sends the user to the
 * fast-login screen instead. The calls are independent of each other: each one writes only its own
 * LiveData, so they may be issued in any order.
 */
package com.weldemex.otolibs.fragment.home.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.AuditionDetailsBean;
import com.weldemex.otolibs.bean.ClassInfo;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.StudentJoinResult;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.fragment.home.bean.HomeBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.home.callback.HomeService;
import com.weldemex.otolibs.fragment.home.callback.HomeworkService;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.http.StudentService;
import com.weldemex.otolibs.utils.Md5Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HomeViewModel extends BaseViewModel {
    /**
     * Holds the last home payload. It becomes null when the request fails, so observers must
     * null-check it.
     */
    public MutableLiveData<HomeBean> liveData = new MutableLiveData<>();
    /**
     * Holds the first page of micro-course videos. It is replaced only by a non-null response and
     * is never cleared.
     */
    public MutableLiveData<MicroBean> videoLiveData = new MutableLiveData<>();
    /**
     * Set with every response NetObserver delivers, without looking at its state.
     */
    public MutableLiveData<VideoShowBean> videoShowResult = new MutableLiveData<>();

    /**
     * Each holds only the page fetched most recently, because setValue replaces the previous page.
     * An observer that shows several pages must therefore keep its own list, and a null value
     * means the request failed.
     */
    public MutableLiveData<ListData<StudentPaintBean>> recommendList = new MutableLiveData<>();
    public MutableLiveData<ListData<StudentPaintBean>> latestList = new MutableLiveData<>();

    //用户最近的一节课程
    public MutableLiveData<BaseMsg<BaseVContent<OTOCourseContent>>> nearestLessonResult = new MutableLiveData<>();

    /**
     * Set only when a response arrives; a failure leaves the previous value in place.
     */
    public MutableLiveData<AuditionDetailsBean> auditionDetailsResult = new MutableLiveData<>();


    /**
     * Holds the room found by getRoomInfo, published only after both envelope layers report
     * Success.
     */
    public MutableLiveData<OTORoom> mRoom = new MutableLiveData<>();
    public MutableLiveData<ClassInfo> classInfoResult = new MutableLiveData<>();

    /**
     * The raw join response, posted without checking its state, so the observer has to judge
     * success itself.
     */
    public MutableLiveData<StudentJoinResult> JoinResult = new MutableLiveData<>();

    /**
     * There is one like result per list, so each observer knows which list's like has finished.
     * likeCurrentWork chooses between likeCommendResult and likeLatestResult using its isRecommend
     * flag.
     */
    public MutableLiveData<BaseMsg> likeVideoResult = new MutableLiveData<>();
    public MutableLiveData<BaseMsg> likeCommendResult = new MutableLiveData<>();
    public MutableLiveData<BaseMsg> likeLatestResult = new MutableLiveData<>();


    public HomeViewModel(Application application) {
        super(application);
    }

    /**
     * A null body is not posted, so observers keep the previous home data. A failed request posts
     * null, which only stops the refresh spinner.
     */
    public void getHomeMessage(){
        // The service is created on each call. Results come back on the main thread because
        // LiveData.setValue must be called there and fails on any other thread.
        RequestManager.getIntance().entry()
                .create(HomeService.class)
                .getStudentHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeBean homeData) {
                        if(homeData != null){
                            liveData.setValue(homeData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        liveData.setValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches page 0 with 4 items. Errors are swallowed, so videoLiveData keeps its previous value
     * and no failure reaches the view.
     */
    public void getVideoList() {
        RequestManager.getIntance().entry().create(HomeService.class)
                .getHomeVideoList(4,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MicroBean microBean) {
                        if(microBean != null){
                            videoLiveData.setValue(microBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for the first ten videos with isPublicVideo and isRecommendVideo both true. Errors are
     * left to NetObserver's own onError.
     */
    public void getVideoShowList() {
        RequestManager.getIntance().entry().create(HomeService.class)
                .getVideoShowList(true,true,10,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<VideoShowBean>() {

                    @Override
                    public void onNext(VideoShowBean videoShowBean) {
                        videoShowResult.setValue(videoShowBean);
                    }

                });
    }

    /**
     * start is sent as the page field, not as an item offset: getRecommendWork(2, 10) asks for
     * page 2 with 10 items per page, sorted by update time, newest first.
     */
    public void getRecommendWork(int start,int size){
        RequestManager.getIntance().entry()
                .create(HomeworkService.class)
                .getRecommendHomework(true,true,start,size,"updateTime,desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> msg) {
                        // A null message reports a fixed error text through setFailCode and
                        // publishes nothing.
                        if(msg == null){
                            setFailCode("数据异常...");
                            return;
                        }
                        // Both layers must report Success before anything is published. For
                        // example, an outer Success with an inner state of Fail and msg "no data"
                        // ends in the last else branch, which passes "no data" to setFailCode.
                        if(TextUtils.equals("Success",msg.getState())){
                            BaseVContent<ListData<StudentPaintBean>> baseVContent = msg.getContent();
                            if(baseVContent != null && TextUtils.equals("Success",baseVContent.getState())){
                                ListData<StudentPaintBean> data = baseVContent.getContent();
                                if(data != null){
                                    // A null inner list is dropped without any feedback to the
                                    // view.
                                    recommendList.setValue(data);
                                }
                            } else if (TextUtils.equals("Exception",msg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if(TextUtils.equals("An Authentication object was not found in the SecurityContext",msg.getException().getMessage())){
                                        jumpToFastLoginActivity();
                                    }
                                }
                            }else {
                                // If the inner message is empty, no failure text is shown at all.
                                if(baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())){
                                    setFailCode(baseVContent.getMsg());
                                }
                            }
                        }else if (TextUtils.equals("Exception",msg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if(TextUtils.equals("An Authentication object was not found in the SecurityContext",msg.getException().getMessage())){
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's onError runs first, and only then is the list
                        // nulled.
                        super.onError(e);
                        // A null list only stops the load-more spinner.
                        recommendList.setValue(null);
                    }
                });
    }
    /**
     * Uses the same two-layer unwrapping as getRecommendWork, but leaves out isRecommend and sorts
     * by creation time, newest first. start is again the page number.
     */
    public void getLatestWork(int start,int size){
        RequestManager.getIntance().entry()
                .create(HomeworkService.class)
                .getLatestHomework(true,start,size,"createTime,desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<ListData<StudentPaintBean>>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<ListData<StudentPaintBean>>> msg) {
                        if(msg == null){
                            setFailCode("数据异常...");
                            return;
                        }
                        if(TextUtils.equals("Success",msg.getState())){
                            BaseVContent<ListData<StudentPaintBean>> baseVContent = msg.getContent();
                            if(baseVContent != null && TextUtils.equals("Success",baseVContent.getState())){
                                ListData<StudentPaintBean> data = baseVContent.getContent();
                                if(data != null){
                                    // Only latestList changes here, so recommended and latest
                                    // pages never overwrite each other.
                                    latestList.setValue(data);
                                }
                            } else if (TextUtils.equals("Exception",msg.getState())) {
                                if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                    if(TextUtils.equals("An Authentication object was not found in the SecurityContext",msg.getException().getMessage())){
                                        jumpToFastLoginActivity();
                                    }
                                }
                            }else {
                                if(baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())){
                                    setFailCode(baseVContent.getMsg());
                                }
                            }
                        }else if (TextUtils.equals("Exception",msg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if(TextUtils.equals("An Authentication object was not found in the SecurityContext",msg.getException().getMessage())){
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A null list only stops the load-more spinner.
                        latestList.setValue(null);
                    }
                });
    }

    /**
     * The response is posted whatever its state; isRecommend only decides which LiveData receives
     * it. A like from the recommended list reaches likeCommendResult, and one from the latest list
     * reaches likeLatestResult.
     */
    public void likeCurrentWork(String workId,boolean isRecommend){
        RequestManager.getIntance().entry()
                .create(HomeworkService.class)
                .likeStudentWork(workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg msg) {
                        if(isRecommend){
                            likeCommendResult.setValue(msg);

                        }else{
                            likeLatestResult.setValue(msg);
                        }
                    }
                });
    }

    /**
     * Posts the raw like response for a video without checking its state.
     */
    public void likeCurrentVideo(String workVideoId) {
        RequestManager.getIntance().entry().create(HomeworkService.class)
                .likeStudentVideo(workVideoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg>() {
                    @Override
                    public void doNext(BaseMsg msg) {
                        likeVideoResult.setValue(msg);
                    }
                });
    }

    /**
     * Only a Success message is published. Any other state, apart from the login-redirect case, is
     * dropped with no feedback.
     */
    public void checkNearestLesson() {
        RequestManager.getIntance().entry().create(HomeworkService.class)
                .checkNearestLesson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<OTOCourseContent>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<OTOCourseContent>> msg) {
                        if (TextUtils.equals(msg.getState(), "Success")) {
                            nearestLessonResult.setValue(msg);
                        } else if (TextUtils.equals("Exception", msg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                // Follows the same redirect rule as the list loaders: a token must
                                // be stored and the message must be the exact
                                // authentication-missing text.
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", msg.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * ClassInfo carries its own state, so it is checked directly instead of being unwrapped from
     * an envelope.
     */
    public void getClassInfo(String classId) {
        RequestManager.getIntance().entry().create(OTOService.class)
                .getClassInfo(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<ClassInfo>() {
                    @Override
                    public void doNext(ClassInfo classInfo) {
                        if (classInfo == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals(classInfo.getState(), "Success")) {
                            classInfoResult.setValue(classInfo);
                        } else if (TextUtils.equals("Exception", classInfo.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", classInfo.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        } else if (TextUtils.equals("Exception", "AuthenticationCredentialsNotFoundException")) {
                        }
                    }
                });
    }

    /**
     * Looks up the room by student id and publishes the OTORoom only when both envelope layers
     * report Success. An inner failure goes to setFailCode when it has a non-empty message.
     */
    public void getRoomInfo(String studentId) {
        RequestManager.getIntance().entry().create(OTOService.class)
                .findRoomByStudent(studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<OTORoom>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<OTORoom>> msg) {
                        if (msg == null) {
                            setFailCode("数据异常...");
                            return;
                        }
                        if (TextUtils.equals("Success", msg.getState())) {
                            BaseVContent<OTORoom> baseVContent = msg.getContent();
                            if (baseVContent != null && TextUtils.equals("Success", baseVContent.getState())) {
                                OTORoom data = baseVContent.getContent();
                                if (data != null) {
                                    mRoom.setValue(data);
                                }
                            } else {
                                if (baseVContent != null && !TextUtils.isEmpty(baseVContent.getMsg())) {
                                    setFailCode(baseVContent.getMsg());
                                }
                            }
                        } else if (TextUtils.equals("Exception", msg.getState())) {
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())) {
                                if (TextUtils.equals("An Authentication object was not found in the SecurityContext", msg.getException().getMessage())) {
                                    jumpToFastLoginActivity();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the MD5 hash of the stored user token as code, together with the class id. The token
     * is read when this method runs, so the current login is always the one hashed.
     */
    public void studentJoinRoom(String classId) {
        String code = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        RequestManager.getIntance().entry().create(StudentService.class)
                .classInWithStudent(classId,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<StudentJoinResult>() {
                    @Override
                    public void doNext(StudentJoinResult result) {
                        // Posted unchecked; the observer decides whether the join succeeded.
                        JoinResult.setValue(result);
                    }
                });
    }

    /**
     * Errors are ignored, so auditionDetailsResult changes only when a response arrives.
     */
    public void getHomeWorkDeatail() {
        RequestManager.getIntance().entry()
                .create(OTOService.class)
                .getshowAuditionDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuditionDetailsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AuditionDetailsBean auditionDetailsBean) {
                        auditionDetailsResult.setValue(auditionDetailsBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
