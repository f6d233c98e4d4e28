/*
 * Stand-in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not
 * served here. Only PutObjectResult is used by the app, and only with the members below (the
 * status code, kept in the SDK's OSSResult parent, and the ETag of the stored object).
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private int statusCode;
    private String eTag;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
