/*
 * Stand-in for MZBannerView's MZHolderCreator (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.zhouwei.mzbanner.holder;

/**
 * Makes a fresh MZViewHolder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
