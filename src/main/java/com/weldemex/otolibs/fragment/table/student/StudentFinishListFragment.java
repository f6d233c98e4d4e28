/*
 * Shows the student's past one-to-one lessons in a pull-to-refresh list. From each row the student
 * can submit, revise or view homework pictures and videos, give or read a teacher evaluation, and
 * open a lesson report. Data comes from LiveData on OTOStudentTableVM and UpLoadVM, observed in
 * initViewModel, and goes into the adapter or into activities started from those observers.
 * Token-gated row buttons do not act directly: they store the chosen course and action in shared
 * fields such as courseId, clickType and currentClickPosition, then call checkToken, and the
 * tokenResult observer dispatches on clickType. needRefresh makes the next onResume reload the
 * list, and a ModifyWorkEvent on EventBus starts an automatic refresh.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.weldemex.commenlib.net.netbean.OssImgBean;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.viewmodel.UpLoadVM;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.OTOEvaluPicActivity;
import com.weldemex.otolibs.activity.StudentClassRoomPracticeAcyivity;
import com.weldemex.otolibs.activity.media.LocalVideoActivity;
import com.weldemex.otolibs.activity.videoshow.single.VideoWorkDetailActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.ModifyWorkEvent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.fragment.evaluation.EvaluationTeacherCallback;
import com.weldemex.otolibs.fragment.evaluation.TeacherEvaluationDF;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.viewmodel.OTOStudentTableVM;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own row click listener, refresh and load-more listener, and evaluation
 * callback. The adapter, the SmartRefreshLayout and the evaluation dialog all call back into this
 * one instance and read or write the same fields.
 */
public class StudentFinishListFragment extends BaseFragment implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener, EvaluationTeacherCallback {
    /**
     * Evaluation state meaning the row's evaluation already exists and can only be viewed. Any
     * other value, including null, makes the row offer a submit-evaluation button instead.
     */
    private static final String STATUE_VIEW = "VIEW";
    /**
     * Action codes stored in clickType just before checkToken; the tokenResult observer switches
     * on them. They only need to differ from each other and from -1, which means no pending
     * action.
     */
    private static final int CLICK_TYPE_SUBMIT_HOMEWORK = 0;
    private static final int CLICK_TYPE_SUBMIT_EVALUATE = 2;
    private static final int CLICK_TYPE_VIEW_EVALUATE = 1;
    private static final int CLICK_TYPE_VIEW_REPORT = 3;
    RecyclerView mRv;
    SmartRefreshLayout mSmart;
    TextView courseCount;
    View noData;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    OTOStudentTableVM viewModel;
    /**
     * Adapter index of the row whose evaluation button was last tapped. It is -1 until one is
     * tapped, and evaluationSuccess skips its update while it is -1. showTeacherEvaluation indexes
     * the list with it, so it must be set before the token check that leads there.
     */
    int currentClickPosition = -1;
    /**
     * Pending token-gated action; while it is -1 the tokenResult observer ignores results. Nothing
     * in this class sets it back to -1 after a dispatch.
     */
    int clickType = -1;
    /**
     * The course and work fields below hold values copied from the tapped row or from the homework
     * result. They are later read by openAlbum, the report URL, WorkDetailsActivity and the upload
     * observer, so whichever handler ran last decides what they contain.
     */
    String courseId;
    String workId;
    String workUrl;
    String workVideoId;
    String pictureFrameUrl;
    /**
     * Filled from correctiveResult and forwarded to the picture picker through openAlbum. It stays
     * false until that result arrives.
     */
    boolean openCorrective;
    /**
     * Copied from the tapped row's isHasEvaluation. It is sent both to the picker and to
     * WorkDetailsActivity.
     */
    boolean evaluationStatue;
    /**
     * Set to true when a homework under review or refused is opened, and to false for plain
     * viewing. It is forwarded to WorkDetailsActivity from the homeworkResult observer.
     */
    boolean modifyPictureStatue = false;
    /**
     * Chooses which call the mFileUrls observer makes with an uploaded video URL: true modifies
     * the existing video by workVideoId, false commits a new one for courseId.
     */
    boolean modifyVideoStatue = false;
    /**
     * While true, every onResume reloads the first page. onResume does not clear it; only the
     * handlers that assign false stop the reloads.
     */
    boolean needRefresh;
    /**
     * Sent to the video commit calls after integer division by 1000. For example, 90500 becomes
     * 90, and the initial -1 becomes 0.
     */
    private int duration = -1;
    private UpLoadVM upLoadViewModel;
    /**
     * Created on first use and then reused, so later opens only swap its arguments and callback.
     */
    private TeacherEvaluationDF teacherEvaluationDialogFragment;
    /**
     * Passed together with the uploaded video URL to both commitVideoWork and modifyVideoWork.
     */
    private boolean publicStatue;
    /**
     * True only when a homework is opened for plain viewing. It fills two consecutive flags of
     * WorkDetailsActivity.startActivity.
     */
    boolean showShareAndQrCode;
    /**
     * backgroundUrl, isLike and textColor are filled by the homeworkResult observer just before
     * WorkDetailsActivity starts.
     */
    String backgroundUrl;
    boolean isLike;
    String textColor;

