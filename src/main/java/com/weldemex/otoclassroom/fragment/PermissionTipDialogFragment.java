package com.weldemex.otoclassroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weldemex.otoclassroom.R;

/**
 * Tells the user why the app needs the camera, the microphone and storage before the system asks.
 * "知道了" closes it and hands on to the host activity, which then requests what is still missing.
 */
public class PermissionTipDialogFragment extends DialogFragment {

    /**
     * Implemented by the host activity; called once the tip has been read.
     */
    public interface PermissionTipGotCallback {
        void onPermissionTipGot();
    }

    private PermissionTipGotCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PermissionTipGotCallback) {
            callback = (PermissionTipGotCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_fragment_permission_tip, container, false);
        view.findViewById(R.id.permissionTipGot).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onPermissionTipGot();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
