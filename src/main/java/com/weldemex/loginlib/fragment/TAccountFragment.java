/*
 * Shows a teacher's account page with name, avatar, finished and arranged hour counts, version
 * text and menu entries. initView binds the views and then calls initVM, which attaches
 * lifecycle-bound observers to a login view model and a course view model. Their status codes
 * drive the loading indicator and error toasts, the user stream fills name and avatar, and the
 * course stream fills the hour counts and keeps the id passed to the finished-course list. Both
 * models are queried again whenever the fragment is shown after being hidden, and user info is
 * refetched after the profile editor returns success. Menu taps routed through onClick first need
 * a non-empty user token.
 */
package com.weldemex.loginlib.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.TestDialogFragment;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.activity.EditUActivity;
import com.weldemex.loginlib.activity.FastLoginActivity;
import com.weldemex.loginlib.activity.TeacherFinishListActivity;
import com.weldemex.loginlib.activity.UserPrivacyActivity;
import com.weldemex.loginlib.http.msgBean.TCourseStatis;
import com.weldemex.loginlib.viewmodel.CourseStatisVM;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.otolibs.activity.mechanism.teacher.MechanismTeacherActivity;
import com.weldemex.otolibs.dialog.NetCheckDF;

public class TAccountFragment extends BaseFragment implements View.OnClickListener {


    TextView mFinish,mTotal,mNick,mVersion;
    ImageView mCover;
    private LinearLayout teacherfinish_layout;
    /**
     * Created on the first startProbe call and reused for every later show.
     */
    NetCheckDF netCheckDialogFragment;

    LoginVM loginViewModel ;
    CourseStatisVM courseViewModel;

    /**
     * Last user object delivered by the login model; written only in updateInf.
     */
    UserConent mUser;
    /**
     * Ties the profile-editor launch in onClick to the result check in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x3E9;
    /**
     * Course-stats id from the latest teacherCourse value; while it is null or empty the
     * finished-course list is opened without an "id" extra.
     */
    private String id_2;

    @Override
    protected int getContentId() {
        // Tablets get their own layout; both layouts must contain every view id looked up in
        // initView, since a missing one yields null and the following cast or listener call fails.
        if(ScreenUtil.isPad(activity)){
            return R.layout.fragment_t_account_pad;
        }
        return R.layout.fragment_t_account;
    }

