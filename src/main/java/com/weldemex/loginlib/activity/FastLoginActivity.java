/*
 * Drives a phone-number sign-in screen with two modes, SMS code and password, chosen by
 * isFastType. Text watchers on the account, code and password fields, the mode tabs and the
 * country picker result all enable or disable the send and login buttons from the selected area
 * code and the field lengths. Sending a code asks LoginVM for a token; the robot-image LiveData
 * may first open an image check, whose result is parsed and pushed into the same token LiveData,
 * which stores mToken and starts the 120-second resend countdown. Login passes mToken and the
 * code, or the account and password, to LoginVM, and the user LiveData then saves the phone and
 * routes to profile editing or a role-specific entry screen.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.dialog.ImgVerificationDF;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.RobotImg;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.RegularUtil;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.widgets.ShowOrHideBTN;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.country.CountryActivity;
import com.weldemex.loginlib.http.msgBean.FastLoginTokenBean;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 快速登录
 */
public class FastLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * mAccount holds the phone number; its edits run this activity's own afterTextChanged, which
     * drives both the send and login buttons.
     */
    EditText mAccount, mVerify, mPsw;
    TextView registerOrLogin;
    TextView mChangeType;
    ImageView loginIconTip;
    ImageView backImage;
    RelativeLayout typeRoot;
    TextView typeText;
    //    密码框
    View passwordGroup;
    View verifyGroup;
    ShowOrHideBTN showOrHideButton;
    TextView forgetPassword;
    RelativeLayout agreementRoot;
    /**
     * Started only after a token comes back from the image check, and cancelled in onDestroy so it
     * cannot tick after the views are gone.
     */
    private TimeCount time;
    private int login_flag=0;

    //    国家选择
    TextView changeCountry;
    /**
     * type is compared with REGISTER_TYPE in the user observer; a match goes straight to
     * EditUActivity and skips the role checks.
     */
    private static final String REGISTER_TYPE = "Register";
    private static final String LOGIN_TYPE = "Login";

    /**
     * phone is captured when a code is sent or login is tapped, and saved to preferences when a
     * user arrives; mToken is set by the token observer and must be non-empty before a code login.
     */
    String phone, mToken, type;
    String countryName;
    /**
     * Both stay null until the country picker returns; a null or "86" area code is treated as the
     * default area, where an 11-character number is required.
     */
    String smsSendAreaCode;
    TextView mSend;
    private CheckBox checkBox;

    LoginVM loginViewModel;

    LinearLayout backphone_btn;
    LinearLayout mloginSeletor_layout,mcode_layout,mpwd_layout;
    ImageView mcode_icon,mpwd_icon;
    TextView mcode_tv,mpwd_tv;

    @Override
    protected int getContentId() {

        // Both layouts must contain every id looked up in init and initView.
        return ScreenUtil.isPad(this) ? R.layout.activity_fast_login_pad : R.layout.activity_fast_login;
    }

    @Override
    protected void initView() {
        // init must run before showLoginType, which writes into views that init looks up.
        init();
        showLoginType();
        isLogout = getIntent().getBooleanExtra("logout", false);
        // 120000 ms with 1000 ms ticks gives a 120-second lock on the send button, shown as a
        // countdown on its label.
        time = new TimeCount(120000, 1000);
        changeCountry = findViewById(R.id.changeCountry);
        checkBox = findViewById(R.id.agreeStatue);
        checkBox.setOnClickListener(this);

        changeCountry.setOnClickListener(this);
    }
    ImgVerificationDF imgVerificationDialogFragment;
    /**
     * true for SMS-code mode, false for password mode; the watchers, login and showLoginType all
     * branch on it.
     */
    boolean isFastType = true;
    private void init() {
        backphone_btn=findViewById(R.id.backphone_btn);
//切换登录方式布局
        mloginSeletor_layout=findViewById(R.id.loginseletor_layout);
//使用验证码
        mcode_layout=findViewById(R.id.codelogin_layout);
        mpwd_layout=findViewById(R.id.pwdlogin_layout);
        mcode_icon=findViewById(R.id.codelogin_icon);
        mpwd_icon=findViewById(R.id.pwdlogin_icon);
        mcode_tv=findViewById(R.id.codelogin_tv);
        mpwd_tv=findViewById(R.id.pwdicon_tv);
        typeRoot = findViewById(R.id.typeRoot);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        typeText = findViewById(R.id.typeText);
//        账号输入框
        mAccount = findViewById(R.id.edit_account);
//        验证码
        mVerify = findViewById(R.id.et_verify_code);
//        发送按钮
        mSend = findViewById(R.id.verify_btn);
//        登录按钮
        registerOrLogin = findViewById(R.id.tv_login);
//          登录按钮图标
        loginIconTip = findViewById(R.id.loginIconTip);
        // Login starts disabled until a watcher finds enough input.
        loginIconTip.setEnabled(false);
//        密码框
        mPsw = findViewById(R.id.edit_pwd_input);
//       验证码布局
        verifyGroup = findViewById(R.id.verify_rl);
//       密码框布局
        passwordGroup = findViewById(R.id.rl_psw_parent);
        mChangeType = findViewById(R.id.tv_change_login_type);
//        忘记密码
        forgetPassword = findViewById(R.id.forgetPassword);
        showOrHideButton = findViewById(R.id.iv_hind_login_psw);
        agreementRoot = findViewById(R.id.agreementRoot);

        registerOrLogin.setEnabled(false);
        mAccount.addTextChangedListener(this);
        mVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only in code mode. Example: code "1234" (length 4 > 3) with an 11-character
                // account enables login; a 3-character code disables it.
                if (isFastType){
                    if (s.length() > 3
                            && !TextUtils.isEmpty(mAccount.getText().toString())
                            && mAccount.getText().length() == 11) {
                        registerOrLogin.setEnabled(true);
                        loginIconTip.setEnabled(true);
                    } else {
                        registerOrLogin.setEnabled(false);
                        loginIconTip.setEnabled(false);
                    }
                }

            }
        });
        // Not gated by isFastType, so in either mode each password edit sets login enabled exactly
        // when the password is non-empty, without looking at the account.
        mPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean b = s.length() > 0;
                registerOrLogin.setEnabled(b);
                loginIconTip.setEnabled(b);
            }
        });



