/*
 * Shows a student's finished lessons as a paged list from MechanismStudentViewModel, with
 * pull-to-refresh and pull-up load-more. Row buttons save the row's course id, work id and image
 * URLs in shared fields and set clickType, then call checkToken. The tokenResult observer reads
 * clickType and either asks for camera and storage permissions and opens the image picker, opens a
 * report web page, or opens the remark screen. Viewing homework instead calls getHomeworkInfo, and
 * the homeworkResult observer loads the original image to learn its orientation before opening
 * WorkDetailsActivity. Picked image paths come back through onActivityResult and go to UpLoadVM
 * for upload.
 */
package com.weldemex.otolibs.activity.mechanism.student;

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
import android.view.View;
import android.widget.ImageView;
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
import com.weldemex.otolibs.activity.mechanism.remark.MechanismViewRemarkActivity;
import com.weldemex.otolibs.activity.workdetails.WorkDetailsActivity;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.fragment.evaluation.EvaluationTeacherCallback;
import com.weldemex.otolibs.utils.OTOTool;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;
import java.util.List;

public class MechanismStudentFinishListFragment extends BaseFragment
        implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener, EvaluationTeacherCallback {

    /**
     * Scoped to this fragment by initViewModel; it runs the paging, token check, corrective status
     * and homework queries whose LiveData this fragment observes.
     */
    private MechanismStudentViewModel viewModel;

    /**
     * Built in initAdapter with no list; each finishList emission fills it.
     */
    CommRecyclerAdapter<OTOCourseContent> adapter;

    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    View noData;
    TextView courseCount;

    /**
     * Receives the picked images built in onActivityResult.
     */
    private UpLoadVM upLoadViewModel;
    /**
     * Stays false until correctiveResult delivers a bean; openAlbum passes it to the picker.
     */
    boolean openCorrective;
    String workUrl;
    String pictureFrameUrl;
    String backgroundUrl;
    String textColor;
    long workDate;

    /**
     * Course id of the most recently tapped row; the tokenResult and homeworkResult observers and
     * openAlbum read it after the asynchronous reply.
     */
    String courseId;

    private static final int CLICK_TYPE_SUBMIT_HOMEWORK = 0;
    private static final int CLICK_TYPE_SUBMIT_EVALUATE = 2;
    private static final int CLICK_TYPE_VIEW_EVALUATE = 1;
    private static final int CLICK_TYPE_VIEW_REPORT = 3;
    private static final int CLICK_TYPE_VIEW_COMMENTS = 4;
    /**
     * A value of -1 means no row action is pending, and the tokenResult observer ignores the
     * reply. Only the row click handlers change it.
     */
    private int clickType = -1;
    String workId;

    /**
     * The submit-homework tap sets this to true and the view taps set it to false. onResume
     * reloads the first page only while it is true, so coming back from the picker refreshes the
     * list.
     */
    private boolean needRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // Passing false asks for the first page, the same call that onRefresh makes.
        if (needRefresh){
            viewModel.findStudentFinishTable(false);
        }
    }

    @Override
    protected int getContentId() {
        // The observers registered here use the adapter and views that initView creates. They are
        // registered with this fragment as lifecycle owner, so LiveData delivers to them only once
        // the fragment is started.
        initViewModel();
        return R.layout.fragment_student_finish;
    }

    private void initViewModel() {
        // The ViewModels are scoped to the fragment, so finishList keeps its value across
        // recreation and the null check below skips a second initial load.
        viewModel = ViewModelProviders.of(this).get(MechanismStudentViewModel.class);
        upLoadViewModel = ViewModelProviders.of(this).get(UpLoadVM.class);

        //第一次来
        if (viewModel.finishList.getValue() == null) {
            viewModel.findStudentFinishTable(false);
        }
        // The message itself is not used. A reply here only tells the fragment to go on with the
        // action that clickType names.
        viewModel.tokenResult.observe(this, msg -> {
            if (clickType == -1) {
                return;
            }
            switch (clickType) {
                case CLICK_TYPE_SUBMIT_HOMEWORK:
                    // The picker opens only when all three permissions are granted. A partial
                    // grant shows a toast and stops.
                    XXPermissions.with(this)
                            .permission(Manifest.permission.CAMERA)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (!all) {
                                        Toast.makeText(getContext(), "获取部分权限失败，请手动开启权限", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    openAlbum(openCorrective);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // A plain denial does nothing. Only a permanent denial leads
                                    // to the system settings page.
                                    if (never) {
                                        Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(getContext(), permissions);
                                    }
                                }
                            });
                    break;
                case CLICK_TYPE_VIEW_REPORT:
                    // The report URL is built from the current user token and the tapped row's
                    // courseId.
                    WebActivity.startWebActivity(activity, OTOTool.getReportUrl(CommApp.getApp().getUToken(),courseId), "查看报告", isLogin(), true);
                    break;
                case CLICK_TYPE_VIEW_COMMENTS:
                    // The remark screen receives the tapped row's course id and work id under the
                    // "CourseId" and "WorkId" keys.
                    Intent intent = new Intent(activity, MechanismViewRemarkActivity.class);
                    intent.putExtra("CourseId", courseId);
                    intent.putExtra("WorkId", workId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        });

        // The app version is sent with the request, and correctiveResult stores the configured
        // flag in openCorrective.
        viewModel.getCorrectiveStatue(CommApp.getApp().getVersion());

        viewModel.correctiveResult.observe(this, bean -> {
            if (bean != null) {
                openCorrective = bean.getContent().getContent().isConfig();
            }
        });

        // Codes EORROR and FAIL show the message and end refresh or load-more as failed. Code
        // NOMORE shows the message only when it is non-empty. Code EXCEPTION ends the refresh silently
        // as failed.
        viewModel.mCode.observe(this, coder -> {
            if (coder != null) {
                switch (coder.code) {
                    case BaseViewModel.EORROR:
                    case BaseViewModel.FAIL:
                        showToast(coder.msg);
                        updateSmart(false);
                        break;
                    case BaseViewModel.NOMORE:
                        if (!TextUtils.isEmpty(coder.msg)) {
                            showToast(coder.msg);
                        }
                        break;
                    case BaseViewModel.EXCEPTION:
                        updateSmart(false);
                        break;
                    default:
                        break;
                }

                // This check runs after the switch. A coder with a failure code and the dismiss
                // flag first ends the refresh as failed, then calls updateSmart(true), and
                // updateSmart acts only on a header or footer state that is still active.
                if (coder.isDismissLoading()) {
                    dismissLoading();
                    updateSmart(true);
                }
            }
        });
        viewModel.finishList.observe(this, data -> {
            if (data != null) {
                // Each emission replaces the adapter's list with that emission's content.
                adapter.setList(data.getContent());
            }
            // This runs for null data too, so a failed first load still shows the no-data view.
            updateEmptyView();
            if (data != null) {
                // The total from the response replaces the row count that updateEmptyView wrote.
                courseCount.setText(String.format("共 %s 节", data.getTotalElements()));
            }
        });

        viewModel.commitWorkResult.observe(this, bean ->{
            // Only a non-null bean whose state equals "Success" counts as success. A null bean
            // shows the failure toast.
            if (bean != null && TextUtils.equals(bean.getContent().getState(),"Success")){
                Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.homeworkResult.observe(this, bean -> {
            // The loading dialog closes first, so every reply, null included, ends the spinner
            // that the "查看作业" tap started.
            dismissLoading();

            if (bean != null) {
                // Only the first record of the returned page feeds the fields that
                // WorkDetailsActivity later reads.
                workDate = bean.getContent().getContent().getContent().get(0).getCreateTime();
                workId = bean.getContent().getContent().getContent().get(0).getId();
                workUrl = bean.getContent().getContent().getContent().get(0).getStuWorkUrlOriginal();
                pictureFrameUrl = bean.getContent().getContent().getContent().get(0).getPictureFrameUrl();
                backgroundUrl = "";

                // With a frame present, the background follows the stored image size. For example,
                // 800 by 600 gives width ≥ height and uses the banner background, while 600 by 800
                // uses the plain background. Without a frame the URL stays "".
                if(bean.getContent().getContent().getContent().get(0).getPictureFrame() != null){
                    if(bean.getContent().getContent().getContent().get(0).getImgWide()
                            >=
                            bean.getContent().getContent().getContent().get(0).getImgHigh()){
                        backgroundUrl = bean.getContent().getContent().getContent().get(0).getPictureFrame().getBannerBackgroundUrl();
                    }else {
                        backgroundUrl = bean.getContent().getContent().getContent().get(0).getPictureFrame().getBackgroundUrl();
                    }

                }
            }else {
                // A null reply clears the background and stops, so no detail screen opens.
                backgroundUrl = "";
                return;
            }
            String showUrl = bean.getContent().getContent().getContent().get(0).getStuWorkUrlShow();
            String originalUrl = bean.getContent().getContent().getContent().get(0).getStuWorkUrlOriginal();
            if (TextUtils.isEmpty(showUrl)){
                TextUtils.isEmpty(originalUrl);
            }
            // The original URL is required because it is the image that Glide loads below to
            // measure.
            if (TextUtils.isEmpty(originalUrl)){
                Toast.makeText(activity,"获取图片失败，请稍后重试..",Toast.LENGTH_SHORT).show();
                return;
            }
            // The effectively final copy lets the anonymous Glide target capture the display URL.
            String finalShowUrl = showUrl;
            // The image is loaded only to read its intrinsic size. For example, 1080 by 1920 gives
            // height > width, so the portrait flag passed below is true.
            Glide.with(this).load(originalUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    WorkDetailsActivity.startActivity(getActivity(),
                            workUrl,
                            "",
                            "",
                            height > width ? true : false,
                            "",
                            0,
                            workDate,
                            courseId,
                            workId,
                            workUrl,
                            finalShowUrl,
                            pictureFrameUrl,
                            true,
                            backgroundUrl,
                            -1,
                            false,
                            textColor,
                            false,
                            true,
                            true,
                            false,
                            true,
                            true,
                            "");
                }
            });

        });

    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        courseCount = view.findViewById(R.id.courseCount);
        noData = view.findViewById(R.id.no_data);
        mSmart = view.findViewById(R.id.smart_refresh);
        mRv = view.findViewById(R.id.rec_content);
        // With auto load-more off, the next page loads only when the user pulls up.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);
        // The layout is chosen from the screen width/height ratio. For example, 1080 by 1920 gives
        // 0.5625 and a single-column list, while 1920 by 1200 gives 1.6 and a two-column staggered
        // grid.
        float point = ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1.0f);
        if (point > 0.65f) {
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        initAdapter();
    }

    private void initAdapter() {
        // coverBind sets every view of the row from its OTOCourseContent. Because each course
        // state branch sets button visibility itself, a recycled row is reset for the states it
        // handles.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_mechanism_student_finish) {
            @Override
            protected void coverBind(CommVH vh, OTOCourseContent content, int position, boolean isExposure) {
                // The lesson time is shown as the date string, a space, then the start time.
                vh.setText(content.getDateStr() + " " + content.getStartTime(), R.id.lessonTime);
                vh.setText(OTOTool.getCourseType(content.getCourseAttribute()), R.id.lessonType);
                // Empty template or class names fall back to fixed labels, so the row never shows
                // a blank name.
                if(TextUtils.isEmpty(content.getCourseTemplateName())){
                    vh.setText("一对一课程",R.id.lessonName);
                }else {
                    vh.setText(content.getCourseTemplateName(), R.id.lessonName);
                }
                if (TextUtils.isEmpty(content.getOrgClassName())){
                    vh.setText("小班课",R.id.orgClassName);
                }else {
                    vh.setText(content.getOrgClassName(), R.id.orgClassName);
                }
                vh.setText(content.getCourseLevelName(), R.id.lessonStage);
                ImageView coverImage = (ImageView) vh.getView(R.id.coverImage);
                Glide.with(context).load(content.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder).into(coverImage);
                //课程状态不仅需要展示，同时需要将课程ID存起来
                if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Finish.name())) {
                    // For finished lessons, stuWorkType picks the buttons. "UnSubmitJob" offers
                    // submission, any other type offers viewing, and "SubmitJob" also shows the
                    // view-comments button.
                    if (TextUtils.equals("UnSubmitJob",content.getStuWorkType())){
                        vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                        vh.getView(R.id.viewComments).setVisibility(View.GONE);
                        vh.setText("提交作业", R.id.homework);
                        vh.setText("已完成", R.id.lessonStatue);
                        vh.setTextColor(context, R.color.text_666666, R.id.lessonStatue);
                        // The tap only saves this row's ids and URLs and sets the pending action.
                        // The permission request and picker wait for the checkToken reply.
                        vh.getView(R.id.homework).setOnClickListener(v ->{
                            courseId = content.getId();
                            workId = content.getStuWorkId();
                            workUrl = content.getWorkUrl();
                            pictureFrameUrl = content.getPictureFrameUrl();
                            needRefresh = true;
                            clickType = CLICK_TYPE_SUBMIT_HOMEWORK;
                            viewModel.checkToken();
                        });
                    }else {
                        vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                        vh.setText("查看作业", R.id.homework);
                        vh.setText("已完成", R.id.lessonStatue);
                        vh.setTextColor(context, R.color.text_666666, R.id.lessonStatue);
                        vh.getView(R.id.homework).setOnClickListener(v ->{
                            // isFastClick drops taps that come too close together, so a double tap
                            // does not send two homework queries.
                            if (BaseFragment.isFastClick()){
                                return;
                            }
                            needRefresh = false;
                            courseId = content.getId();
                            // The query result arrives in the homeworkResult observer, which reads
                            // the courseId saved just above.
                            viewModel.getHomeworkInfo(content.getId());
                            showLoading();
                        });
                        if (TextUtils.equals("SubmitJobNotEvaluate",content.getStuWorkType())){
                            vh.getView(R.id.viewComments).setVisibility(View.GONE);
                        }else if (TextUtils.equals("SubmitJob",content.getStuWorkType())){
                            vh.setText("查看评价", R.id.viewComments);
                            vh.getView(R.id.viewComments).setVisibility(View.VISIBLE);
                            vh.getView(R.id.viewComments).setOnClickListener(v ->{
                                // workId is saved before the fast-click check, so even a dropped
                                // tap updates it.
                                workId = content.getStuWorkId();
                                if (BaseFragment.isFastClick()){
                                    return;
                                }
                                needRefresh = false;
                                clickType = CLICK_TYPE_VIEW_COMMENTS;
                                courseId = content.getId();
                                viewModel.checkToken();
                            });
                        }
                    }
                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Cancel.name())) {
                    vh.setText("已取消", R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.viewComments).setVisibility(View.GONE);
                    vh.setTextColor(context, R.color.text_666666, R.id.lessonStatue);
                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Invalid.name())) {
                    vh.setText("缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.orange, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.viewComments).setVisibility(View.GONE);
                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.TeacherClose.name())) {
                    vh.setText("老师缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.orange, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.viewComments).setVisibility(View.GONE);
                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.StudentClose.name())) {
                    vh.setText("学生缺课", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.orange, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.GONE);
                    vh.getView(R.id.viewComments).setVisibility(View.GONE);
                } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Finish.name())) {
                    vh.setText("已完成", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.text_666666, R.id.lessonStatue);
                    vh.getView(R.id.homework).setVisibility(View.VISIBLE);
                    vh.getView(R.id.viewComments).setVisibility(View.GONE);
                }
            }
        };
        // The adapter must be attached here because the finishList observer calls setList and
        // getItemCount on it.
        mRv.setAdapter(adapter);
        adapter.setCommClickListener(this);
    }

    /**
     * The refresh header and the load-more footer are checked on their own, and only the active
     * one is finished with the given result.
     */
    private void updateSmart(boolean isSuccess) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(isSuccess);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(isSuccess);
        }
    }

    private void updateEmptyView() {
        // The no-data view depends on the adapter's item count, and the count label shows the list
        // size, or 0 for a null list.
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        courseCount.setText(String.format("共 %s 节", adapter.getData() != null ? adapter.getData().size() : 0));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 已经完成课程，加载更多
        viewModel.findStudentFinishTable(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 已经完成课程，刷新
        viewModel.findStudentFinishTable(false);
        // Load-more is switched back on with every refresh.
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

        // This only saves the tapped row's work id for later actions.
        workId = data.getStuWorkId();

    }

    @Override
    public void onItemViewClick(int position, OTOCourseContent data, View view) {

        // A loading dialog opens here, and only a dismissLoading call elsewhere closes it.
        showLoading();

        workId = data.getStuWorkId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles only request code 101 with RESULT_OK. The paths arrive as a string list
        // under the "result" extra.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(getActivity(), "哪里出错了", Toast.LENGTH_SHORT).show();
            } else {
                if (data.getExtras() == null) {
                    Toast.makeText(getActivity(), "哪里出错了", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> result = data.getStringArrayListExtra("result");
                if (result != null && result.size() > 0) {

                    List<OssImgBean> ossImgBeans = new ArrayList<>();

                    for (String path : result) {

                        // The upload name is the last path segment. For example,
                        // "/storage/emulated/0/DCIM/a.jpg" gives "a.jpg".
                        String[] strings = path.split("/");
                        String name = strings[strings.length - 1];
                        ossImgBeans.add(new OssImgBean(name, path));
                    }
                    // All picked images are handed to UpLoadVM as one batch.
                    upLoadViewModel.updateMutImg(ossImgBeans);
                }

            }
        }
    }

    final void openAlbum(boolean openCorrective) {
        // Multi-select is on but maxNum is 1, so the user picks one image, from the gallery or the
        // camera, with no cropping.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.WHITE)
                .btnTextColor(Color.parseColor("#FF333333"))
                .statusBarColor(Color.parseColor("#ffffff"))
                .titleColor(Color.parseColor("#FF333333"))
                .titleBgColor(Color.parseColor("#ffffff"))
                .needCrop(false)
                .needCamera(true)
                .maxNum(1)
                .build();
        Intent intent = new Intent(getActivity(), ISListActivity.class);
        intent.putExtra("config", config);
        // The same course id is sent under both "courseId" and "CourseId", next to the work id,
        // URLs and corrective flag, for the picker screen to read.
        intent.putExtra("courseId", courseId);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("WorkUrl", workUrl);
        intent.putExtra("PictureFrameUrl", pictureFrameUrl);
        intent.putExtra("openCorrective", openCorrective);
        intent.putExtra("EvaluationStatue", true);
        intent.putExtra("IsMechanismStudent",true);
        intent.putExtra("WorkId", workId);
        startActivity(intent);
    }

    /**
     * The EvaluationTeacherCallback method has an empty body, so a successful evaluation changes
     * nothing in this list.
     */
    @Override
    public void evaluationSuccess() {
    }

    /**
     * The fragment implements View.OnClickListener, but the body is empty and clicks passed here
     * do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
