/*
 * Hosts three child fragments in a ViewPager with tabs: pending lessons, finished lessons and the
 * student's works. Each time the fragment is shown again, its arguments choose the page and may
 * trigger a refresh of the pending list. Without arguments, the pending list refreshes only if it
 * is the current page.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.weldemex.commenlib.adapter.VPAdapter;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.widgets.CustomTabLayout;
import com.weldemex.otolibs.R;

public class OtoStudentCourseFragment extends BaseFragment {
    BaseFragment sTable;
    CustomTabLayout mTab;
    BaseFragment finishFragment;
    BaseFragment studentWorks;
    ViewPager viewPager;
    LinearLayout tableContent;
    VPAdapter adapter;
    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_student_course;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        mTab = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.vp);
        // A limit of 2 keeps all three pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        tableContent = view.findViewById(R.id.tableContent);
        initViewPager();
    }

    private void initViewPager() {
        sTable = new OtoStudentCourseListFragment();
        ((OtoStudentCourseListFragment)sTable).setUnFinishType(true);
        finishFragment = new StudentFinishListFragment();
        studentWorks = new OtoStudentPaintsFragment();
        adapter = new VPAdapter(getChildFragmentManager());
        adapter.addFragment(sTable, "未上课");
        adapter.addFragment(finishFragment, "已上课");
        adapter.addFragment(studentWorks, "作品集");
        viewPager.setAdapter(adapter);
        mTab.setupWithViewPager(viewPager);
        // Keeps the indicator of the wrapped TabLayout following page swipes, on top of the link
        // made by setupWithViewPager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab.getTabLayout()));
    }

    /**
     * Requires initView to have run first, because viewPager is assigned there.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // getInt returns 0 when the key is absent, which selects the pending page and
                // refreshes it.
                int showPageIndex = arguments.getInt("ShowPageIndex");
                setCurrentItem(showPageIndex);
                if (showPageIndex == 0) {
                    sTable.autoRefresh();
                }
                boolean showHomework  = arguments.getBoolean("ShowHomework");
                // This runs after the index is applied, so it wins. With ShowPageIndex 0 and
                // ShowHomework true, the pending list refreshes and then the works page is shown.
                if (showHomework) {
                    setCurrentItem(2);
                }
            } else {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 0) {
                    sTable.autoRefresh();
                }
            }
        }
    }
}
