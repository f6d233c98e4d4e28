/*
 * Student account screen: it chooses a phone or tablet layout, binds the profile, lesson-count,
 * invite and menu views, then wires two fragment-scoped view models whose LiveData drive the
 * loading indicator, name and avatar, lesson counts, invite statistics and pay-button visibility.
 * Arrival of user info triggers the invite-count request, whose cached result and the avatar URL
 * in `cover` feed the invite-details launches. Data is fetched on first view creation only when
 * something is missing. It is fetched again in full whenever the fragment is un-hidden, and user
 * info alone on every resume. Menu clicks go through one listener that refuses all actions without
 * a login token, and logout needs a confirmation dialog.
 */
package com.weldemex.loginlib.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.TestDialogFragment;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.BillListActivity;
import com.weldemex.loginlib.activity.EditUActivity;
import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.loginlib.activity.InviteDetailsActivity;
import com.weldemex.loginlib.activity.OrderListActivity;
import com.weldemex.loginlib.activity.TwoDimensionalCodeActivity;
import com.weldemex.loginlib.activity.UserPrivacyActivity;
import com.weldemex.loginlib.activity.stage.StageReportListActivity;
import com.weldemex.loginlib.bean.IntroduceCountBean;
import com.weldemex.loginlib.viewmodel.CourseStatisVM;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.otolibs.activity.mechanism.student.MechanismStudentActivity;
import com.weldemex.otolibs.activity.workdetails.WorkListActivity;
import com.weldemex.otolibs.dialog.NetCheckDF;

/**
 * Acts as the single click listener for every menu row, the avatar and the pay entry; the invite
 * entries use their own lambdas instead.
 */
public class SAccountFragment extends BaseFragment implements View.OnClickListener {

    TextView mVersion;
    ImageView userIcon;
    TextView userName;
    TextView finishCount;
    TextView unFinishCount;
    TextView arrangedLesson;
    LoginVM loginViewModel;
    CourseStatisVM courseViewModel;
    View pay;
    /**
     * Set only through setPayButtonStatue; it holds an empty string when the pay page has no URL,
     * and onClick skips opening the web page in that case.
     */
    String payUrl;
    NetCheckDF netCheckDialogFragment;
    private TextView trophyCount;
    /**
     * Last profile passed to updateInf.
     */
    UserConent mUser;
    /**
     * Face URL from the last profile shown; the invite-details launches forward it as "headurl"
     * only when it is non-empty.
     */
    String cover;

    @Override
    protected int getContentId() {
        // Decided at inflation time, so the tablet layout must contain every view id that initView
        // looks up.
        if (ScreenUtil.isPad(activity)) {
            return R.layout.fragment_s_account_pad;
        } else {
            return R.layout.fragment_s_account;
        }
    }

