/*
 * Renders each stage report as a card. The card title holds a stage number and lesson range worked
 * out from the row's position counted from the end. The date range is parsed from year-month-day
 * text and reformatted with a Chinese-style pattern. The "view report" link opens that item's URL
 * in WebActivity. The row layout depends on whether ScreenUtil treats the device as a pad.
 */
package com.weldemex.loginlib.activity.stage;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.CardUtils;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.loginlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StageReportListAdapter extends RecyclerView.Adapter<StageReportListAdapter.StageListViewHolder> {
    List<StageReportListBean.ContentBeanX.ContentBean> list;
    Activity activity;

    public StageReportListAdapter(Activity activity, List<StageReportListBean.ContentBeanX.ContentBean> list) {
        this.list = list;
        this.activity = activity;
    }

    @NonNull
    @Override
    public StageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Both layouts must provide the reportTittle, timeInfo, viewReport and cardView ids that
        // the holder looks up.
        if (ScreenUtil.isPad(activity)) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_stage_report_list_pad, parent, false);
        } else {
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_stage_report_list, parent, false);
        }

        return new StageListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StageListViewHolder stageListViewHolder, int i) {
        // Applied on every bind, so recycled cards keep the same shadow.
        CardUtils.setCardShadowColor(stageListViewHolder.cardView,
                Color.parseColor("#1a000000"), Color.parseColor("#ffffff"));
        stageListViewHolder.reportTittle.setText(String.format("第%s阶段", list.size()));
        // The list is shown newest stage first, and each stage covers 10 lessons. With 3 items,
        // row 0 is stage 3 covering lessons 21-30, and row 2 is stage 1 covering lessons 1-10.
        int stage = list.size() - i;
        int start = (list.size() - i - 1) * 10 + 1;
        int end = (list.size() - i) * 10;
        stageListViewHolder.reportTittle.setText(String.format("第%d阶段:%d-%d课", stage, start, end));

        String startTime = list.get(i).getBeginTimeStr();
        String endTime = list.get(i).getEndTimeStr();
        // The first format reads dates such as year-month-day with dashes. The second writes them
        // using the 年, 月 and 日 characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        // A null or empty value becomes "", and so does text that fails to parse. If neither date
        // is usable, the line shows just "-".
        if (!TextUtils.isEmpty(startTime)) {
            try {
                Date date = sdf.parse(startTime);
                startTime = sdfFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                startTime = "";
            }
        } else {
            startTime = "";
        }
        if (!TextUtils.isEmpty(endTime)) {
            try {
                Date date = sdf.parse(endTime);
                endTime = sdfFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                endTime = "";
            }
        } else {
            endTime = "";
        }

        stageListViewHolder.timeInfo.setText(String.format("%s-%s", startTime, endTime));

        stageListViewHolder.viewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so the tap opens the report that is
                // in that row now.
                int position = stageListViewHolder.getLayoutPosition();
                WebActivity.startWebActivity(activity, list.get(position).getUrl(),
                        "", true, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    static class StageListViewHolder extends RecyclerView.ViewHolder {
        TextView reportTittle, timeInfo, viewReport;
        CardView cardView;

        public StageListViewHolder(@NonNull View itemView) {
            super(itemView);
            reportTittle = itemView.findViewById(R.id.reportTittle);
            timeInfo = itemView.findViewById(R.id.timeInfo);
            viewReport = itemView.findViewById(R.id.viewReport);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
