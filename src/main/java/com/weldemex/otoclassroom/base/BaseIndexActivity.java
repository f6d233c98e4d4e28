/*
 * Base for the app's top-level screens. On creation it loads user info through LoginVM if no user
 * is cached. It also subscribes to EventBus until onDestroy, so that a LoginEvent closes the
 * screen. Pressing back opens a confirm dialog instead of leaving; confirming reports the seconds
 * since the launcher start time to BaiduAction as a "deepuse" action and then finishes.
 * getWHDrawable gives subclasses drawables sized to their intrinsic bounds.
 */
package com.weldemex.otoclassroom.base;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.activity.UpdatePWDActivity;
import com.weldemex.loginlib.viewmodel.LoginVM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the fetch when a user object is already held; the LoginVM is scoped to this
        // activity.
        if (CommApp.getApp().getUser_2() == null) {
            ViewModelProviders.of(this).get(LoginVM.class).getUInfo();
        }
        // EventBus throws if one subscriber registers twice, so the guard prevents a second
        // registration; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void showPasswordDialog(String msg, String positiveText, String negativeText) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this.getApplication(), UpdatePWDActivity.class);
                    startActivity(intent);
                }).setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * Loads the drawable and sets its bounds to its intrinsic width and height, which
     * setCompoundDrawables needs before it will draw anything; a null result is returned
     * unchanged.
     */
    public Drawable getWHDrawable(int drawable){
        Drawable tabDrawable = getDrawable(drawable);
        if (tabDrawable != null)
            tabDrawable.setBounds(0, 0, tabDrawable.getIntrinsicWidth(), tabDrawable.getIntrinsicHeight());

        return tabDrawable;
    }

    /**
     * Runs on the main thread; any LoginEvent posted while this screen is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        showConferDialogFragment();
    }


    private void showConferDialogFragment() {
        // When isFastClick reports a rapid repeat, the press is ignored, so a second dialog does
        // not stack up.
        if (isFastClick()) {
            return;
        }
        BaseDialogHelper.getHelper().getInfoDialog("", "确认要关闭本应用", this, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 想API 推送用户使用时长
                long startTIme = USharePreference.getInstance().getLauncherStartTime();
                Log.e("上报startTIme", startTIme+"");
                // Elapsed whole seconds since the stored start time. For example, start 1,000,000
                // ms and now 1,090,500 ms give 90,500 / 1000 = 90, since long division drops the
                // remainder.
                long useTime = (System.currentTimeMillis() - startTIme) / 1000;
                Log.e("上报深度使用", System.currentTimeMillis()+ "--" + useTime);

                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("time", useTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaiduAction.logAction("deepuse", jsonobj);
                finish();
            }
                // Runs for every button, so cancelling only closes the dialog and the activity
                // stays open.
                dialog.dismiss();
        }
        ).show();
    }

}
