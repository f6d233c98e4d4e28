/*
 * Shows a searchable country list and returns the chosen country to the caller. Two lists are
 * loaded: the rows for the RecyclerView and the index data used to build one
 * ContactScrollerAdapter. That adapter is shared by the row adapter, for section titles, and by
 * the BubbleScroller sidebar, for section sizes and titles. Sidebar drags and taps jump the list
 * to a section's first row. User scrolls move the sidebar highlight to the section of the first
 * fully visible row. Tapping a row sets the name and code as the result and closes the screen.
 */
package com.weldemex.loginlib.activity.country;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cdflynn.android.library.scroller.BubbleScroller;
import cdflynn.android.library.scroller.ScrollerListener;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.Country;
import com.weldemex.loginlib.bean.CountryBean;

import java.util.List;

public class CountryActivity extends BaseActivity implements CountrySelectCallback {
    BubbleScroller scroller;
    RecyclerView recyclerView;

    /**
     * Starts true, so the first onScrolled callback is skipped. After each sidebar jump it is set
     * again, so the scroll that jump causes does not move the highlight.
     */
    private boolean mProgrammaticScroll = true;//是否由代码触发滑动
    private LinearLayoutManager mLayoutManager;
    private ContactScrollerAdapter mContactScrollerAdapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_country;
    }


    @Override
    protected void initView() {
        scroller = findViewById(R.id.bubble_scroller);
        recyclerView = findViewById(R.id.recyclerView);
        List<CountryBean> countryBeanList = CountryBean.mocks(this);
        List<Country> countryList = CountryBean.mocksIndex(this);
        mContactScrollerAdapter = new ContactScrollerAdapter(countryList);
        CountryAdapter countryAdapter = new CountryAdapter(this, countryBeanList, mContactScrollerAdapter);
        countryAdapter.setCountrySelectCallback(this);
        mLayoutManager = new LinearLayoutManager(this);
        scroller.setScrollerListener(mScrollerListener);
        scroller.setSectionScrollAdapter(mContactScrollerAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(countryAdapter);
        // Highlights the first section before any scroll has happened.
        scroller.showSectionHighlight(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Consumes the flag, so exactly one onScrolled event is ignored per jump.
                if (mProgrammaticScroll) {
                    mProgrammaticScroll = false;
                    return;
                }

                /** User initiated scroll from human interaction. Display nifty highlight */
                int fvi = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // If no row is fully visible, fvi is -1, and sectionFromPosition then returns 0,
                // because -1 is below the first section's end.
                scroller.showSectionHighlight(mContactScrollerAdapter.sectionFromPosition(fvi));
            }
        });
    }

    /**
     * 索引器监听
     */
    private final ScrollerListener mScrollerListener = new ScrollerListener() {
        @Override
        public void onScrollPositionChanged(final float offset, final int section) {
            // positionFromSection adds up the weights of the earlier sections. With weights 3 and
            // 5, section 2 starts at row 8.
            int position = mContactScrollerAdapter.positionFromSection(section);
            recyclerView.scrollToPosition(position);
            // Set after the jump so that the scroll callback it triggers leaves the sidebar's own
            // highlight unchanged.
            mProgrammaticScroll = true;
        }

        @Override
        public void onSectionClicked(final int section) {
            /** User performed jump from touch interactions. Do not display nifty highlight. */
            int position = mContactScrollerAdapter.positionFromSection(section);
            recyclerView.scrollToPosition(position);
            mProgrammaticScroll = true;
        }
    };

    //国家/地区选择回调
    @Override
    public void onCountrySelect(String countryName, String countryCode) {
        Intent intent = new Intent();
        intent.putExtra("CountryName", countryName);
        intent.putExtra("CountryCode", countryCode);
        // The caller must read the extras under these exact keys, "CountryName" and "CountryCode".
        setResult(RESULT_OK, intent);
        finish();
    }
}
