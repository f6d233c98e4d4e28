/*
 * Runs the change-password and forgot-password screen. The user enters a phone number, and may
 * pick a country code through CountryActivity. Sending asks LoginVM for a reset token, and the
 * token reply enables Commit. Commit sends that token with the typed code and new password to
 * LoginVM.updatePWD. The fields phone, editPhone, pToken, smsSendAreaCode and countryName carry
 * state between these steps, so a token must arrive before a commit can pass validation.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.RegularUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.widgets.ShowOrHideBTN;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.country.CountryActivity;
import com.weldemex.loginlib.http.msgBean.FastLoginTokenBean;
import com.weldemex.loginlib.viewmodel.LoginVM;

/**
 * 修改密码
 */

public class UpdatePWDActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, one day.
     */
    protected static final long ONE_DAY = 86400000;

    EditText mPhone, mPsw, mVerify;

    TextView mCommit, mSend, changeCountry;

    ShowOrHideBTN showOrHideButton;

    /**
     * editPhone is captured when Send is tapped and copied into phone only once a token arrives;
     * pToken stays null until then; smsSendAreaCode and countryName stay null until a country is
     * picked.
     */
    String phone, editPhone, pToken, password,smsSendAreaCode,countryName;

    LoginVM vm;

    @Override
    protected int getContentId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initVM() {
        vm = ViewModelProviders.of(this).get(LoginVM.class);
        // Loading is dismissed first when the Coder asks for it, so a LOADING, EORROR or FAIL code
        // that follows starts from a cleared state.
        vm.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder.isDismissLoading()) {
                    dismissLoading();
                }
                switch (coder.code) {
                    case BaseViewModel.LOADING:
                        showLoading("");
                        break;
                    // btnClick disabled Send when the request went out, so an error relabels it
                    // and re-enables it for another try; FAIL only shows the message.
                    case BaseViewModel.EORROR:
                        showToast(coder.msg);
                        mSend.setText("重发");
                        mSend.setEnabled(true);
                        break;
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        break;
                }

            }
        });

        // In a "Debug" robot validation the returned code is filled into the verify field. The
        // token is kept for commitUpdate, and the number it was sent to is stored and becomes
        // phone, which commitUpdate checks.
        vm.mUpdateToken.observe(this, new Observer<FastLoginTokenBean>() {
            @Override
            public void onChanged(FastLoginTokenBean userConent) {
                mSend.setEnabled(false);
                FastLoginTokenBean.Code code = userConent.getRobotValidate();
                if (code != null) {
                    if (TextUtils.equals(code.getType(), "Debug")) {
                        mVerify.setText(code.getData());
                    }
                }
                pToken = userConent.getToken();
                USharePreference.getInstance().setPhone(editPhone);
                phone = editPhone;
                mCommit.setEnabled(true);
            }
        });

        // The stored password is the trimmed text that commitUpdate read before the request.
        vm.mUpdatePWResult.observe(this, new Observer<BaseMsg>() {
            @Override
            public void onChanged(BaseMsg msg) {
                showToast("修改成功");
                finish();
                USharePreference.getInstance().setPassword(password);
            }
        });

    }

    @Override
    protected void initView() {

        // Without the "ForgetPassword" extra the flag defaults to false, which gives the
        // change-password title and a hidden hint.
        boolean isForgetPassword = getIntent().getBooleanExtra("ForgetPassword", false);
        TextView forgetPasswordHint = (TextView) findViewById(R.id.forgetPasswordHint);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        if (isForgetPassword) {
            forgetPasswordHint.setVisibility(View.VISIBLE);
            topTitle.setText("忘记密码");
        } else {
            forgetPasswordHint.setVisibility(View.GONE);
            topTitle.setText("修改密码");
        }
        changeCountry = (TextView) findViewById(R.id.changeCountry);
        changeCountry.setOnClickListener(this);

        // Each level of the logged-in user chain is null-checked; if no phone is found there, the
        // phone saved in preferences is used.
        UserConent conent = CommApp.getApp().getUser_2();
        if (conent != null) {
            if (conent.getDetails() != null) {
                if (conent.getDetails().getUser() != null) {
                    phone = conent.getDetails().getUser().getPhone();
                }
            }
        }

        if (phone == null || TextUtils.isEmpty(phone)) {
            phone = USharePreference.getInstance().getPhone();
        }

        mPhone = (EditText) findViewById(R.id.phone_tv);
        mCommit = (TextView) findViewById(R.id.commit_tv);
        mPsw = (EditText) findViewById(R.id.edit_pwd_input);
        showOrHideButton = (ShowOrHideBTN) findViewById(R.id.iv_hind_login_psw);
        mVerify = (EditText) findViewById(R.id.et_verify_code);
        mSend = (TextView) findViewById(R.id.verify_btn);

        // With no known number, the field shows a prompt instead of prefilled text.
        if (TextUtils.isEmpty(phone)) {
            mPhone.setHint("请输入您的手机号");
        } else {
            mPhone.setText(phone);
        }
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a non-"86" area code chosen, any non-empty text enables Send; with no code
                // or "86", the trimmed text must pass RegularUtil.isMobile. For example, code "1"
                // with text "555" enables Send.
                if (!TextUtils.isEmpty(smsSendAreaCode) && !TextUtils.equals("86",smsSendAreaCode)) {
                    mSend.setEnabled(s.length() == 0 ? false : true);
                } else {
                    String spStr = s.toString().trim();//去空格
                    mSend.setEnabled(RegularUtil.isMobile(spStr));
                }
            }
        });
    }

    public void backClick(View view) {
        finish();
    }

    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.verify_btn) {
            // The typed number is used first; the known phone is used only when the field is
            // empty, and if both are empty a toast is shown and Send stays enabled.
            editPhone = mPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(editPhone)) {
                if (!TextUtils.isEmpty(editPhone)) {
                    vm.getUDToken(editPhone,countryName,smsSendAreaCode);
                } else {
                    showToast("请填写正确的手机号");
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(phone)) {
                    vm.getUDToken(phone,countryName,smsSendAreaCode);
                } else {
                    showToast("请填写正确的手机号");
                    return;
                }
            }
            // Send stays disabled until the token observer or the EORROR branch acts.
            mSend.setEnabled(false);
        } else if (id == R.id.iv_hind_login_psw) {
            // When the button reports hidden, the text is masked; otherwise it is shown plainly.
            // The cursor is then put back at the end of the text.
            if (showOrHideButton.isHided()) {
                mPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            mPsw.setSelection(mPsw.getText().length());
        } else if (id == R.id.commit_tv) {
            commitUpdate();
        }
    }

    /**
     * Checks run in order phone, password, code, token, and the first failure shows its toast and
     * stops. An empty pToken means no token reply has arrived yet.
     */
    private void commitUpdate() {
        password = mPsw.getText().toString().trim();
        String vertify = mVerify.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("电话为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast("请填写密码");
            return;
        }

        if (TextUtils.isEmpty(vertify)) {
            showToast("请填写验证码");
            return;
        }

        if (TextUtils.isEmpty(pToken)) {
            showToast("验证码错误");
            return;
        }

        vm.updatePWD(pToken, vertify, password);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.changeCountry) {
            Intent intent = new Intent(this , CountryActivity.class);
            // Request code 999 ties the picker's reply to onActivityResult.
            startActivityForResult(intent,999);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 999) {
            if(resultCode == RESULT_OK) {
                // Only RESULT_OK with data changes the code and name; the label shows them as "+"
                // followed by the code.
                if(data != null) {
                    String code = data.getStringExtra("CountryCode");
                    String name = data.getStringExtra("CountryName");
                    changeCountry.setText("+" + code);
                    countryName = name;
                    smsSendAreaCode = code;
                }
            }
            // Send is re-evaluated after any return from the picker, because its rule depends on
            // the area code. This mirrors the text watcher, and an empty field always disables it.
            String editPhone = mPhone.getText().toString().trim();
            if(TextUtils.isEmpty(editPhone)) {
                mSend.setEnabled(false);
            } else  if (!TextUtils.isEmpty(smsSendAreaCode) && !TextUtils.equals("86",smsSendAreaCode)) {
                mSend.setEnabled(editPhone.length() == 0 ? false : true);
            } else {
                mSend.setEnabled(RegularUtil.isMobile(editPhone));

            }
        }
    }
}
