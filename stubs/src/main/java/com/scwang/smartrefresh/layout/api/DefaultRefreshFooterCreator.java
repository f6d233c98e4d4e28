/*
 * Stand-in for the SmartRefreshLayout 1.x API (not served by any registry): hands on to the served 2.x library.
 * Written from this project's calls; only the members the app uses.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Builds the footer of every layout that has none of its own; registered through
 * SmartRefreshLayout.setDefaultRefreshFooterCreator.
 */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
