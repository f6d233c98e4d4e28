/*
 * Fetches a rotation-captcha image, submits the user's rotation answer and relays the outcome of a
 * combined verification request, publishing each result through its own LiveData. getRobotImg
 * downloads the image with a plain HttpURLConnection on an IO thread and pairs the bitmap with the
 * token read from the response header. getResult posts the session token and rotation angle and
 * publishes the returned RobotContent. robotResult sends the verification request, and its doRobot
 * callback loops back into getRobotImg with the string it receives, so a new image is loaded. The
 * Application is kept so failures can be shown as a Toast.
 */
package com.weldemex.commenlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.ApiService;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.RobotContent;
import com.weldemex.commenlib.net.netbean.RobotImgBean;
import com.weldemex.commenlib.utill.ULogger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class ImgVerifiVM<T> extends BaseViewModel {
    public MutableLiveData<RobotImgBean> mRobotImg = new MutableLiveData<>();
    public MutableLiveData<RobotContent> mResult = new MutableLiveData<>();
    public MutableLiveData<String> mData = new MutableLiveData<>();
    String url_s = "https://gw.service.example/robotserver/image?serviceName=Backstage&robotType=Rotation";
    private Application application;

    public ImgVerifiVM(Application application) {
        super(application);
        this.application = application;
    }

    /**
     * The given URL is wrapped in a stream so the blocking download in httpRobotImg runs on
     * Schedulers.io(), while the LiveData and Toast work happens on the main thread.
     */
    public void getRobotImg(String url) {
        Observable.just(url)
                .flatMap(url_link -> {
                    return Observable.just(httpRobotImg(url_link));
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RobotImgBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RobotImgBean robotImgBean) {
                        if (robotImgBean != null) {
                            // setValue is allowed here because observeOn moved delivery to the
                            // main thread.
                            mRobotImg.setValue(robotImgBean);
                        } else {
                            setFailCode("获取验证信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The application context is used because this ViewModel holds no Activity
                        // reference.
                        Toast.makeText(application, "服务器解析图片异常，请关闭稍后重试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Blocking call that must run off the main thread; it returns null when the response is not
     * 200 or when a malformed URL, protocol or IO exception is caught.
     */
    private RobotImgBean httpRobotImg(String img_url) {
        HttpURLConnection con = null;
        try {
            // The URL is first passed through RequestManager.toServer rather than opened as given.
            URL url = new URL(RequestManager.toServer(img_url));

            con = (HttpURLConnection) url.openConnection();
            //设置请求方法
            con.setRequestMethod("GET");
            //连接
            con.connect();
            //得到响应码
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The robottoken header is read before the body, so the token and the bitmap from
                // the same response stay paired in one RobotImgBean.
                String code = con.getHeaderField("robottoken");
                //得到响应流
                try (InputStream inputStream = con.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return new RobotImgBean(code, bitmap);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the return inside the try, so the connection is always
            // released.
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }


    /**
     * @param sessionToken 会话token
     * @param rotation     旋转的角度
     */
    public void getResult(String sessionToken, String rotation) {
        RequestManager.getIntance().entry()
                .create(ApiService.class).getVerifiResult(sessionToken, rotation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<RobotContent>>() {
                    @Override
                    public void onNext(BaseMsg<RobotContent> baseMsg) {
                        // Only a "Success" state with non-null content updates mResult; any other
                        // response produces no output from this callback.
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {
                            RobotContent content = baseMsg.getContent();
                            if (content != null) {
                                mResult.setValue(content);
                            }
                        }
                    }
                });
    }


    /**
     * @param token        项目token
     * @param map
     * @param SSOSessionID
     * @param sessionToken 会话token
     */

    public void robotResult(String token, HashMap<String, String> map, String SSOSessionID, String sessionToken) {
        // Three outcomes come back through StringObserver: typed content, a robot challenge
        // string, or plain string data.
        RequestManager.getIntance().
                entry().create(ApiService.class)
                .robotVerifiResult(token, map, SSOSessionID, sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StringObserver<T>() {
                    @Override
                    public void doNext(BaseMsg<T> baseMsg) {
                        //处理不同需求
                        if (!(baseMsg.getContent() instanceof BaseVContent)) {
                            // Content that is not a BaseVContent is only logged by its class name;
                            // BaseVContent content gets no handling here.
                            ULogger._i(baseMsg.getContent().getClass().getSimpleName());
                        }
                    }

                    @Override
                    public void doRobot(String data) {
                        // The challenge string is used as the image URL, so the captcha flow
                        // restarts through getRobotImg.
                        getRobotImg(data);
                    }

                    @Override
                    public void doNext(String data) {
                        // Plain string results go straight to observers of mData.
                        mData.setValue(data);
                    }
                });
    }


}
