/*
 * Lists the student's evaluation reports in a pull-to-refresh RecyclerView and opens a tapped
 * report in OTOEvaluPicActivity. The data comes from an OTOEvalutionVM scoped to the host
 * activity. The first load and each refresh call getStudentEvaList(false), load-more calls it with
 * true, and each mData value replaces the adapter list. Status codes from mCode end the refresh or
 * load-more animation, and NOMORE turns load-more off. A feedback result without a record opens a
 * TeacherEvaluationDF for that course.
 */
package com.weldemex.otolibs.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.net.netbean.ListData;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.OTOEvaluPicActivity;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.fragment.evaluation.TeacherEvaluationDF;
import com.weldemex.otolibs.viewmodel.OTOEvalutionVM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class OTOStudentEvalutionFragmemt extends BaseFragment implements OnRefreshLoadMoreListener {
    SmartRefreshLayout mSmart;
    OTOEvalutionVM mVM;
    RecyclerView mRv;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    TeacherEvaluationDF df;
    /**
     * Id of the report last opened from the list; onResume clears it again.
     */
    String currentCourseId;

    @Override
    protected int getContentId() {
        return R.layout.oto_s_evalu;
    }

    private void initVM() {
        // The activity scope keeps the list beyond this fragment's view, while each observer is
        // tied to the fragment's lifecycle.
        mVM = ViewModelProviders.of(getActivity()).get(OTOEvalutionVM.class);
        mVM.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                switch (coder.code) {
                    // NOMORE turns off load-more, FAIL and EXCEPTION finish the refresh as failed, and
                    // other codes do nothing here.
                    case BaseViewModel.NOMORE:
                        if (!TextUtils.isEmpty(coder.msg)) {
                            showToast(coder.msg);
                        }
                        mSmart.setEnableLoadMore(false);
                        break;
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        updateSmart(false);
                        break;
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);
                        break;
                    default:
                        break;
                }
                // A code that ends loading also finishes any pending refresh or load-more as
                // successful.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        mVM.mData.observe(this, new Observer<ListData<OTOCourseContent>>() {
            @Override
            public void onChanged(ListData<OTOCourseContent> evalutionList) {
                // Replaces the whole adapter list with the latest content; the observer treats
                // refresh and load-more results alike.
                adapter.setList(evalutionList.getContent());
            }
        });

        mVM.mFeedbackResult.observe(this, feedbackResult -> {
            // A course with no recorded feedback opens the teacher evaluation dialog; one that
            // already has a record is only logged.
            if (!feedbackResult.hasRecord) {
                goFeedBackTeacher(feedbackResult.courseId);
            } else {
                ULogger._i("评价过了 ：%s", feedbackResult.courseId);
            }
        });
        // Only the first creation fetches; a recreated fragment reuses the list already held by
        // the activity-scoped ViewModel.
        if (mVM.mData.getValue() == null) {
            mVM.getStudentEvaList(false);
            showLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(currentCourseId)) {
            currentCourseId = "";
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View root) {
        mSmart = root.findViewById(R.id.smart_refresh);
        mRv = root.findViewById(R.id.rec_content);

        mSmart.setOnRefreshLoadMoreListener(this);
        // Load-more runs only when the user pulls up, not automatically on reaching the end of the
        // list.
        mSmart.setEnableAutoLoadMore(false);

        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built before initVM because the mData observer writes into it.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getActivity(), R.layout.item_oto_evalution) {
            @Override
            protected void coverBind(CommVH vh, OTOCourseContent t, int position, boolean selected) {
                // The attribute "Formal" picks the stage report title, and every other attribute
                // picks the trial-lesson report title.
                vh.setText(t.getCourseAttribute().equals("Formal") ? "您的阶段性测评报告" : "您的体验课测评报告", R.id.title);
                vh.setText(UString.dateStringFormat(t.getEvaluationTime(), "yyyy-MM-dd"), R.id.time);
            }
        };
        initVM();
        mRv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_no_data);
        adapter.setCommClickListener(new CommVH.CommClickListener<OTOCourseContent>() {
            @Override
            public void onItemClick(int position, OTOCourseContent data) {
                // Items without an evaluation value cannot be opened, so only a toast is shown.
                if (TextUtils.isEmpty(data.getEvaluation())) {
                    showToast("无法打开该测评报告");
                    return;
                }
                currentCourseId = data.getId();
                OTOEvaluPicActivity.startActivity(data.getEvaluation(), "测评报告", getActivity());
            }

            @Override
            public void onItemViewClick(int position, OTOCourseContent data, View view) {
            }
        });


    }

    private void updateSmart(boolean isSuccess) {
        // Finishes only the animation that is running, the header for refresh and the footer for
        // load-more, so the call does nothing when neither is active.
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isSuccess);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isSuccess);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // true marks a load-more request; the first load and each refresh pass false.
        mVM.getStudentEvaList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mVM.getStudentEvaList(false);
        // Re-enables load-more, which code NOMORE turns off.
        mSmart.setEnableLoadMore(true);
    }


    private void goFeedBackTeacher(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("CourseId", courseId);
        // The dialog is created and shown once. Later calls reach it only while it is still added,
        // replacing its arguments and showing it again, and do nothing otherwise.
        if (df == null) {
            df = new TeacherEvaluationDF();
            df.setArguments(bundle);
            df.show(getChildFragmentManager(), "teacher evaluation");
        } else if (df.isAdded()) {
            df.setArguments(bundle);
            getChildFragmentManager().beginTransaction().show(df).commit();
        }
    }
}
