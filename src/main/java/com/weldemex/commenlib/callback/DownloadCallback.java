/*
 * Receives the outcome of a download: success, cancellation or failure.
 */
package com.weldemex.commenlib.callback;

public interface DownloadCallback {

    /**
     * 下载完成
     */
    void onDownloadSuccess();

    /**
     * 取消下载
     */
    void onDownloadCancel();

    /**
     * 下载失败
     */
    void onDownloadError();
}
