/*
 * Lazily created singleton that builds preconfigured dialogs: a two-button, non-cancelable
 * AlertDialog and a DatePickDialog in the full_screen_dialog style, made either with a date
 * listener or with the two flag strings. Each call returns a new dialog that has not been shown;
 * the helper keeps no state besides its own instance.
 */
package com.weldemex.commenlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.weldemex.commenlib.R;

public class BaseDialogHelper {
    private BaseDialogHelper(){}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two helpers.
     */
    public static BaseDialogHelper getHelper(){
        if(mInstance==null){
            synchronized (BaseDialogHelper.class){
                if(mInstance==null){
                    mInstance = new BaseDialogHelper();
                }
            }
        }
        return mInstance;
    }

    private static BaseDialogHelper mInstance;

    public static final int TYPE_OK = 0;
    public static final int TYPE_NO = 1;

    /**
     * 获取一个通用的提示弹窗
     * @param title
     * @param info
     * @param context
     * @param listener DialogInterface.onClickListener
     *                 Doc: 如果需要获取该dialog某个按钮的对象可使用<br/>
     *                 dialog.getButton(BUTTON_POSITIVE)获取<br/>
     *                 {@link DialogInterface#BUTTON_POSITIVE}<br/>
     * @return
     */
    public AlertDialog getInfoDialog(String title, String info, Context context, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(info);
        // Both buttons share one listener, so it tells them apart by its which argument:
        // BUTTON_POSITIVE for 确定 and BUTTON_NEGATIVE for 取消. Because the dialog is not cancelable,
        // back and outside taps do not close it; only a button does.
        builder.setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener);

        return builder.create();
    }

    /**获取带监听点击的滚动时间选择弹窗
     * @param context
     * @param listener
     * @return
     */
    public DatePickDialog getDatePickDialog(Context context, DatePickDialog.DateChangeListener listener){
        DatePickDialog dialog = new DatePickDialog(context, R.style.full_screen_dialog);
        // Not cancelable, so the dialog closes only through its own OK or cancel views.
        dialog.setCancelable(false);
        dialog.setListener(listener);
        return dialog;
    }

    /**获取滚动时间选择弹窗
     * @param context
     * @return
     */
    public DatePickDialog getDatePickDialog(Context context, String timeFlag,String activityFlag){
        DatePickDialog dialog = new DatePickDialog(context, R.style.full_screen_dialog,timeFlag,activityFlag);
        dialog.setCancelable(false);
        return dialog;
    }

}
