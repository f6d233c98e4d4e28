/*
 * Runs the student home screen. It binds a phone or tablet layout, then asks HomeViewModel for
 * banners, shortcut buttons, an activity image, micro-course videos, a video-show row, the nearest
 * lesson and two paged lists of student works, and redraws each section from its own LiveData
 * observer. Pull-to-refresh reloads every section, while load-more pages only the works tab that
 * homeworkType selects, and each list is capped at 100 items. Tapping the lesson card starts a
 * chain of permission checks, class info, room join and room info lookups that ends by opening the
 * classroom activity for a result; that result may show a teacher evaluation dialog. Like taps
 * record the tapped row so the matching result observer can raise that row's count in place.
 */
package com.weldemex.otolibs.fragment.home2;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.event.HomeworkEvent;
import com.weldemex.commenlib.event.LoginEvent;
import com.weldemex.commenlib.net.CommConstant;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.TimeUtil;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.commenlib.utill.USharePreference;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.microdetail.VideoDetailActivity;
import com.weldemex.otolibs.activity.search.SearchActivity;
import com.weldemex.otolibs.activity.videoshow.VideoShowDetailActivity;
import com.weldemex.otolibs.bean.AuditionDetailsBean;
import com.weldemex.otolibs.bean.MicroBean;
import com.weldemex.otolibs.bean.busbeans.MicroEvent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseContent;
import com.weldemex.otolibs.bean.msgBean.OTOCourseScheduleBean;
import com.weldemex.otolibs.bean.msgBean.OTORoom;
import com.weldemex.otolibs.bean.msgBean.StudentPaintBean;
import com.weldemex.otolibs.callback.OnVideoShowClickListener;
import com.weldemex.otolibs.fragment.KickEachOtherDialogFragment;
import com.weldemex.otolibs.fragment.evaluation.TeacherEvaluationDF;
import com.weldemex.otolibs.fragment.home.adapter.CommendAdapter;
import com.weldemex.otolibs.fragment.home.adapter.HomeMicroAdapter;
import com.weldemex.otolibs.fragment.home.adapter.LatestAdapter;
import com.weldemex.otolibs.fragment.home.bean.HomeBean;
import com.weldemex.otolibs.fragment.home.bean.VideoShowBean;
import com.weldemex.otolibs.fragment.home.callback.CommendClickCallback;
import com.weldemex.otolibs.fragment.home.callback.HomeMicroClickListener;
import com.weldemex.otolibs.fragment.home.callback.LatestClickCallback;
import com.weldemex.otolibs.fragment.home.callback.StudentHomeListener;
import com.weldemex.otolibs.fragment.home.viewmodel.HomeViewModel;
import com.weldemex.otolibs.fragment.table.student.OtoStudentCourseListFragment;
import com.weldemex.otolibs.utils.DealWithItemDecoration;
import com.weldemex.otolibs.utils.OTOTool;
import com.weldemex.otolibs.webclient.student.WClientStudentActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own click, refresh, load-more and adapter callback target, so the adapters
 * and refresh layouts set up below call straight back into it. Taps whose target is not a web link
 * go to the host through studentHomeListener instead.
 */
public class StudentHomeFragment2 extends BaseFragment implements View.OnClickListener, HomeMicroClickListener, OnRefreshListener, OnVideoShowClickListener, CommendClickCallback, LatestClickCallback, OnLoadMoreListener {

    /**
     * Pull-to-refresh only, because initView switches load-more off. onRefresh reloads every
     * section.
     */
    SmartRefreshLayout smartRefresh;
    /**
     * Load-more only for the works lists, because initView disables refresh on it. Its
     * no-more-data state is reset whenever a list restarts from page 0.
     */
    SmartRefreshLayout workRefresh;

    /**
     * Banner carousel whose pages are built by BannerViewHolder in updateBanner.
     */
    MZBannerView<HomeBean.ContentBean.BannersBean> bannerView;
    /**
     * The lesson card and adImage share one slot. The nearest-lesson observer shows one and hides
     * the other.
     */
    CardView cardView;

    /**
     * The two works recyclers are never visible at once: onWorkTypeChanged shows one and hides the
     * other.
     */
    RecyclerView microRecycler;
    RecyclerView videoRecycler;
    RecyclerView recommendRecycler;
    RecyclerView latestRecycler;

    /**
     * Each adapter is created on the first usable result for its list and then reused. The
     * observers edit its backing list in place and hand it back with setData.
     */
    CommendAdapter commendAdapter;
    LatestAdapter latestAdapter;

    ImageView button1Image;
    ImageView button2Image;
    ImageView button3Image;
    ImageView button4Image;
    TextView button1Text;
    TextView button2Text;
    TextView button3Text;
    TextView button4Text;

    ImageView adImage;

    ImageView coverImage;
    TextView lessonStage;
    TextView lessonName;
    TextView lessonType;
    TextView lessonTime;
    TextView lessonStatue;
    TextView platform;

    /**
     * Label that the countdown timer rewrites every second. updateCountDown replaces the timer and
     * onDestroyView cancels it.
     */
    TextView countDown;
    CountDownTimer countDownTimer;

    ImageView lineRecommend;
    ImageView lineLatest;

    TextView recommendTittle;
    TextView latestTittle;

    LinearLayout recommendRoot;
    LinearLayout latestRoot;

    /**
     * Obtained in initViewModel and scoped to this fragment. Every data request in this class goes
     * through it.
     */
    HomeViewModel homeViewModel;
    /**
     * Written by the video observer. onVideoClick reads it to build the playlist for the detail
     * screen.
     */
    List<MicroBean.ContentBeanXX.ContentBeanX.ContentBean> microList;
    /**
     * Rebuilt on every video-show emission. likeVideoResult reads its bean to mark a liked entry.
     */
    VideoShowAdapter videoShowAdapter;

    /**
     * Host callback for ad, banner, shortcut and dialog targets. Every one of those taps checks it
     * first, so while it is null they do nothing, web links included, except banner links of type
     * "url".
     */
    private StudentHomeListener studentHomeListener;

    /**
     * These four click roots get their listeners in updateIcon, which maps them to button indexes
     * 0 to 3.
     */
    LinearLayout button1Root1;
    LinearLayout button1Root2;
    LinearLayout button1Root3;
    LinearLayout button1Root4;

