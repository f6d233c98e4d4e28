/*
 * Stand-in for BubbleScroller (not served by any registry): a plain vertical section index.
 * Written from this project's calls; only the members the app uses, plus setSectionScrollAdapter,
 * without which the view would have no sections to show.
 */
package cdflynn.android.library.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A narrow strip of section titles from top to bottom, each in a band as tall as its weight's
 * share. Dragging along it reports the offset and section under the finger
 * (onScrollPositionChanged); a tap reports the tapped section (onSectionClicked). One section can
 * be highlighted, e.g. the one at the top of the list being scrolled.
 */
public class BubbleScroller extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int textColor = Color.parseColor("#666666");
    private final int highlightColor = Color.parseColor("#2196F3");

    private SectionScrollAdapter adapter;
    private ScrollerListener listener;
    private int highlighted = -1;
    private float downY;
    private boolean dragging;

    public BubbleScroller(Context context) {
        this(context, null);
    }

    public BubbleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setSectionScrollAdapter(SectionScrollAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setScrollerListener(ScrollerListener listener) {
        this.listener = listener;
    }

    /** Draws this section's title in the highlight colour. */
    public void showSectionHighlight(int section) {
        if (highlighted != section) {
            highlighted = section;
            invalidate();
        }
    }

    private int sectionCount() {
        return adapter == null ? 0 : adapter.getSectionCount();
    }

    /** Sum of all weights; each section counts at least 1 so every one gets a band. */
    private float totalWeight() {
        float total = 0;
        for (int i = 0; i < sectionCount(); i++) {
            total += Math.max(1, adapter.getSectionWeight(i));
        }
        return total;
    }

    private int sectionAt(float offset) {
        int count = sectionCount();
        float total = totalWeight();
        float bandEnd = 0;
        for (int i = 0; i < count; i++) {
            bandEnd += Math.max(1, adapter.getSectionWeight(i)) / total;
            if (offset < bandEnd) {
                return i;
            }
        }
        return count - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionCount();
        if (count == 0) {
            return;
        }
        float top = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float total = totalWeight();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            float band = height * Math.max(1, adapter.getSectionWeight(i)) / total;
            String title = adapter.getSectionTitle(i);
            boolean on = i == highlighted;
            paint.setColor(on ? highlightColor : textColor);
            paint.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float baseline = top + band / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(title == null ? "" : title, centerX, baseline, paint);
            top += band;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sectionCount() == 0 || !isEnabled()) {
            return false;
        }
        float height = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
        float offset = Math.max(0f, Math.min(1f, (event.getY() - getPaddingTop()) / height));
        int section = sectionAt(offset);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    showSectionHighlight(section);
                    if (listener != null) {
                        listener.onScrollPositionChanged(offset, section);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    showSectionHighlight(section);
                    if (listener != null) {
                        listener.onSectionClicked(section);
                    }
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
