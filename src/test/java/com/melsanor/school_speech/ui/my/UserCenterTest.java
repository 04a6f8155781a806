/*
 * Robolectric tests drive another user's page and the main screen's profile tab, using
 * MessageCentreTest's static helpers. login and call create accounts and server-side data, waitFor
 * polls until a condition holds, and text reads the text of a view by id. setUp swaps RxJava's
 * computation scheduler for a TestScheduler before the shared session starts, and tearDown resets
 * it after the session stops. tap moves that clock forward a second before every click, so
 * repeated taps on one view are never held back by a click throttle.
 */
package com.melsanor.school_speech.ui.my;

import static com.melsanor.school_speech.ui.message.MessageCentreTest.call;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.login;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.text;
import static com.melsanor.school_speech.ui.message.MessageCentreTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.PostSubmitEntity;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_speech.ui.login.LoginActivity;
import com.melsanor.school_speech.ui.message.MessageAttentionActivity;
import com.melsanor.school_speech.ui.message.MessageCentreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** J17: the profile tab shows my counts, posts and collections; another user's page follows them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Another test class's instance, used here only for its setUp and tearDown; its helpers are
     * imported statically.
     */
    private final MessageCentreTest session = new MessageCentreTest();
    /** Click throttles run on this clock. */
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Installed before the session starts, so any lookup of the computation scheduler from
        // here on, including during setup, gets the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        session.setUp();
    }

    @After
    public void tearDown() {
        session.tearDown();
        // Clears the scheduler handler and the error handler that the second test installs, so
        // later tests get the default plugins.
        RxJavaPlugins.reset();
    }

    @Test
    public void profileTabAndAnotherUsersPage() {
        // The first account writes a post, and the second account collects it, so that post later
        // appears in the second account's collection tab.
        LoginUserInfo a = login("13900000011", "小安");
        PostSubmitEntity posted = call("post.submit", ParamsBean.create().setTitle("期末").setContent("一起复习"));
        LoginUserInfo b = login("13900000012", "小北");
        call("post.collect", ParamsBean.create().setPost_id(posted.post.post_id));
        // Makes the second account the user that the activities built below run as.
        SessionHelper.onLoginSuccess(b);

        Intent other = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class)
                .putExtra("USERID", a.getUser_info().getId().intValue());
        OtherUserActivity page = Robolectric.buildActivity(OtherUserActivity.class, other).setup().get();
        View follow = page.findViewById(R.id.tv_my_attention);
        // Waits for the not-followed label before reading the fan count, so the page has loaded
        // when 0 is checked.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_my_attention).equals("关注"));
        assertEquals("0", text(follow.getRootView(), R.id.tv_my_fans_num));
        tap(follow);
        waitFor(() -> text(follow.getRootView(), R.id.tv_my_attention).equals("已关注"));
        assertEquals("1", text(follow.getRootView(), R.id.tv_my_fans_num));
        // After the follow, the page's posts tab (index 0) shows the first account's post.
        assertEquals("一起复习", firstRow(page.getSupportFragmentManager().getFragments().get(0), 0));
        // unfollowing asks first
        tap(follow);
        // The confirm dialog is a child of the page's first fragment, not of the activity's
        // fragment manager.
        android.support.v4.app.FragmentManager shown = page.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager();
        waitFor(() -> shown.getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment confirm = (DialogFragment) shown.getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        // tv_right is the confirming button; the unfollow takes effect only after it.
        tap(confirm.getView().findViewById(R.id.tv_right));
        waitFor(() -> text(follow.getRootView(), R.id.tv_my_attention).equals("关注"));

        // Back on the second account's own profile, tv_my_attention reads the settings label
        // instead of a follow state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.my_vp);
        View mine = tabs.getRootView();
        waitFor(() -> text(mine, R.id.tv_my_attention).equals("设置"));
        // Follow count is 0 because the unfollow above went through.
        assertEquals("0", text(mine, R.id.tv_my_follow_num));
        // Fragment index 1 of the main screen holds the profile, whose tab 1 lists collections.
        Fragment centre = main.getSupportFragmentManager().getFragments().get(1);
        assertEquals("一起复习", firstRow(centre, 1));
        tap(mine.findViewById(R.id.layer_my_follow));
        Intent follows = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MessageAttentionActivity.TYPE_MY_FOLLOWS, follows.getStringExtra(MessageAttentionActivity.EXTRA_TYPE));
    }

    /**
     * An unknown user id leaves the page unloaded; any error that RxJava routes to its error
     * handler goes into crashes instead.
     */
    @Test
    public void aPageThatDidNotLoadTakesTapsWithoutACrash() {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        SessionHelper.onLoginSuccess(login("13900000013", "小东"));
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class).putExtra("USERID", 99999);
        OtherUserActivity page = Robolectric.buildActivity(OtherUserActivity.class, gone).setup().get();
        tap(page.findViewById(R.id.civ_my_head));
        tap(page.findViewById(R.id.tv_my_attention));
        // "[]" is the printed form of an empty list, so no error was reported by either tap.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void withNoUserAnotherUsersPageOpensLogIn() {
        // With no user logged in, opening another user's page must send the app to log-in.
        SessionHelper.onLogout();
        Robolectric.buildActivity(OtherUserActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class)
                .putExtra("USERID", 1001)).setup();
        // Runs the posted main-thread work so that the redirect has started before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first post title of the profile's tab at index (0 动态, 1 收藏). */
    private static String firstRow(Fragment centre, int index) {
        // index picks the child fragment: 0 is the posts tab, 1 is the collection tab.
        Fragment tab = centre.getChildFragmentManager().getFragments().get(index);
        RecyclerView list = tab.getView().findViewById(R.id.rv_home_content);
        return text(MessageCentreTest.rowOf(list), R.id.tv_home_content_content);
    }

    private void tap(View view) {
        // Advancing before the click rather than after keeps the first tap after setup clear of a
        // throttle too.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
    }
}
