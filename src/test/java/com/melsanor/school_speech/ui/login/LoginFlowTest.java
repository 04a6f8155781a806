/*
 * Walks the log-in screens against a local ApiServer. startServer points the app at the server,
 * clears the stored public key and session, then waits until initApp has stored a new key, so each
 * test starts logged out but holding a key. RxJava's computation scheduler is swapped for a
 * TestScheduler, so click throttles and the SMS resend countdown move only when clock is advanced;
 * click advances one second before each tap for this reason. requestCode, typeCode and
 * logInNewUser chain to reach later screens, reading the code the server reports sending.
 * stopServer resets RxJavaPlugins so the swapped scheduler does not carry over.
 */
package com.melsanor.school_speech.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.event.UserEvent;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.post.SpeechRepository;
import com.melsanor.school_speech.ui.MainActivity;
import com.melsanor.school_weight_lib.SecurityCodeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/**
 * The log-in jobs (J4-J8, J23) through their screens against the server stand-in; click throttles
 * and the resend countdown run on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    protected ApiServer server;
    /**
     * Shared by the throttled clicks and the countdown checks; nothing on the computation
     * scheduler runs until advanceTimeBy is called.
     */
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() {
        // Set before initApp or any activity starts, so every computation-scheduler lookup after
        // this returns the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = new ApiServer().start();
        // The base URL must be set before initApp so its requests go to this server.
        System.setProperty("school_speech.base_url", server.baseUrl());
        // Emptied so the wait below passes only once initApp has stored a fresh key.
        AppPrefs.setPublicKey("");
        SessionHelper.resetSession();
        SpeechRepository.getInstance().initApp(PublishSubject.create());
        waitFor(() -> !TextUtils.isEmpty(AppPrefs.getPublicKey()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("school_speech.base_url");
        // Restores the real schedulers for tests that run after this class.
        RxJavaPlugins.reset();
    }

    /** J4: a new number gets the code, the countdown starts, and the code logs in to the profile screen. */
    @Test
    public void newUserLogsInWithTheSmsCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView send = login.findViewById(R.id.tv_login_send_code);
        String code = requestCode(login, "13912345678");
        // The phone field shows the number grouped 3-4-4, while the label shows it ungrouped.
        assertEquals("139 1234 5678", ((TextView) login.findViewById(R.id.tv_login_phone)).getText().toString());
        assertEquals("13912345678", ((TextView) login.findViewById(R.id.tv_login_lable_phone)).getText().toString());
        waitFor(() -> "验证码已发送至13912345678".equals(ShadowToast.getTextOfLatestToast()));
        // One second on the test clock takes the countdown from 60 to 59, and the send button
        // stays disabled while it runs.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> send.getText().toString().equals("重新发送(59s)"));
        assertFalse(send.isEnabled());

        // Filling the code input is enough to log in; the profile screen is the next activity
        // started.
        typeCode(login, code);
        assertStarts(LoginUserInfoSetActivity.class, nextStarted(login));
        // A successful login stores a non-empty access token and the user's mobile.
        assertFalse(AppPrefs.getAccessToken().isEmpty());
        assertEquals("13912345678", UserManager.getInstance().getUserInfo().getMobile());
    }

    /** J4 checks: each gives the code's message and sends nothing; a wrong code is refused and cleared. */
    @Test
    public void sendCodeAndLogInChecks() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = login.findViewById(R.id.tv_login_phone);
        EditText invite = login.findViewById(R.id.tv_login_invite_code);
        CheckBox agree = login.findViewById(R.id.cb_login);
        phone.setText("1391234");
        // Seven digits leave the send button disabled.
        assertFalse(login.findViewById(R.id.tv_login_send_code).isEnabled());

        // Eleven digits but starting with 2, so the number fails the format check.
        phone.setText("23912345678");
        click(login, R.id.tv_login_send_code);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        // A two-character invite code is refused.
        invite.setText("12");
        click(login, R.id.tv_login_send_code);
        assertEquals("邀请码格式有误，请重新填写！", ShadowToast.getTextOfLatestToast());
        invite.setText("");
        agree.setChecked(false);
        click(login, R.id.tv_login_send_code);
        assertEquals("请先同意用户协议及隐私协议后再登录", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reached the server, and the send-code row is still
        // shown.
        assertNull(server.lastSmsCode("13912345678"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_send_code).getVisibility());

        agree.setChecked(true);
        String code = requestCode(login, "13912345678");
        // Picks a code that cannot match the real one: 1111 when the real code is 0000, and 0000
        // otherwise.
        typeCode(login, code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((SecurityCodeView) login.findViewById(R.id.scv_login_code_input)).getEditContent());
        // A wrong code clears the input and resets the countdown to 0, and no screen follows.
        assertEquals(Long.valueOf(0), login.loginView.countdown);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** J5: a new QQ account is sent on to bind a phone, and after that the same account logs in. */
    @Test
    public void thirdPartyAccountBindsAPhone() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.iv_login_qq);
        Intent bind = nextStarted(login);
        assertStarts(LoginBindPhoneActivity.class, bind);
        // The bind screen receives the third-party type "2" and the sex taken from the QQ account.
        assertEquals("2", bind.getStringExtra(LoginBindPhoneActivity.KEY_THIRD));
        assertEquals("男", bind.getStringExtra(LoginBindPhoneActivity.KEY_SEX));

        LoginBindPhoneActivity bindPhone = Robolectric.buildActivity(LoginBindPhoneActivity.class, bind).setup().get();
        assertEquals("认证手机号", ((TextView) bindPhone.findViewById(R.id.tv_login_title)).getText().toString());
        // On the bind screen the title changes and the third-party login row is hidden.
        assertEquals(View.GONE, bindPhone.findViewById(R.id.ll_login_third).getVisibility());
        typeCode(bindPhone, requestCode(bindPhone, "13612345678"));
        assertStarts(LoginUserInfoSetActivity.class, nextStarted(bindPhone));
        // After binding, the nickname comes from the QQ account.
        assertEquals("QQ user", UserManager.getInstance().getUserInfo().getNickname());

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        click(again, R.id.iv_login_qq);
        // The bound account now skips the bind screen and goes straight to the profile screen,
        // finishing the login screen.
        assertStarts(LoginUserInfoSetActivity.class, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    /** J6: avatar from the gallery, nickname, sex, school and year complete the profile; labels are next. */
    @Test
    public void profileIsCompleted() throws Exception {
        logInNewUser("13512345678");
        // Granted up front so the picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LoginUserInfoSetActivity profile = Robolectric.setupActivity(LoginUserInfoSetActivity.class);
        TextView commit = profile.findViewById(R.id.tv_login_commit);
        assertFalse(commit.isEnabled());

        click(profile, R.id.rl_login_head);
        // Item 1 of the avatar dialog is taken to be the gallery, whose pick intent is then
        // answered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        File picture = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4x4 PNG written to the cache directory is returned as the picked picture and
            // uploaded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> profile.findViewById(R.id.iv_login_head_edit).getVisibility() == View.VISIBLE);
        // The stored avatar URL points at the local server, showing the upload went through.
        assertTrue(UserManager.getInstance().getUserInfo().getHead_img_url().startsWith(server.baseUrl()));

        ((EditText) profile.findViewById(R.id.et_login_nickname)).setText("小周");
        click(profile, R.id.ll_login_sex);
        // Item 1 of the sex dialog gives 女, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(profile, R.id.ll_login_join_school);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(profile, R.id.ll_login_school);
        Intent school = shadowOf(profile).getNextStartedActivity();
        assertStarts(SchoolSelectActivity.class, school);
        assertEquals("action", school.getStringExtra("action"));
        // The pick is delivered by posting the UserEvent directly, without running
        // SchoolSelectActivity.
        EventBus.getDefault().post(new UserEvent(UserEvent.school, "东湖大学"));
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_login_sex)).getText().toString());
        // Commit is enabled only once every field is filled.
        assertTrue(commit.isEnabled());

        click(commit);
        assertStarts(LoginLableActivity.class, nextStarted(profile));
        // The profile screen finishes and the entered nickname and school are stored for the user.
        assertTrue(profile.isFinishing());
        assertEquals("小周", UserManager.getInstance().getUserInfo().getNickname());
        assertEquals("东湖大学", UserManager.getInstance().getUserInfo().getUniversity_name());
    }

    /** J7: the school list filters as one types; a pick goes back to the profile screen as a UserEvent. */
    @Test
    public void schoolIsSearchedAndPicked() {
        SchoolListener listener = new SchoolListener();
        // Unregistered in finally, so a failed assertion does not leave the listener on the
        // default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolSelectActivity.class).putExtra("action", "action");
            SchoolSelectActivity select = Robolectric.buildActivity(SchoolSelectActivity.class, intent).setup().get();
            // Four schools load, and typing "理工" filters them to one.
            waitFor(() -> select.adapter.getData().size() == 4);
            ((EditText) select.findViewById(R.id.et_search_school)).setText("理工");
            assertEquals(1, select.adapter.getData().size());
            assertEquals(View.VISIBLE, select.findViewById(R.id.tv_search_cancel).getVisibility());

            row(select.recyclerView, 0).performClick();
            assertEquals(Collections.singletonList("西山理工学院"), listener.schools);
            // A pick posts one UserEvent with the school's name and finishes the screen.
            assertTrue(select.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    public static class SchoolListener {
        final List<String> schools = new ArrayList<>();

        @Subscribe
        public void on(UserEvent event) {
            schools.add(event.getValue());
        }
    }

    /** J8: fewer than three labels do nothing; three are submitted and Main follows. */
    @Test
    public void threeLabelsLeadToMain() {
        logInNewUser("13412345678");
        LoginLableActivity labels = Robolectric.setupActivity(LoginLableActivity.class);
        // Six labels load; the test taps two of them and then Next.
        waitFor(() -> labels.adapter.getData().size() == 6);
        row(labels.recyclerView, 0).performClick();
        row(labels.recyclerView, 2).performClick();
        click(labels, R.id.tv_login_next);
        // A fixed 20 idles, since waiting for "nothing started" has no condition that could end
        // early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(labels).getNextStartedActivity());

        row(labels.recyclerView, 4).performClick();
        click(labels, R.id.tv_login_next);
        assertStarts(MainActivity.class, nextStarted(labels));
        // With the third label chosen, Next submits, MainActivity follows, and the label flag is
        // stored as 1.
        assertEquals(1, AppPrefs.getLabelFlag());
    }

    /** J23: a reply with err 403 ends the session and opens the time-out screen, which leads to log-in. */
    @Test
    public void expiredSessionLeadsBackToLogIn() {
        logInNewUser("13312345678");
        // A token the server rejects; resetSession makes the next request use it.
        AppPrefs.setAccessToken("expired");
        SessionHelper.resetSession();
        LoginUserInfoSetActivity profile = Robolectric.setupActivity(LoginUserInfoSetActivity.class);
        ((EditText) profile.findViewById(R.id.et_login_nickname)).setText("小周");
        ((TextView) profile.findViewById(R.id.tv_login_sex)).setText("男");
        ((TextView) profile.findViewById(R.id.tv_login_school)).setText("东湖大学");
        ((TextView) profile.findViewById(R.id.tv_login_join_school_time)).setText("2020");
        click(profile, R.id.tv_login_commit);

        assertStarts(LoginTimeOutActivity.class, nextStarted(profile));
        // The error clears both the stored token and the user info.
        assertEquals("", AppPrefs.getAccessToken());
        assertNull(UserManager.getInstance().getUserInfo());

        LoginTimeOutActivity timeOut = Robolectric.setupActivity(LoginTimeOutActivity.class);
        click(timeOut, R.id.tv_time_out_login);
        Intent login = shadowOf(timeOut).getNextStartedActivity();
        assertStarts(LoginActivity.class, login);
        // The log-in intent carries FLAG_ACTIVITY_CLEAR_TASK, so the earlier screens are dropped.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Idles the main looper until done holds, for at most about five seconds. */
    protected static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds; it stops as soon as
        // done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap, a second after the last, so the click throttle lets it through. */
    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void click(View view) {
        // Moving the clock one second first lets the throttle pass the tap; idling afterward runs
        // the work the tap posted.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one starts next, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        // peek waits without removing the intent; get then takes it, so a later call sees the next
        // start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarts(Class<?> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Types the number and asks for the code; returns the code the server sent. */
    protected String requestCode(Activity activity, String mobile) {
        ((EditText) activity.findViewById(R.id.tv_login_phone)).setText(mobile);
        click(activity, R.id.tv_login_send_code);
        waitFor(() -> server.lastSmsCode(mobile) != null);
        // The server records the last code per number, so the test reads it from there.
        return server.lastSmsCode(mobile);
    }

    public static void typeCode(Activity activity, String code) {
        SecurityCodeView codeView = activity.findViewById(R.id.scv_login_code_input);
        // The same full code is set on every EditText inside the SecurityCodeView.
        for (int i = 0; i < codeView.getChildCount(); i++) {
            if (codeView.getChildAt(i) instanceof EditText) {
                ((EditText) codeView.getChildAt(i)).setText(code);
            }
        }
    }

    /** Logs a new user in with the SMS code; the profile screen is next. */
    protected void logInNewUser(String mobile) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        typeCode(login, requestCode(login, mobile));
        // Waits until the profile screen starts, so callers continue from a logged-in new user.
        assertStarts(LoginUserInfoSetActivity.class, nextStarted(login));
    }

    public static View row(ViewGroup list, int position) {
        // Measures and lays out the list at a fixed 1080x1920 so RecyclerView creates its child
        // views without a window. Child index matches adapter position only while the list is
        // unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }
}
