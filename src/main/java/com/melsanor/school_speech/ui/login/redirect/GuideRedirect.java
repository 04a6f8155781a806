/*
 * Redirect step that opens the guide screen; the context passed in is not used, the activity is
 * started through the utility class instead.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.school_speech.ui.GuideViewActivity;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.redirect.GuideRedirect
 * <p>
 *
 ****************************************************************************/
public class GuideRedirect implements RedirectStrategy {
    @Override
    public void redirect(Context activity) {
        ActivityUtils.startActivity(GuideViewActivity.class);
    }
}
