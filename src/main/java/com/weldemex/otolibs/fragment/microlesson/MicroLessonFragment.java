/*
 * Shows micro-course videos in a two-column grid under a horizontal row of category tags, both fed
 * by MicroViewModel LiveData. initView finds the views, then initViewModel fires the tag request
 * and the first page request and starts observing. Tag taps, pull-to-refresh and load-more all go
 * back through getMicroVideoList. The refresh, loadingMore and page fields tell the list observer
 * whether to replace or append and when to advance the page. Tapping a video opens
 * VideoDetailActivity with the tapped item and every item after it.
 */
package com.weldemex.otolibs.fragment.microlesson;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.microdetail.VideoDetailActivity;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;
import com.weldemex.otolibs.utils.RecyclerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MicroLessonFragment extends BaseFragment implements TagCallback,MicroVideoCallback, OnRefreshLoadMoreListener {

    //刷新控制
    private boolean refresh;
    //页数
    private int page;
    //加载更多请求中
    private boolean loadingMore;
    //标签跳转搜索类型
    private String classificationType;

    //Adapter
    private MicroVideoAdapter microVideoAdapter;
    private TagAdapter tagAdapter;

    //RecyclerView
    private RecyclerView microLessonRecycler;
    private RecyclerView tagRecycler;

    //SmartRefresh
    private SmartRefreshLayout smartRefresh;

    //LinearLayout
    private LinearLayout microTitleLayout;

    private Context context;

    private MicroViewModel microViewModel;

    /**
     * Index 0 is a fixed first entry meaning no filter, and index i ≥ 1 holds the name of
     * contentBeanList entry i-1, so tag positions sit one ahead of contentBeanList.
     */
    private List<String> tagList;

    List<MicroClassification.ContentBeanXX.ContentBeanX.ContentBean> contentBeanList;

    private RelativeLayout emptyLayout;


    /**
     * Once handed to setData, the adapter holds this same list object, so positions reported by
     * onVideoClick index straight into it.
     */
    List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> microList;

    public MicroLessonFragment() {
    }

    //获取布局
    @Override
    protected int getContentId() {
        return R.layout.activity_micro_lesson;
    }

    //获取上下文
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapters and for the color and drawable lookups in onTagClick.
        this.context = context;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        smartRefresh = view.findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshLoadMoreListener(this);

        microTitleLayout = view.findViewById(R.id.microTitleLayout);
        tagRecycler = view.findViewById(R.id.tagRecycler);

        // Runs after tagRecycler is found, because it sets that recycler's layout manager.
        initMicroTitleLayout();
        microLessonRecycler = view.findViewById(R.id.microLessonRecycler);
        // The video adapter must exist before initViewModel registers the observer that calls
        // setData on it.
        initMicroRecycler(microLessonRecycler);
        initViewModel();

        emptyLayout = view.findViewById(R.id.emptyLayout);

    }

    private void initViewModel() {
        // Scoped to this fragment, so the ViewModel and its LiveData belong to this fragment's
        // lifecycle.
        microViewModel = ViewModelProviders.of(this).get(MicroViewModel.class);
        microViewModel.getMicroClassification();
        // classificationType has not been assigned yet and is still null, so the first request
        // carries no searchName and page is 0.
        microViewModel.getMicroVideoList(page, classificationType, "");
        microViewModel.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.Coder coder) {
                if (coder != null) {
                    switch (coder.code) {
                        // Any of these codes stops both the refresh and the load-more indicators.
                        // MicroViewModel posts FAIL when the list state is not "Success".
                        case BaseViewModel.EORROR:
                        case BaseViewModel.FAIL:
                        case BaseViewModel.EXCEPTION:
                            if (smartRefresh != null) {
                                smartRefresh.finishLoadMore();
                                smartRefresh.finishRefresh();
                            }
                            break;
                    }
                }
                // Runs apart from the switch, so any code flagged to dismiss hides the loading
                // view, whatever its value.
                if (coder != null && coder.isDismissLoading()) {
                    dismissLoading();
                }
            }
        });

        // Rebuilds the whole tag row on each emission; the new TagAdapter starts with position 0
        // selected.
        microViewModel.classificationLiveData.observe(this, microClassification -> {
            if (microClassification != null) {
                if (microClassification.getContent() != null && microClassification.getContent().getContent()!= null) {

                    contentBeanList = microClassification.getContent().getContent().getContent();
                    tagList = new ArrayList<>();
                    tagList.add("全部");
                    // Example: types A, B and C give tagList [fixed entry, A, B, C], and tapping
                    // position 2 then filters by B.
                    for (int i = 0; i < contentBeanList.size(); i++) {
                        tagList.add(contentBeanList.get(i).getCourseTypeName());
                    }
                    tagAdapter = new TagAdapter(context, tagList);
                    tagAdapter.setTagCallback(this);
                    tagRecycler.setAdapter(tagAdapter);
                }

            }
        });

        microViewModel.MicroLiveData.observe(this, microBean -> {
            // Called for every list result, load-more pages included, so the refresh indicator
            // stops whatever kind of request produced it.
            smartRefresh.finishRefresh();
            if (microBean != null) {
                if (microBean.getContent() != null) {
                    // Created lazily so the append branch below has a list to add into on the very
                    // first load.
                    if (microList == null) {
                        microList = new ArrayList<>();
                    }
                    // A refresh swaps in the response list and rebinds it. An empty result shows
                    // emptyLayout and a non-empty one hides it.
                    if (refresh) {
                        microList.clear();
                        microList = microBean.getContent().getContent().getContent();
                        microVideoAdapter.setData(microList);
                        if (microList.isEmpty()) {
                            showEmpty(true);
                        } else {
                            showEmpty(false);
                        }
                        // refresh is true on this path, so this sets it back to false and later
                        // results append until the next refresh or tag tap.
                        refresh = !refresh;
                    } else {
                        microList.addAll(microBean.getContent().getContent().getContent());
                        // loadingMore is set only by onLoadMore, so the first load (page 0, not
                        // loading more) appends without moving page. Example: page 0, load-more
                        // requests page 1, its result arrives, and page becomes 1.
                        if (loadingMore) {
                            page++;
                            loadingMore = false;
                        }
                        // An empty page marks the end of the data and skips setData. A non-empty
                        // page rebinds the grown list and stops the load-more indicator.
                        if (microBean.getContent().getContent().getContent().isEmpty()) {
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            microVideoAdapter.setData(microList);
                            smartRefresh.finishLoadMore();
                        }
                    }
                }

            }
        });
    }

    private void showEmpty(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initMicroRecycler(RecyclerView recyclerView) {
        // Two columns, so items fill left to right in rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        microVideoAdapter = new MicroVideoAdapter(context);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(20,2));
        microVideoAdapter.setCallback(this);
        recyclerView.setAdapter(microVideoAdapter);
    }

    private void initMicroTitleLayout() {
        microTitleLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(linearLayoutManager);
    }




    @Override
    public void onVideoClick(int position) {
        // The holder is null when the item is not laid out on screen, and then the tap does
        // nothing.
        MicroVideoAdapter.MicroHolder microHolder = (MicroVideoAdapter.MicroHolder) microLessonRecycler.findViewHolderForAdapterPosition(position);
        if (microHolder != null) {
            ArrayList<String> microVideoUrlList = new ArrayList<>();
            ArrayList<String> videoTitleList = new ArrayList<>();
            ArrayList<String> videoIdList = new ArrayList<>();
            ArrayList<String> thumbnailList = new ArrayList<>();
            // Copies only entries from position to the end. Example: with 10 items and position 3,
            // indices 3 to 9 give 7 entries in each list.
            for (int i = 0; i < microList.size(); i++) {
                if (i >= position) {
                    microVideoUrlList.add(microList.get(i).getCourseUrl());
                    videoTitleList.add(microList.get(i).getCourseName());
                    videoIdList.add(microList.get(i).getId());
                    thumbnailList.add(microList.get(i).getImgUrl());
                }
            }
            Bundle videoDetailBundle = new Bundle();
            // Carries the current tag name: empty after tapping the first tag, null before any tag
            // tap.
            videoDetailBundle.putString("SearchContent", classificationType);
            videoDetailBundle.putStringArrayList("VideoUrlList", microVideoUrlList);
            videoDetailBundle.putStringArrayList("VideoTitleList", videoTitleList);
            videoDetailBundle.putStringArrayList("VideoIdList", videoIdList);
            videoDetailBundle.putStringArrayList("ThumbnailList", thumbnailList);
            // The index of the last page merged into microList.
            videoDetailBundle.putInt("PageIndex", page);
            videoDetailBundle.putBoolean("ByTag", true);
            videoDetailBundle.putBoolean("Remove", true);
            // The full list size, while the four lists above hold only size minus position
            // entries.
            videoDetailBundle.putInt("RemoveSize", microList.size());

            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("VideoDetailBundle", videoDetailBundle);
            startActivity(intent);
        }
    }

    @Override
    public void onTagClick(int position) {
        // Tapping the tag that is already selected sends no request.
        if (tagAdapter.getSelectPosition() == position) {
            return;
        }
        // Visible holders are restyled here by hand. Holders that are off screen come back null
        // and are styled by TagAdapter.onViewAttachedToWindow when they reattach.
        TagAdapter.TagHolder oldOne = (TagAdapter.TagHolder) tagRecycler.findViewHolderForLayoutPosition(tagAdapter.getSelectPosition());
        if (oldOne != null) {
            oldOne.microTag.setTextColor(context.getResources().getColor(R.color.black));
            oldOne.microTag.setBackground(context.getResources().getDrawable(R.drawable.shape_txt_grey));
        }
        TagAdapter.TagHolder view = (TagAdapter.TagHolder) tagRecycler.findViewHolderForLayoutPosition(position);
        if (view != null) {
            view.microTag.setTextColor(context.getResources().getColor(R.color.white));
            view.microTag.setBackground(context.getResources().getDrawable(R.drawable.tag_bg_shape));
        }
        tagAdapter.setSelectPosition(position);
        // Position 0 is the fixed first tag and clears the filter. Any other position uses that
        // tag's text as the search name.
        if (position == 0) {
            classificationType = "";
        } else {
            classificationType = tagList.get(position);
        }
        // Clears the no-more-data state left by the previous category, so load-more works again.
        smartRefresh.setNoMoreData(false);
        // Same reset as onRefresh: the next result replaces the list from page 0.
        refresh = true;
        page = 0;
        loadingMore = false;
        microViewModel.getMicroVideoList(page, classificationType, "");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is requested; page advances only when its result arrives.
        loadingMore = true;
        microViewModel.getMicroVideoList(page + 1, classificationType, "");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh = true;
        page = 0;
        loadingMore = false;
        microViewModel.getMicroVideoList(page, classificationType, "");
    }

}
