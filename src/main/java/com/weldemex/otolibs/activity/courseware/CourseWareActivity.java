/*
 * Lists a course's courseware in one RecyclerView under two tabs, image/PPT items and video items.
 * initView reads courseId, creates the two lists and wires the clicks, then initViewModel asks
 * CourseWareModel to fetch and observes its mCode status and courseResult LiveData. Each result
 * splits the content by data type, builds both adapters, and shows either the adapter for the
 * current tab or the empty layout. Item taps come back through ChooseAttListener and start
 * CoursePreviewActivity with the extras it reads.
 */
package com.weldemex.otolibs.activity.courseware;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.otolibs.R;

import java.util.ArrayList;
import java.util.List;

public class CourseWareActivity extends BaseActivity implements View.OnClickListener, ChooseAttListener {
    /**
     * Values of courseType; the int default 0 makes the file tab the starting tab.
     */
    private static final int FILE_COURSE_WARE = 0;
    private static final int VIDEO_COURSE_WARE = 1;

    private String courseId;
    private int courseType;

    private TextView pictureCourse;
    private TextView videoCourse;
    private RecyclerView courseRecycler;
    private List<CourseWareBean.ContentBeanX.ContentBean> picList;
    private List<CourseWareBean.ContentBeanX.ContentBean> videoList;
    /**
     * Both stay null until the first non-empty result. Tab clicks before that find the lists empty
     * and take the empty-layout branch, so they never touch a null adapter.
     */
    private FileCourseAdapter fileCourseAdapter;
    private VideoCourseAdapter videoCourseAdapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_course_ware;
    }

    @Override
    protected void initView() {
        courseId = getIntent().getStringExtra("courseId");
        initRecycler();
        findViewById(R.id.back).setOnClickListener(this);
        pictureCourse = findViewById(R.id.pictureCourse);
        pictureCourse.setOnClickListener(this);
        videoCourse = findViewById(R.id.videoCourse);
        videoCourse.setOnClickListener(this);

        // Runs after initRecycler because the observers use courseRecycler and both lists.
        initViewModel();
    }

    private void initRecycler() {
        courseRecycler = findViewById(R.id.courseRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseRecycler.setLayoutManager(linearLayoutManager);

        // The lists are created once and refilled on each delivery. The adapters hold these same instances,
        // so notifyDataSetChanged on a tab switch shows their current contents.
        picList = new ArrayList<>();
        videoList = new ArrayList<>();
    }


    private void initViewModel() {

        Log.e("入参id-=--",courseId);
        CourseWareModel courseWareModel = ViewModelProviders.of(this).get(CourseWareModel.class);
        // The request starts before the observers attach. LiveData hands its latest value to an
        // observer once it becomes active, so a fast response is not lost.
        courseWareModel.getCourseWare(courseId);
        courseWareModel.mCode.observe(this, codeStatus -> {
            if (codeStatus == null) {
                return;
            }
            // A dismiss status only hides the loading dialog and skips the code switch.
            if (codeStatus.isDismissLoading()) {
                dismissLoading();
                return;
            }
            switch (codeStatus.code) {
                case BaseViewModel.LOADING:
                    showLoading("");
                    break;
                case BaseViewModel.EORROR:
                    showToast("呱呱出错了");
                    break;
                case BaseViewModel.FAIL:
                    showToast(codeStatus.msg);
                    break;
                case BaseViewModel.EXCEPTION:
                    showToast("");
                    break;

            }

        });
        /* 课件列表 */
        courseWareModel.courseResult.observe(this, result -> {
            // On a null result or empty content, the lists keep whatever an earlier delivery left
            // in them.
            if (result == null) {
                showEmptyLayout(true);
                return;
            }
            List<CourseWareBean.ContentBeanX.ContentBean> content = result.getContent().getContent();
            if (content.isEmpty()) {
                showEmptyLayout(true);
                return;
            } else {
                // Each delivery replaces the contents of the existing lists.
                picList.clear();
                videoList.clear();
                for (CourseWareBean.ContentBeanX.ContentBean contentBean : content) {
                    // "Pic" and "PPT" items go to the file tab and "Video" items to the video tab;
                    // any other type is dropped.
                    if (TextUtils.equals(contentBean.getDataType(), "Pic") ||TextUtils.equals(contentBean.getDataType(), "PPT")){
                        picList.add(contentBean);
                    } else if (TextUtils.equals(contentBean.getDataType(), "Video")) {
                        videoList.add(contentBean);
                    }
                }

                // Fresh adapters are built on each delivery, and this activity is registered as
                // the click callback on both.
                fileCourseAdapter = new FileCourseAdapter(this, picList);
                videoCourseAdapter = new VideoCourseAdapter(this, videoList);

                fileCourseAdapter.setOnPicWareClickCallback(this);
                videoCourseAdapter.setOnPicWareClickCallback(this);

                // The tab in courseType decides which adapter is attached now; the other one waits
                // for a tab click.
                if (courseType == FILE_COURSE_WARE) {
                    if (picList == null || picList.isEmpty()) {
                        showEmptyLayout(true);
                        return;
                    } else {
                        showEmptyLayout(false);
                        courseRecycler.setAdapter(fileCourseAdapter);
                    }
                } else {
                    // The video tab shows the empty layout for an empty list, else attaches its adapter.
                    if (videoList.isEmpty()) {
                        showEmptyLayout(true);
                    } else {
                        showEmptyLayout(false);
                        courseRecycler.setAdapter(videoCourseAdapter);
                    }
                    return;
                }

            }
        });
    }

    private void showEmptyLayout(boolean isEmpty) {
        // Exactly one of the empty layout and the list is visible after each call.
        findViewById(R.id.emptyLayout).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        courseRecycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.pictureCourse) {
            // Recolours both tabs and records the selection, so later deliveries attach this tab's
            // adapter.
            pictureCourse.setTextColor(getResources().getColor(R.color.text_333333));
            videoCourse.setTextColor(getResources().getColor(R.color.text_999999));
            courseType = FILE_COURSE_WARE;
            if (picList != null && picList.isEmpty()) {
                showEmptyLayout(true);
            } else {
                showEmptyLayout(false);
                courseRecycler.setAdapter(fileCourseAdapter);
                fileCourseAdapter.notifyDataSetChanged();
            }

        } else if (v.getId() == R.id.videoCourse) {
            videoCourse.setTextColor(getResources().getColor(R.color.text_333333));
            pictureCourse.setTextColor(getResources().getColor(R.color.text_999999));

            courseType = VIDEO_COURSE_WARE;
            if (videoList != null && videoList.isEmpty()) {
                showEmptyLayout(true);
            } else {
                showEmptyLayout(false);
                courseRecycler.setAdapter(videoCourseAdapter);
                videoCourseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPicWareClick(CourseWareBean.ContentBeanX.ContentBean bean, int currentIndex) {
        Intent intent = new Intent(this, CoursePreviewActivity.class);
        intent.putExtra("PreviewType", 0);
        // The bean's image list becomes the preview's pages, its size becomes TotalSize, and
        // currentIndex is the page to open.
        intent.putExtra("FileWareUrlList", (ArrayList) bean.getImgs());
        intent.putExtra("FileWareTitle", bean.getName());
        intent.putExtra("CurrentIndex", currentIndex);
        intent.putExtra("TotalSize", bean.getImgs().size());
        startActivity(intent);
    }

    @Override
    public void onVideoWareClick(CourseWareBean.ContentBeanX.ContentBean bean) {
        Intent intent = new Intent(this, CoursePreviewActivity.class);
        intent.putExtra("PreviewType", 1);
        // The "VideoWareUrlList" key carries a single URL string, which the preview reads with
        // getStringExtra.
        intent.putExtra("VideoWareUrlList", bean.getUrl());
        intent.putExtra("VideoWareTitle", bean.getName());
        intent.putExtra("VideoWareThumb", bean.getCoverUrl());
        startActivity(intent);
    }
}
