/*
 * Opens the Umeng share panel for an image, offering only the WeChat, QQ and Sina Weibo targets
 * whose clients are installed. The init methods keep a single instance in INSTENCE. Its
 * constructor asks RxPermissions for a batch of runtime permissions and, when that stream
 * completes, stores in hasPermission whether every one was granted. shareImg builds a ShareAction
 * with the image and a cancel callback and passes it to doShare, which picks the display platforms
 * and either opens the panel or shows a toast. The permission result arrives through the stream,
 * so a share started before it completes sees hasPermission still false.
 */
package com.weldemex.commenlib.utill;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.weldemex.commenlib.base.BaseActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("all")
public class UShareUtil {

    /**
     * Both init overloads share this field and nothing here clears it, so only the host passed on
     * the first init call gets a permission request through init.
     */
    static UShareUtil INSTENCE = null;

    /**
     * Stays false until the permission stream completes; an error ends the stream without writing
     * it.
     */
    boolean hasPermission=false;

    /**
     * This constructor is public, unlike the activity one, so callers can create instances outside
     * INSTENCE, and each starts its own permission request.
     */
    public  UShareUtil(Fragment activity){
        checkPermission(activity);
    }

    private UShareUtil(FragmentActivity activity){
       checkPermission(activity);
    }

    /**
     * Creation is double-checked under the class lock; once INSTENCE exists, the activity argument
     * is ignored and the existing instance is returned.
     */
    public static UShareUtil init(FragmentActivity activity) {
        if (INSTENCE == null) {
            synchronized (UShareUtil.class) {
                if (INSTENCE == null)
                    INSTENCE = new UShareUtil(activity);
            }
        }
        return INSTENCE;
    }

    /**
     * Same pattern for a Fragment host, writing the same INSTENCE field, so whichever overload
     * runs first decides the instance.
     */
    public static UShareUtil init(Fragment fragment) {
        if (INSTENCE == null) {
            synchronized (UShareUtil.class) {
                if (INSTENCE == null)
                    INSTENCE = new UShareUtil(fragment);
            }
        }
        return INSTENCE;
    }

    /**
     * requestEach emits one Permission per requested name and then completes; the observer's
     * result flag starts true and any denied entry flips it to false. For example, nine grants and
     * one denial of READ_LOGS end with hasPermission false.
     */
    private void checkPermission(FragmentActivity activity){
        new RxPermissions(activity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS
                )
                .subscribe(new Observer<Permission>() {
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permissions) {
                        if (!permissions.granted) {
                            result=false;
                            switch (permissions.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                case Manifest.permission.RECORD_AUDIO:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        hasPermission=result;
                    }
                });
    }


    /**
     * Same request and result handling as the activity overload, with the Fragment as the
     * RxPermissions host.
     */
    private void checkPermission(Fragment activity){
        new RxPermissions(activity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS
                )
                .subscribe(new Observer<Permission>() {
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permissions) {
                        if (!permissions.granted) {
                            result=false;
                            switch (permissions.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                case Manifest.permission.RECORD_AUDIO:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        hasPermission=result;
                    }
                });


    }


    /**
     * The text argument is the image source for UMImage, and the built action goes to doShare with
     * the activity as context.
     */
    public void shareImg(FragmentActivity act,String title,String text) {

        // A missing permission only produces a log entry; the share still proceeds.
        if (!hasPermission){
            ULogger._e("没有同意相关权限");
        }
        doShare(
                new ShareAction(act)
                .withMedia(new UMImage(act, text))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        // The cancel toast appears only when the host extends BaseActivity; other
                        // hosts get no feedback.
                        if (act instanceof BaseActivity) {
                            ((BaseActivity)act).showToast("分享取消");
                        }
                    }
                })
        ,act);
    }

    /**
     * Builds the panel list in a fixed order: WeChat and Moments, then QQ and Qzone, then Sina.
     * With only QQ installed the list is [QQ, QZONE]. With none installed, no panel opens and a
     * BaseActivity host shows an install hint instead. A null context fails at requireNonNull
     * before any check.
     */
    private  void doShare(ShareAction action, FragmentActivity mContext) {
        UMShareAPI umShareAPI = UMShareAPI.get(Objects.requireNonNull(mContext));
        List<SHARE_MEDIA> list = new ArrayList<>();
        if (umShareAPI.isInstall(mContext, SHARE_MEDIA.WEIXIN)) {
            list.add(SHARE_MEDIA.WEIXIN);
            list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        // QQ is detected by scanning installed package names rather than through isInstall.
        if (isQQClientAvailable(mContext)) {
            list.add(SHARE_MEDIA.QQ);
            list.add(SHARE_MEDIA.QZONE);
        }

        if (umShareAPI.isInstall(mContext, SHARE_MEDIA.SINA)) {
            list.add(SHARE_MEDIA.SINA);
        }
        if (list.size() >0) {
            action.setDisplayList(list.toArray(new SHARE_MEDIA[0]));
            action.open();
        } else {
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showToast("请安装QQ，微信或新浪微博使用该功能");
            }
        }
    }

    /**
     * Walks the full list from getInstalledPackages and returns true on the first exact
     * package-name match; a null list yields false.
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
