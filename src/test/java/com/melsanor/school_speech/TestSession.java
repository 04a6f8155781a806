package com.melsanor.school_speech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_common_lib.session.UserManager;
import com.melsanor.school_common_lib.session.database.DatabaseManager;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.post.SpeechRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/**
 * The API server stand-in for one test, and a seeded user logged in through the app's own handshake,
 * repository and session code.
 */
public final class TestSession {

    private static final PublishSubject<Lifecycle.Event> LIFECYCLE = PublishSubject.create();

    private TestSession() {
    }

    /** As a rule: a test's own server with the seeded user of that mobile logged in, stopped after the test. */
    public static final class LoggedIn extends ExternalResource {
        private final String mobile;
        public ApiServer server;

        public LoggedIn(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void before() throws Throwable {
            server = startServer();
            login(server, mobile);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** A fresh server; the app's singletons start over, as in a new process. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer().start();
        System.setProperty("school_speech.base_url", server.baseUrl());
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // Screens left open by an earlier test stay subscribed to the default bus; a new one drops them.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Utils.getApp();
        UserManager.getInstance().release();
        SessionHelper.resetSession();
        return server;
    }

    /** Logged in from a plain screen, which the requests' loading dialog shows over. */
    public static void login(ApiServer server, String mobile) throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        SpeechRepository.getInstance().initApp(LIFECYCLE);
        await(() -> !AppPrefs.getPublicKey().isEmpty());
        call("sms.send", CommonParamsEntity.ParamsBean.create().setType("1").setMobile(mobile));
        LoginUserInfo user = call("user.login", CommonParamsEntity.ParamsBean.create()
                .setMobile(mobile).setCaptcha(server.lastSmsCode(mobile)));
        SessionHelper.onLoginSuccess(user);
        screen.pause().stop().destroy();
    }

    /** One gateway call through SpeechRepository, waited for; an error reply fails the test. */
    public static <T> T call(String method, CommonParamsEntity.ParamsBean params) {
        return GatewayCalls.call(method, params);
    }

    /** The fragment of that type the screen shows, or null. */
    public static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // The looper's clock follows the wall clock, so posted frames and animations run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("condition not met in time");
    }
}
