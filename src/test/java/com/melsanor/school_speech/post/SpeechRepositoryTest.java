/*
 * Runs the repository's requests against one server shared by the whole class, with its address in
 * a system property. Before each test a plain activity is opened, the client and repository are
 * reset, and the test registers on EventBus to catch LoginTimeOut. The tests cover a handshake
 * followed by a successful call, a 403 and a failed login, and a request with no network. The
 * helpers run the main looper in rounds of at least 50 ms, up to 100 rounds, about five seconds.
 */
package com.melsanor.school_speech.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.Utils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.ServiceGenerator;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.event.LoginTimeOut;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.R;
import com.melsanor.school_speech.entity.SchoolListEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/** J2 handshake and the gateway path every screen's request takes (SpeechRepository over the local server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechRepositoryTest {

    /**
     * The server is static, so it lives across every test in the class along with whatever state
     * they leave on it.
     */
    private static ApiServer server;
    private final PublishSubject<Lifecycle.Event> lifecycle = PublishSubject.create();
    /**
     * JUnit makes a new instance for each test, so this starts null every time until onTimeOut
     * sets it.
     */
    private LoginTimeOut timeOut;

    @BeforeClass
    public static void startServer() {
        server = new ApiServer().start();
        System.setProperty("school_speech.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from inheriting this address.
        System.clearProperty("school_speech.base_url");
    }

    @Before
    public void setUp() {
        // Requests that show the loading dialog need an activity on top, tracked once Utils knows the app.
        Utils.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        // Resetting both singletons makes each test do its own handshake instead of reusing the
        // previous test's state.
        ServiceGenerator.reset();
        SpeechRepository.getInstance().reset();
        // Registering lets onTimeOut receive the event. tearDown unregisters so an old instance
        // stays off the default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTimeOut(LoginTimeOut event) {
        timeOut = event;
    }

    @Test
    public void handshakeStoresKeyAndGatewayCallComesBackAsEntity() {
        handshake();
        // The handshake is judged done by the 16-character key it stores.
        assertEquals(16, AppPrefs.getPublicKey().length());

        AtomicReference<Object> reply = new AtomicReference<>();
        SpeechRepository.getInstance().sendRequest(lifecycle, CommonParamsEntity.create().setMethod("school.list"),
                new DefaultModelCallbacks<SchoolListEntity>() {
                    @Override
                    public void onSuccess(SchoolListEntity data) {
                        reply.set(data);
                    }
                });
        await(reply);
        SchoolListEntity schools = (SchoolListEntity) reply.get();
        // This needs the server's seed to hold at least one school.
        assertFalse(schools.getSchool().isEmpty());
        assertNotNull(schools.getSchool().get(0).getName());
    }

    @Test
    public void expiredSessionPostsLoginTimeOutAndFailingCallShowsServerMsg() {
        handshake();
        AtomicReference<BaseModel> error = new AtomicReference<>();
        // No login happened, so the server answers this call with 403, and a LoginTimeOut is
        // expected on the bus.
        send(CommonParamsEntity.create().setMethod("message.notice.home"), error);
        assertEquals(403, error.get().err);
        assertNotNull(timeOut);

        // Emptying the slot makes await wait for the second reply, not the first.
        error.set(null);
        send(CommonParamsEntity.create().setMethod("user.login").setParams(CommonParamsEntity.ParamsBean.create()
                .setMobile("13800000000").setCaptcha("0000")), error);
        assertEquals(1, error.get().err);
        assertEquals(error.get().getMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineRequestFailsWithMinusFiveAndNoNetworkText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the request fail as offline with -5. This test runs no
        // handshake first.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<BaseModel> error = new AtomicReference<>();
        send(CommonParamsEntity.create().setMethod("school.list"), error);
        assertEquals(-5, error.get().err);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_no_net_prompts), error.get().getMsg());
    }

    private void handshake() {
        AppPrefs.setPublicKey("");
        SpeechRepository.getInstance().initApp(lifecycle);
        for (int i = 0; i < 100 && AppPrefs.getPublicKey().isEmpty(); i++) {
            idle();
        }
    }

    private void send(CommonParamsEntity params, AtomicReference<BaseModel> error) {
        // onSuccess leaves the slot empty, so a call that succeeds fails in await with "no reply".
        SpeechRepository.getInstance().sendRequest(lifecycle, params, new DefaultModelCallbacks<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onException(BaseModel baseModel) {
                // The super call keeps the default error handling, and the toast check in the
                // expired-session test depends on it.
                super.onException(baseModel);
                error.set(baseModel);
            }
        });
        await(error);
    }

    private static void await(AtomicReference<?> ref) {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            idle();
        }
        assertNotNull("no reply", ref.get());
    }

    private static void idle() {
        // The first idle runs queued work, the sleep lets the network thread answer, and the
        // second idle runs the callback it posted.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so it is not lost.
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}
