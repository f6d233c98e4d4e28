/*
 * Builds the student course screen as three swipeable pages with linked tabs: courses not yet
 * held, held courses and a works collection. initView finds the views, then initViewPager creates
 * the pages, adds them to a VPAdapter in a fixed order and ties the tabs to the pager.
 * setCurrentItem selects a page by that order, and the back button closes the host activity.
 */
package com.weldemex.otolibs.activity.mechanism.student;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.weldemex.commenlib.adapter.VPAdapter;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.widgets.CustomTabLayout;
import com.weldemex.otolibs.R;

/**
 * 机构学生端课程列表
 */
public class MechanismStudentCourseFragment extends BaseFragment implements View.OnClickListener {

    CustomTabLayout mTab;
    ViewPager viewPager;
    BaseFragment unFinishFragment;
    BaseFragment finishFragment;
    BaseFragment studentWorks;
    LinearLayout tableContent;
    VPAdapter adapter;

    @Override
    protected int getContentId() {
        return R.layout.fragment_mechanism_student_course;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View parentView) {
        mTab = (CustomTabLayout) parentView.findViewById(R.id.tab);
        viewPager = (ViewPager) parentView.findViewById(R.id.vp);


        // With three pages, a limit of two keeps every page alive from any position, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        tableContent = (LinearLayout) parentView.findViewById(R.id.tableContent);

        parentView.findViewById(R.id.iv_back).setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager() {

        unFinishFragment = new MechanismStudentCourseListFragment();
        ((MechanismStudentCourseListFragment)unFinishFragment).setUnFinishType(true);
        finishFragment = new MechanismStudentFinishListFragment();
        studentWorks = new MechanismStudentPaintsFragment();

        // Uses the child manager because the pages live inside this fragment rather than directly
        // in the activity.
        adapter = new VPAdapter(getChildFragmentManager());

        // Insertion order fixes the indices: 0 is not yet held, 1 is held, 2 is the works
        // collection.
        adapter.addFragment(unFinishFragment, "未上课");
        adapter.addFragment(finishFragment, "已上课");
        adapter.addFragment(studentWorks,"作品集");
        viewPager.setAdapter(adapter);

        mTab.setupWithViewPager(viewPager);
        // Keeps the inner TabLayout's selection in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab.getTabLayout()));
    }

    /**
     * Works only after initView has run; ViewPager clamps the index into 0..2.
     */
    public void setCurrentItem(int position){
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {//返回
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
