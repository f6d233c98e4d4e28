/*
 * Screen that shows a web page inside a WebFragment, with a title bar and an optional share
 * button. The static starters put the URL, title and share options into the Intent. initView reads
 * them, sets up the share icon and adds the fragment once. Tapping the share icon opens a
 * ShareBottomFragment with this activity as its callback. Its friend and moments callbacks share
 * the page URL, marked with isShared=1, through WxShareUtil, using either the share extras or
 * fixed texts.
 */
package com.weldemex.commenlib.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.dialog.ShareBottomFragment;
import com.weldemex.commenlib.utill.WxShareUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener,
        ShareBottomFragment.ShareCallback {
    String url;
    FrameLayout group;
    TextView title;
    private String shareContent;
    private String shareTitle;

    public static final String KEY_URL = "weburl";
    public static final String KEY_TITLE = "title";
    public static final String SHARE_TITLE = "ShareTitle";
    public static final String SHARE_CONTENT = "ShareContent";
    public static final String SHARE_STATUE = "ShowShare";
    String titleStr;

    /**
     * No share extras are set, so initView falls back to false and the share button stays hidden.
     */
    public static void startWebActivity(Activity activity, String url, String title, boolean needPay) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    public static void startWebActivity(Activity activity, String url, String title, boolean needPay, boolean showShare) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(SHARE_STATUE, showShare);
        activity.startActivity(intent);
    }

    /**
     * The custom share title and content are used only when both are non-empty; otherwise both
     * sharing paths use fixed texts.
     */
    public static void startWebActivity(Activity activity, String url, String title, boolean needPay, boolean showShare, String shareTitle, String shareContent) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(SHARE_STATUE, showShare);
        intent.putExtra(SHARE_TITLE, shareTitle);
        intent.putExtra(SHARE_CONTENT, shareContent);
        activity.startActivity(intent);
    }

    /**
     * The caller gets the result in onActivityResult under requestCode. The share button is
     * hidden.
     */
    public static void startWebActivityForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        // A missing extra gives null for these fields.
        url = getIntent().getStringExtra(KEY_URL);
        titleStr = getIntent().getStringExtra(KEY_TITLE);
        shareTitle = getIntent().getStringExtra(SHARE_TITLE);
        shareContent = getIntent().getStringExtra(SHARE_CONTENT);

        group = findViewById(R.id.fragment_group);
        title = findViewById(R.id.top_title);
        title.setText(titleStr);
        boolean showShare = getIntent().getBooleanExtra(SHARE_STATUE, false);
        ImageView ivFunction = findViewById(R.id.ivFunction);
        if (showShare) {
            ivFunction.setVisibility(View.VISIBLE);
            ivFunction.setImageResource(R.drawable.commen_ic_share);
            ivFunction.setOnClickListener(this);
        } else {
            ivFunction.setVisibility(View.GONE);
        }

        // A recreated screen keeps its restored WebFragment instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_group) != null) return;
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        // WebFragment receives the page address under the key "URL".
        bundle.putString("URL", url);
        webFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_group, webFragment).show(webFragment).commit();
    }

    /** The page's URL with "isShared=1", appended with "&" or "?" as the URL has a query string or not. */
    private String sharedUrl() {
        // For example, "a/b?x=1" becomes "a/b?x=1&isShared=1", and "a/b" becomes "a/b?isShared=1".
        return url + (url.contains("?") ? "&" : "?") + "isShared=1";
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Lets the hosted page supply a title only when none came in the Intent; a title passed in the
     * Intent always takes priority.
     */
    public void setTitle(String titlePar) {
        if (TextUtils.isEmpty(titleStr)) {
            title.setText(titlePar);
        }
    }

    private ShareBottomFragment shareBottomFragment;

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ivFunction) {
            // The first tap creates the sheet with the download and modify-work options turned off
            // and registers this activity as its callback. Later taps reuse the same instance,
            // showing it again when it is not added. When it is added, they look it up by its
            // simple class name tag.
            if (shareBottomFragment == null) {
                shareBottomFragment = new ShareBottomFragment();
                shareBottomFragment.addShareCallback(this);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ShowDownload", false);
                bundle.putBoolean("ShowModifyWork", false);
                shareBottomFragment.setArguments(bundle);
                shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
            } else {
                if (!shareBottomFragment.isAdded()) {
                    shareBottomFragment.show(getSupportFragmentManager(), shareBottomFragment.getClass().getSimpleName());
                } else {
                    Fragment shareFragment = getSupportFragmentManager().findFragmentByTag(shareBottomFragment.getClass().getSimpleName());
                    if (shareFragment != null && !shareFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(shareBottomFragment, shareBottomFragment.getClass().getSimpleName()).show(shareBottomFragment).commit();
                    } else if (shareFragment!=null) {
                        getSupportFragmentManager().beginTransaction().show(shareFragment).commit();
                    }
                }
            }
        }
    }

    @Override
    public void onShareFriend() {
        // The sheet is dismissed before sharing starts.
        shareBottomFragment.dismiss();
        // If either share extra is empty, both fall back to the fixed title and description.
        if(TextUtils.isEmpty(shareTitle)||TextUtils.isEmpty(shareContent)){
        // With either share extra missing, the fixed title and description are shared, with no
        // thumbnail bitmap.
        WxShareUtil.shareWeb(this, getString(R.string.wxAppId), sharedUrl(), "彩笔熊1对1在线少儿美术",
                "我家宝贝的专业美术测评报告，你了解宝贝的绘画能力吗？", null, 0);}else {
            WxShareUtil.shareWeb(this, getString(R.string.wxAppId), sharedUrl(), shareTitle,
                    shareContent, null, 0);
        }
    }

    @Override
    public void onShareMoments() {
        shareBottomFragment.dismiss();
        // Moments sharing first loads the launcher icon as a Bitmap through Glide. The share call
        // runs later, in onResourceReady, so if the load fails nothing is shared.
        Glide.with(this).asBitmap().load(R.mipmap.ic_msw_launcher).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if(TextUtils.isEmpty(shareTitle)||TextUtils.isEmpty(shareContent)){
                    // The moments fallback uses the same fixed sentence for both the title and the
                    // description.
                    WxShareUtil.shareWeb(WebActivity.this, getString(R.string.wxAppId), sharedUrl(), "我家宝贝的专业美术测评报告，你了解宝贝的绘画能力吗？",
                            "我家宝贝的专业美术测评报告，你了解宝贝的绘画能力吗？", resource, 2);
                }else {
                    WxShareUtil.shareWeb(WebActivity.this, getString(R.string.wxAppId), sharedUrl(), shareTitle,
                            shareContent, resource, 2);
                }

            }
        });
    }

    /**
     * These do nothing here. The sheet is opened with ShowDownload and ShowModifyWork set to
     * false.
     */
    @Override
    public void onDownloadPic() {
    }

    @Override
    public void onDownloadVideo() {
    }

    @Override
    public void onModifyWork() {
    }
}
