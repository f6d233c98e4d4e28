package com.weldemex.commenlib.utill;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;

import java.lang.reflect.Field;

/**
 * Sets the colours of a CardView's shadow, which CardView has no API for. From Android 9 the
 * elevation shadow takes a colour (the start colour); below Android 5 CardView draws its shadow
 * itself, from a start colour fading to an end colour, and both are set. Android 5 to 8 draw the
 * elevation shadow in a fixed colour, so nothing changes there.
 */
public class CardUtils {

    private static Field shadowStartColor;
    private static Field shadowEndColor;
    private static Field shadowDirty;

    /**
     * Looks up, once for the app, the fields of CardView's drawn shadow that setCardShadowColor
     * writes. Only needed where CardView draws its shadow (below Android 5).
     */
    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || shadowStartColor != null) {
            return;
        }
        try {
            Class<?> drawable = Class.forName("android.support.v7.widget.RoundRectDrawableWithShadow");
            shadowStartColor = accessible(drawable.getDeclaredField("mShadowStartColor"));
            shadowEndColor = accessible(drawable.getDeclaredField("mShadowEndColor"));
            shadowDirty = accessible(drawable.getDeclaredField("mDirty"));
        } catch (ReflectiveOperationException e) {
            shadowStartColor = null;
            ULogger._e("CardUtils: shadow fields not found %s", e);
        }
    }

    public static void setCardShadowColor(CardView cardView, int startColor, int endColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cardView.setOutlineAmbientShadowColor(startColor);
            cardView.setOutlineSpotShadowColor(startColor);
            return;
        }
        init();
        Drawable background = cardView.getBackground();
        if (shadowStartColor == null || background == null
                || !shadowStartColor.getDeclaringClass().isInstance(background)) {
            return;
        }
        try {
            shadowStartColor.setInt(background, startColor);
            shadowEndColor.setInt(background, endColor);
            // makes the drawable rebuild its shadow paints with the new colours
            shadowDirty.setBoolean(background, true);
            background.invalidateSelf();
        } catch (IllegalAccessException e) {
            ULogger._e("CardUtils: %s", e);
        }
    }

    private static Field accessible(Field field) {
        field.setAccessible(true);
        return field;
    }
}