    /**
     * Set from the lesson card when the join chain starts and overwritten by each room result. It
     * selects the room to look up and the course that onActivityResult evaluates.
     */
    String courseId;
    /**
     * True when the room has no users or neither teacher uid is among them. goOTO sends it on only
     * while the lesson is not marked as started.
     */
    private volatile boolean playPreClassVideo;
    /**
     * Set by the class info observer: true when the lesson state is Starting, false for every
     * other state.
     */
    private volatile boolean lessonStartStatue;
    /**
     * The student's and the teacher's two uids, copied from class info. The room observer matches
     * them against the room's uid list, and goOTO passes them to the classroom.
     */
    private volatile int mAgoraSecondUid;
    private volatile int mAgoraFirstUid;
    private int teacherAgoraSecondUid;
    private int teacherAgoraFirstUid;
    /**
     * Zero-based page last requested for each works list. A refresh or a tab switch resets it to
     * 0, and a failed load steps it back by one.
     */
    private int recommendPageIndex;
    private int latestPageIndex;
    /**
     * When set, the next result for that list replaces its rows instead of appending to them.
     * While either flag is set, an empty page is not taken as the end of the data.
     */
    private volatile boolean recommendRefresh;
    private volatile boolean latestRefresh;
    private int homeworkType;  //0代表推荐作品，1代表广场作品
    /**
     * Row positions of the last like request in each section. The like result observers update the
     * holder at that position.
     */
    private int likePosition;
    private int likeRecommend;
    private int likeLatest = -1;

    /**
     * Created on the first goOTO call and kept for later joins.
     */
    private RxPermissions permissions;
    /**
     * Lesson start time from class info, sent to the classroom as courseStartTime.
     */
    private long startTime;
    /**
     * Passed with the classroom launch. onActivityResult reacts only to results that carry this
     * code.
     */
    private static final int CLASS_ROOM_REQUEST_CODE = 6000;
    private String evaluationStatue;//老师点评状态:  VIEW:已点评
    /**
     * onActivityResult shows no evaluation while the current time is earlier than this value.
     */
    long finishTime;
    /**
     * Kept between classroom results so the same dialog fragment is shown again instead of a new
     * one.
     */
    private TeacherEvaluationDF teacherEvaluationFragment;
    /**
     * Latest non-null home bean. buttonClick and the dialog buttons read targets from it.
     */
    private HomeBean homeBean;
    /**
     * Both come from class info and are passed to the classroom activity.
     */
    private String teacherId;
    private String studentId;

    /**
     * The host should set this before users tap the home sections, because the tap handlers check
     * it first.
     */
    public void setStudentHomeListener(StudentHomeListener studentHomeListener) {
        this.studentHomeListener = studentHomeListener;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_student_home2;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        view.findViewById(R.id.searchButton).setOnClickListener(this);
        smartRefresh = view.findViewById(R.id.smartRefresh);
        smartRefresh.setOnRefreshListener(this);
        // Load-more belongs to workRefresh, so this layout only refreshes.
        smartRefresh.setEnableLoadMore(false);

        workRefresh = view.findViewById(R.id.workRefresh);
        workRefresh.setOnLoadMoreListener(this);
        workRefresh.setEnableRefresh(false);

        bannerView = view.findViewById(R.id.bannerView);

        initButton(view);

        final RelativeLayout adLessonLayout=view.findViewById(R.id.adOrLesson);
        final RelativeLayout adLessonPadLayout=view.findViewById(R.id.adOrLessonPad);

        // The tablet and phone variants of the ad and lesson block bind into the same fields. Only
        // the matching one stays visible, so the rest of the code works without knowing which
        // layout is in use.
        if(ScreenUtil.isPad(context)){
            adLessonLayout.setVisibility(View.GONE);
            initAdOrClassInfo(view,true);
        }else {
            adLessonPadLayout.setVisibility(View.GONE);
            initAdOrClassInfo(view,false);
        }

        view.findViewById(R.id.photoTip).setOnClickListener(this);

        latestRoot = view.findViewById(R.id.latestRoot);
        latestRoot.setOnClickListener(this);

        recommendRoot = view.findViewById(R.id.recommendRoot);
        recommendRoot.setOnClickListener(this);

        recommendTittle = view.findViewById(R.id.recommendTittle);
        latestTittle = view.findViewById(R.id.latestTittle);

        lineRecommend = view.findViewById(R.id.lineRecommend);
        lineLatest = view.findViewById(R.id.lineLatest);

        microRecycler = view.findViewById(R.id.microRecycler);
        videoRecycler = view.findViewById(R.id.videoRecycler);
        recommendRecycler = view.findViewById(R.id.recommendRecycler);
        latestRecycler = view.findViewById(R.id.latestRecycler);

        view.findViewById(R.id.moreRoot).setOnClickListener(this);
        // The recyclers get their layout managers here, before any observer can attach an adapter.
        initRecycler();
        initViewModel();
    }

    /**
     * Binds the ad image, lesson card, lesson labels and countdown from either the pad ids or the
     * phone ids into one set of fields. The layout that was not chosen is never bound.
     */
    private void initAdOrClassInfo(final View view,boolean isPad) {

        if(isPad){
            adImage = view.findViewById(R.id.adImagePad);
            cardView = view.findViewById(R.id.cardViewPad);
            lessonTime = view.findViewById(R.id.lessonTimePad);
            lessonType = view.findViewById(R.id.lessonTypePad);
            lessonName = view.findViewById(R.id.lessonNamePad);
            lessonStage = view.findViewById(R.id.lessonStagePad);
            platform = view.findViewById(R.id.platformPad);
            coverImage = view.findViewById(R.id.coverImagePad);
            lessonStatue = view.findViewById(R.id.lessonStatuePad);
            countDown = view.findViewById(R.id.countDownPad);
        }else {
            adImage = view.findViewById(R.id.adImage);
            cardView = view.findViewById(R.id.cardView);
            lessonTime = view.findViewById(R.id.lessonTime);
            lessonType = view.findViewById(R.id.lessonType);
            lessonName = view.findViewById(R.id.lessonName);
            lessonStage = view.findViewById(R.id.lessonStage);
            platform = view.findViewById(R.id.platform);
            coverImage = view.findViewById(R.id.coverImage);
            lessonStatue = view.findViewById(R.id.lessonStatue);
            countDown = view.findViewById(R.id.countDown);
        }

    }

    /**
     * Binds only the shortcut icons, captions and click roots. updateIcon fills them once home
     * data arrives.
     */
    private void initButton(View view) {
        button1Image = view.findViewById(R.id.button1Image);
        button2Image = view.findViewById(R.id.button2Image);
        button3Image = view.findViewById(R.id.button3Image);
        button4Image = view.findViewById(R.id.button4Image);
        button1Text = view.findViewById(R.id.button1Text);
        button2Text = view.findViewById(R.id.button2Text);
        button3Text = view.findViewById(R.id.button3Text);
        button4Text = view.findViewById(R.id.button4Text);
        button1Root1 = view.findViewById(R.id.button1Root1);
        button1Root2 = view.findViewById(R.id.button1Root2);
        button1Root3 = view.findViewById(R.id.button1Root3);
        button1Root4 = view.findViewById(R.id.button1Root4);
    }


