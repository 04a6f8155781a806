/*
 * Logs the session out, clears the first-login, label and user-info flags, then opens the login
 * screen and closes the main screen and the caller. With the flags cleared, a redirector built
 * later takes the logout branch until they are set again. The context must be an Activity, since
 * it is cast to one and finished.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.login.LoginActivity;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.redirect.LogoutRedirect
 * <p>
 *
 ****************************************************************************/
public class LogoutRedirect implements RedirectStrategy {
    @Override
    public void redirect(Context activity) {
        SessionHelper.onLogout();
        AppPrefs.setLoginFirst(false);
        AppPrefs.setLabelFlag(0);
        AppPrefs.setUserInfoFlag(0);

        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishActivity(MainActivity.class);
        ((Activity) activity).finish();
    }
}
