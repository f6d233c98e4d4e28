/*
 * Callback pair for a new-version prompt: update or cancel.
 */
package com.weldemex.otoclassroom.callback;

public interface NewVersionCallback {
    void onUpdate();
    void onCancel();
}
