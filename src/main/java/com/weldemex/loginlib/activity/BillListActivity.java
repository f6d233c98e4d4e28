/*
 * Shows a screen listing a student's lesson-hour transactions, with three filter tabs (all, given,
 * consumed), pull-to-refresh, paged load-more, a summary of remaining, earned and consumed hours,
 * and a help popup. Two activity-scoped view models do the fetching: BillVM fills the list and
 * CourseStatisVM fills the summary, and the activity observes their LiveData to update views. Both
 * view models also post status codes, which end the refresh or load-more animation, hide the
 * loading dialog, or show toasts. The type field is the filter shared by every list request, so a
 * tab must set it before its fetch is issued.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.StudentWorkCountBean;
import com.weldemex.loginlib.http.msgBean.BillBean;
import com.weldemex.loginlib.viewmodel.BillVM;
import com.weldemex.loginlib.viewmodel.CourseStatisVM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Registers itself as the SmartRefreshLayout listener, so pull-down calls onRefresh and pull-up
 * calls onLoadMore.
 */
public class BillListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    LinearLayout   allbtn;
    LinearLayout   givebtn;
    LinearLayout   consumebtn;
    TextView       alltv;
    TextView       givetv;
    TextView       consumetv;
    View           alltab;
    View           givetab;
    View           consumetab;
    RecyclerView   mRv;
    SmartRefreshLayout   mSmart;
    TextView       mTv1;
    TextView       mTv2;
    TextView       mTv3;
    TextView       mTv4;

    private LinearLayout mBillTablayout;
    private boolean      isRefresh;
    @Override
    protected int getContentId() {
        return R.layout.activity_bill_list;
    }

    BillVM mBill;
    TextView title;
    CourseStatisVM mStatis;
    @Override
    public void initVM() {
        // ViewModelProviders scopes both view models to this activity, so they and their LiveData
        // values survive a configuration change; initView relies on this to skip refetching.
        mBill = ViewModelProviders.of(this).get(BillVM.class);
        // Paired with removeActivity in onDestroy, after super.onDestroy().
        mBill.bindActivity(this);
        mStatis = ViewModelProviders.of(this).get(CourseStatisVM.class);
        // Status codes from the list view model: NOMORE toasts and disables paging, while FAIL and
        // EXCEPTION stop any running refresh or load-more animation as failed.
        mBill.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                switch (coder.code){
                    case BaseViewModel.NOMORE:
                        showToast(coder.msg);
                        // Load-more stays off until a pull-to-refresh (onRefresh) or a tab switch
                        // turns it back on.
                        mSmart.setEnableLoadMore(false);
                        break;
                    case BaseViewModel.FAIL:
                        updateSmart(false);
                        showToast(coder.msg);
                        break;
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);
                        break;
                }
                // Any code flagged to dismiss loading also hides the dialog and finishes the
                // active indicator as a success, whatever case ran above.
                if (coder.isDismissLoading()){
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        // Same handling for the summary view model, without a NOMORE case because that request is
        // not paged.
        mStatis.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                switch (coder.code){
                    case BaseViewModel.FAIL:
                        updateSmart(false);
                        showToast(coder.msg);
                        break;
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);
                        break;
                }
                if (coder.isDismissLoading()){
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        // Each emission replaces the adapter's whole list with the content received, so paging
        // results must arrive already merged; the empty-data layout is set again each time.
        mBill.mBill_List.observe(this, new Observer<ListData<BillBean>>() {
            @Override
            public void onChanged(ListData<BillBean> data) {
                adapter.setList(data.getContent());
                adapter.setEmptyView(R.layout.view_no_data);
                adapter.notifyDataSetChanged();
            }
        });

        mStatis.studentWorkCountResult.observe(this, new Observer<StudentWorkCountBean>() {
            @Override
            public void onChanged(StudentWorkCountBean bean) {
                // When the innermost content is null, the three counters fall back to showing 0
                // instead of leaving stale text.
                if(bean.getContent().getContent()!=null){
                    mTv1.setText("剩余课时:"+bean.getContent().getContent().getTotalRemaining());
                    mTv2.setText("获得总课时:"+bean.getContent().getContent().getTotalHours());
                    mTv3.setText("消耗总课时："+bean.getContent().getContent().getTotalConsumed());
                }else{
                    mTv1.setText("剩余课时:"+"0");
                    mTv2.setText("获得总课时:"+"0");
                    mTv3.setText("消耗总课时："+"0");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {

        mSmart = findViewById(R.id.smart);
        allbtn = findViewById(R.id.allbtn);
        givebtn = findViewById(R.id.givebtn);
        consumebtn = findViewById(R.id.consumebtn);
        alltv = findViewById(R.id.alltv);
        givetv = findViewById(R.id.givetv);
        consumetv = findViewById(R.id.consumetv);
        alltab = findViewById(R.id.alltab);
        givetab = findViewById(R.id.givetab);
        consumetab = findViewById(R.id.consumetab);
        mRv = findViewById(R.id.rv);
        mTv1 = findViewById(R.id.tv1);
        mTv2 = findViewById(R.id.tv2);
        mTv3 = findViewById(R.id.tv3);
        mTv4 = findViewById(R.id.tv4);
        mBillTablayout = findViewById(R.id.bill_tablayout);
        title = findViewById(R.id.top_title);
        ImageView  question_img = findViewById(R.id.question_img);
        title.setText("课程流水");
        question_img.setVisibility(View.VISIBLE);
        // With auto load-more off, scrolling to the end does not fetch the next page; the user has
        // to pull up.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // Created with no list; rows only appear after the first mBill_List emission calls
        // setList.
        adapter = new CommRecyclerAdapter<BillBean>(null, this, R.layout.item_rv_bill_list) {
            @Override
            protected void coverBind(CommVH vh, BillBean info, int position, boolean istouch) {
                // Rows with a null item or an empty type are left unbound.
                if(info!=null && !TextUtils.isEmpty(info.getType())){
                    // The amount is a string that is parsed only to test its sign: "-2" is shown
                    // as is, and "3" becomes "+3". A non-numeric amount throws
                    // NumberFormatException here.
                    vh.setText(Integer.valueOf(info.getAmount()) < 0?info.getAmount():"+"+info.getAmount(), R.id.name);
                    vh.setText(UString.dateStringFormat(info.getBizTime(),"yyyy-MM-dd HH:mm"), R.id.date);
                    Log.e("课程来源",info.getType());
                    // Maps each known source code to its display label, and any unrecognised code
                    // falls through to the final "未知" label.
                    vh.setText("来源:"+(TextUtils.equals(info.getType(),"SetMealPurchase") ? "套餐购买" :
                            TextUtils.equals(info.getType(),"SetMealGive") ? "套餐赠送" :
                            TextUtils.equals(info.getType(),"ActivityGive") ? "活动赠送" :
                            TextUtils.equals(info.getType(),"ArtificialGive") ? "手动赠送" :
                            TextUtils.equals(info.getType(),"AttendClass") ? "上课" :
                            TextUtils.equals(info.getType(),"Refund") ? "退款" :
                            TextUtils.equals(info.getType(),"OrderGive") ? "订单赠送" :
                            TextUtils.equals(info.getType(),"WechatImage") ? "朋友圈赠课" :
                            TextUtils.equals(info.getType(),"AdjustClassHour") ? "手动调整" :
                            TextUtils.equals(info.getType(),"IntroduceAudition") ? "转介绍用户试听赠课" :
                            TextUtils.equals(info.getType(),"IntroducePay") ? "转介绍用户付费赠课" :
                            TextUtils.equals(info.getType(),"IntroduceOwnPay") ? "转介绍新用户付费获得赠课" :
                            "未知"), R.id.income);
                }
            }
        };
        // Resets the tabs to "all" so type is null before the first request below.
        setAllViewShow();
        // The summary value is still set when the view models outlived a recreated activity, so
        // both fetches run only when no data has been loaded yet.
        if(mStatis.studentWorkCountResult.getValue() == null ) {
            mStatis.getStudentMyinfo();
            isRefresh = false;
            mBill.getBillList(false,type);
        }
        mRv.setAdapter(adapter);

        /**
         *下面是点击事件，和 问号的点击事件
         */
        question_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrophyPopup(mBillTablayout);
            }
        });
        // Each tab click sets type first, then requests the first page for that filter, and turns
        // load-more back on in case NOMORE had disabled it.
        allbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllViewShow();
                mBill.getBillList(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });
        givebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGViewShow();
                mBill.getBillList(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });
        consumebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConsumeViewShow();
                mBill.getBillList(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });
    }
    /**
     * Public with a single View parameter, the signature needed to be bound from a layout's
     * onClick attribute.
     */
    public void backClick(View v){
        finish();
    }
    /**
     * Finishes whichever indicator is active: the header state means a pull-to-refresh is running,
     * and the footer state means a load-more is running. When neither is running, nothing happens.
     */
    private void updateSmart(boolean isSuccess){
        if(mSmart.getState().isHeader){
            mSmart.finishRefresh(isSuccess);
        }
        if(mSmart.getState().isFooter){
            mSmart.finishLoadMore(isSuccess);
        }
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes true with the current filter, unlike the first-page requests, which all pass
        // false.
        isRefresh = true;
        mBill.getBillList(true,type);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Always restarts from the first page of the current tab's filter.
        isRefresh = false;
        mBill.getBillList(false,type);
        // Undoes the load-more switch-off that code NOMORE applies.
        mSmart.setEnableLoadMore(true);
    }

    /**
     * A null value means no filter (all records), "0" filters to given records, and "1" to
     * consumed ones; it is read by every getBillList call.
     */
    private String type = null;
    /**
     * Each tab method highlights its own label in green, greys the other two, and shows only its
     * own underline view.
     */
    private void setAllViewShow(){
        //查询参数：0是赠送，1是消耗 不传参是全部
        type = null;
        alltv.setTextColor(getResources().getColor(R.color.color_green_41af19));
        givetv.setTextColor(Color.GRAY);
        consumetv.setTextColor(Color.GRAY);
        alltab.setVisibility(View.VISIBLE);
        givetab.setVisibility(View.GONE);
        consumetab.setVisibility(View.GONE);
    }
    private void setGViewShow(){
        //查询参数：0是赠送，1是消耗 不传参是全部
        type = "0";
        alltv.setTextColor(Color.GRAY);
        givetv.setTextColor(getResources().getColor(R.color.color_green_41af19));
        consumetv.setTextColor(Color.GRAY);
        alltab.setVisibility(View.GONE);
        givetab.setVisibility(View.VISIBLE);
        consumetab.setVisibility(View.GONE);
    }
    private void setConsumeViewShow(){
        //查询参数：0是赠送，1是消耗 不传参是全部
        type = "1";
        alltv.setTextColor(Color.GRAY);
        givetv.setTextColor(Color.GRAY);
        consumetv.setTextColor(getResources().getColor(R.color.color_green_41af19));
        alltab.setVisibility(View.GONE);
        givetab.setVisibility(View.GONE);
        consumetab.setVisibility(View.VISIBLE);
    }
    CommRecyclerAdapter<BillBean> adapter;

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy() so the popup window is not left attached to a
        // finished activity.
        if (trophyPopupWindow != null) {
            trophyPopupWindow.dismiss();
        }
        super.onDestroy();
        mBill.removeActivity();
    }

    /**
     * Created lazily on the first question-mark tap and reused afterwards.
     */
    private PopupWindow trophyPopupWindow;//解释弹窗

    /**
     * Anchored to the tab layout only to obtain a window token; Gravity.CENTER places it in the
     * middle of the screen.
     */
    private void showTrophyPopup(View view) {
        //准备弹窗信息
        if (trophyPopupWindow != null && trophyPopupWindow.isShowing()) {
            Log.e("aaa","isShowing");
            return;
        }

        if (trophyPopupWindow == null) {
            // Tablets get their own layout and a wider window: 582×176 dp against 328×173 dp on
            // phones, both converted to pixels by dip2px.
            if (ScreenUtil.isPad(this)) {
                View viewPopup = LayoutInflater.from(this).inflate(com.weldemex.otolibs.R.layout.popup_trophybill_tip_pad, null, false);//引入布局
                trophyPopupWindow = new PopupWindow(viewPopup, ScreenUtil.dip2px(582), ScreenUtil.dip2px(176));

            } else {
                View viewPopup = LayoutInflater.from(this).inflate(com.weldemex.otolibs.R.layout.popup_trophybill_tip, null, false);//引入布局
                trophyPopupWindow = new PopupWindow(viewPopup, ScreenUtil.dip2px(328), ScreenUtil.dip2px(173));

            }
            trophyPopupWindow.setOutsideTouchable(false);
            // Focusable lets the popup take input focus, so the back key closes it, while
            // setOutsideTouchable(false) keeps outside touches from dismissing it.
            trophyPopupWindow.setFocusable(true);
        }
        // Both branches show the popup centred with no offset, so the device type does not change
        // its placement here.
        if (ScreenUtil.isPad(this)) {
            trophyPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            trophyPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
