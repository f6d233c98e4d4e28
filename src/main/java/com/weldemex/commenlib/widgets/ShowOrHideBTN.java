/*
 * Image toggle that switches between a hide icon and a show icon on each click and reports the
 * current state through isHided.
 */
package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.weldemex.commenlib.R;

public class ShowOrHideBTN extends AppCompatImageView {

    /**
     * Starts true, so every constructor shows the hide icon first.
     */
    boolean hided = true;

    public ShowOrHideBTN(Context context) {
        // This constructor sets the initial icon, like the other constructors.
        super(context);
        initView();
    }

    public ShowOrHideBTN(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShowOrHideBTN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        updateIcon();
    }

    private void updateIcon() {
        if (hided) {
            setImageResource(R.drawable.ic_hide_24dp);
        } else {
            setImageResource(R.drawable.ic_show_24dp);
        }
    }

    public boolean isHided() {
        return hided;
    }

    @Override
    public boolean performClick() {
        // Flipped before super.performClick, so click listeners that read isHided already see the
        // new state.
        this.hided = !this.hided;
        updateIcon();
        return super.performClick();
    }
}
