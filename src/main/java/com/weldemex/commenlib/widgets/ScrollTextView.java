/*
 * A TextSwitcher that cycles through its own copy of the lines. The switcher builds its two
 * single-line TextViews through makeView, and each change slides the new line up from below while
 * the old one slides up and out, over 500 ms. startScroll posts a Runnable that reposts itself
 * until stopScroll or detaching removes it.
 */
package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line ticker: shows the lines of setList one after another, each scrolling up into place
 * every few seconds, round and round, while started.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Milliseconds between one line and the next.
     */
    private static final long INTERVAL = 3000;

    private final List<String> list = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one line or none the tick changes nothing but keeps rescheduling, so lines set
            // later are picked up.
            if (list.size() > 1) {
                // Wraps around: with three lines the index goes 0, 1, 2, 0.
                index = (index + 1) % list.size();
                setText(list.get(index));
            }
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both child TextViews come from makeView, so the factory must be set before any text is
        // shown.
        setFactory(this);
        // Offsets are fractions of the view's own height: the new line enters from one height
        // below, and the old one leaves one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Shows the first line at once.
     */
    public void setList(List<String> lines) {
        list.clear();
        if (lines != null) {
            list.addAll(lines);
        }
        index = 0;
        // setCurrentText swaps the text without the slide, unlike the setText the ticker uses.
        setCurrentText(list.isEmpty() ? "" : list.get(0));
    }

    /**
     * Does nothing while already scrolling.
     */
    public void startScroll() {
        // Without this guard a second call would post another tick, and lines would change twice
        // as often.
        if (scrolling) {
            return;
        }
        scrolling = true;
        postDelayed(next, INTERVAL);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting tick so it doesn't keep running once the view has left the
        // window.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
