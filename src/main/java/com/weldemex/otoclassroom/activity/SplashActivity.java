/*
 * Shows the consent dialog or the splash before routing the user on. A stored first-run flag
 * decides whether loading waits for PolicyDialogFragment's onAgree (onGiveUp closes the app) or
 * starts at once. loadSplash fetches the splash off the main thread and hands it to showSplash,
 * which shows an image or a video and then schedules goOn. Every path ends in goOn: a failed
 * request, an unusable answer, a player error or the timer. goOn picks the login, teacher or
 * student entry action.
 */
package com.weldemex.otoclassroom.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otoclassroom.R;
import com.weldemex.otoclassroom.bean.SplashBean;
import com.weldemex.otoclassroom.callback.PolicyCallback;
import com.weldemex.otoclassroom.fragment.PolicyDialogFragment;
import com.weldemex.otoclassroom.http.SplashService;
import com.weldemex.otolibs.player.JzCallback;
import com.weldemex.otolibs.player.SplashJzPlayer;

import cn.jzvd.Jzvd;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页: records the start time, asks for consent on the first run, shows the splash image or
 * video from SplashService, then opens the login screen or the home screen of the user's role.
 */
public class SplashActivity extends BaseActivity implements PolicyCallback, JzCallback {
    /**
     * Delay in milliseconds before goOn leaves the splash; a video is not waited for, so a longer
     * video is cut off after 3 seconds.
     */
    private static final long SPLASH_TIME = 3000;

    private ImageView splashImage;
    private SplashJzPlayer splashVideo;
    /**
     * Created with the activity on the main thread, so the delayed goOn runs there; onDestroy
     * clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getContentId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // Stored before the consent check, so it is written even when the user then gives up.
        USharePreference.getInstance().setLauncherStartTime(System.currentTimeMillis());
        splashImage = findViewById(R.id.splashImage);
        splashVideo = findViewById(R.id.splashVideo);
        if (USharePreference.getInstance().getFirstTime()) {
            PolicyDialogFragment policy = new PolicyDialogFragment();
            policy.setCallback(this);
            // Back and outside taps can't dismiss the dialog, so onAgree or onGiveUp is the only
            // way on.
            policy.setCancelable(false);
            policy.show(getSupportFragmentManager(), "PolicyDialogFragment");
        } else {
            loadSplash();
        }
    }

    @Override
    public void onAgree() {
        loadSplash();
    }

    @Override
    public void onGiveUp() {
        finish();
    }

    private void loadSplash() {
        // The request runs on the io scheduler and the result comes back on the main thread, where
        // showSplash touches views; any error goes straight to goOn.
        RequestManager.getIntance().entry()
                .create(SplashService.class)
                .getSplashInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSplash, e -> goOn());
    }

    private void showSplash(SplashBean bean) {
        SplashBean.ContentBean content = bean.getContent();
        // The answer is used only when state is exactly "Success" and content carries a non-empty
        // url; anything else skips straight on.
        if (!TextUtils.equals("Success", bean.getState()) || content == null || TextUtils.isEmpty(content.getUrl())) {
            goOn();
            return;
        }
        // Only the exact type "video" plays; any other type, null included, is loaded as an image
        // with Glide.
        if (TextUtils.equals("video", content.getType())) {
            splashVideo.setVisibility(View.VISIBLE);
            splashVideo.setCallback(this);
            splashVideo.setUp(content.getUrl(), "", Jzvd.SCREEN_WINDOW_NORMAL);
            splashVideo.startVideo();
        } else {
            splashImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(content.getUrl()).into(splashImage);
        }
        // Scheduled for both kinds, so the splash lasts SPLASH_TIME however long the video or
        // image takes to load.
        handler.postDelayed(this::goOn, SPLASH_TIME);
    }

    private void goOn() {
        // goOn can run twice, e.g. a player error followed by the timer; after the first call
        // finish() makes isFinishing() true, so the second start is skipped.
        if (isFinishing()) {
            return;
        }
        Intent intent;
        // Not logged in opens the login action with no role extra; otherwise any role other than
        // exactly "Teacher", null included, goes to the student screen.
        if (!isLogin()) {
            intent = new Intent("com.weldemex.aiyioto.login.ENTER");
        } else if (TextUtils.equals(CommApp.getApp().getURole(), "Teacher")) {
            intent = new Intent("com.weldemex.aiyioto.teacher.ENTER");
            intent.putExtra("role", "Teacher");
        } else {
            intent = new Intent("com.weldemex.aiyioto.student.ENTER");
            intent.putExtra("role", "Student");
        }
        startActivity(intent);
        finish();
    }

    /**
     * A video that fails to play moves on at once instead of waiting out the timer.
     */
    @Override
    public void onError() {
        goOn();
    }

    /**
     * Left empty because leaving the splash is driven by the timer, not by the video's end.
     */
    @Override
    public void onCompletion() {
    }

    @Override
    public void onStatePreparing() {
    }

    @Override
    public void onStatePlaying() {
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending goOn keeps it from starting a screen after this activity is gone;
        // the shared player is then released.
        handler.removeCallbacksAndMessages(null);
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }
}
