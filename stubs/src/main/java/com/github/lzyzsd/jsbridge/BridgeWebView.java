/*
 * Stand-in for JsBridge's BridgeWebView (not served by any registry): a WebView whose page can call
 * named Java handlers and get their answers back, through a JavascriptInterface.
 * Written from this project's calls; only the members the app uses.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page talks to Java with
 * <pre>
 *   WebViewJavascriptBridge.callHandler(name, data, function (response) {...});
 *   WebViewJavascriptBridge.send(data, function (response) {...});   // to the default handler
 * </pre>
 * (The page may also register its own handlers; they are kept, but this app never calls into the
 * page that way, so nothing on the Java side invokes them.)
 * The bridge object is installed by BridgeWebViewClient when a page finishes loading; the page is
 * told with a "WebViewJavascriptBridgeReady" event on document. Each call reaches the Java side
 * through a JavascriptInterface, runs its handler on the main thread, and the handler's answer
 * (CallBackFunction.onCallBack) is delivered to the page's callback.
 */
public class BridgeWebView extends WebView {

    private static final String INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    private static final String BRIDGE_JS = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}; var nextId = 1; var pageHandlers = {};"
            + "function call(name, data, callback) {"
            + "  var id = '';"
            + "  if (typeof callback === 'function') { id = 'cb_' + (nextId++) + '_' + new Date().getTime(); callbacks[id] = callback; }"
            + "  if (data !== undefined && data !== null && typeof data !== 'string') { data = JSON.stringify(data); }"
            + "  " + INTERFACE_NAME + ".send(name || '', data === undefined || data === null ? '' : data, id);"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function (defaultHandler) {},"
            + "  registerHandler: function (name, handler) { pageHandlers[name] = handler; },"
            + "  send: function (data, callback) { call('', data, callback); },"
            + "  callHandler: function (name, data, callback) { call(name, data, callback); },"
            + "  _handleResponse: function (id, data) {"
            + "    var callback = callbacks[id]; delete callbacks[id];"
            + "    if (callback) { callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers the Java handler the page reaches with callHandler(name, ...). */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /** Sets the handler for messages sent without a name, or naming no registered handler. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Installs the page-side bridge object into the current page. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Runs one message from the page; called on the main thread. */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, response -> {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            final String script = "WebViewJavascriptBridge._handleResponse("
                    + JSONObject.quote(callbackId) + ", " + JSONObject.quote(response == null ? "" : response) + ");";
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(script, null);
            } else {
                mainHandler.post(() -> evaluateJavascript(script, null));
            }
        });
    }

    /** The object the page calls; WebView runs it on a background thread. */
    private final class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }
    }
}
