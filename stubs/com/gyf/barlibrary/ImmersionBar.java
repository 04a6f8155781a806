// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary; not served for support libs): status bar colour, icon shade
// and content fitting applied with plain window flags.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean autoDarkFont;
    private float autoDarkFontAlpha;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The status bar colour, as a colour resource. */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Dark status bar icons; where the system can't draw them, the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = isDarkFont ? alpha : 0f;
        return this;
    }

    /** Picks dark icons on light status bar colours and light icons on dark ones. */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean enable, float alpha) {
        autoDarkFont = enable;
        autoDarkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar autoDarkModeEnable(boolean enable, float alpha) {
        return autoStatusBarDarkModeEnable(enable, alpha);
    }

    public ImmersionBar autoDarkModeEnable(boolean enable) {
        return autoStatusBarDarkModeEnable(enable, 0.2f);
    }

    /** The navigation bar is left as the theme has it. */
    public ImmersionBar navigationBarEnable(boolean enable) {
        return this;
    }

    /** true: the content sits below the status bar; false: it extends under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        boolean dark = darkFont;
        float alpha = darkFontAlpha;
        if (autoDarkFont && Color.alpha(statusBarColor) != 0) {
            dark = isLight(statusBarColor);
            alpha = dark ? autoDarkFontAlpha : 0f;
        }
        int color = statusBarColor;
        if (dark && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            color = blendBlack(color, alpha);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void destroy() {
        activity = null;
    }

    private static boolean isLight(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5;
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1 - alpha;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
