/*
 * Picks a redirect step once, when the singleton is built on first use of the class, from saved
 * login flags. A first login goes to the guide, saved label and user-info flags plus a stored user
 * go to the main screen, and anything else goes to logout. Later flag changes do not alter that
 * choice; only setStrategy replaces it, and it returns this so a redirect call can be chained.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.content.Context;

import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;

/*****************************************************************************
 * <p>
 * FileName: com.melsanor.school_speech.ui.login.redirect.LoginRedirector
 * <p>
 *
 ****************************************************************************/
public class LoginRedirector {
    static LoginRedirector INSTANCE=new LoginRedirector();
    RedirectStrategy strategy=new GuideRedirect();
    /**
     * Example: first-login false, label flag 1, user-info flag 1 but no stored user falls through
     * to the logout step.
     */
    private LoginRedirector(){
        if (AppPrefs.isLoginFirst()) {
            strategy=new GuideRedirect();
        }else if (AppPrefs.getLabelFlag()==1
                &&AppPrefs.getUserInfoFlag()==1
                && UserManager.getInstance().getUserInfo()!=null) {
            strategy=new MainRedirect();
        }else {
            strategy=new LogoutRedirect();
        }
    }
    public static LoginRedirector getInstance(){
        return INSTANCE;
    }
    public LoginRedirector setStrategy(RedirectStrategy redirectStrategy){
         this.strategy=redirectStrategy;
        return this;
    }
    public void redirect(Context activity){
        strategy.redirect(activity);
    }
}
