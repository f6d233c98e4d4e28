/*
 * Lists the stage reports returned by StageReportViewModel, with pull-to-refresh and no load-more.
 * Every LiveData update ends the refresh spinner. It then either builds a new adapter over the
 * report list or shows the empty layout. Pull-to-refresh just repeats the request, and the result
 * arrives through the same observer.
 */
package com.weldemex.loginlib.activity.stage;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.loginlib.R;
import com.weldemex.otolibs.utils.RecyclerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class StageReportListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    RecyclerView recyclerView;
    RelativeLayout emptyLayout;
    SmartRefreshLayout smartRefresh;

    StageReportViewModel stageReportViewModel;

    @Override
    protected int getContentId() {
        return R.layout.activity_stage_report_list;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(30, 1));
        emptyLayout = findViewById(R.id.emptyLayout);

        smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(this);

        initViewModel();
    }

    private void initViewModel() {
        stageReportViewModel = BaseViewModel.getViewModel(this).get(StageReportViewModel.class);
        // The request is started before observing. LiveData still delivers its latest value once
        // the observer becomes active, so an early response is not lost.
        stageReportViewModel.getStageReportList();
        stageReportViewModel.stageReportListData.observe(this, new Observer<StageReportListBean>() {
            @Override
            public void onChanged(StageReportListBean stageReportListBean) {
                // Runs on every update, including the value the ViewModel posts again after an
                // error, so the spinner always stops.
                smartRefresh.finishRefresh();

                // A null bean, a null outer content or an empty inner list all lead to the empty
                // state.
                if (stageReportListBean != null &&
                        stageReportListBean.getContent() != null &&
                        !stageReportListBean.getContent().getContent().isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    List<StageReportListBean.ContentBeanX.ContentBean> list =
                            stageReportListBean.getContent().getContent();
                    // Each update replaces the adapter, so no old rows remain.
                    StageReportListAdapter adapter = new StageReportListAdapter(StageReportListActivity.this, list);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        stageReportViewModel.getStageReportList();
    }
}
