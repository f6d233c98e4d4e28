/*
 * Turns a RelativeLayout into a press-and-hold record button that reports to a
 * RecordStatueChangeListener. A press starts recording and a one-second ticker, and a vertical
 * drift shows a cancel or continue tip. Release then cancels or stops based on hold time and
 * drift. The ticker stops recording on its own after sixty ticks, and its disposed state tells a
 * later release to do nothing. The listener's isCanRecord gates whether any touch is handled, and
 * setInterceptTouchEvent decides whether child views see touches at all.
 */
package com.weldemex.otolibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RecordRelativeLayout extends RelativeLayout {
    /**
     * Compared with the interval tick count, which starts at 0 after one second, so tick 60
     * arrives about 61 seconds after the press.
     */
    private static final long ONE_MINUTE = 60L;//单位s
    RecordStatueChangeListener listener;
    int actionIndex;
    private float downY;
    private long downTimeLong;
    Disposable disposable;
    private boolean interceptTouchEvent;
    /**
     * Holds the pointer that started the press; move events from other pointers are ignored, and
     * -1 means none was recorded.
     */
    private int pointerId1 = -1;


    public RecordRelativeLayout(Context context) {
        this(context, null);
    }

    public RecordRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    /**
     * Returning true takes every touch from child views; the default false lets children receive
     * them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent;
    }

    public void addRecordStatueChangeListener(RecordStatueChangeListener changeListener) {
        listener = changeListener;
    }

    public void startTimer() {
        // Disposing any running ticker first keeps a repeated press from running two auto-stop
        // timers.
        if (disposable != null && disposable.isDisposed() == false) {
            disposable.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // The auto-stop calls stopRecord and disposes the ticker, so the release check in
                // ACTION_UP then fails.
                if (ONE_MINUTE <= aLong) {
                    if (listener != null) {
                        listener.stopRecord();
                    }
                    stopTimer();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The field is kept but disposed, which is the state the ACTION_UP check reads.
     */
    private void stopTimer() {
        if (disposable != null && disposable.isDisposed() == false) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing before detach keeps ticks from calling the listener after the view leaves the
        // window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Stops a scrolling parent from taking over the gesture while recording.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null && listener.isCanRecord() == false) {
            // Returning false on ACTION_DOWN means no further events of that gesture reach this
            // view.
            return false;
        }
        actionIndex = event.getActionIndex();
        // getAction is not masked, so secondary-pointer down and up actions carry an index in
        // their upper bits and match none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerId(actionIndex) != -1){
                    pointerId1 = event.getPointerId(actionIndex);
                }
                downY = event.getY();
                downTimeLong = System.currentTimeMillis();
                startTimer();
                if (listener != null) {
                    listener.startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(pointerId1 == event.getPointerId(actionIndex) && event.getPointerId(actionIndex) != -1){
                    // The tip threshold is 120 px but release cancels only at 200 px: a drift of
                    // 150 shows cancelRecordTip while moving, yet stopRecord is called on release.
                    if (Math.abs(event.getY() - downY) >= 120) {
                        if (listener != null) {
                            listener.cancelRecordTip();
                        }
                    } else {
                        if (listener != null) {
                            listener.continueRecordTip();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Once the one-minute timer has stopped the recording, release does nothing more.
                if (event.getPointerId(actionIndex) != -1 && disposable != null && !disposable.isDisposed()) {
                    // The short-hold check runs first, so a half-second press with 300 px of drift
                    // shows the toast and cancels.
                    if (System.currentTimeMillis() - downTimeLong < 1000) {
                        Toast.makeText(getContext(), "录音时长过短...", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.cancelRecord();
                        }
                    } else if (Math.abs(event.getY() - downY) >= 200) {
                        if (listener != null) {
                            listener.cancelRecord();
                        }
                    } else {
                        if (listener != null) {
                            listener.stopRecord();
                        }
                    }
                    stopTimer();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always reports cancelRecord, even if the timer had already
                // auto-stopped.
                if (listener != null) {
                    listener.cancelRecord();
                }
                stopTimer();
                break;
        }
        // Once recording is allowed, every event of the gesture is consumed here.
        return true;
    }

    /**
     * isCanRecord is consulted on every touch event, and the other callbacks follow the press,
     * move and release handling above.
     */
    public interface RecordStatueChangeListener {

        void startRecord();

        void continueRecordTip();

        void cancelRecordTip();

        void stopRecord();

        void cancelRecord();

        boolean isCanRecord();
    }
}
