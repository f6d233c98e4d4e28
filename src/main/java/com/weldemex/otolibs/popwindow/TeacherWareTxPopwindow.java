/*
 * Drop-down menu anchored under a view, listing TxDropDownBean entries and reporting which index
 * the user picked. Construction prepares the window and finds the list view. showPopupwindow shows
 * the window, then creates the adapter and click handler the first time and only refreshes the
 * data after that. A tap on an entry's title sends its position to the registered listener and
 * dismisses the window.
 */
package com.weldemex.otolibs.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.adapter.TeacherWareMenuAdapter;
import com.weldemex.otolibs.bean.TxDropDownBean;

import java.util.List;

public class TeacherWareTxPopwindow extends PopupWindow {


    RecyclerView mRecycleviewMenu;
    private View view;
    private Context context;

    private TeacherWareMenuAdapter mMenuAdapter;
    private List<TxDropDownBean.ContentBean> txData;

    public TeacherWareTxPopwindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TeacherWareTxPopwindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.setWidth(width);
        this.setHeight(height);

        // With the transparent background and outside touches enabled, tapping outside the menu
        // dismisses it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        LayoutInflater mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.layout_teacher_ware_popwindow_menu, null);
        this.setContentView(view);

        mRecycleviewMenu = (RecyclerView) view.findViewById(R.id.mRecycleviewMenu);

    }


    /**
     * Must come after a first showPopupwindow call, since that is where mMenuAdapter is created.
     */
    public void updateAdapter(List<TxDropDownBean.ContentBean> txData) {
        this.txData = txData;
        mMenuAdapter.setNewData(txData);
    }


    public void showPopupwindow(View anchor, List<TxDropDownBean.ContentBean> txData) {

        this.showAsDropDown(anchor);
        this.txData = txData;


        // The adapter and its click listener are built once; on later shows only the data list is
        // replaced.
        if (mMenuAdapter == null) {
            mRecycleviewMenu.setLayoutManager(new LinearLayoutManager(context));


            mMenuAdapter = new TeacherWareMenuAdapter(txData);
            mRecycleviewMenu.setAdapter(mMenuAdapter);

            mMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clicks on child views other than the title are ignored and the window stays
                    // open.
                    if (view.getId() == R.id.tvTitle) {
                        if (mOnMenuSelectResultInterface != null) {
                            // Reports the adapter index, for example 0 when the first entry's
                            // title is tapped.
                            mOnMenuSelectResultInterface.onTxClickResult(position);
                        }
                        // Dismisses whether or not a listener was registered.
                        dismiss();
                    }
                }
            });


        } else {
            mMenuAdapter.setNewData(txData);
        }

    }


    /**
     * 列表点击选中
     */
    private OnTxMenuSelectResultInterface mOnMenuSelectResultInterface;

    public void setOnTxMenuSelectResultInterface(OnTxMenuSelectResultInterface onMenuSelectResultInterface) {
        this.mOnMenuSelectResultInterface = onMenuSelectResultInterface;
    }

    public interface OnTxMenuSelectResultInterface {
        void onTxClickResult(int position);
    }

}
