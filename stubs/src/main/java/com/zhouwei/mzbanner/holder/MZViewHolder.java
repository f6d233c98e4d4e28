/*
 * Stand-in for MZBannerView's MZViewHolder (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one banner page. The banner makes one holder per page.
 */
public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
