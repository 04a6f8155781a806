/*
 * Drives the app's own networking code from tests so they can create users and data on the server.
 * handshake sets the base URL property, clears the stored key and session, opens a plain activity,
 * starts initApp and runs the main looper until a new key is stored. call sends one gateway
 * request and blocks until a callback fills a success or error slot. login chains sms.send and
 * user.login through call and makes the result current through use. Every wait goes through
 * waitFor.
 */
package com.melsanor.school_speech;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.school_common_lib.DefaultModelCallbacks;
import com.melsanor.school_common_lib.entity.LoginUserInfo;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity;
import com.melsanor.school_common_lib.entity.params.CommonParamsEntity.ParamsBean;
import com.melsanor.school_common_lib.session.AppPrefs;
import com.melsanor.school_speech.post.SessionHelper;
import com.melsanor.school_speech.post.SpeechRepository;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;
import localserver.ApiServer;

/** Gateway calls made through the app's own SpeechRepository, for tests that need a user or data on the server. */
public final class GatewayCalls {

    private GatewayCalls() {
    }

    /** Points the app at the server and makes the key handshake, from a plain screen that requests' loading dialogs show over. */
    public static void handshake(ApiServer server) {
        System.setProperty("school_speech.base_url", server.baseUrl());
        // Clearing the key first means the wait below passes only once this server's handshake has
        // stored a new one, not on a key left from an earlier run.
        AppPrefs.setPublicKey("");
        SessionHelper.resetSession();
        Robolectric.buildActivity(Activity.class).setup();
        // Nothing emits on this new subject.
        SpeechRepository.getInstance().initApp(PublishSubject.create());
        waitFor(() -> !AppPrefs.getPublicKey().isEmpty());
    }

    public static LoginUserInfo login(ApiServer server, String mobile, String nickname) {
        // The captcha is read back from the server's record for this mobile, so sms.send has to
        // come first.
        call("sms.send", ParamsBean.create().setMobile(mobile));
        LoginUserInfo info = call("user.login", ParamsBean.create().setMobile(mobile)
                .setCaptcha(server.lastSmsCode(mobile)).setNick_name(nickname));
        use(info);
        return info;
    }

    public static void use(LoginUserInfo user) {
        AppPrefs.setAccessToken(user.getToken());
        SessionHelper.resetSession();
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(String method, ParamsBean params) {
        // Slot 0 holds the reply and slot 1 holds the error text; an array lets the callbacks
        // write results that the waiting code can read.
        Object[] out = new Object[2];
        SpeechRepository.getInstance().sendRequest(PublishSubject.create(),
                CommonParamsEntity.create().setMethod(method).setParams(params), new DefaultModelCallbacks<T>() {
                    @Override
                    public void onSuccess(T data) {
                        // A null reply is stored as "" so that a successful empty reply still ends
                        // the wait.
                        out[0] = data == null ? "" : data;
                    }

                    @Override
                    public void onException(BaseModel model) {
                        out[1] = model.getMsg();
                    }

                    @Override
                    public void onError(Throwable t) {
                        out[1] = t.toString();
                    }
                });
        waitFor(() -> out[0] != null || out[1] != null);
        // With the method name as the message, a failure shows which call failed and the server's
        // text.
        assertNull(method, out[1]);
        return (T) out[0];
    }

    public static void waitFor(BooleanSupplier done) {
        // The deadline is ten seconds of wall-clock time, checked before each round, so a
        // condition that is already true returns without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // Yielding gives the network threads a chance to post their replies between rounds.
            Thread.yield();
        }
    }
}
