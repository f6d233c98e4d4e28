package com.weldemex.otolibs.activity;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;

/**
 * Tips on photographing a work before handing it in, opened from the home feed's photo tip
 * (implicit action com.weldemex.aiyioto.photo.tipActivity.ENTER). The back button closes it.
 */
public class PhotoTipActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_photo_tip;
    }

    @Override
    protected void initView() {
        findViewById(R.id.photoTipBack).setOnClickListener(v -> finish());
    }
}
