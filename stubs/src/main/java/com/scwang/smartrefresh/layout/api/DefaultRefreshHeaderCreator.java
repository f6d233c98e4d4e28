/*
 * Stand-in for the SmartRefreshLayout 1.x API (not served by any registry): hands on to the served 2.x library.
 * Written from this project's calls; only the members the app uses.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Builds the header of every layout that has none of its own; registered through
 * SmartRefreshLayout.setDefaultRefreshHeaderCreator.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
