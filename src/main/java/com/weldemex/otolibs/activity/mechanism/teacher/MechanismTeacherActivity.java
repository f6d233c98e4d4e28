/*
 * Hosts MechanismTeacherFragment in the content container. The fragment manager restores fragments
 * after recreation, so one is added only when the container is empty, avoiding a duplicate.
 */
package com.weldemex.otolibs.activity.mechanism.teacher;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;

public class MechanismTeacherActivity extends BaseActivity {
    @Override
    protected int getContentId() {
        return R.layout.activity_mechanism_teacher;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            MechanismTeacherFragment mechanismTeacherFragment = new MechanismTeacherFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, mechanismTeacherFragment).commit();
        }

    }
}
