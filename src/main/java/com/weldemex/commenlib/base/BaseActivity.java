/*
 * Provides the shared base for the app's activities. onCreate inflates the subclass layout, runs
 * initVM and then initView, and starts a check for a newer app version. A newer version sets
 * downloadUrl, forceUpdate and updateText, then shows a dialog that calls back into onUpdate or
 * onCancel. onUpdate starts a download and polls its percentage once a second until it reaches 100
 * and installs. The pause flag, set in onPause and cleared in onStart and onResume, blocks the
 * loading dialog while the activity is in the background.
 */
package com.weldemex.commenlib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.callback.DownloadCallback;
import com.weldemex.commenlib.dialog.LoadingDialog;
import com.weldemex.commenlib.dialog.version.LoginService;
import com.weldemex.commenlib.dialog.version.NewVersionCallback;
import com.weldemex.commenlib.dialog.version.NewVersionDialogFragment;
import com.weldemex.commenlib.dialog.version.VersionBean;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.DownloadUtils;
import com.weldemex.commenlib.utill.VersionUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity implements NewVersionCallback {
    protected static final String ADOPT = "Adopt";
    protected static final int DOWNLOAD_MAX_PROGRESS = 100;
    private static final String FORCE_UPDATE = "ForceUpdate";
    protected static final String REFUSE = "Refuse";
    protected static final String SUCCESS = "Success";
    protected static final String WAIT = "Wait";
    /**
     * Static, so one fast-click timestamp is shared by every BaseActivity subclass instance, not
     * kept per screen.
     */
    private static long lastClickTime;
    /**
     * Set only by a newer-version response and read by onUpdate; null or empty means there is
     * nothing to download.
     */
    protected String downloadUrl;

    /**
     * Created anew on each onUpdate call and kept so that onCancel can cancel the running
     * download.
     */
    private DownloadUtils downloadUtils;

    /**
     * True only when the server's update type equals FORCE_UPDATE; in that case cancelling the
     * dialog also finishes the activity.
     */
    protected boolean forceUpdate;

    private FragmentManager fragmentManager;

    private LoadingDialog loadingDialog;


    /**
     * Subscription for the once-a-second progress poll. It is disposed on download error or
     * cancel, on reaching 100 percent, and in onDestroy.
     */
    private Disposable mDisposable;

    /**
     * Kept so onDestroy can drop a version request that is still in flight.
     */
    private Disposable versionDisposable;

    protected String updateText;

    /**
     * Created once by showNewVersionDialog and then reused, so later version results never stack a
     * second dialog.
     */
    protected NewVersionDialogFragment versionDialogFragment;

    /**
     * True between onPause and the next onStart or onResume; showLoading does nothing while it is
     * set.
     */
    boolean pause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initVM and initView so that both can find views in it.
        setContentView(getContentId());
        initVM();
        initView();
        // Assigned before the version request starts, so it is set by the time
        // showNewVersionDialog needs it.
        fragmentManager = getSupportFragmentManager();
        checkNewVersion();
    }


    protected abstract int getContentId();

    /**
     * Empty hook that runs before initView, for subclasses that must prepare data first.
     */
    public void initVM() {
    }

    protected abstract void initView();

    public void onActivityStopped() {
    }

    public void checkNewVersion() {
        // The analytics channel is sent together with the platform string "Android" so the server
        // can answer per distribution channel.
        String channel = AnalyticsConfig.getChannel(this);
        RequestManager.getIntance().entry()
                .create(LoginService.class)
                .getLatestVersion("Android", channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        versionDisposable = d;
                    }

                    @Override
                    public void onNext(VersionBean versionBean) {
                        // Responses with no bean or no content are ignored, and no dialog appears.
                        if (versionBean != null && versionBean.getContent() != null) {
                            CommApp.getApp().getVersion();
                            // Only a return value of exactly 1 from compareVersion counts as a
                            // newer version; any other value leaves all update fields unchanged.
                            if (VersionUtil.compareVersion(versionBean.getContent().getContent().getNewVersion()) == 1) {
                                String str = versionBean.getContent().getContent().getVersionUpdateType();
                                // TextUtils.equals is null-safe, so a missing update type gives
                                // forceUpdate false.
                                forceUpdate = TextUtils.equals(str, FORCE_UPDATE);
                                downloadUrl = versionBean.getContent().getContent().getApkUrl();
                                updateText = versionBean.getContent().getContent().getUpdateDescription();
                                showNewVersionDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showNewVersionDialog() {
        if (versionDialogFragment == null) {
            versionDialogFragment = new NewVersionDialogFragment();
            // setCancelable(false) blocks dismissal by the back key or by an outside touch; the
            // dialog's own callbacks close it.
            versionDialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            // The fragment receives the text and the force flag through its arguments under
            // "UpdateText" and FORCE_UPDATE.
            bundle.putString("UpdateText", updateText);
            bundle.putBoolean(FORCE_UPDATE, forceUpdate);
            versionDialogFragment.setArguments(bundle);
            versionDialogFragment.setCallback(this);
            versionDialogFragment.show(fragmentManager, "NewVersionDialogFragment");
        } else {
            // A repeated call reuses the existing fragment and switches it to its download view.
            versionDialogFragment.showDownloadView();
        }
    }

    public boolean isLogin() {
        // Logged in means the Application is a CommApp and both the token and the role are
        // non-empty. The token is read through getApplication() and the role through the static
        // CommApp.getApp().
        return getApplication() instanceof CommApp &&
                !TextUtils.isEmpty(((CommApp) getApplication()).getUToken())
                        && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }


    public void showToast(String msg) {
        // The toast is built with empty text so the icon can be inserted first; the cast assumes
        // the toast's view is a LinearLayout.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getApplicationContext());
        imageCodeProject.setPaddingRelative(12, 12, 12, 12);
        imageCodeProject.setImageResource(R.drawable.ic_general_toast_icon);
        // Index 0 places the icon before the text view.
        toastView.addView(imageCodeProject, 0);
        // An empty message prepares the toast but never shows it.
        if (!TextUtils.isEmpty(msg)) {
            toast.setText(msg);
            toast.show();
        }
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    /**
     * The dialog is created lazily. If it is already showing, the call returns early, so the new
     * message is not applied. z is passed straight to LoadingDialog.show.
     */
    public void showLoading(String str, boolean z) {
        if (pause) {
            return;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.init(this);
        }
        if (this.loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setMsg(str);
        this.loadingDialog.show(z);
    }

    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            // Clearing the reference makes the next showLoading build a fresh dialog; a dialog
            // that is not showing is kept for reuse.
            this.loadingDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The flag is set before dismissLoading so that no new dialog can open while the activity
        // is paused.
        pause = true;
        dismissLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared here as well as in onResume, so loading works again once the activity is
        // restarted.
        pause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        pause = false;

    }

    public boolean isPause() {
        return pause;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share API, which needs it to complete its own login and
        // share flows.
        UMShareAPI.get(BaseActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1500 ms give 500 < 800, so the second returns true. The
        // timestamp updates even on a fast click, so a steady stream of quick taps keeps returning
        // true.
        boolean flag = time - lastClickTime < 800;
        lastClickTime = time;
        return flag;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Both subscriptions are disposed before super.onDestroy so that no callback touches the
        // dialog after the activity is gone.
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onUpdate() {
        // With no URL there is nothing to download, so the dialog is just closed.
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
            if (versionDialogFragment != null) {
                versionDialogFragment.dismiss();
            }
            return;
        }

        downloadUtils = new DownloadUtils(this, downloadUrl, "/meishuwa/newVersion.apk");
        downloadUtils.addDownloadCallback(new DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
            }

            @Override
            public void onDownloadError() {
                // Error and cancel both stop the progress poll and call resetView on the dialog.
                mDisposable.dispose();
                versionDialogFragment.resetView();
            }

            @Override
            public void onDownloadCancel() {
                mDisposable.dispose();
                versionDialogFragment.resetView();
            }
        });

        // The callback is registered before polling starts, so an early error or cancel always
        // finds the dialog ready.
        versionDialogFragment.updateTextHint();
        startFollow();
    }

    @Override
    public void onCancel() {
        // Any download started earlier is cancelled before the dialog closes.
        if (downloadUtils != null) {
            downloadUtils.cancelDownload();
        }
        if (forceUpdate) {
            if (versionDialogFragment != null) {
                versionDialogFragment.dismiss();
            }
            // Under a forced update the activity cannot be used with the old version, so it
            // finishes.
            finish();
        } else {
            if (versionDialogFragment != null) {
                versionDialogFragment.dismiss();
            }
        }
    }

    private void startFollow() {
        // Ticks every second. Example: a percent of 37 only updates the bar, while a percent equal
        // to DOWNLOAD_MAX_PROGRESS (100) stops the poll and then installs.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        int percent = downloadUtils.getDownloadPercent();
                        versionDialogFragment.updateProgress(percent);
                        if (percent == DOWNLOAD_MAX_PROGRESS) {
                            // The poll is disposed before installApk so that no further tick can
                            // start a second install.
                            mDisposable.dispose();
                            downloadUtils.installApk();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.isDisposed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.isDisposed();
                        }
                    }
                });
    }
}
