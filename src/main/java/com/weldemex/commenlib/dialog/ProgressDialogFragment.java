/*
 * Full-screen dialog fragment that shows the progress of a video download handled by
 * DownloadVideoUtil. onCreate reads the "Url" and "FileName" arguments, and onCreateView binds the
 * progress views. onViewCreated builds the download helper and starts a 500 ms polling loop, and
 * onActivityCreated builds the cancel-confirmation alert. The loop reads the percentage on the
 * main thread and closes the fragment at 100. The back key opens the alert, and confirming cancels
 * the download.
 */
package com.weldemex.commenlib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.R;
import com.weldemex.commenlib.callback.DownloadCallback;
import com.weldemex.commenlib.callback.VideoDownloadCallback;
import com.weldemex.commenlib.utill.DownloadVideoUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ProgressDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {


    private Activity activity;
    //显示下载的进度
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * A polled percentage equal to this value is treated as finished rather than drawn.
     */
    protected static final int DOWNLOAD_MAX_PROGRESS = 100;
    // 数据下载地址
    private String url;
    // 下载后缓存的文件名
    private String fileName;
    private DownloadVideoUtil downloadVideoUtil;
    private Disposable downloadDisposable;
    private AlertDialog alertDialog;


    public void setCallback(VideoDownloadCallback callback) {
        this.callback = callback;
    }

    private VideoDownloadCallback callback;
    /**
     * Needs the views bound in onCreateView; for example, 42 sets the bar to 42 and the label to
     * "42%".
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("Url");
            fileName = bundle.getString("FileName");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        // requestFeature has to run before super.onActivityCreated, which puts the fragment's view
        // into the dialog; requesting a window feature after content is set throws.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(arguments);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The alert is only built here, after onAttach has stored activity; onKey shows it.
        createDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("test", "onCreateView");
        View view = inflater.inflate(R.layout.dialog_fragment_progress, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressText);
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDownloadUtil();
    }

    private void initDownloadUtil() {
        // The local path is "/meishuwa/" followed by the FileName argument; a missing argument
        // gives "/meishuwa/null".
        downloadVideoUtil = new DownloadVideoUtil(getActivity(), url, "/meishuwa/" + fileName);
        downloadVideoUtil.addDownloadCallback(new DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                Log.e("test", "onDownloadSuccess");
                // Success only stops the polling loop; it neither dismisses the fragment nor shows
                // a message.
                stopDownloadVideoFollow();
            }

            @Override
            public void onDownloadCancel() {
                Log.e("test", "onDownloadCancel");
                // Cancellation closes the fragment, stops polling and then tells the
                // VideoDownloadCallback, if one was set.
                dismiss();
                stopDownloadVideoFollow();
                if (callback != null) {
                    callback.onCancelDownload();
                }
            }

            @Override
            public void onDownloadError() {
                Log.e("test", "onDownloadError");
                dismiss();
                stopDownloadVideoFollow();
                Toast.makeText(activity, "下载失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            }
        });
        // 开始监听下载进度
        startDownloadVideoFollow();
    }


    /**
     * 取消异步监听[下载]任务
     */
    private void stopDownloadVideoFollow() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }


    /**
     * 异步监听[下载]任务
     */
    private void startDownloadVideoFollow() {
        // interval emits 0, 1, 2 and so on every 500 ms on RxJava's computation scheduler.
        // observeOn moves each tick to the main thread so the views can be touched, and the loop
        // runs until disposed.
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //指定主线程中运行
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that stopDownloadVideoFollow, onDestroy and onNext can end the
                        // loop.
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        int percent = downloadVideoUtil.getDownloadPercent();
                        // Only an exact 100 ends the loop; the bar is never drawn at 100, and the
                        // toast reports completion instead.
                        if (percent == DOWNLOAD_MAX_PROGRESS) {
                            downloadDisposable.dispose();
                            dismiss();
                            Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                        } else {
                            updateProgress(percent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal paths dispose if still active and then close the fragment.
                        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                            downloadDisposable.dispose();
                        }
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                            downloadDisposable.dispose();
                        }
                        dismiss();
                    }
                });
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("正在下载");
        builder.setMessage("您是否要取消视频下载");
        // On this alert, 否 is the positive button and only closes the alert, while 是 is the
        // negative one and asks the helper to cancel. Closing the fragment happens in
        // onDownloadCancel, not here.
        builder.setPositiveButton("否", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("是", (dialog, which) -> {
                    dialog.dismiss();
                    downloadVideoUtil.cancelDownload();
                });
        alertDialog = builder.create();
    }

    /**
     * 显示取消下载的弹窗
     */
    private void showCancelDownloadAlertDialog() {
        // The isShowing check keeps repeated back presses from stacking the alert. The buttons are
        // recoloured after show because getButton returns them only once the dialog has been
        // created.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.green));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_333333));
        }
    }


    /**
     * 监听点击的返回键
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not close the fragment; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDownloadAlertDialog();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the loop here keeps ticks from reaching views and a dismissed fragment after
        // destruction.
        stopDownloadVideoFollow();
        super.onDestroy();
    }
}
