/*
 * Shows a bottom sheet of share actions and passes each tap to a ShareCallback that the host sets
 * with addShareCallback. Boolean arguments, read in onCreate, decide which optional entries
 * appear. Friend and moments taps call the callback directly and cancel dismisses the sheet. The
 * picture-download, video-download and modify entries first request storage permissions through
 * XXPermissions, plus audio recording for modify, and call back only when every requested
 * permission is granted. The callback must be set before the user taps, because the click handler
 * ignores every tap while it is null.
 */
package com.weldemex.commenlib.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldemex.commenlib.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * @Description 分享底部DialogFragment
 * @usage 分享作品到好友 好友圈或者修改作品或者下载作品图片、视频
 */
public class ShareBottomFragment  extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Host context captured in onAttach; onCreateDialog builds the BottomSheetDialog from it,
     * which relies on attach running before dialog creation.
     */
    private Context context;
    private ShareCallback shareCallback;
    /**
     * Entry visibility flags copied from the arguments; each stays false when the bundle or its
     * key is absent.
     */
    private boolean showDownload;
    private boolean showModifyWork;
    private boolean isMechanismStudent;
    private boolean showDownloadVideo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one.
     */
    public void addShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag keeps its default false, so the download and modify entries
        // are hidden.
        if (null != getArguments()) {
            showDownload = getArguments().getBoolean("ShowDownload");
            showModifyWork = getArguments().getBoolean("ShowModifyWork");
            isMechanismStudent = getArguments().getBoolean("IsMechanismStudent");
            showDownloadVideo = getArguments().getBoolean("ShowDownloadVideo");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share_bottom, null);
        LinearLayout downloadPic = view.findViewById(R.id.downloadPic);
        // INVISIBLE rather than GONE keeps the hidden entry's space, so the other entries stay
        // where they are.
        downloadPic.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
        downloadPic.setOnClickListener(this);

        LinearLayout downloadVideo = view.findViewById(R.id.downloadVideo);
        downloadVideo.setVisibility(showDownloadVideo ? View.VISIBLE : View.INVISIBLE);
        downloadVideo.setOnClickListener(this);
        LinearLayout modifyPic = view.findViewById(R.id.modifyPic);

        // The student flag overrides showModifyWork: isMechanismStudent=true with
        // showModifyWork=false still shows the modify entry.
        if (isMechanismStudent) {
            modifyPic.setVisibility(View.VISIBLE);
        } else {
            modifyPic.setVisibility(showModifyWork ? View.VISIBLE : View.INVISIBLE);
        }
        modifyPic.setOnClickListener(this);


        view.findViewById(R.id.shareFriend).setOnClickListener(this);
        view.findViewById(R.id.shareMoments).setOnClickListener(this);
        view.findViewById(R.id.cancelShare).setOnClickListener(this);

        dialog.setContentView(view);
        // Replaces the background of the support library's bottom-sheet container with the share
        // background; the null check skips this when the dialog has no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_share_bg));
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // With no callback registered, every tap returns here, cancel included, so the sheet stays
        // open.
        if (null == shareCallback) return;
        if (view.getId() == R.id.shareFriend) {
            shareCallback.onShareFriend();
        } else if (view.getId() == R.id.shareMoments) {
            shareCallback.onShareMoments();
        } else if (view.getId() == R.id.cancelShare) {
            dismiss();
        } else if (view.getId() == R.id.downloadPic) {
            // Requests both storage permissions together. A full grant calls onDownloadPic, and a
            // partial grant only shows a toast. A permanent denial shows a toast and opens the
            // app's permission settings.
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only some of the requested permissions were
                            // granted, and the action is then skipped.
                            if (!all) {
                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            shareCallback.onDownloadPic();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial that is not permanent does nothing here.
                            if (never) {
                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getContext(), permissions);
                            }
                        }
                    });
        } else if (view.getId() == R.id.modifyPic) {
            // Same flow as the picture download, but RECORD_AUDIO is added, so onModifyWork runs
            // only when all three permissions are granted.
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            shareCallback.onModifyWork();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getContext(), permissions);
                            }
                        }
                    });
        }else if (view.getId() == R.id.downloadVideo) {
            // Same permission pair and handling as the picture download, ending in
            // onDownloadVideo.
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            shareCallback.onDownloadVideo();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getContext(), permissions);
                            }
                        }
                    });
        }


    }

    /**
     * Implemented by the host to carry out each action; only the cancel entry dismisses the sheet
     * here, so dismissing after other actions is left to the host.
     */
    public interface ShareCallback {
        void onShareFriend();

        void onShareMoments();

        void onDownloadPic();

        void onModifyWork();

        void onDownloadVideo();

    }


}
