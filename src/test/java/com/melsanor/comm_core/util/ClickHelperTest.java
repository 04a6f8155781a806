/*
 * Checks that ClickHelper lets only the first tap of a burst through. Taps inside WINDOW_MILLIS
 * are dropped, and the first tap once the window has passed is delivered with the tapped view. A
 * TestScheduler stands in for the computation scheduler, so time moves only when the test advances
 * it.
 */
package com.melsanor.comm_core.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.melsanor.comm_core.util.click.ClickHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Buttons bound through ClickHelper let one tap of a burst through, so nothing opens twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickHelperTest {

    /**
     * Time stands still unless the test advances it, so taps in a row count as simultaneous.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // Any work scheduled on the computation scheduler follows this clock instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetClock() {
        // Restores the real schedulers so other tests are not left on the frozen clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void tapsInsideTheWindowAreDroppedAndTheNextWindowGetsOne() {
        View button = new View(RuntimeEnvironment.getApplication());
        View[] seen = new View[1];
        // Arrays hold the results because the lambda can only capture effectively final variables.
        int[] clicks = {0};
        ClickHelper.bindClick(button, v -> {
            seen[0] = v;
            clicks[0]++;
        });
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(button, seen[0]);

        // One millisecond short of the window, a tap is still dropped.
        clock.advanceTimeBy(ClickHelper.WINDOW_MILLIS - 1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(1, clicks[0]);
        // At exactly WINDOW_MILLIS after the first delivered tap, the next tap is delivered.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
