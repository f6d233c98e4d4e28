package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.weldemex.commenlib.R;

/**
 * TabLayout whose tabs carry a count badge: every tab's custom view (view_custom_tab) holds the
 * title (android.R.id.text1, filled in by TabLayout, e.g. from the pager's page titles through
 * setupWithViewPager) and an R.id.dealCount text, hidden until a caller shows it.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The TabLayout itself, for callers that need its listener and tabs.
     */
    public TabLayout getTabLayout() {
        return this;
    }

    @NonNull
    @Override
    public Tab newTab() {
        return super.newTab().setCustomView(R.layout.view_custom_tab);
    }
}
