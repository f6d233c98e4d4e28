/*
 * Shows one video work: it reads six strings passed through jump, autoplays the work's URL in a
 * looping player with a spinning loading indicator, and shows either a remake button or a share
 * icon depending on the work's status. The share sheet calls back into this activity to share a
 * web link with a thumbnail or to start a download. A download pauses playback, asks for storage
 * permission through RxPermissions, then shows a progress dialog whose cancel callback resumes
 * playback here. The remake path asks for permissions through XXPermissions and opens the local
 * video picker. A new URL, arriving as an EventBus ModifyVideoWork event or as a result with
 * request code 1, replaces videoUrl and is replayed through playVideo.
 */
package com.weldemex.otolibs.activity.videoshow.single;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.callback.VideoDownloadCallback;
import com.weldemex.commenlib.dialog.ProgressDialogFragment;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.commenlib.utill.DownloadVideoUtil;
import com.weldemex.commenlib.utill.WxShareUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.media.LocalVideoActivity;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.CutByMetadataActivity;
import com.weldemex.otolibs.bean.busbeans.ModifyVideoWork;
import com.weldemex.otolibs.player.JzCallback;
import com.weldemex.otolibs.player.LoopJzVideo;
import com.weldemex.otolibs.utils.PathUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频作品详情
 */
public class VideoWorkDetailActivity extends BaseActivity implements View.OnClickListener, ShareBottomFragment.ShareCallback, JzCallback, VideoDownloadCallback {

    /**
     * Request code that onActivityResult checks to run a picked video through the format and
     * duration checks before opening the cut page.
     */
    private static final int REQUEST_VIDEO_CODE = 29001;


    /**
     * These six values are copied from the "WorkDetailBundle" extra in initView. Any of them stays
     * null when the extra is absent.
     */
    private String courseId;
    private String videoWorkId;
    private String videoUrl;
    /**
     * Only "Wait" and "Refuse" are checked in initView. Any other value, or empty, shows the share
     * icon instead of the remake button.
     */
    private String videoStatus;
    private String templateName;
    private String studentName;

    //视频加载进度条 stroke是转动部分
    private ImageView loadingImage, loadingStroke;
    /**
     * Built once in initAnimator. showAnimation(true) uses it without a null check, so
     * initAnimator must run before the first call that shows the indicator.
     */
    private ObjectAnimator objectAnimator;

    /**
     * Milliseconds of the last video picked for REQUEST_VIDEO_CODE. It stays -1 until a video has
     * been prepared successfully.
     */
    private int duration = -1;

    LoopJzVideo jzVideo;

    /**
     * Reused across taps so a second tap on the share icon shows the same sheet again instead of
     * stacking a new one.
     */
    private ShareBottomFragment shareBottomFragment;
    private ProgressDialogFragment progressDialogFragment;

    private DownloadVideoUtil downloadVideoUtil;
    /**
     * Not assigned anywhere in this class.
     */
    private Disposable downloadDisposable;

    /**
     * Created lazily on the first download request and then reused for later requests.
     */
    RxPermissions permissions;

