/*
 * Shows the account and privacy settings. Taps open password change, the store rating page, web
 * documents, an account-cancellation notice, a public-work toggle and an eye-care switch. Both
 * toggles persist through USharePreference. The eye-care switch also posts an EyeHelpStatusEvent
 * on EventBus. On API 23 and above it needs overlay permission: without it the switch is unchecked
 * and the app-details settings open with request 1234, and the permission is checked again on
 * return. The activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.weldemex.loginlib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.EyeHelpStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPrivacyActivity extends BaseActivity implements View.OnClickListener {
    private Switch mSwitch;
    ImageView publicWorkStatue;
    /**
     * Holds the stored public-work flag and is re-read before each toggle.
     */
    boolean workPublicStatue;

    @Override
    protected int getContentId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    protected void initView() {
        // The guard keeps initView from registering the same subscriber twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(R.string.AccountAndPrivacy);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.password).setOnClickListener(this);
        findViewById(R.id.score).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
        findViewById(R.id.paymentAgreement).setOnClickListener(this);
        findViewById(R.id.cancelAccount).setOnClickListener(this);
        mSwitch = (Switch) findViewById(R.id.mSwitch);
        mSwitch.setOnClickListener(this);
        // The switch starts from the stored eye-help state.
        mSwitch.setChecked(USharePreference.getInstance().getEyeHelpStatus());
        RelativeLayout workRoot = (RelativeLayout) findViewById(R.id.workRoot);
        // The work row is shown only when the role is exactly "Student"; a null role hides it.
        if(CommApp.getApp().getURole()!=null&&(TextUtils.equals("Student",CommApp.getApp().getURole()))){
            workRoot.setVisibility(View.VISIBLE);
        }else{
            workRoot.setVisibility(View.GONE);
        }
        publicWorkStatue =(ImageView)findViewById(R.id.publicWorkStatue);
        publicWorkStatue.setOnClickListener(this);
        workPublicStatue=USharePreference.getInstance().getWorkPublicStatue();
        publicWorkStatue.setImageResource(workPublicStatue?R.drawable.public_work_on:R.drawable.public_work_off);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.password) {
            startActivity(new Intent(this, UpdatePWDActivity.class));
        } else if (v.getId() == R.id.score) {
            goAppScore();
        } else if (v.getId() == R.id.agreement) {
            WebActivity.startWebActivity(this, "http://mobile.app.example/#/docs/user_protocol", "", false);
        } else if (v.getId() == R.id.privacyPolicy) {
            WebActivity.startWebActivity(this, "http://m.app.example/privacyPolicyAndroid.html", "", false);
        } else if (v.getId() == R.id.paymentAgreement) {
            WebActivity.startWebActivity(this, "http://mobile.app.example/#/docs/pay_agreement", "", false);
        } else if (v.getId() == R.id.cancelAccount) {
            showCancelDialog();
        }else if(v.getId()==R.id.publicWorkStatue){
            // The stored value is read fresh, the icon for its opposite is shown, and the negation
            // is saved. For example, stored true shows the off icon and saves false.
            workPublicStatue=USharePreference.getInstance().getWorkPublicStatue();
            publicWorkStatue.setImageResource(workPublicStatue?R.drawable.public_work_off:R.drawable.public_work_on);
            USharePreference.getInstance().setWorkPublicStatue(!workPublicStatue);
        }else if (v.getId() == R.id.mSwitch) {
            // By the time the click arrives the switch has already toggled. On API 23 and above
            // with overlay permission, or below API 23, that new state is saved and posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.e("启动service", "--->");
                    sendEventBus();
                } else {

                    try {
                        // The switch is reset because the state cannot take effect without the
                        // permission; onActivityResult re-checks it under 1234.
                        mSwitch.setChecked(false);
                        //若没有权限，提示获取.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 1234);
                        showToast("请开启悬浮窗权限");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("启动service ---", "--->");
                sendEventBus();
            }
        }
    }

    /**
     * Saves and posts the same isChecked value, so preferences and subscribers agree.
     */
    private void sendEventBus() {
        if(mSwitch.isChecked()) {
            USharePreference.getInstance().setEyeHelp(true);
        } else {
            USharePreference.getInstance().setEyeHelp(false);
        }
        EventBus.getDefault().post(new EyeHelpStatusEvent(mSwitch.isChecked()));
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("TAG", "openEyeCareMode onActivityResult: requestCode :" + requestCode);

        // On return from settings with permission granted, the switch is checked and its state
        // sent; otherwise it stays unchecked. Request code 10 only shows a toast if permission is
        // missing.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.i("TAG", "openEyeCareMode: 失败");
                    mSwitch.setChecked(false);
                } else {
                    Log.i("TAG", "openEyeCareMode: 成功");
                    mSwitch.setChecked(true);
                    sendEventBus();
                }
            }
        } else if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showToast("暂无权限开启护眼模式");
                }
            }
        }
    }

    /**
     * 评分
     */
    private void goAppScore() {
        //评分
        try {
            // Any failure to open the store page, such as no app handling market links, is caught
            // and printed.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCancelDialog() {
        // The dialog only informs the user: its one button dismisses it and no account action is
        // taken.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("\u00a0\u00a0 \u00a0 \u00a0 亲爱的用户您好：\n\u00a0\u00a0 \u00a0 \u00a0 账号一旦注销成功，我们将清除当前APP的所有数据，您将无法使用此账号登录当前APP。\n\u00a0\u00a0 \u00a0 \u00a0 如确实需要注销请您发送邮件（hr@app.example）邮箱。")
                .setTitle("提示信息")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();

    }
}
