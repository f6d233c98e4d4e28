/*
 * Shows an invite summary built from the launching Intent's extras: several counts, a total hours
 * value and an avatar URL. It also runs a scrolling ticker of five fixed strings. Missing numeric
 * extras default to 0. Two buttons open InviteContentsActivity and InviteContentSharesActivity.
 * The ticker starts in initView and again in onResume and stops in onPause, so it scrolls only
 * while the screen is in the foreground.
 */
package com.weldemex.loginlib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.widgets.ScrollTextView;
import com.weldemex.loginlib.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class InviteDetailsActivity extends BaseActivity {

    private ScrollTextView textSwitchers;

    @Override
    protected int getContentId() {
        return R.layout.activity_invitedetail;
    }


    @Override
    public void initVM() {
        super.initVM();
    }

    @Override
    protected void initView() {

        String headu_rl = getIntent().getStringExtra("headurl");
        // registerNum, haveAuditionNum, havePayNum and haveRefundNum are read as long extras,
        // while totalHours is read as an int. A sender must put each with the matching type,
        // because a value of another type makes the getter return the default 0.
        long regis_count = getIntent().getLongExtra("registerNum", 0);
        long shiting_count = getIntent().getLongExtra("haveAuditionNum", 0);

        long fufei_count = getIntent().getLongExtra("havePayNum", 0);
        long tuifei_count = getIntent().getLongExtra("haveRefundNum", 0);

        int all_count = getIntent().getIntExtra("totalHours", 0);

        final TextView registercount_tv = findViewById(R.id.registercount_tv);
        final TextView meiyqz_tv = findViewById(R.id.invitedetail_worktv);

        final TextView meiyaoqingcount_tv = findViewById(R.id.yaoqingcount_tv);
        final TextView yaoqingcount_tv = findViewById(R.id.meiyaoqingcount_tv);

        final TextView shitingcount_tv = findViewById(R.id.shitingcount_tv);
        final TextView fufeicount_tv = findViewById(R.id.fufeicount_tv);
        final TextView tuifeicount_tv = findViewById(R.id.tuifeicount_tv);

        final ImageView backBtn  = findViewById(R.id.iv_back);
        SimpleDraweeView  headImg = findViewById(R.id.headerimg);
        final TextView titleTv  = findViewById(R.id.top_title);
        textSwitchers = findViewById(R.id.textSwitchers);

        TextView  invitedetailBtn = findViewById(R.id.inviteddetail_btn);
        TextView  inviteuserBtn = findViewById(R.id.inviteuser_btn);

         titleTv.setText("邀请详情");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InviteDetailsActivity.this.finish();

            }
        });

        registercount_tv.setText(""+regis_count);
        meiyqz_tv.setText(""+all_count);

        // The haveAuditionNum and havePayNum counts each appear in two views.
        meiyaoqingcount_tv.setText(""+shiting_count);
        yaoqingcount_tv.setText(""+fufei_count);

        shitingcount_tv.setText(""+shiting_count);
        fufeicount_tv.setText(""+fufei_count);
        tuifeicount_tv.setText(""+tuifei_count);

        // headImg is a Fresco SimpleDraweeView, which loads the URL string itself.
        headImg.setImageURI(headu_rl);

        List<String> list = new ArrayList<>();
        list.add("小甲130****0001成功推荐18人试听，5人付费");
        list.add("小乙130****0002成功推荐9人试听，3人付费");
        list.add("Sample130****0003成功推荐29人试听，8人付费");
        list.add("小丙130****0004成功推荐11人试听，2人付费");
        list.add("小丁130****0005成功推荐5人试听，1人付费");

        textSwitchers.setList(list);
        textSwitchers.startScroll();




        invitedetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(InviteDetailsActivity.this,InviteContentsActivity.class));

            }
        });



        inviteuserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(InviteDetailsActivity.this,InviteContentSharesActivity.class));

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        textSwitchers.startScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        textSwitchers.stopScroll();
    }
}
