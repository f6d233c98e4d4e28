/*
 * Shows a teacher's finished one-to-one lessons in a pull-to-refresh list and turns each row's
 * buttons into report, homework, evaluation and remark actions. A button click copies the row's
 * data into shared fields (courseId, workUrl, url, ver and others) and a clickType, then asks the
 * view model to check the token. The tokenResult observer reads clickType and those fields to open
 * a web page, request permissions, fetch homework info or start an activity, so the fields must be
 * set before checkToken is called. Homework info comes back through homeworkResult, where
 * clickType again picks the submit-evaluation screen or the work details screen. needRefresh
 * decides whether onResume reloads the list, and a ModifyWorkEvent or a successful evaluation
 * result reloads it as well.
 */
package com.weldemex.otolibs.fragment.table.teacher;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.evaluate.SubmitRemarkActivity;
import com.weldemex.otolibs.activity.evaluate.ViewRemarkActivity;
import com.weldemex.otolibs.activity.remark.RemarkActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.ModifyWorkEvent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.viewmodel.OTOTeacherTableVM;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//老师课程表 已完成
public class TeacherFinishListFragment extends BaseFragment implements OnRefreshLoadMoreListener, View.OnClickListener, CommVH.CommClickListener<OTOCourseContent> {
    /**
     * Values for clickType, the pending action that the tokenResult observer carries out once the
     * token check answers.
     */
    private static final int CLICK_TYPE_GENERATE_REPORT = 0;
    private static final int CLICK_TYPE_VIEW_REPORT = 1;
    private static final int CLICK_TYPE_SUBMIT_HOMEWORK = 2;
    private static final int CLICK_TYPE_SUBMIT_EVALUATE = 3;
    private static final int CLICK_TYPE_VIEW_EVALUATE = 4;
    private static final int CLICK_TYPE_SUBMIT_REMARK = 5;
    /**
     * Request codes told apart in onActivityResult: this one returns from the remark screen,
     * REQUEST_CODE_SUBMIT from the submit-evaluation screen.
     */
    private static final int REQUEST_CODE_REMARK = 10101;
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    RelativeLayout noDataLayout;
    /**
     * Assigned in initVM, which runs from onAttach, so it exists before initView binds any row and
     * before any click calls it.
     */
    OTOTeacherTableVM mVM;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    private Context context;
    /**
     * Stays -1 until the first button click, so a token result that arrives before any click is
     * ignored by the tokenResult observer.
     */
    private int clickType = -1;
    private String courseId;
    //当前选中条目位置
    private int currentClickPosition = -1;
    /**
     * Read in onResume: true reloads the list when the fragment comes back, so clicks whose
     * screens may change data set it true and view-only clicks set it false; it starts true so the
     * first resume loads the list.
     */
    boolean needRefresh = true;
    private static final String STATUS_WAIT = "Wait";
    private static final int REQUEST_CODE_SUBMIT = 10102;
    /**
     * Set by the correctiveResult observer and read by AlbumPermissionCallback, which passes it to
     * openAlbum; it is package-private so that class can reach it.
     */
    boolean openCorrective;
    boolean hasEvaluation;
    private String workId;
    String status;
    private String remarkString;
    /**
     * True when the clicked work image is taller than wide; together with url it is sent to the
     * submit-evaluation screen.
     */
    private boolean ver;
    //边框url
    String url;
    /**
     * workUrl, pictureFrameUrl and evaluationStatue are copied from the clicked row and later sent
     * as extras by openAlbum or by the submit-evaluation intent.
     */
    private String workUrl;
    private String pictureFrameUrl;
    private boolean evaluationStatue;
    /**
     * showShareAndQrCode and modifyPictureStatue are set by the modify-homework click and passed
     * on to WorkDetailsActivity.
     */
    private boolean showShareAndQrCode;
    private boolean modifyPictureStatue = false;
    boolean studentWorkRemarkStatue;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initVM runs here, before onCreate, so the view model requests and observers are in place
        // as soon as the fragment attaches; context is stored afterwards and is used by the row
        // binding for Glide and colors.
        initVM();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check avoids that if
        // onCreate runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_teacher_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        mSmart = view.findViewById(R.id.smart_refresh);
        mRv = view.findViewById(R.id.rec_content);
        // Auto load-more is off, so the next page loads only when the user pulls up; both pull
        // gestures report to onRefresh and onLoadMore in this class.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        noDataLayout = view.findViewById(R.id.no_data);
        // Multiplying by 1.0f makes the division floating point: 1536 by 2048 gives 0.75 and a
        // two-column staggered grid, while 1080 by 1920 gives 0.5625 and a single-column list.
        float ratio = ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1.0f);
        if (ratio > 0.65f) {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The adapter starts with no data; rows arrive from the mFinishList observer through
        // setList.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_t_course_finish) {
            @Override
            protected void coverBind(CommVH vh, OTOCourseContent otoCourseContent, int position, boolean isSelected) {
                vh.setText(otoCourseContent.getDateStr() + " " + otoCourseContent.getStartTime() + "-" + otoCourseContent.getEndTime(), R.id.lessonTime);
                vh.setText(otoCourseContent.getStudentName(), R.id.studentName);
                String typeStr = OTOTool.getCourseType(otoCourseContent.getCourseAttribute());
                vh.setText(typeStr, R.id.lessonType);
                ImageView cover = (ImageView) vh.getView(R.id.coverImage);
                RequestBuilder builder = Glide.with(context).load(otoCourseContent.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder);
                builder.into(cover);
                // TextUtils.isEmpty treats null and empty alike, so a missing template name falls
                // back to the fixed one-to-one course label.
                if (TextUtils.isEmpty(otoCourseContent.getCourseTemplateName())) {
                    vh.setText("一对一课程", R.id.lessonName);
                } else {
                    vh.setText(otoCourseContent.getCourseTemplateName(), R.id.lessonName);
                }
                vh.setText(otoCourseContent.getCourseLevelName(), R.id.lessonStage);
                // Any platform value other than exactly "App", null included, is shown as ClassIn.
                vh.setText(TextUtils.equals("App", otoCourseContent.getPlatform()) ? "App" : "ClassIn", R.id.platform);

                vh.setViewClick(R.id.functionOne);
                vh.setViewClick(R.id.functionTwo);
                vh.setViewClick(R.id.functionThree);
                vh.setViewClick(R.id.functionFour);

                // The four closed states (student absent, teacher absent, invalid, cancelled) only
                // change the status text and color and hide all four buttons; every other state is
                // treated as finished.
                if (otoCourseContent.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.StudentClose.name())) {
                    //学生缺课
                    vh.setText("学生缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.dark_green, R.id.lessonStatue);
                    vh.getView(R.id.functionOne).setVisibility(View.GONE);
                    vh.getView(R.id.functionTwo).setVisibility(View.GONE);
                    vh.getView(R.id.functionThree).setVisibility(View.GONE);
                    vh.getView(R.id.functionFour).setVisibility(View.GONE);
                } else if (otoCourseContent.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.TeacherClose.name())) {
                    //老师缺课
                    vh.setText("老师缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.orange, R.id.lessonStatue);
                    vh.getView(R.id.functionOne).setVisibility(View.GONE);
                    vh.getView(R.id.functionTwo).setVisibility(View.GONE);
                    vh.getView(R.id.functionThree).setVisibility(View.GONE);
                    vh.getView(R.id.functionFour).setVisibility(View.GONE);
                } else if (otoCourseContent.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Invalid.name())) {
                    //缺课
                    vh.setText("缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.dark_green, R.id.lessonStatue);
                    vh.getView(R.id.functionOne).setVisibility(View.GONE);
                    vh.getView(R.id.functionTwo).setVisibility(View.GONE);
                    vh.getView(R.id.functionThree).setVisibility(View.GONE);
                    vh.getView(R.id.functionFour).setVisibility(View.GONE);
                } else if (otoCourseContent.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Cancel.name())) {
                    //已取消
                    vh.setText("已取消", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.text_666666, R.id.lessonStatue);
                    vh.getView(R.id.functionOne).setVisibility(View.GONE);
                    vh.getView(R.id.functionTwo).setVisibility(View.GONE);
                    vh.getView(R.id.functionThree).setVisibility(View.GONE);
                    vh.getView(R.id.functionFour).setVisibility(View.GONE);
                } else {
                    //已完成课程
                    vh.getView(R.id.functionOne).setVisibility(View.VISIBLE);
                    vh.getView(R.id.functionTwo).setVisibility(View.VISIBLE);
                    vh.getView(R.id.functionThree).setVisibility(View.VISIBLE);
                    vh.getView(R.id.functionFour).setVisibility(View.GONE);
                    vh.setText("已完成", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.text_bf, R.id.lessonStatue);
                    vh.setTextColor(context, R.color.text_666666, R.id.functionOne);
                    vh.setViewBg(R.drawable.shape_statue, R.id.functionOne);
                    vh.setTextColor(context, R.color.text_666666, R.id.functionTwo);
                    vh.setViewBg(R.drawable.shape_statue, R.id.functionTwo);
                    vh.setTextColor(context, R.color.text_666666, R.id.functionThree);
                    vh.setViewBg(R.drawable.shape_statue, R.id.functionThree);
                    // Button one's label and its click both follow isHasEvaluation: with an
                    // evaluation it views the report, otherwise it generates one.
                    if (otoCourseContent.isHasEvaluation()) {
                        //查看报告
                        vh.setText("查看报告", R.id.functionOne);

                    } else {
                        //生成报告
                        vh.setText("生成报告", R.id.functionOne);
                    }
                    // Each listener captures this row's data and position and writes them into the
                    // shared fields before checkToken, because the tokenResult observer acts on
                    // those fields rather than on the row.
                    vh.getView(R.id.functionOne).setOnClickListener(v -> {
                        if (BaseFragment.isFastClick()) {
                            return;
                        }
                        courseId = otoCourseContent.getId();
                        currentClickPosition = position;
                        // Viewing a report changes nothing, so onResume skips the reload;
                        // generating one may add an evaluation, so the list reloads on return and
                        // the label can switch to viewing the report.
                        if (otoCourseContent.isHasEvaluation()) {
                            clickType = CLICK_TYPE_VIEW_REPORT;
                            needRefresh = false;
                        } else {
                            clickType = CLICK_TYPE_GENERATE_REPORT;
                            needRefresh = true;
                        }
                        //判断是否登录/token是否失效
                        mVM.checkToken();
                    });


                    // Button two offers homework submission when the lesson state is UnSubmitJob
                    // or the student work type is null or UnSubmitJob; otherwise the work status
                    // decides.
                    if (otoCourseContent.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.UnSubmitJob.name()) || otoCourseContent.getStuWorkType() == null || TextUtils.equals(OTOCourseScheduleBean.CourseStatus.UnSubmitJob.name(), otoCourseContent.getStuWorkType())) {
                        vh.setText("提交作业", R.id.functionTwo);
                        // Stores the work and evaluation data that openAlbum later sends; the
                        // token result starts the permission request, and the album opens from
                        // AlbumPermissionCallback.
                        vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                            needRefresh = true;
                            courseId = otoCourseContent.getId();
                            workUrl = otoCourseContent.getWorkUrl();
                            pictureFrameUrl = otoCourseContent.getPictureFrameUrl();
                            evaluationStatue = otoCourseContent.isHasEvaluation();
                            studentWorkRemarkStatue = otoCourseContent.getStuWorkRemark();
                            clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                            mVM.checkToken();
                        });
                    } else {
                        // Status Refuse leads to modifying the homework and Wait to submitting or
                        // viewing an evaluation; an empty status or Adopt falls to the else
                        // branch, which offers the same evaluation choice as Wait.
                        if (!TextUtils.isEmpty(otoCourseContent.getStatus()) && !TextUtils.equals("Adopt", otoCourseContent.getStatus())) {
                            if (!TextUtils.isEmpty(otoCourseContent.getStatus()) && TextUtils.equals("Refuse", otoCourseContent.getStatus())) {
                                vh.setText("修改作业", R.id.functionTwo);
                                vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                                    if (BaseFragment.isFastClick()) {
                                        return;
                                    }
                                    showShareAndQrCode = false;
                                    modifyPictureStatue = true;
                                    needRefresh = false;
                                    courseId = otoCourseContent.getId();
                                    evaluationStatue = otoCourseContent.isHasEvaluation();
                                    studentWorkRemarkStatue = otoCourseContent.getStuWorkRemark();
                                    clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                                    // This path skips checkToken and requests the homework info at
                                    // once; with clickType 2 the homeworkResult observer opens
                                    // WorkDetailsActivity in modify mode with share and QR code
                                    // off.
                                    mVM.getHomeworkInfo(otoCourseContent.getId());
                                });
                            } else if (!TextUtils.isEmpty(otoCourseContent.getStatus()) && TextUtils.equals("Wait", otoCourseContent.getStatus())) {
                                // getStuWorkRemark decides between submitting a new evaluation and
                                // viewing the one already given.
                                if (!otoCourseContent.getStuWorkRemark()) {
                                    vh.setText("提交评价", R.id.functionTwo);
                                    vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                                        // ver is true only when the image is taller than wide,
                                        // which picks frameUrl: 600 wide by 800 high gives ver
                                        // true, while 800 by 600 or a square 500 by 500 picks
                                        // bannerFrameUrl; with no picture frame url is empty.
                                        int imgWide = otoCourseContent.getImgWide();
                                        int imgHigh = otoCourseContent.getImgHigh();
                                        ver = imgHigh > imgWide;
                                        if (otoCourseContent.getPictureFrame() != null) {
                                            if (ver) {
                                                url = otoCourseContent.getPictureFrame().frameUrl;
                                            } else {
                                                url = otoCourseContent.getPictureFrame().bannerFrameUrl;
                                            }
                                        } else {
                                            url = "";
                                        }
                                        needRefresh = false;
                                        workId = otoCourseContent.getStuWorkId();
                                        workUrl = otoCourseContent.getWorkUrl();
                                        pictureFrameUrl = otoCourseContent.getPictureFrameUrl();
                                        studentWorkRemarkStatue = otoCourseContent.getStuWorkRemark();
                                        evaluationStatue = otoCourseContent.isHasEvaluation();
                                        courseId = otoCourseContent.getId();
                                        status = otoCourseContent.getVideoStatus();
                                        clickType = CLICK_TYPE_SUBMIT_EVALUATE;
                                        // The token result then requests the homework info, and
                                        // homeworkResult opens the submit-evaluation screen with
                                        // these fields.
                                        mVM.checkToken();
                                    });
                                } else {
                                    vh.setText("查看评价", R.id.functionTwo);
                                    vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                                        // Only courseId, url and ver are stored here; the token
                                        // result opens ViewRemarkActivity with courseId alone.
                                        clickType = CLICK_TYPE_VIEW_EVALUATE;
                                        courseId = otoCourseContent.getId();
                                        int imgWide = otoCourseContent.getImgWide();
                                        int imgHigh = otoCourseContent.getImgHigh();
                                        ver = imgHigh > imgWide;
                                        if (otoCourseContent.getPictureFrame() != null) {
                                            if (ver) {
                                                url = otoCourseContent.getPictureFrame().frameUrl;
                                            } else {
                                                url = otoCourseContent.getPictureFrame().bannerFrameUrl;
                                            }
                                        } else {
                                            url = "";
                                        }
                                        needRefresh = false;
                                        mVM.checkToken();
                                    });
                                }
                            }
                        } else {
                            // Same choice as in the Wait branch; this copy of the submit listener
                            // also sets hasEvaluation.
                            if (!otoCourseContent.getStuWorkRemark()) {
                                vh.setText("提交评价", R.id.functionTwo);
                                vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                                    int imgWide = otoCourseContent.getImgWide();
                                    int imgHigh = otoCourseContent.getImgHigh();
                                    ver = imgHigh > imgWide;
                                    if (otoCourseContent.getPictureFrame() != null) {
                                        if (ver) {
                                            url = otoCourseContent.getPictureFrame().frameUrl;
                                        } else {
                                            url = otoCourseContent.getPictureFrame().bannerFrameUrl;
                                        }
                                    } else {
                                        url = "";
                                    }
                                    needRefresh = false;
                                    workId = otoCourseContent.getStuWorkId();
                                    workUrl = otoCourseContent.getWorkUrl();
                                    pictureFrameUrl = otoCourseContent.getPictureFrameUrl();
                                    evaluationStatue = otoCourseContent.isHasEvaluation();
                                    hasEvaluation = otoCourseContent.isHasEvaluation();
                                    courseId = otoCourseContent.getId();
                                    status = otoCourseContent.getVideoStatus();
                                    clickType = CLICK_TYPE_SUBMIT_EVALUATE;
                                    mVM.checkToken();
                                });
                            } else {
                                vh.setText("查看评价", R.id.functionTwo);
                                vh.getView(R.id.functionTwo).setOnClickListener(v -> {
                                    clickType = CLICK_TYPE_VIEW_EVALUATE;
                                    courseId = otoCourseContent.getId();
                                    int imgWide = otoCourseContent.getImgWide();
                                    int imgHigh = otoCourseContent.getImgHigh();
                                    ver = imgHigh > imgWide;
                                    if (otoCourseContent.getPictureFrame() != null) {
                                        if (ver) {
                                            url = otoCourseContent.getPictureFrame().frameUrl;
                                        } else {
                                            url = otoCourseContent.getPictureFrame().bannerFrameUrl;
                                        }
                                    } else {
                                        url = "";
                                    }
                                    needRefresh = false;
                                    mVM.checkToken();
                                });
                            }
                        }
                    }
                    // The label follows whether the row already has a remark; the token result
                    // makes the same check on the row to decide whether the remark screen is
                    // editable.
                    if (TextUtils.isEmpty(otoCourseContent.getRemark())) {
                        vh.setText("填写备注", R.id.functionThree);
                    } else {
                        vh.setText("查看备注", R.id.functionThree);
                    }
                    vh.getView(R.id.functionThree)
                            .setOnClickListener(
                                    v -> {
                                        if (BaseFragment.isFastClick()) {
                                            return;
                                        }
                                        clickType = CLICK_TYPE_SUBMIT_REMARK;
                                        // currentClickPosition lets onActivityResult write the
                                        // returned remark into this row; remarkString and courseId
                                        // are the fallback used when that row is null.
                                        currentClickPosition = position;
                                        remarkString = otoCourseContent.getRemark();
                                        courseId = otoCourseContent.getId();
                                        mVM.checkToken();
                                    });
                }
            }
        };
        mRv.setAdapter(adapter);
        adapter.setCommClickListener(this);
    }

    public void initVM() {
        // ViewModelProviders.of(this) scopes the view model to this fragment so it survives
        // configuration changes; the unfinished list is requested only while it has no value,
        // which avoids a repeat request when the fragment is recreated.
        mVM = ViewModelProviders.of(this).get(OTOTeacherTableVM.class);
        if (mVM.mUnfinishedList.getValue() == null) {
            mVM.findTeacherTable_unF(false);
        }
        // The app version is sent to the corrective check; its answer arrives in correctiveResult
        // and sets openCorrective.
        mVM.getCorrectiveStatue(CommApp.getApp().getVersion());
        // The listed codes end a running refresh or load-more as failed, and NOMORE shows its
        // message if it has one. Separately, a code flagged to dismiss loading hides the dialog
        // and ends them as successful.
        mVM.mCode.observe(this, coder -> {
            if (coder == null) {
                return;
            }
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
            if (coder.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });
        // Runs each time the token check answers and carries out the action stored in clickType,
        // using the fields the last click wrote.
        mVM.tokenResult.observe(this, otoBaseCallBackBean -> {
            //登录认证
            if (clickType == -1) {
                return;
            }
            switch (clickType) {
                case CLICK_TYPE_GENERATE_REPORT: {
                    //生成测评报告
                    WebActivity.startWebActivity(getActivity(), OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), courseId), "生成测评报告", isLogin());
                    break;
                }
                case CLICK_TYPE_VIEW_REPORT: {
                    //查看报告
                    WebActivity.startWebActivity(getActivity(), OTOTool.getReportUrl(CommApp.getApp().getUToken(), courseId), "查看报告", isLogin());
                    break;
                }
                case CLICK_TYPE_SUBMIT_EVALUATE: {
                    //提交评价 点击提交评价先验证 是否有点评
                    mVM.getHomeworkInfo(courseId);
                    break;
                }
                // Camera, microphone and both storage permissions are requested together;
                // AlbumPermissionCallback opens the album only when every one of them is granted.
                case CLICK_TYPE_SUBMIT_HOMEWORK: {
                    //提交作业
                    XXPermissions.with(this)
                            .permission("android.permission.CAMERA")
                            .permission("android.permission.RECORD_AUDIO")
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            .permission("android.permission.READ_EXTERNAL_STORAGE")
                            .request(new AlbumPermissionCallback(this));
                    break;
                }
                case CLICK_TYPE_VIEW_EVALUATE: {
                    //查看评价
                    Intent intent = new Intent(activity, ViewRemarkActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                    break;
                }
                case CLICK_TYPE_SUBMIT_REMARK: {
                    //填写备注
                    Intent intent = new Intent(getActivity(), RemarkActivity.class);
                    Bundle bundle = new Bundle();
                    // The row's current remark, not the one captured at click time, decides the
                    // mode: an empty remark opens an editable screen and reloads on return, a
                    // non-empty one opens read-only without a reload.
                    OTOCourseContent courseContent = adapter.getData().get(currentClickPosition);
                    if (courseContent == null) {
                        if (TextUtils.isEmpty(remarkString)) {
                            //可编辑
                            bundle.putBoolean("RemarkEditable", true);
                            bundle.putString("Id", courseId);
                        } else {
                            //不可编辑
                            bundle.putBoolean("RemarkEditable", false);
                            bundle.putString("Remark", remarkString);
                            bundle.putString("Id", courseId);
                        }
                    } else if (TextUtils.isEmpty(courseContent.getRemark())) {
                        //可编辑
                        bundle.putBoolean("RemarkEditable", true);
                        bundle.putString("Id", courseContent.getId());
                        needRefresh = true;
                    } else {
                        needRefresh = false;
                        //不可编辑
                        bundle.putBoolean("RemarkEditable", false);
                        bundle.putString("Remark", courseContent.getRemark());
                        bundle.putString("Id", courseContent.getId());
                    }
                    intent.putExtra("RemarkBundle", bundle);
                    // The result comes back to onActivityResult under REQUEST_CODE_REMARK.
                    startActivityForResult(intent, REQUEST_CODE_REMARK);
                    break;
                }
            }

        });
        //刷新
        mVM.mFinishList.observe(this, lessPlanListDataBaseMsgBean -> {
            // A null response or null content leaves the list as it is. An empty list clears the
            // rows and shows the no-data layer, and INVISIBLE keeps the layout space.
            if (lessPlanListDataBaseMsgBean == null) return;
            if (lessPlanListDataBaseMsgBean.getContent() == null) return;
            if (lessPlanListDataBaseMsgBean.getContent().isEmpty()) {
                noDataLayout.setVisibility(View.VISIBLE);
                adapter.setList(lessPlanListDataBaseMsgBean.getContent());
            } else {
                noDataLayout.setVisibility(View.INVISIBLE);
                adapter.setList(lessPlanListDataBaseMsgBean.getContent());
            }
        });
        // Handles homework info requested by the evaluate flow (clickType 3) or the modify click
        // (clickType 2); for any other clickType the values are read and no screen opens.
        mVM.homeworkResult.observe(this, studentHomeworkListBeanBaseMsgBean -> {
            if (studentHomeworkListBeanBaseMsgBean == null) {
                return;
            }
            // These locals shadow the workUrl and pictureFrameUrl fields, so both screens get the
            // server's values, while workId and status are written to the fields.
            String workUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getWorkUrl();
            String pictureFrameUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getPictureFrameUrl();
            String markWorkUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getMarkWorkUrl();
            workId = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getId();
            status = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getVideoStatus();
            String workAudioUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getWorkAudioUrl();
            String remark = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getRemark();
            String studentName = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getStudentName();
            int age = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getAge();
            long createTime = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getCreateTime();
            boolean like = studentHomeworkListBeanBaseMsgBean.getContent().getContent().isLike();
            String color = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getColor();
            boolean aPublic = studentHomeworkListBeanBaseMsgBean.getContent().getContent().isPublic();
            String courseTemplateName = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getCourseTemplateName();
            // 3 is CLICK_TYPE_SUBMIT_EVALUATE; evaluationStatue, url and ver still come from the
            // clicked row, not from this response.
            if (clickType == 3) {
                Intent intent = new Intent(activity, SubmitRemarkActivity.class);
                intent.putExtra("CourseId", courseId);
                intent.putExtra("StudentWorkId", workId);
                // StudentWorkUrl and WorkUrl both carry the same server work URL.
                intent.putExtra("StudentWorkUrl", workUrl);
                intent.putExtra("WorkUrl", workUrl);
                intent.putExtra("MarkWorkUrl", markWorkUrl);
                intent.putExtra("PictureFrameUrl", pictureFrameUrl);
                intent.putExtra("EvaluationStatue", evaluationStatue);
                intent.putExtra("FrameUrl", url);
                intent.putExtra("VerType", ver);
                intent.putExtra("WorkAudioUrl", workAudioUrl);
                // A RESULT_OK from this screen shows a toast and reloads the list in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_SUBMIT);
            } else if (clickType == 2) {
                String frameUrl = "";
                // This local ver shadows the field; it stays false and frameUrl stays empty when
                // the work has no picture frame.
                boolean ver = false;
                if (studentHomeworkListBeanBaseMsgBean.getContent().getContent().getPictureFrame() != null) {
                    int imgWide = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getImgWide();
                    int imgHigh = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getImgHigh();
                    // Width at least equal to height counts as landscape: 800 by 600 or 500 by 500
                    // picks bannerBackgroundUrl with ver false, 600 by 800 picks backgroundUrl
                    // with ver true; these are background URLs, not the frame URLs the row clicks
                    // use.
                    if (imgWide >= imgHigh) {
                        //横屏宽度比高度大
                        ver = false;
                        frameUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getPictureFrame().bannerBackgroundUrl;
                    } else {
                        ver = true;
                        frameUrl = studentHomeworkListBeanBaseMsgBean.getContent().getContent().getPictureFrame().backgroundUrl;
                    }
                } else {
                    Log.e("test", "getPictureFrame is null");
                }
                //编辑保存之后 查看详情 加相框 跳转页面。
                WorkDetailsActivity.startActivity(getActivity()
                        , workUrl, workAudioUrl
                        , remark, ver, studentName, age, createTime, courseId, workId, workUrl, markWorkUrl, pictureFrameUrl, evaluationStatue,
                        frameUrl, -1, like, color, false, showShareAndQrCode, showShareAndQrCode, aPublic, modifyPictureStatue, false, courseTemplateName, studentWorkRemarkStatue);
            }
        });
        mVM.correctiveResult.observe(this, otoCorrectiveCallBackBean -> {
            if (otoCorrectiveCallBackBean == null) {
                return;
            }
            // Only the config flag is kept; openAlbum receives it later through
            // AlbumPermissionCallback.
            openCorrective = otoCorrectiveCallBackBean.getContent().getContent().isConfig();
        });
        // Only a non-empty content string opens the report page; a null response, null content or
        // empty content does nothing, and opening it clears needRefresh so returning keeps the
        // list.
        mVM.evaluationResult.observe(this, evaluationBeanListBaseMsgBean -> {
            if (evaluationBeanListBaseMsgBean == null) {
                return;
            }
            if (evaluationBeanListBaseMsgBean.getContent() == null) {
                return;
            }
            String content = evaluationBeanListBaseMsgBean.getContent().getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            needRefresh = false;
            WebActivity.startWebActivity(getActivity(), OTOTool.getReportUrl(CommApp.getApp().getUToken(), courseId), "查看报告", isLogin());
        });

        // Opens the lesson plan page in WebActivity with the lesson plan works URL appended as the
        // imgUrl query value.
        mVM.lessonPlanResult.observe(this, lessonPlanBeanBaseMsgBean -> {
            if (lessonPlanBeanBaseMsgBean == null) {
                return;
            }
            String lessonPlanWorksUrl = lessonPlanBeanBaseMsgBean.getContent().getContent().getLessonPlanWorksUrl();
            WebActivity.startWebActivity(getActivity(), "http://m.artclass.example/#/mswapp/courseDetail?imgUrl=" + lessonPlanWorksUrl, "教案", isLogin());
        });
    }

    /**
     * EventBus delivers every posted event type to this Object parameter on the main thread; only
     * ModifyWorkEvent is acted on, by marking the list stale and refreshing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof ModifyWorkEvent) {
            // 修改作业事件
            Log.e("test", "onEventMainThread  ModifyWorkEvent");
            needRefresh = true;
            autoRefresh();
        }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark result updates the row in place instead of reloading: no click position, no
        // returned data or an empty remark leave the row unchanged, otherwise the remark is set on
        // the row at currentClickPosition and the adapter redrawn.
        if (requestCode == REQUEST_CODE_REMARK) {
            //来自填写or查看备注
            if (currentClickPosition == -1) {
                return;
            }
            if (data == null) return;
            Bundle bundle = data.getBundleExtra("RemarkResult");
            String remark = bundle.getString("Remark");
            if (TextUtils.isEmpty(remark)) {
                return;
            }
            OTOCourseContent lessonPlanBaseMsgBean = adapter.getData().get(currentClickPosition);
            lessonPlanBaseMsgBean.setRemark(remark);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_SUBMIT) {
            // Any other result code, such as a cancel, leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                showToast("评价成功");
                mSmart.autoRefresh();
            }
        }
    }

    //刷新
    private void updateSmart(boolean finish) {
        // Only the gesture that is running gets finished, true as successful and false as failed;
        // when neither is running nothing happens.
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(finish);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(finish);
        }
    }


    /**
     * Load-more and refresh call the same finished-list query with true and false; the rows arrive
     * in mFinishList and the mCode observer ends the gesture.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多
        mVM.findTeacherTable_F(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新
        mVM.findTeacherTable_F(false);
        // Load-more is turned on again with every refresh.
        mSmart.setEnableLoadMore(true);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A holder-level item click records its position, the same field the report and remark buttons
     * set.
     */
    @Override
    public void onItemViewClick(int position, OTOCourseContent otoCourseContent, View view) {
        currentClickPosition = position;
    }

    @Override
    public void onItemClick(int position, OTOCourseContent otoCourseContent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while needRefresh is true, the first resume included; view-only
        // actions clear it so returning from them keeps the list as shown.
        if (needRefresh) {
            mSmart.autoRefresh();
        }
    }

    /**
     * 打开相册
     */
    final void openAlbum(boolean openCorrective) {
        // At most one image with the camera tile first and no crop; with rememberSelected off
        // every visit starts with an empty selection.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选, 默认true
                .multiSelect(true)
                // 是否记住上次选中记录, 仅当multiSelect为true的时候显示, 默认为true
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.WHITE)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#FF333333"))
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#ffffff"))
                // 标题
                .titleColor(Color.parseColor("#FF333333"))
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#ffffff"))
                .needCrop(false)
                // 第一个是否显示相机，默认true
                .needCamera(true)
                // 最大选择图片数量，默认9
                .maxNum(1)
                .build();
        // The extras carry the homework fields the submit-homework click stored, with ModifyStatue
        // and IsMechanismStudent false; the picker is started without a request code, so the list
        // reloads through onResume because that click set needRefresh true.
        Intent intent = new Intent(getActivity(), ISListActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("openCorrective", openCorrective);
        intent.putExtra("ModifyStatue", false);
        intent.putExtra("WorkId", workId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("EvaluationStatue", evaluationStatue);
        intent.putExtra("IsMechanismStudent", false);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
