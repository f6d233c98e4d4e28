/*
 * Shows the teacher's unfinished course schedule with pull-to-refresh and manual load-more. The
 * view model is created in onAttach, which loads the first page only when no list is cached. Its
 * two LiveData streams drive the screen: mCode ends refresh or load-more gestures and dismisses
 * the loading dialog. mUnfinishedList fills the adapter and toggles the empty view. Refresh and
 * load-more call findTeacherUnfinishedTable with false and true; needRefresh triggers an automatic
 * refresh on resume, on becoming the visible page and on being shown again.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.utils.OTOTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 描述：施教机构老师相关 Fragment
 */
public class MechanismTeacherCourseListFragment extends BaseFragment implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener {
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    private Context context;
    MechanismTeacherViewModel mechanismTeacherViewModel;
    View noData;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    /**
     * Results with this request code write a remark back into the item at currentClickPosition.
     */
    private final static int REQUEST_CODE_REMARK = 10101;
    /**
     * -1 means no item was clicked yet, and onActivityResult then ignores the result.
     */
    private int currentClickPosition = -1;//当前预评和已评的点击位置
    private boolean hasEvaluation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before initView, so adapter and mSmart do not exist yet. The observers rely on
        // LiveData holding deliveries until the fragment is started, by which point the view is
        // expected to be built.
        initVM();
        this.context = context;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_teacher_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        mSmart = view.findViewById(R.id.smart_refresh);
        mRv = view.findViewById(R.id.rec_content);
        // Load-more fires only when the user pulls the footer, not automatically at the end of the
        // list.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        noData = view.findViewById(R.id.no_data);
        // Wider screens get two staggered columns. 1200 by 1600 gives 0.75 and a grid, while 1080
        // by 1920 gives 0.5625 and a single-column list.
        if (ScreenUtil.screenWidth/(ScreenUtil.screenHeight * 1.0f) > 0.65f){
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        }else{
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null,getContext(),R.layout.item_mechanism_t_course_schedule) {
            @Override
            protected void coverBind(CommVH commVH, OTOCourseContent data, int position, boolean isSelected) {
                commVH.setText(data.getDateStr() + " " + data.getStartTime(), R.id.lessonTime);
                commVH.setText(OTOTool.getCourseType(data.getCourseAttribute()), R.id.lessonType);
                ImageView imageView = (ImageView) commVH.getView(R.id.coverImage);
                Glide.with(MechanismTeacherCourseListFragment.this.context).load(data.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder).into(imageView);
                // Empty template or class names fall back to fixed default labels.
                if(TextUtils.isEmpty(data.getCourseTemplateName())){
                    commVH.setText("一对一课程",R.id.lessonName);
                }else{
                    commVH.setText(data.getCourseTemplateName(), R.id.lessonName);
                }
                if(TextUtils.isEmpty(data.getOrgClassName())){
                    commVH.setText("小班课", R.id.orgClassName);
                }else{
                    commVH.setText(data.getOrgClassName(), R.id.orgClassName);
                }
                //课程阶段
                commVH.setText(data.getCourseLevelName(), R.id.lessonStage);
                //课程状态
                if(data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.NoStart.name())){
                    commVH.setText("未开始",R.id.lessonStatue);
                    commVH.setTextColor(MechanismTeacherCourseListFragment.this.context,R.color.text_BFBFBF,R.id.lessonStatue);
                }else if(data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Starting.name())){
                    commVH.setText("进行中",R.id.lessonStatue);
                    commVH.setTextColor(MechanismTeacherCourseListFragment.this.context,R.color.green,R.id.lessonStatue);
                }
            }
        };
        mRv.setAdapter(adapter);
        adapter.setCommClickListener(this);
    }

    public void initVM() {
        mechanismTeacherViewModel = ViewModelProviders.of(this).get(MechanismTeacherViewModel.class);

        // A cached list means the view model outlived a previous view, so the first page is not
        // fetched again.
        if (mechanismTeacherViewModel.mUnfinishedList.getValue() == null) {
            mechanismTeacherViewModel.findTeacherUnfinishedTable(false);//第一次load
        }

        mechanismTeacherViewModel.mCode.observe(this, coder -> {
            if (coder == null) {
                return;
            }
            // Codes EORROR, FAIL and EXCEPTION finish the running gesture as failed; NOMORE only shows
            // its message.
            switch (coder.code) {
                case BaseViewModel.EORROR:
                case BaseViewModel.FAIL: {
                    updateSmart(false);
                    break;
                }
                case BaseViewModel.NOMORE: {
                    if (!TextUtils.isEmpty(coder.msg)) {
                        showToast(coder.msg);
                    }
                    break;
                }
                case BaseViewModel.EXCEPTION: {
                    updateSmart(false);
                    break;
                }
            }
            // Separately from the code, the dismiss flag closes the loading dialog and ends the
            // running gesture as successful.
            if (coder.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });


        // Hands the delivered content to the adapter's setList; updateEmptyView then shows noData
        // when the adapter holds no items.
        mechanismTeacherViewModel.mUnfinishedList.observe(this, listData -> {
            adapter.setList(listData.getContent());
            updateEmptyView();
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Three entry points share the needRefresh gate. onHiddenChanged covers show and hide
        // transactions, setUserVisibleHint covers paging containers, and onResume covers returning
        // to the screen.
        if (!hidden && needRefresh) {
            mSmart.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needRefresh) {
            // This hint can arrive before initView has run, hence the null check.
            if (mSmart != null) {
                mSmart.autoRefresh();
            }
        }
    }

    /**
     * Gates automatic refresh in the three visibility callbacks; it starts true.
     */
    boolean needRefresh = true;

    private void updateEmptyView() {
        // GONE rather than INVISIBLE, so the empty view takes no space when the list has items.
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless an item was clicked first; a result whose Remark text is empty also
        // changes nothing.
        if (requestCode==REQUEST_CODE_REMARK){
            if (currentClickPosition==-1){
                return;
            }
            if (data!=null){
                Bundle remarkResult = data.getBundleExtra("RemarkResult");
                String remark = remarkResult.getString("Remark");
                if (TextUtils.isEmpty(remark)){
                    return;
                }
                // Writes the remark into the clicked item in place and redraws all rows, rather
                // than reloading from the server.
                adapter.getData().get(currentClickPosition).setRemark(remark);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The layout's state tells which gesture is running. A header state ends the refresh and a
     * footer state ends load-more, each with the given success flag.
     */
    private void updateSmart(boolean success) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(success);
        }

        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(success);
        }
    }


    //上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // true asks for the next page; onRefresh passes false.
        mechanismTeacherViewModel.findTeacherUnfinishedTable(true);
    }

    //下拉
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mechanismTeacherViewModel.findTeacherUnfinishedTable(false);
        // Re-enables the footer on every refresh so load-more works again afterwards.
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onItemViewClick(int position, OTOCourseContent data, View view) {
        // Remembered so onActivityResult knows which item to update. The loading dialog stays
        // until mCode reports isDismissLoading.
        currentClickPosition = position;
        showLoading();
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            mSmart.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
