/*
 * Hosts the pull-to-refresh list of pending works, fed by DealWithViewModel: a staggered grid with
 * three columns on pads and two on phones. page and needClear are shared between the refresh and
 * load-more callbacks, which send requests, and the two LiveData observers, which apply each reply
 * or undo its page step on failure. Every reply with content also posts a NeedDealWithEvent on
 * EventBus carrying the total count as a badge string. The first page is requested from
 * initViewModel. Later refreshes start when the fragment resumes or becomes visible to the user.
 */
package com.weldemex.otolibs.fragment.dealwith;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.NeedDealWithEvent;
import com.weldemex.otolibs.utils.DealWithItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NeedToBeDealWithFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Index of the last page requested; load-more increments it before asking.
     */
    private int page = 0;
    /**
     * Set by onRefresh and consumed by the next successful or failed reply.
     */
    private boolean needClear = false;
    private SmartRefreshLayout smartRefresh;
    private RelativeLayout emptyLayout;
    private DealWithAdapter adapter;
    private DealWithViewModel viewModel;

    @Override
    protected int getContentId() {
        return R.layout.fragment_need_deal_with;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View mView) {
        smartRefresh = mView.findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshLoadMoreListener(this);
        emptyLayout = mView.findViewById(R.id.emptyLayout);
        RecyclerView recycler = mView.findViewById(R.id.recycler);
        if (ScreenUtil.isPad(activity)) {
            recycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recycler.addItemDecoration(new DealWithItemDecoration(
                ScreenUtil.dip2px(30), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)));
        } else {
            recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recycler.addItemDecoration(new DealWithItemDecoration(
                ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2)));
        }
        adapter = new DealWithAdapter(activity);
        recycler.setAdapter(adapter);
        initViewModel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // smartRefresh is null until initView runs. Ending any refresh in progress lets
            // autoRefresh start a new one, which calls onRefresh.
            if (smartRefresh != null) {
                smartRefresh.finishRefresh();
                smartRefresh.autoRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (smartRefresh != null) {
            smartRefresh.autoRefresh();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(DealWithViewModel.class);
        // Sending the request before observe is fine: the reply is delivered on the main thread
        // after this method returns, and LiveData keeps the latest value.
        viewModel.getToBeDealWith(page);
        viewModel.dealWithBeanResult.observe(this, toBeDealWithBean -> {
            smartRefresh.finishRefresh();
            smartRefresh.finishLoadMore();
            // The clear happens here, on the first response after onRefresh, not when the refresh
            // starts. Any first page replaces the list: the start's own request and onResume's
            // refresh can both be answered.
            if (needClear || page == 0) {
                adapter.clearData();
                needClear = false;
            }
            // A null reply or null content shows the empty view and leaves the list as it is,
            // possibly just cleared.
            if (toBeDealWithBean == null) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (toBeDealWithBean.getContent() == null) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                ToBeDealWithBean.ContentBeanXXX.ContentBeanXX.ContentBeanX content
                    = toBeDealWithBean.getContent().getContent().getContent();
                int totalElements = content.getTotalElements();
                NeedDealWithEvent event = new NeedDealWithEvent();
                // The badge text is "" for 0, "42" for 42 and "99+" for 120.
                if (totalElements == 0) {
                    event.setDealString("");
                } else if (totalElements <= 99) {
                    event.setDealString(String.valueOf(totalElements));
                } else {
                    event.setDealString("99+");
                }
                EventBus.getDefault().post(event);
                List<ToBeDealWithBean.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> contentBeans = content.getContent();
                // clearData does not notify, so an empty first page still needs
                // notifyDataSetChanged to drop the old cards from view.
                if (contentBeans.isEmpty() && adapter.getItemCount() == 0) {
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty later page appends nothing, but setData still notifies.
                    if (emptyLayout.getVisibility() == View.VISIBLE) emptyLayout.setVisibility(View.INVISIBLE);
                    adapter.setData(contentBeans);
                }
            }
        });
        // Any code from the ViewModel stops the spinners, and the list is left unchanged.
        viewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.Coder coder) {
                // A failed load-more steps the page back, so the next pull asks for it again; after
                // a failed refresh the next page is added to the list, not put in its place.
                if (coder != null && (coder.code == BaseViewModel.EORROR || coder.code == BaseViewModel.FAIL)) {
                    // A failed load-more from page 3 steps back to 2, so the next pull asks for 3
                    // again; page 0 stays at 0.
                    if (page > 0) page--;
                    needClear = false;
                }
                if (smartRefresh != null) {
                    smartRefresh.finishRefresh();
                    smartRefresh.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pre-increment: from page 0 this asks for page 1.
        viewModel.getToBeDealWith(++page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // needClear makes the first reply replace the list rather than extend it.
        page = 0;
        needClear = true;
        viewModel.getToBeDealWith(page);
    }
}
