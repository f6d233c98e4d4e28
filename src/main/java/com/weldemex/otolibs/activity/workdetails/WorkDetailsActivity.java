/*
 * Shows one artwork on a decorated page, with the child's name, age, date, like state, optional
 * audio and a QR code, and offers share, download and modify actions from a bottom sheet. Callers
 * start it through one of the static startActivity overloads, which pack everything into Intent
 * extras. initView reads those extras through getExtra, lays out either the portrait or the
 * landscape image view, fills the text views, and then calls initViewModel, whose observers fill
 * in the QR code, a random background and the flag later passed on to the picker. The player and
 * the rotating-button animator are shared by the click handler, onStop and onDestroy. The share
 * sheet is built on the first share tap and reused after that.
 */
package com.weldemex.otolibs.activity.workdetails;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.WxShareUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.ModifyWorkEvent;
import com.weldemex.otolibs.utils.BitmapUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides showing the page, the activity handles its own clicks and receives the share sheet's
 * callbacks: share to a friend, share to moments, download the picture, modify the work and
 * download a video.
 */
public class WorkDetailsActivity extends BaseActivity implements View.OnClickListener, ShareBottomFragment.ShareCallback {

    private ImageView workImageV, workImageH;
    private ImageView dismiss;
    private RelativeLayout infoRoot;
    private ImageView bgRoot;
    private ImageView shareIcon;
    private ImageView audioButton;
    private TextView likeCount;
    private ImageView likeIcon;
    private String backgroundUrl;
    private boolean verticalType;
    /**
     * Rotation in degrees for a preview image. It stays -1 when the launcher did not supply one,
     * and in portrait mode that value skips the rotation.
     */
    private float currentDegrees;
    /**
     * True when the page previews a local file at filePath instead of a saved work. This hides the
     * divider, the date and the like controls.
     */
    private boolean previewStatue;
    String filePath;
    /**
     * -1 when the launcher sent no count. On a public, non-preview page that value hides the like
     * icon instead of showing a number.
     */
    private int likeNumber;
    private boolean isLike;
    private String textColor;
    private boolean showShare;
    private boolean showQrCode;
    private boolean isPublic;
    private ImageView qrCode;
    /**
     * Background URLs of type "s", filled by the background observer and used when verticalType is
     * true.
     */
    private List<String> verticalList;
    /**
     * Background URLs of type "h", used when verticalType is false.
     */
    private List<String> horizontalList;
    ObjectAnimator audioButtonAnimator;
    /**
     * Created with the activity, and recreated by the audio button only if it has become null.
     * onStop stops it and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Built lazily on the first share tap. Its arguments are fixed then, so later changes to
     * isModifyStatue do not reach it.
     */
    private ShareBottomFragment shareBottomFragment;
    /**
     * The most recent page capture, set by the share and download paths just before it is saved to
     * a file.
     */
    Bitmap shareBitmap;
    private TextView notifyButton;
    private NestedScrollView workRoot;
    private boolean isModifyStatue;
    private String workId, pictureFrameUrl, workUrl, markWorkUrl;
    private String audioUrl;
    private boolean isMechanismStudent;
    /**
     * Filled asynchronously by the corrective-status observer and false until that response
     * arrives. jumpToModify hands it to the image picker.
     */
    private boolean openCorrective;
    private boolean evolutionStatue;
    private String courseTemplateName;
    private boolean showAudioButton;
    private boolean hasEvaluation;
    /**
     * Read with a default of true, so launchers that never pass it leave the modify entry in the
     * share sheet unless isModifyStatue is set.
     */
    private boolean bottomShareShowModifyWork;

