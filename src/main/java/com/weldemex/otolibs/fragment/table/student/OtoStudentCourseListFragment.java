/*
 * Shows a student's scheduled one-to-one lessons in a pull-to-refresh list, laid out in two
 * columns on wide screens, and runs the steps for joining a lesson and rating the teacher
 * afterwards. Rows are bound by an anonymous CommRecyclerAdapter, and a one-second CountDownTimer
 * rewrites the countdown and button look of the rows on screen. List, class info, join result,
 * room and lesson plan data arrive as LiveData from OTOStudentTableVM and are handled in initVM. A
 * start tap runs in order: permission request, class info request, join call, room request, then
 * WClientStudentActivity for a result; the ids and uids needed between steps are kept in fields.
 * On return, an evaluation dialog may be shown, at most once per course id recorded in
 * CommConstant.alreadyShowEvaluation.
 */
package com.weldemex.otolibs.fragment.table.student;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.net.CommConstant;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.StudentClassRoomPracticeAcyivity;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.fragment.KickEachOtherDialogFragment;
import com.weldemex.otolibs.fragment.evaluation.TeacherEvaluationDF;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.viewmodel.OTOStudentTableVM;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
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
 * Acts as its own row click listener, pull refresh listener and view click listener; onItemClick
 * is empty, so row actions arrive only through onItemViewClick on the start and lesson plan
 * buttons.
 */
public class OtoStudentCourseListFragment extends BaseFragment implements CommVH.CommClickListener<OTOCourseContent>, OnRefreshLoadMoreListener, View.OnClickListener {

    /**
     * Stored in onAttach, which runs before any view is bound, and used for Glide loads, text
     * colors and toasts.
     */
    private Context context;
    SmartRefreshLayout mSmart;
    RecyclerView mRv;
    OTOStudentTableVM mVM;
    /**
     * Created on the first evaluation and reused for later ones.
     */
    private TeacherEvaluationDF teacherEvaluationFragment;
    CommRecyclerAdapter<OTOCourseContent> adapter;
    /**
     * Adapter index of the last tapped row; the class info observer removes the row at this index
     * when the lesson turns out to have ended.
     */
    private int currentPosition;
    //未完成
    public void setUnFinishType(boolean unFinishType) {
        isUnFinishType = unFinishType;
    }

    /**
     * When false, the list observer, onRefresh and onLoadMore do nothing, so the list is only
     * filled in the unfinished mode; checkType also writes this flag.
     */
    boolean isUnFinishType;

    /**
     * Request code for the classroom activity; onActivityResult acts only on a result that carries
     * it together with RESULT_OK.
     */
    private static final int CLASS_ROOM_REQUEST_CODE = 6000;

    TextView mCount;
    View noData;

    /**
     * Filled from the class info response and passed to the classroom activity; the room observer
     * overwrites courseId again, and courseId also keys the evaluation dialog.
     */
    private String courseId, studentId, teacherId;
    /**
     * The student's two uids, checked against the room's uid list to find the same student already
     * inside, and passed on to the classroom.
     */
    private volatile int mAgoraFirstUid, mAgoraSecondUid;
    /**
     * Teacher uids; when the room holds neither of them, the pre-class video flag is set.
     */
    private int teacherAgoraFirstUid, teacherAgoraSecondUid;
    /**
     * Scratch values shared by the row binder and the timer tick, which both rewrite them for each
     * row they handle; nothing relies on them between calls.
     */
    long startTimeLong, currentTime, difference;
    /**
     * True only when class info reported the Starting state; when true it turns off the
     * PreClassVideo extra.
     */
    private volatile boolean lessonStartStatue;
    /**
     * Set by the room observer from the uid list and combined with lessonStartStatue into the
     * PreClassVideo extra.
     */
    private volatile boolean playPreClassVideo;
    /**
     * End time of the last tapped row; the evaluation is offered only once the clock has passed
     * it.
     */
    long finishTime;
    /**
     * Start time of the row whose start tap was granted permissions, sent to the classroom as
     * courseStartTime.
     */
    long startTime;
    /**
     * Evaluation state of the last tapped row; a value of "VIEW" blocks the evaluation dialog.
     */
    private String evaluationStatue;

