/*
 * Checks RxCountdown with a TestScheduler standing in for the computation scheduler. Starting from
 * 2, it must emit 2 at once, then 1 and 0 one second apart, and then complete. Results are
 * delivered through the main looper, so the test idles it after each clock step before reading
 * what the BaseObserver collected.
 */
package com.melsanor.comm_core.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melsanor.comm_core.util.rx.exception.ApiException;
import com.melsanor.comm_core.util.rx.observer.BaseObserver;
import com.melsanor.comm_core.util.rx.timer.RxCountdown;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The SMS resend countdown: the login button shows each second left and may resend once 0
 * arrives, at which point the countdown completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxCountdownTest {

    @After
    public void resetClock() {
        // Puts the real computation scheduler back for later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void countsDownToZeroOnceASecondThenCompletes() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        List<Object> seen = new ArrayList<>();
        // onFailure adds the exception to the list, so any error would show up in the comparison.
        RxCountdown.start(2, new BaseObserver<Long>() {
            @Override
            public void onResult(Long result) {
                seen.add(result);
            }

            @Override
            public void onFailure(ApiException e) {
                seen.add(e);
            }

            @Override
            public void onComplete() {
                seen.add("done");
            }
        });
        // Runs only the actions due at time zero, which gives the first value without moving the
        // clock.
        clock.triggerActions();
        // Values are delivered through the main looper, so it has to run before they appear in the
        // list.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2L), seen);
        // Two seconds give two more ticks, 1 and 0, after which the countdown completes.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2L, 1L, 0L, "done"), seen);
    }
}
