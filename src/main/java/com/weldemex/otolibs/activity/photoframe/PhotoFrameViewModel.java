/*
 * Loads the photo-frame list and submits or edits homework over the network, posting each reply to
 * its own MutableLiveData for the screen to observe. Each request is subscribed on the io
 * scheduler and observed on the main thread, so results are set directly from the callbacks. The
 * frame list and both submit calls report a fail code whenever the state is not "Success", while
 * modifyHomework reports none.
 */
package com.weldemex.otolibs.activity.photoframe;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.otolibs.activity.workdetails.HomeworkInterface;
import com.weldemex.otolibs.bean.CommitResultBean;
import com.weldemex.otolibs.bean.MechanismCommitWorkResultBean;
import com.weldemex.otolibs.http.OTOService;
import com.weldemex.otolibs.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 照片框的ViewModel
 */

public class PhotoFrameViewModel extends BaseViewModel {
    /**
     * Set only with successful frame lists.
     */
    MutableLiveData<PhotoFrameBean> photoFrameResult = new MutableLiveData<>();
    /**
     * Receives every submit reply, null and failed ones included, so observers must check the
     * state themselves.
     */
    MutableLiveData<CommitResultBean> commitWorkResult = new MutableLiveData<>();
    /**
     * Receives only non-null replies from modifyHomework, whatever their state.
     */
    MutableLiveData<ModifyResultBean> modifyWorkResult = new MutableLiveData<>();
    /**
     * Behaves like commitWorkResult, for mechanismCommitHomework.
     */
    MutableLiveData<MechanismCommitWorkResultBean> mechanismCommitWorkResult = new MutableLiveData<>();

    public PhotoFrameViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取照片框
     */
    public void getPhotoFrame() {
        RequestManager.getIntance().entry().create(PhotoFrameInterface.class)
                .getPhotoFrameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<PhotoFrameBean>() {
                    @Override
                    public void onNext(PhotoFrameBean bean) {
                        if (bean != null && TextUtils.equals(bean.getState(), "Success")) {
                            photoFrameResult.setValue(bean);
                        } else {
                            // Any reply that is not "Success", including null, is reported through
                            // mCode with code FAIL and an empty message.
                            mCode.setValue(new Coder(BaseViewModel.FAIL, ""));
                        }
                    }
                });
    }

    /**
     * 提交作业
     */
    public void commitHomework(String homeworkId, String courseId, String lessonId, String answer,
                               String attachment, String device, boolean isFact, String remark) {
        // Adds the app's version name from AppUtil and a fixed false to the caller's fields. The
        // argument order must match commitHomework2.
        RequestManager.getIntance().entry().create(OTOService.class)
                .commitHomework2(homeworkId, courseId, lessonId, answer, attachment, AppUtil.getVersionName(), device, isFact, false, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<CommitResultBean>() {
                    @Override
                    public void doNext(CommitResultBean bean) {
                        // The reply is posted before the state check, so a failed submit fires
                        // both this LiveData and the fail code "提交失败".
                        commitWorkResult.setValue(bean);
                        if (bean == null || !TextUtils.equals("Success", bean.getState())) {
                            setFailCode("提交失败");
                        }
                    }
                });
    }

    /**
     * 机构作业的提交
     */
    public void mechanismCommitHomework(String homeworkId, String courseId, String lessonId, String answer,
                                        String attachment, String taskId, boolean isFact, String remark,
                                        String device) {
        // Unlike commitHomework, taskId follows the version name and device goes last, so the
        // order must match mechanismCommitHomework.
        RequestManager.getIntance().entry().create(OTOService.class)
                .mechanismCommitHomework(homeworkId, courseId, lessonId, answer, attachment, AppUtil.getVersionName(), taskId, isFact, false, remark,device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<MechanismCommitWorkResultBean>() {
                    @Override
                    public void doNext(MechanismCommitWorkResultBean bean) {
                        // Posted before the state check, as in commitHomework, so observers also
                        // see failed replies.
                        mechanismCommitWorkResult.setValue(bean);
                        if (bean == null || !TextUtils.equals("Success", bean.getState())) {
                            setFailCode("提交失败");
                        }
                    }
                });
    }

    /**
     * 修改作业
     *
     * @param taskId     任务的ID
     * @param homeId     作业的ID
     * @param content    作业的内容
     * @param score      作业分数
     * @param totalScore 总分数
     * @param files      上传文件
     * @param remark     备注
     */
    public void modifyHomework(String itemId, String taskId, String homeId,
                               String content, float score, float totalScore,
                               String files, boolean isFact, String remark) {
        // Passes the caller's fields in order, with a fixed false inserted after isFact.
        RequestManager.getIntance().entry().create(HomeworkInterface.class)
                .modifyHomework(itemId, taskId, homeId, content, score, totalScore, files, isFact, false, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<ModifyResultBean>() {
                    @Override
                    public void doNext(ModifyResultBean bean) {
                        // A null reply is dropped with no fail code, so observers hear nothing in
                        // that case.
                        if (bean != null) {
                            modifyWorkResult.setValue(bean);
                        }
                    }
                });
    }
}
