/*
 * Callbacks from the courseware lists: an image item reports its bean and page index, a video item
 * only its bean.
 */
package com.weldemex.otolibs.activity.courseware;

public interface ChooseAttListener {
    void onPicWareClick(CourseWareBean.ContentBeanX.ContentBean bean, int currentIndex);

    void onVideoWareClick(CourseWareBean.ContentBeanX.ContentBean bean);
}
