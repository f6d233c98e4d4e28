/*
 * Stand-in for XXPermissions' OnPermissionCallback (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.hjq.permissions;

import java.util.List;

/**
 * Result of an XXPermissions request. onGranted gets the granted permissions and whether that is
 * all of them; onDenied gets the denied ones and whether any was denied for good ("don't ask
 * again"), in which case only the settings page can grant it.
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
