/*
 * Teacher home screen: a tab strip over a ViewPager holding three child fragments, in the order
 * 未上课, 已上课 and 待办. The fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy, so NeedDealWithEvent posts reach it for its whole lifecycle, not only while its view
 * exists. Each event updates the count badge in the custom view of the third tab. initView must
 * run before any event can change the badge, because the handler needs mTab.
 */
package com.weldemex.otolibs.fragment.table.teacher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.commenlib.adapter.VPAdapter;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.widgets.CustomTabLayout;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.NeedDealWithEvent;
import com.weldemex.otolibs.fragment.dealwith.NeedToBeDealWithFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherHomeFragment extends BaseFragment {

    /**
     * Assigned in initView; until then it is null, and the event handler drops events.
     */
    CustomTabLayout mTab;
    ViewPager viewPager;

    LinearLayout tableContent;
    /**
     * The three page fragments, created once per initViewPager call and owned by the child
     * fragment manager through adapter.
     */
    BaseFragment unFinishCourseFragment;
    BaseFragment finishFragment;
    BaseFragment needToBeDealWithFragment;
    VPAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from throwing if onCreate runs again
        // on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_teacher_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        mTab = rootView.findViewById(R.id.customTabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps every page alive: from index 0 the others are 1 and
        // 2 pages away, so none is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        tableContent = rootView.findViewById(R.id.tableContent);
        initViewPager();
    }

    //切换显示  pageIndex = 0-->未上课  1->已上课  2->待办
    private void initViewPager() {
        unFinishCourseFragment = new OTOTeacherCourseListFragment();
        finishFragment = new TeacherFinishListFragment();
        needToBeDealWithFragment = new NeedToBeDealWithFragment();

        // getChildFragmentManager nests the pages under this fragment, so their state follows this
        // fragment rather than the activity.
        adapter = new VPAdapter(getChildFragmentManager());
        adapter.addFragment(unFinishCourseFragment, "未上课");
        adapter.addFragment(finishFragment, "已上课");
        adapter.addFragment(needToBeDealWithFragment, "待办");

        viewPager.setAdapter(adapter);
        mTab.setupWithViewPager(viewPager);
        // Sends page changes from the ViewPager to the inner TabLayout of CustomTabLayout so the
        // selected tab follows swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab.getTabLayout()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NeedDealWithEvent event) {
        if (mTab == null) {
            return;
        }
        // Index 2 is the third fragment added, the 待办 page; a tab without a custom view has no
        // badge and the event is ignored.
        TabLayout.Tab tab = mTab.getTabLayout().getTabAt(2);
        if (tab != null && tab.getCustomView() != null) {
            TextView viewById = tab.getCustomView().findViewById(R.id.dealCount);
            // An empty or null string hides the badge with INVISIBLE, which keeps its space. Any
            // other string must parse as an int: "120" shows "99+", "7" shows "7".
            if (TextUtils.isEmpty(event.getDealString())) {
                viewById.setVisibility(View.INVISIBLE);
            } else {
                viewById.setVisibility(View.VISIBLE);
                if (Integer.parseInt(event.getDealString()) > 99) {
                    viewById.setText("99+");
                } else {
                    viewById.setText(event.getDealString());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
