/*
 * Hosts the student home screen: five fragments stacked in one container, switched by a bottom tab
 * bar that has a phone layout and a pad layout. Tab taps, home-page callbacks, pushed intents and
 * EventBus events all funnel into showPage, which hides every fragment and shows one, and into
 * checkItem, which highlights the matching tab. A view model supplies the page URL, appointment
 * status, user alias and stage report through LiveData observers. After login, a test dialog or a
 * stage report dialog is shown, and a runtime-permission loop keeps asking until the permissions
 * are granted or permanently denied. The eye-care service is started or stopped from a saved
 * setting and from EyeHelpStatusEvent.
 */
package com.weldemex.otoclassroom.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.base.WebFragment;
import com.weldemex.commenlib.dialog.TestDialogFragment;
import com.weldemex.commenlib.event.HomeworkEvent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.loginlib.bean.EyeHelpStatusEvent;
import com.weldemex.loginlib.fragment.SAccountFragment;
import com.weldemex.otoclassroom.EyeCareService;
import com.weldemex.otoclassroom.R;
import com.weldemex.otoclassroom.base.BaseIndexActivity;
import com.weldemex.otoclassroom.fragment.PermissionTipDialogFragment;
import com.weldemex.otoclassroom.viewmodel.OTOStudentHomeVM;
import com.weldemex.otolibs.bean.UserDataBean;
import com.weldemex.otolibs.bean.busbeans.MicroEvent;
import com.weldemex.otolibs.fragment.home.callback.StudentHomeListener;
import com.weldemex.otolibs.fragment.home2.StudentHomeFragment2;
import com.weldemex.otolibs.fragment.microlesson.MicroLessonFragment;
import com.weldemex.otolibs.fragment.stagereport.StageReportCallback;
import com.weldemex.otolibs.fragment.stagereport.StageReportDialogFragment;
import com.weldemex.otolibs.fragment.table.student.OtoStudentCourseFragment;
import com.weldemex.otolibs.utils.OTOTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentIndexActivity extends BaseIndexActivity implements
        PermissionTipDialogFragment.PermissionTipGotCallback,
        View.OnClickListener,
        TestDialogFragment.TestResultCallback,
        StageReportCallback, StudentHomeListener {
    /**
     * Request code shared by the runtime permission requests and the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;
    public static final String ROLE_KEY = "role";
    /**
     * Phone tab labels, used when ScreenUtil.isPad is false; tableTv carries the micro-lesson tab
     * and paintTv the course-table tab.
     */
    TextView homeTv;
    TextView tableTv;
    TextView paintTv;
    TextView accountTv;
    /**
     * Pad tab labels, the counterpart of the four phone labels; courseTable is the micro-lesson
     * tab and paintTable the course-table tab.
     */
    TextView homeTable;
    TextView courseTable;
    TextView paintTable;
    TextView accountTable;

    /**
     * The five page fragments are created in initFragment and added once to R.id.content; showPage
     * only toggles their visibility.
     */
    BaseFragment microLessonFragment;

    BaseFragment studentHomeFragment;
    BaseFragment mTableFragment;
    BaseFragment mAccountFragment;
    BaseFragment webFragment;
    private FragmentManager fragmentManager;

    /**
     * Id parsed from the last stage report URL, sent back by onIgnoreStageReport.
     */
    private String stageReportId;
    private OTOStudentHomeVM mVM;
    AlertDialog mPermissionDialog;
    StageReportDialogFragment stageReportDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initEye, because initEye may post an EyeHelpStatusEvent that
        // this activity's own subscriber must receive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initEye();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nothing changes when the intent carries no "Intent" bundle.
        Bundle bundle = intent.getBundleExtra("Intent");
        if (bundle != null) {
            String jumpTo = bundle.getString("JumpTo");
            // "FinishCourse" opens the course table on page index 1; any other JumpTo value,
            // including null, returns to a refreshed home page.
            if (TextUtils.equals(jumpTo, "FinishCourse")) {
                if (ScreenUtil.isPad(this)) {
                    checkItem(paintTable);
                } else {
                    checkItem(paintTv);
                }
                pageIndex = 1;
                showPage(mTableFragment);
            } else {
                showPage(studentHomeFragment);
                studentHomeFragment.autoRefresh();
                if (ScreenUtil.isPad(this)) {
                    checkItem(homeTable);
                } else {
                    checkItem(homeTv);
                }
                // Logged-in users go through the test or stage report step again on return to
                // home.
                if (isLogin()) {
                    checkPermission();
                }
            }

        }

    }

    /**
     * Receives every posted event type and acts only on the three it checks; ThreadMode.MAIN lets
     * it touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object o) {
        if (o instanceof HomeworkEvent) {
            if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                checkItem(paintTable);
            } else {
                checkItem(paintTv);
            }
            // Homework opens the course table on page index 0, whereas FinishCourse in onNewIntent
            // uses 1.
            pageIndex = 0;
            if (appointment) {
                showPage(mTableFragment);
            } else {
                // The page is shown later by the appointmentResult observer, which also sets
                // appointment so the next call skips the query.
                mVM.getAppointmentStatue();
            }
        } else if (o instanceof MicroEvent) {
            showPage(microLessonFragment);
            if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                checkItem(courseTable);
            } else {
                checkItem(tableTv);
            }
        } else if (o instanceof EyeHelpStatusEvent) {
            if (((EyeHelpStatusEvent) o).isOpen()) {
                startEyeModel();
            } else {
                endEyeModel();
            }
        }
    }

    /**
     * Wires the view model. The page-type request feeds mData, the user-type request feeds
     * muserData, and the observers below react to each result.
     */
    @Override
    public void initVM() {
        mVM = ViewModelProviders.of(this).get(OTOStudentHomeVM.class);
        mVM.getPageType("Homepage");
        if (isLogin()) {
            // The push registration id is sent with the user-type request only when logged in.
            String alias = JPushInterface.getRegistrationID(this);
            mVM.getUserType(alias);
        }
        mVM.muserData.observe(this, new Observer<UserDataBean>() {
            @Override
            public void onChanged(UserDataBean userDataBean) {
                if (!TextUtils.isEmpty(userDataBean.getContent().getAlias())) {
                    JPushInterface.setAlias(StudentIndexActivity.this, 200,
                            userDataBean.getContent().getAlias());
                }
            }
        });
        // No appointment content sends the user to the appointment web page. Any content marks the
        // user as having an appointment, so later course-table requests show the table directly.
        mVM.appointmentResult.observe(this, bean -> {
            if (bean == null || bean.getContent() == null || bean.getContent().getContent() == null) {
                ((WebFragment) webFragment).setUrl(CommApp.APPOINTMENT_URL);
                showPage(webFragment);
            } else {
                appointment = true;
                showPage(mTableFragment);
            }
        });
        // Loading shows a non-cancelable spinner and the three failure codes show their message;
        // dismissing is a separate flag, so one code can both toast and hide the spinner.
        mVM.mCode.observe(this, coder -> {
            if (coder != null) {
                switch (coder.code) {
                    case BaseViewModel.LOADING:
                        showLoading("", false);
                        break;
                    case BaseViewModel.EORROR:
                    case BaseViewModel.FAIL:
                    case BaseViewModel.EXCEPTION:
                        showToast(coder.msg);
                        break;

                }
            }
            if (coder != null && coder.isDismissLoading()) {
                dismissLoading();
            }
        });
        mVM.mData.observe(this, bean -> {
            if (bean != null) {
                // Pay and appointment pages share the one URL returned for the "Homepage" page
                // type.
                CommApp.PAY_URL = bean.getUrl();
                CommApp.APPOINTMENT_URL = bean.getUrl();
                ((WebFragment) webFragment).setUrl(CommApp.APPOINTMENT_URL);
            }
        });
        mVM.stageReportResult.observe(this, bean -> {
            // The dialog appears only for a "Success" state with a non-empty URL.
            if (bean != null && TextUtils.equals(bean.getState(), "Success")
                    && !TextUtils.isEmpty(bean.getContent().getContent())) {
                stageReportDialogFragment = new StageReportDialogFragment();
                stageReportDialogFragment.setCancelable(false);
                String url = bean.getContent().getContent();
                // Keeps the text between the first and second "=", so a URL ending in "?id=42"
                // gives "42".
                stageReportId = url.split("=")[1];
                stageReportDialogFragment.setCallback(this);
                Bundle arguments = new Bundle();
                arguments.putString("StageReportUrl", url);
                stageReportDialogFragment.setArguments(arguments);
                // Not cancelable, so it closes only through its callback, for example
                // onIgnoreStageReport.
                stageReportDialogFragment.show(fragmentManager,
                        StageReportDialogFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the stage report dialog is visible, only the back key is consumed
        if (stageReportDialogFragment != null && stageReportDialogFragment.isVisible()) {
            // For any other key it returns false and skips super, so no key falls through to the
            // activity while the report is showing.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        LinearLayout bottomPadLayout = findViewById(R.id.bottomPadLayout);
        findViewById(R.id.customer).setOnClickListener(this);
        // Only one of the two tab bars is visible; every later highlight call picks its label set
        // by the same isPad test.
        if (ScreenUtil.isPad(this)) {
            bottomLayout.setVisibility(View.GONE);
            bottomPadLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomPadLayout.setVisibility(View.GONE);
        }
        homeTv = (TextView) findViewById(R.id.home_lable);
        tableTv = (TextView) findViewById(R.id.course_table);
        paintTv = (TextView) findViewById(R.id.paint_lable);
        accountTv = (TextView) findViewById(R.id.account_lable);
        homeTable = (TextView) findViewById(R.id.homeTable);
        courseTable = findViewById(R.id.courseTable);
        paintTable = findViewById(R.id.paintTable);
        accountTable = findViewById(R.id.accountTable);
        // Labels are set in code, so the micro-lesson text goes on tableTv and the course-table
        // text on paintTv.
        homeTv.setText("首页");
        tableTv.setText("微课");
        paintTv.setText("课表");
        accountTv.setText("我的");
        // Must be set before checkPermission and initFragment, which both use it to show dialogs
        // or add fragments.
        fragmentManager = getSupportFragmentManager();
        if (isLogin()) {
            checkPermission();
        }
        initFragment();
    }

    /**
     * Adds all five fragments in one transaction and leaves only the home page visible, so later
     * showPage calls only hide and show.
     */
    private void initFragment() {
        studentHomeFragment = new StudentHomeFragment2();
        ((StudentHomeFragment2) studentHomeFragment).setStudentHomeListener(this);
        microLessonFragment = new MicroLessonFragment();
        mTableFragment = new OtoStudentCourseFragment();
        mAccountFragment = new SAccountFragment();
        webFragment = new WebFragment();
        fragmentManager.beginTransaction()
                .add(R.id.content, studentHomeFragment)
                .add(R.id.content, microLessonFragment)
                .add(R.id.content, mTableFragment)
                .add(R.id.content, webFragment)
                .add(R.id.content, mAccountFragment)
                .hide(mAccountFragment)
                .hide(webFragment)
                .hide(mTableFragment)
                .hide(microLessonFragment)
                .show(studentHomeFragment)
                .commit();
        if (ScreenUtil.isPad(this)) {
            checkItem(homeTable);
        } else {
            checkItem(homeTv);
        }
    }

    /**
     * Page index passed to the course table fragment as "ShowPageIndex" on each showPage call for
     * it.
     */
    private int pageIndex;
    /**
     * Becomes true after the first appointment lookup with content, and nothing here sets it back
     * to false.
     */
    private boolean appointment;

    /**
     * Hides all five fragments and then shows the target in one transaction; a null target leaves
     * the screen unchanged.
     */
    private void showPage(BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .hide(studentHomeFragment)
                    .hide(webFragment)
                    .hide(microLessonFragment)
                    .hide(mTableFragment)
                    .hide(mAccountFragment);
            // Arguments are set before each display, so the table receives whatever pageIndex was
            // last assigned.
            if (fragment instanceof OtoStudentCourseFragment) {
                Bundle bundle = new Bundle();
                bundle.putInt("ShowPageIndex", pageIndex);
                mTableFragment.setArguments(bundle);
            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Handles the bottom tab containers by view id; ids other than the four listed do nothing.
     */
    public void checkLabel(View view) {
        switch (view.getId()) {
            case R.id.account_rl:
                if (isLogin()) {
                    showPage(mAccountFragment);
                    if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                        checkItem(accountTable);
                    } else {
                        checkItem(accountTv);
                    }
                } else {
                    // Request code 100 is checked in onActivityResult, where a successful login
                    // closes this activity.
                    startActivityForResult(new Intent(StudentIndexActivity.this,
                            FastLoginActivity.class), 100);
                }
                break;
            case R.id.home_rl:
                showPage(studentHomeFragment);
                if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                    checkItem(homeTable);
                } else {
                    checkItem(homeTv);
                }
                break;
            case R.id.paint_rl:
                // The course tab is highlighted at once, even when its content arrives later from
                // the appointment lookup.
                if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                    checkItem(paintTable);
                } else {
                    checkItem(paintTv);
                }
                // Logged-out users see the appointment web page with a title bar instead of the
                // course table.
                if (!isLogin()) {
                    if (webFragment == null) {
                        webFragment = new WebFragment();
                    }
                    ((WebFragment) webFragment).setShowTitle(true, getString(R.string.app_name), false);
                    ((WebFragment) webFragment).setUrl(CommApp.APPOINTMENT_URL);
                    showPage(webFragment);
                } else {
                    if (appointment) {
                        showPage(mTableFragment);
                    } else {
                        mVM.getAppointmentStatue();
                    }
                }

                break;
            case R.id.table_rl:
                showPage(microLessonFragment);
                if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                    checkItem(courseTable);
                } else {
                    checkItem(tableTv);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login from the account tab, this activity finishes instead of
        // refreshing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
            return;
        }
        // Code 1234 comes from startEyeModel. On Android M and later the service starts only if
        // the overlay permission is now granted; on earlier versions it starts unconditionally.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.i("TAG", "openEyeCareMode: 成功");
                } else {
                    Log.i("TAG", "openEyeCareMode: 失败");
                    return;
                }
            }
            startService(new Intent(this, EyeCareService.class));
        } else if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showToast("暂无权限开启护眼模式");
                }
            }
        }

    }

    /**
     * Resets every label to the unselected color and icon, then colors the given view and swaps in
     * its selected icon. Pad icons sit to the left of the text and phone icons on top.
     */
    private void checkItem(TextView textView) {
        int colorUn = Color.parseColor("#70464D5C");
        int colorHover = getResources().getColor(R.color.dark_green);
        if (ScreenUtil.isPad(this)) {
            homeTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_home_normal), null, null, null);
            courseTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_micro_normal), null, null, null);
            paintTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_table_normal), null, null, null);
            accountTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_my_normal), null, null, null);
        } else {
            homeTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_home_normal), null, null);
            tableTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_micro_normal), null, null);
            paintTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_table_normal), null, null);
            accountTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_my_normal), null, null);
        }
        // All eight labels get the unselected color, so the hidden bar is also reset.
        tableTv.setTextColor(colorUn);
        accountTv.setTextColor(colorUn);
        homeTv.setTextColor(colorUn);
        paintTv.setTextColor(colorUn);
        homeTable.setTextColor(colorUn);
        courseTable.setTextColor(colorUn);
        paintTable.setTextColor(colorUn);
        accountTable.setTextColor(colorUn);
        textView.setTextColor(colorHover);
        // A view from the other device's set gets the highlight color but no selected icon,
        // because each branch compares only against its own four labels.
        if (ScreenUtil.isPad(this)) {
            if (textView == homeTable) {
                homeTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_home_select), null, null, null);
            } else if (textView == courseTable) {
                courseTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_micro_select), null, null, null);
            } else if (textView == paintTable) {
                paintTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_table_select), null, null, null);
            } else if (textView == accountTable) {
                accountTable.setCompoundDrawables(getWHDrawable(R.drawable.ic_my_select), null, null, null);
            }
        } else {
            if (textView == homeTv) {
                homeTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_home_select), null, null);
            } else if (textView == tableTv) {
                tableTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_micro_select), null, null);
            } else if (textView == paintTv) {
                paintTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_table_select), null, null);
            } else if (textView == accountTv) {
                accountTv.setCompoundDrawables(null, getWHDrawable(R.drawable.ic_my_select), null, null);
            }
        }
    }

    /**
     * Banner, root and ad clicks share jumpTo, so they route the same action strings the same way.
     */
    @Override
    public void onBannerClick(String action) {
        jumpTo(action);
    }

    /**
     * These listener callbacks are empty here, so those home-page events trigger nothing in this
     * activity.
     */
    @Override
    public void onWorkTypeChanged(int type) {

    }

    @Override
    public void onLessonClick(boolean isFree) {

    }

    @Override
    public void onRootClick(String action) {
        jumpTo(action);
    }

    /**
     * Opens the micro-lesson tab, the same as tapping it.
     */
    @Override
    public void onMoreClick() {
        showPage(microLessonFragment);
        if (ScreenUtil.isPad(StudentIndexActivity.this)) {
            checkItem(courseTable);
        } else {
            checkItem(tableTv);
        }
    }

    @Override
    public void onRecommendLikeClick(String action) {

    }

    @Override
    public void onVideoClick(int action) {

    }

    /**
     * Maps an action string to a page. For example, "task" gives type 2, which shows the course
     * table. Unrecognised actions keep type -1 and are handed to OTOTool.jumpToActivity.
     */
    private void jumpTo(String action) {
        int type = -1;
        switch (action) {
            case "lesson":
                type = 0;
                break;
            case "corriculum":
                type = 1;
                break;
            case "task":
                type = 2;
                break;
            case "works":
                type = 3;
                break;
            case "review":
                type = 4;
                break;
            case "defray":
                type = 5;
                break;
        }
        switch (type) {
            case 0:
                showPage(microLessonFragment);
                if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                    checkItem(courseTable);
                } else {
                    checkItem(tableTv);
                }
                break;
            // Curriculum, task, works and review all open the course table without changing
            // pageIndex.
            case 1:
            case 2:
            case 3:
            case 4:
                showPage(mTableFragment);
                if (ScreenUtil.isPad(StudentIndexActivity.this)) {
                    checkItem(paintTable);
                } else {
                    checkItem(paintTv);
                }
                break;
            case 5:
                // The pay page uses the URL stored from the mData observer, with the login state
                // passed along.
                WebActivity.startWebActivity(StudentIndexActivity.this, CommApp.PAY_URL, "",
                        isLogin());
                break;
            default:
                OTOTool.jumpToActivity(this, action);
                break;
        }
    }

    @Override
    public void onAdClick(String action) {
        jumpTo(action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the destroyed activity stops receiving events.
        if (EventBus.getDefault() != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Despite its name it requests no permissions. Once the placement test is marked done it
     * fetches the stage report, and otherwise it shows the test dialog.
     */
    private void checkPermission() {
        if (!isLogin()) {
            return;
        }
        if (USharePreference.getInstance().getTestStatue()) {
            mVM.getStageReport();
        } else {
            TestDialogFragment testDialogFragment = new TestDialogFragment();
            testDialogFragment.setResultCallback(this);
            testDialogFragment.show(fragmentManager, TestDialogFragment.class.getSimpleName());
        }
    }

    /**
     * On Android M and later, requests only the permissions not yet granted, in one call. For
     * example, if only the camera is granted, it asks for audio, write and read. Earlier versions
     * request nothing.
     */
    @Override
    public void onPermissionTipGot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                Log.e("写权限", "--->");
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                Log.e("读权限", "--->");
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // No request is made when everything is already granted, so onRequestPermissionsResult
            // is not reached in that case.
            if (permissionsList.size() > 0)
                requestPermissions(
                        permissionsList.toArray
                                (new String[permissionsList.size()]),
                        REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial repeats the request until each permission is granted or one is permanently
        // denied. Full success continues into the same test or stage report step as
        // checkPermission.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            //检查权限回调结果
            boolean deniedResult = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    deniedResult = true;
                }
            }
            if (deniedResult) {
                // Checks the four permissions in a fixed order, and the first one that is denied
                // with no rationale allowed opens the settings dialog.
                if (checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale
                        (Manifest.permission.CAMERA)) {
                    showSystemPermissionsSettingDialog(StudentIndexActivity.this,
                            "相机权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale
                        (Manifest.permission.RECORD_AUDIO)) {
                    showSystemPermissionsSettingDialog(StudentIndexActivity.this,
                            "录音权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale
                        (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSystemPermissionsSettingDialog(StudentIndexActivity.this,
                            "写入文件权限已被禁止，且禁止询问，请手动设置");
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale
                        (Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showSystemPermissionsSettingDialog(StudentIndexActivity.this,
                            "读取文件权限已被禁止，且禁止询问，请手动设置");
                } else {
                    // If none is permanently denied, all four are requested again, including any
                    // already granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_CODE);
                }
            } else {
                if (isLogin()) {
                    if (USharePreference.getInstance().getTestStatue()) {
                        mVM.getStageReport();
                    } else {
                        TestDialogFragment testDialogFragment = new TestDialogFragment();
                        testDialogFragment.setResultCallback(this);
                        testDialogFragment.show(fragmentManager,
                                TestDialogFragment.class.getSimpleName());
                    }
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_s_index;
    }

    /**
     * Shows a dialog whose only way out is the settings button, which opens this app's details
     * page and finishes the activity.
     */
    private void showSystemPermissionsSettingDialog(Activity context, String msg) {
        final String mPackName = context.getPackageName();
        // The dialog is built once, so later calls reuse the message passed on the first call.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + mPackName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        context.startActivity(intent);
                        context.finish();
                    }).create();
        }
        mPermissionDialog.setCanceledOnTouchOutside(false);
        // Consumes the first back press so the dialog cannot be dismissed with the back key.
        mPermissionDialog.setOnKeyListener(
                (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0);
        mPermissionDialog.show();
    }


    @Override
    public void onClick(View v) {
        // The customer button opens a customer-service web page, passing the login state.
        if (v.getId() == R.id.customer) {
            WebActivity.startWebActivity(StudentIndexActivity.this, "https://tb.53kf.com/code/app" +
                    "/YOUR_53KF_APP_ID/1", "", isLogin());
        }
    }

    /**
     * A finished or cancelled test both lead to fetching the stage report.
     */
    @Override
    public void onTestComplete() {
        mVM.getStageReport();
    }

    @Override
    public void onCancelTest() {
        mVM.getStageReport();
    }

    @Override
    public void onIgnoreStageReport() {
        // Uses the id parsed when the report dialog was last shown.
        mVM.ignoreStageReport(stageReportId);
    }

    /**
     * Places a full-size transparent layer over the content view. If eye-care mode was saved as
     * on, it then posts an event that onEventMainThread turns into startEyeModel.
     */
    protected void initEye() {
        ViewGroup contentFrameLayout = findViewById(android.R.id.content);
        FrameLayout parentLayout = new FrameLayout(this);
        parentLayout.setBackgroundColor(Color.TRANSPARENT);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The flags are set so the layer does not take touches or focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        contentFrameLayout.addView(parentLayout, lp);
        boolean eyeHelpStatus = USharePreference.getInstance().getEyeHelpStatus();
        if (eyeHelpStatus) {
            EventBus.getDefault().post(new EyeHelpStatusEvent(eyeHelpStatus));
        }
    }

    /**
     * Starts the eye-care service directly where no overlay permission is needed or it is already
     * granted. Otherwise it opens the app details settings with code 1234 so onActivityResult can
     * retry.
     */
    private void startEyeModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Log.e("启动service", "--->");
                startService(new Intent(this, EyeCareService.class));
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    startActivityForResult(intent, 1234);
                    showToast("请开启悬浮窗权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("启动service ---", "--->");
            startService(new Intent(this, EyeCareService.class));
        }
    }

    private void endEyeModel() {
        // Stops the service whether or not it was started.
        stopService(new Intent(this, EyeCareService.class));
    }
}
