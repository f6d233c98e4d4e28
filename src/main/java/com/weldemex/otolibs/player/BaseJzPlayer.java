/*
 * Video view that lets a registered JzCallback take over end-of-playback handling. Subclasses
 * reuse the protected callback field to report more player states.
 */
package com.weldemex.otolibs.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * JzVideo的回调通知
 */
public class BaseJzPlayer extends JzvdStd {

    /**
     * Stays null until setCallback runs, and every use of it checks for null first.
     */
    protected JzCallback callback;

    public BaseJzPlayer(Context context) {
        super(context);
    }

    public BaseJzPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(JzCallback callback) {
        this.callback = callback;
    }

    /**
     * 有回调时交给回调处理，否则使用默认处理
     */
    @Override
    public void onAutoCompletion() {
        if (callback != null) {
            callback.onCompletion();
        } else {
            super.onAutoCompletion();
        }
    }

}
