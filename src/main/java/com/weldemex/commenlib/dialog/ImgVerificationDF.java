/*
 * Captcha dialog fragment. Its arguments give the image URL under IMG_URL and the verification URL
 * under VERF_URL, and ImgVerifiVM fetches the image. FingerRelativeLayout is bound to the image
 * and a seek bar and reports an angle through commitAngle, which posts it with the image's token
 * and the caller's params. The view model's LiveData drive the UI: mCode toggles the loading
 * overlay and mRobotImg shows a new image. mResult and mData end in a ResultCallback.isOk call.
 */
package com.weldemex.commenlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.base.BaseDF;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.RobotImgBean;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.viewmodel.ImgVerifiVM;
import com.weldemex.commenlib.widgets.FingerRelativeLayout;

import java.util.HashMap;

/**
 * 验证码弹窗
 * @param <T>
 */
public class ImgVerificationDF<T> extends BaseDF implements View.OnClickListener, FingerRelativeLayout.FingerCallBack {

    /**
     * Bundle keys read in initView; both values must be non-empty for the image request to be
     * sent.
     */
    public static String IMG_URL = "img_url";
    public static String VERF_URL = "verf_url";

    View close;
    ImageView verificationIv;
    View loadGroup;
    View loadIv;
    FingerRelativeLayout mFrl;

    ResultCallback callback;
    private Activity activity;

    ImgVerifiVM<T> mVM;

    String imgUrl;
    String verifiUrl;
    HashMap<String,String> params;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog initDialog() {
        ScreenUtil.init(getContext());
        // activity comes from onAttach, which the fragment lifecycle runs before the dialog is
        // created.
        Dialog mDialog = new Dialog(activity);
        View v = View.inflate(getContext(),R.layout.dialog_img_verification,null);
        // initView calls mVM.getRobotImg, so mVM must already exist.
        initVM();
        initView(v);
        mDialog.setContentView(v);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        return mDialog;
    }

    private void initVM(){

        mVM = ViewModelProviders.of(this).get(ImgVerifiVM.class);
        // Code LOADING shows the loading overlay. Dismissing codes hide it and toast any message.
        mVM.mCode.observe(this, coder -> {
            if(coder==null)return;
            if(coder.isDismissLoading()){
                loadGroup.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(coder.msg))
                    Toast.makeText(getContext(),coder.msg,Toast.LENGTH_SHORT).show();
            }else if(coder.code == BaseViewModel.LOADING){
                loadGroup.setVisibility(View.VISIBLE);
            }
        });

        mVM.mRobotImg.observe(this, robot -> {
            // robot is replaced even with null, which makes commitAngle ignore submissions until a
            // new image arrives. The picture is shown and the layout marked ready only when a
            // bitmap is present.
            this.robot = robot;
            if(verificationIv!=null&&robot!=null&&robot.getBitmap()!=null) {
                Glide.with(activity).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(this.robot.getBitmap()).into(verificationIv);
                loadGroup.setVisibility(View.GONE);
                mFrl.setReady(true);
                mFrl.cleanAngle();
            }
        });

        mVM.mResult.observe(this, content -> {
            if(null!=callback&&null!=content) {
                  // Any validate type other than "Done" counts as failure: the caller gets
                  // isOk(false, null) and a fresh image is requested from the same URL.
                  if(TextUtils.equals("Done",content.getValidateType())) {
                      callback.isOk(true,null);
                  }else {
                      callback.isOk(false,null);
                      mVM.getRobotImg(imgUrl);
                  }
            }
        });

        mVM.mData.observe(this, s -> {
            // A value from mData is passed on as isOk(true, s), and the dialog closes right away.
            callback.isOk(true,s);
            dismiss();
        });
    }

    private void initView(View v){

        close = v.findViewById(R.id.close);
        mFrl = v.findViewById(R.id.frl);
        verificationIv = v.findViewById(R.id.iv);
        loadGroup = v.findViewById(R.id.loading_group);
        loadIv = v.findViewById(R.id.loading_iv);
        // The overlay is visible from the start; if either URL is missing, no request is made and
        // nothing hides it.
        loadGroup.setVisibility(View.VISIBLE);
        SeekBar seekBar = v.findViewById(R.id.seek);
        mFrl.initView(verificationIv,seekBar);
        if(null!=getArguments()){
            Bundle b = getArguments();
            imgUrl = b.getString(IMG_URL);
            verifiUrl = b.getString(VERF_URL);
            if(!TextUtils.isEmpty(imgUrl)&&!TextUtils.isEmpty(verifiUrl))
                mVM.getRobotImg(imgUrl);
        }
        close.setOnClickListener(this);

        mFrl.setCallBack(this);
    }

    public void setResultCallback(ResultCallback callback,HashMap<String,String> params){
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if(v==close){
            dismiss();
        }
    }

    RobotImgBean robot;
    @Override
    public void commitAngle(float angle) {
        if(null==robot)return;
        // The angle is submitted as its complement to 360 and sent as text: 90 becomes 270f and is
        // posted as "270.0".
        float robotAngle = 360-angle;
        ULogger._e("提交角度:%s robtoken:%s",robotAngle,robot.getRob_token());
        mVM.robotResult(verifiUrl,params,robot.getRob_token(),String.valueOf(robotAngle));
    }

    public interface ResultCallback{
        void isOk(boolean result,String data);
    }
}