    /**
     * The observers write straight into the bound views, so this must run only after initView has
     * done all of its findViewById calls. ViewModelProviders.of(this) scopes both models to this
     * fragment, so their cached values survive view recreation while the fragment instance lives.
     */
    private void initViewModel() {
        courseViewModel = ViewModelProviders.of(this).get(CourseStatisVM.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginVM.class);

        loginViewModel.mCode.observe(this, coder -> {
            // A null code from the login model hides the spinner, while the course observer below
            // ignores null.
            if (coder == null) {
                dismissLoading();
            } else {
                if (coder.code == BaseViewModel.LOADING) { //开始请求服务之前更新view到loading状态
                    showLoading();
                }
                // The two checks are independent ifs, so a single code can show the spinner and
                // then hide it again in the same event.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                }
            }
        });

        courseViewModel.mCode.observe(this, coder -> {
            if (coder == null) {
                return;
            } else {
                if (coder.code == BaseViewModel.LOADING) { //开始请求服务之前更新view到loading状态
                    showLoading();
                }
                if (coder.isDismissLoading()) {
                    dismissLoading();
                }
            }
        });
        loginViewModel.mUser.observe(this, user -> {
            // Runs on every user emission, including null, so each profile reload (for example
            // from onResume) also refreshes the invite counts.
            courseViewModel.getCountIntroduceNum();
            if (user != null) {
                updateInf(user);
            }
        });
        courseViewModel.studentCourse.observe(this, statis -> {
            if (statis != null) {
                finishCount.setText(statis.getStartedHours());
                // Unfinished hours are the remaining formal hours plus the remaining gift hours,
                // e.g. "3" and "2" give 5. Integer.parseInt throws NumberFormatException on null
                // or non-numeric text.
                int unfinish = Integer.parseInt(statis.getSurplusFormalHours())
                        + Integer.parseInt(statis.getSurplusGiveHours());
                unFinishCount.setText(String.valueOf(unfinish));
                arrangedLesson.setText(String.valueOf(statis.getAlreadyHours()));
                // A null medal count is shown as "0".
                trophyCount.setText(statis.getMedalCount() == null ? String.valueOf(0) : statis.getMedalCount());
                // Both invite sections appear only when the student has a paid order, and are
                // hidden otherwise.
                if (statis.isPaidOrder()) {
                    invitetv_layout.setVisibility(View.VISIBLE);
                    mylayoutinvite_layout.setVisibility(View.VISIBLE);
                } else {
                    invitetv_layout.setVisibility(View.GONE);
                    mylayoutinvite_layout.setVisibility(View.GONE);
                }
            }
        });
        courseViewModel.mPay.observe(this, pageTypeBean -> {
            // The button is shown only for a non-empty URL; any other case hides it and resets
            // payUrl to "".
            if (pageTypeBean != null && !TextUtils.isEmpty(pageTypeBean.getUrl())) {
                setPayButtonStatue(true, pageTypeBean.getUrl());
            } else {
                setPayButtonStatue(false, "");
            }
        });
        courseViewModel.introduceRecordCountResult.observe(this, introduceCountBean -> {
            // Only the inner content is null-checked, so getContent() itself is expected to be
            // non-null. The inner result is cached for the invite click handlers.
            if (introduceCountBean != null && introduceCountBean.getContent().getContent() != null) {
                introduceCountBeanResult = introduceCountBean.getContent().getContent();
                inviteusercount_tv.setText("" + introduceCountBean.getContent().getContent().getAllNum());
                // When total hours is null the previous gift-work text stays unchanged.
                if (introduceCountBean.getContent().getContent().getTotalHours() != null) {
                    int totalnum = introduceCountBean.getContent().getContent().getTotalHours();
                    giveworkcount_tv.setText("" + totalnum);
                }
            }

        });
        // On first load, if the global user, the course statistics or the pay page is missing, all
        // three are fetched. Otherwise only the cached global user is rendered, and the existing
        // LiveData values redraw the rest when the observers attach.
        if (CommApp.getApp().getUser_2() == null || courseViewModel.studentCourse.getValue() == null || courseViewModel.mPay.getValue() == null) {
            loginViewModel.getUInfo();
            courseViewModel.getStudentStatis();
            courseViewModel.getPayPage();
        } else {
            updateInf(CommApp.getApp().getUser_2());
        }
    }

    LinearLayout invitetv_layout;
    LinearLayout mylayoutinvite_layout;
    TextView inviteusercount_tv;
    TextView giveworkcount_tv;
    private IntroduceCountBean.ContentBean.ContentsBean introduceCountBeanResult;

