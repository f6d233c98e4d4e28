/*
 * Plain stand-in for the Umeng share SDK (a service SDK that can't run here): called members only.
 * isInstall asks the package manager whether the platform's client app is installed;
 * onActivityResult has no platform response to handle.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String clientPackage;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                clientPackage = "com.tencent.mm";
                break;
            case QQ:
            case QZONE:
                clientPackage = "com.tencent.mobileqq";
                break;
            case SINA:
                clientPackage = "com.sina.weibo";
                break;
            default:
                return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
