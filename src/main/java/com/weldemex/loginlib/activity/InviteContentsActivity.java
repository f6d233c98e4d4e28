/*
 * Shows a paged list of invite records in a pull-to-refresh RecyclerView, filtered by one of four
 * tabs. A tab click stores a status filter in type, restyles the tab strip and asks
 * InviteContentsViewModel for the first page with that filter. Load-more asks for the next page
 * with the same filter. Two LiveData streams drive the screen: mCode carries request outcomes that
 * close the refresh or load-more animation and toggle load-more, and introduceContentsResult
 * carries the list that replaces the adapter's contents. Margins change depending on whether
 * ScreenUtil reports a pad.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.InviteContentBean;
import com.weldemex.loginlib.viewmodel.InviteContentsViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class InviteContentsActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    RecyclerView mRv;
    SmartRefreshLayout mSmart;
    private CommRecyclerAdapter<InviteContentBean> adapter;
    private InviteContentsViewModel inviteContentsViewModel;

    private TextView alltv,zhuce_tv,shiting_tv,fufei_tv,yesinvite_tv;
    private View all_tab,zhuce_tab,shiting_tab,fufei_tab;
    /**
     * Status filter sent with every request. An empty string is the unfiltered tab; otherwise it
     * holds one status or a comma-separated list of statuses. It persists across refresh and
     * load-more, so paging stays within the chosen tab.
     */
    private String type = "";

    @Override
    protected int getContentId() {
        return R.layout.activity_invitecontent;
    }

    @Override
    public void initVM() {
        super.initVM();

        inviteContentsViewModel = ViewModelProviders.of(this).get(InviteContentsViewModel.class);
        // Request outcomes arrive here, and a null Coder is ignored. Errors and failures show the
        // message and close any active header or footer as failed.
        inviteContentsViewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if (coder == null)
                    return;

                switch (coder.code) {
                    case BaseViewModel.EORROR:
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        updateSmart(false);
                        break;

                    // A non-empty message turns load-more off. onRefresh and the tab switches turn
                    // it back on.
                    case BaseViewModel.NOMORE:

                        if (!TextUtils.isEmpty(coder.msg)) {
                            mSmart.setEnableLoadMore(false);
                        }

                        break;

                    // Exceptions close any active animation as failed but show no toast.
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);

                        break;

                    default:
                        break;
                }
                // This check runs after the switch and does not depend on the code. Any outcome
                // flagged to dismiss loading hides the loading indicator and also calls
                // updateSmart(true) on whatever header or footer is still active.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        // Initial load is the first page with the empty filter, which matches the all tab.
        // introduceContentsResult is observed only after this call, but LiveData hands its latest
        // value to a new observer, so a value already set by then is still delivered.
        inviteContentsViewModel.getInviteContentsData(false,type);


        inviteContentsViewModel.introduceContentsResult.observe(this, new Observer<ListData<InviteContentBean>>() {
            @Override
            public void onChanged(ListData<InviteContentBean> listData) {

                 Log.e("asddsadsdsa","listsize----------------->"+listData.getContent().size());
                 // Replaces the adapter's data with the received content and redraws the whole
                 // list. The adapter must already exist when the first result arrives.
                 adapter.setList(listData.getContent());
                 adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {


        final  ImageView backBtn  = findViewById(R.id.iv_back);
        final TextView titleTv  = findViewById(R.id.top_title);

        alltv  = findViewById(R.id.all_text);
        all_tab = findViewById(R.id.all_tab);
        zhuce_tv = findViewById(R.id.zhuce_text);
        zhuce_tab = findViewById(R.id.zhuce_tab);
        shiting_tv = findViewById(R.id.shiting_text);
        shiting_tab  = findViewById(R.id.shiting_tab);
        fufei_tv = findViewById(R.id.fufei_text);
        fufei_tab = findViewById(R.id.fufei_tab);
        yesinvite_tv = findViewById(R.id.yesinvite_tv);
        // The refresh layout and list come from com.weldemex.otolibs.R, not this library's R.
        mSmart = findViewById(com.weldemex.otolibs.R.id.smart_refresh);
        mRv = findViewById(com.weldemex.otolibs.R.id.rec_content);


        // Load-more starts only on an explicit pull-up, not automatically when the list reaches
        // its end.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);

        titleTv.setText("邀请明细");

       // The left margin of yesinvite_tv is 30dp on a pad and 14dp otherwise. At a density of 2.0
       // these become 60px and 28px.
       if (ScreenUtil.isPad(InviteContentsActivity.this)){
           ViewGroup.MarginLayoutParams layoutParams =
                   (ViewGroup.MarginLayoutParams)yesinvite_tv.getLayoutParams();
           layoutParams.setMargins(dip2px(InviteContentsActivity.this,30), 0, 0, 0);
           yesinvite_tv.setLayoutParams(layoutParams);
       } else{
           ViewGroup.MarginLayoutParams layoutParams =
                   (ViewGroup.MarginLayoutParams)yesinvite_tv.getLayoutParams();
           layoutParams.setMargins(dip2px(InviteContentsActivity.this,14), 0, 0, 0);
           yesinvite_tv.setLayoutParams(layoutParams);
       }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InviteContentsActivity.this.finish();
            }
        });


        // Every tab click uses the same order: set type, restyle the tabs, request page one with
        // the new filter, then re-enable load-more in case a NOMORE result switched it off under
        // the previous tab.
        alltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                type = "";
                setAllTab();
                inviteContentsViewModel.getInviteContentsData(false,type);
                mSmart.setEnableLoadMore(true);

            }
        });

        zhuce_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This tab sends several statuses joined by commas as one filter string.
                type = "CancelArrange,UnFollow,NotAudition,HaveArrange,CancelArrange,CancelAudition";
                setZhuceTab();
                inviteContentsViewModel.getInviteContentsData(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });

        shiting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                type = "HaveAudition";
                setShiTingTab();
                inviteContentsViewModel.getInviteContentsData(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });


        fufei_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                type = "HavePay";
                setFuFeiTab();
                inviteContentsViewModel.getInviteContentsData(false,type);
                mSmart.setEnableLoadMore(true);
            }
        });


        // The adapter starts with a null list and binds each row from item_invitecontents.
        adapter  = new CommRecyclerAdapter<InviteContentBean>(null,this,R.layout.item_invitecontents) {
            @Override
            protected void coverBind(CommVH vh, InviteContentBean item, int position, boolean isSelecteds) {

                // The avatar's left margin is set on every bind, 22dp on a pad and 6dp otherwise,
                // because rows are recycled.
                if (ScreenUtil.isPad(InviteContentsActivity.this)){
                    ImageView imageView  = (ImageView) vh.getView(R.id.inviteuser_img);
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
                    layoutParams.setMargins(dip2px(InviteContentsActivity.this,22), 0, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                }else {
                    ImageView imageView  = (ImageView) vh.getView(R.id.inviteuser_img);
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
                    layoutParams.setMargins(dip2px(InviteContentsActivity.this,6), 0, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                }

                // Loads the avatar cropped to a circle and shows default_user while loading and on
                // failure.
                Glide.with(InviteContentsActivity.this).load(item.getFaceUrl()).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.default_user).error(R.drawable.default_user).into((ImageView) vh.getView(R.id.inviteuser_img));


                if(item != null){

                    if(TextUtils.isEmpty(item.getFaceUrl())){

                    }else {

                    }

                    // HaveAudition, HavePay and HaveRefund each get their own label, and any other
                    // non-empty status gets the registered label. An empty status skips setText,
                    // so the view keeps whatever it last showed.
                    if(!TextUtils.isEmpty(item.getCustomerStatus())){

                        if(item.getCustomerStatus().equals("HaveAudition")){
                            vh.setText("已试听",R.id.inviteuser_status);

                        }else if(item.getCustomerStatus().equals("HavePay")){
                            vh.setText("已付费",R.id.inviteuser_status);

                        }else if(item.getCustomerStatus().equals("HaveRefund")){
                            vh.setText("已退费",R.id.inviteuser_status);

                        }else{
                            vh.setText("已注册",R.id.inviteuser_status);
                        }
                    }

                     // A missing name or date is cleared explicitly, so a recycled row does not
                     // show the previous item's value.
                     if(!TextUtils.isEmpty(item.getCustomerName())){
                         vh.setText(item.getCustomerName(),R.id.inviteuser_name);
                     }else {
                         vh.setText("",R.id.inviteuser_name);
                     }

                    // Only month and day are shown, in MM-dd form. A time of zero or below shows
                    // blank.
                    if(item.getCreateTime() > 0){
                        vh.setText(UString.dateStringFormat(item.getCreateTime(),"MM-dd"),R.id.inviteuser_date);
                    }else {
                        vh.setText("",R.id.inviteuser_date);
                    }

                    // String concatenation turns the count into text, and the count is shown even
                    // when it is 0.
                    vh.setText(""+item.getAddHoursNum(),R.id.inviteuser_num);
                }

            }
        };

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.inviteview_no_data);

    }


    /**
     * Highlights the all tab in orange, sets the other three to color_993C00, and shows only this
     * tab's indicator view. The four set...Tab methods differ only in which tab is highlighted, so
     * all four must be changed together when a tab is added.
     */
    public void setAllTab() {
        alltv.setTextColor(getResources().getColor(R.color.orange));
        zhuce_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        shiting_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        fufei_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        all_tab.setVisibility(View.VISIBLE);
        zhuce_tab.setVisibility(View.GONE);
        shiting_tab.setVisibility(View.GONE);
        fufei_tab.setVisibility(View.GONE);
    }


    public void setZhuceTab() {
        alltv.setTextColor(getResources().getColor(R.color.color_993C00));
        zhuce_tv.setTextColor(getResources().getColor(R.color.orange));
        shiting_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        fufei_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        all_tab.setVisibility(View.GONE);
        zhuce_tab.setVisibility(View.VISIBLE);
        shiting_tab.setVisibility(View.GONE);
        fufei_tab.setVisibility(View.GONE);
    }


    public void setShiTingTab() {
        alltv.setTextColor(getResources().getColor(R.color.color_993C00));
        zhuce_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        shiting_tv.setTextColor(getResources().getColor(R.color.orange));
        fufei_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        all_tab.setVisibility(View.GONE);
        zhuce_tab.setVisibility(View.GONE);
        shiting_tab.setVisibility(View.VISIBLE);
        fufei_tab.setVisibility(View.GONE);
    }

    public void setFuFeiTab() {
        alltv.setTextColor(getResources().getColor(R.color.color_993C00));
        zhuce_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        shiting_tv.setTextColor(getResources().getColor(R.color.color_993C00));
        fufei_tv.setTextColor(getResources().getColor(R.color.orange));
        all_tab.setVisibility(View.GONE);
        zhuce_tab.setVisibility(View.GONE);
        shiting_tab.setVisibility(View.GONE);
        fufei_tab.setVisibility(View.VISIBLE);
    }



    /**
     * Only load-more passes true (next page); pull-to-refresh and tab switches pass false.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        inviteContentsViewModel.getInviteContentsData(true,type);
    }

    /**
     * Reloads page one with the current type. The refresh header stays active until the mCode
     * observer closes it through updateSmart.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        inviteContentsViewModel.getInviteContentsData(false,type);
        mSmart.setEnableLoadMore(true);
    }

    /**
     * Finishes whichever animation is active, the header for refresh or the footer for load-more,
     * and passes whether the request succeeded. When neither is active, nothing happens, so it can
     * be called after any outcome.
     */
    private void updateSmart(boolean isNetSucc) {
        if (mSmart.getState().isHeader)
            mSmart.finishRefresh(isNetSucc);
        if (mSmart.getState().isFooter)
            mSmart.finishLoadMore(isNetSucc);
    }


    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds to nearest.
     * For example, 6dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