    /**
     * Packs the six strings into a nested Bundle under "WorkDetailBundle". initView reads them
     * back under the same keys, so a key renamed here must be renamed there too.
     */
    public static void jump(Context mContext, String courseId, String videoWorkId, String videoUrl, String videoStatus, String templateName, String studentName) {

        Intent intent = new Intent(mContext, VideoWorkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CourseId", courseId);
        bundle.putString("VideoWorkId", videoWorkId);
        bundle.putString("VideoUrl", videoUrl);
        bundle.putString("VideoStatus", videoStatus);
        bundle.putString("TemplateName", templateName);
        bundle.putString("StudentName", studentName);
        intent.putExtra("WorkDetailBundle", bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.item_video_show_detail;
    }

    @Override
    protected void initView() {

        // getBundleExtra returns null when the activity was started without going through jump.
        // The fields then stay null, and nothing plays because videoUrl is empty.
        Bundle bundle = this.getIntent().getBundleExtra("WorkDetailBundle");
        if (bundle != null) {
            courseId = bundle.getString("CourseId");
            videoWorkId = bundle.getString("VideoWorkId");
            videoUrl = bundle.getString("VideoUrl");
            videoStatus = bundle.getString("VideoStatus");
            templateName = bundle.getString("TemplateName");
            studentName = bundle.getString("StudentName");
        }

        this.findViewById(R.id.backIcon).setOnClickListener(this);

        ImageView shareIcon = this.findViewById(R.id.shareIcon);

        shareIcon.setOnClickListener(this);

        loadingImage = this.findViewById(R.id.loadingImage);
        loadingStroke = this.findViewById(R.id.loadingStroke);

        jzVideo = findViewById(R.id.jzVideo);

        TextView modifyVideo = this.findViewById(R.id.modifyVideo);
        modifyVideo.setOnClickListener(this);

        if (!TextUtils.isEmpty(videoStatus)) {


            // A work in "Wait" or "Refuse" state can be remade but not shared. INVISIBLE rather
            // than GONE keeps each hidden view's layout space.
            if (TextUtils.equals(videoStatus, "Wait") || TextUtils.equals(videoStatus, "Refuse")) {
                modifyVideo.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.INVISIBLE);
            } else {
                modifyVideo.setVisibility(View.INVISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
            }
        } else {
            modifyVideo.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        }


        // Must come before showAnimation(true), which calls start on objectAnimator with no null
        // check.
        initAnimator();

        showAnimation(true);

        // With no URL the loading indicator keeps spinning, because only the player callbacks
        // onStatePlaying and onError hide it.
        if (!TextUtils.isEmpty(videoUrl)) {
            //播放视频
            playVideo();
        }
    }

    private void playVideo() {

        // Title is empty and the screen mode is 0. Clicking the start button right after setUp
        // begins playback without user input.
        jzVideo.setUp(videoUrl, "", 0);
        jzVideo.startButton.performClick();
        // Registers this activity for player state callbacks, so that onStatePlaying and onError
        // can hide the loading indicator.
        jzVideo.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIcon) {
            if (!isFinishing()) {
                this.finish();
            }
        } else if (v.getId() == R.id.shareIcon) {
            // First tap builds the sheet with download shown and modify hidden. Later taps reuse
            // it: it is shown through the manager if detached, or its tagged instance is shown
            // again if it is still added.
            if (shareBottomFragment == null) {
                shareBottomFragment = new ShareBottomFragment();
                shareBottomFragment.addShareCallback(this);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ShowDownloadVideo", true);
                bundle.putBoolean("ShowModifyWork", false);
                shareBottomFragment.setArguments(bundle);
                shareBottomFragment.show(VideoWorkDetailActivity.this.getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
            } else if (!shareBottomFragment.isAdded()) {
                shareBottomFragment.show(VideoWorkDetailActivity.this.getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
            } else {
                // The fragment is looked up by the same simple-class-name tag that show used
                // above.
                Fragment fragment = VideoWorkDetailActivity.this.getSupportFragmentManager().findFragmentByTag(shareBottomFragment.getClass().getSimpleName());
                if (fragment != null && !fragment.isAdded()) {
                    VideoWorkDetailActivity.this.getSupportFragmentManager().beginTransaction().add(shareBottomFragment, shareBottomFragment.getClass().getSimpleName()).show(shareBottomFragment).commit();
                } else if (fragment != null) {
                    VideoWorkDetailActivity.this.getSupportFragmentManager().beginTransaction().show(fragment).commit();
                }
            }
        } else if (v.getId() == R.id.modifyVideo) {
            // 重新制作

            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only some of the two storage permissions were
                            // granted. The picker opens only when both are granted.
                            if (!all) {
                                Toast.makeText(getBaseContext(), "获取部分权限成功，但部分权限未正常授予,请同意全部权限", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            LocalVideoActivity.jumpToLocalVideoActivity(VideoWorkDetailActivity.this, courseId, true, videoWorkId);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never means the user chose not to be asked again, so the app opens
                            // the system permission settings page. A plain denial ends silently.
                            if (never) {
                                Toast.makeText(getBaseContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getBaseContext(), permissions);
                            }
                        }

                    });
        }
    }

    @Override
    public void onModifyWork() {

    }

    @Override
    public void onShareFriend() {
        shareBottomFragment.dismiss();

        // Nothing is shared unless id, URL and status are all non-empty. The sheet is dismissed
        // either way.
        if (TextUtils.isEmpty(videoWorkId) || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoStatus))
            return;

        // Loads the launcher icon scaled to 200x200 as the share thumbnail. The share runs only
        // once Glide delivers the bitmap.
        Glide.with(this).asBitmap()
                .override(200, 200)
                .load(R.mipmap.ic_msw_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // Uri.encode keeps characters such as & or # in the id from breaking the
                        // link's query string. The last argument 0 is the only difference from
                        // onShareMoments, which passes 1.
                        WxShareUtil.shareWeb(VideoWorkDetailActivity.this, VideoWorkDetailActivity.this.getString(R.string.wxAppId),
                                "http://m.xiaohuajia.example/#/appShare/works?workVideoId=" + Uri.encode(VideoWorkDetailActivity.this.videoWorkId), "小画家1对1学习视频作品", studentName + "分享了" + templateName + "的视频作品，快来看看吧", resource, 0
                        );
                    }
                });
    }

    @Override
    public void onShareMoments() {
        shareBottomFragment.dismiss();

        if (TextUtils.isEmpty(videoWorkId) || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoStatus))
            return;

        Glide.with(this).asBitmap()
                .override(200, 200)
                .load(R.mipmap.ic_msw_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Same link, title and text as onShareFriend, with 1 as the final
                        // argument.
                        WxShareUtil.shareWeb(VideoWorkDetailActivity.this, VideoWorkDetailActivity.this.getString(R.string.wxAppId),
                                "http://m.xiaohuajia.example/#/appShare/works?workVideoId=" + Uri.encode(VideoWorkDetailActivity.this.videoWorkId), "小画家1对1学习视频作品", studentName + "分享了" + templateName + "的视频作品，快来看看吧", resource, 1
                        );

                    }
                });


    }

    @Override
    public void onDownloadVideo() {
        // Playback is paused so the video does not keep running behind the progress dialog.
        // onCancelDownload resumes it.
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePause();
            JZMediaManager.pause();
        }
        // Hides the spinner, so a still-loading video no longer shows a loading indicator once a
        // download starts.
        showAnimation(false);
        if (shareBottomFragment != null) {
            shareBottomFragment.dismiss();
        }

        checkReadWritePermission(this);
    }

    @Override
    public void onDownloadPic() {

    }

    /**
     * 读写文件需要动态申请权限
     */
    private void checkReadWritePermission(Activity mContext) {
        if (permissions == null) {
            // The cast requires the passed Activity to be a FragmentActivity, which holds here
            // because this is a BaseActivity that uses getSupportFragmentManager.
            permissions = new RxPermissions((FragmentActivity) mContext);
        }
        permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.Observer<Permission>() {
                    // Starts true and turns false on the first denied permission. requestEach
                    // emits one Permission per name, so onComplete sees the combined outcome.
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(com.tbruyelle.rxpermissions2.Permission permission) {
                        if (!permission.granted) {
                            result = false;
                            // Each denied permission gets its own toast, so denying both shows two
                            // toasts.
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    Toast.makeText(mContext, "没有写入存储权限", Toast.LENGTH_SHORT).show();
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    Toast.makeText(mContext, "没有读取存储权限", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {


                        // The download dialog appears only when both storage permissions were
                        // granted.
                        if (result) {
                            showProgressDialogFragment();
                        }
                    }
                });


    }


    private void showProgressDialogFragment() {

        // The last path segment becomes the saved file name; for example, "a/b/clip.mp4" gives
        // "clip.mp4".
        String[] split = videoUrl.split("/");

        // Arguments are set when the dialog is created; a detached dialog built for another
        // videoUrl is dropped so a new one carries the current Url and FileName.
        if (progressDialogFragment != null && !progressDialogFragment.isAdded()
                && !TextUtils.equals(videoUrl, progressDialogFragment.getArguments().getString("Url"))) {
            progressDialogFragment = null;
        }
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Url", videoUrl);
            bundle.putString("FileName", split[split.length - 1]);
            progressDialogFragment.setArguments(bundle);
            progressDialogFragment.setCallback(this);
        }

        // If a fragment with this tag is already in the manager it is only shown again; otherwise
        // it is added under that tag, so a later call finds it and does not add it a second time.
        if (VideoWorkDetailActivity.this.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName()) != null) {
            VideoWorkDetailActivity.this.getSupportFragmentManager().beginTransaction().show(progressDialogFragment).commit();
        } else {
            VideoWorkDetailActivity.this.getSupportFragmentManager().beginTransaction().add(progressDialogFragment, ProgressDialogFragment.class.getSimpleName()).show(progressDialogFragment).commit();
        }
    }

    @Override
    public void onStatePreparing() {

    }

    @Override
    public void onError() {

        // Hides the spinner on a playback error, so the user does not see an endless loading
        // state.
        showAnimation(false);
    }

    @Override
    public void onStatePlaying() {
        // The player reports that it has started rendering, which is the normal point at which the
        // loading indicator goes away.
        showAnimation(false);
    }

    @Override
    public void onCompletion() {

    }

    private void initAnimator() {

        // Rotates the stroke image to 360 degrees every 2000 ms and repeats forever until
        // showAnimation(false) cancels it.
        objectAnimator = ObjectAnimator.ofFloat(loadingStroke, "rotation", 360);
        objectAnimator.setDuration(2000);
        // 动画执行的次数
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        showAnimation(true);
    }


    /**
     * show restarts the rotation and makes both images visible. Hiding uses GONE and cancels the
     * animator, so it does not keep running offscreen.
     */
    private void showAnimation(boolean show) {

        if (show) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingStroke.setVisibility(View.VISIBLE);
            objectAnimator.start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingStroke.setVisibility(View.GONE);
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
    }


    @Override
    public void onCancelDownload() {
        // Undoes the pause from onDownloadVideo when the progress dialog reports a cancel.
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePlaying();
            JZMediaManager.start();
        }
    }


    /**
     * Every EventBus post of any type reaches this method because it takes Object. Only
     * ModifyVideoWork events are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof ModifyVideoWork) {

            videoUrl = ((ModifyVideoWork) event).getNewUrl();

            playVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 carries the remade video's URL under "CommitVideoUrl", which replaces
        // videoUrl and is played at once.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            //重新制作完成
            videoUrl = data.getStringExtra("CommitVideoUrl");

            playVideo();

        } else if (requestCode == REQUEST_VIDEO_CODE && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();//获取系统返回的视频的Uri
            if (uri == null) {
                Toast.makeText(this, "获取失败...", Toast.LENGTH_SHORT).show();
                return;
            }

            String filePath = PathUtil.getFilePathByUri(this, uri);
            //屏蔽mov视频格式
            String[] split = filePath.split("\\.");
            // The part after the last dot is treated as the extension; for example, "clip.mov"
            // gives "mov" and the pick is rejected.
            if (TextUtils.equals("mov", split[split.length - 1])) {
                Toast.makeText(this, "暂不支持改格式 ，请重新选择视频文件", Toast.LENGTH_SHORT).show();
                return;
            }


            // The MediaPlayer is used only to read the duration. finally releases it on both the
            // success path and the IOException path.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepare();

                duration = mediaPlayer.getDuration();

                // Accepted range is 20000 to 180000 ms inclusive; for example, 15000 is too short,
                // 90000 opens the cut page and 200000 is too long.
                if (duration < 20000) {
                    Toast.makeText(this, "视频时长过短，请重新选择", Toast.LENGTH_SHORT).show();
                } else if (duration >= 20000 && duration <= 180000) {
                    //跳转视频裁剪页面
                    CutByMetadataActivity.call(this, filePath, courseId, true, videoWorkId, duration);
                } else {
                    Toast.makeText(this, "视频时长过长，请重新选择", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();

                // When the duration cannot be read, the cut page still opens, with a duration of
                // 0.
                CutByMetadataActivity.call(this, filePath, courseId, true, videoWorkId, 0);
            } finally {
                mediaPlayer.release();
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player while the activity is in the background. onResume starts it
        // again.
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePause();
            JZMediaManager.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JzvdMgr.getCurrentJzvd() != null) {
            JzvdMgr.getCurrentJzvd().onStatePlaying();
            JZMediaManager.start();
        } else {
            // With no current player, playback is rebuilt from videoUrl, if there is one.
            if (!TextUtils.isEmpty(videoUrl)) {
                playVideo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the guarded register in onCreate, so events no longer reach a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Releases every player, including the one started by playVideo.
        JzvdStd.releaseAllVideos();
    }
}
