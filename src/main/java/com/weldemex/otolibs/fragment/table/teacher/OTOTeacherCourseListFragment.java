/*
 * Shows a teacher's unfinished one-to-one course schedule in a pull-to-refresh list and drives the
 * actions on each row: starting or rejoining a class, ending it, and opening courseware, lesson
 * plans, student works and evaluation reports. The buttons on a row depend on course state,
 * platform, start time, whether a lesson plan exists and whether the level is a trial. A start tap
 * copies the course's ids and times into fields, then a chain of OTOTeacherTableVM requests runs
 * through the LiveData observers registered in initVM: last-report check, class info, teacher join
 * and room info. goOTO then checks permissions and launches WClientTeacherActivity. The shared
 * needRefresh flag, written by click handlers and read by lifecycle callbacks, decides whether
 * coming back to this screen reloads the list.
 */
package com.weldemex.otolibs.fragment.table.teacher;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.OTOEvaluPicActivity;
import com.weldemex.otolibs.activity.courseware.CourseWareActivity;
import com.weldemex.otolibs.activity.courseware.TeacherWareChangeActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.dialog.GenerateReportDialogFragment;
import com.weldemex.otolibs.fragment.KickEachOtherDialogFragment;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.viewmodel.OTOTeacherTableVM;
import com.weldemex.otolibs.webclient.teacher.WClientTeacherActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 老师课程表
 */
public class OTOTeacherCourseListFragment extends BaseFragment implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener {
    /**
     * Request code checked in onActivityResult; a result under it carries a remark that is written
     * into the row at currentClickPosition.
     */
    private static final int REQUEST_CODE_REMARK = 10101;
    /**
     * Adapter position of the course most recently acted on; -1 means none yet, and
     * onActivityResult ignores remark results in that case. The classInfoResult observer removes
     * the row at this position when the course turns out to have ended.
     */
    private int currentClickPosition = -1;
    /**
     * Host context stored in onAttach; the row binder uses it for Glide loads, text colours and
     * the courseware intents.
     */
    Context context;
    /**
     * Holds the schedule rows. The mUnfinishedList observer replaces its list wholesale, and the
     * classInfoResult observer removes single rows in place when a course is found to have ended.
     */
    CommRecyclerAdapter<OTOCourseContent> adapter;

    SmartRefreshLayout mSmart;
    RecyclerView mRv;

    OTOTeacherTableVM mVM;

    View noData;

    /**
     * When true, onResume, onHiddenChanged and setUserVisibleHint trigger an automatic refresh.
     * Handlers that open a courseware, lesson plan, work or report screen clear it so coming back
     * does not reload the list. onResume sets it true again after its check, so each skip covers
     * one return.
     */
    boolean needRefresh = true;
    /**
     * Created the first time goOTO runs, then reused for later entries.
     */
    RxPermissions permissions;
    /**
     * teacherId, studentId and startTime are captured from the tapped course and sent as extras to
     * the classroom screen in goOTO; the class info response overwrites the two ids before that
     * happens.
     */
    String teacherId;
    String studentId;
    long startTime;
    /**
     * The teacher's two Agora user ids from the class info response. The room observer compares
     * them with the room's current uids to decide whether to show KickEachOtherDialogFragment, and
     * goOTO passes both on.
     */
    private int mAgoraFirstUid;
    private int mAgoraSecondUid;
    /**
     * Course id that later steps of the chain read: getRoomInfo in the join observer, getClassInfo
     * after the report check, the work details screen and the evaluation page URL.
     */
    String courseId;
    /**
     * Copied from the tapped course. When it is false after a finish click, the list observer
     * opens the evaluation report page; it is also sent to the classroom and work details screens.
     */
    boolean hasEvaluation;//是否生成测评报告
    /**
     * Set only by the finish button; when non-empty it takes precedence over courseId in the
     * evaluation page URL.
     */
    String evaluationCourseId;
    /**
     * Cleared by checkPermission while the join chain is in flight, so the in-progress join button
     * drops repeated taps. It is set back when class info arrives or when goOTO launches the
     * classroom.
     */
    boolean startButtonStatue=true;

    /**
     * Registers the view model and all its observers at attach time, before initView builds the
     * adapter; observers bound with observe(this, ...) receive values only once the fragment is at
     * least started, after the view exists.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initVM();
        this.context = context;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_teacher_course_table;
    }

    /**
     * Looks up the refresh layout, list and empty view, chooses a layout manager from the screen
     * shape, and installs the adapter whose binder decides the buttons on each row.
     */
    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        mSmart = rootView.findViewById(R.id.smart_refresh);
        mRv = rootView.findViewById(R.id.rec_content);

        // Auto load-more is off, so reaching the bottom of the list does not by itself fetch more;
        // a pull-up on the footer calls onLoadMore.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        noData = rootView.findViewById(R.id.no_data);

