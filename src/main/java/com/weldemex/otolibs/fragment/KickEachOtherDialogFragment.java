/*
 * Shows a full-screen, transparent dialog with a centered warning box and two buttons, cancel and
 * continue, and reports the choice through the ContinueGoInRoomCallback given to
 * addContinueGoInRoomCallback. onActivityCreated sets up the window and onCreateView sizes and
 * centers the box. onClick first drops taps that come within FAST_CLICK_TIMELINE ms of the
 * previous one, then calls the callback and dismisses. Without a registered callback the buttons
 * still dismiss the dialog.
 */
package com.weldemex.otolibs.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;

public class KickEachOtherDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Time in ms of the last tap seen by isFastClick, rejected taps included; it starts at 0, so
     * the first tap is never rejected.
     */
    private long lastClickTime;
    private final static int FAST_CLICK_TIMELINE = 800;
    private Activity activity;
    private ContinueGoInRoomCallback continueGoInRoomCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        //注意：获取DialogFragment的窗口一定要在super。onActivityCreated之前做requestFeature，不然出现android.util.AndroidRuntimeException: requestFeature() must be called before adding content
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(arg0);
        // A fully transparent background, so only the inflated layout shows and the area around
        // the centered box stays see-through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window fills the screen, and onCreateView then places the warning box in its center.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_kick_each_other, container, false);
        LinearLayout waringRoot = view.findViewById(R.id.waringRoot);
        TextView cancelIn = view.findViewById(R.id.cancelIn);
        TextView continueIn = view.findViewById(R.id.continueIn);
        cancelIn.setOnClickListener(this);
        continueIn.setOnClickListener(this);
        // The box is 280 by 186 dp converted to pixels; CENTER_IN_PARENT only takes effect when
        // waringRoot sits in a RelativeLayout.
        int width = ScreenUtil.dip2px(280);
        int height = ScreenUtil.dip2px(186);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        waringRoot.setLayoutParams(layoutParams);
        return view;
    }

    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag;
        // Every call stores the current time, so a rejected tap also restarts the window: taps at
        // 0, 500 and 1100 ms pass, fail (500 < 800) and fail (600 < 800).
        if (time - this.lastClickTime < FAST_CLICK_TIMELINE) {
            flag = true;
        } else {
            flag = false;
        }
        this.lastClickTime = time;
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int vId = v.getId();
        // The do-while body runs once; break leaves the cancel branch early, and every path,
        // including an unknown id, reaches the dismiss after the loop.
        do {
            if (vId == R.id.cancelIn) {
                if (continueGoInRoomCallback != null) {
                    continueGoInRoomCallback.onCancel();
                }
                this.dismiss();
                break;
            }
            if (vId == R.id.continueIn) {
                if (continueGoInRoomCallback != null) {
                    continueGoInRoomCallback.onContinueGoIn();
                }
            }
            break;
        } while (true);
        dismiss();
    }

    public void addContinueGoInRoomCallback(ContinueGoInRoomCallback continueGoInRoomCallback) {
        // Only one callback is held, so a later call replaces the earlier one and passing null
        // removes it.
        this.continueGoInRoomCallback = continueGoInRoomCallback;
    }

    public interface ContinueGoInRoomCallback {
        void onContinueGoIn();

        void onCancel();
    }
}
