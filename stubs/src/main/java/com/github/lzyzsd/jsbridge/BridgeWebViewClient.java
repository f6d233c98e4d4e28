/*
 * Stand-in for JsBridge's BridgeWebViewClient (not served by any registry).
 * Written from this project's calls; only the members the app uses.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView: when a page has finished loading it installs the page-side
 * bridge (window.WebViewJavascriptBridge). Subclasses overriding onPageFinished must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