        // The width-to-height ratio picks the layout: 1080x1920 gives 0.5625 and a single column,
        // while 1536x2048 gives 0.75, above 0.65, and a two-column staggered grid. Multiplying by
        // 1f forces float division.
        float proportion = ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1f);
        if (proportion > 0.65f) {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The adapter starts with a null list; setList in the mUnfinishedList observer fills it.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_oto_t_course_schedule) {
            @Override
            protected void coverBind(CommVH commVH, OTOCourseContent t, int p, boolean isScrolling) {

                // The time line is the date string followed by start-end, e.g. a date then
                // 10:00-10:45.
                commVH.setText(t.getDateStr() + " " + t.getStartTime() + "-" + t.getEndTime(), R.id.lessonTime);
                commVH.setText(t.getStudentName(), R.id.studentName);
                commVH.setText(OTOTool.getCourseType(t.getCourseAttribute()), R.id.lessonType);
                //课程封面，同课表
                ImageView coverImage = (ImageView) commVH.getView(R.id.coverImage);
                Glide.with(context).load(t.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder).into(coverImage);
                //判断课程名称是否为空，为空则显示"一对一课程"
                if (TextUtils.isEmpty(t.getCourseTemplateName())) {
                    commVH.setText("一对一课程", R.id.lessonName);
                } else {
                    commVH.setText(t.getCourseTemplateName(), R.id.lessonName);
                }
                commVH.setText(t.getCourseLevelName(), R.id.lessonStage);
                // Any platform value other than exactly App is labelled ClassIn, and isApp gates
                // the in-app start and join buttons below.
                boolean isApp = TextUtils.equals("App", t.getPlatform());
                commVH.setText(isApp ? "App" : "ClassIn", R.id.platform);
                // setViewClick registers the five button views with the holder; the branches below
                // then set their own listeners directly, and because a View keeps a single
                // OnClickListener, whichever listener was set last handles the tap.
                commVH.setViewClick(R.id.functionOne);
                commVH.setViewClick(R.id.functionTwo);
                commVH.setViewClick(R.id.functionThree);
                commVH.setViewClick(R.id.functionFour);
                commVH.setViewClick(R.id.functionFive);
                //课程状态
                if (t.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.NoStart.name())) {
                    // Startable App course: functionOne becomes the start button, and the other
                    // slots depend on whether a lesson plan URL exists.
                    if (canStart(t) && isApp) {
                        commVH.setText("未开始", R.id.lessonStatue);
                        commVH.setTextColor(context, R.color.text_bf, R.id.lessonStatue);
                        commVH.getView(R.id.functionOne).setVisibility(View.VISIBLE);
                        commVH.setText("开始上课", R.id.functionOne);
                        commVH.setViewBg(R.drawable.bg_register_btn, R.id.functionOne);
                        commVH.setTextColor(context, R.color.white, R.id.functionOne);
                        commVH.getView(R.id.functionOne).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            //判断权限，同意后发送请求，不同意则不发送请求
                            XXPermissions.with(OTOTeacherCourseListFragment.this).permission(Manifest.permission.CAMERA)
                                    .permission(Manifest.permission.RECORD_AUDIO)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // all is false when only some of the four permissions
                                            // were granted; the start is abandoned with a toast.
                                            if (!all) {
                                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The course fields are stored and
                                                // getLastReportStatue is called. Its
                                                // lastReportResult observer either continues with
                                                // getClassInfo(courseId) or shows the report dialog,
                                                // so courseId is assigned here before that call.
                                                showLoading();
                                                courseId = t.getId();
                                                currentClickPosition = p;
                                                mVM.getLastReportStatue(t.getId());
                                                teacherId = t.getTeacherModel().getId();
                                                studentId = t.getStudentId();
                                                startTime = t.getStartTimeLong();
                                                hasEvaluation = t.isHasEvaluation();
                                            }
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                                            // never is true for a permanent denial, and only then
                                            // is the system permission settings page opened; an
                                            // ordinary denial does nothing.
                                            if (never) {
                                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(getContext(), permissions);
                                            }
                                        }
                                    });
                        });
                        //无教案时只显示课件按钮，有教案则额外显示查看教案
                        if (TextUtils.isEmpty(t.getLessonPlanWorksUrl())) {
                            // Without a lesson plan: functionTwo opens courseware, functionThree
                            // changes courseware for trial levels, and functionFour and
                            // functionFive are hidden.
                            commVH.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                            commVH.setText("查看课件", R.id.functionTwo);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionTwo);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionTwo);
                            commVH.getView(R.id.functionTwo).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                // Leaving for courseware clears needRefresh so onResume skips the
                                // reload when the teacher comes back.
                                needRefresh = false;
                                startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                            });
                            // Here the trial test uses contains, so any level name that includes
                            // 试听 qualifies; the other branches use equals.
                            if (t.getCourseLevelName().contains("试听")) {
                                commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                                commVH.setText("更换课件", R.id.functionThree);
                                commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                                commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                                commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                                    if (isFastClick()) return;
                                    needRefresh = false;
                                    TeacherWareChangeActivity.forward(mContext,t.getId());
                                });
                            } else {
                                commVH.getView(R.id.functionThree).setVisibility(View.GONE);
                            }
                            commVH.getView(R.id.functionFour).setVisibility(View.GONE);
                            commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                        } else {

                            // With a lesson plan the buttons move down one slot: plan in
                            // functionTwo, courseware in functionThree, change courseware in
                            // functionFour for trial levels, and functionFive hidden.
                            commVH.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                            commVH.setText("查看教案", R.id.functionTwo);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionTwo);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionTwo);
                            commVH.getView(R.id.functionTwo).setOnClickListener(v -> {
                                if (isFastClick()) {
                                    return;
                                }
                                needRefresh = false;
                                // Fetches the latest lesson plan; the lessonPlanResult observer
                                // opens it in WebActivity.
                                mVM.getLastLessonPlan(t.getId());

                            });
                            commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                            commVH.setText("查看课件", R.id.functionThree);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                            commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                            });
                            if (t.getCourseLevelName().equals("试听")) {
                                commVH.getView(R.id.functionFour).setVisibility(View.VISIBLE);
                                commVH.setText("更换课件", R.id.functionFour);
                                commVH.setViewBg(R.drawable.shape_ware, R.id.functionFour);
                                commVH.setTextColor(context, R.color.text_666666, R.id.functionFour);
                                commVH.getView(R.id.functionFour).setOnClickListener(v -> {
                                    if (isFastClick()) return;
                                    needRefresh = false;
                                    TeacherWareChangeActivity.forward(mContext,t.getId());
                                });
                            } else {
                                commVH.getView(R.id.functionFour).setVisibility(View.GONE);
                            }
                            commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                        }
                    } else {
                        // Not yet startable, or not an App course: no start action is offered, and
                        // functionOne appears only as a plan viewer when a lesson plan URL exists.
                        if (TextUtils.isEmpty(t.getLessonPlanWorksUrl())) {
                            commVH.setText("", R.id.functionOne);
                            commVH.getView(R.id.functionOne).setVisibility(View.GONE);
                        } else {
                            commVH.getView(R.id.functionOne).setVisibility(View.VISIBLE);
                            commVH.setText("查看教案", R.id.functionOne);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionOne);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionOne);
                            commVH.getView(R.id.functionOne).setOnClickListener(v -> {
                                if (isFastClick()) {
                                    return;
                                }
                                needRefresh = false;
                                mVM.getLastLessonPlan(t.getId());

                            });
                        }
                        commVH.setText("未开始", R.id.lessonStatue);
                        commVH.setTextColor(context, R.color.text_BFBFBF, R.id.lessonStatue);
                        // functionOne's colour is set even when the button is hidden, so a plan
                        // button shown later on this view has grey text.
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionOne);
                        commVH.setText("查看课件", R.id.functionTwo);
                        commVH.setViewBg(R.drawable.shape_ware, R.id.functionTwo);
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionTwo);
                        commVH.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                        // functionThree is always set up as change courseware in this branch but
                        // is shown only for trial levels.
                        commVH.setText("更换课件", R.id.functionThree);
                        commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                        //仅试听课可替换课件
                        if (t.getCourseLevelName().equals("试听")) {
                            commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                        } else {
                            commVH.getView(R.id.functionThree).setVisibility(View.GONE);
                        }
                        commVH.getView(R.id.functionFour).setVisibility(View.GONE);
                        commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                        // The courseware and change-courseware listeners are attached whether or
                        // not functionThree is visible.
                        commVH.getView(R.id.functionTwo).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            needRefresh = false;
                            startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                        });
                        commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            needRefresh = false;
                            TeacherWareChangeActivity.forward(mContext,t.getId());
                        });
                    }
                } else if (t.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                    //判断课程平台，分别显示不同按钮
                    if (isApp) {
                        // In-progress App course: functionOne rejoins the classroom and
                        // functionTwo ends the class, which moves the viewer buttons to
                        // functionThree and later slots.
                        commVH.getView(R.id.functionOne).setVisibility(View.VISIBLE);
                        commVH.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                        commVH.setText("进行中", R.id.lessonStatue);
                        commVH.setTextColor(context, R.color.green, R.id.lessonStatue);
                        commVH.setText("去上课", R.id.functionOne);
                        commVH.setViewBg(R.drawable.bg_register_btn, R.id.functionOne);
                        commVH.setTextColor(context, R.color.white, R.id.functionOne);
                        commVH.getView(R.id.functionOne).setOnClickListener(v -> {
                            //防止进行上课状态时2次点击而产生的bug
                            if(!startButtonStatue){
                                return;
                            }
                            if (isFastClick()) return;
                            XXPermissions.with(OTOTeacherCourseListFragment.this).permission(Manifest.permission.CAMERA)
                                    .permission(Manifest.permission.RECORD_AUDIO)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (!all) {
                                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Records the row position for removal in case class
                                                // info reports the course ended. checkPermission
                                                // then stores the course fields and calls
                                                // getClassInfo directly, skipping the last-report
                                                // check that a fresh start performs.
                                                currentClickPosition = p;
                                                checkPermission(t);
                                            }
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                                            if (never) {
                                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(getContext(), permissions);
                                            }
                                        }
                                    });
                        });
                        commVH.setText("下课", R.id.functionTwo);
                        commVH.setViewBg(R.drawable.off_course_btn, R.id.functionTwo);
                        commVH.setTextColor(context, R.color.green, R.id.functionTwo);
                        commVH.getView(R.id.functionTwo).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            Log.e("test","下课");
                            // finishClassClick tells the next list update to open the evaluation
                            // page; hasEvaluation and evaluationCourseId are taken from this row
                            // so the mUnfinishedList observer can decide and build the URL.
                            finishClassClick = true;
                            showLoading();
                            hasEvaluation = t.isHasEvaluation();
                            evaluationCourseId = t.getId();
                            courseId = t.getId();
                            // The flags are set before teacherFinishClass is issued. The
                            // evaluation page opens from the list observer, not from this handler.
                            mVM.teacherFinishClass(t.getId());
                        });
                        //无教案时只显示课件按钮，有教案则额外显示查看教案
                        if (TextUtils.isEmpty(t.getLessonPlanWorksUrl())) {
                            // No lesson plan: courseware in functionThree, change courseware in
                            // functionFour for trial levels, functionFive hidden.
                            commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                            commVH.setText("查看课件", R.id.functionThree);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                            commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                            });
                            if (t.getCourseLevelName().equals("试听")) {
                                commVH.getView(R.id.functionFour).setVisibility(View.VISIBLE);
                                commVH.setText("更换课件", R.id.functionFour);
                                commVH.setViewBg(R.drawable.shape_ware, R.id.functionFour);
                                commVH.setTextColor(context, R.color.text_666666, R.id.functionFour);
                                commVH.getView(R.id.functionFour).setOnClickListener(v -> {
                                    if (isFastClick()) return;
                                    needRefresh = false;
                                    TeacherWareChangeActivity.forward(mContext,t.getId());
                                });
                            } else {
                                commVH.getView(R.id.functionFour).setVisibility(View.GONE);
                            }
                            commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                        } else {
                            // With a lesson plan, a trial course uses all five slots: join, end,
                            // plan, courseware, change courseware.
                            commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                            commVH.getView(R.id.functionFour).setVisibility(View.VISIBLE);
                            if (t.getCourseLevelName().equals("试听")) {
                                commVH.getView(R.id.functionFive).setVisibility(View.VISIBLE);
                            } else {
                                commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                            }
                            commVH.setText("查看教案", R.id.functionThree);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                            commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                mVM.getLastLessonPlan(t.getId());
                            });
                            commVH.setText("查看课件", R.id.functionFour);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionFour);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionFour);
                            commVH.getView(R.id.functionFour).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                            });
                            commVH.setText("更换课件", R.id.functionFive);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionFive);
                            commVH.setTextColor(context, R.color.text_666666, R.id.functionFive);
                            commVH.getView(R.id.functionFive).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                TeacherWareChangeActivity.forward(mContext,t.getId());
                            });
                        }
                    } else {
                        // In-progress but not an App course: no join or end buttons, only viewer
                        // buttons, laid out the same way as for courses that cannot be started
                        // yet.
                        if (TextUtils.isEmpty(t.getLessonPlanWorksUrl())) {
                            commVH.setText("", R.id.functionOne);
                            commVH.getView(R.id.functionOne).setVisibility(View.GONE);
                        } else {
                            commVH.getView(R.id.functionOne).setVisibility(View.VISIBLE);
                            commVH.setText("查看教案", R.id.functionOne);
                            commVH.setViewBg(R.drawable.shape_ware, R.id.functionOne);
                            // Unlike the not-started branch, the text colour of this plan button
                            // comes from the setTextColor call that follows.
                            commVH.getView(R.id.functionOne).setOnClickListener(v -> {
                                if (isFastClick()) return;
                                needRefresh = false;
                                mVM.getLastLessonPlan(t.getId());
                            });
                        }
                        commVH.setText("进行中", R.id.lessonStatue);
                        commVH.setTextColor(context, R.color.text_BFBFBF, R.id.lessonStatue);
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionOne);
                        commVH.setText("查看课件", R.id.functionTwo);
                        commVH.setViewBg(R.drawable.shape_ware, R.id.functionTwo);
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionTwo);
                        commVH.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                        commVH.setText("更换课件", R.id.functionThree);
                        commVH.setViewBg(R.drawable.shape_ware, R.id.functionThree);
                        commVH.setTextColor(context, R.color.text_666666, R.id.functionThree);
                        //仅试听课可替换课件
                        if (t.getCourseLevelName().equals("试听")) {
                            commVH.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                        } else {
                            commVH.getView(R.id.functionThree).setVisibility(View.GONE);
                        }
                        commVH.getView(R.id.functionFour).setVisibility(View.GONE);
                        commVH.getView(R.id.functionFive).setVisibility(View.GONE);
                        commVH.getView(R.id.functionTwo).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            needRefresh = false;
                            startActivity(new Intent(context, CourseWareActivity.class).putExtra("courseId", t.getId()));
                        });
                        commVH.getView(R.id.functionThree).setOnClickListener(v -> {
                            if (isFastClick()) return;
                            needRefresh = false;
                            TeacherWareChangeActivity.forward(mContext,t.getId());
                        });
                    }
                }
            }
        };
        // Registers this fragment as the adapter's CommClickListener, whose callbacks are
        // onItemClick and onItemViewClick below.
        mRv.setAdapter(adapter);
        adapter.setCommClickListener(this);
    }

    /**
     * 记录课程信息并请求课堂信息
     */
    final void checkPermission(OTOCourseContent courseContent){
        // Blocks the in-progress join button until classInfoResult arrives or goOTO launches the
        // classroom. It then copies the course's ids and start time into fields for the later
        // steps and for goOTO's intent.
        startButtonStatue=false;
        teacherId = courseContent.getTeacherModel().getId();
        studentId = courseContent.getStudentId();
        startTime = courseContent.getStartTimeLong();
        courseId = courseContent.getId();
        // The classInfoResult observer continues the chain with teacherJoin or removes the row.
        mVM.getClassInfo(courseContent.getId());
        hasEvaluation = courseContent.isHasEvaluation();
        showLoading();
    }

    //是否执行完下课请求后等待响应
    boolean finishClassClick;
    /**
     * 初始化VM
     */
    public void initVM() {
        // ViewModelProviders.of(this) returns the same OTOTeacherTableVM for this fragment across
        // configuration changes, so LiveData values survive recreation.
        mVM = ViewModelProviders.of(this).get(OTOTeacherTableVM.class);
        //老师班表
        if (mVM.mUnfinishedList.getValue() == null) {
            // If a finish click is still pending at this point, the evaluation page opens here the
            // same way it does in the list observer, and the flag is cleared so the page opens
            // once.
            if(finishClassClick){
                if(!hasEvaluation){
                    if(TextUtils.isEmpty(evaluationCourseId)){
                        // The evaluation URL is built from the user token and evaluationCourseId
                        // when that is set, with courseId as the fallback.
                        WebActivity.startWebActivity(getActivity(),
                                OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(),courseId), "生成测评报告", isLogin());
                    }else{
                        WebActivity.startWebActivity(getActivity(),
                                OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(),evaluationCourseId), "生成测评报告", isLogin());
                    }
                }
                finishClassClick = false;
            }
            mVM.findTeacherTable_unF(false);
        }
        // mCode carries request outcome codes. Failures and exceptions end the refresh or
        // load-more animation as failed, and NOMORE shows its message when there is one. Any code
        // flagged for dismissal, checked after the switch, hides the loading dialog and ends the
        // animation as successful.
        mVM.mCode.observe(this, coder -> {
            if (coder == null) {
                return;
            }
            switch (coder.code) {
                // EORROR and FAIL fall through to the same handling.
                case BaseViewModel.EORROR:
                case BaseViewModel.FAIL:
                    updateSmart(false);
                    break;
                case BaseViewModel.EXCEPTION:
                    updateSmart(false);
                    break;
                case BaseViewModel.NOMORE:
                    if (!TextUtils.isEmpty(coder.msg)) {
                        showToast(coder.msg);
                    }
                    break;
            }
            if (coder.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });
        //老师班表
        mVM.mUnfinishedList.observe(this, t -> {
            // Replaces the rows with the response content and updates the empty view. It then
            // handles a pending finish click: if the finished course has no evaluation yet, the
            // evaluation report page opens in WebActivity.
            adapter.setList(t.getContent());
            updateEmptyView();
            if(finishClassClick){
                if(!hasEvaluation){
                    if(TextUtils.isEmpty(evaluationCourseId)){
                        WebActivity.startWebActivity(getActivity(),
                                OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(),courseId), "生成测评报告", isLogin());
                    }else{
                        WebActivity.startWebActivity(getActivity(),
                                OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(),evaluationCourseId), "生成测评报告", isLogin());
                    }
                }
                // Cleared whether or not the page opened, so a later unrelated list update does
                // not open it again.
                finishClassClick = false;
            }
        });
        //老师班表课程是否具有直播间
        mVM.classInfoResult.observe(this, t -> {
            // Any class info response, including an empty one, re-enables the join button.
            startButtonStatue=true;
            // A missing body is treated as an ended course. If this fragment is visible and the
            // list is not empty, the row at currentClickPosition is removed and a toast says the
            // course has ended.
            if (t == null || t.getContent() == null) {
                if (getUserVisibleHint()) {
                    //当前fragment可见时才移除并提示
                    if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                        adapter.getData().remove(currentClickPosition);
                        adapter.notifyItemRemoved(currentClickPosition);
                        Toast.makeText(getActivity(), "该课程已结束", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // The response's ids and Agora uids replace the values captured from the row; goOTO
            // sends these to the classroom.
            this.teacherId = t.getContent().getContent().getTeacherModel().getId();
            studentId = t.getContent().getContent().getStudentId();
            mAgoraFirstUid = t.getContent().getContent().getTeacherAgoraUIdFirst();
            mAgoraSecondUid = t.getContent().getContent().getTeacherAgoraUIdSecond();
            String courseStatus = t.getContent().getContent().getCourseState();
            // Starting and NoStart both go on to teacherJoin. Finish, Invalid, TeacherClose and
            // StudentClose remove the row, and any other state stops the chain here.
            if (TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                mVM.teacherJoin(t.getContent().getContent().getId());
            } else if (TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.Finish.name()) ||
                    TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.Invalid.name()) ||
                    TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.TeacherClose.name()) ||
                    TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.StudentClose.name())) {
                if (getUserVisibleHint()) {
                    //当前fragment可见时才移除并提示
                    if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                        adapter.getData().remove(currentClickPosition);
                        adapter.notifyItemRemoved(currentClickPosition);
                        Toast.makeText(getActivity(), "该课程已结束", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (TextUtils.equals(courseStatus, OTOCourseScheduleBean.CourseStatus.NoStart.name())) {
                mVM.teacherJoin(t.getContent().getContent().getId());
            }
        });
        //老师预上课，创建房间，返回房间信息
        mVM.teacherJoinResult.observe(this, t -> {
            // A join response must carry content and have state Success for the chain to continue;
            // anything else shows a retry toast and stops.
            if (t == null || t.getContent() == null) {
                Toast.makeText(activity, "数据异常，请点击重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The room is requested with the courseId field stored at tap time, not with an id
            // from this response.
            if (TextUtils.equals("Success", t.getState())) {
                //请求房间信息
                mVM.getRoomInfo(courseId);
            } else {
                Toast.makeText(activity, "数据异常，请点击重试", Toast.LENGTH_SHORT).show();
            }
        });
        //请求房间
        mVM.mRoom.observe(this, otoRoom -> {
            // If the room lists no uids, or none match the teacher's two, the classroom is entered
            // directly. A match shows KickEachOtherDialogFragment, and only its continue callback
            // calls goOTO; cancel leaves the teacher on this screen. Example: uids [7, 9] with
            // mAgoraFirstUid 9 shows the dialog.
            if (otoRoom == null) return;
            List<Integer> uids = otoRoom.getUids();
            if (uids != null && !uids.isEmpty()) {
                // contains autoboxes the int uid to Integer, so the comparison is by value.
                if (uids.contains(mAgoraFirstUid) || uids.contains(mAgoraSecondUid)) {//判断是否互踢
                    KickEachOtherDialogFragment dialogFragment = new KickEachOtherDialogFragment();
                    dialogFragment.addContinueGoInRoomCallback(new KickEachOtherDialogFragment.ContinueGoInRoomCallback() {
                        @Override
                        public void onContinueGoIn() {
                            goOTO(otoRoom);//继续进入房间
                        }

                        @Override
                        public void onCancel() {//取消进入房间
                        }
                    });
                    // Without a FragmentManager the dialog is not shown, and the room is not
                    // entered.
                    if (getFragmentManager() != null) {
                        dialogFragment.show(getFragmentManager(), KickEachOtherDialogFragment.class.getSimpleName());
                    }
                } else {//无则直接进入房间
                    goOTO(otoRoom);
                }
            } else {//无则直接进入房间
                goOTO(otoRoom);
            }
        });
        //老师查看作品
        mVM.homeworkResult.observe(this, homeworkBean -> {
            // Opens a student's work. With no work URL a toast says it cannot be viewed; otherwise
            // the image is loaded first so its intrinsic size can decide orientation.
            if (homeworkBean == null) {
                return;
            }
            String studentName = homeworkBean.getContent().getContent().getStudentName();
            int age = homeworkBean.getContent().getContent().getAge();
            long createTime = homeworkBean.getContent().getContent().getCreateTime();
            int likeNum = homeworkBean.getContent().getContent().getLikeNumber();
            boolean isLike = homeworkBean.getContent().getContent().isLike();
            boolean isPublic = homeworkBean.getContent().getContent().isPublic();
            // Cleared before either outcome, so returning from the work screen does not reload the
            // list.
            needRefresh = false;
            String remark = homeworkBean.getContent().getContent().getRemark();
            String workId = homeworkBean.getContent().getContent().getId();
            String workUrl = homeworkBean.getContent().getContent().getWorkUrl();
            String eduCloudWorkUrl = homeworkBean.getContent().getContent().getMarkWorkUrl();
            String pictureUrl = homeworkBean.getContent().getContent().getPictureFrameUrl();
            String color = homeworkBean.getContent().getContent().getColor();
            String templateName = homeworkBean.getContent().getContent().getCourseTemplateName();
            if (TextUtils.isEmpty(workUrl)) {
                showToast("暂时无法查看作品");
            } else {
                // Glide.with(this) ties the load to this fragment's lifecycle; onResourceReady
                // runs after decoding, and WorkDetailsActivity is started from there.
                Glide.with(this).load(workUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        boolean isOpen;
                        // isOpen is false only for a non-empty status other than Adopt. Status
                        // Adopt, null or empty gives true, while a status such as Pending gives
                        // false.
                        if (!TextUtils.isEmpty(homeworkBean.getContent().getContent().getStatus()) &&
                                !TextUtils.equals(homeworkBean.getContent().getContent().getStatus(), "Adopt")) {
                            isOpen = false;
                        } else {
                            isOpen = true;
                        }
                        // height > width sends a portrait flag, e.g. an 800x1200 image gives true.
                        // courseId and hasEvaluation come from the fields last set by a tap, not
                        // from the work response.
                        WorkDetailsActivity.startActivity(OTOTeacherCourseListFragment.this.getActivity(),
                                workUrl,
                                "",
                                remark,
                                height > width,
                                studentName,
                                age,
                                createTime,
                                courseId,
                                workId,
                                workUrl,
                                eduCloudWorkUrl,
                                pictureUrl,
                                hasEvaluation,
                                "false",
                                likeNum,
                                isLike,
                                color, false, isOpen, isOpen, isPublic, true, false,templateName);
                    }
                });
            }
        });
        //查看测评报告
        mVM.evaluationResult.observe(this, tCommData -> {
            // Opens the report picture screen only when the response holds a non-empty content
            // string, and clears needRefresh first.
            if (tCommData != null && tCommData.getContent() != null && !TextUtils.isEmpty(tCommData.getContent().getContent())) {
                needRefresh = false;
                OTOEvaluPicActivity.startActivity(tCommData.getContent().getContent(), "测评报告", getActivity());
            }
        });
        //查看教案
        mVM.lessonPlanResult.observe(this, lessonPlanBeanCommData -> {
            // The plan's works URL is appended unchanged as the imgUrl query value of a fixed
            // course-detail page, which opens in WebActivity.
            if (lessonPlanBeanCommData == null) {
                return;
            }
            String courseLessonWare = lessonPlanBeanCommData.getContent().getContent().getLessonPlanWorksUrl();
            WebActivity.startWebActivity(getActivity(), "http://m.courses.example/#/app/courseDetail?imgUrl=" + courseLessonWare, "教案", isLogin());
        });
        //判断上节课是否需要提交报告
        mVM.lastReportResult.observe(this, t -> {
            // Loading is dismissed first because the start tap showed it; a null result ends the
            // chain with no message.
            dismissLoading();
            if (t == null) {
                return;
            }
            // isResult true means the previous course's report has been submitted, so the start
            // continues with getClassInfo using the courseId from the tap. Otherwise
            // GenerateReportDialogFragment is shown for the previous course, and this start goes
            // no further.
            if (t.getContent().getContent().isResult()) {//已提交报告
                mVM.getClassInfo(courseId);
            } else {//未提交报告，展示弹框
                GenerateReportDialogFragment reportDialogFragment = new GenerateReportDialogFragment();
                Bundle bundle = new Bundle();

                String templateName = t.getContent().getContent().getCourseTemplateName();
                String lastDate = t.getContent().getContent().getLastCourse().getDateStr();
                String lastStart = t.getContent().getContent().getLastCourse().getStartTime();
                String lastEnd = t.getContent().getContent().getLastCourse().getEndTime();
                String studentName = t.getContent().getContent().getLastCourse().getStudentName();
                String levelName = t.getContent().getContent().getLastCourse().getCourseLevelName();
                String platform = t.getContent().getContent().getLastCourse().getPlatform();

                bundle.putString("CourseCoverUrl", t.getContent().getContent().getCourseCoverUrl());
                if (TextUtils.isEmpty(templateName)) {
                    bundle.putString("LessonName", "一对一课程");
                } else {
                    bundle.putString("LessonName", templateName);

                }
                // LessonInfo joins student name, level and platform with |, e.g. S, L1 and App
                // give S|L1|App. LessonTime follows the row format date start-end, and CourseId is
                // the previous course's id, not the one being started.
                bundle.putString("LessonInfo", studentName + "|" + levelName + "|" + platform);
                bundle.putString("LessonTime", lastDate + " " + lastStart + "-" + lastEnd);
                bundle.putString("CourseId", t.getContent().getContent().getLastCourse().getId());
                reportDialogFragment.setArguments(bundle);
                // Without a FragmentManager the dialog is skipped, and nothing further happens for
                // that tap.
                if (getFragmentManager() != null) {
                    reportDialogFragment.setCancelable(true);
                    reportDialogFragment.show(getFragmentManager(), GenerateReportDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment reloads the list unless a handler cleared needRefresh before
        // leaving.
        if (!hidden && needRefresh) {
            mSmart.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before initView has run, hence the mSmart null check; needRefresh
        // false skips the reload.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!needRefresh) return;
            if (mSmart != null) {
                mSmart.autoRefresh();
            }
        }
    }

    private void updateEmptyView() {
        // The empty view appears whenever the adapter reports zero items, as after an empty
        // response.
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A remark result changes the remembered row's remark in memory and redraws the list. No
        // remembered position, no data or an empty remark leaves the list unchanged.
        if (requestCode == REQUEST_CODE_REMARK) {
            if (currentClickPosition == -1) {
                return;
            }
            if (data == null) return;
            Bundle result = data.getBundleExtra("RemarkResult");
            String remark = result.getString("Remark");
            if (TextUtils.isEmpty(remark)) {
                return;
            }
            adapter.getData().get(currentClickPosition).setRemark(remark);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSmart(boolean isFinish) {
        // Ends whichever animation is running: header state means a pull-to-refresh, footer state
        // a load-more. isFinish is passed on as the success flag.
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isFinish);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isFinish);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more passes true and refresh passes false to the same request; in both cases the
        // result arrives through mUnfinishedList.
        mVM.findTeacherTable_unF(true);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mVM.findTeacherTable_unF(false);
        // Load-more is re-enabled after each refresh.
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {
    }

    @Override
    public void onItemViewClick(int id, OTOCourseContent data, View v) {
        // Stores the id argument as currentClickPosition and shows the loading dialog.
        currentClickPosition = id;
        showLoading();
    }

    @Override
    public void onResume() {
        // Reloads on return unless a handler cleared needRefresh before leaving, then sets the
        // flag again so the next resume reloads.
        super.onResume();
        if (needRefresh) {
            mSmart.autoRefresh();
        }
        needRefresh = true;
    }

    /**
     * 判断是否可以开始上课（开课前15分钟内）
     */
    final boolean canStart(OTOCourseContent content) {
        // ls is the time until the start minus System.currentTimeMillis, in milliseconds, so
        // FIFTEEN_MINUTES must be a millisecond count. A course 10 minutes ahead gives ls 600000,
        // and a start already in the past gives a negative ls; both are at or under the limit and
        // return true.
        long ls = content.getStartTimeLong() - System.currentTimeMillis();
        if (ls > FIFTEEN_MINUTES) return false;
        return true;
    }

    /**
     * 前往OTO教室界面
     *
     * @param otoRoom 房间信息
     */
    public void goOTO(OTORoom otoRoom) {
        // Checks the classroom permissions again with RxPermissions and starts
        // WClientTeacherActivity only if every emitted permission is granted.
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        permissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).
                subscribe(new Observer<Permission>() {
                    // result starts true for each subscription, any denial sets it false, and
                    // onComplete reads it.
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Denied camera, microphone or write-storage permissions each get their
                        // own toast; a denied read-storage permission clears result without a
                        // toast.
                        if (!permission.granted) {
                            result = false;
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    showToast("没有存储权限");
                                    break;
                                case Manifest.permission.CAMERA:
                                    showToast("没有摄像机权限");
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    showToast("没有麦克风权限");
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // With all permissions granted, this sets needRefresh and the start button
                        // back to true and starts the classroom. The intent carries the room's
                        // course id, channel, whiteboard UUID and token, plus the stored teacher
                        // and student ids, start time, Agora uids and hasEvaluation.
                        if (result) {
                            needRefresh = true;
                            startButtonStatue=true;
                            Intent intent = new Intent(getActivity(), WClientTeacherActivity.class);
                            intent.putExtra("courseId", otoRoom.getCourseId());
                            intent.putExtra("teacherId", teacherId);
                            intent.putExtra("studentId", studentId);
                            intent.putExtra("agoraChannelId", otoRoom.getAgoraChannelId());
                            intent.putExtra("whiteUUID", otoRoom.getWhiteUUID());
                            intent.putExtra("whiteToken", otoRoom.getWhiteToken());
                            intent.putExtra("courseStartTime", startTime);
                            intent.putExtra("AgoraFirstUid", mAgoraFirstUid);
                            intent.putExtra("AgoraSecondUid", mAgoraSecondUid);
                            intent.putExtra("hasEvaluation", hasEvaluation);
                            intent.putExtra("isTeacher", true);
                            startActivity(intent);
                        }

                    }
                });

    }

}
