/*
 * Lets the user choose the resolution, frame rate and code rate settings stored through
 * USharePreference. initView shows the stored values in three labels. setClick opens a choice
 * dialog for the tapped setting, passing the label's current text as the selected value. The
 * dialog's callback writes the choice to both the label and the preferences.
 */
package com.weldemex.otolibs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.config.SDKConfig;
import com.weldemex.otolibs.dialog.OptionChoseDialog;

public class OTOSettingActivity extends BaseActivity {

    TextView mResolution;
    TextView mFrameRate;
    TextView mCodeRate;

    OptionChoseDialog dialogR;
    OptionChoseDialog dialogF;
    OptionChoseDialog dialogC;
    String type;

    @Override
    protected int getContentId() {
        return R.layout.activity_otosetting;
    }

    @Override
    protected void initView() {
        mResolution = findViewById(R.id.resolution_tv);
        mFrameRate= findViewById(R.id.frame_rate_tv);
        mCodeRate = findViewById(R.id.code_rate_tv);

        // The labels start from the stored values. Their text is later handed to the dialogs as
        // the current choice, so they must be filled before any click.
        mResolution.setText(USharePreference.getInstance().getOTOReslot());
        mFrameRate.setText(USharePreference.getInstance().getOTOFrameRate());
        mCodeRate.setText(USharePreference.getInstance().getOTOBitRate());
    }

    /**
     * Click handler shared by the three setting rows and the back button. All three setting
     * branches follow the same steps, each with its own dialog, preference setter, option list and
     * fragment tag ("R", "F" or "C").
     */
    public void setClick(View v) {
        int id = v.getId();
        if (id == R.id.resolution) {
            // A click that isFastClick flags returns before any dialog work is done.
            if(isFastClick()) return;
            type = "resol";
            // Each dialog is built once and then reused. Its callback is set only at creation, so
            // every later open keeps the listener that updates both the label and the stored
            // value.
            if (dialogR == null) {
                dialogR = new OptionChoseDialog();

                dialogR.setCallBack((position, data) -> {
                    mResolution.setText(data);
                    USharePreference.getInstance().setOTOReslot(data);
                });
            }
            // Fresh arguments are set on every open, so the dialog sees the label's current value,
            // which changes after each pick.
            Bundle args = new Bundle();
            args.putString("type", "resol");
            args.putString("value", mResolution.getText().toString());
            dialogR.setArguments(args);
            // The option list comes from SDKConfig and is applied again on every open.
            dialogR.setData(SDKConfig.RESOL);

            // show is skipped while the dialog is attached, because the fragment manager throws
            // when the same fragment is added twice.
            if (!dialogR.isAdded())
                dialogR.show(getSupportFragmentManager(),"R");

        } else if (id == R.id.frame_rate) {
            if(isFastClick()) return;
            type = "frame_rate";
            if (dialogF == null) {
                dialogF = new OptionChoseDialog();

                dialogF.setCallBack((position, data) -> {
                    mFrameRate.setText(data);
                    USharePreference.getInstance().setOTOFrameRate(data);
                });

            }
            Bundle args = new Bundle();
            args.putString("type", "frame_rate");
            args.putString("value", mFrameRate.getText().toString());
            dialogF.setArguments(args);
            dialogF.setData(SDKConfig.FRAMRATE);

            if (!dialogF.isAdded())
                dialogF.show(getSupportFragmentManager(),"F");

        } else if (id == R.id.code_rate) {
            if(isFastClick()) return;
            type = "code_rate";
            if (dialogC == null) {
                dialogC = new OptionChoseDialog();

                dialogC.setCallBack((position, data) -> {
                    mCodeRate.setText(data);
                    USharePreference.getInstance().setOTOBitRate(data);
                });

            }
            Bundle args = new Bundle();
            args.putString("type", "code_rate");
            args.putString("value", mCodeRate.getText().toString());
            dialogC.setArguments(args);
            dialogC.setData(SDKConfig.CODERATE);

            if (!dialogC.isAdded())
                dialogC.show(getSupportFragmentManager(),"C");
        } else if (id == R.id.iv_back) {
            finish();
        }
    }
}
