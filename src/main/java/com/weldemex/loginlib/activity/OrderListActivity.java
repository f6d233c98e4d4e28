/*
 * Shows a list of orders with a summary of formal and gift hours above it, with both fed by
 * LiveData in OrderVM. initVM attaches observers that render the statistics, replace the adapter's
 * list, and react to result codes. The observers use the adapter and refresh layout, so initView
 * must create them before any value arrives. Pull to refresh and load-more call getOrderList with
 * false or true. The code observer then closes whichever gesture is still pending.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.http.msgBean.OrderStatis;
import com.weldemex.loginlib.http.msgBean.StudentOrder;
import com.weldemex.loginlib.viewmodel.OrderVM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class OrderListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    OrderVM mVM;
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    TextView mTv1;
    TextView mTv2;
    TextView mTv3;
    /**
     * Created with no data in initView; each list emission replaces its contents as a whole.
     */
    CommRecyclerAdapter<StudentOrder> adapter;
    TextView title;

    @Override
    protected int getContentId() {
        return R.layout.activity_order_list;
    }


    @Override
    public void initVM() {
        mVM = ViewModelProviders.of(this).get(OrderVM.class);
        mVM.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                // Code FAIL closes any pending refresh or load-more as failed. Code NOMORE turns
                // load-more off until the next pull to refresh turns it back on.
                switch (coder.code) {
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        updateSmart(false);
                        break;
                    case BaseViewModel.NOMORE:
                        showToast(coder.msg);
                        mSmart.setEnableLoadMore(false);

                        break;
                }
                // When a code also asks to dismiss loading, any refresh or load-more still pending
                // is finished as successful.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    updateSmart(true);
                }

            }
        });

        mVM.mOrderStatis.observe(this, new Observer<OrderStatis>() {
            @Override
            public void onChanged(OrderStatis orderStatis) {
                mTv1.setText(String.format("正式课：%s",orderStatis.getFormalHour()));
                // The gift total adds the two int fields before formatting, so 4 package gift
                // hours and 2 extra hours show as 6 rather than 42.
                int giveHour=orderStatis.getGiveHour();
                int extraGiveHour=orderStatis.getExtraGiveHour();
                mTv2.setText(String.format("赠送课：%s",giveHour+extraGiveHour));
            }
        });

        mVM.mOrder_list.observe(this,new Observer<ListData<StudentOrder>>() {
            @Override
            public void onChanged(ListData<StudentOrder> studentOrderListData) {
                // The whole list is replaced with the emitted content, so whether load-more pages
                // accumulate depends on what the view model posts.
                adapter.setList(studentOrderListData.getContent());

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A null statistics value means none has been posted yet, so statistics and the first page
        // are both requested; once a value exists, returning to the screen keeps the loaded data.
        if (mVM.mOrderStatis.getValue()==null){
            mVM.getOrserStatis();
            mVM.getOrderList(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Same guard as in onStart, so a restart refetches only if statistics never arrived.
        if (mVM.mOrderStatis.getValue()==null){
            mVM.getOrserStatis();
            mVM.getOrderList(false);
        }

    }

    @Override
    protected void initView() {
        mSmart = findViewById(R.id.smart);
        mRv = findViewById(R.id.rv);
        mTv1 = findViewById(R.id.tv1);
        mTv2 = findViewById(R.id.tv2);
        mTv3 = findViewById(R.id.tv3);
        title = findViewById(R.id.top_title);
        title.setText("我的订单");
        // With auto load-more off, reaching the bottom of the list does not fetch the next page by
        // itself; the user must pull up on the footer.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, so the empty view set below shows until the first list arrives.
        adapter = new CommRecyclerAdapter<StudentOrder>(null,this,R.layout.item_rv_order_list) {
            @Override
            protected void coverBind(CommVH holder, StudentOrder s, int position, boolean isScrollIng) {
                StudentOrder.coursePlan coursePlan=s.getCoursePlan();
                holder.setText(String.format("正式课%s节 套餐内赠送%s节 订单赠送%s节",
                        coursePlan.getFormalHour(),coursePlan.getGiveHour(),s.getExtraGiveHour()),R.id.name);
                holder.setText(String.format("\uffe5%s",s.getPayAmount()),R.id.price);
                // The logistics button shows only when the transport number has a non-space
                // character: "  " hides it, and so does null. Both branches set visibility because
                // recycled rows keep their last state.
                if (adapter.getData().get(position).getTransportNum()!=null){
                    if (!TextUtils.isEmpty(adapter.getData().get(position).getTransportNum().replaceAll(" ",""))){
                        holder.getView(R.id.logistics_btn).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.logistics_btn).setVisibility(View.GONE);

                    }
                }else {
                    holder.getView(R.id.logistics_btn).setVisibility(View.GONE);


                }
                // The listener is set again on every bind. It reads the order at this position
                // from the adapter's data when clicked and passes its transport and receiver
                // fields to LogisticsActivity.
                holder.getView(R.id.logistics_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(OrderListActivity.this,LogisticsActivity.class);
                        intent.putExtra("transportName",adapter.getData().get(position).getTransportName());
                        intent.putExtra("transportNum",adapter.getData().get(position).getTransportNum());
                        intent.putExtra("transportCode",adapter.getData().get(position).getTransportCode());
                        intent.putExtra("receiveAddress",adapter.getData().get(position).getReceiveAddress());
                        intent.putExtra("phone",adapter.getData().get(position).getReceivePhone());
                        intent.putExtra("giftBag",adapter.getData().get(position).getGiftBag());
                        startActivity(intent);
                    }
                });
                holder.setText(s.getPayType(),R.id.pay_type);
                // The time fields are numeric strings parsed with Long.valueOf and then formatted.
                // A null field shows dashes instead, but a non-numeric string would throw
                // NumberFormatException.
                holder.setText(s.getContractSendTime()!=null?
                        String.format("合同寄出时间：%s",UString.dateStringFormat(Long.valueOf(s.getContractSendTime()),"yyyy-MM-dd HH:mm:ss")):
                        "合同寄出时间: ---",R.id.paper_time);
                holder.setText(s.getPayTime()!=null?
                        String.format("订单付款时间：%s",UString.dateStringFormat(Long.valueOf(s.getPayTime()),"yyyy-MM-dd HH:mm:ss")):
                        "订单付款时间: ---",R.id.pay_time);


            }
        };
        mRv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_no_data);

    }

    /**
     * Public, with a View parameter, so it can act as a click handler; it only closes this screen.
     */
    public void backClick(View view){
        finish();

    }

    /**
     * Header and footer states are checked separately, so only the gesture in progress is
     * finished; when neither is active, nothing happens.
     */
    private void updateSmart(boolean isSuccess) {
        if (mSmart.getState().isHeader) mSmart.finishRefresh(isSuccess);
        if (mSmart.getState().isFooter) mSmart.finishLoadMore(isSuccess);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // true asks the view model for the next page instead of the first.
        mVM.getOrderList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // false asks for the first page again; load-more is turned back on in case code NOMORE
        // turned it off.
        mVM.getOrderList(false);
        mSmart.setEnableLoadMore(true);
    }
}