//      密码登录
        mpwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the password tab as selected and the code tab as unselected by text colour
                // and icon visibility.
                mpwd_tv.setTextColor(Color.parseColor("#41AF19"));
                mpwd_icon.setVisibility(View.VISIBLE);
                mcode_tv.setTextColor(Color.parseColor("#999999"));
                mcode_icon.setVisibility(View.GONE);
                // Flipping isFastType changes how afterTextChanged and login treat every later
                // input.
                isFastType = false;
                verifyGroup.setVisibility(View.GONE);
                passwordGroup.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.VISIBLE);
                Log.e("asd", Boolean.toString(!TextUtils.isEmpty(mAccount.getText()) && !TextUtils.isEmpty(mPsw.getText())));
                // With && binding tighter than ||, this holds when the area code is "86", or when
                // it is unset and the account has 11 characters; otherwise the button states are
                // left as they were.
                if (TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode) && mAccount.getText().length() == 11) {
                    registerOrLogin.setEnabled(!TextUtils.isEmpty(mAccount.getText()) && !TextUtils.isEmpty(mPsw.getText()));
                    loginIconTip.setEnabled(!TextUtils.isEmpty(mAccount.getText()) && !TextUtils.isEmpty(mPsw.getText()));
                }
            }
        });

        //验证码登录
        mcode_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcode_tv.setTextColor(Color.parseColor("#41AF19"));
                mcode_icon.setVisibility(View.VISIBLE);
                mpwd_tv.setTextColor(Color.parseColor("#999999"));
                mpwd_icon.setVisibility(View.GONE);
                verifyGroup.setVisibility(View.VISIBLE);
                passwordGroup.setVisibility(View.GONE);
                forgetPassword.setVisibility(View.GONE);
                isFastType = true;
                // For the default area, send is enabled only for an 11-character account and login
                // only for a code longer than 3 characters; other areas leave the buttons
                // untouched.
                if (TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode)) {
                    mSend.setEnabled(mAccount.getText().length() == 11);
                    registerOrLogin.setEnabled(mVerify.getText().length() > 3);
                    loginIconTip.setEnabled(mVerify.getText().length() > 3);
                }
            }
        });

