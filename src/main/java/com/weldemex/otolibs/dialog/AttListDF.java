/*
 * Runs a dialog that asks CourseWareModel for one course's courseware as soon as its view is
 * built, then splits the answer into two lists. Both adapters are created once over picList and
 * videoList, and those lists are cleared and refilled in place. showTab therefore only swaps the
 * adapter on the RecyclerView and toggles the empty view. courseType remembers the chosen tab, so
 * a result that arrives late redraws that tab. Failure codes become a toast, and item taps arrive
 * through ChooseAttListener.
 */
package com.weldemex.otolibs.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.courseware.ChooseAttListener;
import com.weldemex.otolibs.activity.courseware.CourseWareBean;
import com.weldemex.otolibs.activity.courseware.CourseWareModel;
import com.weldemex.otolibs.activity.courseware.FileCourseAdapter;
import com.weldemex.otolibs.activity.courseware.VideoCourseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂内选择课件
 * <p>
 * Lists the lesson's courseware (argument "CourseId") in a picture tab ("Pic" and "PPT" items) and
 * a video tab ("Video" items). A tapped image hands its group and the image's index to
 * onPicWareSelect, a tapped video goes to onVideoWareSelect, and the dialog then closes. The list
 * is fetched again each time the dialog is shown.
 */
public class AttListDF extends DialogFragment implements ChooseAttListener, View.OnClickListener {

    private static final int FILE_COURSE_WARE = 0;
    private static final int VIDEO_COURSE_WARE = 1;

    private OnCourseWareSelectListener chooseAttListener;
    private CourseWareModel courseWareModel;
    /**
     * Holds FILE_COURSE_WARE or VIDEO_COURSE_WARE. showTab treats any value other than
     * FILE_COURSE_WARE as the video tab.
     */
    private int courseType = FILE_COURSE_WARE;
    private final List<CourseWareBean.ContentBeanX.ContentBean> picList = new ArrayList<>();
    private final List<CourseWareBean.ContentBeanX.ContentBean> videoList = new ArrayList<>();
    private FileCourseAdapter fileCourseAdapter;
    private VideoCourseAdapter videoCourseAdapter;
    private TextView picTab;
    private TextView videoTab;
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_att_list, container, false);
        view.findViewById(R.id.attClose).setOnClickListener(this);
        picTab = view.findViewById(R.id.attPicTab);
        videoTab = view.findViewById(R.id.attVideoTab);
        picTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        emptyView = view.findViewById(R.id.attEmpty);
        recyclerView = view.findViewById(R.id.attRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Both adapters exist before the observers are registered, because showTab puts one of
        // them on the RecyclerView and would otherwise set a null adapter.
        fileCourseAdapter = new FileCourseAdapter(getContext(), picList);
        fileCourseAdapter.setOnPicWareClickCallback(this);
        videoCourseAdapter = new VideoCourseAdapter(getContext(), videoList);
        videoCourseAdapter.setOnPicWareClickCallback(this);

        initViewModel();
        return view;
    }

    private void initViewModel() {
        // Scoped to this fragment, so the model lives with this dialog and is not shared with the
        // hosting activity.
        courseWareModel = ViewModelProviders.of(this).get(CourseWareModel.class);
        courseWareModel.mCode.observe(this, code -> {
            if (code == null || code.isDismissLoading()) {
                return;
            }
            // Only failure codes that carry a message produce a toast. getContext() is checked
            // because the dialog may already be detached when the code arrives.
            if (code.code == BaseViewModel.FAIL && !TextUtils.isEmpty(code.msg) && getContext() != null) {
                Toast.makeText(getContext(), code.msg, Toast.LENGTH_SHORT).show();
            }
        });
        courseWareModel.courseResult.observe(this, result -> {
            // Both lists are cleared first, so a null or empty result leaves both tabs empty
            // instead of showing stale items. Items of any other dataType are dropped.
            picList.clear();
            videoList.clear();
            if (result != null && result.getContent() != null && result.getContent().getContent() != null) {
                for (CourseWareBean.ContentBeanX.ContentBean bean : result.getContent().getContent()) {
                    if (TextUtils.equals(bean.getDataType(), "Pic") || TextUtils.equals(bean.getDataType(), "PPT")) {
                        picList.add(bean);
                    } else if (TextUtils.equals(bean.getDataType(), "Video")) {
                        videoList.add(bean);
                    }
                }
            }
            // Redraws the last chosen tab. For example, if the user switched to video before the
            // result came, the video list is shown.
            showTab(courseType);
        });
        // Without arguments or the "CourseId" key, the model is still called, with a null id.
        String courseId = getArguments() == null ? null : getArguments().getString("CourseId");
        courseWareModel.getCourseWare(courseId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // The transparent background lets the layout draw its own background in place of the
        // default dialog frame.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nearly the full width, and three quarters of the screen height, so the list can scroll.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // On a 1920 px tall screen the height is 1440 px (1920 × 0.75). The width is the
            // screen width less 32 dp converted to pixels.
            window.setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(32),
                    (int) (getResources().getDisplayMetrics().heightPixels * 0.75f));
        }
    }

    private void showTab(int type) {
        courseType = type;
        boolean pic = type == FILE_COURSE_WARE;
        // The selected tab gets classroom_tab_on and the other gets classroom_tab_off, so exactly
        // one tab looks active.
        picTab.setTextColor(getResources().getColor(pic ? R.color.classroom_tab_on : R.color.classroom_tab_off));
        videoTab.setTextColor(getResources().getColor(pic ? R.color.classroom_tab_off : R.color.classroom_tab_on));
        List<CourseWareBean.ContentBeanX.ContentBean> list = pic ? picList : videoList;
        // The empty check uses the list behind the current tab, so the picture tab can show items
        // while the video tab shows the empty view.
        boolean empty = list.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(pic ? fileCourseAdapter : videoCourseAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.attClose) {
            dismiss();
        } else if (id == R.id.attPicTab) {
            showTab(FILE_COURSE_WARE);
        } else if (id == R.id.attVideoTab) {
            showTab(VIDEO_COURSE_WARE);
        }
    }

    @Override
    public void onPicWareClick(CourseWareBean.ContentBeanX.ContentBean bean, int currentIndex) {
        // With no listener set, the tap is dropped but the dialog still closes.
        if (chooseAttListener != null) {
            chooseAttListener.onPicWareSelect(bean, currentIndex);
        }
        dismiss();
    }

    @Override
    public void onVideoWareClick(CourseWareBean.ContentBeanX.ContentBean bean) {
        if (chooseAttListener != null) {
            chooseAttListener.onVideoWareSelect(bean);
        }
        dismiss();
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setChooseAttListener(OnCourseWareSelectListener listener) {
        this.chooseAttListener = listener;
    }

    /**
     * Implemented by the host to receive the choice. Each callback runs before the dialog
     * dismisses itself.
     */
    public interface OnCourseWareSelectListener {
        /**
         * @param position index of the tapped image within bean.getImgs()
         */
        void onPicWareSelect(CourseWareBean.ContentBeanX.ContentBean bean, int position);

        void onVideoWareSelect(CourseWareBean.ContentBeanX.ContentBean bean);
    }
}