    /**
     * On tablets both works lists get three staggered columns with 10dp on each side of an item;
     * on phones they get two columns with 2dp. The decoration is added once here, so repeated data
     * loads do not stack spacing.
     */
    private void initRecycler() {
        if(ScreenUtil.isPad(activity)){
            recommendRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10)));
            latestRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10)));
            recommendRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            latestRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }else {
            recommendRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2),ScreenUtil.dip2px(2),ScreenUtil.dip2px(2),ScreenUtil.dip2px(2)));
            latestRecycler.addItemDecoration(new DealWithItemDecoration(ScreenUtil.dip2px(2),ScreenUtil.dip2px(2),ScreenUtil.dip2px(2),ScreenUtil.dip2px(2)));
            recommendRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            latestRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }

        // The video-show row scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecycler.setLayoutManager(manager);
    }

    private void initViewModel() {
        // ViewModelProviders.of(this) keys the view model to this fragment, so every observer
        // below reads from the same instance.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // The requests are sent before the observers are attached. LiveData hands each observer
        // its latest value once the observer is active, so a reply that lands first is still
        // shown.
        getHomeInfo();
        homeViewModel.liveData.observe(this, homeBean -> {
            // finishRefresh runs before the null check, so the pull-to-refresh spinner stops even
            // when the load fails.
            smartRefresh.finishRefresh();
            if (homeBean != null) {

                this.homeBean=homeBean;

                updateBanner();

                updateIcon();

                // Only the first activity entry is used. Its image goes into adImage, with the
                // default ad drawable as fallback.
                if(homeBean.getContent()!=null&&homeBean.getContent().getActivity()!=null&&!homeBean.getContent().getActivity().isEmpty()){
                    UGlide.loadWithCorner(R.drawable.ic_default_ad_image, homeBean.getContent().getActivity().get(0).getUrl(), adImage);

                    // A target of type "url" opens in WebActivity along with the login state. Any
                    // other type goes to the host through onAdClick. With no listener the tap is
                    // ignored.
                    adImage.setOnClickListener(view -> {
                        if (studentHomeListener != null) {
                            if(TextUtils.equals("url",homeBean.getContent().getActivity().get(0).getTarget().getType())){
                                WebActivity.startWebActivity(activity, homeBean.getContent().getActivity().get(0).getTarget().getValue(), "", isLogin());
                            }else {
                                studentHomeListener.onAdClick(homeBean.getContent().getActivity().get(0).getTarget().getValue());
                            }

                        }
                    });
                }
            }
        });

        // The micro-course list sits three content levels deep. A null outer content skips the
        // update, so the grid keeps its old items.
        homeViewModel.videoLiveData.observe(this, bean -> {
            if (bean != null && bean.getContent() != null) {
                microList = bean.getContent().getContent().getContent();
                updateVideo();
            }
        });

        // A nearest lesson that has a date string replaces the ad image with the lesson card.
        // Without one, or with a finished or unknown state, the ad image comes back.
        homeViewModel.nearestLessonResult.observe(this, msg -> {
            if (msg != null && msg.getContent() != null) {
                if (msg.getContent().getContent() != null && msg.getContent().getContent().getDateStr() != null) {
                    final OTOCourseContent content = msg.getContent().getContent();
                    adImage.setVisibility(View.INVISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    // A card tap asks XXPermissions for camera, audio and both storage
                    // permissions. The join chain starts through getClassInfo only when all of
                    // them are granted, and the answer arrives in classInfoResult.
                    cardView.setOnClickListener(v -> {
                        XXPermissions.with(this)
                                .permission(Manifest.permission.CAMERA)
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // If only some permissions are granted, a toast appears
                                        // and nothing more happens, and the card stays clickable.
                                        if (!all) {
                                            Toast.makeText(StudentHomeFragment2.this.getContext(), "获取文件部分权限失败！", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The card stays unclickable while the join sequence runs.
                                        // In this class it is re-enabled by the dialog's cancel,
                                        // by a permission stream error or by a not-yet-open lesson.
                                        cardView.setClickable(false);
                                        courseId = content.getId();
                                        homeViewModel.getClassInfo(courseId);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // Only a permanent denial leads to the system permission
                                        // settings page. A plain denial just ends the tap.
                                        if (never) {
                                            Toast.makeText(StudentHomeFragment2.this.getContext(), "被永久拒绝授权，请手动开启权限", Toast.LENGTH_SHORT).show();
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(StudentHomeFragment2.this.getContext(), permissions);
                                        }
                                    }
                                });
                    });

                    // Shows the date, then the start and end times joined by a dash.
                    lessonTime.setText(String.format("%s %s-%s", content.getDateStr(), content.getStartTime(), content.getEndTime()));
                    lessonType.setText(OTOTool.getCourseType(content.getCourseAttribute()));

                    Glide.with(activity)
                            .load(content.getCourseCoverUrl())
                            .placeholder(R.drawable.ic_lesson_cover_holder).into(coverImage);
                    if (TextUtils.isEmpty(content.getCourseTemplateName())) {
                        lessonName.setText("一对一课程");
                    } else {
                        lessonName.setText(content.getCourseTemplateName());
                    }
                    lessonStage.setText(content.getCourseLevelName());
                    // Any platform value other than exactly "App" is labelled ClassIn.
                    final boolean isAppPlatform = TextUtils.equals("App", content.getPlatform());
                    platform.setText(isAppPlatform ? "App" : "ClassIn");
                    // The countdown is handled only for App lessons in the NoStart state. NoStart
                    // lessons on other platforms keep whatever status and countdown text the
                    // labels already hold.
                    if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.NoStart.name())) {
                        if (isAppPlatform) {
                            long countDown2 = content.getStartTimeLong() - System.currentTimeMillis();
                            // ONE_DAY is 24 hours. A countdown and its timer are set up only
                            // for App lessons starting within a day. Lessons further out hide the
                            // countdown label.
                            if (countDown2 <= ONE_DAY) {
                                lessonStatue.setText("");
                                // Example: a lesson starting in three hours gives countDown2 =
                                // 10,800,000 ms. That is within a day, so the label shows the
                                // formatted remaining time, and updateCountDown then refreshes it
                                // every second. A start already passed blanks the label, and the
                                // timer still starts.
                                if (countDown2 <= 0) {
                                    countDown.setText("");
                                } else {
                                    final String fomat = activity.getString(R.string.countDown, TimeUtil.millisToStringShort(countDown2));
                                    countDown.setText(fomat);
                                    countDown.setVisibility(View.VISIBLE);
                                }
                                updateCountDown(content);
                            } else {
                                countDown.setText("");
                                countDown.setVisibility(View.GONE);
                            }
                        }

                    } else if (content.getCourseState().equals(OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                        // A running lesson hides the countdown and shows a green in-progress
                        // status.
                        countDown.setText("");
                        countDown.setVisibility(View.GONE);
                        lessonStatue.setText("进行中");
                        lessonStatue.setTextColor(activity.getResources().getColor(R.color.green));
                    } else if (content.getCourseState().endsWith(OTOCourseScheduleBean.CourseStatus.Finish.name())) {
                        cardView.setVisibility(View.GONE);
                        adImage.setVisibility(View.VISIBLE);
                    } else {
                        cardView.setVisibility(View.GONE);
                        adImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    cardView.setVisibility(View.GONE);
                    adImage.setVisibility(View.VISIBLE);
                }
            }
        });

        homeViewModel.videoShowResult.observe(this, bean -> {
            // A new adapter is built for each emission and receives the bean as delivered. The
            // fragment handles its item, more and like taps.
            videoShowAdapter = new VideoShowAdapter(context, bean);
            videoShowAdapter.setListener(StudentHomeFragment2.this);
            videoRecycler.setAdapter(videoShowAdapter);
        });

        homeViewModel.recommendList.observe(this, data -> {
            // A null reply ends the load-more spinner and clears the recommend refresh flag, so
            // the next page is appended as usual.
            if (data == null || data.getContent() == null) {
                // A failed load-more steps the page back, so the next pull asks for it again.
                if (recommendPageIndex > 0) recommendPageIndex--;
                workRefresh.finishLoadMore();
                recommendRefresh = false;
                return;
            }
            List<StudentPaintBean> content = data.getContent();
            // An empty page ends paging only when neither list is refreshing. An empty result
            // during a refresh falls through and clears the list.
            if (content.isEmpty() && (!recommendRefresh) && (!latestRefresh)) {
                workRefresh.finishLoadMoreWithNoMoreData();
                return;
            } else {
                workRefresh.finishLoadMore();
            }
            // The adapter's own list object is reused so earlier pages stay when a new page is
            // appended. Before the first adapter exists, a fresh list is used.
            List<StudentPaintBean> dataList;
            if (commendAdapter == null) {
                dataList = new ArrayList<>();
            } else {
                dataList = commendAdapter.getDataList();
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
            }
            if (recommendRefresh) {
                dataList.clear();
            }
            // Example: 90 items shown and a 30-item page arrives gives 120, which is over 100.
            // Only content.subList(0, 10) is added, and load-more then reports no more data.
            final int size = dataList.size();
            if (size + content.size() <= 100) {
                dataList.addAll(content);
            } else {
                dataList.addAll(content.subList(0, 100 - size));
                workRefresh.setNoMoreData(true);
            }
            // The first usable result creates the adapter and attaches it. Later results hand the
            // edited list back through setData.
            if (commendAdapter == null) {
                commendAdapter = new CommendAdapter(activity, dataList);
                commendAdapter.setCommendClickCallback(StudentHomeFragment2.this);
                recommendRecycler.setAdapter(commendAdapter);
            } else {
                commendAdapter.setData(dataList);
            }
            // The flag is cleared only after a merge, so one refresh replaces the list exactly
            // once.
            recommendRefresh = false;
        });

        // Handles the latest list the same way as the recommend list, using latestAdapter and
        // latestRefresh. Here the refresh flag is cleared at the moment the list is cleared, and
        // the spinner is finished after the merge.
        homeViewModel.latestList.observe(this, data -> {
            if (data == null || data.getContent() == null) {
                if (latestPageIndex > 0) latestPageIndex--;
                workRefresh.finishLoadMore();
                return;
            }
            List<StudentPaintBean> content = data.getContent();
            if (content.isEmpty() && (!latestRefresh) && (!recommendRefresh)) {
                workRefresh.finishLoadMoreWithNoMoreData();
                return;
            }
            List<StudentPaintBean> dataList;
            if (latestAdapter == null) {
                dataList = new ArrayList<>();
            } else {
                dataList = latestAdapter.getDataList();
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
            }

            if (latestRefresh) {
                dataList.clear();
                latestRefresh = false;
            }
            final int size = dataList.size();
            if (size + content.size() <= 100) {
                dataList.addAll(content);
            } else {
                dataList.addAll(content.subList(0, 100 - size));
                workRefresh.setNoMoreData(true);
            }
            if (latestAdapter == null) {
                latestAdapter = new LatestAdapter(activity, dataList);
                latestAdapter.setLatestClickCallback(StudentHomeFragment2.this);
                latestRecycler.setAdapter(latestAdapter);
            } else {
                latestAdapter.setData(dataList);
            }
            workRefresh.finishLoadMore();
        });

        // On success the handler reads the like count shown in the on-screen holder, adds one and
        // swaps in the liked icon. It also marks the bean's entry so a later rebind keeps the
        // liked state. If the row has scrolled away, the holder is null and nothing changes. The
        // count text must parse as an integer.
        homeViewModel.likeVideoResult.observe(this, msg -> {
            if (msg == null) {
                return;
            }
            if (TextUtils.equals("Success", msg.getState())) {
                if ((likePosition != -1) && (videoShowAdapter != null)) {
                    RecyclerView.ViewHolder holder = videoRecycler.findViewHolderForLayoutPosition(likePosition);
                    if (holder == null) {
                        return;
                    }
                    if (holder instanceof VideoShowAdapter.VideoShowHolder) {
                        VideoShowAdapter.VideoShowHolder videoShowHolder = (VideoShowAdapter.VideoShowHolder) holder;
                        final int original = Integer.parseInt(videoShowHolder.likeCount.getText().toString());
                        videoShowHolder.likeCount.setText(String.valueOf(original + 1));
                        videoShowHolder.likeImage.setImageResource(R.drawable.like_already);
                        VideoShowBean videoShowBean = videoShowAdapter.getVideoShowBean();
                        // The liked flag is set on the innermost content list at likePosition.
                        if (videoShowBean.getContent() != null && videoShowBean.getContent().getContent() != null && (!videoShowBean.getContent().getContent().getContent().isEmpty())) {
                            videoShowBean.getContent().getContent().getContent().get(likePosition).setVideoIsLike(true);
                        }
                    }
                }
            } else {
                Toast.makeText(activity, "点赞失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        // Recommend-list version of the like update, using likeRecommend and the adapter's data
        // list.
        homeViewModel.likeCommendResult.observe(this, msg -> {
            if (msg == null) {
                return;
            }
            if (TextUtils.equals("Success", msg.getState())) {
                if ((likeRecommend != -1) && (commendAdapter != null)) {
                    RecyclerView.ViewHolder holder = recommendRecycler.findViewHolderForLayoutPosition(likeRecommend);
                    if (holder == null) {
                        return;
                    }
                    if (holder instanceof CommendAdapter.CommendHolder) {
                        CommendAdapter.CommendHolder commendHolder = (CommendAdapter.CommendHolder) holder;
                        final int original = Integer.parseInt(commendHolder.likeCount.getText().toString());
                        commendHolder.likeCount.setText(String.valueOf(original + 1));
                        commendHolder.likeStatue.setImageResource(R.drawable.like_already);
                        List<StudentPaintBean> dataList = commendAdapter.getDataList();
                        if (!dataList.isEmpty()) {
                            dataList.get(likeRecommend).setLike(true);
                        }
                    }
                }
            } else {
                Toast.makeText(activity, "点赞失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        // Latest-list version of the like update, using likeLatest and the latest adapter's data
        // list.
        homeViewModel.likeLatestResult.observe(this, msg -> {
            if (msg == null) {
                return;
            }
            if (TextUtils.equals("Success", msg.getState())) {
                if ((likeLatest != -1) && (latestAdapter != null)) {
                    RecyclerView.ViewHolder holder = latestRecycler.findViewHolderForLayoutPosition(likeLatest);
                    if (holder == null) {
                        return;
                    }
                    if (holder instanceof LatestAdapter.LatestHolder) {
                        LatestAdapter.LatestHolder latestHolder = (LatestAdapter.LatestHolder) holder;
                        final int original = Integer.parseInt(latestHolder.likeCount.getText().toString());
                        latestHolder.likeCount.setText(String.valueOf(original + 1));
                        latestHolder.likeStatue.setImageResource(R.drawable.like_already);
                        List<StudentPaintBean> dataList = latestAdapter.getDataList();
                        if (!dataList.isEmpty()) {
                            dataList.get(likeLatest).setLike(true);
                        }
                    }
                }
            } else {
                Toast.makeText(activity, "点赞失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        // Answer to the moreRoot request. A true content flag opens the works dialog. A false one
        // posts MicroEvent on the default EventBus for whoever subscribes to it.
        homeViewModel.auditionDetailsResult.observe(this, new Observer<AuditionDetailsBean>() {
            @Override
            public void onChanged(AuditionDetailsBean bean) {
                if (bean == null || bean.getContent() == null) {
                    return;
                }
                if (bean.getContent().isContent()){
                    showPasswordSetDailog();

                }else {
                    EventBus.getDefault().post(new MicroEvent());
                }
            }
        });

        homeViewModel.classInfoResult.observe(this, info -> {
            // Stores the uids, teacher and student ids and start time for the later steps, then
            // branches on the lesson state. Starting goes straight to the permission check and
            // join. The four ended states show an ended toast. Any other state joins only when the
            // start is close enough. The teacher model must be present.
            if (info != null && info.getContent() != null && info.getContent().getContent() != null) {

                mAgoraFirstUid=info.getContent().getContent().getAgoraUIdFirst();
                mAgoraSecondUid=info.getContent().getContent().getAgoraUIdSecond();
                teacherAgoraFirstUid=info.getContent().getContent().getTeacherAgoraUIdFirst();
                teacherAgoraSecondUid=info.getContent().getContent().getTeacherAgoraUIdSecond();

                teacherId=info.getContent().getContent().getTeacherModel().getId();
                studentId=info.getContent().getContent().getStudentId();

                startTime=info.getContent().getContent().getStartTimeLong();
                if (TextUtils.equals(info.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Starting.name())) {
                    checkPermission(info.getContent().getContent().getId());
                    lessonStartStatue=true;
                } else {
                    // Finish, Invalid, TeacherClose and StudentClose all count as over. The
                    // loading indicator is dismissed and no join is attempted.
                    if ((TextUtils.equals(info.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Finish.name())) || (TextUtils.equals(info.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.Invalid.name())) || (TextUtils.equals(info.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.TeacherClose.name())) || (TextUtils.equals(info.getContent().getContent().getCourseState(), OTOCourseScheduleBean.CourseStatus.StudentClose.name()))) {
                        dismissLoading();
                        lessonStartStatue=false;
                        Toast.makeText(activity, "该课程已结束", Toast.LENGTH_SHORT).show();
                    } else {
                        lessonStartStatue=false;

                        // FIFTEEN_MINUTES is 900000 ms. A lesson starting in 20 minutes gets the
                        // "not yet open" toast. One starting in 10 minutes, or already past its
                        // start, goes on to the permission check and room join.
                        if ((info.getContent().getContent().getStartTimeLong() - System.currentTimeMillis()) > FIFTEEN_MINUTES) {
                            dismissLoading();
                            EventBus.getDefault().post(new HomeworkEvent());
                            cardView.setClickable(true);
                            Toast.makeText(getActivity(), "暂未开课，开课前15分钟点击进入教室", Toast.LENGTH_SHORT).show();
                        } else {
                            checkPermission(info.getContent().getContent().getId());
                        }
                    }
                }
            } else {
                // A missing class info body shows a retry toast.
                Toast.makeText(activity, "获取信息失败，请点击重试", Toast.LENGTH_SHORT).show();
            }
        });

        homeViewModel.JoinResult.observe(this, result -> {
            // A successful join asks for room info on the course id recorded at the card tap. Any
            // other result stops the chain here.
            if (result != null && TextUtils.equals("Success", result.getState())) {
                homeViewModel.getRoomInfo(courseId);
            }
        });

        homeViewModel.mRoom.observe(this, room -> {
            // Room results are dropped while this fragment is not user-visible, so a late reply
            // does not open the classroom from a hidden tab.
            if (!getUserVisibleHint()) {
                return;
            }
            if (room != null) {
                courseId = room.getCourseId();
            } else {
                return;
            }
            // The room's uid list says who is already inside. An empty or missing list means
            // nobody is, so the pre-class video flag is set and the join goes ahead.
            List<Integer> uids = room.getUids();
            if (uids == null || uids.isEmpty() ) {
                playPreClassVideo = true;
                goOTO(room);
            } else {
                // 老师尚未进入教室时播放课前视频
                playPreClassVideo = (!uids.contains(teacherAgoraFirstUid)) && (!uids.contains(teacherAgoraSecondUid));
                // If one of the student's own uids is already in the room,
                // KickEachOtherDialogFragment asks before going in. Continue calls goOTO unless
                // isFastClick reports a repeat tap, and cancel makes the card clickable again.
                // Otherwise goOTO runs at once.
                if(uids.contains(mAgoraFirstUid)||uids.contains(mAgoraSecondUid)){
                    KickEachOtherDialogFragment fragment=new KickEachOtherDialogFragment();
                    fragment.addContinueGoInRoomCallback(new KickEachOtherDialogFragment.ContinueGoInRoomCallback() {
                        @Override
                        public void onContinueGoIn() {
                            if (isFastClick()) return;
                            goOTO(room);
                        }

                        @Override
                        public void onCancel() {
                            cardView.setClickable(true);
                        }
                    });
                    // The dialog is shown only when a fragment manager exists and the dialog is
                    // not yet added, and the loading indicator is dismissed first.
                    if (getFragmentManager()!=null&&!fragment.isAdded()){
                        dismissLoading();
                        fragment.show(getFragmentManager(),KickEachOtherDialogFragment.class.getSimpleName());
                    }
                }else {
                    goOTO(room);
                }
            }
        });
    }

    /**
     * On API 23 and above, collects whichever of audio, write storage and read storage are not yet
     * granted. With none missing it sends the join. Otherwise it asks with request code 1, and
     * this method sends no join. Below API 23 it joins at once. Camera is not checked here; the
     * card tap and goOTO request it.
     */
    private void checkPermission(String classId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perms = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.RECORD_AUDIO);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (perms.size() > 0) {
                String[] perm = new String[perms.size()];
                requestPermissions(perms.toArray(perm), 1);
            } else {
                homeViewModel.studentJoinRoom(classId);
            }
        } else {
            homeViewModel.studentJoinRoom(classId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            JzvdStd.releaseAllVideos();
        } else {
            homeViewModel.checkNearestLesson();
        }
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Initial load. Both works lists start at page 0 with 30 items, which matches what onLoadMore
     * assumes when it asks for page 1.
     */
    private void getHomeInfo() {
        homeViewModel.getHomeMessage();
        homeViewModel.getVideoList();
        homeViewModel.getVideoShowList();
        homeViewModel.checkNearestLesson();
        homeViewModel.getRecommendWork(0, 30);
        homeViewModel.getLatestWork(0, 30);

    }

    /**
     * Skips the carousel when the content or its banner list is empty. The banner list itself must
     * not be null. start begins the carousel's automatic paging.
     */
    private void updateBanner() {
        if ((homeBean.getContent()!=null&&(!homeBean.getContent().getBanners().isEmpty()))) {
            List<HomeBean.ContentBean.BannersBean> banners = homeBean.getContent().getBanners();
            bannerView.setOnClickListener(this);
            // The factory gives each banner page its own BannerViewHolder.
            bannerView.setPages(banners, () -> new BannerViewHolder());
            bannerView.start();
        }
    }

    /**
     * Binds exactly four shortcut icons, captions and roots from the buttons list, which must hold
     * at least four entries. The default button drawable is the fallback image.
     */
    private void updateIcon() {
        if (homeBean.getContent()!=null&&(!homeBean.getContent().getBanners().isEmpty())) {
            List<HomeBean.ContentBean.ButtonsBean> buttons = homeBean.getContent().getButtons();

            UGlide.loadImag(buttons.get(0).getUrl(),button1Image,R.drawable.ic_default_button);
            UGlide.loadImag(buttons.get(1).getUrl(),button2Image,R.drawable.ic_default_button);
            UGlide.loadImag(buttons.get(2).getUrl(),button3Image,R.drawable.ic_default_button);
            UGlide.loadImag(buttons.get(3).getUrl(),button4Image,R.drawable.ic_default_button);

            button1Text.setText(buttons.get(0).getText());
            button2Text.setText(buttons.get(1).getText());
            button3Text.setText(buttons.get(2).getText());
            button4Text.setText(buttons.get(3).getText());

            // Each root passes the list captured here and its own index to buttonClick.
            button1Root1.setOnClickListener((view)-> buttonClick(buttons,0));

            button1Root2.setOnClickListener((view)-> buttonClick(buttons,1));

            button1Root3.setOnClickListener((view)-> buttonClick(buttons,2));

            button1Root4.setOnClickListener((view)-> buttonClick(buttons,3));
        }
    }

    /**
     * Returns when the list is empty or the index is past its end. It reads the type from the
     * passed list and the value from homeBean's buttons. "url" opens in WebActivity, and any other
     * type goes to onRootClick. With no listener nothing happens.
     */
    private void buttonClick(List<HomeBean.ContentBean.ButtonsBean> buttons,int position) {
        if (buttons.isEmpty()) return;
        if (position >= buttons.size()) return;
        if (studentHomeListener != null) {
            String type = buttons.get(position).getTarget().getType();
            String target=homeBean.getContent().getButtons().get(position).getTarget().getValue();
            if(TextUtils.equals(type, "url")){
                WebActivity.startWebActivity(getActivity(), target, "", isLogin());
            }else {
                studentHomeListener.onRootClick(target);
            }
        }
    }

    private void updateCountDown(OTOCourseContent bean) {
        // Any earlier timer is cancelled first so only one timer writes to the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Integer.MAX_VALUE ms is about 24.8 days, so the timer in practice runs until it is
        // cancelled. Each 1000 ms tick recomputes the remaining time from the lesson start and the
        // wall clock, not from millisUntilFinished.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: a start 90,000 ms away shows the formatted 90 seconds. Once the start
                // has passed, every tick blanks the label.
                final long countDown = bean.getStartTimeLong() - System.currentTimeMillis();
                if (countDown <= 0) {
                    countDown0();
                } else {
                    coutDownOther(countDown);
                }
            }

            @Override
            public void onFinish() {

            }

            private void coutDownOther(long countDown) {
                StudentHomeFragment2.this.countDown.setText(activity.getString(R.string.countDown, OtoStudentCourseListFragment.millisToStringShort(countDown)));
            }

            private void countDown0() {
                StudentHomeFragment2.this.countDown.setText("");
            }
        };
        countDownTimer.start();
    }

    /**
     * Builds a new two-column vertical grid and adapter on every video emission, so the old
     * adapter is replaced rather than updated.
     */
    private void updateVideo() {
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        microRecycler.setLayoutManager(manager);
        HomeMicroAdapter adapter = new HomeMicroAdapter(activity);
        adapter.setHomeMicroListener(StudentHomeFragment2.this);
        microRecycler.setAdapter(adapter);
        adapter.updateVideo(microList);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        workRefresh.setNoMoreData(false);
        recommendRefresh = true;
        latestRefresh = true;
        recommendPageIndex = 0;
        latestPageIndex = 0;
        homeViewModel.getHomeMessage();
        homeViewModel.getVideoList();
        homeViewModel.getVideoShowList();
        homeViewModel.checkNearestLesson();
        homeViewModel.getRecommendWork(0, 30);
        homeViewModel.getLatestWork(0, 30);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page index is pre-incremented, so the first load-more after a reset asks for page 1,
        // after the 30 items of page 0. A failed load-more steps it back in the list observers.
        if (homeworkType == 0) {
            homeViewModel.getRecommendWork(++recommendPageIndex, 30);
        } else {
            homeViewModel.getLatestWork(++latestPageIndex, 30);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.searchButton) {
            startActivity(new Intent(context, SearchActivity.class));
        }

        else if (viewId == R.id.photoTip) {
            // The photo tip screen is opened by an implicit intent action rather than a class
            // reference.
            Intent intent = new Intent("com.weldemex.aiyioto.photo.tipActivity.ENTER");
            startActivity(intent);
        }

        else if (viewId == R.id.recommendRoot) {
            onWorkTypeChanged(0);
        }

        else if (viewId == R.id.latestRoot) {
            onWorkTypeChanged(1);
        }

        else if (viewId == R.id.moreRoot) {
            // A logged-in user gets an audition detail request, whose answer is handled in
            // auditionDetailsResult. Otherwise the works dialog opens straight away.
            if (isLogin()) {
                homeViewModel.getHomeWorkDeatail();

            } else {
                showPasswordSetDailog();
            }
        } 
    }

    /**
     * 提示弹窗
     */
    private void showPasswordSetDailog() {
        // Builds a transparent dialog from dailog_workhave that taps outside cannot dismiss.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog).create();
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        final View view = View.inflate(getActivity(), R.layout.dailog_workhave, null);
        alertDialog.setView(view, 0, 0, 0, 0);
        ImageView closeBtn = view.findViewById(R.id.closebtn);
        ImageView haveWorkBtn = view.findViewById(R.id.havework_btn);
        ImageView workimg = view.findViewById(R.id.workicon_img);
        // Closing dismisses the dialog and posts MicroEvent, the same event a false audition
        // detail posts.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                EventBus.getDefault().post(new MicroEvent());
            }
        });
        // The button and the image both go to the first activity entry's target, the same way the
        // ad image does. homeBean must be loaded and hold at least one activity entry.
        haveWorkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentHomeListener != null) {
                    if(TextUtils.equals("url",StudentHomeFragment2.this.homeBean.getContent().getActivity().get(0).getTarget().getType())){
                        WebActivity.startWebActivity(activity, homeBean.getContent().getActivity().get(0).getTarget().getValue(), "", isLogin());
                    }else {
                        studentHomeListener.onAdClick(homeBean.getContent().getActivity().get(0).getTarget().getValue());
                    }
                }
                alertDialog.dismiss();
            }
        });

        workimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentHomeListener != null) {
                    if(TextUtils.equals("url",StudentHomeFragment2.this.homeBean.getContent().getActivity().get(0).getTarget().getType())){
                        WebActivity.startWebActivity(activity, homeBean.getContent().getActivity().get(0).getTarget().getValue(), "", isLogin());
                    }else {
                        studentHomeListener.onAdClick(homeBean.getContent().getActivity().get(0).getTarget().getValue());
                    }
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Re-selecting the current tab returns early, so it does not reload. Switching resets only the
     * selected list's page and refresh flag and reloads its page 0, restyles both tab titles and
     * underlines, and shows that list's recycler. The other list keeps its rows.
     */
    public void onWorkTypeChanged(int type) {
        if (homeworkType == type) return;
        homeworkType = type;
        workRefresh.setNoMoreData(false);
        if (type == 0) {
            recommendRefresh = true;
            recommendPageIndex = 0;
            homeViewModel.getRecommendWork(0, 30);
            recommendTittle.setTextColor(activity.getResources().getColor(R.color.dark_green));
            lineRecommend.setVisibility(View.VISIBLE);
            latestTittle.setTextColor(activity.getResources().getColor(R.color.text_999999));
            lineLatest.setVisibility(View.INVISIBLE);

            recommendRecycler.setVisibility(View.VISIBLE);
            latestRecycler.setVisibility(View.GONE);
        } else {
            latestRefresh = true;
            latestPageIndex = 0;
            homeViewModel.getLatestWork(0, 30);
            recommendTittle.setTextColor(activity.getResources().getColor(R.color.text_999999));
            lineRecommend.setVisibility(View.INVISIBLE);
            latestTittle.setTextColor(activity.getResources().getColor(R.color.dark_green));
            lineLatest.setVisibility(View.VISIBLE);

            latestRecycler.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds parallel url, name, id and cover lists from the tapped video to the end of microList.
     * Example: with 5 videos and position 2, each list holds entries 2, 3 and 4, and the total
     * passed is still 5.
     */
    @Override
    public void onVideoClick(int position) {
        ArrayList<String> path=new ArrayList<>();
        ArrayList<String> name=new ArrayList<>();
        ArrayList<String> id=new ArrayList<>();
        ArrayList<String> cover=new ArrayList<>();

        for (int i = 0; i < microList.size(); i++) {
            if(i>=position){
                path.add(microList.get(i).getCourseUrl());
                name.add(microList.get(i).getCourseName());
                id.add(microList.get(i).getId());
                cover.add(microList.get(i).getImgUrl());
            }

        }
        VideoDetailActivity.jumpToVideoDetailActivity(activity,path,name,id,cover,microList.size());
    }

    @Override
    public void onVideoShowClick(int position) {
        VideoShowDetailActivity.jumpToShowDetail(context, "VideoShow", position, 0, null, null);
    }

    @Override
    public void onMoreClick() {
        VideoShowDetailActivity.jumpToShowDetail(context, "VideoShow", 0, 1, null, null);
    }

    @Override
    public void onLikeClick(String videoId, int position) {
        if (!isLogin()) {
            CommApp.getApp().logOut();
            Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
            intent.putExtra("Type", USharePreference.getInstance().getURole());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            EventBus.getDefault().post(new LoginEvent());
        } else {
            homeViewModel.likeCurrentVideo(videoId);
            likePosition = position;
        }
    }

    @Override
    public void onCommendLikeClick(String id, int position) {
        if (!isLogin()) {
            CommApp.getApp().logOut();
            Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
            intent.putExtra("Type", USharePreference.getInstance().getURole());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            EventBus.getDefault().post(new LoginEvent());
        } else {
            homeViewModel.likeCurrentWork(id, true);
            likeRecommend = position;
        }
    }

    @Override
    public void onLatestLikeClick(String id, int position) {
        if (!isLogin()) {
            CommApp.getApp().logOut();
            Intent intent = new Intent("com.weldemex.aiyioto.login.ENTER");
            intent.putExtra("Type", USharePreference.getInstance().getURole());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            EventBus.getDefault().post(new LoginEvent());
        } else {
            homeViewModel.likeCurrentWork(id, false);
            likeLatest = position;
        }
    }

    /**
     * Last step of the join chain. requestEach emits one Permission per requested name and then
     * completes. The classroom opens only when every emission was granted, using the uids, ids,
     * start time and pre-class flag stored by the earlier observers.
     */
    public void goOTO(OTORoom otoRoom) {
        if (permissions==null){
            permissions=new RxPermissions(this);
        }
        permissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.Observer<Permission>() {

                    // Starts as true and turns false on the first denied permission. onComplete
                    // reads it.
                    boolean result = true;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Storage, camera and audio denials each show their own toast. A read
                        // storage denial has no toast but still blocks the launch.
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
                        // A failed permission stream makes the card clickable again so the user
                        // can retry.
                        cardView.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        if (result) {
                            // The classroom is started for a result with CLASS_ROOM_REQUEST_CODE,
                            // so onActivityResult can decide whether to show the evaluation.
                            dismissLoading();
                            Intent intent = new Intent(getActivity(), WClientStudentActivity.class);
                            intent.putExtra("courseId", otoRoom.getCourseId());
                            intent.putExtra("teacherId",teacherId);
                            intent.putExtra("studentId",studentId);
                            intent.putExtra("AgoraFirstUid", mAgoraFirstUid);
                            intent.putExtra("AgoraSecondUid", mAgoraSecondUid);
                            intent.putExtra("AgoraTeacherFirstUid", teacherAgoraFirstUid);
                            intent.putExtra("AgoraTeacherSecondUid", teacherAgoraSecondUid);
                            intent.putExtra("agoraChannelId", otoRoom.getAgoraChannelId());
                            intent.putExtra("whiteUUID", otoRoom.getWhiteUUID());
                            intent.putExtra("whiteToken", otoRoom.getWhiteToken());
                            intent.putExtra("isTeacher", false);
                            intent.putExtra("courseStartTime", startTime);
                            // The pre-class video is requested only when the teacher was not in
                            // the room and the lesson was not already in the Starting state.
                            intent.putExtra("PreClassVideo", playPreClassVideo&&(!lessonStartStatue));
                            StudentHomeFragment2.this.startActivityForResult(intent, CLASS_ROOM_REQUEST_CODE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==CLASS_ROOM_REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            if (courseId==null) return;
            if ((evaluationStatue != null) && (TextUtils.equals(evaluationStatue, "VIEW"))) {
                return;
            }
            if (System.currentTimeMillis() < finishTime) {
                //课程结束时间未到 不弹出课程评价
                return;
            }
            // Any course id already in this shared collection gets no second evaluation dialog.
            for (String shownCourseId : CommConstant.alreadyShowEvaluation) {
                if (TextUtils.equals(shownCourseId, this.courseId)) {   //当前课程已显示过评价,不再显示评价dialog
                    return;
                }
            }
            final Bundle bundle=new Bundle();
            bundle.putBoolean("Editable",true);
            bundle.putString("CourseId",this.courseId);

            // The first time, a new dialog fragment is created and shown. Later results reuse it:
            // if it is still added, a transaction makes it visible again; if not, it is shown
            // afresh. The arguments are replaced each time with the current course id.
            if (teacherEvaluationFragment==null){   //未曾创建对话框fragment
                teacherEvaluationFragment=new TeacherEvaluationDF();
                teacherEvaluationFragment.setArguments(bundle);
                CommConstant.alreadyShowEvaluation.add(this.courseId);
                teacherEvaluationFragment.show(getChildFragmentManager(),teacherEvaluationFragment.getClass().getSimpleName());
            }else {
                if (teacherEvaluationFragment.isAdded()){   //已被create并add
                    teacherEvaluationFragment.setArguments(bundle);
                    CommConstant.alreadyShowEvaluation.add(this.courseId);
                    getChildFragmentManager().beginTransaction().show(teacherEvaluationFragment).commit();
                }else {
                    teacherEvaluationFragment.setArguments(bundle);
                    CommConstant.alreadyShowEvaluation.add(this.courseId);
                    teacherEvaluationFragment.show(getChildFragmentManager(),teacherEvaluationFragment.getClass().getSimpleName());

                }

            }
        }
    }


    /**
     * Builds one banner page. createView sizes the image from the screen width, and onBind applies
     * the size again, loads the image and routes taps by target type.
     */
    public class BannerViewHolder implements MZViewHolder<HomeBean.ContentBean.BannersBean> {

        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.remote_banner_item, null, false);
            mImageView = view.findViewById(R.id.remote_item_image);
            final int width = ScreenUtil.getScreenWidth();
            // The height is the screen width divided by 343 in integer math, times 156. Example: a
            // width of 1080 px gives 1080 / 343 = 3, so the image is 468 px tall.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (width / 343) * 156);
            params.rightMargin = ScreenUtil.dip2px(16);
            params.leftMargin = ScreenUtil.dip2px(10);
            mImageView.setLayoutParams(params);
            return view;
        }

        @Override
        public void onBind(Context context, int i, HomeBean.ContentBean.BannersBean bean) {
            final int width = ScreenUtil.getScreenWidth();
            // The same size and margins are applied on every bind, so a reused page view ends up
            // with the same layout.
            final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(width/343)*156);
            params.rightMargin=ScreenUtil.dip2px(16);
            params.leftMargin=ScreenUtil.dip2px(10);
            mImageView.setLayoutParams(params);
            // Glide loads through the application context with 16 px rounded corners and the
            // default banner drawable as placeholder.
            Glide.with(CommApp.getApp()).load(bean.getUrl())
                    .apply(new RequestOptions().optionalTransform(new RoundedCorners(16)))
                    .placeholder(R.drawable.ic_defalt_banner).into(mImageView);
            // "url" targets open in WebActivity. "app" targets go to onBannerClick only when a
            // listener is set. Other types do nothing.
            mImageView.setOnClickListener((v) -> {
                if (TextUtils.equals(bean.getTarget().getType(), "url"))
                    WebActivity.startWebActivity(activity, bean.getTarget().getValue(), "", isLogin());
                if (TextUtils.equals(bean.getTarget().getType(), "app")&&studentHomeListener!=null) {
                    studentHomeListener.onBannerClick(bean.getTarget().getValue());
                }
            });
        }
    }

}
