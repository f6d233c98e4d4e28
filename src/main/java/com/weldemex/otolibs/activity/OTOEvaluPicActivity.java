/*
 * Shows one image at full screen width in a zoomable photo view, with an optional title, and can
 * share that image. Callers launch it through startActivity with the image address and a title.
 * initView reads both back, loads the image behind a loading indicator, and resizes the view to
 * the image's aspect ratio once the image arrives.
 */
package com.weldemex.otolibs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.callback.LoadImageCallback;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.commenlib.utill.UShareUtil;
import com.weldemex.otolibs.R;

import uk.co.senab.photoview.PhotoView;

public class OTOEvaluPicActivity extends BaseActivity {

    /**
     * Image address read from the intent. shareImag refuses to share when it is null or empty.
     */
    String IMG = "";
    PhotoView photo;

    public static void startActivity(String img, String title, Activity activity) {
        Intent intent = new Intent(activity, OTOEvaluPicActivity.class);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_s_evalution_pic;
    }

    @Override
    protected void initView() {
        IMG = getIntent().getStringExtra("img");

        photo = (PhotoView) findViewById(R.id.iv_photo);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        UGlide.loadWithCallback(IMG, new LoadImageCallback<Drawable>() {
            @Override
            public void onLoading() {
                // The loading indicator opens with an empty message and stays up until onFinish
                // dismisses it.
                showLoading("");
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(Drawable drawable) {
                photo.setImageDrawable(drawable);
                // Width-to-height ratio of the loaded image. Multiplying by 1.0f forces float
                // division, so an 800 by 600 image gives 1.333 instead of 1.
                float widthByHeight = drawable.getIntrinsicWidth() / (drawable.getIntrinsicHeight() * 1.0f);
                // Height that keeps the aspect ratio at full screen width. On a 1080-pixel-wide
                // screen, the 800 by 600 example gives 1080 / 1.333 = 810.
                int heightByWidth = (int) (ScreenUtil.screenWidth / widthByHeight);
                ViewGroup.LayoutParams params = photo.getLayoutParams();
                params.width = ScreenUtil.screenWidth;
                params.height = heightByWidth;
                photo.setLayoutParams(params);
            }
        });
    }

    private void shareImag() {
        if (TextUtils.isEmpty(IMG)) {
            showToast("没有要分享数据");
            return;
        }
        UShareUtil.init(this).shareImg(this, "", IMG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the back and share controls of the top bar. Any other view id is ignored.
     */
    public void topClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.contorl_share) {
            showToast("分享图片");
            shareImag();
        }
    }
}
