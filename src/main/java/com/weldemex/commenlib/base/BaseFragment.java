/*
 * Provides the shared base for the app's fragments. onCreateView inflates the subclass layout and
 * hands it to initView. The base keeps the attached context and activity, delegates toasts to a
 * host BaseActivity when there is one, and dismisses its loading dialog when the fragment is
 * hidden, becomes invisible, or has its view or itself destroyed.
 */
package com.weldemex.commenlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.dialog.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

public abstract class BaseFragment extends Fragment {

    protected static final String ADOPT = "Adopt";
    /**
     * A window of 1000 ms for isFastClick, longer than the 800 ms that BaseActivity uses.
     */
    protected static final int FAST_CLICK_TIMELINE = 1000;
    /**
     * Durations are in milliseconds, for example 15 * 60 * 1000 = 900000 and MAX_VIDEO_DURATION =
     * 181000.
     */
    protected static final long FIFTEEN_MINUTES = 15 * 60 * 1000;
    public static final long MAX_VIDEO_DURATION = 181 * 1000;
    public static final long MIN_VIDEO_DURATION = 20 * 1000;
    protected static final long NEED_CUT_DURATION = 30 * 1000;
    protected static final long ONE_DAY = 24 * 60 * 60 * 1000;
    protected static final String REFUSE = "Refuse";
    protected static final String STRING_APP = "app";
    protected static final String STRING_URL = "url";
    protected static final String WAIT = "Wait";

    /**
     * Null until onAttach(Activity) runs; toast and isLogin depend on it.
     */
    public Activity activity;

    public Context context;

    private LoadingDialog loadingDialog;
    /**
     * A separate static timestamp from BaseActivity's, so clicks in one never affect the other.
     */
    private static long lastClickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(getContentId(),null);
        // initView runs before the view is returned, so the view is not yet attached to the
        // window.
        initView(savedInstanceState,view);
        return view;
    }


    private void toast(String msg) {
        // Without an attached activity there is no context for the toast, so nothing is shown.
        if (activity == null){
            return;
        }
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getContext());
        imageCodeProject.setPaddingRelative(12, 12, 12, 12);
        imageCodeProject.setImageResource(R.drawable.ic_general_toast_icon);
        toastView.addView(imageCodeProject, 0);
        if (!TextUtils.isEmpty(msg)) {
            toast.setText(msg);
            toast.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The activity must already be attached, because it is dereferenced with no null check.
     */
    public boolean isLogin() {
        return  activity.getApplication() instanceof CommApp &&
                !TextUtils.isEmpty(((CommApp) activity.getApplication()).getUToken())
                        && !TextUtils.isEmpty(CommApp.getApp().getURole());
    }


    protected abstract void initView(Bundle savedInstanceState, View view);

    protected abstract int getContentId();

    public void showToast(String msg) {
        // Delegating keeps a single toast style and path whenever the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        } else {
            toast(msg);
        }

    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean b) {
        if (getActivity() == null) {
            return;
        }
        // Showing a dialog before the host window is attached would fail, so the call returns
        // quietly.
        if (!getActivity().getWindow().getDecorView().isAttachedToWindow()) {
            return;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.init(getContext());
        }
        if (this.loadingDialog.isShowing()) {
            return;
        }
        // The message is always empty; b controls both cancel-on-outside-touch and the show
        // argument.
        this.loadingDialog.setMsg("");
        loadingDialog.setCanceledOnTouchOutside(b);
        if (!getActivity().isFinishing()) {
            this.loadingDialog.show(b);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    public void dismissLoading() {
        // If the fragment is detached, the dialog is left as it is and the reference is kept.
        if (this.loadingDialog != null && this.loadingDialog.isShowing() && getActivity() != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments hidden by a show or hide transaction drop their loading dialog.
        if (hidden) {
            dismissLoading();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager pages that leave the screen without being hidden or destroyed.
        if (!isVisibleToUser) {
            dismissLoading();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down.
        dismissLoading();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the stored activity for the share API, so the fragment must be attached.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: taps at 0 ms and 900 ms give 900 < 1000, so the second returns true.
        boolean flag = time - lastClickTime < FAST_CLICK_TIMELINE;
        lastClickTime = time;
        return flag;
    }

    public void autoRefresh(){

    }
}
