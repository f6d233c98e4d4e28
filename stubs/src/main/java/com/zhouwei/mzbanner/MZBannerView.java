/*
 * Stand-in for MZBannerView (not served by any registry): a banner built on the support ViewPager.
 * Written from this project's calls; only the members the app uses.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per data item in a ViewPager. Each page is made by a holder from the creator
 * given to setPages (createView, then onBind with the page's item). start() turns the pages
 * automatically, wrapping from the last to the first; it stops while the view is detached.
 */
public class MZBannerView<T> extends RelativeLayout {

    private static final long PAGE_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final List<T> data = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> creator;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (!playing || count < 2) {
                return;
            }
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            postDelayed(this, PAGE_DELAY_MS);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pages: one per item, each built by a new holder from the creator.
     */
    public void setPages(List<T> pages, MZHolderCreator<? extends MZViewHolder<T>> holderCreator) {
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        creator = holderCreator;
        viewPager.setAdapter(new BannerAdapter());
    }

    /** Starts turning the pages every few seconds. */
    public void start() {
        playing = true;
        removeCallbacks(nextPage);
        postDelayed(nextPage, PAGE_DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, PAGE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private final class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MZViewHolder<T> holder = creator.createViewHolder();
            View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, data.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
