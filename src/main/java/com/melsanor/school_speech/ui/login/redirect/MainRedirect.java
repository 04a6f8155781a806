/*
 * Redirect step that opens the main screen; the context passed in is not used, the activity is
 * started through the utility class.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.school_speech.ui.MainActivity;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.redirect.MainRedirect
 * <p>
 *
 ****************************************************************************/
public class MainRedirect implements RedirectStrategy {
    @Override
    public void redirect(Context activity) {
        ActivityUtils.startActivity(MainActivity.class);
    }

}
