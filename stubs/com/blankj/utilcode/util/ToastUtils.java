// Stand-in for blankj utilcode's ToastUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Short toasts on the main thread, each replacing the last, with the app-wide gravity and colours set here. */
public final class ToastUtils {

    private static final int UNSET = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Toast sToast;
    private static int sGravity = UNSET;
    private static int sXOffset;
    private static int sYOffset;
    private static Integer sBgColor;
    private static Integer sMsgColor;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void setBgColor(int backgroundColor) {
        sBgColor = backgroundColor;
    }

    public static void setMsgColor(int msgColor) {
        sMsgColor = msgColor;
    }

    public static void showShort(CharSequence text) {
        show(text == null ? "null" : text);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getResources().getText(resId));
    }

    private static void show(final CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        if (sGravity != UNSET) {
            sToast.setGravity(sGravity, sXOffset, sYOffset);
        }
        style(sToast.getView());
        sToast.show();
    }

    private static void style(View view) {
        if (view == null) {
            return;
        }
        if (sBgColor != null) {
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(new PorterDuffColorFilter(sBgColor, PorterDuff.Mode.SRC_IN));
            } else {
                view.setBackgroundColor(sBgColor);
            }
        }
        if (sMsgColor != null) {
            TextView message = view.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(sMsgColor);
            }
        }
    }
}
