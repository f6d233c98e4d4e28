package com.weldemex.commenlib.dialog.version;

import com.weldemex.commenlib.net.netbean.BaseVContent;

/**
 * Answer of LoginService.getLatestVersion:
 * {"state": "Success", "content": {"state": "Success", "content": {"newVersion": "1.2.0",
 * "versionUpdateType": "ForceUpdate" | ..., "apkUrl": "https://...", "updateDescription": "..."}}}.
 */
public class VersionBean {
    private BaseVContent<Version> content;

    public BaseVContent<Version> getContent() {
        return content;
    }

    public static class Version {
        private String newVersion;
        private String versionUpdateType;
        private String apkUrl;
        private String updateDescription;

        /**
         * Dotted version name, compared with the installed one by VersionUtil.
         */
        public String getNewVersion() {
            return newVersion;
        }

        /**
         * "ForceUpdate" when the app may not be used without updating.
         */
        public String getVersionUpdateType() {
            return versionUpdateType;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }
    }
}
