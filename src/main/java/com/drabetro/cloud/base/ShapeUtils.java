/*
 * Builds a rectangle drawable with a solid fill, a stroke border and the same corner radius on all
 * four corners; borderWidth and radius are in pixels.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {

    /**
     * 带边框的圆角矩形
     */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(int borderWidth, int borderColor, int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(borderWidth, borderColor);
        drawable.setColor(bgColor);
        return drawable;
    }
}
