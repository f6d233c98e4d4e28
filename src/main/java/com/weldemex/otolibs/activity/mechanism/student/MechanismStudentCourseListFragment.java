/*
 * Shows a student's unfinished course schedule in a pull-to-refresh list, keeps a live start
 * countdown on each visible row, opens a lesson-plan page from a row, and may offer a teacher
 * evaluation after a classroom screen returns. Data flows from MechanismStudentViewModel: a
 * refresh or load-more gesture calls findStudentUnfinishedTable, the unfinishedList observer fills
 * the adapter, and the mCode observer closes the refresh header or footer and reports errors. A
 * one-second CountDownTimer recolours and retimes the rows that are on screen. Row clicks store
 * the course id, end time and evaluation state, which onActivityResult reads later to decide
 * whether to show the evaluation dialog.
 */
package com.weldemex.otolibs.activity.mechanism.student;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.net.CommConstant;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.fragment.evaluation.TeacherEvaluationDF;
import com.weldemex.otolibs.utils.OTOTool;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Acts as its own row-click, refresh/load-more and view-click listener, so every gesture is
 * handled in the methods below.
 */
public class MechanismStudentCourseListFragment extends BaseFragment implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener {

    /**
     * Created in initVM; onResume, setUserVisibleHint and autoRefresh check it for null because
     * they can run before onActivityCreated.
     */
    MechanismStudentViewModel mechanismStudentViewModel;
    /**
     * Scratch values that both coverBind and the timer's onTick overwrite; both run on the main
     * thread, so they never interleave.
     */
    long currentTime;
    long startTimeLong;
    /**
     * Copied from the last clicked row in onItemViewClick and read only by onActivityResult.
     */
    long finishTime;
    private CountDownTimer countDownTimer;
    private Context context;
    private String teacherId;
    private String courseId;
    private String evaluationStatue;

    /**
     * Only when this flag is true do onRefresh, onLoadMore and the unfinishedList observer do any
     * work, so it must be set before the first refresh.
     */
    public void setUnFinishType(boolean unFinishType) {
        isUnFinishType = unFinishType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are attached here, after initView, because they write to mCount, noData and
        // the adapter.
        initVM();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Glide and for the timer's text colours, which run outside any view callback.
        this.context = context;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_mechanism_student_course_table;
    }

