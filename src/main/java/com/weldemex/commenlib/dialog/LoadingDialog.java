/*
 * Loading dialog with a message line, obtained through init; a long press on its view dismisses
 * it.
 */
package com.weldemex.commenlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.R;

public class LoadingDialog extends Dialog implements View.OnLongClickListener {

    private LoadingDialog(Context context) {
        super(context, R.style.load_dialog);
        initView(context);
    }

    private static class DialogHolder {
        /**
         * Each call builds a new dialog, so nothing is shared between callers.
         */
        private static LoadingDialog get(Context context) {
            return new LoadingDialog(context);
        }
    }

    public static LoadingDialog init(Context context) {
        return DialogHolder.get(context);
    }

    private TextView msgView;

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog,null);
        msgView = view.findViewById(R.id.tv_msg);
        view.setOnLongClickListener(this);
        setContentView(view);
    }

    public void setMsg(String msg){
        msgView.setText(msg);
    }

    /**
     * Cancelability set here lasts for this showing only, since dismiss resets it.
     */
    public void show(boolean cancel){
        setCancelable(cancel);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restoring true after dismissal means a later plain show() is cancelable unless
        // show(false) is used again.
        setCancelable(true);
    }

    @Override
    public boolean onLongClick(View v) {
        this.dismiss();
        return true;
    }
}
