/*
 * Shows the view model's finishList of lessons as a pull-to-refresh, paged list backed by
 * MechanismTeacherViewModel. The view model is fetched and observed in onAttach, so the observers
 * exist before the first page arrives. A pull-down asks the view model for page 0 and a pull-up
 * for the next page, and each emitted list replaces the adapter's data. Status codes from the view
 * model end the refresh or load-more animation, and onResume starts a refresh while needRefresh is
 * true. A child-view click stores a row position that onActivityResult later uses to write a
 * returned remark into that row.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import android.app.Activity;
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
import android.widget.RelativeLayout;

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

public class MechanismTeacherFinishFragment extends BaseFragment implements OnRefreshLoadMoreListener, View.OnClickListener,CommVH.CommClickListener<OTOCourseContent> {
    /**
     * Request codes told apart in onActivityResult: the remark code patches one row in place, and
     * the submit code reloads the list.
     */
    private static final int REQUEST_CODE_REMARK = 10101;
    private static final int REQUEST_CODE_SUBMIT = 10102;
    RecyclerView mRv;
    SmartRefreshLayout mSmart;
    RelativeLayout emptyData;
    MechanismTeacherViewModel mechanismTeacherViewModel;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    private Context context;
    /**
     * Adapter index of the row whose child view was last clicked; it is -1 until the first such
     * click, and a remark result is ignored while it is -1.
     */
    private int currentClickPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets up the view model and its observers as soon as the fragment is attached, with the
        // fragment itself as lifecycle owner; this runs before context is stored, which only the
        // adapter's bind code reads.
        initViewModel();
        this.context = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_teacher_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        mSmart = contentView.findViewById(R.id.smart_refresh);
        mRv = contentView.findViewById(R.id.rec_content);
        // Load more starts only on an explicit pull-up, not when the list is scrolled to its end;
        // one listener receives both refresh and load-more.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        emptyData = contentView.findViewById(R.id.no_data);

        // Wide screens get two staggered columns and narrow ones a single list: 1080 by 1920 gives
        // 0.5625 and a list, while 1600 by 2000 gives 0.8 and a grid. The float factor keeps the
        // division from truncating to 0.
        if (ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1.0f) > 0.65f) {
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRv.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            mRv.setLayoutManager(manager);
        }
        // Starts with no items; the finishList observer fills it through setList.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null,getContext(),R.layout.item_mechanism_t_course_finish) {

            @Override
            protected void coverBind(CommVH vh, OTOCourseContent data, int position, boolean isSelect) {
                vh.setText(data.getDateStr()+" "+data.getStartTime(),R.id.lessonTime);
                vh.setText(OTOTool.getCourseType(data.getCourseAttribute()),R.id.lessonType);
                ImageView coverImageView = (ImageView) vh.getView(R.id.coverImage);
                // Uses the context stored in onAttach and shows the placeholder drawable until the
                // cover image is loaded.
                Glide.with(MechanismTeacherFinishFragment.this.context).load(data.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder).into(coverImageView);
                // Empty or null class and template names fall back to fixed labels.
                if (TextUtils.isEmpty(data.getOrgClassName())){
                    vh.setText("小班课",R.id.orgClassName);
                } else {
                    vh.setText(data.getOrgClassName(),R.id.orgClassName);
                }
                if (TextUtils.isEmpty(data.getCourseTemplateName())){
                    vh.setText("一对一课程",R.id.lessonName);
                } else {
                    vh.setText(data.getCourseTemplateName(),R.id.lessonName);
                }

                vh.setText(data.getCourseLevelName(),R.id.lessonStage);

                // Maps the state name to a label and colour: student or teacher absence in orange,
                // Invalid and Cancel in grey 666666, and any other state, such as Finish or
                // SubmitJob, shown as completed in the lighter BFBFBF.
                if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.StudentClose.name())){
                    vh.setText("学生缺课",R.id.lessonStatue);
                    vh.setTextColor(MechanismTeacherFinishFragment.this.context,R.color.orange,R.id.lessonStatue);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.TeacherClose.name())){
                    vh.setText("老师缺课",R.id.lessonStatue);
                    vh.setTextColor(MechanismTeacherFinishFragment.this.context,R.color.orange,R.id.lessonStatue);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Invalid.name())){
                    vh.setText("缺课",R.id.lessonStatue);
                    vh.setTextColor(MechanismTeacherFinishFragment.this.context,R.color.text_666666,R.id.lessonStatue);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Cancel.name())){
                    vh.setText("已取消",R.id.lessonStatue);
                    vh.setTextColor(MechanismTeacherFinishFragment.this.context,R.color.text_666666,R.id.lessonStatue);
                } else {
                    vh.setText("已完成",R.id.lessonStatue);
                    vh.setTextColor(MechanismTeacherFinishFragment.this.context,R.color.text_BFBFBF,R.id.lessonStatue);
                }
            }
        };
        mRv.setAdapter(adapter);
        // Child-view clicks on a row reach onItemViewClick, which records the row's position.
        adapter.setCommClickListener(this);

    }

    public void initViewModel() {

        // The view model is scoped to this fragment, so a list it already holds is kept; only a
        // view model without a list yet requests page 0 here.
        mechanismTeacherViewModel = ViewModelProviders.of(this).get(MechanismTeacherViewModel.class);
        if (mechanismTeacherViewModel.finishList.getValue() == null){
            mechanismTeacherViewModel.findTeacherFinishTable(false);
        }
        // Codes EORROR, FAIL and EXCEPTION end the active refresh or load-more as failed. Code NOMORE
        // only shows its message when it has one.
        mechanismTeacherViewModel.mCode.observe(this, code -> {
            if (code == null) return;
            switch (code.code) {
                case BaseViewModel.EORROR:
                case BaseViewModel.FAIL:
                    updateSmart(false);
                    break;
                case BaseViewModel.NOMORE:
                    if (!TextUtils.isEmpty(code.msg)) {
                        showToast(code.msg);
                    }
                    break;
                case BaseViewModel.EXCEPTION:
                    updateSmart(false);
                    break;
                default:
                    break;
            }
            // When the code asks for it, the loading dialog is closed and any running refresh or
            // load-more is finished as successful.
            if (code.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });

        // A null list or null content changes nothing. An empty page shows the placeholder and
        // clears the adapter's previous items. After load more, the view model appends into the
        // same list object it emits again.
        mechanismTeacherViewModel.finishList.observe(this, courseContentListData -> {
            if (courseContentListData != null){
                if (courseContentListData.getContent() != null){
                    if (courseContentListData.getContent().isEmpty()){
                        emptyData.setVisibility(View.VISIBLE);
                        adapter.setList(courseContentListData.getContent());
                    } else {
                        emptyData.setVisibility(View.INVISIBLE);
                        adapter.setList(courseContentListData.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark result patches the remark of the row recorded by onItemViewClick and redraws
        // the list. A missing intent, an empty remark or no recorded row leaves the data
        // unchanged; the remark arrives inside the bundle extra keyed RemarkResult.
        if (requestCode == REQUEST_CODE_REMARK) {
            if (currentClickPosition == -1) return;
            if (data != null) {
                Bundle bundle = data.getBundleExtra("RemarkResult");
                String remark = bundle.getString("Remark");
                if (TextUtils.isEmpty(remark)) return;
                adapter.getData().get(currentClickPosition).setRemark(remark);
                adapter.notifyDataSetChanged();

            }
        } else if (requestCode == REQUEST_CODE_SUBMIT) {
            // A submitted evaluation reloads from page 0 through autoRefresh, which animates the
            // header and calls onRefresh.
            if (resultCode == Activity.RESULT_OK){
                showToast("评价成功");
                mSmart.autoRefresh();
            }
        }
    }


    /**
     * 更新smart刷新控件
     *
     * @param result 刷新结果
     */
    private void updateSmart(boolean result) {
        // Each check finishes only the gesture the layout is currently in, so a call while idle
        // changes nothing.
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(result);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(result);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the page after the last one loaded; the view model appends it to the list it
        // already holds.
        mechanismTeacherViewModel.findTeacherFinishTable(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh resets paging to page 0, and load more is enabled again for the new first
        // page.
        mechanismTeacherViewModel.findTeacherFinishTable(false);
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onItemViewClick(int position, OTOCourseContent data, View view) {
        // Only child-view clicks record a position; whole-row clicks in onItemClick do nothing.
        currentClickPosition = position;
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

    }

    /**
     * Not changed anywhere in this class, so while it stays true every onResume reloads page 0
     * with the refresh animation.
     */
    boolean needRefresh = true;
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh){
            mSmart.autoRefresh();
        }
    }
}
