/*
 * Light style: an opaque white bar over a light grey content background, with the black back icon.
 * The title is mid-grey, and the selected menu colour (0xFF222222) is darker than the normal one
 * (0xFFA4A4A4). Item and menu press states use the white selector, and the sizes come from
 * BaseTitleBarStyle.
 */
package com.melsanor.comm_core.weight.commtitle.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.melsanor.comm_core.R;

/**
 * 亮色Title样式
 */
public class LightTitleBarStyle extends BaseTitleBarStyle {

    public LightTitleBarStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public Drawable getBackIcon() {
        return loadDrawable(R.mipmap.bar_icon_back_black);
    }

    @Override
    public int getTitleColor() {
        return 0xFF666666;
    }

    @Override
    public Drawable getContentBackground() {
        return new ColorDrawable(0xFFECECEC);
    }

    @Override
    public Drawable getItemBackground() {
        return loadDrawable(R.drawable.bar_selector_selectable_white);
    }

    @Override
    public Drawable getMenuBackground() {
        return loadDrawable(R.drawable.bar_selector_selectable_white);
    }

    @Override
    public int getSelectedColor() {
        return 0xFF222222;
    }

    @Override
    public int getNormalColor() {
        return 0xFFA4A4A4;
    }

    @Override
    public boolean isOpaque() {
        // True, which matches the solid white background, while the dark style reports false for
        // its transparent one.
        return true;
    }

    @Override
    public int getStatusBarStyle() {
        return 1;
    }
}
