/*
 * Runs two upload flows for a remark screen and publishes their outcomes through LiveData.
 * submitRemark sends one remark request and posts the reply to submitResult. The image flow is a
 * chain. getAliOssToken requests upload credentials, sending one entry per image. updateToOss
 * pairs each credential with an image and uploads it. upLoadMutResult reports the collected object
 * ids and publishes the returned URLs to mFileUrls. Every subscription observes on the main
 * thread, so LiveData is set with setValue, and each stage of the image chain reports failure with
 * its own code text: 01, 02 and 03.
 */
package com.weldemex.otolibs.activity.evaluate;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.widget.Toast;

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
import com.weldemex.otolibs.bean.SubmitWorkRemarkBean;
import com.weldemex.otolibs.http.OTOService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SubmitRemarkViewModel extends BaseViewModel {

    /**
     * Receives the server reply to submitRemark; it is set only on success, so a failed submit
     * leaves any previous value in place.
     */
    public MutableLiveData<SubmitWorkRemarkBean> submitResult = new MutableLiveData<>();

    /**
     * Holds the final file URLs from the image flow. It is published only when upLoadMutResult
     * gets a non-empty result list, so observers see nothing new when any step fails.
     */
    public MutableLiveData<List<String>> mFileUrls = new MutableLiveData<>();

    public SubmitRemarkViewModel(Application application) {
        super(application);
    }

    /**
     * Sends the remark request once with no retry. onSubscribe ignores the disposable, so nothing
     * here can cancel the request. db64 is passed through unchanged as the third request argument.
     */
    public void submitRemark(String courseId,String workId, String db64) {
        RequestManager.getIntance().entry().create(OTOService.class)
                .submitWorkRemark(courseId,workId, db64)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SubmitWorkRemarkBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SubmitWorkRemarkBean submitWorkRemarkBean) {
                        if (submitResult != null) {
                            submitResult.setValue(submitWorkRemarkBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parse error only shows a short toast through the
                        // application context; submitResult is not changed.
                        Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 多图上传 获取阿里云 上传 token
    public void getAliOssToken(List<OssImgBean> path) {
        // Only each image's storage name goes into the request, paired with the string "Android"
        // as the second constructor argument. The local paths stay in the caller's list for the
        // upload step.
        List<OssImgBean> ossImgBeanList = new ArrayList<>();

        for (OssImgBean item : path
        ) {
            ULogger._i("path: %s", item.getPath());
            ossImgBeanList.add(new OssImgBean(item.getStorageName(), "Android"));
        }
        // fastjson serializes the list as a JSON array, one element per image in input order. An
        // empty input list gives an empty array, and the request is still sent.
        String jsonString = JSON.toJSONString(ossImgBeanList);
        ULogger._i("ossImgBean json %s", jsonString);
        RequestManager.getIntance().entry().create(ApiService.class)
                .getMutSTSToken(jsonString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<Base_1_Content<List<OssSTSBean>>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Code LOADING is published through mCode as soon as the request is
                        // subscribed, before any response arrives.
                        getCode().code = BaseViewModel.LOADING;
                        mCode.setValue(getCode());
                    }

                    @Override
                    public void onNext(BaseMsg<Base_1_Content<List<OssSTSBean>>> msg) {
                        // The envelope state must equal "Success" and the content status must be
                        // true before uploading starts. Either check failing, or a transport error
                        // in onError, sets the same code 01.
                        if (msg.getState().equals("Success")) {
                            if (msg.getContent().isStatus()) {
                                List<OssSTSBean> bean = msg.getContent().getResult();
                                ULogger._i("多图 token 成功 bean_Size:%s list_size:%s", bean.size(), path.size());
                                // The caller's list is passed on, not the serialized copy, because
                                // the upload step needs each item's local path.
                                updateToOss(bean, path);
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
     * Uploads each image with its own credential. When the number of finished uploads reaches
     * beans.size(), it hands the collected ids to upLoadMutResult.
     */
    private void updateToOss(List<OssSTSBean> beans, List<OssImgBean> list) {
        ULogger._i("ossMultUpLoad bean_Size:%s list_size:%s", beans.size(), list.size());
        // zip pairs credentials and images by position: the first credential with the first image,
        // and so on. It stops at the end of the shorter list.
        Observable.zip(Observable.fromIterable(beans),
                Observable.fromIterable(list), (bean, imgPath) -> {
                    ULogger._i("上传 id:%s  path:%s", bean.getId(), imgPath.getPath());
                    // uploadFile returns the put result directly. Each upload therefore finishes
                    // inside this zip function, on the io thread, before the next pair is taken.
                    return uploadFile(bean, imgPath.getPath());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PutObjectResult>() {
                    // Per-subscription state: the disposable, a count i of results received, and
                    // ids, which collects object ids in upload order.
                    Disposable disposable;
                    int i = 0;
                    List<String> ids = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PutObjectResult result) {
                        // Results arrive in zip order, so the i-th result belongs to the i-th
                        // credential, and its id is read by index. Example: with 2 beans, the
                        // second result raises i to 2, which equals beans.size() and triggers the
                        // report.
                        ids.add(beans.get(i).getId());
                        i++;
                        ULogger._i("oss 上传进度 %s / %s", i, beans.size());
                        if (i == beans.size()) {
                            ULogger._i("oss 上传完成 %s ", ids.size());
                            upLoadMutResult(ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On the first failed upload the subscription ends, the server is not told
                        // of any ids, and code 02 is set.
                        disposable.dispose();
                        setFailCode("上传失败：02");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 多图 上传完毕  提交服务器
    private void upLoadMutResult(List<String> fileKeys) {
        // The keys go out as a JSON array of the ids collected by updateToOss, in upload order.
        String jsonString = JSON.toJSONString(fileKeys);
        ULogger._i("提交 多图json:%s", jsonString);
        RequestManager.getIntance().entry().create(ApiService.class)
                .putUpMutResult(jsonString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<BaseContent<List<OssSTSResult>>>>() {
                    // Each rejected reply in onNext sets this flag, so onComplete, which still
                    // follows, does not also report success.
                    boolean failed;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseMsg<BaseContent<List<OssSTSResult>>> msg) {
                        // The reply must pass three checks in turn: state "Success", content
                        // status true, and a non-null, non-empty result list. Failing any one of
                        // them sets code 03.
                        if (msg.getState().equals("Success")) {
                            if (msg.getContent().isStatus()) {
                                List<OssSTSResult> result = msg.getContent().getResult();
                                ULogger._i("提交成功 %s", JSON.toJSONString(result));
                                // 后台接到 oss key 之后 返回的是 oss 正式地址
                                // 取出url 地址上传
                                List<String> urls = new ArrayList<>();
                                if (result != null && result.size() > 0) {
                                for (OssSTSResult item : result) {
                                    urls.add(item.getUrl());
                                }
                                    // URLs are published in the order the server listed them, one
                                    // per result item.
                                    mFileUrls.setValue(urls);
                                } else {
                                    failed = true;
                                    setFailCode("上传失败:03");
                                }
                            } else {
                                failed = true;
                                setFailCode("上传失败:03");
                            }
                        } else {
                            failed = true;
                            setFailCode("上传失败:03");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On transport or parse errors the exception message becomes the code text
                        // instead of a numbered code. onComplete does not run after onError, so no
                        // success is set.
                        setFailCode(e.getMessage());
                    }

                    // This runs after onNext whichever branch onNext took; the success code is
                    // set only when onNext reported no failure.
                    @Override
                    public void onComplete() {
                        // 提交成功
                        if (!failed) {
                            setSuccessCode();
                        }
                    }
                });
    }

    /**
     * The shared OssServiceManager instance is re-initialized with this bean's credential right
     * before each upload. Because the zip above runs uploads one after another, each upload uses
     * the credential set just before it.
     */
    private PutObjectResult uploadFile(OssSTSBean bean, String path) {
        OssServiceManager oss = OssServiceManager.getInstance();
        oss.init(bean);
        return oss.uploadFile(bean,path);
    }
}
