/*
 * Reads the installed versionName once, caching it in sVersion, and compares it with a supplied
 * version string. isLatest uses exact string equality, while compareVersion compares dot-separated
 * numeric parts.
 */
package com.weldemex.commenlib.utill;

import android.text.TextUtils;

import com.weldemex.commenlib.CommApp;

/**
 * 版本比较工具
 */
public class VersionUtil {
    /**
     * Remains null if the package lookup fails, so the next getVersion call tries again.
     */
    private static String sVersion;

    /**
     * Empty input or an unknown current version counts as latest. Otherwise "1.0" against "1.0.0"
     * is not latest, even though compareVersion returns 0 for them.
     */
    public static boolean isLatest(String cloudVersion) {
        if (TextUtils.isEmpty(cloudVersion))
            return true;
        String currentVersion = getVersion();
        if (TextUtils.isEmpty(currentVersion)) return true;
        return currentVersion.equals(cloudVersion);
    }

    /**
     * 获取当前版本
     */
    public static String getVersion() {
        if (TextUtils.isEmpty(sVersion)) {
            try {
                sVersion = CommApp.getApp().getPackageManager().
                        getPackageInfo(CommApp.getApp().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sVersion;
    }

    /**
     * 比对版本号
     **/
    public static int compareVersion(String version) {
        // Returns 1 when version is newer than the installed one, -1 when older and 0 when equal.
        // version must be non-null, the current version known and every part numeric, or an
        // exception is thrown.
        String currentVersion = getVersion();
        if (version.equals(currentVersion)) {
            return 0;
        }
        //循环判断
        String[] versionArray = version.split("\\.");//注意此处为正则匹配，不能用.；
        String[] currentVersionArray = currentVersion.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray.length, currentVersionArray.length);//取最小长度值
        int diff = 0;
        while (idx < minLength) {
            diff = Integer.parseInt(versionArray[idx]) - Integer.parseInt(currentVersionArray[idx]);//逐位比较数值
            if (diff != 0) {
                break;
            }
            idx++;
        }
        //如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有非零子版本的为大；
        if (diff == 0) {
            // After equal shared parts, the longer side wins only if a trailing part is non-zero:
            // "1.2.1" against "1.2" gives 1, and "1.2.0" against "1.2" gives 0.
            for (int i = idx; i < versionArray.length; i++) {
                if (Integer.parseInt(versionArray[i]) > 0) {
                    return 1;
                }
            }
            for (int i = idx; i < currentVersionArray.length; i++) {
                if (Integer.parseInt(currentVersionArray[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
