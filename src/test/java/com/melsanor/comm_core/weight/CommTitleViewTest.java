/*
 * Checks that CommTitleView holds one listener for its title bar. Each of its three parts, the
 * left view, the title and the right view, reports to whichever listener was set last. Recorder
 * writes down the part names in tap order, so one list shows which events arrived and in what
 * order.
 */
package com.melsanor.comm_core.weight;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.TitleBarListenerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The title bar's back, title and right taps reach the listener the screen set last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommTitleViewTest {

    /**
     * Overrides the three tap callbacks of the adapter and records a name for each.
     */
    private static class Recorder extends TitleBarListenerAdapter {
        final List<String> taps = new ArrayList<>();

        @Override
        public void onLeftClick(View v) {
            taps.add("left");
        }

        @Override
        public void onTitleClick(View v) {
            taps.add("title");
        }

        @Override
        public void onRightClick(View v) {
            taps.add("right");
        }
    }

    @Test
    public void eachPartReportsToTheLastListenerSet() {
        CommTitleView bar = new CommTitleView(RuntimeEnvironment.getApplication());
        Recorder appDefault = new Recorder();
        Recorder screen = new Recorder();
        // The app sets a finishing listener first; the screen's own one replaces it.
        bar.setOnTitleBarListener(appDefault);
        // Setting a second listener replaces the first instead of adding to it.
        bar.setOnTitleBarListener(screen);
        bar.getLeftView().performClick();
        bar.getTitleView().performClick();
        bar.getRightView().performClick();
        // Each part reached the listener once, in the order tapped.
        assertEquals(Arrays.asList("left", "title", "right"), screen.taps);
        // The replaced listener got nothing, not even the left tap.
        assertEquals(0, appDefault.taps.size());
    }
}
