/*
 * Describes the colours, drawables and pixel sizes a title bar is drawn with.
 */
package com.melsanor.comm_core.weight.commtitle;

import android.graphics.drawable.Drawable;

/**
 * The look of a CommTitleView: sizes in pixels, colours as ARGB.
 */
public interface TitleBarStyle {

    int getBarHeight();

    float getMenuTextSize();

    float getTitleTextSize();

    /**
     * CommTitleView reads neither this nor the content background, the selected and normal
     * colours, opacity or status bar style.
     */
    float getSubtitleTextSize();

    Drawable getBackground();

    Drawable getBackIcon();

    int getTitleColor();

    Drawable getContentBackground();

    Drawable getItemBackground();

    Drawable getMenuBackground();

    int getSelectedColor();

    int getNormalColor();

    boolean isOpaque();

    int getStatusBarStyle();
}
