/*
 * Dark style whose bar and content area are transparent ColorDrawables, with the white back icon
 * and white for every text and icon colour. Because of that, the selected and normal menu colours
 * cannot be told apart. isOpaque reports false, the status bar style value is 0, and the bar
 * height and text sizes come from BaseTitleBarStyle.
 */
package com.melsanor.comm_core.weight.commtitle.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.melsanor.comm_core.R;

/**
 * 暗色样式
 */
public class DarkTitleBarStyle extends BaseTitleBarStyle {

    public DarkTitleBarStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getBackground() {
        // A new drawable on each call, so no two bars share one instance or its state.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public Drawable getBackIcon() {
        return loadDrawable(R.mipmap.bar_icon_back_white);
    }

    @Override
    public int getTitleColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getContentBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public Drawable getItemBackground() {
        // Item and menu backgrounds both load the transparent selector resource, so pressed
        // feedback stays without adding a solid fill.
        return loadDrawable(R.drawable.bar_selector_selectable_transparent);
    }

    @Override
    public Drawable getMenuBackground() {
        return loadDrawable(R.drawable.bar_selector_selectable_transparent);
    }

    @Override
    public int getSelectedColor() {
        return Color.WHITE;
    }

    @Override
    public int getNormalColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public int getStatusBarStyle() {
        // 0 here and 1 in the light style; the code that applies the style decides what each value
        // means.
        return 0;
    }
}
