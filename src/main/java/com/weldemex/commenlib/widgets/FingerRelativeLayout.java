package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Rotation captcha: the picture turns with the seek bar, or with a finger dragged across this
 * layout (its full width is one turn). Letting go reports the angle, 0 to 360.
 */
public class FingerRelativeLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    public interface FingerCallBack {
        void commitAngle(float angle);
    }

    private ImageView imageView;
    private SeekBar seekBar;
    private FingerCallBack callBack;
    private boolean ready;

    public FingerRelativeLayout(Context context) {
        super(context);
    }

    public FingerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(ImageView imageView, SeekBar seekBar) {
        this.imageView = imageView;
        this.seekBar = seekBar;
        seekBar.setMax(360);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(ready);
    }

    public void setCallBack(FingerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Input is taken only while ready, that is while a picture is shown and not yet answered.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (seekBar != null) {
            seekBar.setEnabled(ready);
        }
    }

    /**
     * Turns the picture and the seek bar back to 0.
     */
    public void cleanAngle() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (imageView != null) {
            imageView.setRotation(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || seekBar == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                seekBar.setProgress(Math.round(fraction * 360));
                return true;
            case MotionEvent.ACTION_UP:
                seekBar.setProgress(Math.round(fraction * 360));
                commit();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (imageView != null) {
            imageView.setRotation(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (ready) {
            commit();
        }
    }

    private void commit() {
        if (callBack != null) {
            callBack.commitAngle(seekBar.getProgress());
        }
    }
}
