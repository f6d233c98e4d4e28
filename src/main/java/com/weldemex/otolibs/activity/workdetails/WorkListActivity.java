/*
 * Shows the works-collection screen. It sets a fixed title, routes the back icon to finish the
 * activity, and hosts a single OtoStudentPaintsFragment in the root container.
 */
package com.weldemex.otolibs.activity.workdetails;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.fragment.table.student.OtoStudentPaintsFragment;

public class WorkListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getContentId() {
        return R.layout.activity_work_list;
    }

    @Override
    protected void initView() {
        // The activity itself is the listener, so taps on the back icon arrive in onClick below.
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_title)).setText("作品集");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new fragment is added only when none is already in the container. The commit takes effect asynchronously.
        if (fragmentManager.findFragmentById(R.id.root) == null) {
            OtoStudentPaintsFragment paintsFragment = new OtoStudentPaintsFragment();
            fragmentManager.beginTransaction().add(R.id.root, paintsFragment).commit();
        }
    }

    /**
     * Has the same effect as the back-icon branch of onClick: it finishes the activity unless
     * finishing is already under way.
     */
    public void backClick(View view) {
        // Checking isFinishing avoids a repeated finish call while the activity is already
        // closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and are ignored.
        if (v.getId() == R.id.iv_back) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
