package com.melsanor.comm_core.weight.commtitle;

import android.view.View;

/**
 * Taps on a CommTitleView's back button, title and right text; each does nothing unless
 * overridden.
 */
public class TitleBarListenerAdapter {

    public void onLeftClick(View v) {
    }

    public void onTitleClick(View v) {
    }

    public void onRightClick(View v) {
    }
}
