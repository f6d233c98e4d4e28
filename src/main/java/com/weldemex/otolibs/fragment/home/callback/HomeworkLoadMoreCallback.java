/*
 * Signals to the listener that a load-more pass has finished.
 */
package com.weldemex.otolibs.fragment.home.callback;

public interface HomeworkLoadMoreCallback {
    void onLoadMoreFinish();
}
