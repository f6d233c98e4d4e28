/*
 * Bottom-sheet wheel picker listing the strings passed to setData, preselecting the entry equal to
 * the KEY_TYPE_VALUE argument and, when OK is tapped, reporting the chosen position and string to
 * the PickerCallback. The wheel updates selected as it settles and onClick reads it. data is saved
 * in the instance state and restored in onCreateDialog after recreation; the callback is not
 * saved, so setCallBack must be called again for picks to be reported.
 */
package com.weldemex.otolibs.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.R;
import com.itheima.wheelpicker.WheelPicker;

import java.util.Arrays;

/**
 * 分辨率、帧数、码率 选择Dialog
 **/
public class OptionChoseDialog extends BottomSheetDialogFragment implements WheelPicker.OnWheelChangeListener, View.OnClickListener {
    public static final String RESOL = "resol";
    public static final String FRAME_RATE = "frame_rate";
    public static final String CODE_RATE = "code_rate";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_VALUE = "value";
    TextView mCancel;
    TextView mOk;
    WheelPicker mPicker;
    String type;
    /**
     * Index into data; -1 when the current value is not found in data.
     */
    int selected = 0;
    String[] data;
    PickerCallback callback;

    /**
     * Must be called before onCreateDialog, because initView wraps data with Arrays.asList, which
     * throws on a null array.
     */
    public void setData(String... data) {
        this.data = data;
    }

    public void setCallBack(PickerCallback callback) {
        this.callback = callback;
    }

    public interface PickerCallback {
        void onPicked(int position, String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULogger._i("dialog onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets data survive recreation of the fragment.
        outState.putStringArray("data", data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ULogger._i("dialog onCreateDialog");
        // Restores only when data is null, so an array set again through setData takes precedence.
        if (data == null && savedInstanceState != null) {
            data = savedInstanceState.getStringArray("data");
        }
        Dialog dialog = new BottomSheetDialog(getContext());
        initView((BottomSheetDialog) dialog);
        return dialog;

    }

    private void initView(BottomSheetDialog dialog) {
        //数据要提前设置好
        View root = View.inflate(getContext(), R.layout.dialog_option_chose, null);
        mPicker = root.findViewById(R.id.picker);
        mCancel = root.findViewById(R.id.cancel);
        mOk = root.findViewById(R.id.ok);
        mPicker.setItemTextSize(ScreenUtil.dip2px(18.0F));
        mPicker.setSelectedItemTextColor(Color.parseColor("#353535"));
        mPicker.setCurved(true);
        mPicker.setItemSpace(30);
        // Requires arguments to be set. indexOf gives -1 when the current value is absent, e.g.
        // data {"A","B"} with current value "C" leaves selected at -1.
        String curType = getArguments().getString(KEY_TYPE_VALUE);
        mPicker.setData(Arrays.asList(data));
        selected = mPicker.getData().indexOf(curType);
        mPicker.setSelectedItemPosition(selected);
        mPicker.setOnWheelChangeListener(this);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        dialog.setContentView(root);
    }


    @Override
    public void onWheelScrolled(int offset) {
    }

    @Override
    public void onWheelSelected(int position) {
        // Only records the position; nothing is reported until OK is tapped.
        selected = position;
    }

    @Override
    public void onWheelScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == mOk) {
            // An out-of-range index, e.g. -1 when the current value was missing and the wheel
            // never settled on an item, closes without calling back.
            if (selected < 0 || data.length <= selected) {
                dismiss();
                return;
            }
            String selectedValue = data[selected];
            if (callback != null) {
                callback.onPicked(selected, selectedValue);
            }
        }
        // Cancel and OK both end here.
        dismiss();
    }
}
