/*
 * A BaseQuickAdapter for a drop-down menu, each entry drawn into the single title view of the
 * shared item_teacher_ware_menu layout. convert chooses the title's background from whether the
 * entry is checked and whether its row is first, last or in between, sets the text color to match,
 * then writes the name. Taps on the title are registered with addOnClickListener, so they arrive
 * through the adapter's child-click listener rather than its item-click listener.
 */
package com.weldemex.otolibs.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.JdDropDownBean;

import java.util.List;

public class TeacherWareJdMenuAdapter extends BaseQuickAdapter<JdDropDownBean.ContentBean, BaseViewHolder> {

    public TeacherWareJdMenuAdapter(List<JdDropDownBean.ContentBean> data) {
        super(R.layout.item_teacher_ware_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JdDropDownBean.ContentBean item) {
        // Checked rows use shaped drawables at the top and bottom, a flat green color in the
        // middle, and white text. In a one-entry list position 0 matches first, so the top shape
        // wins.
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
            // Unchecked rows follow the same first, last and middle choice with the unchecked
            // drawables, a white middle, and the text_333333 color.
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
        // Registered on every bind, so recycled rows keep the child-click routing.
        helper.addOnClickListener(R.id.tvTitle);
    }
}
