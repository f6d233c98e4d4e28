/*
 * Drives password login, fast login by phone code, user-info loading and password change. Each one
 * sends a LoginService request on an io thread and handles the reply on the main thread. Every
 * reply is a two-layer envelope, an outer BaseMsg and an inner BaseVContent. Each layer's state
 * must equal "Success" before the payload is read; otherwise most branches pass a message to
 * setFailCode and return. A successful login stores the token and uid on CommApp and then calls
 * getUInfo, which stores the user and role and posts the user on mUser. findFastToken or
 * getFastLoginTokenV2 must run before doFastLogin2, because they record the phone that
 * doFastLogin2 sends.
 */
package com.weldemex.loginlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.RobotImg;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.utill.UmengUtil;
import com.weldemex.loginlib.http.LoginService;
import com.weldemex.loginlib.http.msgBean.FastLogin;
import com.weldemex.loginlib.http.msgBean.FastLoginTokenBean;
import com.weldemex.loginlib.http.msgBean.PDLoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginVM extends BaseViewModel {
    /**
     * Set by both fast-token requests, and only with a bean whose token is non-empty.
     */
    public MutableLiveData<FastLoginTokenBean> mToken;
    public MutableLiveData<UserConent> mUser;
    /**
     * Receives the inner content of a getUDToken reply; only the two envelope states are checked,
     * so the posted value may be null.
     */
    public MutableLiveData<FastLoginTokenBean> mUpdateToken;
    /**
     * Receives the whole outer message, not the inner content, after updatePWD succeeds on both
     * layers.
     */
    public MutableLiveData<BaseMsg> mUpdatePWResult;

    /**
     * Written by findFastToken and getFastLoginTokenV2 and read by doFastLogin2; it stays null
     * until one of them runs.
     */
    public String phone;

    public LoginVM(Application application) {
        super(application);
        this.application = application;
        mToken = new MutableLiveData<>();
        mUser = new MutableLiveData<>();
        mUpdateToken = new MutableLiveData<>();
        mUpdatePWResult = new MutableLiveData<>();
    }

    private Application application;


    /**
     * Returns nothing; results arrive later through CommApp, mUser or setFailCode.
     */
    public void passWordLogin(String userName, String password) {
        sycPWLogin(userName, password);
    }

    private void sycPWLogin(String userName, String password) {
        // Sends the fixed "2592000" value as a string; doFastLogin2 sends the same number
        // converted from a long.
        RequestManager.getIntance().entry().create(LoginService.class)
                .pwdLogin(userName, password, "2592000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<PDLoginBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<PDLoginBean>> baseMsg) {
                        // A missing or non-Success outer reply ends the handler with no failure
                        // code, unlike an inner failure.
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            return;
                        }
                        BaseVContent<PDLoginBean> baseVContent = baseMsg.getContent();
                        if (baseVContent != null && (TextUtils.equals("Success", baseVContent.getState()))) {

                        } else {
                            // Uses the server's inner message when the inner layer exists, else a
                            // fixed login-failure text.
                            setFailCode(baseVContent != null ? baseVContent.getMsg() : "登录失败");
                            return;
                        }
                        PDLoginBean pdLoginBean = baseMsg.getContent().getContent();
                        // Three outcomes: "UserNotExist" reports a failure, an empty uToken does
                        // nothing, and otherwise the token and any non-empty uid are stored on
                        // CommApp before getUInfo starts.
                        if (TextUtils.equals(pdLoginBean.getTokenState(), "UserNotExist")) {
                            //该手机号不存在
                            setFailCode("用户不存在");
                        } else if (TextUtils.isEmpty(pdLoginBean.getuToken())) {

                        } else {
                            CommApp.getApp().setUToken(pdLoginBean.getuToken());
                            Log.e("uid", "");
                            if (!TextUtils.isEmpty(pdLoginBean.getUid())) {
                                CommApp.getApp().setUid(pdLoginBean.getUid());
                            }

                            getUInfo();
                        }
                        // Runs for every branch that passed the inner check, including the
                        // UserNotExist and empty-token cases.
                        USharePreference.getInstance().setPasswordUpdateTime(baseMsg.getContent().getContent().getUpdatePassWordTime());
                    }
                });

    }

    /**
     * Records the phone before sending, so doFastLogin2 uses it even if this request fails.
     */
    public void findFastToken(String phone) {
        this.phone = phone;
        sycFastToken(phone);
    }

    private void sycFastToken(String phone) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .findFastToken(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<FastLoginTokenBean>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<FastLoginTokenBean>> baseMsg) {

                        // As in sycPWLogin, an outer failure returns without calling setFailCode.
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            return;
                        }
                        BaseVContent<FastLoginTokenBean> baseToken = baseMsg.getContent();
                        if (baseToken != null && TextUtils.equals("Success", baseToken.getState())) {

                        } else {
                            setFailCode("获取验证码失败");
                            return;
                        }
                        // A Success reply with no token counts as a failure.
                        FastLoginTokenBean fastLoginTokenbean = baseToken.getContent();
                        if (fastLoginTokenbean != null && (!TextUtils.isEmpty(fastLoginTokenbean.getToken()))) {
                            mToken.setValue(fastLoginTokenbean);
                        } else {
                            setFailCode("获取验证码失败");
                        }

                    }
                });

    }

    /**
     * Takes the phone stored by an earlier token request, not a parameter. Unlike sycPWLogin, an
     * outer failure also reports through setFailCode, using the outer message when the reply
     * exists.
     */
    public void doFastLogin2(String code, String extra1, String extra2, String extra3, String extra4) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .doFastLogin2(phone, code, extra1, String.valueOf(2592000L),
                        extra2, extra3, extra4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseMsg<BaseVContent<FastLogin>>>() {
                    @Override
                    public void onNext(BaseMsg<BaseVContent<FastLogin>> baseMsg) {
                        if (baseMsg == null || !"Success".equals(baseMsg.getState())) {
                            setFailCode(baseMsg != null ? baseMsg.getMsg() : "登录失败");
                            return;
                        }
                        BaseVContent<FastLogin> baseVContent = baseMsg.getContent();
                        if (baseVContent == null || (!TextUtils.equals("Success", baseVContent.getState()))) {
                            setFailCode(baseVContent != null ? baseVContent.getMsg() : "登录失败");
                            return;
                        }
                        FastLogin fastLogin = baseMsg.getContent().getContent();
                        // The uid, not the token, decides success here; the uToken is stored as
                        // returned.
                        if (fastLogin == null || TextUtils.isEmpty(fastLogin.getUid())) {
                            setFailCode("登录失败");
                            return;
                        } else {
                            CommApp.getApp().setUToken(fastLogin.getuToken());
                            if (!TextUtils.isEmpty(fastLogin.getUid())) {
                                CommApp.getApp().setUid(fastLogin.getUid());
                            }
                            // isNewUser gives a boxed Boolean, so the null check comes before
                            // unboxing; only true triggers the registration event.
                            if (fastLogin.isNewUser() != null && fastLogin.isNewUser()) {
                                UmengUtil.URegistEvent();
                            }
                            getUInfo();
                        }
                        // Reached only on the success branch, since every failure above returns.
                        USharePreference.getInstance().setPasswordUpdateTime(baseMsg.getContent().getContent().getUpdatePassWordTime());
                    }
                });

    }


    /**
     * Stores the phone like findFastToken, then sends it with the code and extra fields. Reply
     * handling matches sycFastToken, and the StringObserver also delivers a doRobot callback.
     */
    public void getFastLoginTokenV2(final String phone, String verifyCode, String name, String company, String phoneVerify) {
        this.phone = phone;
        RequestManager.getIntance().entry().create(LoginService.class)
                .findFastToken2(phone, verifyCode, name, company, phoneVerify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StringObserver<BaseVContent<FastLoginTokenBean>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<FastLoginTokenBean>> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            return;
                        }
                        BaseVContent<FastLoginTokenBean> baseToken = baseMsg.getContent();
                        if (baseToken != null && TextUtils.equals("Success", baseToken.getState())) {

                        } else {
                            setFailCode("获取验证码失败");
                            return;
                        }
                        FastLoginTokenBean fastLoginTokenbean = baseToken.getContent();
                        if (fastLoginTokenbean != null && (!TextUtils.isEmpty(fastLoginTokenbean.getToken()))) {
                            mToken.setValue(fastLoginTokenbean);
                        } else {
                            setFailCode("获取验证码失败");
                        }
                    }

                    @Override
                    public void doRobot(String string) {
                        ULogger._i("doRobot:%s", string);
                        // Wraps the received string, together with a fixed endpoint string, in a
                        // RobotImg and posts it on mRobot.
                        mRobot.setValue(new RobotImg(string, "https://api.example/msjserver/user/getFastLoginToken2"));
                    }
                });
    }


    /**
     * Takes no arguments. Both login paths call it right after storing the token and uid on
     * CommApp.
     */
    public void getUInfo() {
        RequestManager.getIntance().entry().create(LoginService.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<UserConent>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<UserConent>> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else if (baseMsg != null && TextUtils.equals("Exception", baseMsg.getState())) {
                            // An "Exception" reply whose exception message is the
                            // missing-authentication text calls jumpToFastLoginActivity, but only
                            // while USharePreference holds a non-empty uToken. Every non-Success
                            // outer reply then reports the re-login code.
                            if (!TextUtils.isEmpty(USharePreference.getInstance().getUToken()) && TextUtils
                                    .equals("An Authentication object was not found in the SecurityContext",
                                            baseMsg.getException().getMessage())) {
                                jumpToFastLoginActivity();
                            }
                            setFailCode("重新登录");
                            return;
                        } else {
                            setFailCode("重新登录");
                            return;
                        }
                        BaseVContent<UserConent> baseVContent = baseMsg.getContent();
                        if (baseVContent == null || (!TextUtils.equals("Success", baseVContent.getState()))) {
                            setFailCode("重新登录");
                            return;
                        }
                        UserConent userConent = baseMsg.getContent().getContent();
                        // A user with an empty utoken counts as a failed lookup, even when both
                        // envelopes succeed.
                        if (userConent == null || TextUtils.isEmpty(userConent.getUtoken())) {
                            setFailCode("重新登录");
                            return;
                        }
                        CommApp.getApp().setUser(userConent);
                        // Without details or a role list the role defaults to "Student". With a
                        // list, isTeacher picks "Teacher" or "Student", and a user flagged new
                        // also logs a register action through BaiduAction.
                        if (userConent.getDetails() != null && userConent.getDetails().getRole() != null) {
                            CommApp.getApp().setURole(isTeacher(userConent.getDetails().getRole()) ? "Teacher"
                                    : "Student");
                            if (userConent.getDetails().getUser() != null) {
                                if (userConent.getDetails().getUser().getIsNew()) {
                                    // 百度数据上报
                                    BaiduAction.logAction("register");
                                }
                            }
                        } else {
                            CommApp.getApp().setURole("Student");
                        }
                        // Posted last, so mUser observers run after CommApp already holds the user
                        // and role.
                        mUser.setValue(userConent);
                    }

                });
    }

    /**
     * Returns true as soon as any role's identity is "Teacher", "OrgHeadmaster" or "Org"; a null
     * or empty list gives false. Example: identities [Student, Org] return true on the second
     * entry.
     */
    private boolean isTeacher(List<UserConent.Role> mRole) {
        if (mRole == null || mRole.isEmpty()) {
            return false;
        }
        for (UserConent.Role role : mRole
        ) {
            if (TextUtils.equals(role.getIdentity(), "Teacher") || TextUtils.equals(role.getIdentity(), "OrgHeadmaster") || TextUtils
                    .equals(role.getIdentity(), "Org")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the inner content to mUpdateToken once both layers report Success. An outer failure
     * reports the fixed code-failure text, and an inner failure reports the server message when
     * the inner layer exists.
     */
    public void getUDToken(String phone, String pwd, String verifyCode) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .getUPDToken(phone, pwd, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent<FastLoginTokenBean>>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent<FastLoginTokenBean>> baseMsg) {
                        if (TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            setFailCode("获取验证码失败");
                            return;
                        }
                        BaseVContent<FastLoginTokenBean> baseToken = baseMsg.getContent();
                        if (baseToken != null && TextUtils.equals(baseToken.getState(), "Success")) {

                        } else {
                            setFailCode(baseToken != null ? baseToken.getMsg() : "获取验证码失败");
                            return;
                        }

                        mUpdateToken.setValue(baseToken.getContent());

                    }
                });
    }

    /**
     * Sends the token, new password and dtoken unchanged. Outer failure reports a fixed
     * submit-failure text; inner failure reports the inner message, or that text when the inner
     * layer is missing.
     */
    public void updatePWD(String utoken, String newPW, String dtoken) {
        RequestManager.getIntance().entry().create(LoginService.class)
                .updatePWD(utoken, newPW, dtoken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionNetObserver<BaseMsg<BaseVContent>>() {
                    @Override
                    public void doNext(BaseMsg<BaseVContent> baseMsg) {
                        if (baseMsg != null && TextUtils.equals("Success", baseMsg.getState())) {

                        } else {
                            setFailCode("提交失败");
                            return;
                        }
                        BaseVContent baseVContent = baseMsg.getContent();

                        if (baseVContent != null && TextUtils.equals(baseVContent.getState(), "Success")) {
                            mUpdatePWResult.setValue(baseMsg);
                        } else {
                            setFailCode(baseVContent != null ? baseVContent.getMsg() : "提交失败");
                            return;
                        }
                        // Runs only after inner success. Outer and inner failures skip it. The
                        // value is the device clock at response time.
                        USharePreference.getInstance().setPasswordUpdateTime(System.currentTimeMillis());
                    }
                });
    }

}
