/*
 * Drives the app's launch path under Robolectric. Each test starts the launcher through AppRunner
 * after replacing LoginRedirector, then follows the activity it starts with awaitNextStarted and
 * checks the stored preferences behind that redirect. startApp must run before each launch so no
 * redirect instance from an earlier start carries over. storeUser seeds a logged-in session
 * through SessionHelper and sets the first-login, label and profile flags before the app is
 * started. The guide test builds GuideViewActivity directly and reads its next start from the
 * application shadow instead.
 */
package com.melsanor.school_speech.ui.login.redirect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.UserInfo;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.AppRunner;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.GuideViewActivity;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.login.LoginActivity;
import com.melsanor.school_speech.ui.login.LoginFlowTest;
import com.melsanor.school_speech.ui.login.LoginLableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch and J3 guide: the splash, the key handshake and the redirect each stored state leads to. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallHandshakesAndOpensTheGuide() throws Exception {
        // With no stored user or key, the splash is expected to show the release label, then start
        // the guide, having stored a non-empty public key and begun finishing.
        Activity splash = startApp();
        assertEquals("RELEASE", ((TextView) splash.findViewById(R.id.tv_debug)).getText().toString());

        // The key check comes after the guide has started, so the handshake has had time to
        // finish; 10000 is the wait limit passed to awaitNextStarted.
        assertEquals(GuideViewActivity.class.getName(), AppRunner.awaitNextStarted(10000).getComponent().getClassName());
        assertFalse(AppPrefs.getPublicKey().isEmpty());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideOffersTheJumpOnlyOnItsLastPageAndItOpensLogin() {
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View jump = guide.findViewById(R.id.jumpGuideText);
        // Pages are zero-based, so of the three pages counted here index 1 is the middle one and
        // index 2 the last, the only one where the jump text shows.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, jump.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, jump.getVisibility());

        jump.performClick();

        // The guide was built directly rather than launched through AppRunner, so its started
        // intent is taken from the application shadow. Clicking jump is expected to open login,
        // clear the first-login flag and finish the guide.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppPrefs.isLoginFirst());
        assertTrue(guide.isFinishing());
    }

    /** J1, J4, J6, J8: a new number signs up from the launcher; the next start opens Main, still logged in. */
    @Test
    public void signedUpUserGoesToMainAtTheNextStart() throws Exception {
        startApp();
        // Each awaited start is turned into a live activity with AppRunner.build so the next
        // screen of the journey can be driven.
        GuideViewActivity guide = (GuideViewActivity) AppRunner.build(AppRunner.awaitNextStarted(10000)).get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.jumpGuideText).performClick();

        Activity login = AppRunner.build(AppRunner.awaitNextStarted(10000)).get();
        ((EditText) login.findViewById(R.id.tv_login_phone)).setText("13700000077");
        login.findViewById(R.id.tv_login_send_code).performClick();
        // The code reaches the local server asynchronously; await polls until a code for this
        // number is recorded, and that same code is then typed in.
        TestSession.await(() -> AppRunner.server().lastSmsCode("13700000077") != null);
        LoginFlowTest.typeCode(login, AppRunner.server().lastSmsCode("13700000077"));

        Activity profile = AppRunner.build(AppRunner.awaitNextStarted(10000)).get();
        ((EditText) profile.findViewById(R.id.et_login_nickname)).setText("小周");
        ((TextView) profile.findViewById(R.id.tv_login_sex)).setText("女");
        ((TextView) profile.findViewById(R.id.tv_login_school)).setText("东湖大学");
        ((TextView) profile.findViewById(R.id.tv_login_join_school_time)).setText("2020");
        profile.findViewById(R.id.tv_login_commit).performClick();

        LoginLableActivity labels = (LoginLableActivity) AppRunner.build(AppRunner.awaitNextStarted(10000)).get();
        // Waits until all six labels have loaded; the loop clicks rows 0, 2 and 4, three labels in
        // all, before moving on.
        TestSession.await(() -> labels.adapter.getData().size() == 6);
        for (int row = 0; row < 6; row += 2) {
            LoginFlowTest.row(labels.recyclerView, row).performClick();
        }
        labels.findViewById(R.id.tv_login_next).performClick();
        assertEquals(MainActivity.class.getName(), AppRunner.awaitNextStarted(10000).getComponent().getClassName());

        // Releasing UserManager drops the in-memory user, so the nickname checked after the second
        // start must come from stored state.
        UserManager.getInstance().release();
        startApp();
        assertEquals(MainActivity.class.getName(), AppRunner.awaitNextStarted(10000).getComponent().getClassName());
        assertEquals("小周", UserManager.getInstance().getUserInfo().getNickname());
        assertFalse(AppPrefs.getAccessToken().isEmpty());
    }

    @Test
    public void storedUserWithoutProfileIsLoggedOutToLogin() throws Exception {
        // A stored login with profile flag 0 is expected to be sent to login, with the label flag
        // reset from 1 to 0, the access token emptied and the splash finishing.
        storeUser(0);
        Activity splash = startApp();

        assertEquals(LoginActivity.class.getName(), AppRunner.awaitNextStarted(10000).getComponent().getClassName());
        assertEquals(0, AppPrefs.getLabelFlag());
        assertTrue(AppPrefs.getAccessToken().isEmpty());
        assertTrue(splash.isFinishing());
    }

    /**
     * Writes a session as a completed login would: onLoginSuccess records user 7 with its token,
     * then first-login is cleared, the label flag set to 1 and the profile flag set to the
     * argument.
     */
    private static void storeUser(int userInfoFlag) {
        UserInfo user = new UserInfo();
        user.setId(7L);
        user.setNickname("小明");
        user.setMobile("13800000000");
        LoginUserInfo login = new LoginUserInfo();
        login.setUser_info(user);
        login.setToken("token-7");
        SessionHelper.onLoginSuccess(login);
        AppPrefs.setLoginFirst(false);
        AppPrefs.setLabelFlag(1);
        AppPrefs.setUserInfoFlag(userInfoFlag);
    }

    /** LoginRedirector picks its strategy once per process, as its class loads; each test is a new process start. */
    private static Activity startApp() throws Exception {
        // getDeclaredConstructor finds the no-argument constructor whatever its access, and
        // setAccessible(true) lets newInstance call it even if it is private.
        Constructor<LoginRedirector> fresh = LoginRedirector.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        LoginRedirector.INSTANCE = fresh.newInstance();
        // The launcher starts only after INSTANCE is replaced, so the splash routes with the new
        // instance.
        return AppRunner.launch().get();
    }
}
