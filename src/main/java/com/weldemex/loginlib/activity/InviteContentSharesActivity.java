package com.weldemex.loginlib.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.WxShareUtil;
import com.weldemex.loginlib.InviteContentSharePhotoAdapter;
import com.weldemex.loginlib.R;
import com.weldemex.otolibs.activity.workdetails.WorkDetailViewModel;

import java.util.ArrayList;

/**
 * Invite posters: five poster pages, each carrying the student's own QR code, and buttons that
 * send the page on screen to a WeChat friend or to Moments.
 */
public class InviteContentSharesActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    private final ArrayList<Uri> posterUris = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_invitecontentshares;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.top_title);
        title.setText("邀请好友");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
        pager = findViewById(R.id.invite_pager);
        pager.setOffscreenPageLimit(2);
    }

    @Override
    public void initVM() {
        WorkDetailViewModel vm = ViewModelProviders.of(this).get(WorkDetailViewModel.class);
        vm.mCode.observe(this, coder -> {
            if (coder != null && coder.code == BaseViewModel.FAIL) {
                showToast(coder.msg);
            }
        });
        // The pages are built once the code's image URL is known, since each page draws it.
        vm.qrCodeResult.observe(this, bean -> {
            if (bean != null && bean.getContent() != null
                    && !TextUtils.isEmpty(bean.getContent().getShareImg())) {
                pager.setAdapter(new InviteContentSharePhotoAdapter(bean.getContent().getShareImg(),
                        posterUris, this));
            }
        });
        vm.getQrCode(CommApp.getApp().getUToken());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.share_friend) {
            sharePoster(0);
        } else if (id == R.id.share_moments) {
            sharePoster(1);
        }
    }

    /**
     * Draws the page on screen (the adapter tags each page with its position) and shares it;
     * scene 0 is a friend, 1 Moments.
     */
    private void sharePoster(int scene) {
        View page = pager.getAdapter() == null ? null : pager.findViewWithTag(pager.getCurrentItem());
        if (page == null || page.getWidth() == 0 || page.getHeight() == 0) {
            showToast("海报还没有准备好");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        WxShareUtil.shareImageBitMap(this, getString(R.string.wxAppId), bitmap, scene);
    }
}
