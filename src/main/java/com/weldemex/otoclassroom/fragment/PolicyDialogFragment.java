/*
 * Shows a full-screen, untitled dialog with the policy text, in which three fixed character ranges
 * are underlined, coloured and clickable. Each range opens a web page in WebActivity. A
 * PolicyCallback set through setCallback receives the user's choice. The agree button stores
 * setFirstTime(false), calls onAgree and dismisses; the give-up button only calls onGiveUp. Text
 * size depends on whether the attached activity is a pad.
 */
package com.weldemex.otoclassroom.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otoclassroom.R;
import com.weldemex.otoclassroom.callback.PolicyCallback;

public class PolicyDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Kept from onAttach so that ScreenUtil.isPad can be asked when the view is built.
     */
    private Activity activity;
    /**
     * Optional: both click paths check it for null, so the dialog still works without setCallback
     * but reports nothing.
     */
    private PolicyCallback callback;

    public PolicyDialogFragment() {
        // Required empty public constructor
    }

    public void setCallback(PolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, which
        // super.onActivityCreated sets, so the title is removed first.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);

        // Once the content is set, a transparent background and match-parent size let the layout
        // fill the screen with no dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_policy, container, false);
        view.findViewById(R.id.giveUp).setOnClickListener(this);
        view.findViewById(R.id.agree).setOnClickListener(this);

        TextView tv = (TextView) view.findViewById(R.id.policyText);

        // Larger text on tablets: 18 sp, against 14 sp on phones.
        if (ScreenUtil.isPad(activity)) {
            tv.setTextSize(18.0f);
        } else {
            tv.setTextSize(14.0f);
        }

        tv.setText(getClickableSpan());
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("感谢您使用小画家!\n\n为了更好的保障您的个人权益,请认真阅读《用户协议》、《隐私政策》和《服务条款》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。\n\n" +
                "若选择不同意，将无法使用我们的产品和服务，并退出应用。");
        // The ranges 30–36, 37–43 and 44–50 are fixed character offsets into the literal above,
        // each given an underline, a colour and a click handler; changing the wording shifts which
        // text they cover.
        spanableInfo.setSpan(new UnderlineSpan(), 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startWebActivity(getActivity(), "http://mobile.artapp.example/#/docs/user_protocol", "", false);
            }
        }, 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startWebActivity(getActivity(),
                        "http://m.artapp.example/privacyPolicyAndroid.html", "", false);
            }
        }, 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startWebActivity(getActivity(), "http://mobile.artapp.example/#/docs/pay_agreement", "", false);
            }
        }, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                // The flag is written before the callback runs, so it is already stored when the
                // callback reacts.
                USharePreference.getInstance().setFirstTime(false);
                if (callback != null) {
                    callback.onAgree();
                }
                dismiss();
                break;
            // Give up falls through to default without dismissing and without touching the
            // first-time flag, so the dialog stays open unless the callback closes it.
            case R.id.giveUp:
                if (callback != null) {
                    callback.onGiveUp();
                }
            default:
                break;
        }
    }
}
