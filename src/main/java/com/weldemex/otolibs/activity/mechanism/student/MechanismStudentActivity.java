package com.weldemex.otolibs.activity.mechanism.student;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;

/**
 *  学生端首页
 */
public class MechanismStudentActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_mechanism_student;
    }

    /**
     * Hosts the course list fragment in R.id.content, unless a restored one is already there.
     * commit() is asynchronous, so the fragment is not attached yet when this returns.
     */
    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            MechanismStudentCourseFragment studentCourseFragment = new MechanismStudentCourseFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content,studentCourseFragment).commit();
        }
    }
}
