/*
 * Bottom-anchored date picker dialog built around a WheelDatePicker with years 1900 to 2500 and
 * 年/月/日 labels. Every constructor inflates the layout through initView, and setDate preselects a
 * date. The OK view passes the picker's current date to the DateChangeListener as a millisecond
 * timestamp. Whether OK also closes the dialog depends on the two flag strings given to the
 * four-argument constructor.
 */
package com.weldemex.commenlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weldemex.commenlib.R;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.itheima.wheelpicker.widgets.WheelDatePicker;

public class DatePickDialog extends Dialog implements View.OnClickListener {

    private String timeflag;

    private String activityflag;

    public DatePickDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public DatePickDialog(Context context, int theme,String activityflag,String timeflag) {
        super(context, theme);
        this.activityflag = activityflag;
        this.timeflag = timeflag;
        initView();
    }
    protected DatePickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public DatePickDialog(Context context) {
        super(context);
        initView();
    }

    WheelDatePicker wheelPicker;
    View mOk;
    View mCancle;
    /**
     * -1 marks that no date has been chosen yet; setDate overwrites all three.
     */
    int year=-1;
    int month=-1;
    int day=-1;

    private void initView(){
        View v = View.inflate(getContext(), R.layout.dialog_datepicker,null);
        mOk = v.findViewById(R.id.ok);
        mCancle = v.findViewById(R.id.cancel);
        wheelPicker = v.findViewById(R.id.date_picker);
        wheelPicker.setItemTextSize(ScreenUtil.sp2px(18f));
        wheelPicker.setSelectedItemTextColor(Color.parseColor("#353535"));
        wheelPicker.setCurved(true);
        wheelPicker.setYearStart(1900);
        wheelPicker.setYearEnd(2500);
        wheelPicker.getTextViewYear().setText("年");
        wheelPicker.getTextViewMonth().setText("月");
        wheelPicker.getTextViewDay().setText("日");
        if(year>0&&month>0&&day>0){
            wheelPicker.setSelectedDay(day);
            wheelPicker.setSelectedMonth(month);
            wheelPicker.setSelectedYear(year);
        }
        mOk.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        setContentView(v);

    }

    /**
     * The month is shifted by one before it reaches the picker, so setDate(2020, 0, 15) selects
     * picker month 1, day 15, year 2020. Returns this so calls can be chained.
     */
    public DatePickDialog setDate(int year,int month, int day){
        this.year = year;
        this.month = month;
        this.day = day;
        if(null!=wheelPicker){
            wheelPicker.setSelectedYear(year);
            wheelPicker.setSelectedMonth(month+1);
            wheelPicker.setSelectedDay(day);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The timestamp is read from the wheel at click time, not from the year, month and day
        // fields.
        if(v.equals(mOk)){
            if(null!=listener){
                listener.ok_date(wheelPicker.getCurrentDate().getTime());
            }
            // OK closes the dialog only when at least one flag is null, as with every constructor
            // but the four-argument one. With both flags set, the caller must dismiss it.
            if (activityflag==null||timeflag==null){
                this.dismiss();
            }//点击确定关闭dialog
        }

        if (v.equals(mCancle)){
            this.dismiss();
        }//点击取消也关闭dialog
    }

    DateChangeListener listener;
    public void setListener(DateChangeListener listener){
        this.listener = listener;
    }

    public interface DateChangeListener{
       void ok_date(Long date);
    }

    @Override
    public void show() {
        // Window size and gravity are applied just before each show: full width, 220dp high,
        // pinned to the screen bottom.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.dip2px(220f);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        super.show();
    }
}
