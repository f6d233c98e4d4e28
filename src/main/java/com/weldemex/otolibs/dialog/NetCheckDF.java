/*
 * Runs a last-mile network quality probe when the dialog is built and shows the outcome as a
 * headline, a detail text and an icon. initDialog inflates the layout and calls initView, which
 * creates the RtcEngine once with an event handler, binds the views, shows the loading view and
 * then either shows a failure or starts the probe through startProb. Each quality report from the
 * handler is posted to the main thread and mapped by updateInf onto the views. onDestroy stops the
 * probe and destroys the engine on an IO thread.
 */
package com.weldemex.otolibs.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.BaseDF;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络测试Dialog
 **/
public class NetCheckDF extends BaseDF implements View.OnClickListener {
    /**
     * Created lazily in initView and shared by the event handler, startProb and onDestroy.
     */
    RtcEngine engine;
    TextView mT1, mT2;
    ImageView mIv;
    View mContent;
    View mLoading;
    /**
     * Hold the last headline and detail text; updateInf's default branch clears inf but leaves msg
     * from the previous report.
     */
    String msg, inf;

    @Override
    protected Dialog initDialog() {
        Dialog dialog = new Dialog(getContext());
        // Views are bound inside initDialog, so the probe starts as soon as the dialog is created.
        View root = View.inflate(getContext(), R.layout.dialog_oto_netcheck,null);
        initView(root);
        dialog.setContentView(root);
        return dialog;
    }

    private void initView(View view) {
        if (engine == null) {
            try {
                // Any exception from create is logged and rethrown, so the engine == null branch
                // below is reached only if create returns null without throwing.
                engine = RtcEngine.create(CommApp.getApp().getApplicationContext(), "YOUR_AGORA_APP_ID", new IRtcEngineEventHandler() {

                    // The probe is stopped as soon as a quality report other than 8 (still
                    // detecting) arrives.
                    @Override
                    public void onLastmileQuality(final int quality) {
                        //停止就行测试
                        if (quality != 8) {
                            // Stopping here means the first report other than 8 ends the probe,
                            // while reports of 8 let it keep running so later reports can follow.
                            int stop = engine.stopLastmileProbeTest();
                            ULogger._i("stop 调用成功 0= %s", stop);
                        }
                        // Every report, including 8, is posted to the main thread so updateInf may
                        // touch views; updateInf itself ignores 8.
                        Observable.just(quality)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        updateInf(integer);
                                    }
                                });
                    }

                    @Override
                    public void onLastmileProbeResult(LastmileProbeResult result) {
                        // Detailed probe results are only passed to the superclass; the views
                        // depend on the quality code alone.
                        super.onLastmileProbeResult(result);
                    }
                });
                ULogger._i("初始化engin 成功");
            } catch (Exception e) {
                ULogger._e("kele :%s", Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n"
                        + Log.getStackTraceString(e));
            }
        }
        mContent = view.findViewById(R.id.result);
        mLoading = view.findViewById(R.id.loading);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
        mT1 = view.findViewById(R.id.net_info);
        mT2 = view.findViewById(R.id.net_discreb);
        mIv = view.findViewById(R.id.top_iv);
        // Back and outside taps do not close the dialog; only the close and ok buttons do, through
        // onClick.
        setCancelable(false);

        mContent.setVisibility(View.GONE);
        // Loading stays visible until a result is known: at once below if there is no engine, when
        // startProb's call fails, or when updateInf gets a code other than 8.
        mLoading.setVisibility(View.VISIBLE);
        if (engine == null) {
            msg = "网络检测失败";
            inf = "初始化引擎失败";
            // 引擎init失败
            mT1.setText("网络检测失败");
            mT2.setText(inf);
            mIv.setImageResource(R.drawable.network_bad);
            mContent.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        } else {
            startProb();
        }

    }

    private void startProb() {
        LastmileProbeConfig config = new LastmileProbeConfig() {
        };
        // Both directions are probed, each with an expected bitrate of 1000.
        config.probeUplink = true; //测试上行网络
        config.probeDownlink = true; //测试下行网络
        config.expectedUplinkBitrate = 1000;    // 指定上行网络码率最大值
        config.expectedDownlinkBitrate = 1000; // 定下行网络码率最大值
        //启动网络测试
        int resp = engine.startLastmileProbeTest(config);
        ULogger._i("start 调用成功 0=%s", resp);
        // A negative return means the probe did not start, so no quality report will clear the
        // loading view; the raw code is shown instead, e.g. resp = -7 gives the text result:-7.
        if (resp < 0) {
            mT1.setText("网络检测失败");
            mT2.setText("result:" + resp);
            mIv.setImageResource(R.drawable.network_bad);
            mContent.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a quality code to headline, detail and icon: 1 and 2 get the good icon, 3 and 4 the
     * fair one, 0, 5 and 6 the bad one.
     */
    private void updateInf(int code) {
        ULogger._i("onLastmileQuality :%s", code);
        // 8: 检测中，等待下一次结果
        if (code == 8) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        switch (code) {
            case 0:
                msg = "网络检测失败";
                inf = "当前网络不可用";
                mIv.setImageResource(R.drawable.network_bad);
                break;
            case 5:
            case 6:
                msg = "网络状况差";
                inf = "网络状况糟糕\n"
                        + "建议切换网络后再进入教室";
                mIv.setImageResource(R.drawable.network_bad);
                break;
            case 3:
            case 4:
                msg = "网络状况一般";
                inf = "您的网络不稳定\n"
                        + "课中可能会有卡顿延迟";
                mIv.setImageResource(R.drawable.network_commonly);
                break;
            case 2:
            case 1:
                msg = "网络状况非常好";
                inf = "您的网络状况非常好\n"
                        + "可以进入教室上课了";
                mIv.setImageResource(R.drawable.network_good);
                break;
            default:
                // Codes outside 0 to 6 (other than 8) clear the detail but keep msg and the icon
                // from any earlier report; on a first report msg is still null.
                inf = "";
        }
        if (mT1 != null) {
            mT1.setText(msg);
            mT2.setText(inf);
        }

        // The result panel is shown for every code except 8, including the default case.
        mContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss; engine cleanup happens in onDestroy.
        dismiss();
    }

    @Override
    public void onDestroy() {
        ULogger._i("netcheck onDestory");
        if (engine != null) {
            // The probe is stopped before the engine is destroyed.
            int stop = engine.stopLastmileProbeTest();
            ULogger._i("stop 调用 0=%s", stop);
            destroyEngine();
        }
        super.onDestroy();

    }

    private void destroyEngine() {
        // RtcEngine.destroy is static and runs on an IO thread instead of the main thread; the
        // mapped engine argument is unused and the main-thread subscriber does nothing with the
        // true result.
        Observable.just(engine)
                .subscribeOn(Schedulers.io())
                .map(new Function<RtcEngine, Boolean>() {
                    @Override
                    public Boolean apply(RtcEngine engine) throws Exception {
                        RtcEngine.destroy();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });
    }
}
