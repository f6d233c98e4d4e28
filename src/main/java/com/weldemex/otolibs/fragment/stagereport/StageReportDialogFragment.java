/*
 * Shows a full-screen, non-cancelable dialog that offers a stage report whose URL comes from the
 * "StageReportUrl" argument. Declining notifies the optional StageReportCallback and closes the
 * dialog. Accepting closes it and, when a URL is present, opens the report in WebActivity with a
 * share text built from the current user's real name. Without a callback, declining only closes
 * the dialog.
 */
package com.weldemex.otolibs.fragment.stagereport;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.otolibs.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class StageReportDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Set in onAttach and used as the launch context for WebActivity.
     */
    private Activity activity;
    private String url;

    public void setCallback(StageReportCallback callback) {
        this.callback = callback;
    }

    private StageReportCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // The title feature must be requested before super attaches the content view to the
            // dialog, because the window rejects feature requests after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background and a match-parent window let the inflated layout decide what
        // is visible.
        this.getDialog().getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("StageReportUrl");
        }
        // The back key and taps outside cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_stage_report, container, false);
        TextView cancelWatch = view.findViewById(R.id.cancelWatch);
        TextView continueWatch = view.findViewById(R.id.continueWatch);
        cancelWatch.setOnClickListener(this);
        continueWatch.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelWatch) {
            if (callback != null) {
                callback.onIgnoreStageReport();
            }
            this.dismiss();
        } else if (v.getId() == R.id.continueWatch) {
            //继续观看阶段报告
            this.dismiss();
            if (!TextUtils.isEmpty(url)) {
                StringBuilder sb = new StringBuilder();
                String realName = CommApp.getApp().getUser_2().getDetails().getUser().getRealName();
                Log.e("test", "nickName--->" + realName);
                // When the name is empty, the share text starts directly with the fixed praise
                // sentence instead of being prefixed by the name.
                if (!TextUtils.isEmpty(realName)) {
                    sb.append(realName).append("宝贝最近学习美术越来越优秀啦，大家快来围观吧");
                } else {
                    sb.append("宝贝最近学习美术越来越优秀啦，大家快来围观吧");
                }
                WebActivity.startWebActivity(activity, url, "彩虹画室1对1学习阶段报告", true, true, "彩虹画室1对1学习阶段报告", sb.toString());
            }
        }
    }


}
