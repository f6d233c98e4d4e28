/*
 * A BaseQuickAdapter for a drop-down menu whose entries fill the single title view of the shared
 * item_teacher_ware_menu layout. convert sets the title background from the entry's checked flag
 * and from whether its row is first, last or in between, matches the text color, and writes the
 * name. Title taps are registered with addOnClickListener and so go to the adapter's child-click
 * listener, not its item-click listener.
 */
package com.weldemex.otolibs.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.TxDropDownBean;

import java.util.List;

public class TeacherWareMenuAdapter extends BaseQuickAdapter<TxDropDownBean.ContentBean, BaseViewHolder> {

    public TeacherWareMenuAdapter(List<TxDropDownBean.ContentBean> data) {
        super(R.layout.item_teacher_ware_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TxDropDownBean.ContentBean item) {
        // Checked rows get shaped drawables at both ends, flat green in the middle, and white
        // text. With one entry, position 0 is tested first, so the top shape is used.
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
            // Unchecked rows make the same position choice with the unchecked drawables, a white
            // middle and the text_333333 color.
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
        // Registered on every bind so recycled rows keep routing title taps.
        helper.addOnClickListener(R.id.tvTitle);
    }
}
