/*
 * Collects a trial-lesson booking (child name, phone, SMS verify code, birthday and parcel
 * address) and submits it through OTOBookVM.commitAppointment. Requesting a code stores the phone
 * number and starts a 60-second countdown on the verify button. commitClick then validates that
 * stored number, not the current field text. The mResult LiveData opens an OTOInforDialog with a
 * success or failure message and clears the form. A date picker fills birthday, and a service
 * dialog can open the phone dialer.
 */
package com.weldemex.otolibs.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.DatePickDialog;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.dialog.OTOInforDialog;
import com.weldemex.otolibs.viewmodel.OTOBookVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 学员预约
 */
public class OTOBookFragment extends BaseFragment implements
        View.OnClickListener, TextWatcher, DatePickDialog.DateChangeListener {
    /**
     * Required length of a phone number at submission; the verify-code check in onClick uses the
     * same value 11 as a literal.
     */
    private static final int PHONT_NUM_LENGTH = 11;

    AppCompatEditText mName, mPhone, mAddress;
    TextView mAge;
    ImageView mBg, mBg1, mTitle;
    OTOBookVM mVM;
    //来源
    String source = "";
    /**
     * Birthday in ms since the epoch; 0 means no date is set, which commitClick rejects.
     */
    long birthday = 0;
    OTOInforDialog dialog;
    TextView verifyButton;
    EditText etVerifyCode;
    /**
     * Holds the countdown subscription so onDestroyView can stop it.
     */
    Disposable mDisposable;
    /**
     * Set only when the verify button is pressed and read by commitClick, so the submitted number
     * is the one last typed when a code was requested, even if the field is edited afterwards.
     */
    private String phone;
    /**
     * Seconds shown on the countdown label; each tick decrements it, and it goes back to 60 when
     * the countdown ends or the view is destroyed.
     */
    int counter = 60;
    //渠道来源
    public static final String SOURCE="source";

    @Override
    protected int getContentId() {
        // The ViewModel and its first observers are created here, and initObserver in initView
        // reads the mVM set by this call.
        initVM();
        return R.layout.fragment_book_oto_layout;
    }

    private void initVM() {
        mVM = ViewModelProviders.of(this).get(OTOBookVM.class);
        // Token updates are only logged.
        mVM.mToken.observe(this, fastLoginTokenBean -> {
            Log.i("test", "fastLoginTokenBean ");

        });
        mVM.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder.isDismissLoading()) {
                    dismissLoading();
                }
                if (coder.code == BaseViewModel.LOADING) {
                    showLoading();
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState, View root) {
        // Arguments are optional; without them source keeps its empty-string default, while a
        // bundle lacking the key makes getString return null.
        Bundle args = getArguments();
        if (args != null) {
            source = args.getString(SOURCE);
        }

        mName = root.findViewById(R.id.name);
        mPhone = root.findViewById(R.id.phone);
        mAddress = root.findViewById(R.id.address);
        mAge = root.findViewById(R.id.age);
        mBg = root.findViewById(R.id.bg);
        mBg1 = root.findViewById(R.id.bg1);
        mTitle = root.findViewById(R.id.title);
        etVerifyCode = root.findViewById(R.id.etVerifyCode);
        verifyButton = root.findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(this);
        root.findViewById(R.id.commit).setOnClickListener(this);

        // The backgrounds span the screen width, with heights at 0.84 and 1.3 times that width: on
        // a 1080 px screen they are 907 px (907.2 truncated by the int cast) and 1404 px.
        ViewGroup.LayoutParams layoutParams = mBg.getLayoutParams();
        layoutParams.width = ScreenUtil.screenWidth;
        layoutParams.height = (int) (layoutParams.width * 0.84);
        mBg.setLayoutParams(layoutParams);

        layoutParams = mBg1.getLayoutParams();
        layoutParams.width = ScreenUtil.screenWidth;
        layoutParams.height = (int) (layoutParams.width * 1.3);
        mBg1.setLayoutParams(layoutParams);

        mName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mAddress.addTextChangedListener(this);
        mAge.setOnClickListener(this);
        root.findViewById(R.id.cust_service).setOnClickListener(this);

        initObserver();
    }

    protected void initObserver() {
        mVM.mCode.observe(this, coder -> {
            if (coder.code == BaseViewModel.LOADING) {
                showLoading();
            }
            if (coder.isDismissLoading()) {
                dismissLoading();
            }
        });
        // The state "Success" opens the success dialog, and any other state opens the failure
        // dialog; the form is cleared in both cases.
        mVM.mResult.observe(this, content -> {
            if (TextUtils.equals("Success", content.getState())) {
                showResultDF(true);
            } else {
                clearInput();
                showResultDF(false);
            }
            clearInput();
        });
        mVM.verifyCodeResult.observe(this, content -> {

        });
    }

    private void showResultDF(boolean result_succcess) {
        // Returns without showing anything when isFastClick reports true.
        if (isFastClick()) {
            return;
        }
        // One dialog instance is reused, and each call replaces its arguments with the title and
        // description for the outcome.
        if (dialog == null) {
            dialog = new OTOInforDialog();
        }
        Bundle bundle = new Bundle();
        if (result_succcess) {
            bundle.putString(OTOInforDialog.INFO, "预约成功");
            bundle.putString(OTOInforDialog.DESC, "请耐心等待1-2个工作日，客服人届时电话联系排课");
            dialog.setArguments(bundle);
        } else {
            bundle.putString(OTOInforDialog.INFO, "预约失败");
            bundle.putString(OTOInforDialog.DESC, "当前手机号已经预约过试听课");
            dialog.setArguments(bundle);
        }
        // An instance already attached to the child FragmentManager is shown again through a
        // transaction; commitAllowingStateLoss lets this run even after the state has been saved.
        if (dialog.isAdded()) {
            getChildFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        } else {
            dialog.show(getChildFragmentManager(), "bookResult");
        }
    }

    private void commitClick() {
        String code = String.valueOf(etVerifyCode.getText()).trim();
        String name = mName.getText().toString();
        String address= mAddress.getText().toString();
        // The checks run in form order (name, phone, code, birthday, address), and the first
        // failure shows its toast and stops the submit.
        if (InputEmtiy(mName)) {
            showToast("请填写宝贝姓名");
            return;
        }
        // Checks the phone saved when the code was requested, trimmed again; a 10-digit number,
        // for example, fails here.
        if (TextUtils.isEmpty(phone) || phone.trim().length() != PHONT_NUM_LENGTH) {
            showToast("请填写正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请填写正确的验证码");
            return;
        }
        if (birthday == 0) {
            showToast("请填写宝贝年龄");
            return;
        }
        if (InputEmtiy(mAddress)) {
            showToast("请填写画材包收件地址");
            return;
        }

        // The address and an empty "other" value are sent under bracketed extendInfo keys, next to
        // the main arguments.
        HashMap<String, String> otherInfo = new HashMap<>(2);
        otherInfo.put("extendInfo[address]", address);
        otherInfo.put("extendInfo[other]", "");
        mVM.commitAppointment(phone, code, "", name, "", birthday, source, otherInfo);
    }

    private boolean InputEmtiy(AppCompatEditText input) {
        return TextUtils.isEmpty(input.getText());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verifyButton) {
            // The trimmed text is stored even when invalid, so commitClick keeps rejecting it
            // until a valid number is used to request a code.
            phone = String.valueOf(mPhone.getText()).trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                showToast("请输入正确的手机号");
            } else {
                mVM.getVerifyCode(phone);
                // The button stays disabled until the countdown completes or fails, so codes can
                // be requested about once per minute.
                verifyButton.setEnabled(false);
                startFollow();
            }
        }
        // The verify check above is a separate if; this chain handles the other clickable views.
        if (v.getId() == R.id.commit) {
            commitClick();
        } else if (v.getId() == R.id.age) {
            showDatePicker();
        } else if (v.getId() == R.id.cust_service) {
            showServiceDialogFragment();
        }
    }


    private void startFollow() {
        // interval emits its first tick after one second, and take(61) stops after 61 ticks: the
        // label shows 60s at 1 s and 0s at 61 s, then onComplete restores the send text. Ticks are
        // delivered on the main thread so the button can be changed.
        Observable.interval(1, TimeUnit.SECONDS).take(61).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Saved so the countdown can be disposed when the view goes away.
                mDisposable = d;
            }

            @Override
            public void onNext(Long value) {
                verifyButton.setText("重发" + counter + "s");
                --counter;

            }

            @Override
            public void onError(Throwable e) {
                counter = 60;
                verifyButton.setEnabled(true);
                verifyButton.setText(R.string.send_verify);
            }

            @Override
            public void onComplete() {
                counter = 60;
                verifyButton.setEnabled(true);
                verifyButton.setText(R.string.send_verify);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Stops the countdown so no tick touches a button from a destroyed view, and resets
        // counter so the next countdown starts at 60.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        counter = 60;
        super.onDestroyView();
    }

    private void showDatePicker() {
        if (isFastClick()) {
            return;
        }
        // With no date set, the current time is written to birthday, so the picker opens on today.
        if (birthday == 0L) {
            birthday = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday);
        // Calendar.MONTH is zero-based, so January is passed as 0; this fragment is the
        // DateChangeListener whose ok_date receives the chosen date.
        BaseDialogHelper.getHelper().
                getDatePickDialog(getContext(), this).setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showServiceDialogFragment() {
        if (isFastClick()) {
            return;
        }
        String number = "400-000-0000";
        BaseDialogHelper.getHelper().getInfoDialog("服务电话", number, getContext(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button opens the dialer; ACTION_DIAL fills in the
                        // number without placing the call, and any button closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                Intent i = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel://4000000000"));
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                showToast("该设备无法拨打客服电话");
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 清空输入
     */
    public void clearInput() {
        // The views and the birthday are cleared. The phone field keeps its value.
        birthday = 0;
        etVerifyCode.setText("");
        mName.setText("");
        mPhone.setText("");
        mAge.setText("");
        mAddress.setText("");
    }

    private void hideInput() {
        InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // getSystemService can return null, so the keyboard is hidden only when the service
        // exists, using the age view's window token.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(mAge.getWindowToken(), 2);
    }

    @Override
    public void ok_date(Long date_out) {
        // Stores the picked time in ms and shows it in the age field as yyyy-MM-dd; commitClick
        // checks this value.
        birthday = date_out;
        mAge.setText(UString.dateStringFormat(date_out, "yyyy-MM-dd"));
    }
}
