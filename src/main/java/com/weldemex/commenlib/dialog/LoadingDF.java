/*
 * Non-cancelable loading dialog fragment whose initDialog override shows view_loading_dialog with
 * the text passed under KEY_MSG. Without arguments, the message view keeps its layout default.
 */
package com.weldemex.commenlib.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.R;
import com.weldemex.commenlib.base.BaseDF;

public class LoadingDF extends BaseDF {
    public static String KEY_MSG = "msg";
   TextView msgView;
    @Override
    protected Dialog initDialog() {
        Dialog dialog = new Dialog(getContext(),R.style.load_dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_dialog,null);
        msgView = view.findViewById(R.id.tv_msg);
        if(null!=getArguments()){
            String msg = getArguments().getString(KEY_MSG);
            msgView.setText(msg);
        }
        dialog.setContentView(view);
        // Back presses and outside taps are both blocked, so the owner must dismiss the fragment.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
