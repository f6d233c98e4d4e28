/*
 * Stand-in for the WheelPicker library's WheelDatePicker (not served by any registry): three
 * plain wheels for year, month and day.
 * Written from this project's calls; only the members the app uses.
 */
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A year wheel, a month wheel (1-12) and a day wheel side by side, each followed by a label
 * TextView. The day wheel always holds the days of the selected month; a day past the month's end
 * is pulled back to its last day. Starts on today's date.
 */
public class WheelDatePicker extends LinearLayout {

    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private final WheelPicker dayPicker;
    private final TextView yearText;
    private final TextView monthText;
    private final TextView dayText;

    private int yearStart = 1900;
    private int yearEnd = 2100;
    private int year;
    private int month;
    private int day;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = new WheelPicker(context);
        monthPicker = new WheelPicker(context);
        dayPicker = new WheelPicker(context);
        yearText = new TextView(context);
        monthText = new TextView(context);
        dayText = new TextView(context);
        addColumn(yearPicker, yearText);
        addColumn(monthPicker, monthText);
        addColumn(dayPicker, dayText);

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        yearEnd = Math.max(yearEnd, year);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        monthPicker.setData(months);

        yearPicker.setOnWheelChangeListener(new Selection() {
            @Override
            public void onWheelSelected(int position) {
                year = yearStart + position;
                refreshDays();
            }
        });
        monthPicker.setOnWheelChangeListener(new Selection() {
            @Override
            public void onWheelSelected(int position) {
                month = position + 1;
                refreshDays();
            }
        });
        dayPicker.setOnWheelChangeListener(new Selection() {
            @Override
            public void onWheelSelected(int position) {
                day = position + 1;
            }
        });
        refreshYears();
    }

    private void addColumn(WheelPicker picker, TextView label) {
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextViewYear() {
        return yearText;
    }

    public TextView getTextViewMonth() {
        return monthText;
    }

    public TextView getTextViewDay() {
        return dayText;
    }

    /** Text size of every wheel, in pixels. */
    public void setItemTextSize(int size) {
        yearPicker.setItemTextSize(size);
        monthPicker.setItemTextSize(size);
        dayPicker.setItemTextSize(size);
    }

    public void setSelectedItemTextColor(int color) {
        yearPicker.setSelectedItemTextColor(color);
        monthPicker.setSelectedItemTextColor(color);
        dayPicker.setSelectedItemTextColor(color);
    }

    public void setCurved(boolean curved) {
        yearPicker.setCurved(curved);
        monthPicker.setCurved(curved);
        dayPicker.setCurved(curved);
    }

    /** First year on the year wheel. */
    public void setYearStart(int start) {
        yearStart = start;
        refreshYears();
    }

    /** Last year on the year wheel. */
    public void setYearEnd(int end) {
        yearEnd = end;
        refreshYears();
    }

    public void setSelectedYear(int year) {
        this.year = year;
        refreshYears();
    }

    /** Month from 1 (January) to 12. */
    public void setSelectedMonth(int month) {
        this.month = Math.max(1, Math.min(month, 12));
        monthPicker.setSelectedItemPosition(this.month - 1);
        refreshDays();
    }

    public void setSelectedDay(int day) {
        this.day = day;
        refreshDays();
    }

    /** The selected date at midnight, local time. */
    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    private void refreshYears() {
        if (yearEnd < yearStart) {
            yearEnd = yearStart;
        }
        year = Math.max(yearStart, Math.min(year, yearEnd));
        List<Integer> years = new ArrayList<>();
        for (int y = yearStart; y <= yearEnd; y++) {
            years.add(y);
        }
        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(year - yearStart);
        monthPicker.setSelectedItemPosition(month - 1);
        refreshDays();
    }

    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(1, Math.min(day, last));
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= last; d++) {
            days.add(d);
        }
        dayPicker.setData(days);
        dayPicker.setSelectedItemPosition(day - 1);
    }

    /** A wheel listener that only cares about the settled selection. */
    private abstract static class Selection implements WheelPicker.OnWheelChangeListener {
        @Override
        public void onWheelScrolled(int offset) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }
}
