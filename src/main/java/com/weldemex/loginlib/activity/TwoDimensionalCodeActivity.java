/*
 * Shows the student's invite QR image. initView finds the image view and wires the back button;
 * initVM subscribes to WorkDetailViewModel's result codes and QR result, then requests the code
 * with the current user token. The image is loaded only when the answer carries a non-empty share
 * image URL.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.loginlib.R;
import com.weldemex.otolibs.activity.workdetails.WorkDetailViewModel;

/**
 * The student's own invite QR code (msjserver/student/getMyQrCode, the same code the work pages
 * print), shown large so a friend can scan it from the screen.
 */
public class TwoDimensionalCodeActivity extends BaseActivity {

    private ImageView codeImg;

    @Override
    protected int getContentId() {
        return R.layout.activity_twodimensionalcode;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.top_title);
        title.setText("我的邀请码");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        codeImg = findViewById(R.id.twocode_img);
    }

    @Override
    public void initVM() {
        WorkDetailViewModel vm = ViewModelProviders.of(this).get(WorkDetailViewModel.class);
        vm.mCode.observe(this, coder -> {
            // Only FAIL codes produce a toast; other codes are ignored here.
            if (coder != null && coder.code == BaseViewModel.FAIL) {
                showToast(coder.msg);
            }
        });
        vm.qrCodeResult.observe(this, bean -> {
            // A null answer, null content or empty URL leaves the image view untouched.
            if (bean != null && bean.getContent() != null
                    && !TextUtils.isEmpty(bean.getContent().getShareImg())) {
                codeImg.setVisibility(View.VISIBLE);
                Glide.with(this).load(bean.getContent().getShareImg()).into(codeImg);
            }
        });
        // Sent on every initVM call, with no check for an answer the ViewModel already holds.
        vm.getQrCode(CommApp.getApp().getUToken());
    }
}
