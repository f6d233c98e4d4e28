package com.weldemex.commenlib.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldemex.commenlib.R;

/**
 * Shows a web page: the URL comes from the argument "URL" or from setUrl. Inside a WebActivity the
 * page's title goes to the activity's title bar; elsewhere the fragment can show a title bar of its
 * own (setShowTitle).
 */
public class WebFragment extends BaseFragment {

    private WebView webView;
    private View titleBar;
    private TextView titleView;
    private View backView;

    private String url;
    private boolean showTitle;
    private String title;
    private boolean showBack;

    @Override
    protected int getContentId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        titleBar = view.findViewById(R.id.web_title_bar);
        titleView = view.findViewById(R.id.web_title);
        backView = view.findViewById(R.id.web_back);
        webView = view.findViewById(R.id.web_view);
        backView.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        applyTitle();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (getActivity() instanceof WebActivity) {
                    ((WebActivity) getActivity()).setTitle(pageTitle);
                }
            }
        });

        if (url == null && getArguments() != null) {
            url = getArguments().getString("URL");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Loads url now if the view exists, else once it is created. Empty values are ignored.
     */
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * @param show     whether the fragment shows its own title bar
     * @param title    text of that bar
     * @param showBack whether the bar has a back arrow (back in the page history, else leaves)
     */
    public void setShowTitle(boolean show, String title, boolean showBack) {
        this.showTitle = show;
        this.title = title;
        this.showBack = showBack;
        applyTitle();
    }

    private void applyTitle() {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        titleBar = null;
        super.onDestroyView();
    }
}
