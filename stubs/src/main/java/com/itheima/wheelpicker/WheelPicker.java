/*
 * Stand-in for the WheelPicker view (not served by any registry): a plain scrolling wheel list.
 * Written from this project's calls; only the members the app uses.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle row is the selected one; dragging or
 * flinging scrolls the wheel, which always comes to rest on an item and then reports it through
 * OnWheelChangeListener.onWheelSelected. With setCurved(true) rows shrink and fade away from the
 * middle, as on a drum.
 */
public class WheelPicker extends View {

    /** Scroll states passed to onWheelScrollStateChanged. */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;

    private static final int VISIBLE_ROWS = 7;

    public interface OnWheelChangeListener {
        /** The wheel moved; offset is its scroll position in pixels from the first item. */
        void onWheelScrolled(int offset);

        /** The wheel came to rest on the item at this position. */
        void onWheelSelected(int position);

        /** Idle (0), dragged by the finger (1) or moving on its own (2). */
        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<?> data = new ArrayList<>();
    private int textColor = Color.parseColor("#888888");
    private int selectedTextColor = Color.BLACK;
    private int itemTextSize;
    private int itemSpace;
    private boolean curved;

    private int scrollOffset;
    private int selectedPosition;
    private float lastY;
    private float downY;
    private boolean dragging;
    private int state = SCROLL_STATE_IDLE;
    private OnWheelChangeListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        // This view reads no XML attributes: text size, spacing, colors and the selected position
        // come only from the setters and the defaults below. The library view reads them from its
        // own styled attributes, so values set in a layout file have no effect here.
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(selectedPosition);
        requestLayout();
    }

    public List getData() {
        return data;
    }

    /** Scrolls straight to the item; out-of-range positions are clamped to the list. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollOffset = selectedPosition * itemHeight();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /** Text size of the items, in pixels. */
    public void setItemTextSize(int size) {
        itemTextSize = size;
        setSelectedItemPosition(selectedPosition);
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Space between two items, in pixels. */
    public void setItemSpace(int space) {
        itemSpace = space;
        setSelectedItemPosition(selectedPosition);
        requestLayout();
    }

    private int itemHeight() {
        return Math.max(1, itemTextSize + itemSpace);
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemSpace;
        int height = itemHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        int itemHeight = itemHeight();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float halfHeight = Math.max(1f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        int middle = Math.round(scrollOffset / (float) itemHeight);
        int reach = VISIBLE_ROWS / 2 + 1;
        for (int i = Math.max(0, middle - reach); i <= Math.min(data.size() - 1, middle + reach); i++) {
            float dy = i * itemHeight - scrollOffset;
            float scale = 1f;
            if (curved) {
                double angle = Math.min(Math.abs(dy) / halfHeight, 1.0) * Math.PI / 2;
                scale = (float) Math.cos(angle);
                dy = (float) (Math.sin(angle) * halfHeight) * Math.signum(dy);
            }
            if (scale <= 0.05f) {
                continue;
            }
            paint.setTextSize(itemTextSize * (curved ? 0.6f + 0.4f * scale : 1f));
            paint.setColor(i == middle ? selectedTextColor : textColor);
            paint.setAlpha((int) (255 * (curved ? scale : 1f)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = centerY + dy - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(String.valueOf(data.get(i)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    moveTo(scrollOffset - (int) (event.getY() - lastY));
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        scroller.setFinalY(snap(scroller.getFinalY()));
                    } else {
                        scroller.startScroll(0, scrollOffset, 0, snap(scrollOffset) - scrollOffset);
                    }
                } else {
                    // A tap on a row above or below the middle moves that row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    int target = snap(scrollOffset + rows * itemHeight());
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
                }
                setState(SCROLL_STATE_SCROLLING);
                recycleTracker();
                postInvalidateOnAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
                scroller.startScroll(0, scrollOffset, 0, snap(scrollOffset) - scrollOffset);
                setState(SCROLL_STATE_SCROLLING);
                recycleTracker();
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (state != SCROLL_STATE_SCROLLING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            moveTo(snap(scrollOffset));
            setState(SCROLL_STATE_IDLE);
            selectedPosition = scrollOffset / itemHeight();
            if (listener != null) {
                listener.onWheelSelected(selectedPosition);
            }
        }
    }

    private void moveTo(int offset) {
        int clamped = Math.max(0, Math.min(offset, maxOffset()));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            if (listener != null) {
                listener.onWheelScrolled(scrollOffset);
            }
            invalidate();
        }
    }

    private int snap(int offset) {
        int itemHeight = itemHeight();
        int position = Math.round(offset / (float) itemHeight);
        return Math.max(0, Math.min(position * itemHeight, maxOffset()));
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
