/*
 * Supplies the shared part of every title bar style: it keeps the Context, loads drawables, and
 * converts dp and sp to pixels from the display metrics. It also fixes the bar height and the
 * three text sizes that both the dark and light subclasses inherit. Subclasses only add colours,
 * backgrounds and icons.
 */
package com.melsanor.comm_core.weight.commtitle.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.melsanor.comm_core.weight.commtitle.TitleBarStyle;

public abstract class BaseTitleBarStyle implements TitleBarStyle {

    private Context context;

    public BaseTitleBarStyle(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 加载drawable
     *
     * @param drawableId drawable的资源id
     * @return 返回Drawable对象
     */
    protected Drawable loadDrawable(int drawableId) {
        // Lollipop and later take the two-argument overload with a null theme; older releases only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getContext().getResources().getDrawable(drawableId, null);
        }
        return getContext().getResources().getDrawable(drawableId);
    }

    protected int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 64dp at
        // density 3.0 gives 192, and 7dp at density 1.5 gives 10.5 + 0.5, cast to 11.
        return (int) (dp * scale + 0.5f);
    }

    protected int spToPx(float sp) {
        // scaledDensity also follows the user's font size setting, so these text sizes grow with
        // it while the bar height in dp does not.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    @Override
    public int getBarHeight() {
        return dpToPx(64);
    }

    @Override
    public float getMenuTextSize() {
        // A float by type, but always a whole pixel count because spToPx returns an int.
        return spToPx(14);
    }

    @Override
    public float getTitleTextSize() {
        return spToPx(17);
    }

    @Override
    public float getSubtitleTextSize() {
        return spToPx(14);
    }
}
