package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.weldemex.commenlib.R;

/**
 * Level meter for recorded sound: the latest buffer of 16-bit PCM (little-endian) is shown as a
 * row of lumps, one per slice of the buffer, standing up from the middle line and/or hanging
 * below it, as set by setStyle.
 */
public class AudioView extends View {

    public enum ShowStyle {
        /** outlined bars as high as the slice's loudest sample */
        STYLE_HOLLOW_LUMP,
        /** nothing drawn on that side */
        STYLE_NOTHING
    }

    private static final int LUMP_COUNT = 32;

    private final float[] levels = new float[LUMP_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShowStyle upStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private ShowStyle downStyle = ShowStyle.STYLE_NOTHING;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.green));
    }

    /**
     * @param upStyle   what stands above the middle line
     * @param downStyle what hangs below it
     */
    public void setStyle(ShowStyle upStyle, ShowStyle downStyle) {
        this.upStyle = upStyle;
        this.downStyle = downStyle;
        invalidate();
    }

    /**
     * May be called from any thread. Null or empty data shows silence.
     */
    public void setWaveData(byte[] data) {
        int samples = data == null ? 0 : data.length / 2;
        synchronized (levels) {
            for (int i = 0; i < LUMP_COUNT; i++) {
                int from = i * samples / LUMP_COUNT;
                int to = (i + 1) * samples / LUMP_COUNT;
                int peak = 0;
                for (int s = from; s < to; s++) {
                    int sample = (short) ((data[2 * s + 1] << 8) | (data[2 * s] & 0xff));
                    peak = Math.max(peak, Math.abs(sample));
                }
                levels[i] = Math.min(1f, peak / 32768f);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getWidth() / LUMP_COUNT;
        float gap = slot / 4;
        float middle = getHeight() / 2f;
        float minimum = paint.getStrokeWidth();
        synchronized (levels) {
            for (int i = 0; i < LUMP_COUNT; i++) {
                float height = Math.max(minimum, levels[i] * (middle - minimum));
                float left = i * slot + gap;
                float right = (i + 1) * slot - gap;
                if (upStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                    canvas.drawRect(left, middle - height, right, middle, paint);
                }
                if (downStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                    canvas.drawRect(left, middle, right, middle + height, paint);
                }
            }
        }
    }
}