    /**
     * Stores the URL for onClick and toggles the pay entry between VISIBLE and GONE.
     */
    private void setPayButtonStatue(boolean b, String url) {
        payUrl = url;
        pay.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the fragment is shown again through show/hide rather than recreated, so
     * everything is refetched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loginViewModel.getUInfo();
            courseViewModel.getStudentStatis();
            courseViewModel.getPayPage();
        }
    }


    /**
     * Only user info is refreshed here; its observer then requests the invite counts as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        loginViewModel.getUInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // These lookups must come before initViewModel, because the observers and the cached-user
        // branch there write into these views right away.
        invitetv_layout = view.findViewById(R.id.invitetv_layout);
        mylayoutinvite_layout = view.findViewById(R.id.mylayoutinvite_layout);
        inviteusercount_tv = view.findViewById(R.id.inviteusercount_tv);//获取邀请学生人数
        giveworkcount_tv = view.findViewById(R.id.giveworkcount_tv);//获取已赠送作业
        TextView inviteuser_tv = view.findViewById(R.id.inviteuser_tv);
        TextView givework_tv = view.findViewById(R.id.givework_tv);
        TextView invitedetail_tv = view.findViewById(R.id.invitedetail_tv);
        ImageView invitedetail_icon = view.findViewById(R.id.invitedetail_icon);

        RelativeLayout codelayout = view.findViewById(R.id.codelayout);
        view.findViewById(R.id.myWork).setOnClickListener(this);
        view.findViewById(R.id.oto_logout).setOnClickListener(this);
        view.findViewById(R.id.oto_set).setOnClickListener(this);
        view.findViewById(R.id.oto_test).setOnClickListener(this);
        view.findViewById(R.id.userPrivacy).setOnClickListener(this);
        view.findViewById(R.id.oto_order).setOnClickListener(this);
        view.findViewById(R.id.oto_bill).setOnClickListener(this);
        view.findViewById(R.id.report).setOnClickListener(this);

        RelativeLayout mechanism = view.findViewById(R.id.mechanism);
        // The mechanism entry's visibility follows the stored preference, but its listener is
        // attached either way.
        if (USharePreference.getInstance().isMechanism()) {
            mechanism.setVisibility(View.VISIBLE);
        } else {
            mechanism.setVisibility(View.GONE);
        }
        mechanism.setOnClickListener(this);


        view.findViewById(R.id.userIcon).setOnClickListener(this);
        pay = view.findViewById(R.id.oto_pay);
        pay.setOnClickListener(this);

        finishCount = view.findViewById(R.id.finishCount);
        unFinishCount = view.findViewById(R.id.unFinishCount);
        trophyCount = view.findViewById(R.id.trophyCount);
        mVersion = view.findViewById(R.id.version_tv);
        userIcon = view.findViewById(R.id.userIcon);
        userName = view.findViewById(R.id.userName);
        // Shows the app version with a leading "v".
        mVersion.setText("v".concat(CommApp.getApp().getVersion()));
        arrangedLesson = view.findViewById(R.id.arrangedLesson);
        initViewModel();
        Glide.with(this).load(R.drawable.default_user).apply(RequestOptions.circleCropTransform()).into(userIcon);
        codelayout.setOnClickListener(view1 -> {
            Intent intent = new Intent(SAccountFragment.this.getActivity(), TwoDimensionalCodeActivity.class);
            startActivity(intent);
        });//邀请码入口

        // All four invite entries need the cached invite statistics and show a toast ("data failed
        // to load, try again later") until it arrives. Each one opens InviteDetailsActivity with
        // the same four counts.
        inviteuser_tv.setOnClickListener(view12 -> {//邀请学员
            if (introduceCountBeanResult == null) {
                showToast("数据加载异常，请稍后再试");
                return;
            }
            Intent intent = new Intent(SAccountFragment.this.getActivity(), InviteDetailsActivity.class);
            intent.putExtra("registerNum", introduceCountBeanResult.getRegisterNum());
            intent.putExtra("haveAuditionNum", introduceCountBeanResult.getHaveAuditionNum());
            intent.putExtra("havePayNum", introduceCountBeanResult.getHavePayNum());
            intent.putExtra("haveRefundNum", introduceCountBeanResult.getHaveRefundNum());
            if (!TextUtils.isEmpty(cover)) {
                intent.putExtra("headurl", cover);
            }
            startActivity(intent);
        });
        // Unlike the invite-student entry, this one and the two detail entries also pass
        // "totalHours" when it is present.
        givework_tv.setOnClickListener(view12 -> { //赠送作业
            if (introduceCountBeanResult == null) {
                showToast("数据加载异常，请稍后再试");
                return;
            }
            Intent intent = new Intent(SAccountFragment.this.getActivity(), InviteDetailsActivity.class);
            intent.putExtra("registerNum", introduceCountBeanResult.getRegisterNum());
            intent.putExtra("haveAuditionNum", introduceCountBeanResult.getHaveAuditionNum());
            intent.putExtra("havePayNum", introduceCountBeanResult.getHavePayNum());
            intent.putExtra("haveRefundNum", introduceCountBeanResult.getHaveRefundNum());
            if (!TextUtils.isEmpty(cover)) {
                intent.putExtra("headurl", cover);
            }
            if (introduceCountBeanResult != null) {
                if (introduceCountBeanResult.getTotalHours() != null) {
                    intent.putExtra("totalHours", introduceCountBeanResult.getTotalHours().intValue());
                }
            }
            startActivity(intent);
        });
        invitedetail_icon.setOnClickListener(view13 -> { //明细按钮icon
            if (introduceCountBeanResult == null) {
                showToast("数据加载异常，请稍后再试");
                return;
            }
            Intent intent = new Intent(SAccountFragment.this.getActivity(), InviteDetailsActivity.class);
            intent.putExtra("registerNum", introduceCountBeanResult.getRegisterNum());
            intent.putExtra("haveAuditionNum", introduceCountBeanResult.getHaveAuditionNum());
            intent.putExtra("havePayNum", introduceCountBeanResult.getHavePayNum());
            intent.putExtra("haveRefundNum", introduceCountBeanResult.getHaveRefundNum());
            if (!TextUtils.isEmpty(cover)) {
                intent.putExtra("headurl", cover);
            }
            if (introduceCountBeanResult != null) {
                if (introduceCountBeanResult.getTotalHours() != null) {
                    intent.putExtra("totalHours", introduceCountBeanResult.getTotalHours().intValue());
                }
            }
            startActivity(intent);
        });//明细
        invitedetail_tv.setOnClickListener(view14 -> {//明细文字
            if (introduceCountBeanResult == null) {
                showToast("数据加载异常，请稍后再试");
                return;
            }
            Intent intent = new Intent(SAccountFragment.this.getActivity(), InviteDetailsActivity.class);
            intent.putExtra("registerNum", introduceCountBeanResult.getRegisterNum());
            intent.putExtra("haveAuditionNum", introduceCountBeanResult.getHaveAuditionNum());
            intent.putExtra("havePayNum", introduceCountBeanResult.getHavePayNum());
            intent.putExtra("haveRefundNum", introduceCountBeanResult.getHaveRefundNum());
            if (!TextUtils.isEmpty(cover)) {
                intent.putExtra("headurl", cover);
            }
            if (introduceCountBeanResult != null) {
                if (introduceCountBeanResult.getTotalHours() != null) {
                    intent.putExtra("totalHours", introduceCountBeanResult.getTotalHours().intValue());
                }
            }
            startActivity(intent);
        });

    }

    /**
     * Expects getDetails().getUser() to be non-null. An empty name shows "未知" ("unknown"), and the
     * avatar is replaced only for a non-empty face URL, so the previous image stays otherwise.
     */
    private void updateInf(UserConent consent) {
        mUser = consent;
        String name = consent.getDetails().getUser().getRealName();
        cover = consent.getDetails().getUser().getFaceUrl();
        userName.setText(TextUtils.isEmpty(name) ? "未知" : name);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).apply(RequestOptions.circleCropTransform()).into(userIcon);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click handled here is refused with a "not logged in" toast while no token is
        // stored.
        if (TextUtils.isEmpty(CommApp.getApp().getUToken())) {
            showToast("未登录");
            return;
        }
        int id = view.getId();
        // This is a standalone if rather than part of the else-if chain below; because view ids
        // are distinct, at most one branch still fires.
        if (id == R.id.myWork) {
            startActivity(new Intent(activity, WorkListActivity.class));
        }
        if (id == R.id.oto_set) {
            // Settings opens through an implicit intent action, resolved by whichever activity
            // declares that action.
            startActivity(new Intent("com.weldemex.aiyioto.otosetting.ENTER"));
        } else if (id == R.id.oto_test) {
            TestDialogFragment testDialogFragment = new TestDialogFragment();
            // getFragmentManager() returns null once the fragment is detached; the dialog is shown
            // only while a manager exists.
            if (getFragmentManager() != null) {
                testDialogFragment.show(getFragmentManager(), TestDialogFragment.class.getSimpleName());
            }
        } else if (id == R.id.oto_logout) {
            confirmLogout();
        } else if (id == R.id.oto_bill) {
            startActivity(new Intent(getActivity(), BillListActivity.class));
        } else if (id == R.id.report) {
            startActivity(new Intent(activity, StageReportListActivity.class));
        } else if (id == R.id.mechanism) {
            startActivity(new Intent(getActivity(), MechanismStudentActivity.class));
        } else if (id == R.id.oto_order) {
            startActivity(new Intent(getActivity(), OrderListActivity.class));
        } else if (id == R.id.oto_pay) {
            // The web page opens only after a pay URL has been received; otherwise the click does
            // nothing.
            if (!TextUtils.isEmpty(payUrl)) {
                WebActivity.startWebActivity(getActivity(), payUrl, "", false);
            }
        } else if (id == R.id.userPrivacy) {
            startActivity(new Intent(getActivity(), UserPrivacyActivity.class));
        } else if (id == R.id.userIcon) {
            startActivity(new Intent(getActivity(), EditUActivity.class));
        }
    }

    private void confirmLogout() {
        // Debounces repeated taps so only one confirmation dialog opens.
        if (isFastClick()) {
            return;
        }

        BaseDialogHelper.getHelper().getInfoDialog("", "确认登出账号 ",
                SAccountFragment.this.getActivity(),
                (material_dialog, which) -> {
                    // Only the positive button logs out, opens FastLoginActivity with "logout" set
                    // to true and finishes the host activity. Every button dismisses the dialog
                    // afterwards.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            CommApp.getApp().logOut();
                            Intent intent = new Intent(getActivity(), FastLoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                            activity.finish();
                            break;
                        default:
                    }
                    material_dialog.dismiss();
                }).show();
    }

}