    /**
     * Registers for EventBus events so onEventMainThread receives them. The isRegistered guard is
     * needed because EventBus rejects registering the same subscriber twice. onDestroy removes the
     * registration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Reloads the first page when a handler marked the list as stale before leaving this screen.
     * The false argument matches the one onRefresh passes, while onLoadMore passes true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh){
            viewModel.findStudentTableF(false);
        }
    }

    /**
     * The view models and their observers are set up here, as a side effect of the base class
     * asking for the layout id. Observers tied to this fragment receive LiveData values only once
     * it is started. By then initView has created the adapter that the list observer writes into.
     */
    @Override
    protected int getContentId() {
        initViewModel();
        return R.layout.fragment_student_finish;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View mRootView) {
        courseCount = mRootView.findViewById(R.id.courseCount);
        noData = mRootView.findViewById(R.id.no_data);
        mSmart = mRootView.findViewById(R.id.smart_refresh);
        mRv = mRootView.findViewById(R.id.rec_content);
        // Paging happens only when the user pulls up at the bottom, never automatically while
        // scrolling.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        // Screen aspect ratio decides the layout. 1080x1920 gives 0.5625, and 1600x2560 gives
        // 0.625, so both get a single column. 1200x1600 gives 0.75, and any landscape screen gives
        // more than 1, so both get a two-column staggered grid.
        float rate = (float) ScreenUtil.screenWidth / (float) ScreenUtil.screenHeight;
        if (rate > (float)0.65) {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        initAdapter();
    }


    /**
     * Both view models are scoped to this fragment and survive configuration changes. The list is
     * fetched only when mFinish_list holds no value yet, so recreating the fragment reuses the
     * loaded data instead of fetching it again.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(OTOStudentTableVM.class);
        upLoadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);

        if (viewModel.mFinish_list.getValue() == null)
            viewModel.findStudentTableF(false);
        // The token result itself is not read; its arrival only confirms the session. The action
        // then follows clickType and the fields the tapped button stored.
        viewModel.tokenResult.observe(this, (msg -> {

            if (clickType == -1) {
                return;
            }


            switch (clickType) {
                case CLICK_TYPE_SUBMIT_HOMEWORK:
                    // Homework submission needs camera, audio and storage access. The album opens
                    // only when every permission is granted.
                    XXPermissions.with(this)
                            .permission(Manifest.permission.CAMERA)
                            .permission(Manifest.permission.RECORD_AUDIO)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // A partial grant shows a toast and stops. The picker does not
                                    // open with only some permissions.
                                    if (!all) {
                                        Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    openAlbum(openCorrective);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // Only a permanent denial gets a response, a toast plus the
                                    // system settings screen. An ordinary denial does nothing, and
                                    // the user can tap the button again.
                                    if (never) {
                                        Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                    break;
                case CLICK_TYPE_VIEW_EVALUATE:
                    showTeacherEvaluation(false);
                    break;
                case CLICK_TYPE_SUBMIT_EVALUATE:
                    showTeacherEvaluation(true);
                    break;
                case CLICK_TYPE_VIEW_REPORT:
                    // The report URL is built from the current user token and the courseId field
                    // written by the report button handler.
                    WebActivity.startWebActivity(activity, OTOTool.getReportUrl(CommApp.getApp().getUToken(), courseId), "查看报告", isLogin(), true);
                    break;
            }
        }));

        // The corrective setting is requested once per view model setup, using the app version.
        // openCorrective keeps its default false until the answer arrives.
        viewModel.getCorrectiveStatue(CommApp.getApp().getVersion());
        viewModel.correctiveResult.observe(this, correctiveBean -> {
            if (correctiveBean != null) {
                // Only a non-null result updates the flag. The stored value is read when the
                // homework flow later calls openAlbum.
                openCorrective = correctiveBean.getContent().getContent().isConfig();
            }
        });

        viewModel.mCode.observe(this, coder -> {
            if (coder != null) {
                // EORROR and FAIL show the message and end the spinner as failed. NOMORE only shows
                // a non-empty message. EXCEPTION ends the spinner as failed without a message.
                switch (coder.code) {
                    case BaseViewModel.EORROR:
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        updateSmart(false);
                        break;
                    case BaseViewModel.NOMORE:
                        if (!TextUtils.isEmpty(coder.msg))
                            showToast(coder.msg);
                        break;
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);
                        break;
                }
                // This runs after the switch, so a code that already ended the spinner as failed
                // can call updateSmart a second time. updateSmart reads the layout state on each
                // call and acts only while the layout is still in a header or footer state.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        // A non-null page replaces the adapter list. updateEmptyView first writes the local item
        // count, and then the server total overwrites it. For example, with 20 rows loaded and 57
        // in total the label shows 57. A null value keeps the old rows and leaves the local count.
        viewModel.mFinish_list.observe(this, listData -> {
            if (listData != null) {
                adapter.setList(listData.getContent());
                updateEmptyView();
                courseCount.setText(String.format("共 %s 节", listData.getTotalElements()));
            } else {
                updateEmptyView();
            }
        });
        // A success toast appears only when the state is exactly "Success". A null result or any
        // other state shows the failure toast.
        viewModel.commitWorkResult.observe(this, commitResultBean -> {
            if (commitResultBean != null && TextUtils.equals(commitResultBean.getContent().getState(), "Success")) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });

        // Loading is dismissed first, so the spinner stops even when the result is null. Every
        // field copied here is read later, when the image finishes loading.
        viewModel.homeworkResult.observe(this, bean -> {
            dismissLoading();
            if (bean != null) {
                String name1 = bean.getContent().getContent().getStudentName();
                int age1 = bean.getContent().getContent().getAge();
                long time1 = bean.getContent().getContent().getCreateTime();
                boolean necc = bean.getContent().getContent().isPublic();
                String remark = bean.getContent().getContent().getRemark();//备注
                workId = bean.getContent().getContent().getId();
                workVideoId = bean.getContent().getContent().getWorkVideoId();
                workUrl = bean.getContent().getContent().getWorkUrl();
                isLike = bean.getContent().getContent().isLike();
                pictureFrameUrl = bean.getContent().getContent().getPictureFrameUrl();
                if (bean.getContent().getContent().getPictureFrame() != null) {
                    // The frame background follows the picture orientation. For example, 1920x1080
                    // or a square picture uses the banner background, while 1080x1920 uses the
                    // portrait background. Without a frame the background is an empty string.
                    if (bean.getContent().getContent().getImgWide() >= bean.getContent().getContent().getImgHigh()) {
                        backgroundUrl = bean.getContent().getContent().getPictureFrame().bannerBackgroundUrl;
                    } else {
                        backgroundUrl = bean.getContent().getContent().getPictureFrame().backgroundUrl;
                    }
                } else {
                    Log.e("test", "getPictureFrame is null");
                    backgroundUrl = "";
                }
                textColor = bean.getContent().getContent().getColor();
                String url = bean.getContent().getContent().getMarkWorkUrl();//默认下载的图片
                String courseName = bean.getContent().getContent().getCourseTemplateName();
                // Prefers the student's own work URL and falls back to the marked URL when the
                // work URL is empty.
                String imgUrl = !TextUtils.isEmpty(workUrl) ? workUrl : url;
                String autio = bean.getContent().getContent().getWorkAudioUrl();
                // The image is loaded only to measure its size. Glide calls onResourceReady only
                // after a successful load, so a failed load opens nothing.
                Glide.with(this)
                        .load(imgUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                // The portrait flag is height greater than width, so a square
                                // image counts as landscape. The fields are read when the image
                                // arrives, so any change to them between the request and that
                                // moment is carried over.
                                WorkDetailsActivity.startActivity(getActivity(), workUrl, autio, remark, height > width, name1, age1, time1, courseId, workId, workUrl, url, pictureFrameUrl, evaluationStatue, backgroundUrl, -1, isLike, textColor, false, showShareAndQrCode, showShareAndQrCode, necc, modifyPictureStatue, false, courseName);
                            }
                        });
            }
        });
        // A non-null evaluation result opens the picture page directly with its content.
        viewModel.evaluationResult.observe(this, bean -> {
            if (bean != null) {
                OTOEvaluPicActivity.startActivity(bean.getContent().getContent(), "测评报告", getActivity());
            }
        });
        // Only the first uploaded URL is used, and an empty or null list is ignored.
        // modifyVideoStatue picks between replacing the video identified by workVideoId and
        // committing a new one for courseId.
        upLoadViewModel.mFileUrls.observe(this, urlList -> {
            if (urlList != null) {
                if (!urlList.isEmpty()) {
                    if (modifyVideoStatue) {
                        viewModel.modifyVideoWork(urlList.get(0), publicStatue, workVideoId, duration / 1000);
                    } else {
                        viewModel.commitVideoWork(urlList.get(0), publicStatue, courseId, duration / 1000);
                    }
                }
            }
        });
        // Only a "Success" state gives feedback; a null state or any other state is silently
        // ignored.
        viewModel.commitVideoResult.observe(this, bean -> {
            if (bean != null) {
                if (bean.getState() != null) {
                    if (TextUtils.equals(bean.getState(), "Success")) {
                        Toast.makeText(activity, "上传成功，后台审核中...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Each level of the result is null-checked before its state is compared with "Success",
        // and only that outcome shows a toast.
        viewModel.modifyVideoResult.observe(this, bean -> {
            if (bean != null && bean.getContent() != null && TextUtils.equals("Success", bean.getContent().getState())) {
                Toast.makeText(activity, "视频修改成功,后台审核中...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter starts with no data, and rows come from the mFinish_list observer. Views are
     * recycled, so a visibility, label, layout rule or listener set in coverBind stays on the view
     * until a later bind sets it again.
     */
    private void initAdapter() {
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_oto_student_finish) {

            @Override
            protected void coverBind(CommVH vh, OTOCourseContent data, int position, boolean isOpen) {
                vh.setText(data.getDateStr() + " " + data.getStartTime() + "-" + data.getEndTime(), R.id.lessonTime);
                vh.setText(OTOTool.getCourseType(data.getCourseAttribute()), R.id.lessonType);
                // The default is the first practice button for rows that have exercise pictures.
                // The cancelled and absence branches below switch to the second button instead.
                if(adapter.getData().get(position).isShowExercisePicture()){
                    vh.getView(R.id.classroompractice).setVisibility(View.VISIBLE);
                    vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                }else {
                    vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                    vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                }

                // Any platform value other than "App", including null, shows the other platform
                // label.
                vh.setText(TextUtils.equals("App", data.getPlatform()) ? "App" : "ClassIn", R.id.platform);
                vh.setText("视频上传", R.id.submitVideo);
                // An empty or null template name falls back to the default one-to-one course
                // title.
                if (TextUtils.isEmpty(data.getCourseTemplateName())) {
                    vh.setText("一对一课程", R.id.lessonName);
                } else {
                    vh.setText(data.getCourseTemplateName(), R.id.lessonName);
                }
                vh.setText(data.getCourseLevelName(), R.id.lessonStage);
                ImageView imgv = (ImageView) vh.getView(R.id.coverImage);
                Glide.with(StudentFinishListFragment.this.context).load(data.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder).into(imgv);
                // Both practice buttons open the same page with the row's exercise picture list.
                // The row is looked up by the position captured at bind time when the click
                // happens.
                vh.getView(R.id.classroompractice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent Intent = new Intent(getActivity(), StudentClassRoomPracticeAcyivity.class);
                        Intent.putStringArrayListExtra("urllist", getData().get(position).getExercisePictureList());
                        startActivity(Intent);
                    }
                });
                vh.getView(R.id.classroompracticetwo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent Intent = new Intent(getActivity(), StudentClassRoomPracticeAcyivity.class);
                        Intent.putStringArrayListExtra("urllist", getData().get(position).getExercisePictureList());
                        startActivity(Intent);
                    }
                });
                // getCourseState must not be null here, because equals is called on it. Each
                // recognised state sets its status text and colour and shows or hides the action
                // buttons. An unrecognised state leaves those views as the previous bind left
                // them.
                if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.SubmitJob.name())) {
                    vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                    vh.getView(R.id.evaluation).setVisibility(View.VISIBLE);
                    vh.setText("已完成", R.id.lessonStatue);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.text_666666, R.id.lessonStatue);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.UnSubmitJob.name())) {
                    vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                    vh.getView(R.id.evaluation).setVisibility(View.VISIBLE);
                    vh.setText("提交作业", R.id.homework);
                    vh.setText("已完成", R.id.lessonStatue);
                    vh.getView(R.id.submitVideo).setVisibility(View.VISIBLE);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.text_666666, R.id.lessonStatue);
                    // This listener stays only when the stuWorkType block below sets no other
                    // listener on the homework view.
                    vh.getView(R.id.homework).setOnClickListener(v -> {
                        courseId = data.getId();
                        workId = data.getStuWorkId();
                        workUrl = data.getWorkUrl();
                        pictureFrameUrl = data.getPictureFrameUrl();
                        needRefresh = true;
                        evaluationStatue = data.isHasEvaluation();
                        clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                        viewModel.checkToken();
                    });
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Cancel.name())) {
                    vh.setText("已取消", R.id.lessonStatue);
                    if(adapter.getData().get(position).isShowExercisePicture()){
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.VISIBLE);
                    }else {
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                    }
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.evaluation).setVisibility(View.GONE);
                    vh.getView(R.id.viewReport).setVisibility(View.GONE);
                    vh.getView(R.id.submitVideo).setVisibility(View.GONE);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.text_666666, R.id.lessonStatue);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Invalid.name())) {
                    if(adapter.getData().get(position).isShowExercisePicture()){
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.VISIBLE);
                    }else {
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                    }
                    vh.setText("缺课", R.id.lessonStatue);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.dark_green, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.evaluation).setVisibility(View.GONE);
                    vh.getView(R.id.viewReport).setVisibility(View.GONE);
                    vh.getView(R.id.submitVideo).setVisibility(View.GONE);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.TeacherClose.name())) {
                    if(adapter.getData().get(position).isShowExercisePicture()){
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.VISIBLE);
                    }else {
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                    }
                    vh.setText("老师缺课", R.id.lessonStatue);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.orange, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.evaluation).setVisibility(View.GONE);
                    vh.getView(R.id.viewReport).setVisibility(View.GONE);
                    vh.getView(R.id.submitVideo).setVisibility(View.GONE);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.StudentClose.name())) {
                    if(adapter.getData().get(position).isShowExercisePicture()){
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.VISIBLE);
                    }else {
                        vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                        vh.getView(R.id.classroompracticetwo).setVisibility(View.GONE);
                    }
                    vh.setText("学生缺课", R.id.lessonStatue);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.dark_green, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.evaluation).setVisibility(View.GONE);
                    vh.getView(R.id.viewReport).setVisibility(View.GONE);
                    vh.getView(R.id.submitVideo).setVisibility(View.GONE);
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Finish.name())) {
                    vh.setText("已完成", R.id.lessonStatue);
                    vh.setTextColor(StudentFinishListFragment.this.context, R.color.text_bf, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                    vh.getView(R.id.evaluation).setVisibility(View.VISIBLE);
                    vh.getView(R.id.submitVideo).setVisibility(View.VISIBLE);
                }
                // The homework button's label and action depend on stuWorkType, separately from
                // the course state. A null or unrecognised type falls to the final else and offers
                // submission.
                if (data.getStuWorkType() != null && data.getStuWorkType().equals(OTOCourseScheduleBean.CourseStatus.UnSubmitJob.name())) {
                    vh.setText("提交作业", R.id.homework);
                    vh.getView(R.id.homework).setOnClickListener(v -> {
                        if (isFastClick()) {
                            return;
                        }
                        courseId = data.getId();
                        workUrl = data.getWorkUrl();
                        pictureFrameUrl = data.getPictureFrameUrl();
                        evaluationStatue = data.isHasEvaluation();
                        needRefresh = true;
                        clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                        viewModel.checkToken();
                    });
                } else if (data.getStuWorkType() != null && data.getStuWorkType().equals(OTOCourseScheduleBean.CourseStatus.SubmitJob.name())) {
                    // An empty status or "Adopt" leads to plain viewing. "Wait" shows the work
                    // under review and "Refuse" allows revising it. Any other status keeps
                    // whatever label and listener the view already had.
                    if (!TextUtils.isEmpty(data.getStatus())
                            && !TextUtils.equals(data.getStatus(), "Adopt")) {
                        if (TextUtils.equals(data.getStatus(), "Wait")) {
                            vh.setText("作品审核中", R.id.homework);
                            vh.getView(R.id.homework).setOnClickListener(v -> {
                                if (isFastClick()) {
                                    return;
                                }
                                // Opening a work under review does not mark the list for reload.
                                // It fetches the homework, and the homeworkResult observer then
                                // opens the details page.
                                showShareAndQrCode = false;
                                needRefresh = false;
                                modifyPictureStatue = true;
                                courseId = data.getId();
                                evaluationStatue = data.isHasEvaluation();
                                viewModel.getHomeworkInfo(data.getId());
                                showLoading();
                            });
                        } else if (TextUtils.equals(data.getStatus(), "Refuse")) {
                            vh.setText("修改作业", R.id.homework);
                            vh.getView(R.id.homework).setOnClickListener(v -> {
                                if (isFastClick()) {
                                    return;
                                }
                                // Revising a refused work asks for the same permissions as
                                // submitting. The fetch starts only when all of them are granted,
                                // and needRefresh is set so the list reloads on return.
                                XXPermissions.with(StudentFinishListFragment.this)
                                        .permission(Manifest.permission.CAMERA)
                                        .permission(Manifest.permission.RECORD_AUDIO)
                                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (!all) {
                                                    Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                showShareAndQrCode = false;
                                                needRefresh = true;
                                                modifyPictureStatue = true;
                                                courseId = data.getId();
                                                evaluationStatue = data.isHasEvaluation();
                                                viewModel.getHomeworkInfo(data.getId());
                                                showLoading();
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                if (never) {
                                                    Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                    XXPermissions.startPermissionActivity(getContext(), permissions);
                                                }
                                            }
                                        });

                            });
                        }
                    } else {
                        // Plain viewing enables the share and QR options and skips the reload on
                        // return.
                        vh.setText("查看作业", R.id.homework);
                        vh.getView(R.id.homework).setOnClickListener(v -> {
                            if (isFastClick()) {
                                return;
                            }
                            showShareAndQrCode = true;
                            needRefresh = false;
                            modifyPictureStatue = false;
                            courseId = data.getId();
                            evaluationStatue = data.isHasEvaluation();
                            viewModel.getHomeworkInfo(data.getId());
                            showLoading();
                        });
                    }
                } else {
                    // Covers a null or unrecognised work type. It clears the share flag and starts
                    // the token-gated submission flow.
                    vh.setText("提交作业", R.id.homework);
                    vh.getView(R.id.homework).setOnClickListener(v -> {
                        if (isFastClick()) {
                            return;
                        }
                        courseId = data.getId();
                        evaluationStatue = data.isHasEvaluation();
                        workUrl = data.getWorkUrl();
                        pictureFrameUrl = data.getPictureFrameUrl();
                        needRefresh = true;
                        showShareAndQrCode = false;
                        clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                        viewModel.checkToken();
                    });
                }

                // Rows whose evaluation state equals the view marker can only read the evaluation;
                // all other rows can submit one. Both paths record the row position before the
                // token check.
                if (data.getEvaluationState() != null && TextUtils.equals(data.getEvaluationState(), STATUE_VIEW)) {
                    vh.setText("查看评价", R.id.evaluation);
                    vh.getView(R.id.evaluation).setOnClickListener(v -> {
                        if (isFastClick()) {
                            return;
                        }
                        currentClickPosition = position;
                        clickType = CLICK_TYPE_VIEW_EVALUATE;
                        viewModel.checkToken();
                    });
                } else {
                    vh.setText("提交评价", R.id.evaluation);
                    vh.getView(R.id.evaluation).setOnClickListener(v -> {
                        if (isFastClick()) {
                            return;
                        }
                        currentClickPosition = position;
                        clickType = CLICK_TYPE_SUBMIT_EVALUATE;
                        viewModel.checkToken();
                    });
                }

                // The report button appears only for finished lessons that have an evaluation. In
                // that case the video button moves below the evaluation button and loses its
                // end-of alignment. Otherwise it sits after the homework button and below the
                // cover.
                if (data.isHasEvaluation()&&data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Finish.name())) {
                    vh.setText("查看报告", R.id.viewReport);
                    vh.getView(R.id.viewReport).setVisibility(View.VISIBLE);
                    TextView submitVideo = (TextView) vh.getView(R.id.submitVideo);
                    RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) submitVideo.getLayoutParams();
                    // The rules are added to the view's existing layout params, which a recycled
                    // row carries over. Each branch therefore sets the rules it depends on again.
                    rllp.addRule(RelativeLayout.BELOW, R.id.evaluation);
                    rllp.removeRule(RelativeLayout.END_OF);
                    rllp.leftMargin = ScreenUtil.dip2px(14);
                    submitVideo.setLayoutParams(rllp);
                    vh.getView(R.id.viewReport).setOnClickListener(v -> {
                        if (isFastClick()) {
                            return;
                        }
                        needRefresh = false;
                        clickType = CLICK_TYPE_VIEW_REPORT;
                        viewModel.checkToken();
                        // courseId is written after checkToken returns, and the report URL built
                        // in the token observer reads it.
                        courseId = data.getId();
                    });
                } else {
                    vh.setText("", R.id.viewReport);
                    vh.getView(R.id.viewReport).setVisibility(View.GONE);
                    TextView submitVideo = (TextView) vh.getView(R.id.submitVideo);
                    RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) submitVideo.getLayoutParams();
                    rllp.addRule(RelativeLayout.END_OF, R.id.homework);
                    rllp.addRule(RelativeLayout.BELOW, R.id.coverImage);
                    rllp.leftMargin = ScreenUtil.dip2px(14);
                    submitVideo.setLayoutParams(rllp);
                }

                // Video actions appear only when the course state name ends with the Finish name;
                // every other state hides the video button.
                if(data.getCourseState().endsWith(OTOCourseScheduleBean.CourseStatus.Finish.name())){
                    // An empty video status offers an upload. "Wait" opens the video under review,
                    // "Refuse" opens it for revision, and any other status opens it for viewing.
                    if(!TextUtils.isEmpty(data.getVideoStatus())){
                        if(TextUtils.equals("Wait",data.getVideoStatus())){
                            vh.setText("视频审核中", R.id.submitVideo);
                            vh.getView(R.id.submitVideo).setOnClickListener(v->{
                                if (isFastClick()) {
                                    return;
                                }
                                needRefresh = true;
                                VideoWorkDetailActivity.jump(activity,data.getId(),data.getStuWorkVideoId(),data.getWorkVideoUrl(),data.getVideoStatus(),data.getCourseTemplateName(),data.getStudentName());
                            });
                        }else if(TextUtils.equals("Refuse",data.getVideoStatus())){
                            vh.setText("修改视频", R.id.submitVideo);
                            vh.getView(R.id.submitVideo).setOnClickListener(v->{
                                if (isFastClick()) {
                                    return;
                                }
                                // Sets the modify flag so that a later uploaded URL replaces this
                                // video instead of adding a new one. It also stores the course and
                                // video ids used by that call.
                                modifyVideoStatue = true;
                                needRefresh = true;
                                courseId = data.getId();
                                workVideoId = data.getStuWorkVideoId();
                                String workVideoUrl = data.getWorkVideoUrl();
                                String videoStatus = data.getVideoStatus();
                                String courseTemplate = data.getCourseTemplateName();
                                String studentName = data.getStudentName();
                                VideoWorkDetailActivity.jump(activity,courseId,workVideoId,workVideoUrl,videoStatus,courseTemplate,studentName);
                            });
                        }else {
                            vh.setText("查看视频", R.id.submitVideo);
                            vh.getView(R.id.submitVideo).setOnClickListener(v->{
                                if (isFastClick()) {
                                    return;
                                }
                                courseId = data.getId();
                                String studentNmae = data.getStudentName();
                                VideoWorkDetailActivity.jump(activity,data.getId(),data.getStuWorkVideoId(),data.getWorkVideoUrl(),data.getVideoStatus(),data.getCourseTemplateName(),studentNmae);
                            });
                        }
                    }else {
                        vh.setText("视频上传", R.id.submitVideo);
                        vh.getView(R.id.submitVideo).setVisibility(View.VISIBLE);
                        vh.getView(R.id.submitVideo).setOnClickListener(v->{
                            if (isFastClick()) {
                                return;
                            }
                            // Picking a local video needs only storage permissions, unlike the
                            // picture flow, which also asks for camera and audio.
                            XXPermissions.with(StudentFinishListFragment.this)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (!all) {
                                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Clears the modify flag so that the uploaded video is
                                            // committed as new for this course.
                                            modifyVideoStatue = false;
                                            needRefresh = true;
                                            courseId = data.getId();
                                            workVideoId = data.getStuWorkVideoId();
                                            Log.e("asd", "finish");
                                            LocalVideoActivity.jumpToLocalVideoActivity(activity, courseId, false, workVideoId);

                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            if (never) {
                                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(getContext(), permissions);
                                            }
                                        }
                                    });

                        });
                    }
                }else {
                    vh.getView(R.id.submitVideo).setVisibility(View.GONE);
                }
            }
        };
        // This fragment handles row clicks through onItemViewClick.
        mRv.setAdapter(adapter);
        adapter.setCommClickListener(this);

    }

    /**
     * Reads the row at currentClickPosition, which the evaluation button set. The dialog is
     * created once and reused. Each call gives it new arguments and a callback that marks this row
     * as evaluated, then redraws the list so the button switches to viewing.
     */
    private void showTeacherEvaluation(boolean editable) {
        OTOCourseContent courseContent = adapter.getData().get(currentClickPosition);

        Bundle bundle = new Bundle();
        bundle.putString("CourseId", courseContent.getId());
        bundle.putString("StudentId", courseContent.getStudentId());
        bundle.putBoolean("Editable", editable);

        if (teacherEvaluationDialogFragment == null) {
            teacherEvaluationDialogFragment = new TeacherEvaluationDF();
        }
        teacherEvaluationDialogFragment.setCallback(() -> {
            courseContent.setEvaluationState(STATUE_VIEW);
            adapter.notifyDataSetChanged();
        });

        // A dialog that is already attached is shown again through a transaction. Otherwise it is
        // shown fresh, tagged with its class's simple name.
        if (teacherEvaluationDialogFragment.isAdded()) {
            teacherEvaluationDialogFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().show(teacherEvaluationDialogFragment).commit();
        } else {
            teacherEvaluationDialogFragment.setArguments(bundle);
            teacherEvaluationDialogFragment.show(getChildFragmentManager(), teacherEvaluationDialogFragment.getClass().getSimpleName());
        }
    }

    /**
     * Finishes whichever gesture the layout is in, refresh for a header state and load-more for a
     * footer state. Passing false marks the finish as failed.
     */
    private void updateSmart(boolean finish) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(finish);
        }

        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(finish);
        }
    }

    /**
     * The empty view is visible only when the adapter has no items. A null data list counts as 0
     * in the label.
     */
    private void updateEmptyView() {
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        courseCount.setText(String.format("共 %s 节", adapter.getData() != null ? adapter.getData().size() : 0));
    }

    /**
     * Passes true, where onRefresh and onResume pass false.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        viewModel.findStudentTableF(true);
    }

    /**
     * Reloads from the start and turns load-more back on each time the user pulls down.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        viewModel.findStudentTableF(false);
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests the room info for the tapped lesson. The loading indicator stays until mCode
     * delivers a status with the dismiss flag.
     */
    @Override
    public void onItemViewClick(int position, OTOCourseContent data, View view) {
        viewModel.getRoomInfo(data.getId());
        showLoading();
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

    }

    /**
     * Handles picture paths returned under request code 101 with an OK result. A missing intent or
     * missing extras shows an error toast and stops.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("test", "onActivityResult  222");
        // 获取返回的图片列表
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(getActivity(), "哪里出错了", Toast.LENGTH_SHORT).show();
                return;
            }
            if (data.getExtras() == null) {
                Toast.makeText(getActivity(), "哪里出错了", Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                List<OssImgBean> imgList = new ArrayList<>();
                // Each upload name is the last path segment. For example, "/storage/a/b/img.jpg"
                // gives "img.jpg", and a path without "/" is used whole.
                for (String path : pathList) {
                    String[] arr = path.split("/");
                    String name = arr[arr.length - 1];
                    imgList.add(new OssImgBean(name, path));
                }
                upLoadViewModel.updateMutImg(imgList);
            }
        }
    }

    /**
     * The picker allows multi-select but caps the selection at one image. It offers the camera and
     * skips cropping. The course and work extras come from the fields the homework button stored,
     * and courseId is sent under two key spellings.
     */
    final void openAlbum(boolean openCorrective) {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.WHITE)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#FF333333"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#ffffff"))
                // 标题文字颜色
                .titleColor(Color.parseColor("#FF333333"))
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#ffffff"))
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(1)
                .build();
        Intent intent = new Intent(getActivity(), ISListActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("courseId", courseId);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("openCorrective", openCorrective);
        intent.putExtra("EvaluationStatue", evaluationStatue);
        intent.putExtra("IsMechanismStudent", false);

        startActivity(intent);
    }


    /**
     * Builds the same single-entry upload list as onActivityResult, naming the file by its last
     * path segment. An empty or null path is ignored.
     */
    private void upload(String path) {
        if (!TextUtils.isEmpty(path)) {
            List<OssImgBean> imgList = new ArrayList<>();
            String[] arr = path.split("/");
            String name = arr[arr.length - 1];
            imgList.add(new OssImgBean(name, path));
            upLoadViewModel.updateMutImg(imgList);
        }
    }

    /**
     * Marks the last tapped row as evaluated and redraws the list so its button switches to
     * viewing.
     */
    @Override
    public void evaluationSuccess() {
        if (currentClickPosition != -1) {
            adapter.getData().get(currentClickPosition).setEvaluationState(STATUE_VIEW);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subscribes to Object, so it receives every event type posted to the default bus and acts
     * only on ModifyWorkEvent. Delivery on the main thread lets it touch the refresh layout, whose
     * autoRefresh ends up in onRefresh through the listener set in initView.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(Object eventBean) {
        if (eventBean instanceof ModifyWorkEvent) {
            mSmart.autoRefresh();
        }
    }

    /**
     * Unregisters from EventBus to match the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
