/*
 * Full-screen update dialog that shows the UpdateText argument. An update tap disables the button
 * and hands control to a NewVersionCallback. During a download the host drives the view through
 * showDownloadView, updateProgress and updateTextHint, and calls resetView to restore the starting
 * buttons. These methods use views looked up in onCreateView, so they may be called only after the
 * view exists. With ForceUpdate set, the close icon is hidden, and while a callback is present a
 * close tap never dismisses.
 */
package com.weldemex.commenlib.dialog.version;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.R;

/**
 * @Description APP升级弹窗
 */
public class NewVersionDialogFragment extends DialogFragment implements View.OnClickListener {

    private NewVersionCallback callback;
    /**
     * Read from the ForceUpdate argument in onCreateView; it decides whether a close tap dismisses
     * the dialog.
     */
    private boolean forceUpdate;

    private RelativeLayout progressRoot;

    private ProgressBar progressBar;
    private TextView progressText;

    public void setCallback(NewVersionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reveals any hidden progress view and shows the value as a percentage: 42 sets the bar to 42
     * and the text to 42%. The value reaches the ProgressBar unchanged, so its range follows the
     * bar's max.
     */
    public void updateProgress(int progress) {
        if (progressRoot.getVisibility()!=View.VISIBLE){
            progressRoot.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility()!=View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progressText.getVisibility()!=View.VISIBLE){
            progressText.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        progressText.setText(progress+"%");
    }

    public void updateTextHint() {
        updateVersion.setText("下载中...");
    }

    /**
     * Undoes showDownloadView and the update-tap changes. It re-enables and shows the update
     * button, shows cancel, restores the button label and hides all progress views.
     */
    public void resetView() {
        updateVersion.setEnabled(true);
        updateVersion.setVisibility(View.VISIBLE);
        cancelUpdate.setVisibility(View.VISIBLE);
        updateVersion.setText(R.string.update);
        progressRoot.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

    }

    private TextView updateVersion;
    View closeIv;
    View cancelUpdate;


    public void showDownloadView() {
        updateVersion.setEnabled(false);
        cancelUpdate.setVisibility(View.GONE);
        updateVersion.setVisibility(View.GONE);
        progressRoot.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to come before super, which puts the content into the dialog;
        // requesting a window feature after content is added throws.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);
        // A transparent window background with match-parent size leaves only the inflated layout
        // visible across the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_fragment_version, container, false);
        closeIv = inflate.findViewById(R.id.closeDialog);
        closeIv.setOnClickListener(this);
        updateVersion = inflate.findViewById(R.id.updateVersion);
        cancelUpdate = inflate.findViewById(R.id.cancelUpdate);
        cancelUpdate.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        TextView updateText = inflate.findViewById(R.id.updateText);
        progressBar = inflate.findViewById(R.id.progressBar);
        progressRoot = inflate.findViewById(R.id.progressRoot);
        progressText = inflate.findViewById(R.id.progressText);
        Bundle arguments = getArguments();
        if (arguments != null) {
            updateText.setText(arguments.getString("UpdateText"));
            forceUpdate = arguments.getBoolean("ForceUpdate");
            // On a forced update the close icon is hidden and the cancel control is set visible.
            if (forceUpdate) {
                cancelUpdate.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.GONE);
            }
        }
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.updateVersion) {
            // Disabling the button stops repeated taps from calling onUpdate again.
            updateVersion.setEnabled(false);
            cancelUpdate.setVisibility(View.GONE);
            if (null != callback) {
                callback.onUpdate();
            }
        } else if (id == R.id.closeDialog) {
            // onCancel fires first. A forced update with a callback then keeps the dialog open; in
            // every other case it dismisses.
            if (null != callback) {
                callback.onCancel();
            }
            if (forceUpdate&&null!=callback) {
                return;
            }
            dismiss();
        } else if (id == R.id.cancelUpdate) {
            // Cancel only notifies the callback and does not dismiss the dialog itself.
            if (null != callback) {
                callback.onCancel();
            }
        }


    }


}
