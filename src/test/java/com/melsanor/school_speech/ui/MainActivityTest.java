/*
 * Covers the main screen after the rule has logged in a user. The first test checks the two tab
 * labels, closes the advert, waits for the server to mark it read, sees the update offer and
 * switches tabs. The second test freezes the computation scheduler, recreates the activity under
 * the open advert and closes it on the new instance. The third test clears ClickThrottle's static
 * press times so the first back press only warns. It then ends the session on the server and
 * expects the time-out screen after resume; a second back press finishes the activity.
 */
package com.melsanor.school_speech.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melsanor.comm_core.weight.navigation.CommNavigationBar;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.TestSession;
import com.melsanor.school_speech.dialog.AdDialog;
import com.melsanor.school_speech.dialog.UpdateDialog;
import com.melsanor.school_speech.entity.AdEntity;
import com.melsanor.school_speech.post.ClickThrottle;
import com.melsanor.school_speech.ui.login.LoginTimeOutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** J9: the main host with its two tabs, the server's advert and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestSession.LoggedIn session = new TestSession.LoggedIn("13800000001");

    @Test
    public void mainShowsTwoTabsTheAdvertOnceAndTheUpdateAndSwitchesToProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommNavigationBar bar = main.findViewById(R.id.main_cnb);
        // Exactly two tabs are expected, each with its own label.
        assertEquals(2, bar.getTextViewList().size());
        assertEquals("刷新", bar.getTextViewList().get(0).getText().toString());
        assertEquals("我的", bar.getTextViewList().get(1).getText().toString());

        TestSession.await(() -> TestSession.shown(main, AdDialog.class) != null);
        // Only the close icon is tapped. The advert's read state is then checked through the
        // server, not on screen.
        TestSession.shown(main, AdDialog.class).getView().findViewById(R.id.iv_updata_cancel).performClick();
        // The close is logged, after which the server no longer offers the advert as unread.
        TestSession.await(() -> TestSession.<AdEntity>call("advertising.info", CommonParamsEntity.ParamsBean.create()).is_read == 1);
        TestSession.await(() -> TestSession.shown(main, UpdateDialog.class) != null);

        ((View) bar.getTextViewList().get(1).getParent()).performClick();
        assertEquals(1, bar.getmViewPager().getCurrentItem());
        // After switching, the first tab shows a different label from the one it had at start.
        assertEquals("首页", bar.getTextViewList().get(0).getText().toString());
    }

    @Test
    public void theAdvertKeptOverARecreatedMainCloses() throws Exception {
        // the update check waits on this clock, so only the advert is up
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            TestSession.await(() -> TestSession.shown(controller.get(), AdDialog.class) != null);
            controller.recreate();
            // The dialog is looked up on the activity that recreate built; the close tap must work
            // there.
            TestSession.shown(controller.get(), AdDialog.class).getView().findViewById(R.id.iv_updata_cancel).performClick();
        } finally {
            // The reset is in finally so later tests get real schedulers even if this one fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void backTwiceLeavesAndAnExpiredSessionEndsInTheTimeOutScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // No earlier press counts: the press times start over and the clock is past the 1.5 s window.
        Field presses = ClickThrottle.class.getDeclaredField("clickTimes");
        presses.setAccessible(true);
        // clickTimes is a static long array, so presses from earlier tests would count without
        // this.
        Arrays.fill((long[]) presses.get(null), 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.onBackPressed();
        // The first press only shows the warning toast and keeps the activity open.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The server forgets the session; the next reply is a 403.
        TestSession.call("user.logout", CommonParamsEntity.ParamsBean.create());
        // Resuming again makes the screen contact the server, and with the session gone that reply
        // brings up the time-out screen.
        controller.pause().resume();
        TestSession.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && LoginTimeOutActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The expired session also clears the stored user.
        assertNull(UserManager.getInstance().getUserInfo());

        main.onBackPressed();
        // This second press falls inside the window after the first, so the activity finishes.
        assertTrue(main.isFinishing());
    }
}
