/*
 * Listener that the update dialog notifies when its update or cancel controls are tapped.
 */
package com.weldemex.commenlib.dialog.version;

public interface NewVersionCallback {
    void onUpdate();

    void onCancel();
}
