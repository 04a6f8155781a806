package com.melsanor.comm_core.util;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.melsanor.comm_core.helper.NetworkUtils;

/**
 * Resource, size and text helpers read against the application context.
 */
public class DimenUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Utils.getApp(), colorRes);
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return Utils.getApp().getResources().getStringArray(resId);
    }

    /**
     * Rounded to the nearest pixel, for example 24dp at density 3 gives 72.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view's text without leading and trailing blanks, so blank input reads as empty.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }
}
