/*
 * Press-and-hold recording button. A touch down starts recording through a listener and a
 * once-per-second RxJava countdown. Lifting the finger then cancels or stops the recording,
 * depending on how long it was held. onTouchEvent and the timer share two pieces of state:
 * disposable, which marks whether a recording is running, and countDown, which the timer lowers
 * and stopTimer resets to 5. If the countdown reaches zero first, the timer stops the recording
 * itself, and the later release only restores the background.
 */
package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.weldemex.commenlib.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RecordTextView extends AppCompatTextView {

    /**
     * Non-null and not disposed only while a countdown runs; ACTION_UP uses this as its "recording
     * in progress" flag.
     */
    Disposable disposable;
    private long downTime;
    /**
     * Time of the last press that actually started a recording; it stays zero until the first one,
     * so the first press is never debounced.
     */
    private long preDownTime;


    public RecordTextView(Context context) {
        this(context, null);
    }

    public RecordTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
    }


    public interface RecordStatueChangeListener {
        void startRecord();

        void stopRecord();

        void cancelRecord();
    }

    /**
     * Only one listener is held; adding another replaces it.
     */
    RecordStatueChangeListener listener;

    public void addRecordStatueChangeListener(RecordStatueChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        long currentTimeMillis;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentTimeMillis = System.currentTimeMillis();
                downTime = currentTimeMillis;
                // ignore presses that follow the previous one too closely
                if (preDownTime!=0){
                    // Measured from the last accepted press, because preDownTime is only updated
                    // further down; with an accepted press at 0 ms, tries at 300 ms and 450 ms are
                    // both swallowed.
                    if (currentTimeMillis - preDownTime<500){
                        return true;
                    }
                }
                if (listener != null) {
                    listener.startRecord();
                }
                setText("松开 结束 (5S)");
                setBackground(getResources().getDrawable(R.drawable.shape_record_test));
                startTimer();
                preDownTime = downTime;
                break;
            case MotionEvent.ACTION_UP:
                // Must be read before stopTimer, which disposes the subscription and would make
                // this always false.
                boolean recording = disposable != null && !disposable.isDisposed();
                stopTimer();
                currentTimeMillis = System.currentTimeMillis();
                if (!recording) {
                    // The press was ignored or the countdown already stopped the recording.
                } else if (currentTimeMillis - downTime < 1000) {
                    if (listener != null) {
                        listener.cancelRecord();
                    }
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.stopRecord();
                    }
                }
                setBackground(getResources().getDrawable(R.drawable.shape_start_test));
                break;
        }
        return true;
    }


    private int countDown = 5;

    public void startTimer() {
        // Drops any earlier countdown so two intervals never lower countDown at the same time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // interval emits its first tick after one second, so starting from 5 the fifth tick
        // reaches 0 about five seconds after the press; ticks are delivered on the main thread,
        // where the label update and listener calls run.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        countDown--;
                        setText("松开 结束 (" +countDown+"S)");
                        if (countDown <= 0) {
                            if (listener != null) {
                                listener.stopRecord();
                            }
                            // Disposing here makes the later ACTION_UP see no recording, so
                            // stopRecord is not called a second time.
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

    private  void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Reset so the next press counts down from 5 again.
        countDown = 5;
    }
}
