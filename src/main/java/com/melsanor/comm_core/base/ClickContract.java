package com.melsanor.comm_core.base;

import android.view.View;

/**
 * The click contract of views and dialogs that bind their own child views with ClickHelper.
 */
public interface ClickContract {

    /**
     * A View.OnClickListener, so ClickHelper.bindClick takes dialogs, custom views and screens
     * alike.
     */
    interface OnViewClickListener extends View.OnClickListener {
    }
}
