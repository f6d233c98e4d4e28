/*
 * A BaseQuickAdapter for a drop-down menu of course entries, each shown in the single title view
 * of the shared item_teacher_ware_menu layout. convert picks the title background from the entry's
 * checked flag and its row being first, last or in between, sets a matching text color, and writes
 * the name. The title is registered with addOnClickListener, so taps reach the adapter's
 * child-click listener instead of its item-click listener.
 */
package com.weldemex.otolibs.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.CourseDropDownBean;

import java.util.List;

public class TeacherWareKcMenuAdapter extends BaseQuickAdapter<CourseDropDownBean.ContentBean, BaseViewHolder> {

    public TeacherWareKcMenuAdapter(List<CourseDropDownBean.ContentBean> data) {
        super(R.layout.item_teacher_ware_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDropDownBean.ContentBean item) {
        // Checked: the first and last rows get shaped drawables, middle rows a flat green color,
        // with white text. A single-entry list matches position 0 first, so it gets the top shape.
        if (item.isCheck()) {
            if (helper.getLayoutPosition() == 0) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.shape_teacher_ware_item_check);
            } else if (helper.getLayoutPosition() == mData.size() - 1) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.shape_teacher_ware_item_bottom);
            } else {
                helper.setBackgroundColor(R.id.tvTitle, ContextCompat.getColor(mContext, R.color.color_green_7dd21f));
            }
            helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(mContext, R.color.white));
        }else{
            // Unchecked rows repeat the first, last and middle choice with the unchecked
            // drawables, a white middle and the text_333333 color.
            helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(mContext, R.color.text_333333));
            if (helper.getLayoutPosition() == 0) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.shape_teacher_ware_item_check_false);
            } else if (helper.getLayoutPosition() == mData.size() - 1) {
                helper.setBackgroundRes(R.id.tvTitle, R.drawable.shape_teacher_ware_item_bottom_false);
            } else {
                helper.setBackgroundColor(R.id.tvTitle, ContextCompat.getColor(mContext, R.color.white));
            }
        }
        helper.setText(R.id.tvTitle, item.getName());
        // Registered on every bind, so recycled rows keep routing title taps.
        helper.addOnClickListener(R.id.tvTitle);
    }
}
