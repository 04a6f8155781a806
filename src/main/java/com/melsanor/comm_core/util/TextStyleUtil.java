package com.melsanor.comm_core.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Rounded backgrounds for buttons, tags and boxes; radii in dp unless a name says px.
 */
public class TextStyleUtil {

    /**
     * Filled: a bgColorRes background with textColorRes text.
     */
    public static void setSolidStyle(TextView view, int radiusDp, int bgColorRes, int textColorRes) {
        applyShape(view, radiusDp, bgColorRes);
        view.setTextColor(DimenUtils.getColor(textColorRes));
    }

    /**
     * Outlined: a 1dp strokeColorRes border on a clear background, with textColorRes text.
     */
    public static void setStrokeStyle(TextView view, int radiusDp, int strokeColorRes, int textColorRes) {
        GradientDrawable shape = roundRect(DimenUtils.dp2px(radiusDp), Color.TRANSPARENT);
        shape.setStroke(DimenUtils.dp2px(1), DimenUtils.getColor(strokeColorRes));
        view.setBackground(shape);
        view.setTextColor(DimenUtils.getColor(textColorRes));
    }

    /**
     * A solidColorRes fill with a strokeWidthPx strokeColorRes border.
     */
    public static void setCornerBackground(View view, int radiusPx, int solidColorRes, int strokeColorRes, int strokeWidthPx) {
        GradientDrawable shape = roundRect(radiusPx, DimenUtils.getColor(solidColorRes));
        shape.setStroke(strokeWidthPx, DimenUtils.getColor(strokeColorRes));
        view.setBackground(shape);
    }

    public static void applyShape(View view, int radiusDp, int colorRes) {
        view.setBackground(roundRect(DimenUtils.dp2px(radiusDp), DimenUtils.getColor(colorRes)));
    }

    private static GradientDrawable roundRect(int radiusPx, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radiusPx);
        shape.setColor(color);
        return shape;
    }
}