    private void initVM(){
        // Scoped to this fragment, so the models and their LiveData values outlive a view rebuild
        // such as rotation; the null check at the end of this method relies on that.
        courseViewModel = ViewModelProviders.of(this).get(CourseStatisVM.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginVM.class);

        loginViewModel.mCode.observe(this , new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.Coder status) {
                if(status == null) return;
                switch (status.code){
                    // 开始请求
                    case BaseViewModel.LOADING:
                        showLoading();
                        break;
                    // 请求失败
                    case BaseViewModel.EORROR:
                        showToast(status.msg);
                        break;
                }
                // Checked after the switch, so one status can both show a toast and hide the
                // loader; which codes dismiss is decided by the Coder itself.
                if(status.isDismissLoading()){
                    dismissLoading();
                }
            }
        });

        // Same handling for the course model; both models drive the one shared loading indicator.
        courseViewModel.mCode.observe(this , new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.Coder status) {
                if(status == null) return;
                switch (status.code){
                    // 开始请求
                    case BaseViewModel.LOADING:
                        showLoading();
                        break;
                    // 请求失败
                    case BaseViewModel.EORROR:
                        showToast(status.msg);
                        break;
                }
                if(status.isDismissLoading()){
                    dismissLoading();
                }
            }
        });

        loginViewModel.mUser.observe(this , new Observer<UserConent>() {
            @Override
            public void onChanged(@Nullable UserConent s) {
                updateInf(s);
            }
        });

        // Each new course statistic replaces the stored id and both hour counts.
        courseViewModel.teacherCourse.observe(this , new Observer<TCourseStatis>() {
            @Override
            public void onChanged(@Nullable TCourseStatis s) {
                id_2=s.getId();
                mFinish.setText(s.getClassOverHours());
                mTotal.setText(s.getArrangeHours());
            }
        });

        // Fetches only when the course model holds no value yet, i.e. on first creation; after a
        // rotation the retained values are redelivered to the new observers and no request
        // repeats. User info is gated on the course value too.
        if(courseViewModel.teacherCourse.getValue() == null){
            loginViewModel.getUInfo();
            courseViewModel.getTeacherStatis();
        }

    }

    @Override
    protected void initView(Bundle viewBundle, View view) {
        // These items and the avatar go through onClick and its token check; the finished-hours
        // row below has its own listener and opens without that check.
        view.findViewById(R.id.oto_logout).setOnClickListener(this);
        view.findViewById(R.id.oto_set).setOnClickListener(this);
        view.findViewById(R.id.oto_test).setOnClickListener(this);
        view.findViewById(R.id.mechanism).setOnClickListener(this);
        mFinish = (TextView) view.findViewById(R.id.finishCount);
        mTotal = (TextView) view.findViewById(R.id.unFinishCount);
        teacherfinish_layout = (LinearLayout) view.findViewById(R.id.teacherfinish_layout);
        mVersion = (TextView) view.findViewById(R.id.version_tv);
        mCover = (ImageView) view.findViewById(R.id.userIcon);
        mCover.setOnClickListener(this);
        mNick = (TextView) view.findViewById(R.id.userName);
        // Prefixes the app version with "v", so "2.1.0" is shown as "v2.1.0".
        mVersion.setText(String.format("v%s", CommApp.getApp().getVersion()));
        view.findViewById(R.id.userPrivacy).setOnClickListener(this);

        // Circle-cropped placeholder avatar, shown until updateInf loads a real face URL.
        Glide.with(this).load(R.drawable.default_user).apply(RequestOptions.circleCropTransform()).into(mCover);
        // Runs after the views are bound, because observers may fire at once with retained values
        // and write into mFinish, mTotal and mNick.
        initVM();

        teacherfinish_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),TeacherFinishListActivity.class);
                if (!TextUtils.isEmpty(id_2)) {
                    intent.putExtra("id",id_2);
                }
                startActivity(intent);
            }

        });
    }

    /**
     * Dereferences details and user with no null checks, so every value the login model emits must
     * carry both.
     */
    private void updateInf(UserConent userConent) {
        this.mUser = userConent;
        String nick = userConent.getDetails().getUser().getRealName();
        String cover = userConent.getDetails().getUser().getFaceUrl();

        // A null or empty real name falls back to placeholder text; an empty face URL leaves
        // whatever avatar is already shown.
        this.mNick.setText(TextUtils.isEmpty(nick)?"未知":nick);
        if(!TextUtils.isEmpty(cover))
            Glide.with(this).load(cover).apply(RequestOptions.circleCropTransform()).into(mCover);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            loginViewModel.getUInfo();
            courseViewModel.getTeacherStatis();
        }
    }

    @Override
    public void onClick(View v) {

        // Every view routed here is refused while the stored user token is null or empty.
        if(TextUtils.isEmpty(CommApp.getApp().getUToken())){
            showToast("未登录");
            return ;
        }
        int id = v.getId();
        if (id == R.id.oto_set) {
            // Implicit intent by action string, handled by whichever activity declares that action
            // in its manifest.
            startActivity(new Intent("com.weldemex.aiyioto.otosetting.ENTER"));
        } else if (id == R.id.mechanism) {
            startActivity(new Intent(getActivity(), MechanismTeacherActivity.class));
        } else if (id == R.id.oto_test) {
            TestDialogFragment testDialogFragment = new TestDialogFragment();
            // getFragmentManager returns null once the fragment is detached, and the dialog is
            // then skipped.
            if (getFragmentManager()!=null)
            testDialogFragment.show(getFragmentManager(),TestDialogFragment.class.getSimpleName());
        } else if (id == R.id.oto_logout) {
            comfireLogout();
        } else if (v == mCover) {
            Intent intent = new Intent(getActivity() , EditUActivity.class);
            startActivityForResult(intent , REQUEST_CODE);
        } else if (id == R.id.userPrivacy) {
            startActivity(new Intent(getActivity() , UserPrivacyActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit refetches the profile; cancelling keeps what is already shown.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            loginViewModel.getUInfo();
        }
    }

    /**
     * isFastClick drops rapid repeat taps so only one confirmation dialog opens. The positive
     * button clears login state through logOut, opens the login screen with a "logout" flag and
     * closes the host activity; every button ends by dismissing the dialog.
     */
    private void comfireLogout() {
        if (isFastClick()) {
            return;
        }
        BaseDialogHelper.getHelper().getInfoDialog("", "确认登出账号 ", getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i == DialogInterface.BUTTON_POSITIVE){
                    CommApp.getApp().logOut();
                    Intent intent = new Intent(getActivity(), FastLoginActivity.class);
                    intent.putExtra("logout",true);
                    startActivity(intent);
                    // getActivity is null once the fragment has detached, so it is checked before
                    // finishing.
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                    activity.finish();
                }

                dialogInterface.dismiss();
            }
        }).show();
    }




    /**
     * Ignores rapid repeat taps, builds the network-check dialog once, and shows it under the tag
     * "netCheck" only while a fragment manager is available.
     */
    private void startProbe(){
        if (isFastClick()){
            return;
        }
        if (netCheckDialogFragment==null){
            netCheckDialogFragment = new NetCheckDF();
        }
        if (getFragmentManager()!=null){
            netCheckDialogFragment.show(getFragmentManager(),"netCheck");
        }

    }


}
