/*
 * Confirmation dialog fragment whose initDialog override builds an AlertDialog. It takes the title
 * and message from the arguments bundle under KEY_TITLE and KEY_MSG. Its two buttons report
 * TYPE_OK or TYPE_NO to the Callback set through setCallBack.
 */
package com.weldemex.commenlib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.weldemex.commenlib.base.BaseDF;

public class BaseInfoDF extends BaseDF {
    public static final int TYPE_OK = 0;
    public static final int TYPE_NO = 1;
    public static final String KEY_TITLE = "DF_title";
    public static final String KEY_MSG = "DF_msg";
    Callback mCB;
    @Override
    protected Dialog initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Bundle b = getArguments();
        // Without arguments the dialog shows no title or message, only the two buttons.
        if(null!=b){
            String title = b.getString(KEY_TITLE);
            String msg = b.getString(KEY_MSG);
            builder.setTitle(title);
            builder.setMessage(msg);
        }
        builder.setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mCB is read at click time, so a callback set after the dialog is built
                        // is still used. With none set, a click only closes the dialog.
                        if(null!=mCB)
                            mCB.btnClick(TYPE_OK);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(null!=mCB)
                            mCB.btnClick(TYPE_NO);
                    }
                });
        return builder.create();
    }

    public void setCallBack(Callback call){
        mCB = call;
    }

    public interface Callback{
        void btnClick(int type);
    }
}
