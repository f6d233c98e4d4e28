/*
 * Runs the teacher's main screen, which switches between a home fragment and an account fragment
 * stacked in one container, using a phone bottom bar or a pad side bar. initView registers the
 * activity on EventBus, builds both fragments, sets up the eye-care overlay and shows a test
 * dialog for logged-in users who have not yet passed it; onDestroy unregisters. Eye-help events
 * start or stop EyeCareService, first checking the overlay permission on Android M and above. The
 * permission-tip callback asks for camera, audio and storage permissions. The result handler then
 * sends the user to settings, asks again, or shows the test dialog.
 */
package com.weldemex.otoclassroom.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.TestDialogFragment;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.bean.EyeHelpStatusEvent;
import com.weldemex.loginlib.fragment.TAccountFragment;
import com.weldemex.otoclassroom.EyeCareService;
import com.weldemex.otoclassroom.R;
import com.weldemex.otoclassroom.base.BaseIndexActivity;
import com.weldemex.otoclassroom.fragment.PermissionTipDialogFragment;
import com.weldemex.otolibs.fragment.table.teacher.TeacherHomeFragment;
import com.weldemex.otolibs.viewmodel.OTOCourseVM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherIndexActivity extends BaseIndexActivity implements View.OnClickListener, PermissionTipDialogFragment.PermissionTipGotCallback {

    /**
     * Each tab has a phone label (icon on top) and a pad label (icon on the left); only one pair
     * is visible, but checkItem recolours all four.
     */
    TextView courseTablePad;

    TextView tableTv;

    TextView accountTv;

    TextView accountTablePad;

    /**
     * Both fragments are created once in iniFragment and stay added; showPage only toggles which
     * one is visible.
     */
    BaseFragment mAccountFragment;
    BaseFragment teacherHomeFragment;

    FragmentManager fragmentManager;
    OTOCourseVM        vm;

    public static final String ROLE_KEY = "role";

    /**
     * Role from the launching intent, falling back to the app-wide role when the extra is missing
     * or empty.
     */
    String mRole;

    @Override
    protected int getContentId() {
        return R.layout.activity_t_index;
    }


    @Override
    public void initVM() {
        // Only one navigation bar is kept visible, chosen by device type. The same
        // ScreenUtil.isPad test picks which label iniFragment highlights first.
        if (ScreenUtil.isPad(this)) {
            findViewById(R.id.phoneBottom).setVisibility(View.GONE);
            findViewById(R.id.padBottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.padBottom).setVisibility(View.GONE);
            findViewById(R.id.phoneBottom).setVisibility(View.VISIBLE);
        }
        mRole = getIntent().getStringExtra(ROLE_KEY);
        if (TextUtils.isEmpty(mRole)) {
            mRole = CommApp.getApp().getURole();
        }
        // The view model is scoped to this activity, so it survives configuration changes and the
        // observer below is bound to the activity lifecycle.
        vm = ViewModelProviders.of(this).get(OTOCourseVM.class);
        // Only the exact string "Student" enables the loading/error observer and the
        // appointmentUser call; any other role, null included, skips both.
        if (TextUtils.equals(mRole, "Student")) {
            vm.mCode.observe(this, coder -> {
                if (coder == null) { return; }
                // A dismiss-loading signal takes priority and ends handling, so its code field is
                // never looked at.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    return;
                }
                switch (coder.code) {
                    case BaseViewModel.LOADING:
                        showLoading("");
                        break;
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        break;
                    default:
                        break;
                }
            });
            vm.appointmentUser();
        }
    }

    /**
     * Receives every posted object on the main thread and acts only on EyeHelpStatusEvent, whose
     * open flag picks starting or stopping the eye-care service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof EyeHelpStatusEvent) {
            EyeHelpStatusEvent eyeHelpStatusEvent = (EyeHelpStatusEvent) event;
            if (eyeHelpStatusEvent.isOpen()) {
                startEyeModel();
            } else {
                endEyeModel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so a destroy without an earlier register does not fail.
        if (EventBus.getDefault() != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        // Registration has to come before initEye, because initEye may post an EyeHelpStatusEvent
        // that this activity must receive in order to start the service.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tableTv = findViewById(R.id.course_table);
        courseTablePad = findViewById(R.id.course_table_pad);
        accountTv = findViewById(R.id.account_lable);
        accountTablePad = findViewById(R.id.account_lable_pad);
        findViewById(R.id.table_rl).setOnClickListener(this);
        findViewById(R.id.account_rl).setOnClickListener(this);
        findViewById(R.id.table_rl_pad).setOnClickListener(this);
        findViewById(R.id.account_rl_pad).setOnClickListener(this);
        // Fragments are created here before checkPermission, because the test dialog needs
        // fragmentManager, which is only assigned in iniFragment.
        iniFragment();

        initEye();
        if (isLogin()) {
            checkPermission();
        }

    }

    private void checkPermission() {
        // The test dialog appears only when the user is logged in and the stored test status is
        // false.
        if (isLogin() && !USharePreference.getInstance().getTestStatue()) {
            new TestDialogFragment().show(fragmentManager, TestDialogFragment.class.getSimpleName());
        }
    }

    private void iniFragment() {
        teacherHomeFragment = new TeacherHomeFragment();
        mAccountFragment = new TAccountFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are added to R.id.content in one transaction, and the account fragment is
        // hidden so the home fragment shows first.
        transaction
                .add(R.id.content, teacherHomeFragment)
                .add(R.id.content, mAccountFragment)
                .hide(mAccountFragment)
                .show(teacherHomeFragment)
                .commit();
        if (ScreenUtil.isPad(this)) {
            checkItem(courseTablePad);
        } else {
            checkItem(tableTv);
        }
    }

    /**
     * Hides both fragments, then shows the one passed in, all in one transaction. A null argument
     * leaves the current page unchanged.
     */
    private void showPage(BaseFragment fragment) {
        if (fragment == null) { return; }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction
                .hide(mAccountFragment)
                .hide(teacherHomeFragment);
        transaction.show(fragment);
        transaction.commit();
    }


    /**
     * Highlights one tab label in two passes. First all labels are reset to the normal icons and
     * the translucent dark colour; then only the label matching by reference gets the select icon
     * and the green colour. Normal icons are reset only on the current layout's pair, but text
     * colours are reset on all four.
     */
    private void checkItem(TextView textView) {
        // The colour string has eight hex digits, which Color.parseColor reads as alpha followed
        // by RGB.
        int dark = Color.parseColor("#70464D5C");
        int green = getResources().getColor(R.color.dark_green);
        if (ScreenUtil.isPad(this)) {
            Drawable drawable = getWHDrawable(R.drawable.ic_table_normal);
            courseTablePad.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable1 = getWHDrawable(R.drawable.ic_my_normal);
            accountTablePad.setCompoundDrawables(drawable1, null, null, null);
        } else {
            Drawable drawable = getWHDrawable(R.drawable.ic_table_normal);
            tableTv.setCompoundDrawables(null, drawable, null, null);
            Drawable drawable1 = getWHDrawable(R.drawable.ic_my_normal);
            accountTv.setCompoundDrawables(null, drawable1, null, null);
        }
        tableTv.setTextColor(dark);
        accountTv.setTextColor(dark);
        accountTablePad.setTextColor(dark);
        courseTablePad.setTextColor(dark);
        // A label that matches none of the four fields keeps the reset state, so no tab is
        // highlighted.
        if (textView == tableTv) {
            Drawable drawable = getWHDrawable(R.drawable.ic_table_select);
            tableTv.setCompoundDrawables(null, drawable, null, null);
            tableTv.setTextColor(green);
        } else if (textView == accountTv) {
            Drawable drawable = getWHDrawable(R.drawable.ic_my_select);
            accountTv.setCompoundDrawables(null, drawable, null, null);
            accountTv.setTextColor(green);
        } else if (textView == courseTablePad) {
            Drawable drawable = getWHDrawable(R.drawable.ic_table_select);
            courseTablePad.setCompoundDrawables(drawable, null, null, null);
            courseTablePad.setTextColor(green);
        } else if (textView == accountTablePad) {
            Drawable drawable = getWHDrawable(R.drawable.ic_my_select);
            accountTablePad.setCompoundDrawables(drawable, null, null, null);
            accountTablePad.setTextColor(green);
        }
    }

    @Override
    public void onClick(View v) {
        // Each bar has its own view IDs, so phone and pad clicks show the same fragment but
        // highlight their own label.
        switch (v.getId()) {
            case R.id.table_rl:
                showPage(teacherHomeFragment);
                checkItem(tableTv);
                break;
            case R.id.account_rl:
                showPage(mAccountFragment);
                checkItem(accountTv);
                break;
            case R.id.account_rl_pad:
                showPage(mAccountFragment);
                checkItem(accountTablePad);
                break;
            case R.id.table_rl_pad:
                showPage(teacherHomeFragment);
                checkItem(courseTablePad);
                break;
            default:
        }
    }

    /**
     * Built once and then reused by showSystemPermissionsSettingDialog.
     */
    AlertDialog mPermissionDialog;

    @Override
    public void onPermissionTipGot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            //针对android6.0，判断权限是否启用
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("写权限", "--->");
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("读权限", "--->");
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CODE);
            }
        }
    }


    /**
     * Links the request in onPermissionTipGot, and the repeat request below, to the branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 2001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // The flag starts true and any denied entry clears it; an empty grantResults array
            // leaves it true and leads to the test-dialog branch.
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allPermissionsGranted = false;
                }
            }

            if (!allPermissionsGranted) {
                // Permissions are checked in a fixed order: camera, audio, write, read. The first
                // one that is denied and has no rationale to show (the user chose not to be asked
                // again) opens the settings dialog for that permission alone.
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {//用户选择了禁止不再询问

                    showSystemPermissionsSettingDialog(this, "相机权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {//用户选择了禁止不再询问

                    showSystemPermissionsSettingDialog(this, "录音权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//用户选择了禁止不再询问

                    showSystemPermissionsSettingDialog(this, "写入文件权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {//用户选择了禁止不再询问

                    showSystemPermissionsSettingDialog(this, "读取文件权限已被禁止，且禁止询问，请手动设置");
                } else {
                    // When each denied permission can still be asked for, all four are requested
                    // again under the same code, so this handler runs once more with the new
                    // answers.
                    requestPermissions(new String[]{Manifest.permission
                            .CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
                }
            } else {
                // Once all permissions are granted, the same condition as checkPermission decides
                // whether the test dialog is shown.
                if (isLogin() && !USharePreference.getInstance().getTestStatue()) {
                    new TestDialogFragment().show(fragmentManager, TestDialogFragment.class.getSimpleName());
                }
            }
        }
    }

    /**
     * Returns false at the first denied result and true otherwise, including for an empty array.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a dialog whose only button opens this app's details page in system settings and then
     * finishes the activity.
     */
    private void showSystemPermissionsSettingDialog(final Activity context, String message) {
        final String mPackName = context.getPackageName();
        // The message is fixed when the dialog is first built; later calls reuse that dialog, so a
        // later message text is not applied.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + mPackName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                        finish();
                    }).create();
        }
        mPermissionDialog.setCanceledOnTouchOutside(false);
        // Consumes the first Back press (repeat count zero) so Back cannot dismiss the dialog;
        // together with disabling touch outside, the settings button is the way out.
        mPermissionDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        });
        mPermissionDialog.show();
    }

    /**
     * Adds a transparent full-size FrameLayout on top of the activity's content view. If the
     * stored eye-help status is on, it posts an open event, which the subscriber above turns into
     * a service start.
     */
    protected void initEye() {
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        // The not-touchable and not-focusable flags are meant to let touches pass through this
        // layer to the views below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //能够区别区域的点击事件，将外部的点击事件传递给外部
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager
                .LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        view.addView(frameLayout, params);
        boolean status = USharePreference.getInstance().getEyeHelpStatus();
        // Posts only when the status is on, so a stored off status neither posts an event nor
        // stops the service.
        if (status) {
            EventBus.getDefault().post(new EyeHelpStatusEvent(status));
        }
    }

    private void startEyeModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M the service starts only with the draw-overlays permission. Without
            // it, the user is sent to the app details screen with request code 1234 and a toast,
            // and the service is not started here.
            if (Settings.canDrawOverlays(this)) {
                Log.e("启动service", "--->");
                startService(new Intent(this, EyeCareService.class));
            } else {
                //若没有权限，跳转到设置界面申请
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1234);
                    showToast("请开启悬浮窗权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below Android M there is no runtime overlay check, so the service starts directly.
            Log.e("启动service ---", "--->");
            startService(new Intent(this, EyeCareService.class));
        }
    }

    private void endEyeModel() {
        // Stopping a service that is not running is allowed, so an off event may arrive whether or
        // not a start succeeded.
        stopService(new Intent(this, EyeCareService.class));
    }
}
