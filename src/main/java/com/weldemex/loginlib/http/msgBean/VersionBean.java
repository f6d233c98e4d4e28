/*
 * Holds the latest-version answer in three layers: an outer state with a ContentBeanX carrying its
 * own state and msg, plus a ContentBean with the new version, its update type, the download url
 * and a description.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 最新版本信息（无 BaseMsg 包装）
 */
public class VersionBean {

    private String state;
    private ContentBeanX content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ContentBeanX getContent() {
        return content;
    }

    public void setContent(ContentBeanX content) {
        this.content = content;
    }

    public static class ContentBeanX {

        /**
         * Inner state, separate from the outer state at the top; a check must read the level the
         * caller relies on.
         */
        private String state;
        private ContentBean content;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public static class ContentBean {

            /**
             * Kept as a string, so comparing it with the installed version needs parsing; a plain
             * string comparison ranks "1.10" before "1.9".
             */
            private String newVersion;
            /**
             * Free text; the class does not limit it to any set of values, so callers decide what
             * each value means.
             */
            private String versionUpdateType;
            private String apkUrl;
            private String updateDescription;

            public String getNewVersion() {
                return newVersion;
            }

            public void setNewVersion(String newVersion) {
                this.newVersion = newVersion;
            }

            public String getVersionUpdateType() {
                return versionUpdateType;
            }

            public void setVersionUpdateType(String versionUpdateType) {
                this.versionUpdateType = versionUpdateType;
            }

            public String getApkUrl() {
                return apkUrl;
            }

            public void setApkUrl(String apkUrl) {
                this.apkUrl = apkUrl;
            }

            public String getUpdateDescription() {
                return updateDescription;
            }

            public void setUpdateDescription(String updateDescription) {
                this.updateDescription = updateDescription;
            }
        }
    }
}