    /**
     * initVM runs here, so mVM stays null until this point; the refresh entry points check mVM for
     * that reason.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVM();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_oto_student_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {

        mCount = rootView.findViewById(R.id.courseCount);
        noData = rootView.findViewById(R.id.no_data);
        mSmart = rootView.findViewById(R.id.smart_refresh);
        mRv = rootView.findViewById(R.id.rec_content);
        // Load more starts only on an explicit pull, never by scrolling to the end; onRefresh and
        // the refresh entry points switch load more on again.
        mSmart.setEnableAutoLoadMore(false);
        mSmart.setOnRefreshLoadMoreListener(this);

        //判断横屏竖屏
        if (ScreenUtil.screenWidth / (ScreenUtil.screenHeight * 1.0f) > 0.65f) {
            // A width to height ratio above 0.65 picks a two-column staggered grid: 1080x1920
            // gives 0.5625 and a single list, 1536x2048 gives 0.75 and the grid, and 1920x1080
            // gives about 1.78 and the grid.
            mRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        rootView.findViewById(R.id.refreshButton).setOnClickListener(this);
        // The adapter starts with no data, and rows arrive through setList in the list observer.
        // Views are recycled between rows, so each bind sets the visibility of the optional views
        // it controls.
        adapter = new CommRecyclerAdapter<OTOCourseContent>(null, getContext(), R.layout.item_oto_s_course_schedule) {
            @Override
            protected void coverBind(CommVH vh, OTOCourseContent data, int position, boolean hasHeader) {
                vh.setText(data.getDateStr() + " " + data.getStartTime() + "-" + data.getEndTime(), R.id.lessonTime);

                vh.setText(OTOTool.getCourseType(data.getCourseAttribute()), R.id.lessonType);
                // Read from the adapter's list at the bound position, which is the same item as
                // data.
                boolean isShowExercisePicture = ((OTOCourseContent) adapter.getData().get(position)).isShowExercisePicture();
                if (isShowExercisePicture) {
                    vh.getView(R.id.classroompractice).setVisibility(View.VISIBLE);
                } else {
                    vh.getView(R.id.classroompractice).setVisibility(View.GONE);
                }
                // The listener is set again on every bind and reads the row's position when tapped.
                vh.getView(R.id.classroompractice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int current = vh.getAdapterPosition();
                        if (current == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), StudentClassRoomPracticeAcyivity.class);
                        intent.putStringArrayListExtra("urllist", ((OTOCourseContent) adapter.getData().get(current)).getExercisePictureList());
                        startActivity(intent);
                    }
                });
                // The lesson plan button appears only when the row has a works url; taps on it
                // reach onItemViewClick through setViewClick below.
                if (TextUtils.isEmpty(data.getLessonPlanWorksUrl())) {
                    vh.setText("", R.id.lessonPlan);
                    vh.getView(R.id.lessonPlan).setVisibility(View.GONE);
                } else {
                    vh.setText("查看教案", R.id.lessonPlan);
                    vh.getView(R.id.lessonPlan).setVisibility(View.VISIBLE);
                }
                ImageView coverImage = (ImageView) vh.getView(R.id.coverImage);

                // The placeholder shows until Glide finishes loading the cover into the recycled
                // ImageView; a new load into the same view replaces the earlier request.
                RequestBuilder<Drawable> placeholder = Glide.with(context).load(data.getCourseCoverUrl()).placeholder(R.drawable.ic_lesson_cover_holder);
                placeholder.into(coverImage);


                // An empty or null template name falls back to a fixed label.
                if (TextUtils.isEmpty(data.getCourseTemplateName())) {
                    vh.setText("一对一课程", R.id.lessonName);
                } else {
                    vh.setText(data.getCourseTemplateName(), R.id.lessonName);
                }
                vh.setText(data.getCourseLevelName(), R.id.lessonStage);
                // Only the exact string "App" counts as the app platform; any other value, null
                // included, is shown as ClassIn and gets no start button in the branches below.
                vh.setText(TextUtils.equals("App", data.getPlatform()) ? "App" : "ClassIn", R.id.platform);
                // Registers both buttons with the adapter so that taps reach onItemViewClick with
                // this row's position and data.
                vh.setViewClick(R.id.startLesson);
                vh.setViewClick(R.id.lessonPlan);


                // The state is compared against enum names; any state other than NoStart or
                // Starting touches none of the status, start button or countdown views here.
                if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.NoStart.name())) {
                    vh.setText("去上课", R.id.startLesson);
                    vh.setText("未开始", R.id.lessonStatue);
                    if (TextUtils.equals("App", data.getPlatform())) {

                        vh.getView(R.id.startLesson).setVisibility(View.VISIBLE);
                        // difference is the number of milliseconds until start. At or beyond
                        // FIFTEEN_MINUTES the button gets the disabled background but stays
                        // visible and tappable, and the class info observer then answers the tap
                        // with a toast; closer than that it gets the normal background.
                        startTimeLong = data.getStartTimeLong();
                        currentTime = System.currentTimeMillis();
                        difference = startTimeLong - currentTime;
                        if (difference >= FIFTEEN_MINUTES) {
                            vh.setTextColor(context, R.color.text_bf, R.id.lessonStatue);
                            vh.getView(R.id.startLesson).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_unable));
                            vh.setTextColor(context, R.color.white, R.id.startLesson);
                        } else {
                            vh.setTextColor(context, R.color.green, R.id.lessonStatue);
                            vh.getView(R.id.startLesson).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_btn));
                            vh.setText("去上课", R.id.startLesson);
                        }
                        // The countdown shows only within ONE_DAY of start. A positive gap shows
                        // the formatted time, a gap of zero or less clears the text and leaves
                        // visibility as it was, and a gap over ONE_DAY hides the view.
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

                    } else {
                        // A non-App lesson that has not started shows a grey status and no start
                        // button or countdown; lesson plan visibility is worked out the same way
                        // as above.
                        vh.setTextColor(context, R.color.text_999999, R.id.lessonStatue);
                        vh.getView(R.id.startLesson).setVisibility(View.GONE);
                        vh.getView(R.id.countDown).setVisibility(View.GONE);
                        vh.getView(R.id.lessonPlan).setVisibility(TextUtils.isEmpty(data.getLessonPlanWorksUrl()) ? View.GONE : View.VISIBLE);
                    }
                } else if (data.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                    // A running lesson always gets the enabled look and no countdown; only App
                    // lessons keep a start button.
                    vh.setText("进行中", R.id.lessonStatue);
                    vh.setTextColor(context, R.color.white, R.id.startLesson);
                    vh.setText("", R.id.countDown);
                    vh.getView(R.id.countDown).setVisibility(View.GONE);
                    vh.getView(R.id.startLesson).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_btn));
                    vh.setTextColor(context, R.color.green, R.id.lessonStatue);
                    if (TextUtils.equals("App", data.getPlatform())) {
                        vh.setText("去上课", R.id.startLesson);
                        vh.getView(R.id.startLesson).setVisibility(View.VISIBLE);
                    } else {
                        vh.setText("", R.id.startLesson);
                        vh.getView(R.id.startLesson).setVisibility(View.GONE);
                    }
                }
            }
        };
        mRv.setAdapter(adapter);
        // Starts the one-second ticker once the adapter is attached, because onTick reads the
        // adapter's data and the list's view holders.
        updateCountDown();
        adapter.setCommClickListener(this);
    }

    /**
     * The running ticker; onDetach cancels it and clears this field.
     */
    private CountDownTimer countDownTimer;

