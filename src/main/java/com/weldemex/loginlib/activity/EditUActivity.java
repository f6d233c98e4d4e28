/*
 * Profile-editing screen that fills name, sex, birthday and avatar fields from the app's cached
 * user content, refreshes them from LoginVM and submits edits through UEditVM. initVM must have
 * set mLoginViewModel before initView calls getUInfo(); the later mUser result runs update()
 * again. The fields currentUser, birthday and maleStatue hold the edit state: the picker, sex
 * buttons and upload observer write them, and doUpdate and the cancel check read them. An avatar
 * change goes through onActivityResult to UpLoadVM, whose first returned URL becomes faceUrl and
 * is sent only when the user saves.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.DatePickDialog;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.net.netbean.BaseVContent;
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.net.netbean.User;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.commenlib.utill.UImgPick;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.commenlib.viewmodel.UpLoadVM;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.viewmodel.LoginVM;
import com.weldemex.loginlib.viewmodel.UEditVM;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditUActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Birthday in epoch milliseconds, as used with System.currentTimeMillis and
     * Calendar.setTimeInMillis; showDatePicker treats 0 as unset.
     */
    long birthday;
    UpLoadVM mUploadViewModel;
    UEditVM mEditViewModel;
    LoginVM mLoginViewModel;
    /**
     * The User taken from the last content that update() accepted; it stays null until a content
     * with details and user arrives, and doUpdate and the upload observer write into it.
     */
    User currentUser;
    /**
     * True while Male is selected; doUpdate sends "Female" whenever it is false, including when no
     * sex was ever chosen.
     */
    private boolean maleStatue = false;

    TextView cancelText;
    TextView textFunction;
    ImageView mCover;
    EditText name;
    TextView male;
    TextView female;
    TextView mBirth;
    /**
     * Names shorter than this disable the save text in afterTextChanged.
     */
    private static final int NAME_INPUT_MIN_LENGTH = 2;
    /**
     * Compared exactly against the stored sex, so any other non-empty value selects female.
     */
    private static final String MALE = "Male";
    /**
     * onTextChanged cuts the name field back to this many characters.
     */
    private static final int NAME_INPUT_MAX_LENGTH = 16;

    @Override
    protected int getContentId() {
        return R.layout.activity_edit_u;
    }

    /**
     * Binds views and click targets, shows cached data, then asks for fresh user info.
     */
    @Override
    protected void initView() {
        TextView titleTextView = findViewById(R.id.top_title);
        titleTextView.setText("编辑资料");
        titleTextView.setTextColor(Color.parseColor("#ff333333"));
        cancelText = findViewById(R.id.cancelText);
        cancelText.setOnClickListener(this);
        textFunction = findViewById(R.id.textFunction);
        textFunction.setOnClickListener(this);
        mCover = findViewById(R.id.cover);
        name = findViewById(R.id.name_et);
        male = findViewById(R.id.male);
        male.setOnClickListener(this);
        female = findViewById(R.id.female);
        female.setOnClickListener(this);
        mBirth = findViewById(R.id.birth_tv);
        UImgPick.init();

        // Draws the default avatar first so a placeholder shows until update() loads a face URL.
        Glide.with(EditUActivity.this).load(R.drawable.default_user).apply(RequestOptions.circleCropTransform()).into(mCover);
        UserConent user = CommApp.getApp().getUser_2();
        // This fill runs before the text watcher is attached, so the save text's enabled state is
        // not set by it; the later update from the mUser observer does trigger the watcher.
        update(user);
        // The fetched user comes back through the mUser observer set up in initVM.
        mLoginViewModel.getUInfo();
        name.clearFocus();
        name.addTextChangedListener(this);
    }

    /**
     * Copies one user content into the fields; if content, details or user is null it returns and
     * leaves every field as it was.
     */
    private void update(UserConent user) {
        if (user == null || user.getDetails() == null  || user.getDetails().getUser() == null) {
            return;
        }
        currentUser = user.getDetails().getUser();
        // An empty real name shows a placeholder, and that placeholder becomes the field's text.
        name.setText(TextUtils.isEmpty(currentUser.getRealName()) ? "未知" : currentUser.getRealName());
        if (currentUser.getBirthday() != null) {
            birthday = currentUser.getBirthday();
        } else {
            // A missing birthday falls back to the current time.
            birthday = System.currentTimeMillis();
        }
        // An empty sex leaves the current selection untouched.
        if (!TextUtils.isEmpty(currentUser.getSex())) {
            if(TextUtils.equals(currentUser.getSex(), MALE)){
                changeMaleStatue(true);
            } else {
                changeMaleStatue(false);
            }
        }
        mBirth.setText(UString.dateStringFormat(birthday, "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(currentUser.getFaceUrl())) {
            Glide.with(EditUActivity.this).load(currentUser.getFaceUrl()).apply(RequestOptions.circleCropTransform()).into(mCover);
        }
    }

    @Override
    public void initVM() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginVM.class);
        mEditViewModel = ViewModelProviders.of(this).get(UEditVM.class);
        mUploadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);
        // Upload status: LOADING shows the spinner; any other code hides it only when it carries a
        // message, so a code with an empty message leaves the spinner up.
        mUploadViewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder != null) {
                    // LOADING marks a loading state
                    if (coder.code == BaseViewModel.LOADING) {
                        showLoading("");
                    } else if (!TextUtils.isEmpty(coder.msg)) {
                        showToast(coder.msg);
                        dismissLoading();
                    }
                }
            }
        });
        // Edit status ignores LOADING and only reports non-empty messages.
        mEditViewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder != null && coder.code != BaseViewModel.LOADING && !TextUtils.isEmpty(coder.msg)) {
                    showToast(coder.msg);
                    dismissLoading();
                }
            }
        });
        // Any emitted save result counts as success; the enter action is chosen from the stored
        // role, where exactly "Teacher" opens the teacher action and anything else, including
        // empty, the student one.
        mEditViewModel.mResult.observe(this, new Observer<BaseMsg<BaseVContent>>() {
            @Override
            public void onChanged(BaseMsg<BaseVContent> baseVContentBaseMsg) {
                showToast("保存成功");
                Intent intent;
                String mRole = USharePreference.getInstance().getURole();
                if (!TextUtils.isEmpty(mRole) && TextUtils.equals(mRole, "Teacher")) {
                    intent = new Intent("com.weldemex.aiyioto.teacher.ENTER");
                    intent.putExtra("role", "Teacher");
                } else {
                    intent = new Intent("com.weldemex.aiyioto.student.ENTER");
                    intent.putExtra("role", "Student");
                }
                // RESULT_OK is set before finish() so a caller started for result sees the save.
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
            }
        });
        mUploadViewModel.mFileUrls.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {

                // Upload results arriving before a user is loaded are dropped after hiding the
                // spinner.
                if (currentUser == null) {
                    dismissLoading();
                    return;
                }
                // Only the first URL is kept; it is sent to the server later by doUpdate, not
                // here.
                currentUser.setFaceUrl(list.get(0));
                dismissLoading();
                UGlide.loadCircle(R.drawable.default_user, currentUser.getFaceUrl(), mCover);
            }
        });
        mLoginViewModel.mUser.observe(this, new Observer<UserConent>() {
            @Override
            public void onChanged(UserConent userConent) {
                EditUActivity.this.update(userConent);
            }
        });
    }


    /**
     * Handles the avatar and birthday rows; the two ids are checked separately, and other ids do
     * nothing.
     */
    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.cover_g) {
            goPickImg();
        }
        if (id == R.id.birth_g) {
            showDatePicker();
        }

    }

    private void showDatePicker() {
        if (isFastClick()) {
            return;
        }
        // The picker starts from the field's current value; the stored user's birthday is used
        // only while the field is unset. Zero is treated as unset and replaced with now.
        UserConent currentUser = CommApp.getApp().getUser_2();

        if (birthday == 0 && currentUser != null && currentUser.getDetails() != null && currentUser.getDetails().getUser() != null && currentUser.getDetails().getUser().getBirthday() != null) {
            birthday = currentUser.getDetails().getUser().getBirthday();
        }
        if (birthday == 0) {
            birthday = System.currentTimeMillis();
        }

        // Calendar.MONTH is zero-based and passed through unchanged, so a March birthday gives 2.
        Calendar currentdate = Calendar.getInstance();
        currentdate.setTimeInMillis(birthday);
        BaseDialogHelper.getHelper().getDatePickDialog(this, new DatePickDialog.DateChangeListener() {
            @Override
            public void ok_date(Long time) {
                // The picked time is only shown here; it is sent when the user saves.
                birthday = time;
                mBirth.setText(UString.dateStringFormat(birthday, "yyyy-MM-dd"));
            }
        }).setDate(currentdate.get(Calendar.YEAR), currentdate.get(Calendar.MONTH), currentdate.get(Calendar.DATE)).show();
    }


    /**
     * Asks for both storage permissions before opening the album.
     */
    private void goPickImg() {
        XXPermissions.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // With only part of the permissions granted the album is not opened.
                        if (!all) {
                            Toast.makeText(getBaseContext(), "获取部分权限成功，但部分权限未正常授予,请同意全部权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Opens the album with request code 1.
                        UImgPick.openAlbum(EditUActivity.this, 1);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                        }
                    }
                });
    }

    /**
     * Builds the update form from currentUser and the on-screen fields; without a loaded user it
     * only shows an error toast.
     */
    private void doUpdate() {
        if (currentUser == null) {
            showToast("数据错误");
            return;
        }

        HashMap<String, String > params = new HashMap<>();
        if (!TextUtils.isEmpty(currentUser.getFaceUrl())) {
            params.put("faceUrl", currentUser.getFaceUrl());
        }
        // The trimmed name is also written into currentUser, so it stays changed even if the save
        // fails.
        if (!TextUtils.isEmpty(name.getText())) {
            currentUser.setRealName(name.getText().toString().trim());
            params.put("realName", currentUser.getRealName());
        }
        params.put("sex", maleStatue ? "Male" : "Female");
        if (params.isEmpty()) {
            showToast("请填写基础信息");
            return;
        }
        // Birthday is sent as the decimal millisecond string.
        params.put("birthday", String.valueOf(birthday));
        // The outcome arrives through the mResult and mCode observers in initVM.
        mEditViewModel.updateU(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the picked file paths as a string list under "result"; a missing or empty list
        // does nothing.
        if (requestCode == 101 && data != null) {
            List<String> list = data.getStringArrayListExtra("result");
            if (list == null || list.size() <= 0) {
                return;
            }
            List<OssImgBean> imgBeans = new ArrayList<>();
            for (String l : list) {
                // The file name is the text after the last "/", so "/a/b/c.jpg" gives "c.jpg" and
                // a path without "/" is used whole.
                String[] split = l.split("/");
                String fileName = split[split.length - 1];
                imgBeans.add(new OssImgBean(fileName, l));
            }
            // Every picked path is uploaded, but the mFileUrls observer uses only the first URL.
            mUploadViewModel.updateMutImg(imgBeans);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel compares the edits with the app's cached user, not with currentUser, so a new
        // avatar alone does not count as a change.
        if (view.getId() == R.id.cancelText) {
            UserConent user = CommApp.getApp().getUser_2();
            // With no cached user there is nothing to compare, so the screen just closes.
            if (user == null || user.getDetails() == null || user.getDetails().getUser() == null) {
                if (!isFinishing()) {
                    finish();
                }
                return;
            }
            boolean nameNotUpdate = TextUtils.equals(user.getDetails().getUser().getRealName(), name.getText().toString().trim());
            // Compares whether the stored sex is "Male" with the current selection: stored
            // "Female" and female selected gives false == false, so unchanged; a null stored sex
            // with female selected also counts as unchanged.
            boolean sexNotUpdate = TextUtils.equals(user.getDetails().getUser().getSex(), "Male") == maleStatue;
            Long lastBirthday = user.getDetails().getUser().getBirthday();
            // A null stored birthday is compared as 0.
            boolean birthdayNotUpdate = birthday == (lastBirthday == null ? 0L : (long)lastBirthday);
            if (nameNotUpdate && sexNotUpdate && birthdayNotUpdate) {
                if (!isFinishing()) {
                    finish();
                }
            } else {
                AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示") ;
                builder.setMessage("是否取消对资料的修改？") ;
                // The positive button keeps editing; the negative one discards the edits and
                // closes the screen.
                builder.setCancelable(false).setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });

                AlertDialog alertDialog1 = builder.create();
                alertDialog1.show();
                // Button colours are set after show() because AlertDialog.getButton returns null
                // before the dialog is shown.
                alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_333333));
                alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.green));
            }
        } else if (view.getId() == R.id.textFunction) {
            doUpdate();
        } else if (view.getId() == R.id.male) {
            changeMaleStatue(true);
        } else if (view.getId() == R.id.female) {
            changeMaleStatue(false);
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to the intrinsic
     * size here; without them the icon would not appear.
     */
    public Drawable getWHDrawable(int resid) {
        Drawable drawable = getDrawable(resid);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Switches the icons, colours and maleStatue together so the screen and the submitted sex stay
     * in step.
     */
    private void changeMaleStatue(boolean isMale) {
        if (isMale) {
            male.setCompoundDrawables(getWHDrawable(R.drawable.icon_select), null, null, null);
            male.setTextColor(Color.parseColor("#ff333333"));
            female.setCompoundDrawables(getWHDrawable(R.drawable.icon_default), null, null, null);
            female.setTextColor(Color.parseColor("#ffbfbfbf"));
            maleStatue = true;
        } else {
            female.setCompoundDrawables(getWHDrawable(R.drawable.icon_select), null, null, null);
            female.setTextColor(Color.parseColor("#ff333333"));
            male.setCompoundDrawables(getWHDrawable(R.drawable.icon_default), null, null, null);
            male.setTextColor(Color.parseColor("#ffbfbfbf"));
            maleStatue = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Typing or pasting past 16 characters keeps the first 16 and moves the cursor to the end; the
     * setText call runs this watcher again with 16 characters, which stops the loop.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String text = s.toString();
        if (text.length() > NAME_INPUT_MAX_LENGTH) {
            name.setText(text.substring(0, NAME_INPUT_MAX_LENGTH));
            name.requestFocus();
            name.setSelection(name.getText().length());
        }
    }

    /**
     * Counts the untrimmed text, so "A" disables saving while two spaces enable it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // enable or disable confirm button
        if (s.toString().length() < NAME_INPUT_MIN_LENGTH) {
            textFunction.setTextColor(Color.parseColor("#E5E5E5"));
            textFunction.setEnabled(false);
        } else {
            textFunction.setTextColor(Color.parseColor("#333333"));
            textFunction.setEnabled(true);
        }
    }
}
