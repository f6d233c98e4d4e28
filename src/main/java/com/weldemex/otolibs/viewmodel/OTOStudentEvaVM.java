/*
 * Drives the student evaluation flow: fetching the question form, fetching an existing evaluation
 * for a target, and submitting a score with answers. Each call goes through OTOService on the io
 * scheduler and posts to its own LiveData on the main thread. For the question and submit calls,
 * both the outer BaseMsg and the inner BaseVContent must report Success. The evaluation value
 * arrives as a single bean whose own state is checked. Otherwise a fail code is set from the
 * server message or a fixed text.
 */
package com.weldemex.otolibs.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.otolibs.bean.EvaluValueBean;
import com.weldemex.otolibs.bean.msgBean.QuestionConent;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OTOStudentEvaVM extends BaseViewModel {
    public MutableLiveData<QuestionConent>mQuestionData = new MutableLiveData<>();
    /**
     * Receives the inner BaseVContent of a submit whose both levels succeeded.
     */
    public MutableLiveData<BaseVContent>commitResult = new MutableLiveData<>();
    public MutableLiveData<EvaluValueBean>evaluValueResult = new MutableLiveData<>();




    public OTOStudentEvaVM(Application application) {
        super(application);
    }

    /**
     * 获取问题列表
     */
    public void getEvaluForme(){
        RequestManager.getIntance().entry().create(OTOService.class).findQues("").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<QuestionConent>>>() {
            @Override
            public void doNext(BaseMsg<BaseVContent<QuestionConent>> content) {
                if (content!=null&& TextUtils.equals("Success",content.getState())){
                    BaseVContent<QuestionConent> content1 = content.getContent();
                    if (content1!=null&&TextUtils.equals("Success",content1.getState())){
                        // Only the inner QuestionConent reaches mQuestionData, and both wrappers
                        // are dropped.
                        mQuestionData.setValue(content1.getContent());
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
     * 获取评价信息
     * @param targetId
     * @param type
     */
    public void getEvaluateValue(String targetId,String type){
        RequestManager.getIntance().entry().create(OTOService.class).getEvaluateValue(targetId,type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<EvaluValueBean>() {
            @Override
            public void doNext(EvaluValueBean bean) {
                // This endpoint returns the bean with no BaseMsg wrapper. A null bean or a state
                // other than Success sets a fixed fail message.
                if (bean!=null&&TextUtils.equals("Success",bean.getState())){
                    evaluValueResult.setValue(bean);
                }else {
                    setFailCode("获取评价失败");
                }
            }
        });
    }

    /**
     * 提交评价
     * @param answer 问题答案
     */
    public void commitEvalu(String courseScheduleId, String lessonId, String score,Map<String,String> answer){
        // answer is handed to submitFeedback together with the schedule id, the lesson id and the
        // score.
        RequestManager.getIntance().entry().create(OTOService.class).submitFeedback(courseScheduleId,lessonId,score,answer).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent>>() {
            @Override
            public void doNext(BaseMsg<BaseVContent> content) {
                // commitResult is set only when both levels report Success. Every other reply
                // falls through to the single setFailCode below, using the outer message.
                if (TextUtils.equals("Success",content.getState())){
                    BaseVContent content1 = content.getContent();
                    if (content1!=null&&TextUtils.equals("Success",content1.getState())){
                        commitResult.setValue(content1);
                        return;
                    }
                }
                setFailCode(content.getMsg());
            }
        });
    }
}
