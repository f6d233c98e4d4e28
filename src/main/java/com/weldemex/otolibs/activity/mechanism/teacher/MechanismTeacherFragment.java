/*
 * Hosts MechanismTeacherCourseListFragment, MechanismTeacherFinishFragment and
 * MechanismDealWithFragment as three tabs of a ViewPager bound to a custom tab bar. While the
 * fragment exists it listens on the default EventBus for MechanismNeedDealWithEvent and shows the
 * count in the third tab's badge. The back icon finishes the host activity.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.commenlib.adapter.VPAdapter;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.widgets.CustomTabLayout;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.MechanismNeedDealWithEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MechanismTeacherFragment extends BaseFragment implements  View.OnClickListener {
    CustomTabLayout mTab;
    ViewPager viewPager;
    VPAdapter adapter;
    LinearLayout tableContent;
    BaseFragment needToBeDealWithFragment;
    BaseFragment finishFragment;
    BaseFragment unFinishCourseFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_teacher_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        mTab = contentView.findViewById(R.id.customTabLayout);
        viewPager = contentView.findViewById(R.id.viewPager);
        // A limit of 2 keeps all three pages alive, so no tab's view is torn down when another tab
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        tableContent = contentView.findViewById(R.id.tableContent);
        ImageView iv_back = contentView.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {

        unFinishCourseFragment = new MechanismTeacherCourseListFragment();
        finishFragment = new MechanismTeacherFinishFragment();
        needToBeDealWithFragment = new MechanismDealWithFragment();

        adapter = new VPAdapter(getChildFragmentManager());
        // The order of addFragment sets the tab indices 0, 1 and 2, and the event handler relies
        // on the to-do fragment being at index 2.
        adapter.addFragment(unFinishCourseFragment,"未上课");
        adapter.addFragment(finishFragment,"已上课");
        adapter.addFragment(needToBeDealWithFragment,"待办");

        viewPager.setAdapter(adapter);
        mTab.setupWithViewPager(viewPager);
        // Also forwards pager scrolls to the inner TabLayout so its indicator follows swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab.getTabLayout()));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MechanismNeedDealWithEvent needDealWithEvent){
        // Events that arrive before initView has run are dropped.
        if (mTab == null) return;
        TabLayout.Tab tab = mTab.getTabLayout().getTabAt(2);
        if (tab != null && tab.getCustomView() != null){
            TextView dealCount = tab.getCustomView().findViewById(R.id.dealCount);
            // An empty count hides the badge; otherwise the number is shown and capped as 99+, so
            // 120 shows 99+ and 7 shows 7.
            if (TextUtils.isEmpty(needDealWithEvent.getDealString())){
                dealCount.setVisibility(View.INVISIBLE);
            } else {
                dealCount.setVisibility(View.VISIBLE);
                int i = Integer.parseInt(needDealWithEvent.getDealString());
                if (i > 99){
                    dealCount.setText("99+");
                } else {
                    dealCount.setText(needDealWithEvent.getDealString());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Finishes the host activity unless it is already finishing; the back icon is the only
        // view wired to this listener.
        if (!activity.isFinishing()) activity.finish();
    }

}