    /**
     * Formats a duration as hours:minutes:seconds, each part at least two digits, with hours not
     * wrapped at 24. For example, 3725000 ms is 1 h, 2 min and 5 s, giving "01:02:05", and
     * 90000000 ms gives "25:00:00". Zero and negative values give "00:00:00" because no part is
     * above zero, and leftover milliseconds are dropped.
     */
    public static String millisToStringShort(long millis) {
        StringBuilder sb = new StringBuilder();
        // Hours under 10 get a leading zero; larger values print all their digits.
        if (millis / (1000 * 60 * 60) > 0) {
            if (millis / (1000 * 60 * 60) < 10) {
                sb.append("0");
                sb.append(millis / (1000 * 60 * 60));
                sb.append(":");
            } else {
                sb.append(millis / (1000 * 60 * 60));
                sb.append(":");
            }
        } else {
            sb.append("00:");
        }
        // Minutes come from the remainder after whole hours: 3725000 % 3600000 = 125000, and
        // 125000 / 60000 = 2.
        if ((millis % (1000 * 60 * 60)) / (1000 * 60) > 0) {
            if ((millis % (1000 * 60 * 60)) / (1000 * 60) < 10) {
                sb.append("0");
                sb.append(((millis % (1000 * 60 * 60)) / (1000 * 60)));
                sb.append(":");
            } else {
                sb.append(((millis % (1000 * 60 * 60)) / (1000 * 60)));
                sb.append(":");
            }
        } else {
            sb.append("00:");
        }
        // Seconds come from what remains after whole minutes: 125000 % 60000 = 5000, and 5000 /
        // 1000 = 5.
        if (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000 > 0) {
            if (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000 < 10) {
                sb.append("0");
                sb.append((((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000));
            } else {
                sb.append((((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000));
            }
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    private void updateCountDown() {
        // Integer.MAX_VALUE ms is about 24.8 days, so the timer keeps running until onDetach
        // cancels it; onFinish does nothing.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Walks every adapter position but updates only rows that have a bound view
                // holder; rows off screen get fresh values from coverBind when they scroll back
                // into view.
                if (mRv.getLayoutManager() != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        CommVH vh = (CommVH) mRv.findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            startTimeLong = (adapter.getData().get(i)).getStartTimeLong();
                            currentTime = System.currentTimeMillis();
                            difference = startTimeLong - currentTime;
                            // Once the start time has passed, only the countdown text is cleared;
                            // colors and the button keep their bound look.
                            if (difference <= 0) {
                                vh.setText("", R.id.countDown);
                            } else {
                                // A row at least FIFTEEN_MINUTES from start that is not running
                                // gets a grey status and the disabled background. Any other row
                                // gets a green status for App lessons, a grey one otherwise, and
                                // the normal background. Every row before its start gets the start
                                // label and countdown text, while coverBind decides whether those
                                // views are visible.
                                if (difference >= FIFTEEN_MINUTES && !TextUtils.equals((adapter.getData().get(i)).getCourseState(), OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                                    vh.setTextColor(context, R.color.text_999999, R.id.lessonStatue);
                                    vh.getView(R.id.startLesson).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_unable));
                                    vh.setTextColor(context, R.color.white, R.id.startLesson);
                                } else {
                                    if (TextUtils.equals("App", (adapter.getData().get(i)).getPlatform())) {
                                        vh.setTextColor(context, R.color.green, R.id.lessonStatue);
                                    } else {
                                        vh.setTextColor(context, R.color.text_999999, R.id.lessonStatue);
                                    }
                                    vh.getView(R.id.startLesson).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_btn));
                                }
                                vh.setText("去上课", R.id.startLesson);
                                vh.setText(getString(R.string.countDown, millisToStringShort(difference)), R.id.countDown);
                            }

                        }
                    }

                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the ticker so it no longer touches the views of a detached fragment; the null
        // check covers a detach with no timer running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * While false, the three auto refresh entry points skip the pull; opening a lesson plan sets
     * it to false.
     */
    private boolean needRefresh = true;

    private void initVM() {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so its LiveData
        // values survive configuration changes and are delivered again to the new observers.
        mVM = ViewModelProviders.of(this).get(OTOStudentTableVM.class);
        // Codes EORROR and FAIL show the message and end the pull as failed. NOMORE shows a toast
        // only for a non-empty message. EXCEPTION ends the pull as failed without a message. Whenever
        // the result asks to dismiss loading, any refresh or load still running is then finished
        // as successful.
        mVM.mCode.observe(this, coder -> {
            // A null result only hides the loading indicator; the pull layout is left in its
            // current state.
            if (coder == null) {
                dismissLoading();
                return;
            }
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
            if (coder.isDismissLoading()) {
                dismissLoading();
                updateSmart(true);
            }
        });

        // Ignored unless in unfinished mode; a null value skips the count and the list but still
        // updates the empty view.
        mVM.mUnfinish_list.observe(this, data -> {
            if (isUnFinishType) {
                if (data != null) {
                    // The count shows the size of the delivered list; for example, 7 items give "共
                    // 7 节".
                    mCount.setText(String.format("共 %s 节", data.getContent().size()));
                    adapter.setList(data.getContent());
                }
                updateEmptyView();
            }

        });

        // Second step of joining: a "Success" state triggers the room request for the courseId
        // saved by the class info observer, and anything else shows a retry toast and ends the
        // chain.
        mVM.JoinResult.observe(this, studentJoinResult -> {
            if (studentJoinResult == null || studentJoinResult.getContent() == null) {
                Toast.makeText(context, "信息错误，请点击重试", Toast.LENGTH_SHORT).show();
                Log.e("test", "studentJoinResult is null or content is null");
                return;
            }
            if (TextUtils.equals("Success", studentJoinResult.getState())) {
                mVM.getRoomInfo(courseId);
            } else {
                Toast.makeText(context, "信息错误，请点击重试", Toast.LENGTH_SHORT).show();

                Log.e("test", "返回的不是成功状态");
            }

        });

        mVM.mRoom.observe(this, room -> {
            // roomClick is set only after a start tap passes the permission check, so room values
            // delivered again on resubscribe or rotation do not open the classroom.
            if (!roomClick) {
                return;
            }

            // Returns before roomClick is reset, so the flag stays set while the fragment is not
            // visible to the user.
            if (!getUserVisibleHint()) {
                return;
            }
            if (room != null) {
                courseId = room.getCourseId();
                if (room != null) {
                    List<Integer> uids = room.getUids();
                    // An empty or missing uid list sets the pre-class video flag and enters the
                    // room directly.
                    if (uids == null || uids.isEmpty()) {
                        playPreClassVideo = true;
                        goOTO(room);
                    } else {
                        // Example: room uids [11, 12], teacher uids 20 and 21, student uids 11 and
                        // 13. No teacher uid is present, so the video flag is true; uid 11 matches
                        // the student, so the kick dialog is shown before entering.
                        playPreClassVideo = !uids.contains(teacherAgoraFirstUid) && !uids.contains(teacherAgoraSecondUid);

                        if (uids.contains(mAgoraFirstUid) || uids.contains(mAgoraSecondUid)) {

                            // The loading indicator is hidden before the dialog opens; Continue
                            // calls goOTO, and Cancel leaves the student out of the room.
                            dismissLoading();
                            KickEachOtherDialogFragment kickEachOtherDialogFragment = new KickEachOtherDialogFragment();
                            kickEachOtherDialogFragment.addContinueGoInRoomCallback(new KickEachOtherDialogFragment.ContinueGoInRoomCallback() {
                                @Override
                                public void onContinueGoIn() {
                                    goOTO(room);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            if (getFragmentManager() != null) {
                                kickEachOtherDialogFragment.show(getFragmentManager(), KickEachOtherDialogFragment.class.getSimpleName());
                            }
                        } else {
                            goOTO(room);
                        }
                    }
                }
            }
            // Cleared after every handled room value, a null one included, so the next room value
            // needs a new start tap.
            roomClick = false;
        });

        // First step after a start tap: stores the ids and uids that later steps and the classroom
        // intent need, then branches on the course state.
        mVM.classInfoResult.observe(this, classInfoBean -> {
            // Missing content is handled like an ended lesson: the tapped row is removed if the
            // fragment is visible and the list has rows.
            if (classInfoBean == null || classInfoBean.getContent() == null || classInfoBean.getContent().getContent() == null) {
                if (getUserVisibleHint() && adapter.getData() != null && !adapter.getData().isEmpty()) {
                    adapter.getData().remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);
                    Toast.makeText(getActivity(), "该课程已结束", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            mAgoraFirstUid = classInfoBean.getContent().getContent().getAgoraUIdFirst();
            mAgoraSecondUid = classInfoBean.getContent().getContent().getAgoraUIdSecond();
            teacherAgoraFirstUid = classInfoBean.getContent().getContent().getTeacherAgoraUIdFirst();
            teacherAgoraSecondUid = classInfoBean.getContent().getContent().getTeacherAgoraUIdSecond();
            teacherId = classInfoBean.getContent().getContent().getTeacherModel().getId();
            studentId = classInfoBean.getContent().getContent().getStudentId();
            courseId = classInfoBean.getContent().getContent().getId();
            // For the Starting state, the join call goes out at once and the lesson is marked as
            // started, which later turns off the pre-class video.
            if (TextUtils.equals(classInfoBean.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                mVM.classInWithStudent(courseId);
                lessonStartStatue = true;


            } else if (TextUtils.equals(classInfoBean.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Finish.name())
                    || TextUtils.equals(classInfoBean.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Invalid.name())
                    || TextUtils.equals(classInfoBean.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.TeacherClose.name())
                    || TextUtils.equals(classInfoBean.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.StudentClose.name())) {
                // For ended or closed states, the visible fragment removes the tapped row by
                // currentPosition and shows a toast saying the lesson has ended.
                lessonStartStatue = false;
                if (getUserVisibleHint() && adapter.getData() != null && !adapter.getData().isEmpty()) {
                    adapter.getData().remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);
                    Toast.makeText(getActivity(), "该课程已结束", Toast.LENGTH_SHORT).show();
                }
            } else {
                // For a lesson not yet started, more than FIFTEEN_MINUTES before start only a
                // toast is shown; any closer and the join call goes out.
                lessonStartStatue = false;
                if ((classInfoBean.getContent().getContent().getStartTimeLong() - System.currentTimeMillis()) > FIFTEEN_MINUTES) {
                    Toast.makeText(getActivity(), "暂未开课，开课前15分钟点击进入教室", Toast.LENGTH_SHORT).show();
                } else {
                    mVM.classInWithStudent(courseId);
                }
            }

        });
        // Page one is loaded here only when the ViewModel holds no list yet; a list it already
        // holds is reused.
        if (mVM.mUnfinish_list.getValue() == null) {
            mVM.findStudentTable_unF(false);
        }

        // Opens the lesson plan in a WebActivity, passing the works url as the imgUrl query
        // parameter of a fixed course detail page, together with the login state.
        mVM.lessonPlanResult.observe(this, lessonPlan -> {
            if (lessonPlan != null) {
                String lessonPlanWorksUrl = lessonPlan.getContent().getContent().getLessonPlanWorksUrl();
                WebActivity.startWebActivity(getActivity(), "http://m.courses.example/#/app/courseDetail?imgUrl=" + lessonPlanWorksUrl, "教案", isLogin());
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mVM is set only in initVM, so this check skips the pull before onActivityCreated; the
        // pull itself calls onRefresh.
        if (mVM != null && needRefresh) {
            mSmart.autoRefresh();
            mSmart.setEnableLoadMore(true);
        }
    }

    /**
     * A pager can call this before the view exists; the mVM check covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mVM != null && needRefresh) {
                mSmart.autoRefresh();
                mSmart.setEnableLoadMore(true);
            }
        }
    }

    /**
     * Runs the same auto pull as onResume for callers of the base class's autoRefresh; mSmart is
     * also checked because this may run before initView.
     */
    @Override
    public void autoRefresh() {
        super.autoRefresh();
        if (mSmart != null && mVM != null && needRefresh) {
            mSmart.autoRefresh();
            mSmart.setEnableLoadMore(true);
        }
    }

    /**
     * Finishes whichever of refresh or load more is running, with the given success value; when
     * the layout is idle, neither finish call runs.
     */
    private void updateSmart(boolean success) {
        if (mSmart.getState().isHeader) {
            mSmart.finishRefresh(success);
        }
        if (mSmart.getState().isFooter) {
            mSmart.finishLoadMore(success);
        }
    }

    /**
     * The empty view follows the adapter's item count, so zero rows show noData.
     */
    private void updateEmptyView() {
        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        checkType(isUnFinishType);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load more and refresh call the same loader, passing true and false respectively; only
        // the unfinished mode loads anything.
        if (isUnFinishType) {
            mVM.findStudentTable_unF(true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isUnFinishType) {
            mVM.findStudentTable_unF(false);
        }
        // Load more is switched back on at every refresh, in any mode.
        mSmart.setEnableLoadMore(true);
    }

    @Override
    public void onItemClick(int position, OTOCourseContent data) {

    }

    @Override
    public void onItemViewClick(int position, OTOCourseContent data, View view) {
        // Repeated taps within the base class's fast-click window are dropped before any state
        // changes.
        if (isFastClick()) {
            return;
        }
        // Saved for the class info observer, which removes this row if the lesson has ended.
        currentPosition = position;
        if (view.getId() == R.id.lessonPlan) {
            // Opening a lesson plan turns off the auto refresh that onResume would otherwise run
            // when the web page closes.
            needRefresh = false;
            mVM.getLastLessonPlan(data.getId());
        } else if (view.getId() == R.id.startLesson) {
            // All four permissions must be granted; a partial grant stops with a toast.
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                dismissLoading();
                                Toast.makeText(getContext(), "获取部分权限失败，请开启对应权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Saves the start time for the classroom intent, requests class info
                            // and sets roomClick so that the room observer acts on the coming room
                            // value.
                            startTime = data.getStartTimeLong();
                            mVM.getClassInfo(data.getId());
                            roomClick = true;
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial hides the loading indicator; only a permanent denial adds
                            // the toast and the settings page.
                            dismissLoading();
                            if (never) {
                                Toast.makeText(getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(getContext(), permissions);
                            }
                        }
                    });


        }
        // These lines run for both buttons after the request is issued. finishTime and
        // evaluationStatue feed onActivityResult, and the loading shown here is hidden by the
        // observers or the permission callbacks.
        finishTime = data.getEndTimeLong();
        showLoading();
        evaluationStatue = data.getEvaluationState();
    }

    /**
     * Set after a start tap passes the permission check and cleared by the room observer; it
     * decides whether a room value opens the classroom.
     */
    boolean roomClick = false;

    /**
     * Last step: hides the loading indicator, asks for the permissions again through
     * RxPermissions, and opens the classroom only if every one of them is granted.
     */
    public void goOTO(OTORoom room) {
        dismissLoading();
        if (permissions == null) {
            permissions = new RxPermissions(this);

        }

        // requestEach emits one Permission for each requested name and then completes; onComplete
        // acts on the collected result.
        permissions
                .requestEach(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Permission>() {
                    // Starts true and drops to false on any denied permission; onComplete reads
                    // it.
                    boolean result = true;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Permission permission) {

                        if (!permission.granted) {
                            result = false;
                            // READ_EXTERNAL_STORAGE has no case here, so denying it clears result
                            // without a toast.
                            switch (permission.name) {
                                case Manifest.permission.CAMERA:
                                    showToast("没有摄像机权限");
                                    break;
                                case Manifest.permission.RECORD_AUDIO:
                                    showToast("没有麦克风权限");
                                    break;
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    showToast("没有存储权限");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (!result) {
                            return;
                        }

                        // Passes the ids, both uid pairs and the whiteboard tokens gathered
                        // earlier. The pre-class video is requested only when no teacher uid was
                        // in the room and the lesson was not already Starting.
                        Intent intent = new Intent(getActivity(), WClientStudentActivity.class);
                        intent.putExtra("courseId", room.getCourseId());
                        intent.putExtra("teacherId", teacherId);
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("AgoraFirstUid", mAgoraFirstUid);
                        intent.putExtra("AgoraSecondUid", mAgoraSecondUid);
                        intent.putExtra("AgoraTeacherFirstUid", teacherAgoraFirstUid);
                        intent.putExtra("AgoraTeacherSecondUid", teacherAgoraSecondUid);
                        intent.putExtra("agoraChannelId", room.getAgoraChannelId());
                        intent.putExtra("whiteUUID", room.getWhiteUUID());
                        intent.putExtra("whiteToken", room.getWhiteToken());
                        intent.putExtra("isTeacher", false);
                        intent.putExtra("courseStartTime", startTime);
                        intent.putExtra("PreClassVideo", playPreClassVideo & !lessonStartStatue);
                        // The result comes back to onActivityResult with CLASS_ROOM_REQUEST_CODE.
                        startActivityForResult(intent, CLASS_ROOM_REQUEST_CODE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog needs a course id, an evaluation state other than "VIEW", a current time at
        // or after the tapped lesson's end, and a course id not yet recorded in
        // CommConstant.alreadyShowEvaluation.
        if (requestCode == CLASS_ROOM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (courseId == null) {
                return;
            }
            if (evaluationStatue != null && TextUtils.equals(evaluationStatue, "VIEW")) {
                return;
            }
            if (System.currentTimeMillis() < finishTime) {
                return;
            }
            for (String uuid : CommConstant.alreadyShowEvaluation) {
                if (TextUtils.equals(uuid, courseId)) {
                    return;
                }
            }
            // Editable and CourseId are the arguments the dialog receives.
            Bundle bundle = new Bundle();
            bundle.putBoolean("Editable", true);
            bundle.putString("CourseId", courseId);
            // A single dialog instance is kept. Each branch records courseId before showing it, so
            // a later return for the same lesson stops at the loop above. The branch for an
            // already added dialog shows it through a transaction; the other two call show.
            if (teacherEvaluationFragment == null) {
                teacherEvaluationFragment = new TeacherEvaluationDF();
                teacherEvaluationFragment.setArguments(bundle);
                CommConstant.alreadyShowEvaluation.add(courseId);
                teacherEvaluationFragment.show(getChildFragmentManager(), teacherEvaluationFragment.getClass().getSimpleName());
            } else if (teacherEvaluationFragment.isAdded()) {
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

    /**
     * Created on first use in goOTO and reused on later entries.
     */
    RxPermissions permissions;


    @Override
    public void onClick(View v) {
    }

    /**
     * Stores the mode, starts a pull refresh, and writes the count from the adapter, using 0 when
     * the adapter has no list.
     */
    private void checkType(boolean isUnFinishType) {
        this.isUnFinishType = isUnFinishType;
        mSmart.autoRefresh();
        mCount.setText(String.format("共 %s 节", (adapter.getData() != null ? adapter.getData().size() : 0)));
    }

}
