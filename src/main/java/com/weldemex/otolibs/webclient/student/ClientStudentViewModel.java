/*
 * Runs the student side of a live lesson: it joins and leaves a lesson, reads and awards trophies,
 * and keeps a running clock for the course. Each request builds an OTOService call through
 * RequestManager, runs it on the io scheduler and delivers the result on the Android main thread,
 * so the LiveData fields can be set directly with setValue. The UI observes those public LiveData
 * fields rather than getting return values. The clock shares one Disposable between courseTimer
 * and stopCourseTimer, so starting it again replaces the running ticker instead of adding a second
 * one.
 */
package com.weldemex.otolibs.webclient.student;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.bean.StudentJoinResult;
import com.weldemex.otolibs.bean.TrophyAddResultBean;
import com.weldemex.otolibs.bean.TrophyCountResultBean;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ClientStudentViewModel extends BaseViewModel {

    /**
     * Receives every join response unchanged, whatever its state; a failed join goes to
     * startResult instead.
     */
    public MutableLiveData<StudentJoinResult> studentJoinResult;
    public MutableLiveData<TrophyCountResultBean> trophyCountResult;
    public MutableLiveData<TrophyAddResultBean> trophyAddResult;
    /**
     * Carries the clock value as a decimal string of milliseconds, computed in courseTimer.
     */
    public MutableLiveData<String> mShowTime;
    /**
     * Typed Object because studentJoin posts the request's Throwable here.
     */
    public MutableLiveData<Object> startResult;
    private final int minuteMillis = 60 * 1000;
    private final int hourMillis = 60 * minuteMillis;
    /**
     * Set in onSubscribe, so it can be disposed even before the first tick arrives.
     */
    private Disposable courseTimer;

    public ClientStudentViewModel(Application application) {
        super(application);
        studentJoinResult = new MutableLiveData<>();
        trophyCountResult = new MutableLiveData<>();
        trophyAddResult = new MutableLiveData<>();
        mShowTime = new MutableLiveData<>();
        startResult = new MutableLiveData<>();
    }

    /**
     * 学生获益数量
     */
    public void studentGetTrophyCount(String token,String original_id_one,String original_id_two) {
        Observable<TrophyCountResultBean> rxPass = RequestManager.getIntance().entry().create(OTOService.class)
                .studentgetTrophyCount(token,original_id_one, original_id_two);
        rxPass.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TrophyCountResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TrophyCountResultBean result) {
                // A null body reports a failure code, an "Exception" state sends the user to fast
                // login, and any other non-success state publishes nothing.
                if (result == null){
                    setFailCode("数据异常...");
                    return;
                }
                if(TextUtils.equals(result.getState(),"Success")){
                    trophyCountResult.setValue(result);
                }else if(TextUtils.equals("Exception",result.getState())){
                    jumpToFastLoginActivity();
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
     * 学生奖励奖杯
     */
    public void studentAddTrophy(String token,String original_id_one,String original_id_two) {
        Observable<TrophyAddResultBean> rxPass = RequestManager.getIntance().entry().create(OTOService.class)
                .studentAddTrophy(token,original_id_one, original_id_two);
        rxPass.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TrophyAddResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TrophyAddResultBean result) {
                // Only a "Success" state reaches trophyAddResult; a null or other state leaves
                // every field unchanged.
                if (result == null){
                    return;
                }
                if(TextUtils.equals(result.getState(),"Success")){
                    trophyAddResult.setValue(result);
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
     * 学生加入课程
     */
    public void studentJoin(String conversationId) {
        // The lesson call sends the MD5 digest string of the stored user token, not the raw token.
        String token = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        Observable<StudentJoinResult> rxPass = RequestManager.getIntance().entry().create(OTOService.class)
                .joinLesson(conversationId, token);
        rxPass.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StudentJoinResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StudentJoinResult result) {
                studentJoinResult.setValue(result);
            }

            @Override
            public void onError(Throwable e) {
                startResult.setValue(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 学生离开课程
     */
    public void studentLeave(String conversationId) {
        // The leave request uses the same hashed token, and its response is not published to any
        // field.
        String token = Md5Util.getStringMd5(USharePreference.getInstance().getUToken());
        Observable<StudentJoinResult> rxPass = RequestManager.getIntance().entry().create(OTOService.class)
                .leaveLesson(conversationId, token);
        rxPass.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StudentJoinResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StudentJoinResult result) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void courseTimer(long showTime) {
        // Disposing the old ticker first keeps exactly one timer writing to mShowTime.
        if (courseTimer != null && courseTimer.isDisposed() == false) {
            courseTimer.dispose();
        }
        Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                courseTimer = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Interval emits 0 after the first second, so with showTime 5000 the clock shows
                // "5000" at about 1 s and "6000" at about 2 s.
                long time = showTime + aLong * 1000;
                mShowTime.setValue(String.valueOf(time));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void stopCourseTimer() {
        // Clearing the field as well as disposing lets the next courseTimer call skip the dispose
        // check.
        if (courseTimer != null) {
            courseTimer.dispose();
            courseTimer = null;
        }
    }

}
