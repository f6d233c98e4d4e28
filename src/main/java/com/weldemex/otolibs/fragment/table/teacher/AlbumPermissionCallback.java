/*
 * Handles the answer to the homework permission request: when all permissions are granted it opens
 * the fragment's album picker with its openCorrective flag, a partial grant only shows a toast,
 * and a permanent denial opens the app's permission settings.
 */
package com.weldemex.otolibs.fragment.table.teacher;

import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class AlbumPermissionCallback implements OnPermissionCallback {
    final TeacherFinishListFragment targetFragment;


    AlbumPermissionCallback(TeacherFinishListFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (!all) {
            Toast.makeText(targetFragment.getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
            return;
        }
        targetFragment.openAlbum(targetFragment.openCorrective);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // A denial that is not permanent does nothing here, so the next tap on the homework button
        // simply asks again.
        if (never) {
            Toast.makeText(targetFragment.getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(targetFragment.getContext(), permissions);
        }
    }
}