    boolean isUnFinishType;
    TextView mCount;
    View noData;
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    CommRecyclerAdapter<OTOCourseContent> adapter;

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        mCount = view.findViewById(R.id.courseCount);
        noData = view.findViewById(R.id.no_data);
        mSmart = view.findViewById(R.id.smart_refresh);
        mRv = view.findViewById(R.id.rec_content);
        // Further pages load only when the user pulls the footer, not automatically on reaching
        // the end.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        // Width over height picks the layout: a 1080x1920 screen gives 0.5625 and a single column,
        // while 1920x1080 gives about 1.78 and a two-column staggered grid.
        if (ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1.0f) > 0.65f) {
            // 横屏
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRv.setLayoutManager(layoutManager);
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        view.findViewById(R.id.refreshButton).setOnClickListener(this);
        // Starts with no data; rows arrive through adapter.setList in the unfinishedList observer.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_mechanism_s_course_schedule) {
            @Override
            protected void coverBind(CommVH vh, OTOCourseContent content, int position, boolean isChange) {
                vh.setText(content.getDateStr() + " " + content.getStartTime(), R.id.lessonTime);
                vh.setText(OTOTool.getCourseType(content.getCourseAttribute()), R.id.lessonType);
                // The lesson-plan button appears only when the course has a works URL, which is
                // also what onItemViewClick needs to open it.
                if (TextUtils.isEmpty(content.getLessonPlanWorksUrl())) {
                    vh.setText("", R.id.lessonPlan);
                    vh.getView(R.id.lessonPlan).setVisibility(View.GONE);
                } else {
                    vh.setText("查看教案", R.id.lessonPlan);
                    vh.getView(R.id.lessonPlan).setVisibility(View.VISIBLE);
                }
                // A fallback label is shown when the course has no organisation class name.
                if (TextUtils.isEmpty(content.getOrgClassName())) {
                    vh.setText("小班课", R.id.orgClassName);
                } else {
                    vh.setText(content.getOrgClassName(), R.id.orgClassName);
                }
                ImageView imageView = (ImageView) vh.getView(R.id.coverImage);
                Glide.with(MechanismStudentCourseListFragment.this.context)
                        .load(content.getCourseCoverUrl())
                        .placeholder(R.drawable.ic_lesson_cover_holder)
                        .into(imageView);
                // A fallback label is shown when the course has no template name.
                if (TextUtils.isEmpty(content.getCourseTemplateName())) {
                    vh.setText("一对一课程", R.id.lessonName);
                } else {
                    vh.setText(content.getCourseTemplateName(), R.id.lessonName);
                }
                vh.setText(content.getCourseLevelName(), R.id.lessonStage);
                // Routes taps on the lesson-plan button to onItemViewClick with this row's data.
                vh.setViewClick(R.id.lessonPlan);
                // The course state must be non-null here, because equals is called on it.
                if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.NoStart.name())) {
                    vh.setText("未开始", R.id.lessonStatue);
                    startTimeLong = content.getStartTimeLong();
                    currentTime = System.currentTimeMillis();
                    difference = startTimeLong - currentTime;
                    // A start 20 minutes away at or beyond FIFTEEN_MINUTES turns the status grey;
                    // anything closer turns it green.
                    if (difference >= FIFTEEN_MINUTES) {
                        vh.setTextColor(MechanismStudentCourseListFragment.this.context, R.color.text_999999, R.id.lessonStatue);
                    } else {
                        vh.setTextColor(MechanismStudentCourseListFragment.this.context, R.color.green, R.id.lessonStatue);
                    }
                    // The countdown text appears only when the start is within ONE_DAY; once the
                    // start time has passed, the text is cleared.
                    if (difference <= ONE_DAY) {
                        if (difference <= 0) {
                            vh.setText("", R.id.countDown);
                        } else {
                            vh.setText(getString(R.string.countDown, millisToStringShort(difference)), R.id.countDown);
                            vh.getView(R.id.countDown).setVisibility(View.VISIBLE);
                        }
                    } else {
                        vh.setText("", R.id.countDown);
                        vh.getView(R.id.countDown).setVisibility(View.GONE);
                    }

                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                    vh.setText("进行中", R.id.lessonStatue);
                    vh.setText("", R.id.countDown);
                    vh.getView(R.id.countDown).setVisibility(View.GONE);
                    vh.setTextColor(MechanismStudentCourseListFragment.this.context, R.color.green, R.id.lessonStatue);
                }
            }
        };
        mRv.setAdapter(adapter);
        // The timer reads the adapter and mRv, so it starts only after both exist.
        updateCountDown();
        adapter.setCommClickListener(this);
    }

    /**
     * Milliseconds until the course starts: positive before the start, zero or negative after it.
     */
    long difference;

    /**
     * Formats milliseconds as hours:minutes:seconds, with each part padded to two digits; hours of
     * 10 or more are printed in full. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, so
     * "01:02:05". Zero or negative parts print as "00".
     */
    public static String millisToStringShort(long millis) {
        StringBuilder text = new StringBuilder();
        long hourMillis = millis / (1000 * 60 * 60);
        if (hourMillis > 0 && hourMillis >= 10) {
            text.append(hourMillis);
            text.append(":");
        } else if (hourMillis > 0 && hourMillis < 10) {
            text.append("0");
            text.append(hourMillis);
            text.append(":");
        } else {
            text.append("00:");
        }
        // The remainder after whole hours, divided into minutes; for 3,725,000 ms this is 125,000
        // / 60,000 = 2.
        long minuteMillis = millis % (1000 * 60 * 60) / (1000 * 60);
        if (minuteMillis > 0 && minuteMillis >= 10) {
            text.append(minuteMillis);
            text.append(":");
        } else if (minuteMillis > 0 && minuteMillis < 10) {
            text.append("0");
            text.append(minuteMillis);
            text.append(":");
        } else {
            text.append("00:");
        }
        long secondMillis = millis % (1000 * 60) / (1000);
        if (secondMillis > 0 && secondMillis >= 10) {
            text.append(secondMillis);
        } else if (secondMillis > 0 && secondMillis < 10) {
            text.append("0");
            text.append(secondMillis);
        } else {
            text.append("00");
        }
        return text.toString();
    }

    private void updateCountDown() {
        // The countdown runs for Integer.MAX_VALUE milliseconds (about 24.8 days) with one-second
        // ticks, so it only stops when onDetach cancels it or a new one replaces it. onFinish does
        // nothing.
        if (null != countDownTimer) {
            // Stops an earlier timer, so two timers never update the same rows.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only rows bound to a view holder are updated; off-screen positions return null
                // and are skipped.
                if (mRv.getLayoutManager() != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        CommVH vh = (CommVH) mRv.findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            startTimeLong = adapter.getData().get(i).getStartTimeLong();
                            currentTime = System.currentTimeMillis();
                            difference = startTimeLong - currentTime;
                            if (difference <= 0) {
                                vh.setText("", R.id.countDown);
                            } else {
                                // The status turns grey while the start is FIFTEEN_MINUTES or more
                                // away, unless the course is already Starting; otherwise it is
                                // green only for the "App" platform.
                                if (difference >= FIFTEEN_MINUTES && !TextUtils.equals(adapter.getData().get(i).getCourseState(), OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                                    vh.setTextColor(context, R.color.text_999999, R.id.lessonStatue);
                                } else {
                                    if (TextUtils.equals("App", adapter.getData().get(i).getPlatform())) {
                                        vh.setTextColor(context, R.color.green, R.id.lessonStatue);
                                    } else {
                                        vh.setTextColor(context, R.color.text_999999, R.id.lessonStatue);
                                    }
                                }
                                // The countdown text is rewritten every second from the current
                                // time, so it does not drift even if ticks are late.
                                vh.setText(getString(R.string.countDown, millisToStringShort(difference)), R.id.countDown);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private TeacherEvaluationDF teacherEvaluationFragment;
    /**
     * True by default, so a resume or visibility change reloads the list; it is cleared once a
     * lesson plan opens, and nothing here sets it back.
     */
    private boolean needRefresh = true;

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    private void initVM() {
        // Scoped to this fragment, so the observers below stop with the fragment's lifecycle.
        mechanismStudentViewModel = ViewModelProviders.of(this).get(MechanismStudentViewModel.class);
        // A null code only hides the loading indicator; error and fail codes show the message and
        // finish the refresh as failed, and an exception finishes it silently.
        mechanismStudentViewModel.mCode.observe(this, code -> {
            if (code == null) {
                dismissLoading();
                return;
            }
            switch (code.code) {
                case BaseViewModel.NOMORE:
                    if (!TextUtils.isEmpty(code.msg)) {
                        showToast(code.msg);
                    }
                    break;
                case BaseViewModel.EORROR:
                case BaseViewModel.FAIL:
                    showToast(code.msg);
                    updateSmart(false);
                    break;
                case BaseViewModel.EXCEPTION:
                    updateSmart(false);
                    break;
            }
            // When the code asks for it, the loading indicator is hidden and the active header or
            // footer finishes as successful.
            if (code.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });
        // Ignored unless the fragment is in unfinished mode; a null result leaves the list as it
        // is but still updates the empty view.
        mechanismStudentViewModel.unfinishedList.observe(this, data -> {
            if (isUnFinishType) {
                if (null != data) {
                    mCount.setText(String.format("共 %s 节", data.getContent().size()));
                    adapter.setList(data.getContent());
                }
                updateEmptyView();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh starts the header animation and calls onRefresh, which requests the first
        // page again.
        if (mechanismStudentViewModel != null && needRefresh) {
            mSmart.autoRefresh();
            mSmart.setEnableLoadMore(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Paged fragments receive this hint when shown; the same refresh runs only if the
        // ViewModel already exists.
        if (isVisibleToUser && mechanismStudentViewModel != null && needRefresh) {
            mSmart.autoRefresh();
            mSmart.setEnableLoadMore(true);
        }
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        if (mSmart != null && mechanismStudentViewModel != null && needRefresh) {
            mSmart.autoRefresh();
            mSmart.setEnableLoadMore(true);
        }
    }

    /**
     * Ends whichever of header or footer is active, passing the success flag so the layout shows
     * the matching end state.
     */
    private void updateSmart(boolean isTrue) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isTrue);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isTrue);
        }
    }

    /**
     * The empty placeholder shows only when the adapter has zero items.
     */
    private void updateEmptyView() {
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        checkType(isUnFinishType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isUnFinishType) {
            // A true argument is the load-more request; onRefresh passes false.
            mechanismStudentViewModel.findStudentUnfinishedTable(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isUnFinishType) {
            mechanismStudentViewModel.findStudentUnfinishedTable(false);
        }
        // Load-more is enabled again after every refresh.
        mSmart.setEnableLoadMore(true);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

    }

    @Override
    public void onItemViewClick(int position, final OTOCourseContent data, View view) {
        // Repeated taps within the debounce window are ignored.
        if (isFastClick()) {
            return;
        }
        if (view.getId() == R.id.lessonPlan) {
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA")
                    .permission("android.permission.RECORD_AUDIO")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean isAll) {
                            // If any of the four permissions is missing, the page does not open.
                            if (!isAll) {
                                Toast.makeText(getContext(), "获取部分文件权限失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Stops onResume from reloading the list when the user returns from
                            // the web page.
                            needRefresh = false;
                            String imgUrl = null;
                            if (null != data) {
                                imgUrl = data.getLessonPlanWorksUrl();
                            }
                            if (!TextUtils.isEmpty(imgUrl)) {
                                WebActivity.startWebActivity(getActivity(), "http://m.app.example/#/mswapp/courseDetail?imgUrl=" + imgUrl, "教案", isLogin());
                            }
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean isNever) {
                            // Permanently denied permissions send the user to the system settings
                            // screen; an ordinary denial does nothing.
                            if (isNever) {
                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_LONG).show();

                                XXPermissions.startPermissionActivity(getContext(), denied);

                            }
                        }
                    });
        }
        // Stored for any row-view click, whether or not the permission request succeeds, for use
        // later in onActivityResult.
        courseId = data.getId();
        finishTime = data.getEndTimeLong();
        evaluationStatue = data.getEvaluationState();
    }

    /**
     * onActivityResult acts only on results returned with this request code.
     */
    private static final int CLASS_ROOM_REQUEST_CODE = 6000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The evaluation dialog needs all of these to hold: a successful result, a stored course,
        // an evaluation state other than "VIEW", and a current time past the course end.
        if (requestCode == CLASS_ROOM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (null == courseId) {
                return;
            }
            if (null != evaluationStatue && TextUtils.equals(evaluationStatue, "VIEW")) {
                return;
            }
            if (System.currentTimeMillis() < finishTime) {
                return;
            }
            // show the evaluation only once per course
            for (String sId : CommConstant.alreadyShowEvaluation) {
                if (TextUtils.equals(sId, courseId)) {
                    return;
                }
            }
            // The dialog gets the course id and is opened in editable mode.
            Bundle bundle = new Bundle();
            bundle.putBoolean("Editable", true);
            bundle.putString("CourseId", courseId);
            // A single dialog instance is reused; its arguments are replaced, and the course id is
            // added to the shared shown list before each display.
            if (null == teacherEvaluationFragment) {
                teacherEvaluationFragment = new TeacherEvaluationDF();
                teacherEvaluationFragment.setArguments(bundle);
                CommConstant.alreadyShowEvaluation.add(courseId);
                teacherEvaluationFragment.show(getChildFragmentManager(), teacherEvaluationFragment.getClass().getSimpleName());
            } else {
                if (teacherEvaluationFragment.isAdded()) {
                    teacherEvaluationFragment.setArguments(bundle);
                    CommConstant.alreadyShowEvaluation.add(courseId);
                    getChildFragmentManager().beginTransaction().show(teacherEvaluationFragment).commit();
                } else {
                    teacherEvaluationFragment.setArguments(bundle);
                    CommConstant.alreadyShowEvaluation.add(courseId);
                    teacherEvaluationFragment.show(getChildFragmentManager(), teacherEvaluationFragment.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Saves the mode, starts a new refresh, and shows the item count, or 0 when the adapter has no
     * list.
     */
    private void checkType(boolean checked) {
        isUnFinishType = checked;
        mSmart.autoRefresh();
        mCount.setText(String.format("共 %s 节", adapter.getData() != null ? adapter.getData().size() : 0));
    }
}
