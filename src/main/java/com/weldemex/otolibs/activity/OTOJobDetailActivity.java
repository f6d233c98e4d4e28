/*
 * Displays a single work image with its text description. The static launcher stores both values
 * in the intent, and initView reads them back to fill the photo view and the text view.
 */
package com.weldemex.otolibs.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.otolibs.R;

import uk.co.senab.photoview.PhotoView;


public class OTOJobDetailActivity extends BaseActivity {

    String remark;//描述
    String url;//图片地址
    PhotoView ivPhotoView;
    TextView tvDescriptionView;

    /**
     * The extra keys "remark" and "img" must match the ones read in initView. The image address is
     * stored under "img".
     */
    public static void startPaintDetailActivity(Activity activity, String imgurl, String remark) {
        Intent intent = new Intent(activity, OTOJobDetailActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("img", imgurl);
        activity.startActivity(intent);
    }

    /**
     * Close handler for the back control. It only finishes the activity.
     */
    public void backClick(View view) {
        finish();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_oto_job_detail;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        remark = intent.getStringExtra("remark");
        url = intent.getStringExtra("img");

        ivPhotoView = (PhotoView) findViewById(R.id.iv_photo);
        tvDescriptionView = (TextView) findViewById(R.id.tv_description);
        // A missing "remark" extra yields null, which the TextView shows as empty text.
        tvDescriptionView.setText(remark);
        UGlide.loadNormalImag(url,ivPhotoView);


    }
}
