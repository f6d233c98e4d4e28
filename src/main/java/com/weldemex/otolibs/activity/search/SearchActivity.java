/*
 * Searches micro-course videos by typed keyword or by course-type tag and shows the results in a
 * paged two-column grid with pull-to-refresh and load-more. On start it asks SearchViewModel for
 * the tag list and shows it as a flow of tags. Choosing a tag or pressing the keyboard's search
 * action resets to page 0, sets refresh and sends a query; load-more raises pageIndex and sets
 * loadMore. Every reply arrives through the searchResult LiveData, and update() uses these two
 * flags to decide whether to replace, append to or redraw microList. Tapping a video sends that
 * item, the ones after it and the paging state to VideoDetailActivity.
 */
package com.weldemex.otolibs.activity.search;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.microdetail.VideoDetailActivity;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.MicroClassification;
import com.weldemex.otolibs.fragment.microlesson.MicroVideoAdapter;
import com.weldemex.otolibs.fragment.microlesson.MicroVideoCallback;
import com.weldemex.otolibs.widget.flowlayout.FlowLayout;
import com.weldemex.otolibs.widget.flowlayout.TagAdapter;
import com.weldemex.otolibs.widget.flowlayout.TagFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, MicroVideoCallback, OnRefreshLoadMoreListener, TextView.OnEditorActionListener {
    private EditText searchEdit;
    private TextView classifyText;
    private RelativeLayout emptyLayout;
    private TagFlowLayout tagClassify;
    private RecyclerView searchRecycler;
    private SmartRefreshLayout smartRefresh;

    /**
     * Zero-based page last requested; onLoadMore raises it before asking, and update() lowers it
     * again when that page comes back empty, so the next load-more asks for the same page.
     */
    private int pageIndex;
    /**
     * Set before every query that starts from page 0; update() clears it only after a non-empty
     * first page arrives, so an empty result leaves it set.
     */
    private boolean refresh;
    //是否加载更多
    private boolean loadMore;
    /**
     * Empty for keyword searches and the chosen tag's id for tag searches; refresh and load-more
     * reuse whatever value is current.
     */
    private String courseTypeId;
    private String searchName;
    private SearchViewModel searchViewModel;
    //分页列表
    private List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> microList;
    private MicroVideoAdapter adapter;


    @Override
    protected int getContentId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        findViewById(R.id.cancelButton).setOnClickListener(this);
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        // Focus is requested here so that showInput at the end of initView opens the keyboard on
        // the search field.
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(this);

        classifyText = findViewById(R.id.classifyText);
        findViewById(R.id.editCancel).setOnClickListener(this);
        smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshLoadMoreListener(this);
        emptyLayout = findViewById(R.id.emptyLayout);
        tagClassify = findViewById(R.id.tagClassify);

        initResultRecycler();
        initSearchViewModel();
        showInput();
    }

    private void initSearchViewModel() {
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // The tag list is fetched on every initView, including when the screen is recreated.
        searchViewModel.getSearchTypeId();
        searchViewModel.tagResult.observe(this, microClassification -> {
            if (microClassification == null) {
                showToast("服务器数据异常");
                return;
            }
            if (!TextUtils.equals(microClassification.getState(), "Success")) {
                showToast("服务器数据异常");
                return;
            }
            if (microClassification.getContent() == null) {
                showToast("服务器数据异常");
                return;
            }
            // Only the tag list three levels down is handed on; the earlier checks cover null, a
            // non-"Success" state and a null outer content.
            initTagLayout(microClassification.getContent().getContent().getContent());
        });
        searchViewModel.searchResult.observe(this, microBean -> update(microBean));
    }

    private void update(MicroBean microBean) {
        // The refresh spinner is stopped before the null checks, so it also ends when the reply is
        // null or has no content.
        if (refresh) {
            smartRefresh.finishRefresh();
        }

        if (microBean == null) {
            showEmpty();
            return;
        }

        if (microBean.getContent() == null) {
            showEmpty();
            return;
        }

        // A refresh replaces the whole list with the first page, which resets any pages appended
        // earlier.
        if (refresh) {
            microList = microBean.getContent().getContent().getContent();
            if (microList.isEmpty()) {
                showEmpty();
            } else {
                adapter.setData(microList);
                emptyLayout.setVisibility(View.INVISIBLE);
                smartRefresh.setVisibility(View.VISIBLE);

                // Cleared only after a non-empty first page, so a later reply with both flags
                // false takes the redraw branch below.
                refresh = false;
            }
        } else if (loadMore) {
            // An empty page means the end was passed: the page counter is rolled back and
            // load-more is marked as having no more data, so the footer stops asking.
            if (microBean.getContent().getContent().isEmpty()) {
                pageIndex--;
                smartRefresh.finishLoadMoreWithNoMoreData();
            } else {
                microList.addAll(microBean.getContent().getContent().getContent());
                adapter.setData(microList);

                smartRefresh.finishLoadMore();
            }
            // Cleared whether or not the page had items, so the next reply is not taken as an
            // append unless onLoadMore runs again.
            loadMore = false;
        }else {
            // Neither a refresh nor a load more is pending, so the current list is drawn again. A
            // recreated screen has no list yet and takes it from the cached result.
            if (microList == null) {
                microList = microBean.getContent().getContent().getContent();
            }
            if (microList.isEmpty()) {
                showEmpty();
            }else {
                adapter.setData(microList);
            }
        }
    }

    /**
     * Leaves only the empty view showing; the cancel button is the way back to the tags.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        classifyText.setVisibility(View.GONE);
        tagClassify.setVisibility(View.GONE);
        smartRefresh.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; empty input or any other action returns
        // false and sends no query.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchEdHint = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(searchEdHint)) {
                showToast("请输入您要搜索的内容");
                return false;
            }

            pageIndex = 0;
            // A keyword search clears the tag id, so results are not limited to a tag chosen
            // before.
            courseTypeId = "";
            searchName = searchEdHint;
            refresh = true;
            // Re-enables load-more in case an earlier search reached its last page.
            smartRefresh.setNoMoreData(false);
            searchViewModel.searchMicro(pageIndex, courseTypeId, searchName);
            // Scrolls to the top because the new first page replaces the list.
            searchRecycler.scrollToPosition(0);

            hideInput();
            return true;
        }
        return false;
    }


    //显示键盘
    private void showInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.showSoftInput(searchEdit, 0);
        }
    }

    private void hideInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initResultRecycler() {
        searchRecycler = findViewById(R.id.searchRecycler);
        // Two columns, so each row holds two video items.
        GridLayoutManager manger = new GridLayoutManager(this, 2);
        manger.setOrientation(GridLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(manger);
        adapter = new MicroVideoAdapter(this);
        adapter.setCallback(this);
        searchRecycler.setAdapter(adapter);
    }

    private void initTagLayout(List<MicroClassification.ContentBeanXX.ContentBeanX.ContentBean> tagIdList) {
        tagClassify.setAdapter(new TagAdapter(tagIdList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                View inflate = View.inflate(SearchActivity.this, R.layout.item_search_flow, null);
                TextView textView = inflate.findViewById(R.id.txt_name);
                // A null item leaves the inflated label with its layout default text.
                if (o != null) {
                    textView.setText(tagIdList.get(position).getCourseTypeName());
                }

                return inflate;
            }
        });
        // A tag click searches with the tag's name as both the field text and searchName, and its
        // id as courseTypeId, always starting from page 0.
        tagClassify.setOnTagClickListener((view, position, parent) -> {
            pageIndex = 0;
            tagClassify.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            smartRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            searchName = tagIdList.get(position).getCourseTypeName();
            searchEdit.setText(tagIdList.get(position).getCourseTypeName());
            courseTypeId = tagIdList.get(position).getId();

            smartRefresh.setNoMoreData(false);
            refresh = true;

            searchViewModel.searchMicro(0, courseTypeId, searchName);

            hideInput();
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelButton) {
            // The first press, from a results or empty view, brings the tag list back; a press
            // while the tags are visible closes the screen.
            if (tagClassify.getVisibility() == View.GONE) {
                tagClassify.setVisibility(View.VISIBLE);
                classifyText.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                smartRefresh.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        if (view.getId() == R.id.editCancel) {
            String searchEdHint = searchEdit.getText().toString().trim();
            // Clearing is skipped when the field holds only whitespace or nothing.
            if (TextUtils.isEmpty(searchEdHint)) {
                return;
            }
            searchEdit.setText("");
        }
    }

    @Override
    public void onVideoClick(int position) {
        ArrayList<String> videoUrl = new ArrayList<>();
        ArrayList<String> videoTitle = new ArrayList<>();
        ArrayList<String> videoId = new ArrayList<>();
        ArrayList<String> videoThumbnail = new ArrayList<>();
        boolean byTag = false;

        // Copies the items from position to the end into four parallel lists, so index 0 is the
        // tapped video; for example, position 3 in a list of 10 gives lists of 7 items.
        for (int i = 0; i < microList.size(); i++) {
            if (i >= position) {
                videoUrl.add(microList.get(i).getCourseUrl());
                videoTitle.add(microList.get(i).getCourseName());
                videoId.add(microList.get(i).getId());
                videoThumbnail.add(microList.get(i).getImgUrl());
            }
        }

        Bundle bundle = new Bundle();
        // byTag is true exactly when courseTypeId is non-empty; SearchContent is written again
        // below with searchName, and that later value is the one sent.
        if (TextUtils.isEmpty(courseTypeId)) {
            bundle.putString("SearchContent", courseTypeId);
        } else {
            byTag = true;
            bundle.putString("SearchContent", searchName);
        }
        bundle.putStringArrayList("VideoUrlList", videoUrl);
        bundle.putStringArrayList("VideoTitleList", videoTitle);
        bundle.putStringArrayList("VideoIdList", videoId);
        bundle.putStringArrayList("ThumbnailList", videoThumbnail);
        bundle.putInt("PageIndex", pageIndex);
        bundle.putBoolean("ByTag", byTag);
        bundle.putBoolean("Remove", true);
        bundle.putString("SearchContent", searchName);
        bundle.putInt("RemoveSize", microList.size());

        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("VideoDetailBundle", bundle);
        startActivity(intent);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; update() rolls it back if the page comes back
        // empty.
        pageIndex += 1;
        loadMore = true;
        searchViewModel.searchMicro(pageIndex, courseTypeId, searchName);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Keeps the current courseTypeId and searchName, so a pull-to-refresh repeats the last
        // keyword or tag search from page 0.
        refresh = true;
        pageIndex = 0;
        searchViewModel.searchMicro(0, courseTypeId, searchName);
    }
}
