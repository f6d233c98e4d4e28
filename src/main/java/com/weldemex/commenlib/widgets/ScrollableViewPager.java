/*
 * ViewPager whose swiping can be switched off with setScrollable. While it is off, both touch
 * handlers return false, so the pager neither takes touches from its pages nor uses them to change
 * page.
 */
package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
    /**
     * Starts true, so the pager acts as a normal ViewPager until disabled.
     */
    private boolean isScrollable = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
