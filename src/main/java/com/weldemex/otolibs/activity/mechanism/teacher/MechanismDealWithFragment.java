/*
 * Shows the paginated works still waiting to be handled, in a staggered grid of three columns on a
 * pad and two on a phone. Pull-to-refresh and load-more call getToBeDealWith on the view model.
 * One observer of dealWithBeanResult ends both gestures, advances page, and clears or appends to
 * the adapter. It also posts the pending count for a badge through EventBus. Tapping a card opens
 * MechanismSubmitRemarkActivity with request code 66, and a RESULT_OK reply refreshes the list.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.mechanism.remark.MechanismSubmitRemarkActivity;
import com.weldemex.otolibs.bean.MechanismNeedDealWithEvent;
import com.weldemex.otolibs.utils.DealWithItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：施教机构-待处理
 */
public class MechanismDealWithFragment extends BaseFragment implements OnRefreshLoadMoreListener, DealWithCallback {
    private SmartRefreshLayout smartRefresh;
    private RelativeLayout emptyLayout;
    /**
     * Zero-based page index of the last page that arrived; onRefresh resets it to 0.
     */
    private int page;
    /**
     * Set by onLoadMore; page moves to the next index only when that page arrives.
     */
    private boolean loadingMore;
    /**
     * Set by onRefresh so the next result replaces the list instead of appending to it; the
     * observer resets it.
     */
    private boolean needClear;
    private MechanismTeacherViewModel viewModel;
    private MechanismDealWithAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.fragment_need_deal_with;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        smartRefresh = view.findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshLoadMoreListener(this);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // The pad layout gets a larger decoration, 30 dp for the first argument and 10 dp for the
        // rest, while the phone uses 2 dp on all sides.
        if(ScreenUtil.isPad(activity)){
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(30), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(10)));
        }else {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), ScreenUtil.dip2px(2)));
        }
        adapter = new MechanismDealWithAdapter(activity);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        initViewModel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView, so smartRefresh may still be null. Any running
        // refresh is ended first, so each visit starts from a finished state before autoRefresh.
        if (isVisibleToUser && smartRefresh != null) {
            smartRefresh.finishRefresh();
            smartRefresh.autoRefresh();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MechanismTeacherViewModel.class);
        // The first page is requested before observing; LiveData keeps its latest value and hands
        // it to the observer once registered and active.
        viewModel.getToBeDealWith(page);
        viewModel.dealWithBeanResult.observe(this, dealListData -> {
            smartRefresh.finishRefresh();
            smartRefresh.finishLoadMore();
            // A load-more result moves page to the index it asked for: with page 2, onLoadMore
            // requests 3, and page becomes 3 here.
            if (loadingMore) {
                page++;
                loadingMore = false;
            }
            // Clearing waits for the result, so the old items stay on screen until the new page
            // arrives. Any first page replaces the list: the start's own request and a tab
            // switch's refresh can both be answered.
            if (needClear || page == 0) {
                adapter.clearData();
                needClear = false;
            }
            if(dealListData == null){
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            if(dealListData.getContent() == null){
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Badge text uses the server's total, not the loaded item count: 0 gives an empty
            // string, 1 to 99 the number itself, and 150 gives 99+.
            int size = dealListData.getTotalElements();
            MechanismNeedDealWithEvent mechanismNeedDealWithEvent = new MechanismNeedDealWithEvent();
            String remarkStr = "";
            if(size == 0){
                remarkStr = "";
            }else {
                if(size <= 99){
                   remarkStr = String.valueOf(size);
                }else {
                    remarkStr = "99+";
                }
            }
            mechanismNeedDealWithEvent.setDealString(remarkStr);
            EventBus.getDefault().post(mechanismNeedDealWithEvent);
            // Only an empty page with nothing already listed shows the empty layout; an empty
            // load-more page keeps the earlier items visible.
            if (dealListData.isEmpty() && adapter.getItemCount() == 0) {
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
            }else{
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.INVISIBLE);
                }
                adapter.setData(dealListData.getContent());
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page itself is not changed here. The observer advances it only when the requested page
        // arrives, so page counts only pages that arrived.
        loadingMore = true;
        viewModel.getToBeDealWith(page + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging and cancels a pending load-more advance; clearing the list waits for the
        // result.
        page = 0;
        loadingMore = false;
        needClear = true;
        viewModel.getToBeDealWith(page);
    }

    @Override
    public void dealResultCallback(String courseId, String studentWorkId, String pictureFrameUrl, String workUrlOriginal, String frameUrl ,boolean verType ,boolean evaluationStatue) {
        // Extras use these exact keys. MechanismStatue is always true from this fragment, and
        // request code 66 is matched in onActivityResult.
        Intent intent = new Intent(context, MechanismSubmitRemarkActivity.class);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("StudentWorkId", studentWorkId);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("WorkUrlOriginal",workUrlOriginal);
        intent.putExtra("FrameUrl", frameUrl);
        intent.putExtra("VerType", verType);
        intent.putExtra("EvaluationStatue",evaluationStatue);
        intent.putExtra("MechanismStatue",true);
        startActivityForResult(intent,66);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 66 reloads the list, ending any running gesture before
        // autoRefresh.
        if(requestCode == 66 && resultCode == Activity.RESULT_OK){
            if(smartRefresh !=null) {
                smartRefresh.finishRefresh();
                smartRefresh.finishLoadMore();
                smartRefresh.autoRefresh();
            }
        }

    }
}
