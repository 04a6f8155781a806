/*
 * Checks AppPrefs on a fresh install. The first-run flag is true, the numeric flags and login step
 * are 0, and the token is empty. Each setter's value is then read back by its getter.
 */
package com.melsanor.school_common_lib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LoginRedirector picks guide, main or log-in from these flags; the profile set-up reads the
 * login step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    @Test
    public void firstRunDefaultsThenEachFlagReadsBackWhatWasWritten() {
        // With nothing stored, the app counts as on its first login.
        assertTrue(AppPrefs.isLoginFirst());
        assertEquals(0, AppPrefs.getLabelFlag());
        assertEquals(0, AppPrefs.getUserInfoFlag());
        assertEquals(0, AppPrefs.getLoginStep());
        assertEquals("", AppPrefs.getAccessToken());

        AppPrefs.setLoginFirst(false);
        AppPrefs.setLabelFlag(1);
        // Writing 0 keeps the default, so the read must still give 0.
        AppPrefs.setUserInfoFlag(0);
        AppPrefs.setLoginStep(1);
        AppPrefs.setAccessToken("tok");

        assertFalse(AppPrefs.isLoginFirst());
        assertEquals(1, AppPrefs.getLabelFlag());
        assertEquals(0, AppPrefs.getUserInfoFlag());
        assertEquals(1, AppPrefs.getLoginStep());
        // getValue with "AccessToken" reads the key that setAccessToken wrote.
        assertEquals("tok", AppPrefs.getValue("AccessToken"));
    }
}
