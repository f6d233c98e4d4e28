/*
 * Turns a bitmap loaded by Glide into a round picture whose side is the smaller of the requested
 * width and height, with an optional ring around it. transform centre-crops the source to a
 * square, paints it as a disc through a shader, then strokes the ring over the disc's edge.
 * equals, hashCode and updateDiskCacheKey all depend on the border width and colour, so Glide
 * caches each width and colour separately.
 */
package com.weldemex.commenlib.utill;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops the picture to a centred circle and rings it with a border.
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Fed into the hash and the disk cache key so this transformation's keys differ from those of
     * other transformations.
     */
    private static final String ID = "com.weldemex.commenlib.utill.GlideCircleTransform";

    private final int borderWidth;
    private final int borderColor;

    /**
     * @param borderWidth width of the ring in pixels, 0 for none
     * @param borderColor colour of the ring (ARGB)
     */
    public GlideCircleTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 200x120 target the square and the result are 120x120, so the circle's radius is
        // 60.
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint picture = new Paint(Paint.ANTI_ALIAS_FLAG);
        picture.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The disc is inset by the border width: with size 120 and border 4 its radius is 56,
        // which leaves a 4 px band for the ring.
        canvas.drawCircle(radius, radius, radius - borderWidth, picture);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so a path radius of radius minus half the width
            // puts the ring exactly between the disc and the bitmap edge: 60 - 2 = 58 covers 56 to
            // 60.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        // Detaches the result from the canvas before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        // centerCrop may return the input itself when it already has the right size; only a
        // separate square is returned to the pool, since the input still belongs to Glide.
        if (square != toTransform) {
            pool.put(square);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform
                && ((GlideCircleTransform) o).borderWidth == borderWidth
                && ((GlideCircleTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes hold the two 4-byte ints, width first, then colour.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
