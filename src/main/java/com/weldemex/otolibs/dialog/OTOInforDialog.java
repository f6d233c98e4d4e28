/*
 * Shows a fixed info picture with a headline and detail text read from the fragment arguments
 * under INFO and DESC, reusing the network-check layout with the loading view hidden and the
 * result panel visible. The text is applied when the views are built and again on every show call;
 * both buttons dismiss.
 */
package com.weldemex.otolibs.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseDF;
import com.weldemex.otolibs.R;

/**
 * OTO 信息提示Dialog
 **/
public class OTOInforDialog extends BaseDF implements View.OnClickListener {
    /**
     * Argument keys: callers put the headline under INFO and the detail under DESC.
     */
    public static String INFO = "infor";
    public static String DESC = "discre";
    TextView  mT1, mT2;
    View mContent;
    View mLoading;

    protected int getContentId() {
        return R.layout.dialog_oto_netcheck;
    }

    protected void initView(View view) {
        mContent = view.findViewById(R.id.result);
        mLoading = view.findViewById(R.id.loading);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        mT1 = view.findViewById(R.id.net_info);
        mT2 = view.findViewById(R.id.net_discreb);
        setCancelable(false);
        mContent.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        ImageView iv = view.findViewById(R.id.top_iv);
        iv.setImageResource(R.mipmap.oto_infor_pic);
        updataMsg();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the views are not built yet, mT1 is null and this call changes nothing; initView's
        // own call then fills the text. Otherwise it refreshes the text from the current
        // arguments.
        updataMsg();
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void updataMsg() {
        // Without arguments the text views keep whatever the layout holds.
        if (getArguments() == null) {
            return;
        }
        Bundle data = getArguments();
        String msg = data.getString(INFO);
        String infor = data.getString(DESC);
        if (mT1 != null) {
            mT1.setText(msg);
            mT2.setText(infor);
        }
    }

    @Override
    protected Dialog initDialog() {
        Dialog dialog = new Dialog(getContext());
        View root = View.inflate(getContext(),getContentId(),null);
        initView(root);
        dialog.setContentView(root);
        return dialog;
    }


}
