/*
 * Stand-in for the SmartRefreshLayout 1.x API (not served by any registry): hands on to the served 2.x library.
 * Written from this project's calls; only the members the app uses.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The 1.x pull-to-refresh layout. Dragging, the header/footer animations, the refresh and
 * load-more states and all the setters come from the served 2.x SmartRefreshLayout; this class
 * takes the 1.x listener and creator types, adapts them onto the 2.x ones, and keeps 1.x's
 * finishRefresh, which leaves an autoRefresh under way alone.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the header builder used by every layout created from now on that has no header of its
     * own. The 2.x layout calls it when it needs a header.
     */
    public static void setDefaultRefreshHeaderCreator(final DefaultRefreshHeaderCreator creator) {
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                (context, layout) -> creator.createRefreshHeader(context, asV1(layout)));
    }

    /**
     * Sets the footer builder used by every layout created from now on that has no footer of its
     * own.
     */
    public static void setDefaultRefreshFooterCreator(final DefaultRefreshFooterCreator creator) {
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshFooterCreator(
                (context, layout) -> creator.createRefreshFooter(context, asV1(layout)));
    }

    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null
                : (com.scwang.smart.refresh.layout.listener.OnRefreshListener) layout -> listener.onRefresh(this));
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener == null ? null
                : (com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) layout -> listener.onLoadMore(this));
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        setOnRefreshListener((OnRefreshListener) listener);
        setOnLoadMoreListener((OnLoadMoreListener) listener);
        return this;
    }

    /**
     * Ends a running refresh. An autoRefresh that has not reached its refresh yet (waiting for the
     * view, or still opening the header) is kept and runs, as the 1.x layout keeps it; the 2.x
     * kernel cancels it when any answer finishes, and the list it was to load would stay empty.
     */
    @Override
    public com.scwang.smart.refresh.layout.api.RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        boolean autoRefreshUnderWay = mState == RefreshState.None ? mViceState == RefreshState.Refreshing
                : reboundAnimator != null && mState.isHeader && mState != RefreshState.Refreshing;
        return autoRefreshUnderWay ? this : super.finishRefresh(delayed, success, noMoreData);
    }

    /**
     * The 2.x layout hands creators itself; a 1.x layout already is a 1.x RefreshLayout. A plain
     * 2.x layout is wrapped in a proxy that forwards every call to it.
     */
    static RefreshLayout asV1(final com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        if (layout instanceof RefreshLayout) {
            return (RefreshLayout) layout;
        }
        return (RefreshLayout) Proxy.newProxyInstance(RefreshLayout.class.getClassLoader(),
                new Class<?>[]{RefreshLayout.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(layout, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
