/*
 * Stand-in for the SmartRefreshLayout 1.x API (not served by any registry): hands on to the served 2.x library.
 * Written from this project's calls; only the members the app uses.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The 1.x name of the refresh layout contract. All its methods (finishRefresh, setEnableLoadMore,
 * getState, autoRefresh, ...) come from the 2.x contract it extends.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
