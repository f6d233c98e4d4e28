/*
 * Stand-in for XXPermissions (not served by any registry): requests runtime permissions through
 * the platform and reports the answer to an OnPermissionCallback.
 * Written from this project's calls; only the members the app uses.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * XXPermissions.with(activity or fragment).permission(...).request(callback).
 * Permissions already granted (ContextCompat.checkSelfPermission) are reported at once; the others
 * are asked for through a headless support fragment, which receives the answer (so the host must
 * be a FragmentActivity, as every AppCompatActivity is).
 */
public final class XXPermissions {

    private static final String FRAGMENT_TAG = "com.hjq.permissions.request";

    private final FragmentActivity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Context context) {
        Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("XXPermissions needs a FragmentActivity context");
        }
        return new XXPermissions((FragmentActivity) activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(activity, new ArrayList<>(permissions), callback);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.ask();
    }

    /**
     * Opens this app's system settings page, where the given permissions can be switched on by
     * hand.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Splits the permissions by their current grant state and calls the callback. */
    static void report(Activity activity, List<String> requested, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : requested) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Denied with no rationale to show means the system will not ask again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Invisible fragment that asks for the missing permissions and reports once the answer comes
     * back, then removes itself.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x3A71;

        List<String> permissions;
        List<String> missing;
        OnPermissionCallback callback;

        void ask() {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OnPermissionCallback target = callback;
            callback = null;
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activity != null) {
                report(activity, permissions, target);
            }
        }
    }
}