//点击图标删除输入框内容
        backphone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which hides this clear button and, in
                // code mode with the default area, disables send and login.
                mAccount.setText("");

            }
        });

    }

    private void showRegisterType(){
        mAccount.setText("");
        mSend.setEnabled(true);
        typeText.setText(R.string.register);
        registerOrLogin.setText(R.string.register);
        mloginSeletor_layout.setVisibility(View.INVISIBLE);
//        是否显示勾选
        agreementRoot.setVisibility(View.VISIBLE);
        forgetPassword.setVisibility(View.INVISIBLE);
    }


    private void showDefaultType(){
        if (!TextUtils.isEmpty(USharePreference.getInstance().getPhone())) {
            mAccount.setText(USharePreference.getInstance().getPhone());
            mSend.setEnabled(true);
        }
        typeRoot.setVisibility(View.GONE);
        // isLogout is also set in initView. The back button and the back image read it to decide whether
        // to open an entry screen before finishing.
        isLogout = getIntent().getBooleanExtra("logout", false);
        registerOrLogin.setText(R.string.login);
//        是否显示勾选
        agreementRoot.setVisibility(View.INVISIBLE);
        mloginSeletor_layout.setVisibility(View.VISIBLE);
        if (isFastType) {
            forgetPassword.setVisibility(View.INVISIBLE);
        } else {
            forgetPassword.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Filling the account from the stored phone also runs afterTextChanged; send is then enabled
     * regardless of the number's format. Since isFastType starts true, the forgot-password link
     * starts hidden.
     */
    private void showLoginType(){
        if (!TextUtils.isEmpty(USharePreference.getInstance().getPhone())) {
            mAccount.setText(USharePreference.getInstance().getPhone());
            mSend.setEnabled(true);
        }

        typeText.setText(R.string.login);
        registerOrLogin.setText(R.string.login);
        mloginSeletor_layout.setVisibility(View.VISIBLE);
//        是否显示勾选
        agreementRoot.setVisibility(View.VISIBLE);
        if (isFastType) {
            forgetPassword.setVisibility(View.INVISIBLE);
        } else {
            forgetPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initVM() {
        // Every observer below is tied to this activity's lifecycle, so none receives values after
        // it is destroyed.
        loginViewModel = BaseViewModel.getViewModel(this).get(LoginVM.class);
        loginViewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder == null) {
                    return;
                }
                // LOADING shows the spinner and the error-like codes show coder.msg; the dismiss
                // check runs after the switch, so one update can both toast and hide the spinner.
                switch (coder.code) {
                    case BaseViewModel.LOADING:
                        showLoading("");
                        break;
                    case BaseViewModel.EORROR:
                    case BaseViewModel.FAIL:
                    case BaseViewModel.EXCEPTION:
                        showToast(coder.msg);
                        break;
                }
                if (coder.isDismissLoading()) {
                    dismissLoading();
                }

            }
        });

        // Fed both by LoginVM after a send request and by the image-check callback below.
        loginViewModel.mToken.observe(this, new Observer<FastLoginTokenBean>() {
            @Override
            public void onChanged(FastLoginTokenBean fastLoginTokenBean) {
                if (fastLoginTokenBean == null || fastLoginTokenBean.getRobotValidate() == null) {
                    return;
                }
                // When the validation type is "Debug", its data is written into the code field,
                // which also runs the code watcher.
                if (TextUtils.equals(fastLoginTokenBean.getRobotValidate().getType(), "Debug")) {
                    mVerify.setText(fastLoginTokenBean.getRobotValidate().getData());

                }
                mToken = fastLoginTokenBean.getToken();
                // Login is enabled as soon as any token arrives, whatever the code field holds.
                registerOrLogin.setEnabled(true);
                loginIconTip.setEnabled(true);
            }


        });

        loginViewModel.mUser.observe(this, new Observer<UserConent>() {
            @Override
            public void onChanged(UserConent user) {


                // Stored before any null check, so the phone is kept even when the response is
                // incomplete or the flow is registration.
                USharePreference.getInstance().setPhone(phone);
                if (TextUtils.equals(type, REGISTER_TYPE)) {
                    startActivity(new Intent(FastLoginActivity.this, EditUActivity.class));
                } else {

                    // An incomplete response stops here and leaves this screen open.
                    if (user == null || user.getDetails() == null || user.getDetails().getUser() == null) {
                        return;
                    }
                    // The role list is checked for null here, because isMechanism requires a
                    // non-null list.
                    USharePreference.getInstance().setIsMechanism(user.getDetails().getRole() != null && isMechanism(user.getDetails().getRole()));
                    String realname = user.getDetails().getUser().getRealName();
                    if (!TextUtils.isEmpty(realname)) {
                        // Requires CommApp's app-wide user, with its details and user, to be
                        // non-null already; only a non-empty name overwrites it.
                        CommApp.getApp().getUser_2().getDetails().getUser().setRealName(realname);
                    }
                    // A missing birthday or sex sends the user to EditUActivity and keeps this
                    // screen open; only a complete profile reaches the entry screens.
                    if (user.getDetails().getUser().getBirthday() == null ||
                            TextUtils.isEmpty(String.valueOf(user.getDetails().getUser().getBirthday())) ||
                            user.getDetails().getUser().getSex() == null ||
                            TextUtils.isEmpty(user.getDetails().getUser().getSex())) {
                        startActivity(new Intent(FastLoginActivity.this, EditUActivity.class));
                    } else {
                        showToast("登录成功");
                        if (user.getDetails() != null && user.getDetails().getRole() != null &&
                                isTeacher(user.getDetails().getRole())) {
                            // The entry screens are started by action string, so the target
                            // activity must declare this exact action.
                            Intent intent = new Intent("com.weldemex.aiyioto.teacher.ENTER");
                            intent.putExtra("role", "Teacher");
                            setResult(RESULT_OK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent("com.weldemex.aiyioto.student.ENTER");
                            intent.putExtra("role", "Student");
                            setResult(RESULT_OK);
                            startActivity(intent);
                        }
                        // finish closes this screen after the chosen entry screen has been
                        // started.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        loginViewModel.mRobot.observe(this, new Observer<RobotImg>() {
            @Override
            public void onChanged(RobotImg robotImg) {
              // Built before the null check; the phone comes from the view model, and when no
              // country was picked a fixed default name and area code "86" are sent.
              HashMap<String,String> dataMap=new HashMap<>(1);
              dataMap.put("phone",loginViewModel.phone);
              dataMap.put("countryName",countryName==null?"中国":countryName);
              dataMap.put("smsSendAreaCode",smsSendAreaCode==null?"86":smsSendAreaCode);

                if (robotImg==null||robotImg.getImgRequest()==null){
                    return;
                }
                showImgVerification(robotImg.getImgRequest(), robotImg.getResultRequest(), new ImgVerificationDF.ResultCallback() {
                    @Override
                    public void isOk(boolean isOk, String result) {
                        // The result is parsed as BaseMsg<BaseVContent<FastLoginTokenBean>>, and
                        // the inner content is set on mToken through a cast, which requires mToken
                        // to be a MutableLiveData; this reuses the token observer above.
                        if (!TextUtils.isEmpty(result)) {
                            BaseMsg<BaseVContent<FastLoginTokenBean>> baseVContentBaseMsg = JSON.parseObject(result, new TypeReference<BaseMsg<BaseVContent<FastLoginTokenBean>>>() {
                            });
                            if (baseVContentBaseMsg==null || baseVContentBaseMsg.getContent()==null){
                                return;
                            }
                            ((MutableLiveData<FastLoginTokenBean>) loginViewModel.mToken).setValue(baseVContentBaseMsg.getContent().getContent());
                            // The countdown starts only here, so a token delivered directly by
                            // LoginVM without the image step does not lock the send button.
                            time.start();
                        }
                    }
                },dataMap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // time is null only if initView never ran.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    boolean isLogout = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a screen opened with the logout extra starts the
        // student entry action before finishing.
        if (isLogout) {
            Intent intent = new Intent("com.weldemex.aiyioto.student.ENTER");
            intent.putExtra("role", "Student");
            startActivity(intent);
        }
        finish();
    }

    private boolean isMechanism(List<UserConent.Role> role) {
        // The caller must pass a non-null list; an empty list returns false. Example: roles
        // [Student, Org] returns true on the second entry.
        if (role.size() == 0)
            return false;
        for (UserConent.Role name : role
        ) {
            if (TextUtils.equals(name.getIdentity(), "OrgStudent") || TextUtils.equals(name.getIdentity(), "OrgHeadmaster") || TextUtils.equals(name.getIdentity(), "Org")) {
                return true;
            }
        }
        return false;
    }

    private boolean isTeacher(List<UserConent.Role> role) {
        // Unlike isMechanism, a null list is accepted and returns false.
        if (role == null || role.isEmpty()) {
            return false;
        }
        for (UserConent.Role name : role
        ) {
            if (TextUtils.equals(name.getIdentity(), "Teacher") || TextUtils.equals(name.getIdentity(), "OrgHeadmaster") || TextUtils.equals(name.getIdentity(), "Org")) {
                return true;
            }
        }
        return false;
    }


    public void btnClick(View view) {
        // Send and login are matched by view reference, the remaining cases by view id.
        if (view == mSend) {
            sendVerify();
        } else if (view == registerOrLogin) {
            // Login needs the agreement box ticked; phone is captured first so the user observer
            // saves what was typed.
            if (checkBox.isChecked()) {
                phone = mAccount.getText().toString().trim();
                login();
            } else {
                showToast("请勾选用户协议");
            }
        } else if (view == mChangeType) {
        } else if (view.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(getApplication(), UpdatePWDActivity.class);
            intent.putExtra("ForgetPassword", true);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_private) {
            WebActivity.startWebActivity(this,
                    "http://m.app.example/privacyPolicyAndroid.html"
                    , "", false);
        } else if (view.getId() == R.id.tv_pay) {
            WebActivity.startWebActivity(this,
                    "http://mobile.app.example/#/docs/pay_agreement"
                    , "", false);
        } else if (view.getId() == R.id.tv_agreement) {
            WebActivity.startWebActivity(this,
                    "http://mobile.app.example/#/docs/user_protocol"
                    , "", false);
        } else if (view.getId() == R.id.iv_hind_login_psw) {
            // When the button reports hidden the password is masked, otherwise shown as plain
            // text.
            if (showOrHideButton.isHided()) {
                mPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Moves the caret back to the end of the password after the transformation changes.
            mPsw.setSelection(mPsw.getText().length());

        }
    }

    private void login() {
        // Repeated taps that isFastClick reports are dropped.
        if (this.isFastClick()) {
            return;
        }
        if (isFastType) {
            String code = mVerify.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请填写验证码");
                return;
            }

            // A code alone is not enough; the token from an earlier send must be present.
            if (TextUtils.isEmpty(mToken)) {
                showToast("无效令牌");
                return;
            }
            // The channel comes from preferences; countryName and smsSendAreaCode may still be
            // null here.
            loginViewModel.doFastLogin2(mToken, code, USharePreference.getInstance().getChannel(), countryName, smsSendAreaCode);
        } else {
            if (TextUtils.isEmpty(mAccount.getText().toString().trim())) {
                showToast("请填写正确的手机号");
                return;
            }
            // The mobile-format check applies only to the default area; other areas accept any
            // non-empty account.
            if ((TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode)) && !RegularUtil.isMobile(mAccount.getText().toString().trim())) {
                showToast("请填写正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(mPsw.getText())) {
                showToast("请输入密码");
                return;
            }
            // Password login sends only the trimmed account and password, with no country data.
            loginViewModel.passWordLogin(mAccount.getText().toString().trim()
                    , mPsw.getText().toString().trim());
        }
    }

    private void sendVerify() {
        if (TextUtils.isEmpty(mAccount.getText())) {
            showToast("请填写手机号");
            return;
        }
        // Same area rule as login: the format check runs only for "86" or an unset area code.
        if ((TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode)) && !RegularUtil.isMobile(mAccount.getText().toString().trim())) {
            showToast("请填写正确的手机号");
            return;
        }
        // Captured so the user observer can store the number that requested the code.
        phone = mAccount.getText().toString().trim();
        loginViewModel.getFastLoginTokenV2(mAccount.getText().toString().trim()
                , "", "", countryName, smsSendAreaCode);

    }

    private void showImgVerification(String imgUrl, String verifyUrl, ImgVerificationDF.ResultCallback callback, HashMap<String, String> dataMap) {
        // The dialog fragment is created once and reused; its arguments and callback are replaced
        // on each call.
        if (imgVerificationDialogFragment == null) {
            imgVerificationDialogFragment = new ImgVerificationDF<>();
        }
        Bundle bundle = new Bundle();
        bundle.putString(ImgVerificationDF.IMG_URL, imgUrl);
        bundle.putString(ImgVerificationDF.VERF_URL, verifyUrl);
        imgVerificationDialogFragment.setArguments(bundle);
        imgVerificationDialogFragment.setResultCallback(callback, dataMap);
        // An already added fragment is shown through a transaction; otherwise it is shown with its
        // class's simple name as the tag.
        if (imgVerificationDialogFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(imgVerificationDialogFragment).commit();
        } else {
            imgVerificationDialogFragment.show(getSupportFragmentManager(), imgVerificationDialogFragment.getClass().getSimpleName());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //    发送验证码
    boolean isSend = true;

    @Override
    public void afterTextChanged(Editable s) {

        if (TextUtils.isEmpty(mAccount.getText().toString())) {
            backphone_btn.setVisibility(View.GONE);
        } else {
            backphone_btn.setVisibility(View.VISIBLE);
        }

        if(isFastType){
            if (TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode)) {
                // Example: "13800000000" (11 characters) with isSend true enables send; login is
                // enabled only if the code has more than 3 characters, and otherwise left as it
                // was.
                if (s.length() > 3 && mAccount.getText().length() == 11) {
                    Log.e("asd","mSend---------------"+Boolean.toString(isSend));
                    if (isSend) {
                        mSend.setEnabled(true);
                    } else {
                        mSend.setEnabled(false);
                    }
                    if (mVerify.getText().length() > 3) {
                        registerOrLogin.setEnabled(true);
                        loginIconTip.setEnabled(true);
                    }
                } else {
                    mSend.setEnabled(false);
                    registerOrLogin.setEnabled(false);
                    loginIconTip.setEnabled(false);
                }
            }
        }else {
            // Password mode needs an 11-character account in any area and a non-empty password;
            // otherwise send and login are both disabled.
            if (s.length() > 3 && mAccount.getText().length() == 11 && mPsw.getText().length() >= 1) {
                Log.e("asd","mAccount---------------"+Boolean.toString(isSend));
                registerOrLogin.setEnabled(true);
                loginIconTip.setEnabled(true);

            } else {
                mSend.setEnabled(false);
                registerOrLogin.setEnabled(false);
                loginIconTip.setEnabled(false);
            }
        }



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backImage) {
            // Same logout handling as onBackPressed, but without the default back handling first.
            if (isLogout) {
                Intent intent = new Intent("com.weldemex.aiyioto.student.ENTER");
                intent.putExtra("role", "Student");
                startActivity(intent);
            }
            FastLoginActivity.this.finish();
        } else if (v.getId() == R.id.changeCountry) {
            // 999 is the request code that onActivityResult matches.
            startActivityForResult(new Intent(this, CountryActivity.class), 999);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // A cancelled pick keeps the previous area, but the button checks below still run.
            if (resultCode == RESULT_OK && data != null) {
                String code = data.getStringExtra("CountryCode");
                String name = data.getStringExtra("CountryName");
                changeCountry.setText("+" + code);
                countryName = name;
                smsSendAreaCode = code;
            }

            // Example: picking "44" enables send whatever the account holds; picking "86" with a
            // 10-character account disables send and login.
            if (TextUtils.equals("86", smsSendAreaCode) || TextUtils.isEmpty(smsSendAreaCode)) {
                if (mAccount.getText().length() > 3 && mAccount.getText().length() == 11) {
                    mSend.setEnabled(true);
                    registerOrLogin.setEnabled(true);
                    loginIconTip.setEnabled(true);
                } else {
                    mSend.setEnabled(false);
                    registerOrLogin.setEnabled(false);
                    loginIconTip.setEnabled(false);

                }
            } else
                mSend.setEnabled(true);
        }
    }

    /**
     * Each tick disables the send button and shows whole seconds left, so 119500 ms shows 119;
     * onFinish re-enables it and sets isSend back to true.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isSend = false;
            mSend.setText("发送(" + millisUntilFinished / 1000 + ")");
            mSend.setEnabled(false);
        }

        @Override
        public void onFinish() {
            isSend = true;
            mSend.setText("重新获取");
            mSend.setEnabled(true);
        }
    }

}
