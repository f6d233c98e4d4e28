/*
 * Holds the screen state for fetching and submitting a homework remark, and for a three-stage
 * multi-image upload. Network calls run on the io scheduler and deliver on the main thread, so
 * results can be pushed straight into the LiveData fields. The upload chain runs in order:
 * getAliOssToken requests one STS token per image, updateToOss uploads each image with the token
 * at the same position, and upLoadMutResult reports the token ids and publishes the returned URLs
 * in mFileUrls. Failures call setFailCode with a stage tag: 01 for the token, 02 for the file
 * upload and 03 for the result report.
 */
package com.weldemex.otolibs.activity.mechanism.remark;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.ApiService;
import com.weldemex.commenlib.net.OssServiceManager;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseContent;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.Base_1_Content;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.net.netbean.OssSTSBean;
import com.weldemex.commenlib.net.netbean.OssSTSResult;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.activity.mechanism.service.MechanismService;
import com.weldemex.otolibs.bean.MechanismHomeworkRemarkBean;
import com.weldemex.otolibs.bean.SubmitWorkRemarkBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MechanismRemarkViewModel extends BaseViewModel {

    /**
     * Written only when the remark query returns non-null content, so observers keep the previous
     * value otherwise.
     */
    public MutableLiveData<MechanismHomeworkRemarkBean> homeworkRemarkResult = new MutableLiveData<>();

    public MutableLiveData<SubmitWorkRemarkBean> submitResult = new MutableLiveData<>();

    /**
     * Receives the URLs produced by the last stage of the upload chain that getAliOssToken starts.
     */
    public MutableLiveData<List<String>> mFileUrls = new MutableLiveData<>();

    public MechanismRemarkViewModel(Application application) {
        super(application);
    }

    /**
     * The subscriber's doNext runs on the main thread because of observeOn, which is what lets it
     * call setValue rather than postValue.
     */
    public void submitRemark(String taskId, String studentId, String shortTxt) {
        RequestManager
                .getIntance()
                .entry()
                .create(MechanismService.class)
                .submitWorkRemark(taskId, studentId, shortTxt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<SubmitWorkRemarkBean>() {
                    @Override
                    public void doNext(SubmitWorkRemarkBean content) {
                        if (submitResult != null) {
                            submitResult.setValue(content);
                        }
                    }
                });
    }

    /**
     * Loads the remark for one task; a null body is dropped rather than published.
     */
    public void getHomeworkRemarkInfo(String taskId) {
        RequestManager
                .getIntance()
                .entry()
                .create(MechanismService.class)
                .viewWorkRemark(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<MechanismHomeworkRemarkBean>() {
                    @Override
                    public void doNext(MechanismHomeworkRemarkBean content) {
                        if (content != null) {
                            homeworkRemarkResult.setValue(content);
                        }
                    }
                });
    }

    /**
     * The caller's list order matters, because updateToOss pairs the returned tokens with these
     * images by position. Each request entry carries only the image's storage name and the fixed
     * "Android" tag; paths are logged but never sent. For example, two images become a JSON array
     * of two objects.
     */
    public void getAliOssToken(final List<OssImgBean> list) {
        List<OssImgBean> ossImgBean = new ArrayList<>();
        for (OssImgBean item : list) {
            ULogger._i("path: %s", item.getPath());
            ossImgBean.add(new OssImgBean(item.getStorageName(), "Android"));
        }
        String json = JSON.toJSONString(ossImgBean);
        ULogger._i("ossImgBean json %s", json);
        RequestManager
                .getIntance()
                .entry()
                .create(ApiService.class)
                .getMutSTSToken(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<Base_1_Content<List<OssSTSBean>>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is signalled once here, before the token request goes out; the
                        // later stages do not set it again.
                        getCode().code = BaseViewModel.LOADING;
                        mCode.setValue(getCode());
                    }

                    @Override
                    public void onNext(BaseMsg<Base_1_Content<List<OssSTSBean>>> ossSTSContent) {
                        // Both the envelope state "Success" and the content status flag must hold
                        // before uploading starts; every other outcome, including a transport
                        // error, reports stage 01.
                        if (ossSTSContent.getState().equals("Success")) {
                            if (ossSTSContent.getContent().isStatus()) {
                                List<OssSTSBean> ossSTSBeans = ossSTSContent.getContent().getResult();
                                ULogger._i("多图 token 成功 bean_Size:%s list_size:%s", ossSTSBeans.size(),list.size());
                                updateToOss(ossSTSBeans, list);
                            } else {
                                setFailCode("上传失败：01");
                            }
                        } else {
                            setFailCode("上传失败：01");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setFailCode("上传失败：01");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Observable.zip emits the k-th token with the k-th image and stops at the shorter list. The
     * zipper calls the blocking uploadFile, so the uploads run one after another on the io thread,
     * and each emission is a finished PutObjectResult.
     */
    private void updateToOss(final List<OssSTSBean> beans, final List<OssImgBean> imgList) {
        ULogger._i("ossMultUpLoad bean_Size:%s list_size:%s", beans.size(),imgList.size());
        Observable.zip(Observable.fromIterable(beans), Observable.fromIterable(imgList), (bean, bean1) -> {
            ULogger._i("上传 id:%s  path:%s",bean.getId(),bean1.getPath());
            return uploadFile(bean, bean1.getPath());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PutObjectResult>() {
                    // State kept per subscription: i counts completed uploads and also indexes
                    // beans, and ids gathers token ids in upload order.
                    Disposable disposable;
                    int i = 0;
                    List<String> ids = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PutObjectResult putObjectResult) {
                        // The id is read at index i before the increment, which relies on zip's
                        // in-order emission so that result k belongs to token k. With three
                        // tokens, i goes 1, 2, 3 and the third result triggers the report.
                        ids.add(beans.get(i).getId());
                        ULogger._i("oss 上传进度 %s / %s", (++i), beans.size());
                        if (i == beans.size()) {
                            ULogger._i("oss 上传完成 %s ", ids.size());
                            upLoadMutResult(ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After one upload fails, no later result arrives, so no id list is
                        // reported and the chain ends at stage 02.
                        disposable.dispose();
                        setFailCode("上传失败：02");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the collected token ids as a JSON string array and expects the server to answer with
     * one result carrying a URL per id.
     */
    private void upLoadMutResult(List<String> ids) {
        String json = JSON.toJSONString(ids);
        ULogger._i("提交 多图json:%s", json);
        RequestManager
                .getIntance()
                .entry()
                .create(ApiService.class)
                .putUpMutResult(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<BaseContent<List<OssSTSResult>>>>() {
                    // Marks that URLs were published, so onComplete reports success only after a
                    // usable response and not after a rejected one.
                    boolean posted = false;
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseMsg<BaseContent<List<OssSTSResult>>> listResContent) {
                        if (listResContent.getState().equals("Success")) {
                            if (listResContent.getContent().isStatus()) {
                                List<OssSTSResult> uploadResults = listResContent.getContent().getResult();
                                ULogger._i("提交成功 %s", JSON.toJSONString(uploadResults));
                                List<String> urls = new ArrayList<>();
                                // A null or empty result list counts as failure even when the
                                // state and status checks pass.
                                if (uploadResults != null && uploadResults.size() > 0) {
                                    for (OssSTSResult item : uploadResults) {
                                        urls.add(item.getUrl());
                                    }
                                    mFileUrls.setValue(urls);
                                    posted = true;
                                } else {
                                    setFailCode("上传失败:03");
                                }
                            } else {
                                setFailCode("上传失败:03");
                            }
                        } else {
                            setFailCode("上传失败:03");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other failure paths, this one passes on the raw exception
                        // message instead of a stage tag.
                        setFailCode(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if (posted) {
                            setSuccessCode();
                        }
                    }
                });
    }

    /**
     * Re-initialises the shared OssServiceManager instance with each token before uploading, so
     * each file goes up with its own credentials. It runs on the zip's io thread and returns the
     * PutObjectResult directly to the caller.
     */
    private PutObjectResult uploadFile(OssSTSBean ossSTSBean, String path) {
        OssServiceManager oss = OssServiceManager.getInstance();
        oss.init(ossSTSBean);
        return oss.uploadFile(ossSTSBean, path);
    }
}
