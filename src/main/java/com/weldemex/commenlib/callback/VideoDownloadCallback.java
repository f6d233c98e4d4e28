/*
 * ProgressDialogFragment calls onCancelDownload after the user cancels its video download.
 */
package com.weldemex.commenlib.callback;

public interface VideoDownloadCallback {
    void onCancelDownload();
}