    /**
     * Registers for ModifyWorkEvent before the base class's work continues. The isRegistered check
     * prevents a second registration, which EventBus rejects with an exception.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_work_details;
    }

    /**
     * Builds the page from the Intent extras. getExtra must run first because every branch below
     * reads the fields it sets. initViewModel runs last because its observers write into bgRoot
     * and qrCode, which are looked up here.
     */
    @Override
    protected void initView() {
        showLoading("");
        getExtra();
        TextView chickenSoup = findViewById(R.id.chickenSoup);
        TextView line = findViewById(R.id.line);
        TextView kidAge = findViewById(R.id.kidAge);
        TextView workName = findViewById(R.id.workName);
        TextView workTime = findViewById(R.id.workTime);
        audioButton = findViewById(R.id.audioButton);
        // A preview shows the audio button only when the launcher asks for it. A saved work shows
        // it whenever an audio URL exists.
        if (previewStatue) {
            audioButton.setVisibility(showAudioButton ? View.VISIBLE : View.GONE);
        } else {
            audioButton.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
        }
        audioButton.setOnClickListener(this);
        // The text colour must be a string Color.parseColor accepts, such as "#RRGGBB", or parsing
        // throws and the activity fails to start. An empty value keeps the layout's colours.
        if (!TextUtils.isEmpty(textColor)) {
            chickenSoup.setTextColor(Color.parseColor(textColor));
            line.setTextColor(Color.parseColor(textColor));
            kidAge.setTextColor(Color.parseColor(textColor));
            workName.setTextColor(Color.parseColor(textColor));
            workTime.setTextColor(Color.parseColor(textColor));
        }
        infoRoot = findViewById(R.id.infoRoot);

        bgRoot = findViewById(R.id.bgRoot);
        if (!TextUtils.isEmpty(backgroundUrl)) {
            Glide.with(this).load(backgroundUrl).into(bgRoot);
        }

        line.setVisibility(previewStatue ? View.INVISIBLE : View.VISIBLE);

        workImageV = findViewById(R.id.workImageV);
        // The portrait box is 197x285 dp, centred. It sits 181 dp from the top when a background
        // URL was passed and 144 dp when it was not, so it fits over that background.
        RelativeLayout.LayoutParams vRp = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(197), ScreenUtil.dip2px(285));
        if (!TextUtils.isEmpty(backgroundUrl) ) {
            vRp.topMargin = ScreenUtil.dip2px(181);
        } else {
            vRp.topMargin = ScreenUtil.dip2px(144);
        }
        vRp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        workImageV.setLayoutParams(vRp);
        workImageH = findViewById(R.id.workImageH);
        RelativeLayout relativeLayout = findViewById(R.id.infoRoot);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Portrait works pull the info block up to a 35 dp bottom margin, and landscape works push
        // it to 130 dp.
        if (verticalType) {
            workImageV.setVisibility(View.VISIBLE);
            workImageH.setVisibility(View.GONE);
            rlp.bottomMargin = ScreenUtil.dip2px(35);
            if (previewStatue) {
                // In a preview the local file is loaded first. If no rotation was given, one of
                // the URL loads below targets the same view and its image takes the file's place.
                Glide.with(this).load(filePath).into(workImageV);
                if (currentDegrees != -1) {
                    // Animating from a value to the same value just sets a fixed rotation. For
                    // example, 90 turns the image a quarter turn clockwise.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(workImageV, "rotation", currentDegrees, currentDegrees);
                    oa.start();
                    RelativeLayout.LayoutParams vRp2 = (RelativeLayout.LayoutParams) workImageV.getLayoutParams();
                    // An odd number of quarter turns swaps the image's width and height. For
                    // example, 90 gives 90/90 = 1, 1 % 2 = 1, so the box shrinks to 170x250 dp at
                    // 144 dp from the top. 180 gives 2 % 2 = 0 and keeps the 197x285 box at 181
                    // dp. A non-multiple such as 45 gives 0.5 and also takes the else branch.
                    if ((currentDegrees / 90) % 2 == 1) {
                        vRp2 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(170), ScreenUtil.dip2px(250));
                        vRp2.topMargin = ScreenUtil.dip2px(144);
                    } else {
                        vRp2.topMargin = ScreenUtil.dip2px(181);
                    }
                    vRp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    workImageV.setLayoutParams(vRp2);
                } else if (!TextUtils.isEmpty(workUrl)) {
                    Glide.with(this).load(workUrl).into(workImageV);
                } else {
                    Glide.with(this).load(markWorkUrl).into(workImageV);
                }
            } else {
                if (!TextUtils.isEmpty(workUrl)) {
                    Glide.with(this).load(workUrl).into(workImageV);
                } else {
                    Glide.with(this).load(markWorkUrl).into(workImageV);
                }
            }
        } else {
            workImageV.setVisibility(View.GONE);
            workImageH.setVisibility(View.VISIBLE);
            rlp.bottomMargin = ScreenUtil.dip2px(130);
            if (previewStatue) {
                Glide.with(this).load(filePath).into(workImageH);

                // The landscape preview applies currentDegrees without checking for -1, so an
                // unset value tilts the image by one degree.
                ObjectAnimator oa = ObjectAnimator.ofFloat(workImageH, "rotation", currentDegrees, currentDegrees);
                oa.start();
                RelativeLayout.LayoutParams hRp2 = (RelativeLayout.LayoutParams) workImageH.getLayoutParams();
                // Landscape layout by quarter turns. 0 or 180 gives an even count, so the image
                // sits 187 dp down and the info block keeps a 130 dp margin. 90 or 270 makes the
                // image stand upright, so it moves to 228 dp and the info block uses the portrait
                // 35 dp margin.
                if ((currentDegrees / 90) % 2 ==0 ) {
                    hRp2.topMargin = ScreenUtil.dip2px(187);
                    rlp.bottomMargin = ScreenUtil.dip2px(130);
                } else {
                    hRp2.topMargin = ScreenUtil.dip2px(228);
                    rlp.bottomMargin = ScreenUtil.dip2px(35);
                }
                hRp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                workImageH.setLayoutParams(hRp2);
            } else {
                if (!TextUtils.isEmpty(workUrl)) {
                    Glide.with(this).load(workUrl).into(workImageH);
                } else {
                    Glide.with(this).load(markWorkUrl).into(workImageH);
                }
            }
        }
        // Both branches changed rlp in place, and setting it again makes the parent lay the info
        // block out with the new margin.
        relativeLayout.setLayoutParams(rlp);

        // The name comes from the StudentName extra first. If that is empty, it comes from the
        // logged-in user's real name, then the nickname. If no user is stored, the view keeps its
        // layout text.
        String sName = getIntent().getStringExtra("StudentName");
        if (!TextUtils.isEmpty(sName)) {
            workName.setText(sName);
        } else {
            UserConent user2 = CommApp.getApp().getUser_2();
            if (user2 != null) {
                String nickName = user2.getDetails().getUser().getNickName();
                String sRealName = user2.getDetails().getUser().getRealName();
                if (!TextUtils.isEmpty(sRealName)) {
                    sName = sRealName;
                } else if (!TextUtils.isEmpty(nickName)) {
                    sName = nickName;
                }
                workName.setText(sName);
                workName.setVisibility(View.VISIBLE);
            }
        }

        // An age of -1 (missing) or 0 falls back to working out the age from the logged-in user's
        // birthday in milliseconds.
        int sAge = getIntent().getIntExtra("StudentAge", -1);
        if (sAge == -1 || sAge == 0) {
            UserConent user2 = CommApp.getApp().getUser_2();
            if (user2 != null) {
                long sbirthday = 0;
                if (user2.getDetails() != null && user2.getDetails().getUser() != null && user2.getDetails().getUser().getBirthday() != null) {
                    sbirthday = user2.getDetails().getUser().getBirthday();
                }
                long current = System.currentTimeMillis();
                if (current > sbirthday && user2.getDetails().getUser().getBirthday() != null) {
                    // Age is whole elapsed 365-day years with no leap-day correction. For example,
                    // a difference of 200,000,000,000 ms divided by 31,536,000,000 gives 6.34,
                    // which truncates to 6, so the text reads "6岁的作品". A missing or future
                    // birthday shows 0.
                    int years = (int) ((current - sbirthday) / (1000L * 60 * 60 * 24 * 365));
                    kidAge.setText(String.valueOf(years).concat("岁的作品"));
                } else {
                    kidAge.setText("0岁的作品");
                }
            }
        } else {
            kidAge.setText(String.valueOf(sAge).concat("岁的作品"));
        }

        // The date is shown only for saved works. A WorkDate of -1 leaves the time view as laid
        // out.
        long wTime = getIntent().getLongExtra("WorkDate", -1);
        if (wTime != -1 && !previewStatue) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String s = sdf.format(wTime);
            workTime.setText(s);
        }

        likeCount = findViewById(R.id.likeCount);
        likeIcon = findViewById(R.id.likeIcon);
        // Like controls appear only on public, non-preview pages. A private work hides both the
        // icon and the count, and a public preview hides only the icon.
        if (isPublic) {
            if (!previewStatue) {
                if (likeNumber != -1) {
                    likeCount.setText(String.valueOf(likeNumber));
                    likeIcon.setVisibility(View.VISIBLE);
                } else {
                    likeIcon.setVisibility(View.INVISIBLE);
                }
                if (isLike) {
                    likeIcon.setImageResource(R.drawable.like_already);
                } else {
                    likeIcon.setImageResource(R.drawable.like_normal);
                }
            } else {
                likeIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            likeIcon.setVisibility(View.INVISIBLE);
            likeCount.setVisibility(View.INVISIBLE);
        }

        qrCode = findViewById(R.id.QRCode);
        shareIcon = findViewById(R.id.shareIcon);
        notifyButton = findViewById(R.id.notifyButton);

        dismiss = findViewById(R.id.dismiss);
        dismiss.setVisibility(View.VISIBLE);
        dismiss.setOnClickListener(this);

        shareIcon.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE);
        // Mechanism students never get the modify button. Everyone else sees it only when the
        // launcher set IsModifyStatue.
        if (isMechanismStudent) {
            notifyButton.setVisibility(View.INVISIBLE);
        } else {
            notifyButton.setVisibility(isModifyStatue ? View.VISIBLE : View.INVISIBLE);
        }
        qrCode.setVisibility(showQrCode ? View.VISIBLE : View.INVISIBLE);
        shareIcon.setOnClickListener(this);
        notifyButton.setOnClickListener(this);

        workRoot = findViewById(R.id.workRoot);
        // The drawing cache is kept enabled so onDownloadPic can read the page as a bitmap.
        // onDestroy frees it.
        workRoot.buildDrawingCache();
        workRoot.setDrawingCacheEnabled(true);

        initViewModel();
    }

    /**
     * Copies every extra into fields once per creation. Absent extras take the defaults shown:
     * false for flags, -1 for numbers and null for strings.
     */
    private void getExtra() {
        workId = getIntent().getStringExtra("WorkId");
        workUrl = getIntent().getStringExtra("WorkUrl");
        pictureFrameUrl = getIntent().getStringExtra("PictureFrameUrl");
        markWorkUrl = getIntent().getStringExtra("MarkWorkUrl");
        evolutionStatue = getIntent().getBooleanExtra("EvaluationStatue", false);
        backgroundUrl = getIntent().getStringExtra("BackgroundUrl");
        getIntent().getStringExtra("img");
        audioUrl = getIntent().getStringExtra("AudioUrl");
        verticalType = getIntent().getBooleanExtra("VerticalType", false);
        currentDegrees = getIntent().getFloatExtra("CurrentDegrees", -1);
        previewStatue = getIntent().getBooleanExtra("PreviewStatue", false);
        filePath = getIntent().getStringExtra("FilePath");
        likeNumber = getIntent().getIntExtra("LikeNumber", -1);
        isLike = getIntent().getBooleanExtra("LikeStatue", false);
        textColor = getIntent().getStringExtra("TextColor");
        showShare = getIntent().getBooleanExtra("ShowShare", false);
        showQrCode = getIntent().getBooleanExtra("ShowQrCode", false);
        isPublic = getIntent().getBooleanExtra("IsPublic", false);
        isModifyStatue = getIntent().getBooleanExtra("IsModifyStatue", false);
        isMechanismStudent = getIntent().getBooleanExtra("IsMechanismStudent", false);
        courseTemplateName = getIntent().getStringExtra("CourseTemplateName");
        showAudioButton = getIntent().getBooleanExtra("ShowAudioButton", false);
        hasEvaluation = getIntent().getBooleanExtra("HasEvaluation", false);
        // This default is true, unlike the other flags, so launchers that never pass it still
        // offer modifying.
        bottomShareShowModifyWork = getIntent().getBooleanExtra("BottomShareShowModifyWork",true);
    }

    /**
     * Launches a saved work with the full set of display flags. It omits BottomShareShowModifyWork
     * and HasEvaluation, so they read as true and false.
     */
    public static void startActivity(Activity activity, String img, String audioUrl, String remark, boolean verticalType, String studentName, int studentAge, long workDate, String courseId, String workId, String workUrl, String markWorkUrl, String pictureFrameUrl, boolean evolutionStatue, String backgroundUrl, int likeNumber, boolean likeStatue, String textColor, boolean previewStatue, boolean showShare, boolean showQrCode, boolean isPublic, boolean isModifyStatue, boolean isMechanismStudent, String courseTemplateName) {
        Intent intent = new Intent(activity, WorkDetailsActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("img", img);
        intent.putExtra("AudioUrl", audioUrl);
        intent.putExtra("VerticalType", verticalType);
        intent.putExtra("StudentName", studentName);
        intent.putExtra("StudentAge", studentAge);
        intent.putExtra("WorkDate", workDate);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("WorkId", workId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("MarkWorkUrl", markWorkUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("EvaluationStatue", evolutionStatue);
        intent.putExtra("BackgroundUrl", backgroundUrl);
        intent.putExtra("LikeNumber", likeNumber);
        intent.putExtra("LikeStatue", likeStatue);
        intent.putExtra("TextColor", textColor);
        intent.putExtra("PreviewStatue", previewStatue);
        intent.putExtra("ShowShare", showShare);
        intent.putExtra("ShowQrCode", showQrCode);
        intent.putExtra("IsPublic", isPublic);
        intent.putExtra("IsModifyStatue", isModifyStatue);
        intent.putExtra("IsMechanismStudent", isMechanismStudent);
        intent.putExtra("CourseTemplateName", courseTemplateName);
        activity.startActivity(intent);
    }

    /**
     * Same as the first overload, with an extra flag that can remove the modify entry from the
     * share sheet.
     */
    public static void startActivity(Activity activity, String img, String audioUrl, String remark, boolean verticalType, String studentName, int studentAge, long workDate, String courseId, String workId, String workUrl, String markWorkUrl, String pictureFrameUrl, boolean evolutionStatue, String backgroundUrl, int likeNumber, boolean likeStatue, String textColor, boolean previewStatue, boolean showShare, boolean showQrCode, boolean isPublic, boolean isModifyStatue, boolean isMechanismStudent,boolean bottomShareShowModifyWork, String courseTemplateName) {
        Intent intent = new Intent(activity, WorkDetailsActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("img", img);
        intent.putExtra("AudioUrl", audioUrl);
        intent.putExtra("VerticalType", verticalType);
        intent.putExtra("StudentName", studentName);
        intent.putExtra("StudentAge", studentAge);
        intent.putExtra("WorkDate", workDate);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("WorkId", workId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("MarkWorkUrl", markWorkUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("EvaluationStatue", evolutionStatue);
        intent.putExtra("BackgroundUrl", backgroundUrl);
        intent.putExtra("LikeNumber", likeNumber);
        intent.putExtra("LikeStatue", likeStatue);
        intent.putExtra("TextColor", textColor);
        intent.putExtra("PreviewStatue", previewStatue);
        intent.putExtra("ShowShare", showShare);
        intent.putExtra("ShowQrCode", showQrCode);
        intent.putExtra("IsPublic", isPublic);
        intent.putExtra("IsModifyStatue", isModifyStatue);
        intent.putExtra("IsMechanismStudent", isMechanismStudent);
        intent.putExtra("CourseTemplateName", courseTemplateName);
        intent.putExtra("BottomShareShowModifyWork", bottomShareShowModifyWork);
        activity.startActivity(intent);
    }

    /**
     * Same as the first overload, plus HasEvaluation, which jumpToModify forwards to the picker.
     */
    public static void startActivity(Activity activity, String img, String audioUrl, String remark, boolean verticalType, String studentName, int studentAge, long workDate, String courseId, String workId, String workUrl, String markWorkUrl, String pictureFrameUrl, boolean evolutionStatue, String backgroundUrl, int likeNumber, boolean likeStatue, String textColor, boolean previewStatue, boolean showShare, boolean showQrCode, boolean isPublic, boolean isModifyStatue, boolean isMechanismStudent, String courseTemplateName, boolean hasEvaluation) {
        Intent intent = new Intent(activity, WorkDetailsActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("img", img);
        intent.putExtra("AudioUrl", audioUrl);
        intent.putExtra("VerticalType", verticalType);
        intent.putExtra("StudentName", studentName);
        intent.putExtra("StudentAge", studentAge);
        intent.putExtra("WorkDate", workDate);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("WorkId", workId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("MarkWorkUrl", markWorkUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("EvaluationStatue", evolutionStatue);
        intent.putExtra("BackgroundUrl", backgroundUrl);
        intent.putExtra("LikeNumber", likeNumber);
        intent.putExtra("LikeStatue", likeStatue);
        intent.putExtra("TextColor", textColor);
        intent.putExtra("PreviewStatue", previewStatue);
        intent.putExtra("ShowShare", showShare);
        intent.putExtra("ShowQrCode", showQrCode);
        intent.putExtra("IsPublic", isPublic);
        intent.putExtra("IsModifyStatue", isModifyStatue);
        intent.putExtra("IsMechanismStudent", isMechanismStudent);
        intent.putExtra("CourseTemplateName", courseTemplateName);
        intent.putExtra("HasEvaluation", hasEvaluation);
        activity.startActivity(intent);
    }

    /**
     * Launches a preview of a local image before it is saved. No WorkId, like data or share flags
     * are sent, so the page shows no share icon, likes or QR code, and the date stays blank.
     */
    public static void startActivity(Activity activity,
                                     String filePath,
                                     String backgroundUrl,
                                     boolean verticalType,
                                     float currentDegrees,
                                     boolean previewStatue,
                                     String textColor,
                                     boolean showAudioButton,
                                     String audioUrl) {
        Intent intent = new Intent(activity, WorkDetailsActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("BackgroundUrl", backgroundUrl);
        intent.putExtra("VerticalType", verticalType);
        intent.putExtra("CurrentDegrees", currentDegrees);
        intent.putExtra("PreviewStatue", previewStatue);
        intent.putExtra("ShowAudioButton", showAudioButton);
        intent.putExtra("TextColor", textColor);
        intent.putExtra("AudioUrl", audioUrl);
        activity.startActivity(intent);
    }

    /**
     * Starts three requests and observes their results on this activity's lifecycle, so callbacks
     * stop after it is destroyed. The observers may fire in any order relative to each other.
     */
    private void initViewModel() {
        WorkDetailViewModel workDetailViewModel = ViewModelProviders.of(this).get(WorkDetailViewModel.class);
        // The result only sets openCorrective. A null result leaves it false.
        workDetailViewModel.getCorrectiveStatue(CommApp.getApp().getVersion());
        workDetailViewModel.correctiveResult.observe(this, bean -> {
            if (bean != null) {
                openCorrective = bean.getContent().getContent().isConfig();
            }
        });

        String token = CommApp.getApp().getUToken();
        // A background from the launcher wins. The server's list is fetched only when none was
        // passed.
        if (TextUtils.isEmpty(backgroundUrl))
            workDetailViewModel.getHomeworkBg(token);

        // The QR image is always requested and loaded into qrCode, but it is visible only if
        // ShowQrCode was set.
        workDetailViewModel.getQrCode(token);
        workDetailViewModel.qrCodeResult.observe(this, bean -> {
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getContent().getShareImg()))
                    Glide.with(this).load(bean.getContent().getShareImg()).into(qrCode);
            }
        });

        workDetailViewModel.backgroundResult.observe(this, bean -> {
            if (bean != null) {
                // Backgrounds are split by type: "h" for landscape, "s" for portrait, and other
                // types are ignored. Without one of the type matching verticalType the page keeps
                // its plain background (Random.nextInt needs a positive bound).
                List<HomeworkDetailBgBean.ContentBeanX.ContentBean> contentBeans = bean.getContent().getContent();
                verticalList = new ArrayList<>();
                horizontalList = new ArrayList<>();
                for (HomeworkDetailBgBean.ContentBeanX.ContentBean item : contentBeans) {
                    if (TextUtils.equals("h", item.getType())) {
                        horizontalList.add(item.getUrl());
                    } else if (TextUtils.equals("s", item.getType())) {
                        verticalList.add(item.getUrl());
                    }
                }
                if (verticalType && !verticalList.isEmpty()) {
                    // nextInt returns 0 to size-1. For example, three portrait URLs give an index
                    // of 0, 1 or 2, so each visit may pick a different background.
                    int i = new Random().nextInt(verticalList.size());
                    Glide.with(this).load(verticalList.get(i)).apply(new RequestOptions().centerCrop()).into(bgRoot);
                } else if (!verticalType && !horizontalList.isEmpty()) {
                    int i = new Random().nextInt(horizontalList.size());
                    Glide.with(this).load(horizontalList.get(i)).apply(new RequestOptions().centerCrop()).into(bgRoot);
                }
            }
        });
        workDetailViewModel.mCode.observe(this, coder -> {
            if (coder == null) return;
            // LOADING 时显示加载框，其余几个状态码关闭加载框
            switch (coder.code) {
                case BaseViewModel.LOADING:
                    showLoading("加载...");
                    break;
                case BaseViewModel.EORROR:
                case BaseViewModel.COMPLETE:
                case BaseViewModel.FAIL:
                case BaseViewModel.EXCEPTION:
                    dismissLoading();
                    break;
            }
        });

    }

    /**
     * Any ModifyWorkEvent posted while this activity is registered closes it. The handler runs on
     * the main thread, so finish is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyWorkEvent modifyWorkEvent) {
        finish();
    }

    /**
     * Despite the name, this stops the player. The next play goes through startPlaying, which
     * resets and prepares again.
     */
    private void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Handles the four clickable views. Share, play and modify each stop the audio before opening
     * other UI, except the modify button, which leaves playback as it is.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss) {
            pauseMediaPlayer();
            finish();
        } else if (v.getId() == R.id.shareIcon) {
            pauseMediaPlayer();
            if (audioButtonAnimator != null)
                audioButtonAnimator.pause();
            // On the first tap the sheet is built with its options. Download is always offered,
            // and modify is offered unless the work is already in modify state or the launcher
            // turned it off.
            if (shareBottomFragment == null) {
                shareBottomFragment = new ShareBottomFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("ShowDownload", true);
                if (isModifyStatue || !bottomShareShowModifyWork) {
                    bundle.putBoolean("ShowModifyWork", false);
                } else {
                    bundle.putBoolean("ShowModifyWork", true);
                }
                bundle.putBoolean("IsMechanismStudent", isMechanismStudent);
                shareBottomFragment.setArguments(bundle);
                shareBottomFragment.addShareCallback(this);
                shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
            } else {
                // On later taps the saved sheet is shown again. If it still counts as added, it is
                // found by its class-name tag and either re-added or just shown.
                if (!shareBottomFragment.isAdded()) {
                    shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
                } else {
                    Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(shareBottomFragment.getClass().getSimpleName());
                    if (fragmentByTag != null && !fragmentByTag.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(shareBottomFragment, shareBottomFragment.getClass().getSimpleName()).show(shareBottomFragment).commit();
                    } else if (fragmentByTag != null) {
                        getSupportFragmentManager().beginTransaction().show(fragmentByTag).commit();
                    }
                }
            }
        } else if (v.getId() == R.id.audioButton) {
            // Tapping toggles playback. A playing track stops and the spinning button pauses.
            // Otherwise playback starts and the button spins.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (audioButtonAnimator != null)
                    audioButtonAnimator.pause();
            } else {
                startPlaying(audioUrl);
                if (audioButtonAnimator == null) {
                    // The button turns one full circle every 2000 ms and repeats until paused or
                    // cancelled. It is created once and restarted on later taps.
                    audioButtonAnimator = ObjectAnimator.ofFloat(audioButton, "rotation", 0f, 360f);
                    audioButtonAnimator.setDuration(2000);
                    audioButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    audioButtonAnimator.start();
                } else {
                    audioButtonAnimator.start();
                }
            }
        } else if (v.getId() == R.id.notifyButton) {
            // Modifying needs storage and microphone access. The picker opens only when every
            // permission is granted. A partial grant only shows a toast.
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                jumpToModify();
                            } else {
                                Toast.makeText(getBaseContext(),"获取部分权限失败，请开启对应权限！",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Toast.makeText(getBaseContext(),"被永久拒绝授权，请手动开启权限",Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                            }
                        }
                    });
        }
    }

    /**
     * Loads audioUrl into the shared player and plays it asynchronously. An empty URL just logs
     * and returns, leaving the button to spin with nothing playing.
     */
    private void startPlaying(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            Log.e("test", "audioUrl is empty");
            return;
        }
        try {
            // reset() comes first because stop() leaves the player unable to start again until it
            // is reset and prepared. Every stop path in this class relies on that. The player is
            // prepared off the main thread and starts once prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                showToast("播放失败...");
                return false;
            });
            // When the track ends, the spinning stops. This relies on the animator created in the
            // click handler right after startPlaying returns, before the prepare and playback it
            // waits for.
            mediaPlayer.setOnCompletionListener(mp -> {
                audioButtonAnimator.pause();
                audioButtonAnimator.cancel();
            });
            // A page left while the audio was loading stays silent.
            mediaPlayer.setOnPreparedListener(mp -> {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) mp.start();
            });
        } catch (IOException e) {
            showToast("播放失败...");
        }
    }

    /**
     * Leaving the screen stops playback and the spin. The player is kept so a return visit can
     * play again after a reset.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
        }
        if (audioButtonAnimator != null) {
            audioButtonAnimator.pause();
            audioButtonAnimator.cancel();
        }
    }

    /**
     * Without audio, this shares a picture of the page. With audio, it shares a link to the work,
     * using the app icon as the thumbnail. This handler and onShareMoments differ only in the last
     * argument passed to WxShareUtil (0 here, 1 there).
     */
    @Override
    public void onShareFriend() {
        shareBottomFragment.dismiss();
        // The close, share and like views are hidden before the capture so they are left out of
        // the bitmap, and are shown again once it is saved.
        if (TextUtils.isEmpty(audioUrl)) {
            dismiss.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            // Files are named "homework" plus the current milliseconds, so repeated shares do not
            // overwrite each other.
            String currentPhotoPath = Environment.getExternalStorageDirectory() + "/homework" + System.currentTimeMillis() + ".jpg";
            shareBitmap = getBitmapByView(workRoot);
            BitmapUtil.saveBitmap(this, shareBitmap, currentPhotoPath);
            shareIcon.setVisibility(View.VISIBLE);
            dismiss.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            // Clears the scroll view's own background after the capture. The white set on its
            // children by getBitmapByView stays.
            workRoot.setBackgroundResource(0);
            WxShareUtil.shareImage(this, getString(R.string.wxAppId), currentPhotoPath, 0);
        } else {
            // The icon is decoded asynchronously, and the share starts only in onResourceReady.
            // Uri.encode escapes the work id for use in the query string.
            Glide.with(this).asBitmap().load(R.mipmap.ic_msw_launcher)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            WxShareUtil.shareWeb(WorkDetailsActivity.this,
                                    getString(R.string.wxAppId),
                                    "http://mobile.huahuaxing.example/#/appShare/imgWorks?workId=" +
                                            Uri.encode(workId),
                                    "我在画画星上上传了我的作品，你也来围观一下吧！",
                                    "少儿美术一对一启蒙导师",
                                    resource,
                                    0);
                        }
                    }
                 );
        }
    }

    /**
     * Mirrors onShareFriend step for step. The only difference is the final argument passed to
     * WxShareUtil.
     */
    @Override
    public void onShareMoments() {
        shareBottomFragment.dismiss();
        if (TextUtils.isEmpty(audioUrl)) {
            shareIcon.setVisibility(View.GONE);
            dismiss.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            shareBitmap = getBitmapByView(workRoot);
            String currentPhotoPath = Environment.getExternalStorageDirectory() + "/homework" + System.currentTimeMillis() + ".jpg";
            BitmapUtil.saveBitmap(this, shareBitmap, currentPhotoPath);
            shareIcon.setVisibility(View.VISIBLE);
            dismiss.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);
            workRoot.setBackgroundResource(0);
            likeIcon.setVisibility(View.VISIBLE);
            WxShareUtil.shareImage(this, getString(R.string.wxAppId), currentPhotoPath, 1);
        } else {
            Glide.with(this).asBitmap().load(R.mipmap.ic_msw_launcher)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            WxShareUtil.shareWeb(WorkDetailsActivity.this, getString(R.string.wxAppId), "http://mobile.huahuaxing.example/#/appShare/imgWorks?workId=" + Uri.encode(workId), "我在画画星上上传了我的作品，你也来围观一下吧！", "少儿美术一对一启蒙导师", resource, 1);
                        }
                    });
        }
    }

    /**
     * Renders the whole scroll content, including the part off screen, into one bitmap. The height
     * is the sum of the children's heights, not the visible height. For example, a 1080 px wide
     * view with one 2400 px child gives a 1080x2400 RGB_565 bitmap of about 5.2 MB at 2 bytes per
     * pixel.
     */
    public Bitmap getBitmapByView(NestedScrollView scrollView) {
        int h = 0;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // RGB_565 has no alpha channel, so the children are painted white first to give the
            // capture an opaque background.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        // draw renders every child from its top, not just the scrolled window, because the canvas
        // is as tall as the content.
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the page picture to the root of external storage once storage permission has been
     * asked for. Each permission result arrives in onNext, and the save runs in onComplete.
     */
    @Override
    public void onDownloadPic() {
        dismiss.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        // Reads the cache enabled in initView instead of rendering a new bitmap, as the share
        // paths do.
        shareBitmap = workRoot.getDrawingCache();
        RxPermissions rxPermissions = new RxPermissions(WorkDetailsActivity.this);
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (!permission.granted) {
                            // Only storage and microphone denials have messages. A denied read
                            // permission matches neither case and shows nothing.
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    showToast("没有存储权限");
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    showToast("没有麦克风权限");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存失败...");
                    }

                    // The file is named after the current milliseconds. The sheet closes only when
                    // the save reports success, and otherwise stays open with a failure toast.
                    @Override
                    public void onComplete() {
                        String currentPhotoPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                        if (BitmapUtil.saveBitmap(WorkDetailsActivity.this, shareBitmap, currentPhotoPath)) {
                            Toast.makeText(WorkDetailsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            shareBottomFragment.dismiss();
                        } else {
                            showToast("保存失败...");
                        }
                    }
                });
        // The controls return as soon as the request is sent. The saving waits for onComplete and
        // uses the bitmap taken above.
        shareIcon.setVisibility(View.VISIBLE);
        dismiss.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the share sheet and opens the picker directly. Unlike the modify button, this path
     * requests no permissions first.
     */
    @Override
    public void onModifyWork() {
        shareBottomFragment.dismiss();
        jumpToModify();
    }

    @Override
    public void onDownloadVideo() {

    }

    /**
     * Undoes onCreate and initView: frees the drawing cache, unregisters from EventBus, releases
     * the player so it cannot be used again, and stops the spin.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        workRoot.destroyDrawingCache();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        if (audioButtonAnimator != null) {
            audioButtonAnimator.pause();
            audioButtonAnimator.cancel();
        }
    }

    /**
     * Opens the image picker for a single photo, with the camera offered first. It carries the
     * work's id, URLs, audio and evaluation flags so the picker can act on this work. ModifyStatue
     * is always true here.
     */
    private void jumpToModify() {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(-1)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#FF333333"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#ffffff"))
                // 标题颜色
                .titleColor(Color.parseColor("#FF333333"))
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#ffffff"))
                // 是否裁剪
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(1)
                .build();

        // 跳转到图片选择器
        Intent intent = new Intent(this, ISListActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("NeedExit", false);
        // Whatever the corrective observer had received by the time of the tap. It is false if
        // that response has not arrived.
        intent.putExtra("openCorrective", openCorrective);
        intent.putExtra("ModifyStatue", true);
        intent.putExtra("WorkId", workId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("EvaluationStatue", evolutionStatue);
        intent.putExtra("IsMechanismStudent", isMechanismStudent);
        intent.putExtra("AudioUrl", audioUrl);
        intent.putExtra("HasEvaluation", hasEvaluation);
        startActivity(intent);
    }
}
