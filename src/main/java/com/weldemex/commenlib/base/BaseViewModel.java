/*
 * Base view model that reports request progress through one shared, lazily created Coder object,
 * which it posts to mCode. Its three observer classes move that Coder through LOADING, a result
 * state, and then COMPLETE or EORROR as an RxJava stream runs. Because every setter changes the
 * same instance, anyone watching mCode always gets the same object with its fields updated.
 * checkToken calls the token endpoint on an io thread and handles the answer on the main thread.
 * It posts success to tokenResult, posts failures to mCode, and sends an expired session to the
 * login flow. onCleared disposes that subscription.
 */
package com.weldemex.commenlib.base;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.net.ApiService;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.RobotImg;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class BaseViewModel extends AndroidViewModel {
    /**
     * The provider is scoped to the given activity, so fragments of that activity get the same
     * view model instances from it.
     */
    public static ViewModelProvider getViewModel (FragmentActivity activity) {
        return ViewModelProviders.of(activity);
    }

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Set by bindActivity and reset to null by removeActivity.
     */
    public Activity from_activity;

    /**
     * One status snapshot: code holds one of the constants below, and msg and throwable hold the
     * detail for that code.
     */
    public class Coder {
        public int code;
        public String msg;
        public Throwable throwable;

        public Coder(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * True for every code except LOADING, so a loading indicator closes on success, fail,
         * no-more, exception, error or completion alike.
         */
        public boolean isDismissLoading() {
            return code != LOADING;
        }
    }

    /**
     * Reached only through getCode(), which creates it with LOADING and an empty message on first
     * use.
     */
    Coder coder;

    /**
     * Every state change in this class mutates this one instance. A throwable set by an earlier
     * error stays set after later states are posted.
     */
    public Coder getCode() {
        if (coder == null) {
            coder = new Coder(LOADING, "");
        }
        return coder;
    }

    public MutableLiveData<Coder> mCode = new MutableLiveData<>();
    public MutableLiveData<RobotImg> mRobot = new MutableLiveData<>();
    public MutableLiveData<BaseMsg> tokenResult = new MutableLiveData<>();
    private Disposable checkTokenDisposable;

    /**
     * Codes are consecutive from LOADING. Callers compare them by value, so keep them distinct.
     */
    public static final int LOADING = 65536;
    public static final int EORROR = 65537;
    public static final int NOMORE = 65538;
    public static final int COMPLETE = 65539;
    public static final int SUCCESS = 65540;
    public static final int FAIL = 65541;
    public static final int EXCEPTION = 65542;

    /**
     * Posts FAIL with the caller's text. Like every setter here, it calls LiveData.setValue, so it
     * must run on the main thread.
     */
    public void setFailCode(String msg) {
        getCode().code = FAIL;
        getCode().msg = msg;
        mCode.setValue(getCode());
    }


    /**
     * With no set to false, NOMORE is still posted, but with an empty message.
     */
    public void setNoMore(boolean no) {
        getCode().code = NOMORE;
        getCode().msg = no ? "同学到底了" : "";
        mCode.setValue(getCode());
    }

    /**
     * Only the code changes, so msg keeps whatever text the previous state left in it.
     */
    public void setSuccessCode() {
        getCode().code = SUCCESS;
        mCode.setValue(getCode());
    }

    /**
     * Logs the user out through CommApp, shows a toast, and opens the login screen through an
     * implicit action with Type=Login. The NEW_TASK flag is needed because the Application
     * context, not an Activity, starts it. It then posts a LoginEvent on EventBus's default bus.
     */
    public void jumpToFastLoginActivity() {
        CommApp.getApp().logOut();
        Toast.makeText(getApplication(), R.string.longin,
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
        intent.putExtra("Type", "Login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
        EventBus.getDefault().post(new LoginEvent());
    }


    /**
     * Subclasses supply only onNext. The class posts LOADING (and clears msg) on subscribe, EORROR
     * with the throwable on error, and COMPLETE at the end. onSubscribe runs on the thread that
     * calls subscribe(), so subscribing must happen on the main thread for setValue to work.
     */
    public abstract class NetObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
            getCode().code = LOADING;
            getCode().msg = "";
            mCode.setValue(getCode());
        }

        @Override
        public void onError(Throwable e) {
            getCode().code = EORROR;
            getCode().msg = e.getMessage();
            getCode().throwable = e;
            mCode.setValue(getCode());
        }

        @Override
        public void onComplete() {
            getCode().code = COMPLETE;
            mCode.setValue(getCode());
        }
    }

    /**
     * isDismissLoading = true，网络请求结束
     * isDismissLoading = false， 网络请求未结束
     */
    public abstract class ExceptionNetObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
            // Unlike NetObserver, msg is not cleared here, so text from the previous state still
            // travels with LOADING.
            getCode().code = LOADING;
            mCode.setValue(getCode());
        }

        @Override
        public void onNext(T t) {
            // Only BaseMsg results are checked. An expired session sends the user to log in;
            // doNext still runs after that, and after EXCEPTION or FAIL has been posted. An
            // "Exception" state assumes getException() is not null.
            if (t instanceof BaseMsg) {
                BaseMsg model = ((BaseMsg) t);
                if (TextUtils.equals("Exception", model.getState())
                        && !TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                        && TextUtils.equals(model.getException().getMessage(),
                        "An Authentication object was not found in the SecurityContext")) {
                    jumpToFastLoginActivity();
                } else if (TextUtils.equals("Exception", model.getState())) {
                    getCode().code = EXCEPTION;
                    getCode().msg = model.getException().getType();
                    mCode.setValue(getCode());
                } else if (model.getContent() == null) {
                    getCode().code = FAIL;
                    getCode().msg = "服务器打盹";
                    mCode.setValue(getCode());
                }
            }
            doNext(t);
        }

        @Override
        public void onError(Throwable e) {
            getCode().code = EORROR;
            getCode().msg = e.getMessage();
            getCode().throwable = e;
            mCode.setValue(getCode());
        }

        @Override
        public void onComplete() {
            getCode().code = COMPLETE;
            mCode.setValue(getCode());
        }

        public abstract void doNext(T t);
    }

    /**
     * Reads the raw response body, logs it, and branches on its "state" field. Any state other
     * than Success or Robot, a missing state, or an empty body produces no callback. JSON parse
     * errors are only logged.
     */
    public abstract class StringObserver<T> extends NetObserver<ResponseBody> {
        @Override
        public void onNext(ResponseBody string) {
            try {
                // string() consumes the body, so it is read once here and the text is reused
                // below.
                String result = string.string();
                ULogger._e("StringObserver:%s",result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = JSON.parseObject(result);
                    if (object == null) {
                        ULogger._e("json 解析错误");
                        return;
                    }
                    if (!object.containsKey("state")) {
                        return;
                    }
                    String state = object.getString("state");
                    if (TextUtils.equals(state, "Success")) {
                        // Success calls the String overload, which unless overridden parses the
                        // answer and hands it to doNext(BaseMsg).
                        doNext(result);
                        ULogger._e("doNext(object)");
                    } else if (TextUtils.equals(state, "Robot")) {
                        // For a Robot answer, content.url has its first "/" removed and is
                        // appended to a fixed base address. For example, "/img/1.png" becomes the
                        // base address followed by "img/1.png", and that full address goes to
                        // doRobot.
                        if (object.containsKey("content") &&object.getJSONObject("content")!=null) {
                            String url = object.getJSONObject("content").getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                doRobot("https://api.artlessons.example/"+url.replaceFirst("/",""));
                                ULogger._e("doRobot(%s)" ,url);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // A read failure is posted to mCode as an error.
                e.printStackTrace();
                onError(e);
            } catch (JSONException e) {
                ULogger._e("json 解析错误");
            }
        }

        public abstract void doNext(BaseMsg<T> data);

        public void doNext(String data) {
            // Finds T from the concrete subclass. For new StringObserver<User>(){...}, the generic
            // superclass is StringObserver<User>, so content is User. The cast needs a direct
            // subclass that has a concrete type argument.
            Type content = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The TypeReference built with content fills T in, so the JSON is parsed as
            // BaseMsg<User> rather than BaseMsg of a raw map.
            doNext(JSON.parseObject(data, new TypeReference<BaseMsg<T>>(content) {
            }));
        }

        public abstract void doRobot(String string);
    }


    /**
     * The disposable is kept so that onCleared can cancel a pending check. Network errors and
     * completion are ignored, so a failed request posts nothing.
     */
    public void checkToken() {
        ApiService service = RequestManager.getIntance().entry().create(ApiService.class);
        service.checkToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Observer<BaseMsg>() {
            @Override
            public void onSubscribe(Disposable d) {
                checkTokenDisposable = d;
            }

            @Override
            public void onNext(BaseMsg msg) {
                // A null answer is dropped without posting any state.
                if (msg == null) {
                    return;
                }
                if (TextUtils.equals("Exception", msg.getState())) {
                    if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken())
                            && TextUtils.equals(msg.getException().getMessage(),
                            "An Authentication object was not found in the SecurityContext")) {
                        jumpToFastLoginActivity();
                    } else {
                        // Any other exception is posted as FAIL, using the exception's message as
                        // the text.
                        setFailCode(msg.getException().getMessage());
                    }
                } else if (TextUtils.equals("Success", msg.getState())) {
                    tokenResult.setValue(msg);
                } else {
                    // A state that is neither Exception nor Success is posted as FAIL, using the
                    // state string itself as the message.
                    setFailCode(msg.getState());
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
    public void bindActivity(Activity activity){
        from_activity=activity;
        Log.e("from_activity", "---------------------from_activity"+ from_activity);
    }
    public void removeActivity(){
        from_activity=null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only the token check is disposed here; subscriptions that use the observer classes above
        // are not tracked by this class.
        if (checkTokenDisposable != null) {
            checkTokenDisposable.dispose();
        }
    }
}
