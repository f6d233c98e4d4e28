/*
 * Hosts the booking fragment on a screen with a titled top bar and a back button that closes the
 * activity.
 */
package com.weldemex.otolibs.activity;

import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.fragment.OTOBookFragment;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentId() {
        return R.layout.activity_appointment;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.top_title)).setText(R.string.appointment);

        findViewById(R.id.back).setOnClickListener(this);

        // A new fragment is created and added into appointmentContent unless one is already there.
        OTOBookFragment fragment = new OTOBookFragment();
        // The launching intent's extras are passed on unchanged, so whatever the caller put into
        // the intent reaches the fragment.
        fragment.setArguments(getIntent().getExtras());
        // After the activity is recreated, the fragment manager has already restored the fragment.
        // This check stops a second copy from being stacked on top, and in that case the newly
        // built fragment is simply dropped.
        if (getSupportFragmentManager().findFragmentById(R.id.appointmentContent) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.appointmentContent, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
