/*
 * Shows a web report page inside a bottom sheet dialog, using a BridgeWebView that loads the URL
 * passed in the "URL" argument. onCreateDialog inflates the layout and binds the views, then runs
 * initWeb, initJBHandle and initWebView in that order, so settings, clients and bridge handlers
 * are in place before the page loads. The page sends messages through the bridge; h5ToAppAction
 * picks an action from their "type" field, such as swapping the back controls, returning user
 * data, opening the appointment screen, or dismissing and notifying a ReportCallback.
 * Chrome-client hooks move fullscreen video into a holder on the activity decor. They also route
 * file chooser requests through a permission request and an image picker, whose result comes back
 * through onActivityResult to the stored mFilePathCallback.
 */
package com.weldemex.otolibs.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.commenlib.net.netbean.UserConent;
import com.weldemex.commenlib.utill.UGlide;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部展开网页报告页面
 */
public class ReportBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Bound from the inflated layout in onCreateDialog; the init methods, click handler and
     * context menu all dereference it.
     */
    private BridgeWebView bridgeWebView;
    /**
     * Made visible when the URL is empty and hidden again once a non-empty URL is loaded.
     */
    private RelativeLayout emptyLayout;

    /**
     * Tapping textBack dismisses the sheet, while imageBack asks the page to step back inside the
     * report; page messages and the back script swap the two as a pair.
     */
    private TextView textBack;
    private ImageView imageBack;

    /**
     * initWebView rewrites this field in place, so every call that reaches an append adds another
     * showCodeBox parameter to the same string.
     */
    private String url;

    /**
     * Only compared in onProgressChanged, where any value other than 100 marks that loading has
     * started.
     */
    private static final int PROGRESS_MAX_VALUE = 100;
    /**
     * Passed through chosePic to the image picker; a successful result with this code is the only
     * one that answers mFilePathCallback with files.
     */
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * A successful result with this request code returns at once without touching the pending file
     * callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;

    /**
     * Non-null only while a page video is shown fullscreen; showCustomView sets these three fields
     * and hideCustomView clears them.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * Shared by the video view inside the holder and the holder inside the decor, so both fill
     * their parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ReportCallback reportCallback;
    /**
     * Mode of the latest file chooser request; it sets the picker's limit (5 or 1) and whether
     * onActivityResult returns every picked path or only the first.
     */
    private int chooserMode = WebChromeClient.FileChooserParams.MODE_OPEN;
    /**
     * Both captured on attach: context builds the dialog and the toasts; activity supplies the
     * window for keyboard measurement and the application for isLogin.
     */
    private Context context;
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Any change of the visibility hint, true or false, reapplies the web settings and handlers
     * and reloads the page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initWeb();
        initJBHandle();
        initWebView();
    }

    /**
     * Reads the argument and reruns the three init steps; the visible content is the view set on
     * the dialog in onCreateDialog.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("URL", "");
            initWeb();
            initJBHandle();
            initWebView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built on the context stored in onAttach.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        // Inflated with no parent because setContentView below attaches it to the dialog.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_report_bottom, null, false);
        textBack = view.findViewById(R.id.textBack);
        textBack.setOnClickListener(this);
        imageBack = view.findViewById(R.id.imageBack);
        imageBack.setOnClickListener(this);
        TextView topTitle = view.findViewById(R.id.top_title);
        topTitle.setText(R.string.report);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        bridgeWebView = view.findViewById(R.id.bridgeWebView);
        // The order matters: initWeb installs the clients, initJBHandle registers the bridge
        // handlers, and only then does initWebView load the page.
        if (getArguments() != null) {
            url = getArguments().getString("URL", "");
            initWeb();
            initJBHandle();
            initWebView();
        }
        dialog.setContentView(view);
        // holderView receives LinearLayout params below, so its parent in the layout is expected
        // to be a LinearLayout.
        View holderView = view.findViewById(R.id.holderView);
        // Runs on every layout pass of the web view. The keyboard height is the root view height
        // minus the bottom of the visible frame, and the spacer takes that height. Example: a root
        // of 2000 px with the visible bottom at 1200 gives an 800 px spacer that lifts the content
        // above the keyboard.
        bridgeWebView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            //获取窗口可见区域
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.bottom;
            //计算出键盘高度
            int keyboardHeight = activity.getWindow().getDecorView().getRootView().getHeight() - visibleHeight;
            // Gaps of 300 px or less count as no keyboard, so a bottom inset such as a navigation
            // bar does not leave a spacer; a visible bottom of 1900 on a 2000 px root gives 100,
            // which becomes 0.
            if (keyboardHeight <= 300) {
                keyboardHeight = 0;
            }
            //使布局补全全屏
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            holderView.setLayoutParams(layoutParams);
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bridgeWebView != null) {
            bridgeWebView.destroy();
        }
    }

    /**
     * An empty URL only shows the empty layout, and nothing is loaded. For the two route patterns
     * below, a showCodeBox flag is appended, 1 when logged in and 0 otherwise. It joins with "&"
     * if the URL already has a "?" and with "?" if it does not.
     */
    private void initWebView() {
        if (TextUtils.isEmpty(url)) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // Example: "…/lp/index.html#/order" for a logged-in user becomes
        // "…/lp/index.html#/order?showCodeBox=1", and "…#/order?id=3" becomes
        // "…#/order?id=3&showCodeBox=1".
        if (url.contains("lp/index.html#/order")) {
            if (isLogin()) {
                if (url.contains("?")) {
                    url = url + "&showCodeBox=1";
                } else {
                    url = url + "?showCodeBox=1";
                }
            } else {
                if (url.contains("?")) {
                    url = url + "&showCodeBox=0";
                } else {
                    url = url + "?showCodeBox=0";
                }
            }
        }
        // Same rule for the lp route; the two checks are independent, so a URL matching both gets
        // the flag twice.
        if (url.contains("lp/index.html#/lp")) {
            if (isLogin()) {
                if (url.contains("?")) {
                    url = url + "&showCodeBox=1";
                } else {
                    url = url + "?showCodeBox=1";
                }
            } else {
                if (url.contains("?")) {
                    url = url + "&showCodeBox=0";
                } else {
                    url = url + "?showCodeBox=0";
                }
            }
        }
        bridgeWebView.loadUrl(url);
    }

    /**
     * Replaces the URL and reloads at once, so the views must already be bound by onCreateDialog.
     */
    public void setUrl(String url) {
        this.url = url;
        initWebView();
    }

    /**
     * True only when the application is a CommApp, its token is non-empty, and a role is set; the
     * token comes from the activity's application and the role from CommApp.getApp().
     */
    public boolean isLogin() {
        return activity.getApplication() instanceof CommApp &&
                !TextUtils.isEmpty(((CommApp) activity.getApplication()).getUToken()) &&
                !TextUtils.isEmpty(CommApp.getApp().getURole());
    }


    /**
     * Created with the fragment and installed on the web view in initWeb.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Set to true the first time a progress value below the maximum arrives; nothing in this
        // class resets it.
        boolean hasShowLoading = false;

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i != PROGRESS_MAX_VALUE && !hasShowLoading) {
                hasShowLoading = true;
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (getActivity() instanceof WebActivity) {
                ((WebActivity) getActivity()).setTitle(title);
            }

        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(Objects.requireNonNull(getContext()));
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Skipped when detached, because showing and hiding need the activity window.
            if (getActivity() != null) {
                showCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (getActivity() != null) {
                hideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            chooserMode = fileChooserParams.getMode();
            chosePic(INPUT_FILE_REQUEST_CODE, chooserMode);
            return true;
        }
    };

    /**
     * A second view arriving while one is shown is closed at once. Otherwise the video is wrapped
     * in a black holder laid over the decor, the screen is forced to landscape, and the status bar
     * is hidden. If the fragment is detached, the callback is still stored but customView stays
     * null, so hideCustomView later returns early.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(getContext());
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            customView = view;
            setStatusBarVisibility(false);

        }

        customViewCallback = callback;
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask sets or clears only that bit, leaving the other
     * window flags as they are.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reverses showCustomView: portrait orientation, status bar back, holder removed from the
     * decor. The WebView callback is told the view is hidden only after the fields are cleared.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setStatusBarVisibility(true);
            FrameLayout decorView = (FrameLayout) getActivity().getWindow()
                    .getDecorView();
            decorView.removeView(fullscreenContainer);

        }
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Show the webview
        bridgeWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for fullscreen video; returning true from onTouchEvent consumes the touches
     * that reach it, so they do not fall through to views under it in the decor.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * At most one pending file chooser callback; it is set to null each time it is answered, so it
     * is never answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Any non-OK result answers a pending callback with null, whatever the request code. For an OK
     * result with the picker code, the "result" string list extra holds file paths. Example:
     * ["/a.jpg", "/b.jpg"] in multiple mode gives two file Uris, while single mode uses only the
     * first path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            return;
        } else {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                    return;
                case INPUT_FILE_REQUEST_CODE:
                    if (mFilePathCallback != null) {
                        if (chooserMode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                            List<String> paths = data.getStringArrayListExtra("result");
                            List<Uri> results = new ArrayList<>();
                            for (String p : paths) {
                                results.add(Uri.fromFile(new File(p)));
                            }
                            mFilePathCallback.onReceiveValue(results.toArray(new Uri[paths.size()]));
                        } else {
                            mFilePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(data.getStringArrayListExtra("result").get(0)))});
                        }
                        mFilePathCallback = null;
                    }
            }
        }


    }


    /**
     * Needs bridgeWebView bound and a context present. It enables JavaScript and geolocation, with
     * the database in an app-private directory, disables caching so each load goes to the network,
     * and extends the user agent twice: first with a token joined without a space, then with a
     * space-separated name/version pair.
     */
    private void initWeb() {
        bridgeWebView.requestFocusFromTouch();
        WebSettings webSettings = bridgeWebView.getSettings();
        String dir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //打开地理位置权限
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "AiYiOnline");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUserAgentString(String.format("%s %s/%s",
                webSettings.getUserAgentString(), "MeiShuWa", CommApp.getApp().getVersion()));
        bridgeWebView.setWebChromeClient(webChromeClient);
        // The bridge client is required for the JS bridge messages; SSL errors are answered with
        // cancel, so a page with a certificate error does not load.
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // DefaultHandler receives bridge messages sent without a registered handler name; the
        // context menu listener routes long presses to onCreateContextMenu.
        bridgeWebView.setDefaultHandler(new DefaultHandler());
        bridgeWebView.setOnCreateContextMenuListener(this);
    }

    /**
     * Acts only when the long press hits an image. Storage permissions are requested first, and
     * shown[0] is set right after subscribing. If the result arrives before subscribe returns,
     * shown[0] is still false, so a save item is added to this menu. If it arrives later, the menu
     * is reopened, and the new call finds the permission already decided.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final WebView.HitTestResult webViewHitTestResult = bridgeWebView.getHitTestResult();
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (permissions == null) {
                permissions = new RxPermissions(this);
            }
            final boolean[] shown = {false};
            permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Permission>() {
                boolean result = true;

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Permission permission) {
                    // Any denied permission clears result, so no save item is offered; only the
                    // write-storage denial shows a toast.
                    if (!permission.granted) {
                        result = false;
                        switch (permission.name) {
                            case Manifest.permission.RECORD_AUDIO:
                                Toast.makeText(context, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                Toast.makeText(context, "没有存储权限", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {
                    if (result && shown[0]) {
                        bridgeWebView.showContextMenu();
                    } else if (result) {
                        // Valid network URLs are handed to DownloadManager, saving to public
                        // Pictures when that folder exists or can be created, and to the app's
                        // external "/img" folder otherwise. The file name is the current time in
                        // milliseconds plus ".png". The success toast follows enqueue, before the
                        // download itself runs.
                        menu.add(0, 1, 0, "点击保存")
                                .setOnMenuItemClickListener(item -> {
                                    String imgUrl = webViewHitTestResult.getExtra();
                                    ULogger._e("imgUrl:%s", imgUrl);

                                    if (URLUtil.isValidUrl(imgUrl)) {
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imgUrl));
                                        request.allowScanningByMediaScanner();
                                        if (isFolderExist()) {
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".png");
                                        } else {
                                            request.setDestinationInExternalFilesDir(getContext(), "/img", System.currentTimeMillis() + ".png");
                                        }
                                        request.allowScanningByMediaScanner();

                                        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                        dm.enqueue(request);
                                        Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                                    } else if (imgUrl.startsWith("data:image/")) {
                                        if (!checkPermission()) {
                                            Toast.makeText(context, "请开启存储权限", Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                        if (UGlide.savePicture(getContext(), imgUrl)) {
                                            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                    // Returning false leaves the click unconsumed.
                                    return false;
                                });
                    }
                }
            });
            shown[0] = true;
        }

    }

    RxPermissions permissions;

    /**
     * True when the public Pictures directory already exists as a directory or mkdirs creates it.
     */
    private boolean isFolderExist() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /**
     * Camera and storage permissions are requested together. If all are granted, the picker opens.
     * If any is denied, the pending file callback is answered with null and cleared, so the page's
     * file input does not hang.
     */
    private void chosePic(final int requestCode, final int mode) {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        permissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Permission>() {
            boolean result = true;

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Permission permission) {
                if (!permission.granted) {
                    result = false;
                    switch (permission.name) {
                        case Manifest.permission.RECORD_AUDIO:
                            Toast.makeText(context, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            Toast.makeText(context, "没有存储权限", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                if (result) {
                    showCamera(requestCode, mode);
                } else if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        });
    }

    /**
     * Opens the image list picker, with a camera entry first and no cropping; the limit is 5 in
     * multiple mode and 1 otherwise. The picked paths return to onActivityResult under
     * requestCode.
     */
    private void showCamera(int requestCode, int mode) {
        ISNav.getInstance().toListActivity(this, new ISListConfig.Builder()
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 配置导航条UI颜色
                .btnBgColor(Color.WHITE)
                .btnTextColor(Color.parseColor("#FF333333"))
                .statusBarColor(Color.parseColor("#ffffff"))
                .titleColor(Color.parseColor("#FF333333"))
                .titleBgColor(Color.parseColor("#ffffff"))
                // 是否裁剪
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE ? 5 : 1)
                .build(), requestCode);
    }

    /**
     * Both handlers parse the message as JSON; malformed data is logged and dropped, and the
     * page's callback is never invoked.
     */
    private void initJBHandle() {
        bridgeWebView.registerHandler("appToH5Action", (data, function) -> {
            try {
                appToH5Action(new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        bridgeWebView.registerHandler("h5ToAppAction", (data, function) -> {
            try {
                h5ToAppAction(new JSONObject(data), function);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Messages without "type" are ignored. On completion, a toast shows, and only the Teacher role
     * dismisses the sheet and notifies reportCallback; an empty role stops after logging. The
     * preview and back messages swap the back controls. User info goes back through function only
     * when a user exists, with isTeacher true for any of three roles. goToPage acts only when
     * destroySelf, params and pageName are all present, and only for "Appointment", with source
     * defaulting to "".
     */
    private void h5ToAppAction(JSONObject data, CallBackFunction function) throws JSONException {
        if (data.has("type")) {
            String type = data.getString("type");
            if (TextUtils.equals(type, "courseEvaluationComplete")) {
                Toast.makeText(context, "生成报告成功", Toast.LENGTH_SHORT).show();
                if (TextUtils.isEmpty(CommApp.getApp().getURole())) {
                    ULogger._i("角色为空");
                    return;
                }
                if (TextUtils.equals(CommApp.getApp().getURole(), "Teacher")) {
                    dismiss();
                    if (reportCallback != null) {
                        reportCallback.onReportSuccess();
                    }
                }
            } else if (TextUtils.equals(type, "previewCoueseEvaluation")) {
                imageBack.setVisibility(View.VISIBLE);
                textBack.setVisibility(View.GONE);
            } else if (TextUtils.equals(type, "getAppUserInfo")) {
                UserConent userConent = CommApp.getApp().getUser_2();
                if (userConent != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", userConent.getDetails().getUser().getId());
                    jsonObject.put("uid", userConent.getUid());
                    jsonObject.put("nickName", userConent.getDetails().getUser().getNickName());
                    jsonObject.put("token", userConent.getUtoken());
                    jsonObject.put("phone", userConent.getDetails().getUser().getPhone());
                    jsonObject.put("isTeacher", TextUtils.equals(CommApp.getApp().getURole(), "Teacher") ||
                            TextUtils.equals(CommApp.getApp().getURole(), "OrgHeadmaster") ||
                            TextUtils.equals(CommApp.getApp().getURole(), "Org"));
                    function.onCallBack(jsonObject.toString());
                }


            } else if (TextUtils.equals(type, "goToPage")) {
                if (data.has("data")) {
                    JSONObject jsonObjectData = data.getJSONObject("data");
                    if (jsonObjectData.has("destroySelf") && jsonObjectData.has("params") && jsonObjectData.has("pageName")) {
                        boolean destroySelf = jsonObjectData.getBoolean("destroySelf");
                        String pageName = jsonObjectData.getString("pageName");
                        JSONObject params = jsonObjectData.getJSONObject("params");
                        if (TextUtils.equals(pageName, "Appointment")) {
                            goAppointment(destroySelf, params.has("source") ? params.getString("source") : "");
                        }
                    }

                }

            } else if (TextUtils.equals(type, "backReport")) {
                imageBack.setVisibility(View.GONE);
                textBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the screen through an implicit intent action, passing source as an extra. The host is
     * finished only when it is a WebActivity and destroySelf is true; the sheet itself is not
     * dismissed here.
     */
    private void goAppointment(boolean destroySelf, String source) {
        Intent intent = new Intent("com.weldemex.aiyioto.student.book.ENTER");
        intent.putExtra("source", source);
        getActivity().startActivity(intent);
        if (getActivity() instanceof WebActivity && destroySelf) {
            getActivity().finish();
        }
    }

    private void appToH5Action(JSONObject data) {

    }

    RxPermissions rxPermission;

    /**
     * Returns true only if write permission is already held. Otherwise it fires a request and
     * returns false right away, so the caller abandons this attempt and the user must retry after
     * granting.
     */
    private boolean checkPermission() {
        if (rxPermission == null) {
            rxPermission = new RxPermissions(this);
        }
        if (rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe();
        return false;
    }

    /**
     * 仅使用于回退
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // The image back runs the page's backTemplateReport function, and the text back returns
        // once the script finishes; the text back closes the sheet.
        if (view.getId() == R.id.imageBack) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("backTemplateReport", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appToH5Action(jsonObject);
            bridgeWebView.evaluateJavascript("javascript:backTemplateReport()", value -> {
                imageBack.setVisibility(View.GONE);
                textBack.setVisibility(View.VISIBLE);
            });
        } else if (view.getId() == R.id.textBack) {
            dismiss();
        }

    }

    /**
     * Holds a single callback, replacing any earlier one; it fires only when a Teacher completes
     * an evaluation.
     */
    public void addReportCallback(ReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    public interface ReportCallback {
        void onReportSuccess();
    }
}
