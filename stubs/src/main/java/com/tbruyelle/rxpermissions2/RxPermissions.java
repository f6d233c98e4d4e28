/*
 * Stand-in for RxPermissions (not served by any registry): runtime permission requests as RxJava2
 * Observables, answered by the platform's own permission check.
 * Written from this project's calls; only the members the app uses.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * new RxPermissions(activity or fragment).requestEach(...) emits one Permission per name (in the
 * given order) and completes; request(...) emits a single Boolean: all granted or not.
 * Names already granted (ContextCompat.checkSelfPermission) are answered at once; the rest are
 * asked for through a headless support fragment, which emits when the answer comes back.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.request";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            FragmentActivity host = activity != null ? activity : fragment.requireActivity();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(host, permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.fromIterable(answers(host, permissions));
            }
            ReplaySubject<List<Permission>> answer = ReplaySubject.create();
            FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                    : activity.getSupportFragmentManager();
            RequestFragment request = new RequestFragment();
            request.all = permissions;
            request.missing = missing.toArray(new String[0]);
            request.answer = answer;
            manager.beginTransaction().add(request, FRAGMENT_TAG).commitNowAllowingStateLoss();
            request.ask();
            return answer.take(1).concatMap(Observable::fromIterable);
        });
    }

    public boolean isGranted(String permission) {
        return isGranted(activity != null ? activity : fragment.requireActivity(), permission);
    }

    static boolean isGranted(FragmentActivity host, String permission) {
        return ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static List<Permission> answers(FragmentActivity host, String[] permissions) {
        List<Permission> list = new ArrayList<>();
        for (String permission : permissions) {
            list.add(new Permission(permission, isGranted(host, permission)));
        }
        return list;
    }

    /**
     * Invisible fragment that asks for the missing permissions and hands the full answer to the
     * waiting Observable, then removes itself.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x2B;

        String[] all;
        String[] missing;
        ReplaySubject<List<Permission>> answer;

        void ask() {
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            ReplaySubject<List<Permission>> target = answer;
            answer = null;
            FragmentActivity host = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (host != null) {
                target.onNext(answers(host, all));
            }
            target.onComplete();
        }
    }
}
