/*
 * A TextureView that can be locked to a width-to-height ratio. setAspectRatio stores the ratio and
 * asks for a new layout. onMeasure then fits the largest box with that ratio inside the space
 * offered, or uses the offered size unchanged while either ratio value is zero.
 */
package com.weldemex.commenlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFitTextureView(final Context context) {
        this(context, null);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设定宽高比
     */
    public void setAspectRatio(final int width, final int height) {
        // Zero is allowed and switches the ratio off; only negative values are rejected.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        //当宽高变更后，重新请求重新布局
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            //直接设置成原值
            setMeasuredDimension(width, height);
        } else {
            //高度不变的时候  计算宽度  是否符合比例
            if (width < height * mRatioWidth / mRatioHeight) {
                //宽度不变，按比例计算高度
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                // Here the width is too large for the ratio, so the height is kept and the width
                // is shrunk to match.
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
