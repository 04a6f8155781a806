/*
 * Covers StateManager's contract. wrap() puts the content as the first child of a frame, and
 * showState adds each registered state view once, as a later child. Switching hides the content or
 * the state with GONE, and an unknown name changes nothing. It also checks that clicks from a
 * state reach listeners added after the switch, and that switching stops after release() or before
 * any wrap. RetryState serves as the sample state, and DActivityTest registers it too.
 */
package com.melsanor.comm_core.statemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.comm_core.R;
import com.melsanor.comm_core.statemanager.manager.StateManager;
import com.melsanor.comm_core.statemanager.repository.StateRepository;
import com.melsanor.comm_core.statemanager.state.BaseStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every screen's content sits in a StateManager frame that swaps it for empty and error states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateManagerTest {

    /** A state with a retry button that reports "RETRY". */
    public static class RetryState extends BaseStateView {
        @Override
        protected int getLayoutId() {
            // The state's view is inflated from this layout, which has the tv_state_click button
            // used below.
            return R.layout.state_layout;
        }

        @Override
        protected void onViewCreated(View view) {
            // Reports the click through the listener field inherited from BaseStateView, with
            // "RETRY" as the type.
            view.findViewById(R.id.tv_state_click).setOnClickListener(v -> listener.onStateClick("RETRY", v));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private StateManager manager() {
        // Each test gets a new manager and repository, while registrations stay static and are
        // shared.
        return StateManager.newInstance(context, new StateRepository(context));
    }

    @Test
    public void switchesBetweenContentAndRegisteredStates() {
        StateManager.register("RETRY_STATE", RetryState.class);
        StateManager manager = manager();
        TextView content = new TextView(context);
        ViewGroup frame = (ViewGroup) manager.wrap(content);
        // The content stays the frame's first child, so states are added after it.
        assertSame(content, frame.getChildAt(0));
        assertEquals(View.VISIBLE, content.getVisibility());

        assertTrue(manager.showState("RETRY_STATE"));
        // The first showing of a state adds its view, making two children.
        assertEquals(2, frame.getChildCount());
        View state = frame.getChildAt(1);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, state.getVisibility());

        // Showing it again reuses the same view; the content comes back under "CoreState".
        assertTrue(manager.showState("RETRY_STATE"));
        // The count stays at two because the view created the first time is reused.
        assertEquals(2, frame.getChildCount());
        // CORE_STATE names the wrapped content itself, so switching to it shows the content and
        // hides the state.
        assertTrue(manager.showState(StateManager.CORE_STATE));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, state.getVisibility());

        // An unknown name changes nothing.
        assertFalse(manager.showState("NOT_REGISTERED"));
        assertEquals(View.VISIBLE, content.getVisibility());
        // No view is added for an unregistered name, and the content keeps its visibility.
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void stateClicksReachListenersAddedLaterAndStopOnRelease() {
        StateManager.register("RETRY_STATE", RetryState.class);
        StateManager manager = manager();
        // Wrapping a layout id inflates it as the content, so the frame starts with one child.
        ViewGroup frame = (ViewGroup) manager.wrap(R.layout.state_data_layout);
        assertEquals(1, frame.getChildCount());
        manager.showState("RETRY_STATE");
        List<String> clicks = new ArrayList<>();
        // PostContentActivity adds its listener after switching to the state.
        manager.addStateListener((type, view) -> clicks.add(type));
        // The listener was added after the state view was created and still receives the click, so
        // state clicks go through the manager's current listener list.
        frame.getChildAt(1).findViewById(R.id.tv_state_click).performClick();
        assertEquals(Collections.singletonList("RETRY"), clicks);

        manager.release();
        // release() leaves the manager unable to switch, so it reports false.
        assertFalse(manager.showState("RETRY_STATE"));
    }

    @Test
    public void nothingSwitchesBeforeContentIsWrapped() {
        StateManager.register("RETRY_STATE", RetryState.class);
        // A fresh manager has no wrapped content, so even a registered state cannot be shown.
        assertFalse(manager().showState("RETRY_STATE"));
    }
}
