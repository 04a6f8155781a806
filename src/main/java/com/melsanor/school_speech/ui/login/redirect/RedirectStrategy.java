/*
 * One navigation action, run with the caller's context, that the redirector selects and runs.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.content.Context;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.redirect.RedirectStrategy
 * <p>
 *
 ****************************************************************************/
public interface RedirectStrategy {
    void redirect(Context activity);
}
