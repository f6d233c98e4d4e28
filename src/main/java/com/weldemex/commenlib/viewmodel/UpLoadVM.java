/*
 * Uploads several local images to OSS in three chained steps, ending with the public URLs in
 * mFileUrls. updateMutImg sends the storage names to the server to obtain one STS credential bean
 * per image. ossMultUpLoad then pairs each credential with its image by position, uploads the
 * files one by one on an IO thread, and collects the credential ids in order. When as many uploads
 * have finished as there are credentials, upLoadMutResult submits the ids and turns the returned
 * results into URLs. Failures at each stage report a distinct failure code ("01", "02", "03"), and
 * an "Exception" state sends the user to the fast login screen.
 */
package com.weldemex.commenlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UpLoadVM extends BaseViewModel {
    public MutableLiveData<List<String>> mFileUrls = new MutableLiveData<>();

    public UpLoadVM(Application application) {
        super(application);
    }

    /**
     * Re-initialises the shared OssServiceManager with this file's credentials before each upload,
     * because every image gets its own STS bean.
     */
    private PutObjectResult uploadFile(OssSTSBean bean, String filepath) {
        OssServiceManager instance = OssServiceManager.getInstance();
        instance.init(bean);
        return instance.uploadFile(bean, filepath);
    }

    /**
     * The list passed in is kept and reused after the token request, so its order must match the
     * order of the tokens the server returns.
     */
    public void updateMutImg(List<OssImgBean> list) {
        //先发送图片  获取图片地址
        List<OssImgBean> imgBeanList = new ArrayList<>();
        for (OssImgBean imgBean : list) {
            ULogger._i("path: %s", imgBean.getPath());
            // Only the storage name and the fixed "Android" tag are sent; local paths stay on the
            // device and are read again during upload.
            OssImgBean ossImgBean = new OssImgBean(imgBean.getStorageName(), "Android");
            imgBeanList.add(ossImgBean);
        }
        String json = JSON.toJSONString(imgBeanList);
        ULogger._i("ossImgBean json %s", json);
        RequestManager.getIntance().entry()
                .create(ApiService.class)
                .getMutSTSToken(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<Base_1_Content<List<OssSTSBean>>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The shared status code is set to LOADING and published before the token
                        // request starts, so the UI can show progress.
                        getCode().code = BaseViewModel.LOADING;
                        mCode.setValue(getCode());
                    }

                    @Override
                    public void onNext(BaseMsg<Base_1_Content<List<OssSTSBean>>> baseMsg) {
                        if (baseMsg.getState().equals("Success")) {
                            Base_1_Content<List<OssSTSBean>> listBase_1_content = baseMsg.getContent();
                            // A "Success" state alone is not enough; the content's own status flag
                            // must also be true before uploading starts.
                            if (listBase_1_content.isStatus()) {
                                List<OssSTSBean> result = listBase_1_content.getResult();
                                ULogger._i("多图 token 成功 bean_Size:%s list_size:%s", result.size(), list.size());
                                ossMultUpLoad(result, list);
                            } else {
                                setFailCode("上传失败：01");
                            }
                        } else if (TextUtils.equals("Exception", baseMsg.getState())) {
                            // An "Exception" state is handled as a lost session, not as an upload
                            // failure.
                            jumpToFastLoginActivity();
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


    private void ossMultUpLoad(List<OssSTSBean> bean, List<OssImgBean> list) {
        ULogger._i("ossMultUpLoad bean_Size:%s list_size:%s", bean.size(), list.size());
        Observable<OssSTSBean> observable1 = Observable.fromIterable(bean);
        Observable<OssImgBean> observable2 = Observable.fromIterable(list);
        // zip pairs credentials and images by index, for example token 0 with image 0 and token 1
        // with image 1, and stops when the shorter list runs out.
        Observable.zip(observable1, observable2, new BiFunction<OssSTSBean, OssImgBean, PutObjectResult>() {
                    @Override
                    public PutObjectResult apply(OssSTSBean ossSTSBean, OssImgBean ossImgBean) throws Exception {
                        ULogger._i("上传 id:%s  path:%s", ossSTSBean.getId(), ossImgBean.getPath());

                        // The upload runs inside apply on the IO thread, so the files are sent one
                        // after another, not in parallel.
                        return uploadFile(ossSTSBean, ossImgBean.getPath());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PutObjectResult>() {
                    Disposable disposable;
                    // Counts finished uploads; it is also used as the index into bean, because zip
                    // emits results in the same order as the lists.
                    int i = 0;
                    List<String> ids = new ArrayList<>();

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PutObjectResult resultPutObjectResult) {
                        ids.add(bean.get(i).getId());
                        i++;
                        ULogger._i("oss 上传进度 %s / %s", i, bean.size());
                        // With three credentials, the third onNext brings i to 3 and triggers
                        // submission of all three ids.
                        if (i == bean.size()) {
                            ULogger._i("oss 上传完成 %s ", ids.size());
                            upLoadMutResult(ids);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The first failed upload ends the chain, so no result submission happens
                        // after a partial upload.
                        disposable.dispose();
                        setFailCode("上传失败：02");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void upLoadMutResult(List<String> ids) {
        String json = JSON.toJSONString(ids);
        ULogger._i("提交 多图json:%s", json);
        RequestManager.getIntance().entry()
                .create(ApiService.class)
                .putUpMutResult(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<BaseContent<List<OssSTSResult>>>>() {
                    // Lets onComplete report success only when URLs were actually published, not
                    // just when the stream ended.
                    boolean succeeded = false;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseMsg<BaseContent<List<OssSTSResult>>> baseMsg) {
                        if (baseMsg.getState().equals("Success")) {
                            BaseContent<List<OssSTSResult>> listBase_1_content = baseMsg.getContent();
                            if (listBase_1_content.isStatus()) {
                                List<OssSTSResult> result = listBase_1_content.getResult();
                                ULogger._i("提交成功 %s", JSON.toJSONString(result));
                                List<String> urls = new ArrayList<>();
                                // An empty or null result list counts as failure "03", even if the
                                // server's state and status flags were positive.
                                if (result != null && result.size() > 0) {

                                    for (OssSTSResult ossSTSResult : result) {
                                        urls.add(ossSTSResult.getUrl());
                                    }
                                    mFileUrls.setValue(urls);
                                    succeeded = true;
                                } else {
                                    setFailCode("上传失败:03");
                                }
                            }
                        } else if (TextUtils.equals("Exception", baseMsg.getState())) {
                            jumpToFastLoginActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception's own message becomes the failure text here, unlike the
                        // fixed codes used in the earlier steps.
                        setFailCode(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Success is signalled after mFileUrls has been set, so observers see the
                        // URLs before the success code.
                        if (succeeded) {
                            setSuccessCode();
                        }
                    }
                });
    }
}
