/*
 * Stand-in for the SmartRefreshLayout 1.x API (not served by any registry): hands on to the served 2.x library.
 * Written from this project's calls; only the members the app uses.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The 1.x name of a load-more footer; any 1.x footer is also a 2.x footer, so a 2.x layout can host it.
 */
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
